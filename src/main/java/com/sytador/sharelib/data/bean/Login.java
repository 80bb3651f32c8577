/*
 * Login answer with a type and user id, filled by Gson and read through getters.
 */
package com.sytador.sharelib.data.bean;

public class Login {
    private int type;
    private int user_id;

    public int getType() {
        return type;
    }

    public int getUser_id() {
        return user_id;
    }
}
