/*
 * Holds three id strings, each named by its field comment, each null until its setter runs; no
 * serialVersionUID is declared, so the JVM computes one from the class shape.
 */
package com.renrafen.exercises.crazycache.entity;

import java.io.Serializable;

public class SSPMediationMopubSettingEntity implements Serializable {

    /** criteo ID */
    private String criteo;

    /** mopub ID */
    private String mopub;

    /** prebid ID */
    private String prebid;

    public String getCriteo() {
        return criteo;
    }

    public String getMopub() {
        return mopub;
    }

    public String getPrebid() {
        return prebid;
    }

    public void setCriteo(String criteo) {
        this.criteo = criteo;
    }

    public void setMopub(String mopub) {
        this.mopub = mopub;
    }

    public void setPrebid(String prebid) {
        this.prebid = prebid;
    }
}
