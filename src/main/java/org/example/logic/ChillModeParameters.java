/*
 * Holds the options for one recovery run: the source path, the folder for the disk image, the
 * output folder, and flags for recovering pictures and videos, deleting defective files and
 * repairing them. ChillMode reads these through the getters and, in places, the public fields
 * directly.
 */
package org.example.logic;

public class ChillModeParameters {

    public String inputPath;
    public String imagePath;
    public String outputPath;
    public boolean pictures;
    public boolean videos;
    public boolean delDefect;
    public boolean repairDef;

    /**
     * Declared with a void return type, so it is an ordinary method rather than a constructor: new
     * ChillModeParameters() leaves the strings null and the flags false until this method or the
     * setters are called.
     */
    public void ChillModeParameters(String inputPath, String imagePath, String outputPath, boolean pictures, boolean videos, boolean deleteDefect, boolean repairDefect){
        this.inputPath = inputPath;
        this.imagePath = imagePath;
        this.outputPath = outputPath;
        this.pictures = pictures;
        this.videos = videos;
        this.delDefect = deleteDefect;
        this.repairDef = repairDefect;
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public boolean getPictures() {
        return pictures;
    }

    public void setPictures(boolean pictures) {
        this.pictures = pictures;
    }

    public boolean getVideos() {
        return videos;
    }

    public void setVideos(boolean videos) {
        this.videos = videos;
    }

    public boolean getDelDefect() {
        return delDefect;
    }

    public void setDelDefect(boolean delDefect) {
        this.delDefect = delDefect;
    }

    public boolean getRepairDef() {
        return repairDef;
    }

    public void setRepairDef(boolean repairDef) {
        this.repairDef = repairDef;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
