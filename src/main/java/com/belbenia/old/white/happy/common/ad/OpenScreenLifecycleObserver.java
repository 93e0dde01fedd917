/*
 * Lifecycle observer whose onStart decides whether to request an open-screen ad when the observed
 * owner starts. It acts only when billing reports unavailable and the ad config enables
 * open-screen ads. Then, if the top activity name is known, is not the splash screen and the file
 * size check passes, it calls notifyAdReady on MainProcessHelper; in every other case it trims
 * file size instead.
 */
package com.belbenia.old.white.happy.common.ad;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.module.main.SplashActivity;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.belbenia.old.white.happy.module.utils.AdConfig;

public class OpenScreenLifecycleObserver implements LifecycleObserver{


	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart() {
		if(!BillingManager.getInstance(MainApplication.getInstance()).isBillingAvailable()) {
			if (!AdConfig.getInstance().isOpenScreenAds())
				return;
			String topActivityName = MainApplication.getInstance().getTopActivityName();
			// Only outside the splash screen and when the size check passes; otherwise trim
			if(!TextUtils.isEmpty(topActivityName) && !topActivityName.contains(SplashActivity.class.getName())
					&& FileSizeUtils.isSizeAllowed(MainApplication.getInstance())){
				MainProcessHelper.getInstance().notifyAdReady();
			}else{
				FileSizeUtils.trimFileSize(MainApplication.getInstance());
			}

		}
	}


}
