/*
 * Holds one banner creative: the image address, the impression and click tracker address lists,
 * and the click-through target. It exposes each field through a getter only, and each getter
 * returns the stored list itself, not a copy.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Nox直投横幅广告素材
 */
public class SDKBannerAdmEntity implements Serializable {

    private static final long serialVersionUID = -4417028553036214760L;

    private String imgUrl;
    private ArrayList<String> imptrackers;
    private ArrayList<String> clickTrackings;
    private String clickThrough;

    public String getImgUrl() {
        return imgUrl;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public ArrayList<String> getClickTrackings() {
        return clickTrackings;
    }

    public String getClickThrough() {
        return clickThrough;
    }
}
