package com.selvivo.millionaire.bean;

/**
 * One nation code the user picked: short name (US), code (1) and full name (United States).
 */
public class NationCodeItemBean {
    private String nameShort;
    private String code;
    private String nameFull;

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNameFull() {
        return nameFull;
    }

    public void setNameFull(String nameFull) {
        this.nameFull = nameFull;
    }
}
