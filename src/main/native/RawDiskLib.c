/*
 * RawDiskLib: kopiert ein Laufwerk (unter Windows z.B. \\.\D:) Byte für Byte in eine Abbilddatei.
 * Der Pfad wird genau so geöffnet, wie er übergeben wird; unter Linux ist er ein Datei- oder Gerätename.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define BLOCK_SIZE (1024 * 1024)

/* Meldet den Fortschritt (0 bis 50) an callback.updateProgress(int) */
static int reportProgress(JNIEnv *env, jobject callback, jmethodID update, int progress) {
    (*env)->CallVoidMethod(env, callback, update, progress);
    return !(*env)->ExceptionCheck(env);
}

static void saveDiskImage(JNIEnv *env, jstring diskPath, jstring imagePath, jobject callback) {
    const char *disk = (*env)->GetStringUTFChars(env, diskPath, NULL);
    const char *image = (*env)->GetStringUTFChars(env, imagePath, NULL);
    jmethodID update = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, callback), "updateProgress", "(I)V");

    FILE *in = fopen(disk, "rb");
    FILE *out = NULL;
    if (in == NULL) {
        fprintf(stderr, "Laufwerk kann nicht geöffnet werden: %s\n", disk);
    } else if ((out = fopen(image, "wb")) == NULL) {
        fprintf(stderr, "Abbilddatei kann nicht geöffnet werden: %s\n", image);
    } else {
        // Größe bestimmen, um den Fortschritt zu berechnen
        long total = fseek(in, 0, SEEK_END) == 0 ? ftell(in) : -1;
        rewind(in);

        char *buffer = malloc(BLOCK_SIZE);
        long copied = 0;
        int lastProgress = 0;
        size_t read;
        int ok = buffer != NULL && reportProgress(env, callback, update, 0);
        while (ok && (read = fread(buffer, 1, BLOCK_SIZE, in)) > 0) {
            fwrite(buffer, 1, read, out);
            copied += (long) read;
            int progress = total > 0 ? (int) (copied * 50.0 / total) : 0;
            if (progress > lastProgress && progress < 50) {
                lastProgress = progress;
                ok = reportProgress(env, callback, update, progress);
            }
        }
        free(buffer);
        fclose(out);
        if (ok) {
            reportProgress(env, callback, update, 50);
        }
    }

    if (in != NULL) {
        fclose(in);
    }
    (*env)->ReleaseStringUTFChars(env, diskPath, disk);
    (*env)->ReleaseStringUTFChars(env, imagePath, image);
}

JNIEXPORT void JNICALL Java_org_example_logic_MemoryImageCreator_saveDiskImage(JNIEnv *env, jobject self, jstring diskPath, jstring imagePath, jobject callback) {
    saveDiskImage(env, diskPath, imagePath, callback);
}

JNIEXPORT void JNICALL Java_org_example_logic_RawDiskReader_saveDiskImage(JNIEnv *env, jobject self, jstring diskPath, jstring imagePath, jobject callback) {
    saveDiskImage(env, diskPath, imagePath, callback);
}
