/*
 * Click handler on MainActivity that records the sub_dis_discounts_click analytics event and then
 * opens the member payment screen through ActivityNavigator with mode 2.
 */
package com.belbenia.old.white.happy.module.main;

import android.view.View;

import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;

class DiscountsClickListener extends ViewClickListener {

    final  MainActivity activity;


    DiscountsClickListener(MainActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onSingleClick(View v) {
        AnalyticsLogger.getInstance().logEvent("sub_dis_discounts_click");
        // Logging happens first, so the event is recorded even if navigation throws.
        ActivityNavigator.startMemberPay(activity,2);
    }
}
