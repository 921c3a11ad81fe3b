package com.evvelix.cdrviewerandconverter.model;

/**
 * One entry of Data's files list; the app reads none of its fields.
 */
public class FilesItem {
}
