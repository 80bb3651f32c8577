/*
 * Mutable holder for login details with a getter and setter per field: the school and login flags,
 * the account, the password and the site address.
 */
package com.sytador.jxn.bean;

/**
 * 顶岗APP 的 ContentProvider 提供的登录信息
 */
public class TopResult {
    private boolean school;
    private boolean login;
    private String account;
    private String pass_wd;
    private String boss_url;

    public boolean isSchool() {
        return school;
    }

    public void setSchool(boolean school) {
        this.school = school;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPass_wd() {
        return pass_wd;
    }

    public void setPass_wd(String pass_wd) {
        this.pass_wd = pass_wd;
    }

    public String getBoss_url() {
        return boss_url;
    }

    public void setBoss_url(String boss_url) {
        this.boss_url = boss_url;
    }

    @Override
    public String toString() {
        // Prints every field except pass_wd.
        return "TopResult{school=" + school + ", login=" + login + ", account='" + account
                + "', boss_url='" + boss_url + "'}";
    }
}
