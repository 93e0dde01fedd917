/*
 * Image view that shows a recommended scene cover on the capture screen and selects that scene
 * when tapped. setDependencies must be called first, since the handler, host, prop view and
 * category view are used without null checks. A load proceeds only after both the popup path
 * (tryShowRecommend) and the scene path have called loadRecommend. Glide then loads the cover, and
 * its listener either shows the view with a click handler or hides it. A click records its time,
 * which suppresses reloads for 60 seconds, and schedules message 119 on the shared handler for
 * that moment.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.FaceUPropView2;
import com.belbenia.old.white.happy.module.capture2.view.category.CaptureCategoryView;
import com.belbenia.old.white.happy.module.utils.MediaUtils;

public class RectRecommendView extends AppCompatImageView {

    private CaptureCategoryView categoryView;

    private Handler handler;
    private CaptureHost stateProvider;

    /**
     * Time of the last tap in milliseconds; loadRecommend returns early while less than 60 s have
     * passed since it.
     */
    private long lastClickTime;

    private FaceUPropView2 propView;

    /**
     * Set when a load starts and cleared by hideRecommend; setHomePopupEnable checks it, so a load
     * that finishes after a hide keeps the view hidden.
     */
    private boolean hasRecommend;

    /**
     * Both flags are only ever set, never cleared, so once each path has called loadRecommend,
     * every later call goes past the gate.
     */
    private boolean popupReady;
    private boolean sceneReady;

    public RectRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike hideRecommend, this runs on the calling thread and leaves hasRecommend unchanged.
     */
    private void hide() {
        if(MediaUtils.isActivityGone(stateProvider.getCaptureActivity()))
            return;

        setClickable(false);
        setVisibility(View.GONE);
    }

    private void setHomePopupClick(final String id){
        setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if(MediaUtils.isActivityGone(stateProvider.getCaptureActivity()))
                    return;

                PrefsManager.getInstance().putBoolean("tag_guide_filter_1", true);
                categoryView.getMainScene().onRecommendClicked();

                // Storing the click time blocks loadRecommend for the next 60 seconds, matching
                // the delayed message queued below.
                lastClickTime = System.currentTimeMillis();
                setClickable(false);
                setVisibility(View.GONE);
                setImageBitmap(null);//释放图片
                AnalyticsLogger.getInstance().logCommonClickSquare(id);
                categoryView.onSceneSelected(id);
                //60 秒后发送消息
                handler.sendEmptyMessageDelayed(119, 60 * 1000);
            }
        });
    }

    private void setHomePopupEnable(String id){
        if(hasRecommend){
            if(MediaUtils.isActivityGone(stateProvider.getCaptureActivity()))
                return;

            setClickable(true);
            setVisibility(View.VISIBLE);

            setHomePopupClick(id);
        }else{
            hide();
        }
    }

    public void tryShowRecommend(FrameLayout firstPics, int mTabPos) {
        if(MediaUtils.isActivityGone(stateProvider.getCaptureActivity()))
            return;

        // Tab 5 never shows it. Tabs 0, 1 and 2 show it unless the record state is 3, 5 or 6, or 8
        // respectively; for example, tab 1 in state 5 returns here, and any other tab returns as
        // well.
        if(mTabPos == 5) return;
        //按当前录制状态决定是否显示
        if(!(mTabPos == 0 && categoryView.getRecordVideoState() != 3) &&
                !(mTabPos == 1 && categoryView.getRecordVideoState() != 6 && categoryView.getRecordVideoState() != 5) &&
                !(mTabPos == 2 && categoryView.getRecordVideoState() != 8)) return;

        // The load happens only when firstPics has no children; it is posted so it runs on the
        // main thread after current work.
        if(firstPics.getChildCount() == 0){
            post(() -> loadRecommend(true));
        }
    }

    /**
     * 加载推荐的封面
     */
    public void loadRecommend(boolean isPopup) {
        // Whichever of the two paths arrives second passes the gate, while the first only records
        // that it is ready. The lock keeps both flags consistent if the paths run on different
        // threads.
        synchronized (this) {
            if(isPopup){
                popupReady = true;
                if(sceneReady == false){
                    return;
                }
            }else {
                sceneReady = true;
                if(popupReady == false){
                    return;
                }
            }
        }

        //一分钟内不刷新
        if((System.currentTimeMillis() - lastClickTime) < 60 * 1000) return;

        //先移除待处理的消息
        handler.removeMessages(119);

        hasRecommend = true;

        final Pair recommendTags = propView.getRecommendTags();
        if (recommendTags != null){
            // The first element carries a four-character prefix that is cut off to get the id, so
            // "url-abc" becomes "abc".
            final String id = ((String) recommendTags.first).substring(4);

            //记录显示
            AnalyticsLogger.getInstance().logCommonShowSquare(id);

            if(MediaUtils.isActivityGone(stateProvider.getCaptureActivity()))
                return;

            RequestListener listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    //Bitmap 加载失败
                    hide();
                    // Returning false lets Glide go on to deliver the result to its target as
                    // usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    //Bitmap 加载成功
                    setHomePopupEnable(id);
                    return false;
                }
            };
            // With the url- prefix, the second element is a remote address loaded with 12 dp
            // rounded corners into a custom target; otherwise it must be an integer drawable
            // resource id, and Glide sets it on this view directly.
            if (((String) recommendTags.first).startsWith("url-")) { //远程加载
                RequestOptions options = new RequestOptions().centerCrop().skipMemoryCache(false).error(com.sweet.foryou.camera.R.style.Animation_AppCompat_DropDownUp);
                RequestOptions cropOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(12.0F)));
                Glide.with(this).load(recommendTags.second.toString()).apply(cropOptions).listener(listener).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {
                        if(MediaUtils.isActivityGone(stateProvider.getCaptureActivity()))
                            return;

                        // In music mode, or without a category view, the view shows nothing even
                        // though loading succeeded.
                        if(categoryView != null && stateProvider.isMusicMode() == false){
                            setImageDrawable(drawable);
                        }else {
                            setImageDrawable(null);//显示空图
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if(MediaUtils.isActivityGone(stateProvider.getCaptureActivity()))
                            return;

                        if(categoryView != null && stateProvider.isMusicMode() == false){
                            setImageDrawable(resource);
                        }else {
                            setImageDrawable(null);
                        }
                    }
                });
            } else {
                //本地加载
                Glide.with(this).load(Integer.parseInt(recommendTags.second.toString())).listener(listener).into(this);
            }
        }else{
            hideRecommend();
        }
    }

    public void hideRecommend() {
        //在主线程中执行
        post(()->{
            // Posting keeps the visibility change on the main thread even when this is called from
            // a load callback or another thread.
            if(MediaUtils.isActivityGone(stateProvider.getCaptureActivity()))
                return;

            hasRecommend = false;
            setClickable(false);
            setVisibility(GONE);
        });
    }

    /**
     * 外部对象赋值
     */
    public void setDependencies(Handler handler, CaptureHost stateProvider, FaceUPropView2 propView, CaptureCategoryView categoryView) {
        this.handler = handler;
        this.stateProvider = stateProvider;
        this.propView = propView;
        this.categoryView = categoryView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any path that makes the view visible also makes it clickable, so code that hides it must
        // disable clicks itself.
        if (visibility == View.VISIBLE)
            setClickable(true);
    }
}
