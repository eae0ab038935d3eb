/*
 * Runnable that writes a raw copy of a disk to an image file through the native RawDiskReader
 * method, printing each reported percentage and the elapsed milliseconds to the console.
 */
package org.example.logic;

public class MemoryImageCreator implements Runnable {

    static {
        // Runs once when the class loads; if RawDiskLib cannot be found, loading the class fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("RawDiskLib"); // Lade die native Bibliothek
    }

    private final String diskPath;
    private final String imagePath;

    public MemoryImageCreator(String diskPath, String imagePath) {
        this.diskPath = diskPath;
        this.imagePath = imagePath;
    }

    public native void saveDiskImage(String diskPath, String imagePath, ProgressCallback callback);

    @Override
    public void run() {
        System.out.println("Starte RawDiskReader...");
        System.out.println("Disk Path: " + diskPath);
        System.out.println("Image Path: " + imagePath);

        // Fortschritts-Callback
        ProgressCallback callback = new ProgressCallback() {
            @Override
            public void updateProgress(int progress) {
                // The native code supplies progress as a whole-number percentage.
                System.out.println("Fortschritt: " + progress + "%");
            }
        };

        RawDiskReader reader = new RawDiskReader();
        try {
            System.out.println("Beginne mit der Erstellung des Images...");
            // The measured time covers only the native call, in wall-clock milliseconds.
            long startTime = System.currentTimeMillis();

            // Methode aufrufen
            reader.saveDiskImage(diskPath, imagePath, callback);

            long endTime = System.currentTimeMillis();
            System.out.println("Das Disk-Image wurde erfolgreich gespeichert!");
            System.out.println("Dauer: " + (endTime - startTime) + " ms");
        } catch (Exception e) {
            System.err.println("Fehler beim Speichern des Disk-Images:");
            e.printStackTrace();
        }
    }
}
