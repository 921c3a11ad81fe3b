package com.evvelix.cdrviewerandconverter.model;

import java.util.List;

import r4.c_2;

/**
 * Not Serializable, unlike CDRConvertModel. files may be null, and toString then prints null.
 */
public class Data {
    @c_2("files")
    private List<FilesItem> files;
    @c_2("id")
    private String id;
    @c_2("conversion")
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
        return "Data{" +
                "files=" + files +
                ", id='" + id + '\'' +
                ", conversion='" + conversion + '\'' +
                '}';
    }
}
