/*
 * Immutable pair of a display name and a locale code in the resource-qualifier form that
 * LocaleManager.toLocale parses.
 */
package com.evvelix.cdrviewerandconverter.model;

/**
 * A language shown in the language dialog: its display name and its locale code, such as "zh-rCN".
 */
public class LanguageModel {
    private final String name;
    private final String code;

    public LanguageModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
