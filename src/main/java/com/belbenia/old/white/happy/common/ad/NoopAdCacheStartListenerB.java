/*
 * Cache-start listener used when preloading the rewarded video; it ignores its manager argument
 * and does nothing on success or failure.
 */
package com.belbenia.old.white.happy.common.ad;

import com.renrafen.exercises.export.listener.OnAdCacheStartListener;

class NoopAdCacheStartListenerB implements OnAdCacheStartListener {
    NoopAdCacheStartListenerB(AdManager adManager) {
    }

    @Override
    public void startSuccess() {
    }

    @Override
    public void startFailed(int error, String msg) {
    }
}
