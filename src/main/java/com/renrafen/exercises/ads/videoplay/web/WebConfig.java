/*
 * Data holder for the config injected into the web playback page. It has setters only, and nothing
 * in this class reads the fields back; sdkVersion defaults to 0 and the string fields default to
 * null.
 */
package com.renrafen.exercises.ads.videoplay.web;

/**
 * 注入给 web 播放页的配置
 */
public class WebConfig {
    private String videoPath;
    private String adType;
    private String orientation;
    private String videoTime;
    private String endCardPath;
    private int sdkVersion;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public void setEndCardPath(String endCardPath) {
        this.endCardPath = endCardPath;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
