/*
 * Holds a user id and a push alias, set only by the constructor and with no accessors.
 */
package com.sytador.jxn.bean;

public class HuaweiPush {
    private int user_id;
    private String alias;

    public HuaweiPush(int user_id, String alias) {
        this.user_id = user_id;
        this.alias = alias;
    }
}
