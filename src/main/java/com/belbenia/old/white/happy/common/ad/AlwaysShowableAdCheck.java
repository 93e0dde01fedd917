/*
 * Open-screen show check that ignores its manager argument and always lets the ad show.
 */
package com.belbenia.old.white.happy.common.ad;

import com.renrafen.exercises.export.listener.AppOpenAdShowEnable;

class AlwaysShowableAdCheck implements AppOpenAdShowEnable {
    AlwaysShowableAdCheck(AdManager adManager) {
    }

    @Override
    public boolean canShow() {
        return true;
    }
}
