/*
 * Receives disk-imaging progress as an integer, printed as a percentage.
 */
package org.example.logic;

public interface ProgressCallback {
    void updateProgress(int progress);
}
