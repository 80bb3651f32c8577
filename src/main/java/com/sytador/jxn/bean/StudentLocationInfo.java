/*
 * Holds one location report for a user. Coordinates are kept as strings, and all fields are set
 * only by the constructor.
 */
package com.sytador.jxn.bean;

/**
 * 上报的学生位置
 */
public class StudentLocationInfo {
    private int user_id;
    private String longitude;
    private String latitude;
    private String address;

    public StudentLocationInfo(int user_id, String longitude, String latitude, String address) {
        this.user_id = user_id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }
}
