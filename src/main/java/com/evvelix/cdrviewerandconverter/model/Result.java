/*
 * Gson model that reports success along with a file name and a folder name; success is false and
 * both names are null when their keys are absent.
 */
package com.evvelix.cdrviewerandconverter.model;

import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("success")
    private boolean success;
    @SerializedName("fileName")
    private String fileName;
    @SerializedName("folderName")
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
        // Lists fileName before success, not in field order.
        return "Result{fileName='" + this.fileName + "', success=" + this.success + ", folderName='" + this.folderName + "'}";
    }
}
