package com.evvelix.cdrviewerandconverter.model;

import r4.c_2;

/**
 * The only model here with setters, so instances can be built and changed in app code.
 */
public class FormatModel {
    @c_2("fileName")
    private String fileName;
    @c_2("format")
    private String format;
    /**
     * The value = form means the same as the shorter form used above.
     */
    @c_2(value = "folderName")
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
