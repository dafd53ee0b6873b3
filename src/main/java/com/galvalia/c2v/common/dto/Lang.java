package com.galvalia.c2v.common.dto;

/**
 * One row of the language list: its locale code, its name and whether it is selected (1) or not (0).
 */
public class Lang {

    private String langCode;
    private String langName;
    private int selected;

    public Lang(String langCode, String langName) {
        this.langCode = langCode;
        this.langName = langName;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getLangName() {
        return langName;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
