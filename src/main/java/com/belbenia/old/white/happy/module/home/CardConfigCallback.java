/*
 * Single-method callback that is handed a HomeCardConfig once one has been loaded.
 */
package com.belbenia.old.white.happy.module.home;

import com.belbenia.old.white.happy.common.bean.bannerBean.HomeCardConfig;

public interface CardConfigCallback {
    void onConfigLoaded(HomeCardConfig config);
}
