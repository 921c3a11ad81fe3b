package com.evvelix.cdrviewerandconverter.model;

import java.util.List;

import r4.c_2;

public class Data1 {

    @c_2("files")
    private List<String> files;

    @c_2("id")
    private String id;

    /**
     * Typed Object, so callers must check the runtime type before using it.
     */
    @c_2("toFormat")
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
