/*
 * Turns taps on the home list into actions on MainActivity. A web banner opens a web page
 * directly. Camera, sticker, gallery and header taps are stored in the activity's
 * pendingCardConfig and then passed to checkPermissionAndInit, which leads to the activity's
 * onClick once permission and resources are ready. The handler keeps no state of its own: it
 * writes the activity's clickPosition and pendingCardConfig fields, and onClick reads and clears
 * them.
 */
package com.belbenia.old.white.happy.module.main;

import android.content.Intent;
import android.text.TextUtils;

import com.belbenia.old.white.happy.common.bean.HomeCardItem;
import com.belbenia.old.white.happy.common.bean.bannerBean.HomeCardConfig;
import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;
import com.belbenia.old.white.happy.module.home.WebViewActivityActivity;
import com.belbenia.old.white.happy.module.home.adapter.HomeListAdapter;
import com.sweet.foryou.camera.R;

class HomeItemClickHandler implements HomeListAdapter.HomeListActionListener {

    final MainActivity mainActivity;

    HomeItemClickHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onBannerClick(int sectionIndex, int itemIndex, HomeCardItem item) {
        HomeCardConfig homeCardConfig = item.bannerConfig;
        // Records the tap as section-item, so section 1, item 3 gives "1-3". It is set before the
        // switch, so a type with no case still overwrites it.
        mainActivity.clickPosition = sectionIndex + "-" + itemIndex;
        switch (homeCardConfig.bannerClickType) {
            case 3:
                // A blank URL makes the tap do nothing.
                if (!TextUtils.isEmpty(homeCardConfig.webUrl)) {
                    Intent intent3 = new Intent(mainActivity, WebViewActivityActivity.class);
                    intent3.putExtra("home_web_view_url", homeCardConfig.webUrl);
                    mainActivity.startActivity(intent3);
                    mainActivity.overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
                }
                break;

            case 0:
            case 1:
            case 2:
            case 4:
                // This assigns the banner's own config object, not a copy, so setting localType to
                // 0 also changes the bean held by the list. localType 0 later selects the hot
                // sticker analytics event in onClick.
                mainActivity.pendingCardConfig = homeCardConfig;
                mainActivity.pendingCardConfig.localType = 0;
                mainActivity.checkPermissionAndInit();
                break;
        }
    }

    @Override
    public void onSceneClick(int sectionIndex, int itemIndex, SceneDetail sceneDetail) {
        // A scene tap builds a fresh sticker config (type 2) with localType 1, which selects the
        // nor sticker analytics event. Unlike the other taps, it leaves clickPosition unchanged.
        mainActivity.pendingCardConfig = new HomeCardConfig();
        mainActivity.pendingCardConfig.cameraEffectId = sceneDetail.uid;
        mainActivity.pendingCardConfig.cameraType = 1;
        mainActivity.pendingCardConfig.cameraRatio = 2;
        mainActivity.pendingCardConfig.cameraCategory = 0;
        mainActivity.pendingCardConfig.bannerClickType = 2;
        mainActivity.pendingCardConfig.localType = 1;
        mainActivity.checkPermissionAndInit();
    }

    @Override
    public void onHeaderClick(int position) {
        // Header taps always use section 0, so position 2 gives "0-2".
        mainActivity.clickPosition = 0 + "-" + position;
        mainActivity.pendingCardConfig = new HomeCardConfig();
        // Positions 0, 1 and 2 map to types 1000, 1001 and 1002, which MainActivity.onClick
        // handles. Any other position keeps whatever type a new HomeCardConfig starts with.
        switch (position) {
            case 0:
                mainActivity.pendingCardConfig.bannerClickType = 1000;
                break;
            case 1:
                mainActivity.pendingCardConfig.bannerClickType = 1001;
                break;
            case 2:
                mainActivity.pendingCardConfig.bannerClickType = 1002;
                break;
        }
        mainActivity.checkPermissionAndInit();
    }
}
