/*
 * Answer envelope whose result is a list of T, on top of code and message.
 */
package com.sytador.sharelib.data.http.model;

import java.util.List;

public class DataList<T> extends BaseModel {
    private List<T> result;

    public List<T> getResult() {
        return result;
    }
}
