/*
 * Entry point for a banner request: each call builds a new BannerAgent and passes parentContext
 * for app info and geo, and this context for the requester. It sets up the agent, starts it, and
 * then registers it under the placement id so that scheduled refreshes can find it.
 */
package com.renrafen.exercises.ads.banner;

import android.content.Context;

import com.renrafen.exercises.ads.banner.ui.NoxBannerView;
import com.renrafen.exercises.ads.listener.OnBannerAdListener;
import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.export.entity.AdSize;

public class BannerContext extends BaseContext {

    public BannerContext(BaseContext base, Context applicationContext) {
        super(base, applicationContext);
    }

    /**
     * The setters run before load() because load() reads the view, size and placement id at once.
     */
    public void loadBannerAd(AdSize adSize, String placementId, NoxBannerView bannerView, OnBannerAdListener adListener) {
        Logger.logWarn("BannerContext", "loadBannerAd");
        BannerAgent agent = new BannerAgent(parentContext, this);
        agent.setAdSize(adSize);
        agent.setPlacementId(placementId);
        agent.setBannerView(bannerView);
        agent.setAdListener(adListener);
        agent.load();
        BannerAgentRegistry.getInstance().putAgent(placementId, agent);
    }
}
