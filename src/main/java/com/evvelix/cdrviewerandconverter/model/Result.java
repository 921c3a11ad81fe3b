package com.evvelix.cdrviewerandconverter.model;

import r4.c_2;

/**
 * success stays false when not filled, so a missing value reads as failure.
 */
public class Result {
    @c_2("success")
    private boolean success;
    @c_2("fileName")
    private String fileName;
    @c_2("folderName")
    private String folderName;

    public String getFileName() {
        return fileName;
    }

    public String getFolderName() {
        return folderName;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "Result{fileName='" + this.fileName + "', success=" + this.success + ", folderName='" + this.folderName + "'}";
    }
}
