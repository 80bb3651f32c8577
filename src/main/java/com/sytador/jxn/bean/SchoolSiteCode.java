/*
 * Holds one school code, set only by the constructor and with no accessors.
 */
package com.sytador.jxn.bean;

public class SchoolSiteCode {
    private String code;

    public SchoolSiteCode(String code) {
        this.code = code;
    }
}
