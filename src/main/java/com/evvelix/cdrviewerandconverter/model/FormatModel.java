/*
 * Carries a file name, a format and a folder name under the JSON keys fileName, format and
 * folderName; unlike the other models here it has setters, so code can fill instances as well as
 * Gson.
 */
package com.evvelix.cdrviewerandconverter.model;

import com.google.gson.annotations.SerializedName;

public class FormatModel {
    @SerializedName("fileName")
    private String fileName;
    @SerializedName("format")
    private String format;
    /**
     * Writing value = means the same as the plain form used on the other fields.
     */
    @SerializedName(value = "folderName")
    private String folderName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName){
        this.fileName = fileName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName){
        this.folderName = folderName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String toString() {
        return "FormatModel{fileName='" + this.fileName + "', format='" + this.format + "', folderName='" + this.folderName + "'}";
    }
}
