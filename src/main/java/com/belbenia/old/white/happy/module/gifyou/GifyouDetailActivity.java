/*
 * Shows a swipeable detail pager of face-swapped GIFs, starting at a chosen item. From there the
 * user can save, favorite or share the current GIF, or change the face used to render it. Startup
 * copies the list, position and face out of GifyouStore, or out of the saved-state bundle, into
 * fields. It then builds the pager, whose pages load through FaceGifManager. The current page
 * index drives every action, and each action resolves the GIF path from the current item's uid.
 * Face changes clear the result directory and rebuild every page. EventBus messages update the
 * ad-lock and unlock UI, and temporary MP4 files are deleted in onDestroy.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.butterflies.shopping.util.AppUtils;
import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.BeanCopier;
import com.butterflies.shopping.util.FileHelper;
import com.butterflies.shopping.util.StorageUtils;
import com.butterflies.shopping.util.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.ralrilor.app.common.avutils.AvGifMaker;
import com.belbenia.old.white.happy.common.ad.AdManager;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.base.BaseActivity;
import com.belbenia.old.white.happy.common.bean.Gifyou;
import com.belbenia.old.white.happy.common.bean.GifyouFace;
import com.belbenia.old.white.happy.common.bean.RefreshAvatar;
import com.belbenia.old.white.happy.common.bean.event.GifyouDetailActivityEvent;
import com.belbenia.old.white.happy.common.bean.event.RewardCheckShowUIBean;
import com.belbenia.old.white.happy.common.bean.event.RewardVideoBean;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.utils.DensityUtils;
import com.belbenia.old.white.happy.common.utils.FileUtils;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.MediaScanner;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.common.utils.ShareUtils;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.db.GifyouDbManager;
import com.belbenia.old.white.happy.module.gifyou.widget.GifyouIndicateView;
import com.belbenia.old.white.happy.module.home.widget.LoadingAnimView;
import com.belbenia.old.white.happy.module.home.widget.ShareLoadingView;
import com.belbenia.old.white.happy.module.pay.billing.BillingManager;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * Opting into CancelAdapt keeps the AutoSize library from rescaling this screen's density.
 * onCreate must call initData before initViews3, because the pager adapter and setCurrentItem read
 * gifyouList and currentPosition.
 */
public class GifyouDetailActivity extends BaseActivity implements CancelAdapt {

    /**
     * The face the GIFs are rendered with. It is taken from GifyouStore or from the saved bundle
     * under "mCurFace", and is written back to the bundle in onSaveInstanceState.
     */
    public GifyouFace currentFace;
    /**
     * Index into gifyouList of the visible page. onPageSelected updates it. Each lookup by index
     * first checks that the list size is greater than this value.
     */
    public int currentPosition;

    private FrameLayout detailContainer;
    private FrameLayout downloadLayout;

    private View facebookShare;
    private View whatsappShare;
    private View youtubeShare;
    private View instagramShare;
    private View moreShare;

    private ShareLoadingView facebookLoading;
    private ShareLoadingView whatsappLoading;
    private ShareLoadingView youtubeLoading;
    private ShareLoadingView instagramLoading;
    private ShareLoadingView moreLoading;

    private ImageView backButton;
    private ImageView favoriteIcon;
    private LinearLayout favoriteLayout;
    private LottieAnimationView favoriteAnim;
    private ImageView proIcon;
    private LinearLayout containerLayout;
    private ImageView saveIcon;
    private ProgressBar loadingProgress;
    private LinearLayout detailLayout;
    private TextView adLockTip;
    private ViewPager viewPager;
    private GifyouIndicateView indicateView;
    private View indicateShadow;
    private TextView shareTitle;

