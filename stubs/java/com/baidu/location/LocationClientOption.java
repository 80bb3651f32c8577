// Stand-in for the Baidu location SDK (not public here): small stand-in for the client options.
package com.baidu.location;

public class LocationClientOption {
    private int scanSpan;
    private boolean openGps;
    private boolean needAddress;
    private String coorType;

    public LocationClientOption() {
    }

    public LocationClientOption(LocationClientOption other) {
        if (other != null) {
            scanSpan = other.scanSpan;
            openGps = other.openGps;
            needAddress = other.needAddress;
            coorType = other.coorType;
        }
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }
}
