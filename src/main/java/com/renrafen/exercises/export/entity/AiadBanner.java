/*
 * Banner ad entity that adds an optional AdSize to the fields inherited from NoxAd; adSize stays
 * null until setAdSize is called.
 */
package com.renrafen.exercises.export.entity;

import com.renrafen.exercises.ads.entity.NoxAd;

public class AiadBanner extends NoxAd {

    private com.renrafen.exercises.export.entity.AdSize adSize;

    public com.renrafen.exercises.export.entity.AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(com.renrafen.exercises.export.entity.AdSize adSize) {
        this.adSize = adSize;
    }
}