    private TextView memberOnlyTip;
    /**
     * Absolute path of the "gif_collect" folder under the storage root. The favorite action
     * empties it and then copies in the GIF being favorited.
     */
    private String gifCollectDir;
    /**
     * This screen's own copy of the list. It outlives GifyouStore, which initData clears after
     * copying, and it is saved and restored as "giflist".
     */
    public ArrayList<Gifyou> gifyouList = new ArrayList<>();
    /**
     * MP4 paths produced for video sharing. onDestroy deletes each non-empty entry.
     */
    private ArrayList<String> savedTempFiles = new ArrayList<>();
    /**
     * Built lazily by showShareGuide and reused on later calls. onBackPressed checks whether it is
     * showing.
     */
    private PopupWindow sharePopup = null;
    /**
     * The share button spinner that is active. It is switched off on resume, on destroy, and
     * before another spinner is started.
     */
    private ShareLoadingView currentLoadingView = null;
    /**
     * One page per gifyouList entry. Because getItemPosition returns POSITION_NONE, every
     * notifyDataSetChanged destroys and re-instantiates all live pages, and that rebuild is how
     * the pages re-render after a face change.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Stopping the page's loading animation before the view is removed keeps it from
            // running on a detached view.
            if (object instanceof View) {
                LoadingAnimView loadingAnimView = ((View) object).findViewById(R.id.loading_gifyou_detail);
                if (loadingAnimView != null) {
                    loadingAnimView.stopAnimation();
                }
            }
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // An empty list yields zero pages, and the index guards elsewhere then return null or
            // an empty uid.
            return gifyouList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            Gifyou currentGifyou = gifyouList.get(position);

            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_gifyou_detail, container, false);

            GifImageView gifView = itemView.findViewById(R.id.giv_item_gifyou_detail);

            LoadingAnimView loadingAnimView = itemView.findViewById(R.id.loading_gifyou_detail);
            // Tags the loader with its page, for example "detail_3" for position 3.
            loadingAnimView.setTag("detail_" + position);

            // The callback ties this page's GifImageView and loader to its Gifyou, so the loaded
            // GIF lands on the correct page.
            GifyouListAdapter.GifLoadCallback callback = new GifyouListAdapter.GifLoadCallback(GifyouDetailActivity.this, gifView, loadingAnimView);
            callback.setCurrentGifyou(currentGifyou);

            // Starts loading or generating the page's GIF through the shared FaceGifManager
            // singleton, with the callback set up above.
            FaceGifManager.getInstance().openGifyou(GifyouDetailActivity.this, callback);
            FaceGifManager.getInstance().openGifyou(GifyouDetailActivity.this, callback);

            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells ViewPager that no existing page is still valid, so all pages are
            // recreated after a data change.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    };

    /**
     * Only page selection matters here. Scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The field must be set before the refreshes below, because they read the current uid
            // from it.
            currentPosition = position;
            String currentUid = getCurrentUid();
            refreshFavoriteIcon(currentUid);
            refreshAdLockUi();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Registering here, before initData, means the isRegistered guard in initData finds the
        // activity already registered and skips a second register call.
        EventBus.getDefault().register(this);
        setStatusBarStyle(Color.WHITE);
        setContentView(R.layout.activity_gifyou_detail);
        // A null bundle means a fresh launch that reads GifyouStore. A non-null bundle restores
        // from the keys written in onSaveInstanceState.
        initData(saveInstanceState);
        initViews3();
        bindListeners();
        Logger.log("GifyouDetailActivity oncreate saveInstanceState = " + saveInstanceState);
    }

    private void initViews3() {

        viewPager = findViewById(R.id.vp_gifyou_detail);

        containerLayout = findViewById(R.id.ll_gifyou_detail_container);

        detailContainer = findViewById(R.id.fl_gifyou_detail_container);

        detailLayout = findViewById(R.id.ll_gif_you_detail);
        backButton = findViewById(R.id.iv_gifyou_back);
        downloadLayout = findViewById(R.id.fl_gifyou_download);
        loadingProgress = findViewById(R.id.pb_gif_loading);
        saveIcon = findViewById(R.id.iv_gif_save);
        proIcon = findViewById(R.id.iv_pro);
        facebookShare = findViewById(R.id.ll_share_facebook);
        whatsappShare = findViewById(R.id.ll_share_whatsapp);
        youtubeShare = findViewById(R.id.ll_share_youtube);
        instagramShare = findViewById(R.id.ll_share_instagram);
        moreShare = findViewById(R.id.ll_share_more);

        facebookLoading = findViewById(R.id.loading_facebook);
        youtubeLoading = findViewById(R.id.loading_youtube);
        instagramLoading = findViewById(R.id.loading_instagram);
        whatsappLoading = findViewById(R.id.loading_whatsapp);
        moreLoading = findViewById(R.id.loading_more);

        indicateView = findViewById(R.id.view_gifyou_detail_indicate);
        shareTitle = findViewById(R.id.tv_gifyou_detail_share_title);
        favoriteLayout = findViewById(R.id.ll_gifyou_detail_favorite);
        favoriteIcon = findViewById(R.id.iv_gifyou_detail_favorite);
        favoriteAnim = findViewById(R.id.anim_view_favorite);
        indicateShadow = findViewById(R.id.indicate_shadow);
        indicateView.setAttachShadowView(indicateShadow);
        // 看广告的lock图标
        adLockTip = findViewById(R.id.tv_adlock);

        memberOnlyTip = findViewById(R.id.member_only_tip);
        String gifId = getString(R.string.member_gif_id_self);
        String memberOnlyText = "— BLOOM PRO " + gifId + " —";
        memberOnlyTip.setText(memberOnlyText);

        // The listener is attached before setCurrentItem, so a jump to a non-zero index reports
        // onPageSelected through it.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // ViewPager sends onPageSelected only when the index changes, so selecting index 0 on a
        // new pager fires nothing. The manual call below covers that case so the favorite icon and
        // ad UI are still set.
        viewPager.setCurrentItem(currentPosition);

        if (currentPosition == 0) {
            pageChangeListener.onPageSelected(0);
        }

        // Loads the stored faces into the face strip and rebuilds its adapters.
        indicateView.setFaces(indicateView.loadFaces());
        indicateView.refreshAdapters();

        // The preference defaults to true, so the share guide appears on the first visit.
        // Dismissing the popup writes false, which stops it from showing on later visits.
        if (PrefsManager.getInstance().getBoolean("key_tips_share_fun", true)) {
            // Delayed by 1000 ms. The lambda checks that the activity is still alive before it
            // shows the popup.
            detailContainer.postDelayed(() -> {
                if (MediaUtils.isActivityGone(this)) {
                    return;
                }
                showShareGuide();
            }, 1000);
        }
    }

    /**
     * Adds the current GIF's uid as a key in AdManager, which the reward-ad flow calls after a
     * rewarded video. Nothing is added when the position is out of range.
     */
    private void unlockCurrentGif() {
        Gifyou gifyou = getCurrentGifyou();
        if (gifyou != null) {
            AdManager.getInstance().addKey(gifyou.uid);
        }
    }

