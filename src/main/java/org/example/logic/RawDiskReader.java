package org.example.logic;

/**
 * The native method resolves from RawDiskLib, which is loaded at class initialisation.
 */
public class RawDiskReader {

    static {
        System.loadLibrary("RawDiskLib"); // Name der nativen Bibliothek
    }

    // Bindet die native Methode ein
    public native void saveDiskImage(String diskPath, String imagePath, ProgressCallback callback);
}
