/*
 * Immutable record of one history entry: an int type code, the File and a size already formatted
 * as text.
 */
package com.evvelix.cdrviewerandconverter.model;

import java.io.File;

/**
 * One listed file: its type, the file on disk and its size as text.
 */
public class HistoryModel {
    /**
     * What each type value means is set by the code that builds these records.
     */
    private final int type;
    private final File file;
    private final String size;

    public HistoryModel(int type, File file, String size) {
        this.type = type;
        this.file = file;
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public File getFile() {
        return file;
    }

    public String getSize() {
        return size;
    }
}
