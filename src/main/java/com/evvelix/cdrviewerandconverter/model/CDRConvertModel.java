/*
 * Gson response holding a pdfs string, a message and a status flag; Gson sets the fields by
 * reflection from the matching JSON keys, and they stay null or false when a key is absent.
 */
package com.evvelix.cdrviewerandconverter.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CDRConvertModel implements Serializable {
    @SerializedName("pdfs")
    private String pdfs;
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private boolean status;

    public String getPdfs() {
        return pdfs;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CDRConvertModel{pdfs='" + this.pdfs + "', message='" + this.message + "', status=" + this.status + "}";
    }
}
