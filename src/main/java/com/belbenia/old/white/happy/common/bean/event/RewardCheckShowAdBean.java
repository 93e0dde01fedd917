/*
 * Holds one hasAd flag fixed at construction; there is no setter.
 */
package com.belbenia.old.white.happy.common.bean.event;

public class RewardCheckShowAdBean {

    private boolean hasAd;

    public RewardCheckShowAdBean(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public boolean isHasAd() {
        return hasAd;
    }
}
