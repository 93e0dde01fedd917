/*
 * Drives the GIF screen. Once storage permission is granted, it loads or seeds the face list on a
 * background task, wires the face strip (indicateView) and a ViewPager of tabs built from
 * repository titles, and shows two one-time guide bubbles over flContainer. The current face key
 * lives in FaceGifManager and is mirrored in currentFaceTime; each change of face goes through
 * refreshFaces, which clears generated results and makes the visible page reload for the new key.
 * Touches anywhere in flContainer dismiss a shown bubble and record that in PrefsManager so it
 * does not come back. Gallery results and EventBus RefreshAvatar events both reload the faces from
 * the database.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.butterflies.shopping.util.ActionDialogs;
import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.DensityUtil;
import com.butterflies.shopping.util.FileUtils;
import com.butterflies.shopping.util.PermissionHelper;
import com.google.android.material.tabs.TabLayout;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.common.bean.GifyouFace;
import com.belbenia.old.white.happy.common.bean.GifyouResponse;
import com.belbenia.old.white.happy.common.bean.RefreshAvatar;
import com.belbenia.old.white.happy.common.bean.event.GifyouFragmentEvent;
import com.belbenia.old.white.happy.common.utils.ActivityNavigator;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.common.widget.BottomArrowTextView;
import com.belbenia.old.white.happy.common.widget.guide.GuideHelper;
import com.belbenia.old.white.happy.common.widget.guide.anchor.OffsetAnchor;
import com.belbenia.old.white.happy.common.widget.guide.anchor.PercentAnchor;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.db.GifyouDbManager;
import com.belbenia.old.white.happy.module.capture2.fragment.BaseFragment;
import com.belbenia.old.white.happy.module.gallery.GalleryWindowUtils;
import com.belbenia.old.white.happy.module.gifyou.adapter.GifyouFragmentAdapter;
import com.belbenia.old.white.happy.module.gifyou.widget.DispatchFrameLayout;
import com.belbenia.old.white.happy.module.gifyou.widget.GifyouIndicateView;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.PermissionUtils;
import com.belbenia.old.white.happy.module.utils.RegionUtils;
import com.sweet.foryou.camera.R;

import app.facetracking.FaceAssetCopier;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GifyouFramgment extends BaseFragment {

    @BindView(R.id.fl_container)
    DispatchFrameLayout2 flContainer;
    @BindView(R.id.fl_indicate_container)
    DispatchFrameLayout flIndicateContainer;
    @BindView(R.id.ll_gifyou_list_container)
    LinearLayout llGifyouListContainer;
    @BindView(R.id.rv_gifyou_indicate)
    RecyclerView rvGifyouIndicate;
    @BindView(R.id.rv_gifyou_content)
    RecyclerView rvGifyouContent;
    @BindView(R.id.iv_gifyou_arrow)
    ImageView ivGifyouArrow;
    @BindView(R.id.iv_gif_back)
    ImageView ivGifBack;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_gif_title)
    TextView tvGifTitle;
    @BindView(R.id.indicate_shadow_view)
    View indicateShadowView;
    @BindView(R.id.indicate_view)
    GifyouIndicateView indicateView;

    @BindView(R.id.iv_gifyou_gallery)
    AppCompatImageView ivGifyouGallery;
    private GifyouFragmentAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Index of the shown tab. It is set by the page listener and by initViews, and read by
     * scrollCurrentToTop to find that page's view.
     */
    private int selectedTab;
    /**
     * Filled in initViews and handed to the adapter. onResume skips its work while the list is
     * empty, that is, before initViews has run.
     */
    private List<GifyouResponse.GifyouTitleResponse> titles = new ArrayList<>();
    /**
     * One GuideHelper shared by both guide bubbles, created lazily by whichever prompt shows
     * first.
     */
    private GuideHelper tipPopup;
    private Activity activity;
    //是否显示了生成gif任务引导
    private boolean generatePromptShown = false;

    /**
     * True while the replace-avatar bubble is on screen; the touch listener clears it.
     */
    private boolean replacePromptShown = false;
    /**
     * The face key this fragment last applied. onResume compares it with FaceGifManager's key to
     * notice a change made while the fragment was not resumed.
     */
    private long currentFaceTime = 0;


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps selectedTab in step with the pager so tab styling follows swipes as well as
            // tab taps.
            selectedTab = position;
            updateTabs(selectedTab);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Maps the device region to a resource variant: 1 for the Spanish check, 2 for the Korean
     * check, 0 otherwise. The Spanish check runs first, so it wins if both would pass.
     */
    private int getRegionType() {
        if (RegionUtils.isSpanishRegion(MainApplication.getInstance())) {
            return 1;
        } else if (RegionUtils.isKoreaRegion(MainApplication.getInstance())) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Replaces the whole face table with two default faces. For each face, three region-specific
     * drawables are decoded, written to files whose paths derive from its addTime, and recycled,
     * and then the row is inserted. addTime is now+1 for the first face and now+2 for the second,
     * so the two keys differ even within one millisecond. Synchronized on the fragment so
     * overlapping background runs cannot interleave the delete and the inserts.
     */
    private synchronized void createDefaultFaces() {
        NoxCleanerDbManager.getInstance().getGifyouFaceDao().deleteAll();
        //存入数据库
        GifyouFace boy = new GifyouFace();
        boy.isDefault = true;
        boy.setAddTime(System.currentTimeMillis() + 1);
        //本地化改动人脸配置和张嘴坐标
        int region = getRegionType();
        int faceRes;
        int mouthRes;
        int defaultGiftRes;
        // Base mouth position; each switch branch below sets it again for its region.
        boy.setMouthLeft(113.6776f);
        boy.setMouthTop(636.8f);
        switch (region) {
            case 1:
                faceRes = R.drawable.woman_es_face;
                mouthRes = R.drawable.woman_es_mouth;
                defaultGiftRes = R.drawable.woman_es_outside;
                boy.setMouthLeft(80.81732f);
                boy.setMouthTop(335.3f);
                break;
            case 2:
                faceRes = R.drawable.woman_kr_face;
                mouthRes = R.drawable.woman_kr_mouth;
                defaultGiftRes = R.drawable.woman_kr_outside;
                boy.setMouthLeft(161.54651f);
                boy.setMouthTop(540.0f);
                break;
            default:
                faceRes = R.drawable.woman_face;
                mouthRes = R.drawable.woman_mouth;
                defaultGiftRes = R.drawable.woman_outside;
                boy.setMouthLeft(113.6776f);
                boy.setMouthTop(636.8f);
                break;
        }

        // The outside, face and mouth paths are all derived from addTime, the same value later
        // used as this face's key.
        int defaultGiftRes1 = defaultGiftRes;
        Bitmap temp = BitmapFactory.decodeResource(getResources(), defaultGiftRes1);
        FileSizeUtils.saveBitmap(temp, FaceGifManager.getOutsidePath(boy.addTime));
        // Recycling right after saving frees the decoded pixels before the next decode.
        temp.recycle();

        int faceRes1 = faceRes;
        Bitmap temp1 = BitmapFactory.decodeResource(getResources(), faceRes1);
        FileSizeUtils.saveBitmap(temp1, FaceGifManager.getFacePath(boy.addTime));
        temp1.recycle();

        int mouthRes1 = mouthRes;
        Bitmap temp2 = BitmapFactory.decodeResource(getResources(), mouthRes1);
        FileSizeUtils.saveBitmap(temp2, FaceGifManager.getMouthPath(boy.addTime));
        temp2.recycle();

        NoxCleanerDbManager.getInstance().getGifyouFaceDao().insert(boy);

        GifyouFace girl = new GifyouFace();
        girl.isDefault = true;
        girl.setAddTime(System.currentTimeMillis() + 2);


        // The second face follows the same steps with its own region resources and mouth position.
        girl.setMouthLeft(120.62287f);
        girl.setMouthTop(418f);
        switch (region) {
            case 1:
                faceRes = R.drawable.man_es_face;
                mouthRes = R.drawable.man_es_mouth;
                defaultGiftRes = R.drawable.man_es_outside;
                girl.setMouthLeft(61.30774f);
                girl.setMouthTop(297.0f);
                break;
            case 2:
                faceRes = R.drawable.man_kr_face;
                mouthRes = R.drawable.man_kr_mouth;
                defaultGiftRes = R.drawable.man_kr_outside;
                girl.setMouthLeft(86.078735f);
                girl.setMouthTop(266.2f);
                break;
            default:
                faceRes = R.drawable.man_face;
                mouthRes = R.drawable.man_mouth;
                defaultGiftRes = R.drawable.man_outside;
                girl.setMouthLeft(120.62287f);
                girl.setMouthTop(418f);
                break;
        }

        int defaultGiftRes2 = defaultGiftRes;
        Bitmap temp3 = BitmapFactory.decodeResource(getResources(), defaultGiftRes2);
        FileSizeUtils.saveBitmap(temp3, FaceGifManager.getOutsidePath(girl.addTime));
        temp3.recycle();

        int faceRes2 = faceRes;
        Bitmap temp4 = BitmapFactory.decodeResource(getResources(), faceRes2);
        FileSizeUtils.saveBitmap(temp4, FaceGifManager.getFacePath(girl.addTime));
        temp4.recycle();

        int mouthRes2 = mouthRes;
        Bitmap temp5 = BitmapFactory.decodeResource(getResources(), mouthRes2);
        FileSizeUtils.saveBitmap(temp5, FaceGifManager.getMouthPath(girl.addTime));
        temp5.recycle();

        NoxCleanerDbManager.getInstance().getGifyouFaceDao().insert(girl);

        // Deletes the result directory before switching the current key, as refreshFaces does on
        // every face change.
        FileUtils.deleteFiles(FaceGifManager.getResultDir());

        // The second default face becomes current. Its non-zero key also keeps initViews from
        // calling this method a second time.
        FaceGifManager.getInstance().setCurrentFaceKey(girl.addTime);
        currentFaceTime = girl.addTime;

        //拷贝预览资源
        FaceAssetCopier.copyAssets(MainApplication.getInstance(), "noxgifyou/gif", FaceGifManager.getPreviewRootDir());
    }

    /**
     * Builds the screen. It runs only from the storage-permission grant callback. Face data is
     * prepared off the main thread behind a cancelable loading dialog, while the pager and tabs
     * are set up at once.
     */
    private void initViews() {
        ivGifBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<List<GifyouFace>>() {
            @Override
            public List<GifyouFace> doInBackground() {
                // With fewer than two rows the table is rebuilt from defaults. Otherwise the key
                // saved under "currrentFaceKey" (default 0) is restored.
                if (NoxCleanerDbManager.getInstance().getGifyouFaceDao().count() < 2) {
                    createDefaultFaces();
                } else {
                    long currentFaceKey = PrefsManager.getInstance().getLong("currrentFaceKey", 0);
                    FaceGifManager.getInstance().setCurrentFaceKey(currentFaceKey);
                    currentFaceTime = currentFaceKey;
                }

                // A key of 0 means no current face was saved, so the defaults are created, which
                // deletes every stored face first. Example: 5 stored faces and no saved key give
                // count 5 and key 0, and the table ends with only the 2 defaults.
                if (FaceGifManager.getInstance().getCurrentFaceKey() == 0) {
                    createDefaultFaces();
                }

                // The loaded list goes to onSuccess; null is returned if the view is already
                // unbound.
                if (indicateView != null) {
                    return indicateView.loadFaces();
                }

                return null;
            }

            @Override
            public void onSuccess(List<GifyouFace> result) {

                if (result != null) {
                    indicateView.setFaces(result);
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // refreshAdapters runs even when no list came back, redrawing with whatever faces
                // the view already holds.
                if (indicateView != null) {
                    indicateView.refreshAdapters();
                }
            }

            @Override
            public void onFail(Throwable e) {

            }

            @Override
            public void onCancel() {

            }
        });

        indicateView.setObserver(new GifyouIndicateView.OnIndicateListener() {
            @Override
            public void onContainerTouched() {
                AnalyticsLogger.getInstance().logEvent("click_gif_list_gallery_btn");
                // Request code 144 is matched in onActivityResult, which then reloads the faces
                // and may show the replace prompt.
                ActivityNavigator.startGalleryFromFragment(GifyouFramgment.this, 1, 144);
            }

            @Override
            public void onFaceDeleted(int currentPosition, int nextPosition, GifyouFace currentFace, String mNextK) {
                // The row is deleted at once. The current key moves to the next face only when
                // currentPosition equals nextPosition and a next face exists.
                NoxCleanerDbManager.getInstance().getGifyouFaceDao().delete(currentFace);
                GifyouFace nextFace = indicateView.getNextGifyouFace();

                if (currentPosition == nextPosition && nextFace != null) {
                    FaceGifManager.getInstance().setCurrentFaceKey(nextFace.addTime);
                    currentFaceTime = nextFace.addTime;
                    refreshFaces();
                }
            }

            @Override
            public void onFaceSelected(long k, String path) {
                // Drops callbacks and pending work tied to the previous selection before the key
                // is switched, then refreshes the shown page and the adapter's current item.
                GifDownloader.getInstance().clearCallbacks();
                FaceGifManager.getInstance().clearPending();
                AnalyticsLogger.getInstance().logEvent("click_gif_replace_avatar");
                FaceGifManager.getInstance().setCurrentFaceKey(k);
                currentFaceTime = k;
                refreshFaces();
                if (adapter != null) {
                    adapter.refreshCurrent();
                }
            }

            @Override
            public ViewGroup getPromptParent() {
                // Bubbles from the face strip are attached to flContainer, the same parent the
                // touch listener scans for "tips" views.
                return flContainer;
            }

        });

        // Runs on every touch that reaches flContainer, before normal dispatch, so the touch still
        // reaches its target. Each bubble that is showing is dismissed and its pref set to false,
        // so it will not be shown again.
        flContainer.setOnDisPatchTouchEventListener(new DispatchFrameLayout2.TouchEventListener() {
            @Override
            public void onDispatchTouchEvent(MotionEvent ev) {

                if (generatePromptShown && tipPopup != null && indicateView != null) {
                    tipPopup.dismiss(indicateView.getIvGallery());
                    PrefsManager.getInstance().putBoolean("key_click_generate_gif", false);
                    generatePromptShown = false;
                }

                if (replacePromptShown && tipPopup != null && indicateView != null) {
                    tipPopup.dismiss(indicateView.getSecondItem());
                    // Removes the bubble view added by showReplacePrompt, found by its "tips" tag.
                    for (int i1 = 0; i1 < flContainer.getChildCount(); i1++) {
                        View childAt = flContainer.getChildAt(i1);
                        if (childAt == null) {
                            continue;
                        }

                        Object tag = childAt.getTag();
                        if (tag instanceof String) {
                            if (TextUtils.equals((String) tag, "tips")) {
                                flContainer.removeView(childAt);
                            }
                        }
                    }
                    PrefsManager.getInstance().putBoolean("key_click_replace_avatar", false);
                    replacePromptShown = false;
                }
            }
        });

        //viewpager相关
        titles.clear();
        // The list is cleared first so that a repeated call does not duplicate tabs.
        titles.addAll(GifyouRepository.getInstance().getTitles());
        adapter = new GifyouFragmentAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOffscreenPageLimit(0);

        // Opens on tab 1 by default. A launch from the desktop shortcut opens tab 0 instead, but
        // only when GifyouDbManager holds at least one record.
        selectedTab = 1;
        // 从桌面快捷方式进入且有记录时打开第一个tab
        if (activity.getIntent().getBooleanExtra("isShortcut", false)) {
            if (GifyouDbManager.getInstance().getAll().size() > 0) {
                selectedTab = 0;
            }
        }
        // Tab 0 is the pager's initial item, so only the styling is needed in that case.
        if (selectedTab != 0) {
            viewPager.setCurrentItem(selectedTab);
            updateTabs(selectedTab);
        } else {
            updateTabs(0);
        }

        //显示相册按钮引导
        if (PrefsManager.getInstance().getBoolean("key_click_generate_gif", true)) {
            // Deferred 200 ms through the gallery view's queue. showGeneratePrompt rechecks that
            // the fragment and its views are still there before showing.
            indicateView.getIvGallery().postDelayed(() -> {
                showGeneratePrompt();
            }, 200);
        }
        indicateView.setAttachShadowView(indicateShadowView);
    }

    /**
     * Pushes the current face key into the page the adapter reports as current and makes it
     * reload. Does nothing until the adapter has a current page.
     */
    private void refreshAdapterFragment() {
        if (adapter != null
                && adapter.currentFragment != null) {
            if (adapter.currentFragment != null) {
                adapter.currentFragment.setSelectedId(FaceGifManager.getInstance().getCurrentFaceKey());
                adapter.currentFragment.refreshContent();
            }
        }
    }

    private void scrollCurrentToTop() {
        // Matches the page whose tag equals the selected index (a boxed Integer, compared with
        // equals), and scrolls it only if it is a RecyclerView.
        View view = viewPager.findViewWithTag(selectedTab);
        if (view != null) {
            if (view instanceof RecyclerView) {
                ((RecyclerView) view).scrollToPosition(0);
            }
        }
    }

    /**
     * Restyles every tab on each call, so exactly one tab looks selected. Each tab's custom view
     * is inflated once and then reused. Example: with 3 tabs and selected 1, tab 1 gets 15sp bold
     * white text on the selected shape, while tabs 0 and 2 get 14sp normal black text on the
     * unselected one.
     */
    private void updateTabs(int selected) {
        if (tabLayout == null) {
            return;
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                //设置自定义tab
                if (tabAt.getCustomView() == null) {
                    tabAt.setCustomView(R.layout.tab_gif_item);
                }
                AppCompatImageView ivGifTab = tabAt.getCustomView().findViewById(R.id.iv_gif_tab);
                FrameLayout flGifTag = tabAt.getCustomView().findViewById(R.id.fl_gif_tab);
                AppCompatTextView tvGifTab = tabAt.getCustomView().findViewById(R.id.tv_gif_tab);

                if (i == selected) {
                    tvGifTab.setSelected(true);
                    tvGifTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tvGifTab.setTypeface(null, Typeface.BOLD);
                    tvGifTab.setTextColor(Color.WHITE);
                    flGifTag.setBackgroundResource(R.drawable.shape_gif_item_select);
                } else {
                    tvGifTab.setSelected(false);
                    tvGifTab.setTypeface(null, Typeface.NORMAL);
                    tvGifTab.setTextColor(Color.BLACK);
                    tvGifTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    flGifTag.setBackgroundResource(R.drawable.shape_gif_item_unselect);
                }

                //解析tab配置
                if (i < titles.size()) {
                    GifyouResponse.GifyouTitleResponse titleResponse = titles.get(i);
                    if (titleResponse != null) {
                        int proIcon = GifyouRepository.getProIconRes(titleResponse);
                        int tabTitle = GifyouRepository.getTabTitleRes(titleResponse.code);

                        if (proIcon == -1) {
                            ivGifTab.setVisibility(View.GONE);
                        } else {
                            ivGifTab.setImageResource(proIcon);
                        }

                        if (tabTitle == -1) {
                            tvGifTab.setText(titleResponse.title);
                        } else {
                            tvGifTab.setText(tabTitle);
                        }
                    }
                }
            }
        }
    }

    private void showGeneratePrompt() {
        // The prompt is posted with a delay, so the fragment or its activity may be gone by the
        // time it runs.
        if (isRemoving() || isDetached() || MediaUtils.isActivityGone(getActivity())) {
            return;
        }

        if (indicateView == null || indicateView.getIvGallery() == null) {
            return;
        }

        if (tipPopup == null) {
            tipPopup = new GuideHelper();
        }

        // flContainer is given only for layout params; attachToRoot is false, so adding the view
        // is left to GuideHelper.
        View tipsView = LayoutInflater.from(getContext()).inflate(R.layout.prompt_gifyou_generate, flContainer, false);
        BottomArrowTextView viewById = (BottomArrowTextView) tipsView.findViewById(R.id.tv_gifyou_generate_gif);

        viewById.setBgColor(R.color.tip_bubble_bg);
        // measure(0, 0) passes UNSPECIFIED specs, giving the bubble its natural size before it is
        // attached. The arrow offset is half that width minus 35dp; for example, a 300px-wide
        // bubble at 3x density gives 150 - 105 = 45px.
        tipsView.measure(0, 0);
        viewById.setArrowSize(DensityUtil.dp2px(8), DensityUtil.dp2px(5));
        int offsetX = DensityUtil.dp2px(35);
        viewById.setArrowOffsetX(tipsView.getMeasuredWidth() / 2 - offsetX);
        // Set before showing so the touch listener knows there is a bubble to dismiss.
        generatePromptShown = true;
        tipPopup.show(flContainer, indicateView.getIvGallery(), tipsView, new OffsetAnchor(-DensityUtil.dp2px(3), -DensityUtil.dp2px(10)), false);
    }

    /**
     * Returns null while the views are unbound; otherwise it returns whatever the face strip
     * reports as current.
     */
    public GifyouFace getCurrentFace() {
        if (indicateView != null) {
            return indicateView.getCurGifyouFace();
        }

        return null;
    }

    /**
     * With fromDB the face list is first reloaded from the database on the calling thread;
     * otherwise only the adapters are redrawn.
     */
    private void refreshIndicator(boolean fromDB) {
        if (indicateView != null) {
            if (fromDB) {
                indicateView.setFaces(indicateView.loadFaces());
            }
            indicateView.refreshAdapters();
        }
    }

    /**
     * The shared steps after any face change: delete generated results, scroll the visible page to
     * the top, and reload the current page for the new key.
     */
    private void refreshFaces() {
        FileUtils.deleteFiles(FaceGifManager.getResultDir());
        scrollCurrentToTop();
        refreshAdapterFragment();
    }

    /**
     * Shown until the first touch after it appears, because the touch listener then sets the pref
     * to false. It needs the strip's second item as its anchor and returns quietly if that item is
     * absent.
     */
    private void showReplacePrompt() {
        if (!PrefsManager.getInstance().getBoolean("key_click_replace_avatar", true)) {
            return;
        }

        if (indicateView == null) {
            return;
        }

        View view = indicateView.getSecondItem();
        if (view == null) {
            return;
        }

        if (tipPopup == null) {
            tipPopup = new GuideHelper();
        }

        View tipsView = LayoutInflater.from(getContext()).inflate(R.layout.prompt_gifyou_replace_avatar, flContainer, false);
        BottomArrowTextView viewById = (BottomArrowTextView) tipsView.findViewById(R.id.tv_gifyou_generate_gif);
        viewById.setBgColor(R.color.tip_bubble_bg);

        viewById.setArrowSize(DensityUtil.dp2px(8), DensityUtil.dp2px(5));
        // This tag is how the touch listener finds and removes the bubble from flContainer.
        tipsView.setTag("tips");
        tipsView.measure(0, 0);
        replacePromptShown = true;
        tipPopup.show(flContainer, view, tipsView, new PercentAnchor(0, -DensityUtil.dp2px(5)), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 144 is the request code used when the gallery is opened from the face strip.
        if (requestCode == 144 && resultCode == Activity.RESULT_OK) {
            showReplacePrompt();
            Bundle gif_list = new Bundle();
            gif_list.putString("page", "gif_list");
            AnalyticsLogger.getInstance().sendEvent("click_gif_item_gallery_success", gif_list);

            refreshFaces();
            refreshIndicator(true);
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The guard avoids a second registration if the fragment is attached again. The cached
        // activity is used by initViews and by the status bar calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The helper is enabled here and disabled again in onDestroyView; the status bar change
        // here is undone there as well.
        PermissionHelper.setEnabled(activity, true);
        GalleryWindowUtils.setStatusBarColor(activity, -1);
        View rootView = inflater.inflate(R.layout.fragment_gif_you, container, false);
        // Views are bound before the permission request because initViews may run from its
        // callback.
        ButterKnife.bind(this, rootView);
        PermissionUtils.requestStoragePermission(getActivity(), new ActionDialogs.PermissionCallback() {
            @Override
            public void onGranted() {
                initViews();
            }

            @Override
            public void onDenied() {
                // On denial the screen is closed only when the host is GifyouActivity.
                if (getActivity() instanceof GifyouActivity) {
                    getActivity().finish();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (PermissionHelper.isEnabled(activity)) {
            PermissionHelper.setEnabled(activity, false);
        }
        // Releases the strip's handler so no queued work touches views that are going away.
        if (indicateView != null) {
            indicateView.releaseHandler();
        }
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        // Clears the same callbacks and pending work as onFaceSelected once the views are
        // destroyed.
        GifDownloader.getInstance().clearCallbacks();
        FaceGifManager.getInstance().clearPending();
        GalleryWindowUtils.setStatusBarColor(activity, 0);
    }

    @Override
    public void onDetach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Posted after unregistering, so this fragment does not receive its own event; other
        // subscribers learn that it detached.
        EventBus.getDefault().post(new GifyouFragmentEvent());
        super.onDetach();
    }

    /**
     * Delivered on the main thread, so views can be updated directly; it reloads faces from the
     * database and may show the replace prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(RefreshAvatar refresh) {
        showReplacePrompt();
        refreshFaces();
        refreshIndicator(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A key that differs from currentFaceTime was changed elsewhere, so the visible page is
        // scrolled to the top and the new key is recorded. The faces are then reloaded from the
        // database on every resume.
        if (titles.size() > 0) {
            long faceKey = FaceGifManager.getInstance().getCurrentFaceKey();
            if (faceKey != this.currentFaceTime) {
                this.scrollCurrentToTop();
                this.currentFaceTime = faceKey;
            }
            refreshIndicator(true);
        }
    }
}