    /**
     * Returns null rather than throwing when the index is not below the list size, for example
     * when the list is empty.
     */
    private Gifyou getCurrentGifyou() {
        if (gifyouList.size() <= currentPosition) {
            return null;
        }
        return gifyouList.get(currentPosition);
    }

    /**
     * Fills gifyouList, currentPosition and currentFace from either GifyouStore or the saved
     * bundle. It then empties the store and resolves the favorite copy directory.
     */
    private void initData(Bundle saveInstanceState) {

        gifyouList.clear();
        if (saveInstanceState == null) {
            // 第一次进入gif详情 只有列表位置的时候
            for (int i = 0; i < GifyouStore.gifyous.size(); i++) {
                // Each item goes through BeanCopier, so the screen holds its own Gifyou objects
                // and does not keep the store's.
                Gifyou gifyou = BeanCopier.copy(GifyouStore.gifyous.get(i), Gifyou.class);
                gifyouList.add(gifyou);
            }
            currentPosition = GifyouStore.currentIndex;
            GifyouFace gifyouFace = BeanCopier.copy(GifyouStore.currentFace, GifyouFace.class);
            currentFace = gifyouFace;
        } else {
            // This logs the field's value before the restore on the following lines has set it.
            Logger.log("initializeData mCurPos = " + currentPosition);

            // If the bundle has no face object of the right type, the code copies it from
            // GifyouStore.currentFace instead.
            Serializable serializable = saveInstanceState.getSerializable("mCurFace");
            if (serializable instanceof GifyouFace) {
                currentFace = (GifyouFace) serializable;
            } else {
                GifyouFace gifyouFace = BeanCopier.copy(GifyouStore.currentFace, GifyouFace.class);
                currentFace = gifyouFace;
            }
            // getInt returns 0 when the key is missing, so a bundle without a position opens at
            // the first page.
            currentPosition = saveInstanceState.getInt("currentPosition");

            // The saved list replaces the contents. Only when the list is absent does the code
            // rebuild it from GifyouStore.
            Serializable gifList = saveInstanceState.getSerializable("giflist");
            if (gifList != null) {
                gifyouList.clear();
                gifyouList.addAll((ArrayList<Gifyou>) gifList);
            } else {
                for (int i = 0; i < GifyouStore.gifyous.size(); i++) {
                    Gifyou gifyou = BeanCopier.copy(GifyouStore.gifyous.get(i), Gifyou.class);
                    gifyouList.add(gifyou);
                }
            }
            Logger.log("initializeData mGifyouList = " + gifyouList + " mCurPos = " + currentPosition);
        }
        // 清理全局引用
        GifyouStore.gifyous.clear();
        // Both store fields are emptied on every path through this method. A later recreation
        // therefore depends on the bundle, not on the store.
        GifyouStore.currentFace = null;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // For example, with a storage root of /x the field becomes /x/gif_collect.
        File file = new File(StorageUtils.getRootDir(), "gif_collect");
        gifCollectDir = file.getAbsolutePath();
    }

