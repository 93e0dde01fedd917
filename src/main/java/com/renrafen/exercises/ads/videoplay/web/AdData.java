package com.renrafen.exercises.ads.videoplay.web;

/**
 * js 回传的播放结果, data 为 "0" 时播放成功
 */
public class AdData {
    /**
     * There is no setter, so this class itself never assigns the field.
     */
    private String data;

    public String getData() {
        return data;
    }
}
