/*
 * A version record with system type, version name and download URL. Gson fills it from
 * checkAppVersion answers, so it has only getters.
 */
package com.sytador.sharelib.data.bean;

public class ApkVersion {
    private String systemType;
    private String version;
    private String downurl;

    public String getSystemType() {
        return systemType;
    }

    public String getVersion() {
        return version;
    }

    public String getDownurl() {
        return downurl;
    }
}