    /**
     * Wires the back, save, share, lock, favorite and face-strip controls, then sets the favorite
     * icon for the first item.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.fl_gifyou_download_click).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // isMember returns false, so the member branch that opens the payment screen is
                // not taken. The save flow continues to the analytics event and the path check.
                if (isMember()) {
                    AnalyticsLogger.getInstance().logEvent("sub_click_gif");
                    ActivityNavigator.startMemberPay(GifyouDetailActivity.this, 6);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("gifUid", getCurrentUid());
                AnalyticsLogger.getInstance().sendEvent("click_gif_save_btn", bundle);
                String currentGifPath = getCurrentGifPath();
                // Both an empty path and a missing file stop the save flow with the same
                // conversion-failure toast.
                if (TextUtils.isEmpty(currentGifPath)) {
                    ToastUtils.show(getResources().getString(R.string.emoji_gif_convert_fail));
                    return;
                }
                File gifFile = new File(currentGifPath);
                if (!gifFile.exists()) {
                    ToastUtils.show(getResources().getString(R.string.emoji_gif_convert_fail));
                    return;
                }
                // Produces the preview GIF from the rendered result. The callback's path is then
                // copied to a new gallery path.
                FaceGifManager.getInstance().generatePreviewGif(currentGifPath, new FaceGifManager.GenerateCallback() {
                    @Override
                    public void onGenerated(boolean success, String gifPath) {
                        // The copy runs on a background task. onSuccess then checks the
                        // destination file before telling the media scanner about it and showing
                        // the saved message.
                        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<File>() {
                            @Override
                            public File doInBackground() {
                                String gifPath1 = FileUtils.getGifPath();
                                FileHelper.copy(gifPath, gifPath1);
                                return new File(gifPath1);
                            }

                            @Override
                            public void onSuccess(File result) {
                                if (result.exists()) {
                                    MediaScanner.scanFile(result);
                                    ConfirmDialog.showToastCenter(GifyouDetailActivity.this, getString(R.string.preview_video_already_save));
                                } else {
                                    ToastUtils.show(getResources().getString(R.string.emoji_gif_convert_fail));
                                }
                            }
                        });

                    }
                });

            }

        });

        facebookShare.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                shareToApp("com.facebook.katana");
            }
        });

        whatsappShare.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                shareToApp("com.whatsapp");
            }
        });

        youtubeShare.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                saveAndShareVideo("com.google.android.youtube");
            }
        });

        instagramShare.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                saveAndShareVideo("com.instagram.android");
            }
        });

        moreShare.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {

                // The catch-all share sets its own spinner here, because shareToApp, unlike
                // saveAndShareVideo, does not call selectShareLoading.
                currentLoadingView = moreLoading;
                currentLoadingView.setLoading(true);
                shareToApp("");
            }
        });
        adLockTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGifPage();
            }
        });

        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. 获取当前id
                String currentUid = getCurrentUid();
                // An empty uid means there is no current item, so the tap does nothing.
                if (TextUtils.isEmpty(currentUid)) {
                    return;
                }
                // 2. 判断是否已收藏
                boolean favorite = GifyouRepository.getInstance().isFavorite(currentUid);
                if (!favorite) {
                    //添加

                    // 3. 根据当前id 获取生成的路径
                    String resultGifPath = FaceGifManager.getResultGifPath(currentUid);

                    // 4. 检验文件是否存在  判空
                    if (TextUtils.isEmpty(resultGifPath)) {
                        return;
                    }
                    // Favoriting needs a non-empty rendered GIF on disk. If it is missing or has
                    // zero bytes, the tap returns without any message.
                    File genGif = new File(resultGifPath);
                    if (!genGif.exists() || genGif.length() == 0) {
                        return;
                    }

                    // 5. Copy到缓存dir
                    FileHelper.clearDir(gifCollectDir);
                    // gifCollectDir was just emptied, so after the copy it holds only this one
                    // GIF, named like the source.
                    File copyFile = new File(gifCollectDir, genGif.getName());
                    boolean isCopySuccess = FileHelper.copyFile(genGif, copyFile);

                    if (!isCopySuccess || !copyFile.exists() || copyFile.length() == 0) {
                        ToastUtils.show("copy file failure ...");
                        return;
                    }
                    // 6. 封装GifyouBean 存入数据库
                    Gifyou currentGifyou = gifyouList.get(currentPosition);
                    // The item is saved to the database before its uid enters the in-memory
                    // favorite set. refreshFavoriteIcon reads that set.
                    GifyouDbManager.getInstance().save(currentGifyou);

                    // 7. 缓存数据List
                    GifyouRepository.getInstance().addFavorite(currentGifyou.uid);

                    // 8. 刷新ui
                    favoriteIcon.setImageResource(R.drawable.ic_detail_collect_on);

                    // true plays the Lottie favorite animation, which hides itself when it
                    // finishes.
                    updateFavoriteState(true);
                    Bundle bundle = new Bundle();
                    bundle.putString("gifUid", currentGifyou.uid);
                    AnalyticsLogger.getInstance().sendEvent("click_gif_favorite_btn", bundle);
                } else {
                    //删除（通过当前 uid）

                    // 1. 数据库 删除当前uid数据
                    GifyouDbManager.getInstance().deleteByUid(currentUid);
                    // 2. 缓存 删除当前uid
                    GifyouRepository.getInstance().removeFavorite(currentUid);
                    // 3. 刷新ui
                    favoriteIcon.setImageResource(R.drawable.ic_detail_collect_off);

                    // Removing a favorite hides the animation view and plays nothing.
                    updateFavoriteState(false);
                }
            }
        });
        // The face strip starts collapsed.
        indicateView.applyExpandedState(false);

        indicateView.setObserver(new GifyouIndicateView.OnIndicateListener() {
            @Override
            public void onContainerTouched() {
                AnalyticsLogger.getInstance().logEvent("click_gif_detail_gallery_btn");
                ActivityNavigator.startGallery(GifyouDetailActivity.this, 1, 144);
            }

            @Override
            public void onFaceSelected(long gifFaceKey, String gifFaceName) {
                // 停止所有异步GIF加载/生成
                GifDownloader.getInstance().clearCallbacks();
                // Pending downloads and generations are dropped before the face key changes, so
                // results for the old face do not fill the rebuilt pages.
                FaceGifManager.getInstance().clearPending();

                AnalyticsLogger.getInstance().logEvent("click_detail_replace_avatar");
                FaceGifManager.getInstance().setCurrentFaceKey(gifFaceKey);
                // Clearing the generated GIFs and then calling notifyDataSetChanged recreates
                // every page, and each new page generates again with the new face key.
                FileHelper.clearDir(FaceGifManager.getResultDir());
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public ViewGroup getPromptParent() {
                return containerLayout;
            }

            @Override
            public void onFaceDeleted(int lastPosition, int currentPosition, GifyouFace gifyouFace, String gifFacePath) {
                //保存至数据库
                NoxCleanerDbManager.getInstance().getGifyouFaceDao().insertOrReplace(gifyouFace);
                // The record is written with insertOrReplace whatever the positions. The pages
                // change only when the removed face was the selected one. If no next face exists,
                // the method returns and the pages and result directory stay as they are.
                if (lastPosition == currentPosition) {
                    GifyouFace nextGifyouFace = indicateView.getNextGifyouFace();
                    if (nextGifyouFace != null) {
                        FaceGifManager.getInstance().setCurrentFaceKey(nextGifyouFace.addTime);
                    } else {
                        return;
                    }
                    FileHelper.clearDir(FaceGifManager.getResultDir());
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });
        String currentUid = getCurrentUid();
        refreshFavoriteIcon(currentUid);
    }

    /**
     * Resolves the rendered GIF path for the current uid. It returns null when the position is out
     * of range.
     */
    private String getCurrentGifPath() {
        if (gifyouList.size() <= currentPosition) {
            return null;
        }
        Gifyou gifyou = gifyouList.get(currentPosition);
        String resultGifPath = FaceGifManager.getResultGifPath(gifyou.uid);
        return resultGifPath;
    }

