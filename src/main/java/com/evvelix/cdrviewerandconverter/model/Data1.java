/*
 * Gson model with an id, a list of file-name strings and toFormat.
 */
package com.evvelix.cdrviewerandconverter.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Data1 {

    @SerializedName("files")
    private List<String> files;

    @SerializedName("id")
    private String id;

    /**
     * Because the type is Object, Gson fills it with whatever the JSON holds: a String, Double,
     * Boolean, List or Map.
     */
    @SerializedName("toFormat")
    private Object toFormat;

    public List<String> getFiles() {
        return files;
    }

    public String getId() {
        return id;
    }

    public Object getToFormat() {
        return toFormat;
    }
}
