package org.example.logic;

public class ChillModeParameters {

    public String inputPath;
    public String imagePath;
    public String outputPath;
    public boolean picturtes;
    public boolean videos;
    public boolean delDefect;
    public boolean repairDef;

    public void ChillModeParameters(String inputPath, String imagePath, String outputPath, boolean pictures, boolean videos, boolean deleteDefect, boolean repairDefect){
        this.inputPath = inputPath;
        this.imagePath = imagePath;
        this.outputPath = outputPath;
        this.picturtes = pictures;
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

    public String getOutputPathPath() {
        return outputPath;
    }

    public void setOutputPathPath(String outputPathPath) {
        this.outputPath = outputPathPath;
    }

    public boolean getPictures() {
        return picturtes;
    }

    public void setPictures(boolean pictures) {
        this.picturtes = pictures;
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
