/*
 * Records an effect's uid, path and intensity, plus a scale reached only through its getter and
 * setter.
 */
package com.belbenia.old.white.happy.common.bean;

public class EffectSaveBean {
    public String uid;
    public String path;
    public float intensity;
    private float scale;

    /**
     * Intensity starts at 0 here; neither constructor sets scale, so it reads 0 until setScale is
     * called.
     */
    public EffectSaveBean(String uid, String path){
        this.uid = uid;
        this.path = path;
        this.intensity = 0;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public EffectSaveBean(String uid, String path, float intensity){
        this.uid = uid;
        this.path = path;
        this.intensity = intensity;
    }

}