    /**
     * Returns an empty string, not null, when out of range. Callers treat that with
     * TextUtils.isEmpty as "no current item".
     */
    private String getCurrentUid() {
        if (gifyouList.size() <= currentPosition) {
            return "";
        }
        Gifyou currentGifyou = gifyouList.get(currentPosition);
        return currentGifyou.uid;
    }

    /**
     * Bundle of type "gifyou" and the current uid. It is sent with the reward-ad launch and the
     * reward-show analytics.
     */
    private Bundle buildShareBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "gifyou");
        bundle.putString("gifId", getCurrentUid());
        return bundle;
    }

    /**
     * An empty package name skips the install check and shares through the general path. A named
     * package that is not installed shows an install prompt instead.
     */
    private void shareToApp(String packageName) {
        if (!TextUtils.isEmpty(packageName) && !AppUtils.isAppInstalled(packageName)) {
            ShareUtils.showInstallTip(this, packageName);
        } else {
            // Gif分享
            String currentGifPath = getCurrentGifPath();
            // The GIF path is not checked here. startShareIntent returns early if the generated
            // path or the uid is empty.
            FaceGifManager.getInstance().generatePreviewGif(currentGifPath, new FaceGifManager.GenerateCallback() {
                @Override
                public void onGenerated(boolean success, String path) {
                    // The uid is read when the callback runs, so it reflects the page shown at
                    // that moment.
                    startShareIntent(path, getCurrentUid(), packageName);
                }
            });
        }
    }

    // 转成视频后再分享
    private void saveAndShareVideo(String packageName) {
        // Shares a video for targets that take video. The GIF is turned into an MP4 and shared
        // with a video MIME type.
        if (!TextUtils.isEmpty(packageName) && !AppUtils.isAppInstalled(packageName)) {
            ShareUtils.showInstallTip(this, packageName);
        } else {
            String path = getCurrentGifPath();
            String currentUid = getCurrentUid();
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(currentUid)) {
                return;
            }
            // Turns off any running spinner and starts the one for this package before the slow
            // conversion begins.
            selectShareLoading(packageName);
            String videoPath = FileUtils.getMp4Path();
            loadingProgress.setVisibility(View.VISIBLE);
            saveIcon.setVisibility(View.GONE);
            // The uid captured before this async chain is passed to the share. A swipe during
            // conversion therefore does not change which item is reported.
            FaceGifManager.getInstance().generatePreviewGif(path, (success, gifPath) -> {
                getCurrentUid();
                // The output path comes from FileUtils.getMp4Path before conversion starts. The
                // completion checks that the activity is still alive before touching any view.
                AvGifMaker.gifToVideo(gifPath, videoPath, null, result -> {
                    if (MediaUtils.isActivityGone(this)) {
                        return;
                    }
                    loadingProgress.setVisibility(View.GONE);
                    saveIcon.setVisibility(View.VISIBLE);
                    // The path is recorded even when conversion fails, so onDestroy removes
                    // partial output.
                    savedTempFiles.add(videoPath);

                    if (result && new File(videoPath).exists()) {
                        startShareIntent(videoPath, currentUid, packageName);
                    } else {
                        ToastUtils.show(getResources().getString(R.string.save_video_error));
                    }

                });
            });
        }
    }

    /**
     * Only one share spinner is active at a time. The old one is stopped before the matching view
     * is chosen.
     */
    private void selectShareLoading(String packageName) {

        if (currentLoadingView != null && currentLoadingView.isLoading()) {
            currentLoadingView.setLoading(false);
        }
        switch (packageName) {
            case "com.facebook.katana":
                currentLoadingView = facebookLoading;
                break;
            case "com.google.android.youtube":
                currentLoadingView = youtubeLoading;
                break;
            case "com.instagram.android":
                currentLoadingView = instagramLoading;
                break;
            case "com.whatsapp":
                currentLoadingView = whatsappLoading;
                break;
        }
        if (currentLoadingView != null) {
            currentLoadingView.setLoading(true);
        }
    }

    /**
     * Common last step for GIF and video shares. It checks its inputs, logs an analytics event for
     * the target, and hands a content Uri to ShareUtils.
     */
    private void startShareIntent(String videoPath, String currentId, String packageName) {
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(currentId)) {
            return;
        }

        // isMember returns false, so the payment redirect is not taken and the share goes ahead.
        if (isMember()) {
            AnalyticsLogger.getInstance().logEvent("sub_click_gif_share");
            ActivityNavigator.startMemberPay(this, 6);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("gifUid", currentId);
        String actionId = "";
        // Any package not listed here, including the empty one from the catch-all button, is
        // logged as "click_gif_share_more".
        switch (packageName) {
            case "com.facebook.katana":
                actionId = "click_gif_share_facebook";
                break;
            case "com.google.android.youtube":
                actionId = "click_gif_share_youtube";
                break;
            case "com.instagram.android":
                actionId = "click_gif_share_ins";
                break;
            case "com.whatsapp":
                actionId = "click_gif_share_whatsApp";
                break;
            default:
                actionId = "click_gif_share_more";
        }
        AnalyticsLogger.getInstance().sendEvent(actionId, bundle);

        File file = new File(videoPath);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(GifyouDetailActivity.this, getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);

        // YouTube 和 Instagram 分享的是视频
        String mimeType = packageName.equals("com.google.android.youtube") || packageName.equals("com.instagram.android")
                ? "video/*" : "image/gif";
        ShareUtils.shareToApp(GifyouDetailActivity.this, uri, packageName, mimeType);
    }

    /**
     * Opens the reward-ad screen for the current item when an item exists. After the reward,
     * onRewardedVideoRewarded unlocks it.
     */
    private void openGifPage() {
        String currentUid = getCurrentUid();
        if (TextUtils.isEmpty(currentUid)) {
            return;
        }
        ActivityNavigator.startRewardAd(this, buildShareBundle());
    }

    /**
     * Shows a popup that duplicates the share row below the pager. Each popup button forwards a
     * click to the matching main button and then dismisses the popup.
     */
    private void showShareGuide() {
        if (MediaUtils.isActivityGone(this)) {
            return;
        }
        // The popup and its listeners are built once. Later calls only show it again.
        if (sharePopup == null) {

            View compoundView = View.inflate(this, R.layout.poupwindow_gif_share, null);

            // Sets the window alpha to 0.4 with FLAG_DIM_BEHIND while the popup is up. The dismiss
            // listener puts the alpha back to 1.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 0.4f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(layoutParams);

            // 126 dp becomes pixels using the display density, for example 252 px at density 2.0.
            // That value is the popup height.
            int i = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 126,
                    getResources().getDisplayMetrics()));
            sharePopup = new PopupWindow(compoundView, ViewGroup.LayoutParams.MATCH_PARENT,
                    i);

            sharePopup.setContentView(compoundView);

            sharePopup.setOutsideTouchable(true);
            sharePopup.setTouchable(true);

            sharePopup.update();
            View llFacebook = compoundView.findViewById(R.id.ll_share_facebook);
            View llWhatsApp = compoundView.findViewById(R.id.ll_share_whatsapp);
            View llYoutube = compoundView.findViewById(R.id.ll_share_youtube);
            View llInstagram = compoundView.findViewById(R.id.ll_share_instagram);
            View llMore = compoundView.findViewById(R.id.ll_share_more);

            // performClick runs the main button's listener, so install checks, spinners and
            // analytics behave as if the main button were tapped.
            llFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("llFacebook powp click");
                    facebookShare.performClick();
                    sharePopup.dismiss();
                }
            });

            llWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    whatsappShare.performClick();
                    sharePopup.dismiss();
                }
            });

            llYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    youtubeShare.performClick();
                    sharePopup.dismiss();
                }
            });

            llInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    instagramShare.performClick();
                    sharePopup.dismiss();
                }
            });

            llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    moreShare.performClick();
                    sharePopup.dismiss();
                }
            });
            // Any dismissal, whether by a button, an outside touch or the back key, restores the
            // alpha and writes false to the share-guide preference.
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(lp);
                    PrefsManager.getInstance().putBoolean("key_tips_share_fun", false);
                }
            });
        }
        Logger.log("flDownload.getWidth() = " + downloadLayout.getWidth() + " flDownload.getHeight()  = " + downloadLayout.getHeight());
        // Anchored below the pager with a 15 dp vertical offset.
        sharePopup.showAsDropDown(viewPager, 0, (int) DensityUtils.dpToPx(15f), Gravity.BOTTOM);
    }

    /**
     * 刷新广告UI
     */
    private void refreshAdLockUi() {
        // The member branch shows the pro badge and asks for the reward-ad check, whose answer
        // arrives in onCheckShowUIResult. With isMember returning false, only the second branch
        // runs.
        if (isMember()) {
            saveIcon.setVisibility(View.GONE);
            proIcon.setVisibility(View.VISIBLE);
            memberOnlyTip.setVisibility(View.VISIBLE);
            MainProcessHelper.getInstance().notifyAdWithId(RewardCheckShowUIBean.TYPE_GIF);
        } else {
            saveIcon.setVisibility(View.VISIBLE);
            proIcon.setVisibility(View.GONE);
            adLockTip.setVisibility(View.GONE);
            memberOnlyTip.setVisibility(View.GONE);
        }
    }

    /**
     * An empty uid returns early, so the icon stays as it was.
     */
    private void refreshFavoriteIcon(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        boolean favorite = GifyouRepository.getInstance().isFavorite(uid);
        if (!favorite) {
            favoriteIcon.setImageResource(R.drawable.ic_detail_collect_off);
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_detail_collect_on);
        }
    }

    /**
     * Gate used by the save, share, ad-lock and event handlers. It returns false.
     */
    private boolean isMember() {
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 144 comes from the gallery launch in the face strip's container-touch
        // callback.
        switch (requestCode) {
            case 134:
                if (BillingManager.getInstance(this).isBillingAvailable()) {
                    refreshAdLockUi();
                }
                break;
            // A successful face pick clears the generated GIFs, rebuilds the pages, and reloads
            // the face strip.
            case 144:// gif详情 改头像回调
                if (resultCode == RESULT_OK) {
                    Bundle bundle = new Bundle();
                    bundle.putString("page", "gif_detail");
                    AnalyticsLogger.getInstance().sendEvent("click_gif_item_gallery_success", bundle);
                    FileHelper.clearDir(FaceGifManager.getResultDir());
                    pagerAdapter.notifyDataSetChanged();
                    //刷新gif头像界面数据和适配器
                    if (indicateView != null) {
                        indicateView.setFaces(indicateView.loadFaces());
                        indicateView.refreshAdapters();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the share-guide popup is showing, back only dismisses it. Otherwise the activity
        // finishes with the custom exit animation.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
        }

    }

    /**
     * @param rewardCheckShowUIBean 广告要展示 可能有可能没有，没有时隐藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckShowUIResult(RewardCheckShowUIBean rewardCheckShowUIBean) {

        Logger.log("收到展示广告UI的通知 rewardCheckShowUIBean.isHasAd() = " + rewardCheckShowUIBean.isHasAd());
        // Only a GIF-type answer with an ad available can show the lock tip. Every other answer
        // hides it.
        if (rewardCheckShowUIBean.isHasAd()
                && rewardCheckShowUIBean.getType() == RewardCheckShowUIBean.TYPE_GIF) {
            // The reward-show count is logged only when the tip was not already visible, so
            // repeated answers do not inflate it.
            if (adLockTip.getVisibility() != View.VISIBLE) {
                AnalyticsLogger.getInstance().logAdRewardShowCount(buildShareBundle());
            }
            // Because isMember returns false, this sets the tip to GONE even when an ad is
            // available.
            if (isMember()) {
                adLockTip.setVisibility(View.VISIBLE);
            } else {
                adLockTip.setVisibility(View.GONE);
            }
        } else {
            adLockTip.setVisibility(View.GONE);
        }
    }

    /**
     * Cleans up listeners, the face strip handler, the EventBus registration, the spinner and the
     * temporary videos.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (indicateView != null) {
            indicateView.releaseHandler();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Posted after unregistering, so this activity does not receive its own destroy event.
        EventBus.getDefault().post(new GifyouDetailActivityEvent());
        if (currentLoadingView != null && currentLoadingView.isLoading()) {
            currentLoadingView.setLoading(false);
        }
        // Removes each converted MP4 recorded in savedTempFiles during this session.
        for (String tempFilePath : savedTempFiles) {
            if (!TextUtils.isEmpty(tempFilePath)) {
                FileHelper.deleteDir(tempFilePath);
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 接收到头像更改消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(RefreshAvatar refreshAvatar) {
        // Handles a face change made elsewhere in the same way as the 144 result: it clears the
        // results, rebuilds the pages and reloads the strip.
        FileHelper.clearDir(FaceGifManager.getResultDir());
        pagerAdapter.notifyDataSetChanged();

        //刷新gif头像界面数据和适配器
        if (indicateView != null) {
            indicateView.setFaces(indicateView.loadFaces());
            indicateView.refreshAdapters();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a share target or another screen stops any spinner left running.
        if (currentLoadingView != null && currentLoadingView.isLoading()) {
            currentLoadingView.setLoading(false);
        }
    }

    /**
     * 看完广告 通知，更改解锁界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardedVideoRewarded(RewardVideoBean rewardVideoBean) {

        Logger.log("看完广告了 可以去下载了 更新UI");
        // Adds the current uid's key in AdManager, then refreshes the ad-lock UI.
        unlockCurrentGif();
        refreshAdLockUi();
        getCurrentUid();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        //保存当前实例数据
        outState.putInt("currentPosition", currentPosition);
        // The keys must match the ones initData reads back: "currentPosition", "giflist" and
        // "mCurFace".
        outState.putSerializable("giflist", gifyouList);
        outState.putSerializable("mCurFace", currentFace);
        Logger.log("onSaveInstanceState mGifyouList = " + gifyouList);
        super.onSaveInstanceState(outState);
    }

    protected void updateFavoriteState(boolean showAnim) {
        // The listeners are cleared first, so each call leaves exactly one listener attached.
        favoriteAnim.removeAllAnimatorListeners();
        favoriteAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the animation ends, the listener hides the view, so the heart plays once
                // and then disappears.
                if (favoriteAnim.getVisibility() != View.GONE) {
                    favoriteAnim.setVisibility(View.GONE);
                }
            }
        });
        // true makes the view visible and starts playback. false hides the view immediately.
        if (showAnim) {
            if (favoriteAnim.getVisibility() != View.VISIBLE) {
                favoriteAnim.setVisibility(View.VISIBLE);
            }
            favoriteAnim.playAnimation();
        } else {
            if (favoriteAnim.getVisibility() != View.GONE) {
                favoriteAnim.setVisibility(View.GONE);
            }
        }
    }
}
