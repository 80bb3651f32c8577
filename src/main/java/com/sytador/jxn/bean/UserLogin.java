/*
 * Holds an account and password pair, set only by the constructor and with no accessors.
 */
package com.sytador.jxn.bean;

public class UserLogin {
    private String account;
    private String passwd;

    public UserLogin(String account, String passwd) {
        this.account = account;
        this.passwd = passwd;
    }
}
