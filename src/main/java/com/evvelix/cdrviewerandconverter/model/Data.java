/*
 * Gson model with an id, a conversion string and a list of FilesItem entries read from the files
 * key; it has only getters and is not Serializable.
 */
package com.evvelix.cdrviewerandconverter.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("files")
    private List<FilesItem> files;
    @SerializedName("id")
    private String id;
    @SerializedName("conversion")
    private String conversion;

    public List<FilesItem> getFiles() {
        return files;
    }

    public String getId() {
        return id;
    }

    public String getConversion() {
        return conversion;
    }

    @Override
    public String toString() {
        // Prints null for any field the JSON did not contain.
        return "Data{" +
                "files=" + files +
                ", id='" + id + '\'' +
                ", conversion='" + conversion + '\'' +
                '}';
    }
}
