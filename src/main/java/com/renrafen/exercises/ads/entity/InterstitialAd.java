/*
 * Interstitial ad that can carry a video entity and a native ad as content, plus a shown flag.
 * clone copies it shallowly, so the copy shares those content objects with the original.
 */
package com.renrafen.exercises.ads.entity;

public class InterstitialAd extends NoxAd implements Cloneable{


    private VideoAdEntity videoSource;
    public Object clone() {
        InterstitialAd interstitialAd = null;
        try {
            interstitialAd = (InterstitialAd) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return interstitialAd;
    }

    /**
     * Starts false; a clone takes the current value.
     */
    private boolean isShowed = false;


    public boolean isShowed() {
        return isShowed;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    private NativeAd nativeSource;

    public NativeAd getNativeSource() {
        return nativeSource;
    }

    public void setNativeSource(NativeAd nativeSource) {
        this.nativeSource = nativeSource;
    }

    public VideoAdEntity getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(VideoAdEntity videoSource) {
        this.videoSource = videoSource;
    }
}
