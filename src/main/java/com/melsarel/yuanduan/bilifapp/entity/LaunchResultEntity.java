/*
 * Holds three values set together by one constructor: two ints, RS and StartTime, and the String
 * Img, each with a getter and setter.
 */
package com.melsarel.yuanduan.bilifapp.entity;

public class LaunchResultEntity {

    private int RS;
    private int StartTime;
    private String Img;

    /**
     * Parameter names differ from the field names in case, so these assignments reach the fields
     * without this.
     */
    public LaunchResultEntity(int rs, int startTime, String img) {
        RS = rs;
        StartTime = startTime;
        Img = img;
    }

    public int getRS() {
        return RS;
    }

    public void setRS(int RS) {
        this.RS = RS;
    }

    public int getStartTime() {
        return StartTime;
    }

    public void setStartTime(int StartTime) {
        this.StartTime = StartTime;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String Img) {
            this.Img = Img;
    }
}
