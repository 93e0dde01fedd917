/*
 * Starts the app's screens from activities or fragments and drops taps that come within one second
 * of the last accepted one. Every start method except startInterstitialAd passes through
 * isFastClick, which reads and updates one static timestamp shared by all screens, so opening one
 * page also blocks a different page requested inside the window. Most routes end in
 * startForResult, which picks a plain start, a fragment result request or an activity result
 * request and then applies the shared enter/exit transition. Data is passed to the target pages as
 * string-keyed extras.
 */
package com.belbenia.old.white.happy.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belbenia.old.white.happy.common.ad.service.NoxAdsInitActivity;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.edit.MediaMakerActivity;
import com.belbenia.old.white.happy.module.gallery.GalleryActivity;
import com.belbenia.old.white.happy.module.pay.MemberPayActivity;
import com.belbenia.old.white.happy.module.watermark.WaterMarkActivity;
import com.sweet.foryou.camera.R;

/**
 * 页面跳转（带防连点）
 */
public class ActivityNavigator {

    /** 图片编辑页 */
    public static final int REQUEST_MEDIA_MAKER = 117;
    /** 水印编辑页 */
    public static final int REQUEST_WATERMARK = 1011;
    /** 订阅页（编辑页保存前） */
    public static final int REQUEST_SUBSCRIBE = 134;

    /**
     * Window in milliseconds within which a further navigation tap is ignored.
     */
    private static final long CLICK_INTERVAL = 1000L;
    /**
     * Static, so the debounce window is shared by all callers in the process; it starts at 0, so
     * the first tap is never treated as fast.
     */
    private static long lastClickTime;

    /**
     * Lets callers move the timestamp directly: setting it to the current time blocks all
     * navigation for the next second, setting it to 0 clears the block.
     */
    public static void setLastClickTime(long time) {
        lastClickTime = time;
    }

    private static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: an accepted tap at 10,000 ms and another at 10,400 gives 400 < 1000, so the
        // second is dropped and lastClickTime stays 10,000; a tap at 11,000 passes and becomes the
        // new reference.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 打开图片编辑页，editCode 为默认打开的编辑项；结果（RESULT_OK）回到 fragment 或 activity 的 117 请求
     */
    public static void startMediaMaker(Activity activity, Fragment fragment, int editCode, String path, boolean fromCapture) {
        // The null check runs first, so a null activity returns without using up the click window.
        if (activity == null || isFastClick()) {
            return;
        }
        Intent intent = new Intent(activity, MediaMakerActivity.class);
        intent.putExtra("keyMediaPath", path);
        intent.putExtra("keyCaptureEdit", fromCapture);
        intent.putExtra("keyEditCode", editCode);
        startForResult(activity, fragment, intent, REQUEST_MEDIA_MAKER);
    }

    /**
     * 打开水印编辑页；从编辑页（无 fragment）进入时只保存水印配置，不合成图片
     */
    public static void startWaterMark(Activity activity, Fragment fragment, int ratio) {
        if (activity == null || isFastClick()) {
            return;
        }
        Intent intent = new Intent(activity, WaterMarkActivity.class);
        // from_photo_shop is derived only from whether a fragment was passed; there is no separate
        // flag for it.
        intent.putExtra("from_photo_shop", fragment == null);
        intent.putExtra("key_ratio", ratio);
        startForResult(activity, fragment, intent, REQUEST_WATERMARK);
    }

    /** 相机页：action 为首页入口动作（home_action_*），category 为相机分类，from 为来源 */
    public static void startCapture(Activity activity, boolean fromPay, boolean animate, int category, String action, String from) {
        if (activity == null || isFastClick()) {
            return;
        }
        // Unlike the other routes this always uses startActivity, never a result request, and
        // applies the transition only when animate is true.
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra(CaptureActivity.KEY_HOME_ACTION, action);
        intent.putExtra(CaptureActivity.KEY_CAMERA_CATEGORY, category);
        intent.putExtra(CaptureActivity.KEY_FROM_PAY, fromPay);
        intent.putExtra("page_from", from);
        activity.startActivity(intent);
        if (animate) {
            activity.overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
        }
    }

    /** 相册：mode 0 选图返回，1 选人脸，2 进入编辑；requestCode 为 -1 时不等待结果 */
    public static void startGallery(Activity activity, int mode, int requestCode) {
        if (activity == null || isFastClick()) {
            return;
        }
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("keySelectedPhotoMode", mode);
        // A requestCode of -1 makes startForResult use startActivity, so no result comes back.
        startForResult(activity, null, intent, requestCode);
    }

    public static void startGalleryFromFragment(Fragment fragment, int mode, int requestCode) {
        // getActivity is null once the fragment is detached, and then nothing starts.
        Activity activity = fragment.getActivity();
        if (activity == null || isFastClick()) {
            return;
        }
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("keySelectedPhotoMode", mode);
        startForResult(activity, fragment, intent, requestCode);
    }

    /** 会员页，from 为统计来源 */
    public static void startMemberPay(Activity activity, int from) {
        // Identical to startSubscribe, including the debounce and the launch without a result
        // request.
        startSubscribe(activity, from);
    }

    public static void startSubscribe(Activity activity, int from) {
        if (activity == null || isFastClick()) {
            return;
        }
        startForResult(activity, null, buildSubscribeIntent(activity, from), -1);
    }

    /** 订阅后回到 fragment 的 134 请求 */
    public static void startSubscribeForResult(Activity activity, Fragment fragment, int from) {
        if (activity == null || isFastClick()) {
            return;
        }
        startForResult(activity, fragment, buildSubscribeIntent(activity, from), REQUEST_SUBSCRIBE);
    }

    /** 插屏广告: 由广告进程展示, scene 为统计场景 */
    public static void startInterstitialAd(String scene) {
        // Neither null check nor debounce applies here, and the application context is used
        // instead of an activity, so no visible screen is needed.
        NoxAdsInitActivity.start(com.butterflies.shopping.util.AppContext.get(), NoxAdsInitActivity.AD_INTERSTITIAL, scene, null);
    }

    /** 激励视频: 由广告进程展示, 奖励经 MainProcess.onRewardedVideoRewarded 回到主进程 */
    public static void startRewardAd(Activity activity, Bundle args) {
        if (activity == null || isFastClick()) {
            return;
        }
        NoxAdsInitActivity.start(activity, NoxAdsInitActivity.AD_REWARDED, null, args);
    }

    private static Intent buildSubscribeIntent(Activity activity, int from) {
        Intent intent = new Intent(activity, MemberPayActivity.class);
        intent.putExtra("sub_statistics", from);
        return intent;
    }

    /**
     * Any negative requestCode means fire-and-forget; a non-negative one is requested through the
     * fragment when one is given, so the result arrives in Fragment.onActivityResult, otherwise
     * through the activity. The transition is applied on the activity in every branch.
     */
    private static void startForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        activity.overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }
}
