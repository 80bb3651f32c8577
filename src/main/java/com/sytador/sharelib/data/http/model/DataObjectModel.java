/*
 * Answer envelope whose result is a single T, on top of code and message.
 */
package com.sytador.sharelib.data.http.model;

public class DataObjectModel<T> extends BaseModel {
    private T result;

    public T getResult() {
        return result;
    }
}
