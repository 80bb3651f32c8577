/*
 * Common answer envelope with a code and a message. The no-argument constructor serves Gson, and
 * the other builds local failure messages.
 */
package com.sytador.sharelib.data.http.model;

public class BaseModel {
    /**
     * Compared with the code field of the body, not with the HTTP status.
     */
    public static final int CODE_OK = 200;
    private int code;
    private String message;

    public BaseModel() {
    }

    public BaseModel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
