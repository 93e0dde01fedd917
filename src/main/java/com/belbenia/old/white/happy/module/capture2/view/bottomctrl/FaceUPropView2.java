/*
 * Shows a bottom panel of effect categories as tabs over a ViewPager, with each category page a
 * five-column grid of effects. Page 0 is a wrapper layout holding a grid of collected effects plus
 * an empty-state text. setScenes copies the category list into pages, works out the notify dots,
 * and builds a new pager adapter. The selection fields are written by item clicks, the cancel
 * button, selectScene, selectAsync and resetSelection, and are reported through FaceUPropListener.
 * EventBus download events update effect state on a background task and then refresh the matching
 * page views, which are found by tag; release() undoes the registrations made here.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.google.android.material.tabs.TabLayout;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.bean.event.DownloadCompleteEvent;
import com.belbenia.old.white.happy.common.bean.event.DownloadErrorEvent;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;
import com.belbenia.old.white.happy.common.bean.netbean.SenceEffect;
import com.belbenia.old.white.happy.common.bean.netbean.SenceEffect.ItemsBean;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.common.widget.NotifyTextView;
import com.belbenia.old.white.happy.module.capture2.SceneEffectManager;
import com.belbenia.old.white.happy.module.capture2.view.LoadingView;
import com.belbenia.old.white.happy.module.capture2.view.NetWorkErrorView;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.FaceUPropAdapter;
import com.belbenia.old.white.happy.module.capture2.view.category.CategoryCallback;
import com.belbenia.old.white.happy.module.home.SceneDataFetcher;
import com.belbenia.old.white.happy.module.utils.CompletionListener;
import com.belbenia.old.white.happy.module.utils.StickerFiles;
import com.sweet.foryou.camera.R;
import app.recorder.CameraRecorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceUPropView2 extends BaseBottomCtrlView {

    /**
     * Message codes consumed only by the handler below; the fetch callbacks in loadScenes post
     * these codes instead of changing the overlay views themselves.
     */
    private static final int MSG_SHOW_NETWORK_ERROR = 111;
    private static final int MSG_HIDE_NETWORK_ERROR = 112;
    private static final int MSG_SHOW_LOADING = 113;
    private static final int MSG_HIDE_LOADING = 114;

    private LinearLayout bottomContainer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView cancelButton;

    private FaceUPropListener listener;
    private BaseEffect currentEffect;

    /**
     * Index of the page shown or last acted on; -1 until setupPager sets it, and it is set to -1
     * again when selectAsync clears the selection with an empty uuid.
     */
    private int currentPage = -1;
    /**
     * selectedIndex and selectedPage locate the selected item; onPageSelected compares
     * selectedPage with the new position to decide how to refresh the highlight.
     */
    private int selectedIndex = -1;
    private int selectedPage = -1;
    /**
     * Given to every page adapter through getCurrentUid; reset paths set it to "" rather than
     * null.
     */
    private String curUid;//之前选中过的

    /**
     * One entry per tab, and the index equals both the pager position and the tab index; entry 0
     * is the collected page, and download handling treats entries 1 and 2 specially.
     */
    private List<SenceEffect.ItemsBean> pages = new ArrayList<>();

    /**
     * Set by setScenes: mode 2 changes the panel background and strips prompt effects, mode 1
     * sends an analytics event on each page switch, and the value is passed to every page adapter.
     */
    public int mode;
    private int theme;

    private View divider;
    private LoadingView loadingView;
    private NetWorkErrorView networkErrorView;
    private ViewStub loadingStub, networkErrorStub;
    /**
     * Passed unchanged to StickerFiles by applySticker; nothing in this class assigns it after the
     * initial empty string.
     */
    public String stickerName = "";

    /**
     * Created while the view is constructed, so these messages run on that thread's looper; this
     * lets the fetch callbacks in loadScenes update the overlays from any thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_NETWORK_ERROR:
                    // retry: hide the error, show loading and load again
                    showNetworkError(() -> {
                        hideNetworkError();
                        showLoading(true);
                        loadScenes();
                    });
                    break;
                case MSG_HIDE_NETWORK_ERROR:
                    hideNetworkError();
                    break;
                case MSG_SHOW_LOADING:
                    showLoading(true);
                    break;
                case MSG_HIDE_LOADING:
                    showLoading(false);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public FaceUPropView2(Context context) {
        this(context, null);
    }

    public FaceUPropView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initView runs exactly once per instance.
     */
    public FaceUPropView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The guard avoids a duplicate registration; the default bus keeps referring to this view
        // until release() unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated with attachToRoot false and attached explicitly by addView at the end of this
        // method, after every child view has been looked up and wired.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.faceu_prop_view2, this, false);
        // Clicks that reach the root of the inflated layout, and are not consumed by a child,
        // close the panel through the listener.
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        viewPager = view.findViewById(R.id.faceUProp_viewpager);

        bottomContainer = view.findViewById(R.id.ll_faceu_prop_bottom_container);
        tabLayout = view.findViewById(R.id.tl_faceu_prop);
        cancelButton = view.findViewById(R.id.iv_cancel_faceu_prop);
        divider = view.findViewById(R.id.iv_photo_division);

        networkErrorStub = view.findViewById(R.id.viewstub_network_error);
        loadingStub = view.findViewById(R.id.viewstub_show_loading);

        // Clears the selection fields and the highlight on the current page, then reports a null
        // effect with item index -1 while keeping currentPage.
        cancelButton.setOnClickListener(v -> {
            resetSelection();
            if (listener != null) {
                listener.onEffectSelected(null, currentPage, -1);
            }
        });

        addView(view);
    }


    @Override
    protected ViewGroup getBottomContainer() {
        return bottomContainer;
    }

    /**
     * Attach and detach both update the shown state and report the new visibility to the listener
     * before the framework call.
     */
    @Override
    protected void onAttachedToWindow() {
        setShow(true);
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        setShow(false);
        if (listener != null) {
            listener.onVisibilityChanged(false);
        }
        super.onDetachedFromWindow();
    }


    /**
     * Background step: pages 0 to 2 are skipped, and the first effect with the event uid on a
     * later page is marked, gets status 1 and the stored scene detail when the database has one.
     * The same uid and version are then looked up in pages 1 and 2, and page 0 is checked for the
     * uid. onSuccess then refreshes the tab dot and the changed cells and adds the effect to page
     * 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(final DownloadCompleteEvent e) {
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<DownloadCompleteEvent>() {
            private BaseEffect addedEffect;

            @Override
            public DownloadCompleteEvent doInBackground() {
                // itemPos starts at -1 so that onSuccess skips every refresh when no later page
                // holds the uid.
                e.itemPos = -1;
                BaseEffect updEffect = null;
                int pagePos = 0;
                outer:
                for (int i = 0; i < pages.size(); i++) {
                    ItemsBean itemsBean = pages.get(i);
                    if (itemsBean != null && itemsBean.list != null && itemsBean.list.size() != 0) {
                        // skip the first three tabs
                        if (i == 0 || i == 1 || i == 2) {
                            continue;
                        } else {
                            pagePos = i;
                        }
                        for (int j = 0; j < itemsBean.list.size(); j++) {
                            BaseEffect effect = itemsBean.list.get(j);
                            if (TextUtils.equals(effect.uid, e.uuid)) {
                                e.pagePos = pagePos;
                                e.itemPos = j;
                                effect.showNotify = false;
                                updEffect = effect;
                                // The database is queried only for the matched effect, and only
                                // the first stored detail is attached.
                                List<SceneDetail> sceneDetails = NoxCleanerDbManager.getInstance().querySceneDetails(e.uuid);

                                if (null != sceneDetails && sceneDetails.size() > 0) {
                                    effect.setStatus(1);
                                    effect.sceneDetail = sceneDetails.get((0));
                                }
                                // The labelled break ends both loops at the first match, so a
                                // second copy of the uid on a later page is not updated here.
                                break outer;
                            }
                        }
                    }
                }
                // The lookups below index pages 0, 1 and 2, so with fewer than three pages only
                // the positions found above are returned.
                if (pages.size() < 3) {
                    return e;
                }
                List<BaseEffect> newList = pages.get(1).list;
                // findEffectIndex also clears showNotify on the matching entry, and returns -1
                // when page 1 or page 2 has no entry with this uid and version.
                e.needRefreshNewPos = findEffectIndex(newList, e);
                List<BaseEffect> proList = pages.get(2).list;
                e.needRefreshProPos = findEffectIndex(proList, e);
                List<BaseEffect> myScene = pages.get(0).list;
                // Only the decision is made here; the actual insert into page 0 happens in
                // onSuccess on the main thread.
                if (updEffect != null && !containsEffect(updEffect, myScene)) {
                    addedEffect = updEffect;
                    e.needRefreshMyPage = true;
                }
                // The page dot stays on while any effect on that page still has showNotify. For
                // example, if a page holds the downloaded effect (now cleared) and one other
                // flagged effect, pageShowNotify stays true.
                if (e.pagePos != -1) {
                    List<BaseEffect> list = pages.get(e.pagePos).list;
                    boolean showNotify = false;
                    for (BaseEffect effect : list) {
                        if (effect.showNotify) {
                            showNotify = true;
                            break;
                        }
                    }
                    e.pageShowNotify = showNotify;
                    pages.get(e.pagePos).showNotify = showNotify;
                }
                return e;
            }

            @Override
            public void onSuccess(DownloadCompleteEvent rs) {
                // The refresh runs only when the uid was found on a page after index 2, which is
                // the only case where both pagePos and itemPos are set.
                if (rs.pagePos != -1 && rs.itemPos != -1 && viewPager != null) {
                    // The dot is updated only when the tab exists; the tab's custom view comes
                    // from selectTab.
                    if (tabLayout.getTabCount() > rs.pagePos) {
                        TabLayout.Tab tabAt = tabLayout.getTabAt(e.pagePos);
                        if (tabAt != null) {
                            View notifyDot = tabAt.getCustomView().findViewById(R.id.view_tab_notify);
                            notifyDot.setVisibility(rs.pageShowNotify ? VISIBLE : GONE);
                        }
                    }

                    // notifyItemAt finds the page by its tag, so pages whose views are not built
                    // are skipped and will show the new state when they are instantiated.
                    notifyItemAt(rs.pagePos, rs.itemPos);
                    if (e.needRefreshNewPos != -1) {
                        notifyItemAt(1, e.needRefreshNewPos);
                    }
                    if (e.needRefreshProPos != -1) {
                        notifyItemAt(2, e.needRefreshProPos);
                    }
                    //刷新mine页
                    if (e.needRefreshMyPage) {
                        List<BaseEffect> myScene = pages.get(0).list;
                        // The check is repeated on the main thread because a collect action may
                        // have added the same uid after the background check.
                        if (!containsEffect(addedEffect, myScene)) {
                            myScene.add(addedEffect);
                            // The list is sorted by BaseEffect's natural ordering, the same sort
                            // that onCollect and onCancelCollect apply.
                            Collections.sort(myScene);
                        }
                        notifyPage(0);
                    }
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
            }
        });


    }

    /**
     * Background step: every page, including page 0, is searched, and the first effect with the
     * event uid gets status 3. onSuccess then rebinds the current page and its two neighbours,
     * which are the pages kept alive by the offscreen limit of 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(final DownloadErrorEvent errorEvent) {
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<DownloadErrorEvent>() {
            @Override
            public DownloadErrorEvent doInBackground() {
                errorEvent.pagePos = -1;
                errorEvent.itemPos = -1;
                for (int i = 0; i < pages.size(); i++) {
                    ItemsBean itemsBean = pages.get(i);
                    if (itemsBean != null && itemsBean.list != null && itemsBean.list.size() != 0) {
                        for (int j = 0; j < itemsBean.list.size(); j++) {
                            BaseEffect effect = itemsBean.list.get(j);
                            if (TextUtils.equals(effect.uid, errorEvent.uuid)) {
                                errorEvent.pagePos = i;
                                errorEvent.itemPos = j;
                                effect.setStatus(3);
                                return errorEvent;
                            }
                        }
                    }
                }
                return errorEvent;
            }

            @Override
            public void onSuccess(DownloadErrorEvent rs) {
                if (rs.itemPos != -1 && rs.pagePos != -1 && viewPager != null) {
                    int currentItem = viewPager.getCurrentItem();
                    // Pages are tagged from 0 upward, so on the first page the lookup for position
                    // -1 finds no page and refreshes nothing.
                    notifyPageAdapter(currentItem - 1);
                    notifyPageAdapter(currentItem);
                    notifyPageAdapter(currentItem + 1);
                }
            }
        });
    }

    /**
     * Keeps showNotify only on effects that have no stored scene detail or whose version number
     * differs from the stored one, clears the flag on all others, and returns true if any flag
     * remains. For example, version "3" against stored "2" stays flagged, while "3" against "3" is
     * cleared. A non-numeric version throws in parseInt, which ends the loop, leaves the later
     * effects unchanged and returns the result found so far.
     */
    private boolean updateNotifyFlags(List<BaseEffect> list) {
        boolean result = false;
        try {
            for (int i = 0; i < list.size(); i++) {
                BaseEffect effect = list.get(i);
                if (effect != null && !TextUtils.isEmpty(effect.uid) && effect.showNotify) {
                    SceneDetail sceneDetail = effect.sceneDetail;
                    boolean hasNewVersion = null == sceneDetail || Integer.parseInt(effect.version) != Integer.parseInt(sceneDetail.version);
                    if (hasNewVersion) {
                        result = true;
                    } else {
                        effect.showNotify = false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Only onClose must be implemented; the other callbacks default to doing nothing.
     */
    public abstract static class FaceUPropListener {

        public abstract void onClose();


        public void onDataChanged() {

        }

        public void onEffectSelected(BaseEffect scene, int tabIndex, int itemIndex) {
        }

        public void onVisibilityChanged(boolean showing) {
        }
    }


    /**
     * Registered on the pager in setupPager and removed in release().
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float value, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // When the user returns to the page that holds the selection, nothing is cleared. On
            // any other page, the adapter's last selected cell is rebound so its highlight can be
            // drawn again.
            if (selectedPage == position) {
                setAdapterSelectedPos(selectedIndex);
            } else {
                setAdapterSelectedPos(-1);
            }
            if (mode == 1) {
                Bundle bundle = new Bundle();
                // The code of the newly shown category is sent as the event parameter.
                bundle.putString("categoryId", pages.get(position).code);
                AnalyticsLogger.getInstance().sendEvent("common_switch_sticker_class", bundle);
            }
            currentPage = position;
            selectTab(currentPage);
            // Rebinding the new page lets its cells pick up the current curUid.
            notifyPage(currentPage);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Matches by uid only; a null effect or a null list gives false.
     */
    private boolean containsEffect(BaseEffect effect, List<BaseEffect> effectList) {
        if (effect != null && effectList != null) {
            for (int i = 0; i < effectList.size(); i++) {
                BaseEffect ef = effectList.get(i);
                if (ef != null && TextUtils.equals(ef.uid, effect.uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first entry whose uid and version both equal the event's. As a side effect it
     * clears that entry's showNotify, so its cell loses the notify mark when it is rebound.
     */
    private int findEffectIndex(List<BaseEffect> effectList, DownloadCompleteEvent e) {
        for (int i = 0; i < effectList.size(); i++) {
            BaseEffect ef = effectList.get(i);
            if (ef != null && TextUtils.equals(ef.uid, e.uuid) && TextUtils.equals(ef.version, e.version)) {
                if (ef.showNotify) {
                    ef.showNotify = false;
                }
                return i;
            }
        }
        return -1;
    }

    public void setFaceUPropListener(FaceUPropListener l) {
        this.listener = l;
    }

    /**
     * Only plain RecyclerView pages are refreshed here; page 0 is a wrapper layout and is ignored,
     * and notifyPage handles it instead.
     */
    private void notifyPageAdapter(int pagePos) {
        View viewWithTag = viewPager.findViewWithTag(pagePos);
        if (viewWithTag instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) viewWithTag).getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same page lookup as notifyPageAdapter; the page-0 wrapper is not a RecyclerView, so it is
     * skipped here as well.
     */
    private void notifyItemAt(int pagePos, int itemPos) {
        View page = viewPager.findViewWithTag(pagePos);
        if (page == null) {
            return;
        }
        if (page instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) page).getAdapter();
            if (adapter != null && adapter.getItemCount() > itemPos - 1) {
                adapter.notifyItemChanged(itemPos);
            }
        }
    }

    /**
     * Grid pages are fully rebound. For page 0, the collected list is shown only when it has more
     * than one entry; otherwise the empty text is shown in the theme's colour, which is the same
     * threshold that instantiateItem and updateMyScenes use.
     */
    private void notifyPage(int pos) {
        View page = viewPager.findViewWithTag(pos);
        if (page == null) {
            return;
        }
        if (page instanceof RecyclerView) {
            RecyclerView.Adapter pageAdapter = ((RecyclerView) page).getAdapter();
            if (pageAdapter != null) {
                pageAdapter.notifyDataSetChanged();
            }
        } else {
            TextView tv_my_scene_empty = page.findViewById(R.id.tv_scene_nodata);
            RecyclerView rv = page.findViewById(R.id.rv_my_scene);
            if (pages != null && pages.size() != 0 && pages.get(0) != null && pages.get(0).list.size() > 1) {
                tv_my_scene_empty.setVisibility(GONE);
                rv.setVisibility(VISIBLE);
                RecyclerView.Adapter pageAdapter = rv.getAdapter();
                if (pageAdapter != null && pageAdapter.getItemCount() > 0) {
                    pageAdapter.notifyDataSetChanged();
                }
            } else {
                tv_my_scene_empty.setVisibility(VISIBLE);
                rv.setVisibility(GONE);

                if (theme == 1) {
                    tv_my_scene_empty.setTextColor(Color.WHITE);
                } else {
                    tv_my_scene_empty.setTextColor(getResources().getColor(R.color.abc_list_longpressed_holo));
                }
            }
        }
    }

    /**
     * Removes every effect whose promptType is not 0. The j-- rechecks the element that has
     * shifted into the freed slot: for promptTypes [0, 1, 1], index 1 is removed, j returns to 0,
     * and the next pass removes the new index 1.
     */
    private void removePromptEffects() {
        for (int i = 0; i < pages.size(); i++) {
            ItemsBean itemsBean = pages.get(i);
            if (itemsBean != null) {
                for (int j = 0; j < itemsBean.list.size(); j++) {
                    BaseEffect effect = itemsBean.list.get(j);
                    if (effect.promptType != 0) {
                        itemsBean.list.remove(j);
                        j--;
                    }
                }
            }
        }
    }

    /**
     * Drops overlay messages that are still queued, so an earlier show or hide posted by
     * loadScenes cannot run after the final state that a fetch callback posts.
     */
    private void cancelPendingMessages() {
        handler.removeMessages(MSG_SHOW_NETWORK_ERROR);
        handler.removeMessages(MSG_HIDE_NETWORK_ERROR);
        handler.removeMessages(MSG_SHOW_LOADING);
        handler.removeMessages(MSG_HIDE_LOADING);
    }


    /**
     * The order of steps matters. The caller's list is copied into pages, the notify dots are
     * worked out per page, prompt effects are stripped in mode 2, and the completion listener
     * fires. Only after that is the old adapter notified and a new adapter built by setupPager.
     */
    public void setScenes(List<SenceEffect.ItemsBean> list, int mode, CompletionListener listener) {
        this.mode = mode;
        if (mode == 2) {
            bottomContainer.setBackgroundColor(Color.parseColor("#99000000"));
        } else {
            bottomContainer.setBackgroundColor(getResources().getColor(R.color.white));
        }
        pages.clear();
        // addAll copies references, so the ItemsBean objects and their lists are shared with the
        // caller, and the changes made below, such as the notify flags and prompt removal, are
        // visible to the caller too.
        pages.addAll(list);
        for (int i = 0; i < pages.size(); i++) {
            ItemsBean itemsBean = pages.get(i);
            itemsBean.showNotify = updateNotifyFlags(itemsBean.list);
        }

        if (mode == 2) {
            removePromptEffects();
        }
        Logger.log("doInBackground time 22222222222222");
        if (listener != null) {
            listener.onComplete();
        }

        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        setupPager();
    }

    /**
     * Creates a new adapter on each call, then links the tabs to the pager and styles the tabs
     * with selectTab.
     */
    private void setupPager() {
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            // Each page gets its own FaceUPropAdapter, which is given the page's list and carries
            // the shared theme and mode. Every page's click listener writes to the same view-level
            // selection fields.
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                List<BaseEffect> pageList = pages.get(position).list;
                FaceUPropAdapter pageAdapter = new FaceUPropAdapter(getContext(), mode);
                pageAdapter.setTheme(theme);
                pageAdapter.setItems(pageList);
                pageAdapter.setListener(new FaceUPropAdapter.PropActionListener() {

                    @Override
                    public void onItemClick(View v, int itemPosition) {
                        // Out-of-range positions are ignored. selectedPage is recorded after the
                        // listener runs, from currentPage, which has just been set to this page's
                        // position.
                        int size = pageList.size();
                        if (itemPosition >= 0 && itemPosition < size) {
                            BaseEffect propScene = pageList.get(itemPosition);
                            currentEffect = propScene;
                            selectedIndex = itemPosition;
                            currentPage = position;
                            curUid = propScene.uid;
                            if (listener != null) {
                                listener.onEffectSelected(propScene, currentPage, itemPosition);
                            }
                            selectedPage = currentPage;
                        }
                    }

                    @Override
                    public void onCancelCollect(BaseEffect effect) {
                        onMySceneChanged(false);
                        SceneEffectManager.effectTimestamps.remove(effect.uid);

                        List<BaseEffect> myScene = pages.get(0).list;
                        Collections.sort(myScene);

                        notifyPage(0);
                    }

                    @Override
                    public void onCollect(BaseEffect effect) {
                        onMySceneChanged(true);
                        // The collect time is stored as the map value.
                        SceneEffectManager.effectTimestamps.put(effect.uid, System.currentTimeMillis());
                        List<BaseEffect> myScene = pages.get(0).list;
                        Collections.sort(myScene);

                        notifyPage(0);
                    }

                    @Override
                    public boolean isCollected(BaseEffect effect) {
                        if (effect == null) {
                            return false;
                        }
                        // A null map counts as nothing collected.
                        return SceneEffectManager.effectTimestamps != null && SceneEffectManager.effectTimestamps.containsKey(effect.uid);
                    }

                    @Override
                    public String getCurrentUid() {
                        return curUid;
                    }
                });

                // Grid pages are bare RecyclerViews tagged with their position. Page 0 is an
                // inflated wrapper tagged 0 with the grid inside it. All findViewWithTag lookups
                // in this class rely on these tags.
                if (position != 0) {
                    RecyclerView recyclerView = new RecyclerView(getContext());
                    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    recyclerView.setTag(position);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
                    recyclerView.setAdapter(pageAdapter);
                    container.addView(recyclerView);
                    return recyclerView;
                } else {
                    View pageView = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_scene, container, false);
                    pageView.setTag(0);
                    TextView tv_my_scene_empty = pageView.findViewById(R.id.tv_scene_nodata);
                    RecyclerView rv = pageView.findViewById(R.id.rv_my_scene);
                    ((DefaultItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    if (theme == 1) {
                        tv_my_scene_empty.setTextColor(Color.WHITE);
                    } else {
                        tv_my_scene_empty.setTextColor(getResources().getColor(R.color.abc_list_longpressed_holo));
                    }
                    rv.setLayoutManager(new GridLayoutManager(getContext(), 5));
                    rv.setAdapter(pageAdapter);
                    // A list of one entry or fewer shows the empty text instead of the grid.
                    if (pageList.size() <= 1) {
                        tv_my_scene_empty.setVisibility(VISIBLE);
                        rv.setVisibility(GONE);
                    } else {
                        tv_my_scene_empty.setVisibility(GONE);
                        rv.setVisibility(VISIBLE);
                    }
                    container.addView(pageView);
                    return pageView;
                }
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });

        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        currentPage = 0;
        viewPager.setCurrentItem(1);
        selectTab(currentPage);
    }

    /**
     * Custom tab views are created lazily on first use. The selected tab gets bold 15sp text, and
     * the others get normal 14sp text in a theme-dependent colour. The title and notify dot come
     * from pages, so tabs beyond the pages list keep only the styling.
     */
    private void selectTab(int position) {
        if (tabLayout == null) return;
        for (int m = 0; m < tabLayout.getTabCount(); m++) {
            TabLayout.Tab tab = tabLayout.getTabAt(m);
            if (tab != null) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_item);
                }
                NotifyTextView notifyTextView = tab.getCustomView().findViewById(R.id.tv_tab);
                notifyTextView.setBackgroundResource(R.drawable.recommend_click_sel);
                View notifyDot = tab.getCustomView().findViewById(R.id.view_tab_notify);
                if (m == position) {
                    notifyTextView.setSelected(true);
                    notifyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    notifyTextView.setTypeface(null, Typeface.BOLD);
                    notifyTextView.setTextColor(getResources().getColor(R.color.tab_tv_select));
                } else {
                    notifyTextView.setSelected(false);
                    notifyTextView.setTypeface(null, Typeface.NORMAL);
                    if (theme == 1) {
                        notifyTextView.setTextColor(getResources().getColor(R.color.abc_scrubber_track_mtrl_alpha));
                    } else {
                        notifyTextView.setTextColor(getResources().getColor(R.color.tab_tv_unselect));
                    }
                    notifyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                }
                if (m < pages.size()) {
                    ItemsBean itemsBean = pages.get(m);
                    if (itemsBean != null) {
                        notifyTextView.setText(itemsBean.title);
                        if (notifyDot != null) {
                            if (itemsBean.showNotify) {
                                notifyDot.setVisibility(VISIBLE);
                            } else {
                                notifyDot.setVisibility(GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Showing either overlay calls this, which resets the panel background to the theme colour and
     * so replaces the mode-based colour set in setScenes.
     */
    public void setTheme(int theme) {
        this.theme = theme;
        if (theme == 1) {
            bottomContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.translate_background));
            cancelButton.setImageResource(R.drawable.ic_cancel_sticker_white);
            divider.setBackgroundColor(0xff6B6B6B);
        } else {
            bottomContainer.setBackgroundColor(Color.WHITE);
            cancelButton.setImageResource(R.drawable.ic_cancel_sticker);
            divider.setBackgroundColor(0xffeeeeee);
        }
        selectTab(currentPage);
    }


    /**
     * Does nothing until the error view has been inflated from its stub.
     */
    public void hideNetworkError() {
        if (networkErrorView == null) {
            return;
        }
        if (networkErrorView.getVisibility() != RelativeLayout.GONE) {
            networkErrorView.setVisibility(RelativeLayout.GONE);
        }
    }

    /**
     * After a ViewStub is inflated it leaves the hierarchy, so a null lookup of the stub id with
     * no view held means there is nothing to inflate. Each call replaces the retry callback.
     */
    private void showNetworkError(NetWorkErrorView.NetWorkErrorCallBack callBack) {
        setTheme(theme);
        if (networkErrorView == null) {
            if (findViewById(R.id.viewstub_network_error) == null) {
                return;
            }
            networkErrorView = (NetWorkErrorView) networkErrorStub.inflate();
        }
        if (networkErrorView == null) {
            return;
        }
        networkErrorView.setOnNetWorkErrorCallBack(callBack);
        if (networkErrorView.getVisibility() != RelativeLayout.VISIBLE) {
            networkErrorView.setVisibility(RelativeLayout.VISIBLE);
        }
        networkErrorView.applyTheme(theme);
    }

    /**
     * Waits 500 ms on a background task, then runs on the pager's thread. An empty uuid clears the
     * selection, and the literal "select_photo_frame_1_0" picks the first item of page 2 when that
     * page has more than one entry. Any other uuid is searched for in every page except 0. On a
     * miss, scene data is requested for the uuid unless it equals "open sence", and in that case
     * the callback is not called.
     */
    public void selectAsync(String uuid, CategoryCallback callback) {

        AsyncTaskUtils.Task<Object> async = new AsyncTaskUtils.Task<Object>() {
            @Override
            public Object doInBackground() {
                SystemClock.sleep(500);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                viewPager.post(() -> {
                    if (TextUtils.isEmpty(uuid)) {
                        // Every selection field is cleared, and the listener receives a null
                        // effect together with the cleared page value.
                        currentPage = -1;
                        selectedPage = -1;
                        selectedIndex = -1;
                        curUid = "";
                        currentEffect = null;
                        viewPager.setCurrentItem(currentPage);
                        setAdapterSelectedPos(-1);
                        if (listener != null) {
                            listener.onEffectSelected(null, currentPage, -1);
                        }
                        refreshCurrentPage();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if ("select_photo_frame_1_0".equals(uuid)) {
                        if (pages.size() >= 3) {
                            List<BaseEffect> list = pages.get(2).list;
                            if (list.size() > 1) {
                                BaseEffect model = list.get(0);
                                currentPage = 2;
                                selectedPage = 2;
                                selectedIndex = 0;
                                curUid = model.uid;
                                currentEffect = model;
                                viewPager.setCurrentItem(currentPage);

                                setAdapterSelectedPos(0);

                                if (listener != null) {
                                    listener.onEffectSelected(model, currentPage, 0);
                                }
                                refreshCurrentPage();
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        }
                    } else {
                        // Only the first match is selected, after which the method returns so
                        // neither the fetch nor the later pages are reached.
                        for (int i = 0; i < pages.size(); i++) {
                            if (i == 0) {
                                continue;
                            }
                            ItemsBean bean = pages.get(i);
                            if (bean == null) {
                                continue;
                            }
                            for (int j = 0; j < bean.list.size(); j++) {
                                BaseEffect model = bean.list.get(j);
                                if (uuid.equals(model.uid)) {
                                    currentPage = i;
                                    selectedPage = i;
                                    selectedIndex = j;
                                    curUid = uuid;
                                    currentEffect = model;
                                    viewPager.setCurrentItem(currentPage);

                                    setAdapterSelectedPos(j);

                                    if (listener != null) {
                                        listener.onEffectSelected(model, currentPage, j);
                                    }
                                    refreshCurrentPage();
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                    return;
                                }
                            }
                        }
                        if (TextUtils.equals(uuid, "open sence")) {
                            return;
                        }

                        SceneDataFetcher.requestSceneData(uuid);

                    }

                });
            }
        };
        AsyncTaskUtils.execute(async);
    }

    /**
     * The synchronous variant. Unlike selectAsync, its search skips pages 0 and 1, and it neither
     * requests data nor calls the callback on a miss, so a uid that exists only on page 1 leaves
     * the selection unchanged.
     */
    public void selectScene(String uuid, CategoryCallback callback) {
        if ("select_photo_frame_1_0".equals(uuid)) {
            if (pages.size() >= 3) {
                List<BaseEffect> list = pages.get(2).list;
                if (list.size() > 1) {
                    BaseEffect model = list.get(0);
                    currentPage = 2;
                    selectedPage = 2;
                    selectedIndex = 0;
                    curUid = model.uid;
                    currentEffect = model;
                    viewPager.setCurrentItem(2);

                    setAdapterSelectedPos(0);

                    if (listener != null) {
                        listener.onEffectSelected(model, currentPage, 0);
                    }
                    refreshCurrentPage();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        } else {
            for (int i = 0; i < pages.size(); i++) {
                if (i == 0 || i == 1) {
                    continue;
                }
                ItemsBean bean = pages.get(i);
                if (bean == null) {
                    continue;
                }
                for (int j = 0; j < bean.list.size(); j++) {
                    BaseEffect model = bean.list.get(j);
                    if (uuid.equals(model.uid)) {
                        currentPage = i;
                        selectedPage = i;
                        selectedIndex = j;
                        curUid = uuid;
                        currentEffect = model;
                        viewPager.setCurrentItem(currentPage);

                        setAdapterSelectedPos(j);

                        if (listener != null) {
                            listener.onEffectSelected(model, currentPage, j);
                        }
                        refreshCurrentPage();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }
                }
            }
        }

    }


    /**
     * Moves the pager back to currentPage when one is set, then rebinds the cells of the displayed
     * grid page. Page 0 is a wrapper and is not refreshed here.
     */
    public synchronized void refreshCurrentPage() {
        if (currentPage != -1) {
            viewPager.setCurrentItem(currentPage);
        }
        View currentView = viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (currentView instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) currentView).getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount() - 1);
            }
        }
    }

    /**
     * The selected position is read before clearing so that the old cell can be rebound, and the
     * adapter then redraws it against the cleared curUid. Only the page-0 adapter also has
     * clearSelection called.
     */
    public void resetCurrentAdapter(boolean clearSelection) {
        View pageView = viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (pageView instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) pageView).getAdapter();
            if (adapter != null) {
                if (adapter instanceof FaceUPropAdapter) {
                    int selected = ((FaceUPropAdapter) adapter).getSelectedPosition();
                    if (clearSelection) {
                        curUid = "";
                    }
                    if (selected != -1) {
                        adapter.notifyItemChanged(selected);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (pageView != null) {
            RecyclerView rv = pageView.findViewById(R.id.rv_my_scene);
            if (rv != null) {
                RecyclerView.Adapter adapter = rv.getAdapter();
                if (adapter instanceof FaceUPropAdapter) {
                    int selected = ((FaceUPropAdapter) adapter).getSelectedPosition();
                    if (clearSelection) {
                        curUid = "";
                        ((FaceUPropAdapter) adapter).clearSelection();
                    }
                    if (selected != -1) {
                        adapter.notifyItemChanged(selected);
                    }
                }
            }
        }
    }

    /**
     * The default bus holds a reference to this view until it is unregistered, so this should run
     * when the panel is discarded.
     */
    public void release() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns the pager to currentPage, then fully rebinds the displayed grid page and its two
     * neighbours.
     */
    public void refreshNearbyPages() {
        if (currentPage != -1) {
            viewPager.setCurrentItem(currentPage);
        }
        int currentItem = viewPager.getCurrentItem();
        notifyPageAdapter(currentItem - 1);
        notifyPageAdapter(currentItem);
        notifyPageAdapter(currentItem + 1);
    }

    /**
     * When page 0 is built, its adapter removes the given uids (only when update is true), updates
     * its selection and rebinds, and the empty text is shown if the page-0 list is down to one
     * entry. When page 0 is not built, the page-0 list is edited directly instead.
     */
    public void updateMyScenes(boolean update, List<String> uuidRemove) {
        View pageView = viewPager.findViewWithTag(0);
        if (pageView != null) {
            RecyclerView rv = pageView.findViewById(R.id.rv_my_scene);
            if (rv != null) {
                RecyclerView.Adapter adapter = rv.getAdapter();
                if (adapter instanceof FaceUPropAdapter) {

                    if (update && uuidRemove != null) {
                        ((FaceUPropAdapter) adapter).removeEffects(uuidRemove);
                    }

                    ((FaceUPropAdapter) adapter).updateSelection();
                    adapter.notifyDataSetChanged();
                }

                if (pages == null || pages.size() == 0 || pages.get(0) == null || pages.get(0).list.size() <= 1) {
                    TextView tv_my_scene_empty = pageView.findViewById(R.id.tv_scene_nodata);
                    if (tv_my_scene_empty != null) {
                        tv_my_scene_empty.setVisibility(VISIBLE);
                        rv.setVisibility(GONE);
                    }
                }
            }
        } else {
            if (pages != null && pages.size() > 0) {
                ItemsBean itemsBean = pages.get(0);
                List<BaseEffect> list = itemsBean.list;

                // The direct edit happens only when the list starts with the
                // BaseEffect.UID_ITEM_DELETE entry. Removing through the iterator avoids a
                // ConcurrentModificationException, and each removed effect has its status set to
                // 0.
                if (list != null && TextUtils.equals(list.get(0).uid, BaseEffect.UID_ITEM_DELETE)) {
                    if (uuidRemove != null) {
                        for (Iterator<BaseEffect> iterator = list.iterator(); iterator.hasNext(); ) {
                            BaseEffect effect = iterator.next();
                            if (uuidRemove.contains(effect.uid)) {
                                effect.setStatus(0);
                                iterator.remove();
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * The "sceneVersion_pro" preference is cleared before fetching. The error overlay is hidden
     * and loading is shown through the handler, and both fetch callbacks cancel the queued
     * messages before posting their final overlay state.
     */
    public void loadScenes() {
        PrefsManager.getInstance().putString("sceneVersion_pro", "");

        handler.sendEmptyMessage(MSG_HIDE_NETWORK_ERROR);
        handler.sendEmptyMessage(MSG_SHOW_LOADING);

        SceneDataFetcher.fetchSceneData("none", true, new SceneDataFetcher.SceneCallback() {
            @Override
            public void onSceneFailed() {
                cancelPendingMessages();
                handler.sendEmptyMessage(MSG_SHOW_NETWORK_ERROR);
                handler.sendEmptyMessage(MSG_HIDE_LOADING);
            }

            @Override
            public void onSceneLoaded() {
                cancelPendingMessages();
                handler.sendEmptyMessage(MSG_HIDE_NETWORK_ERROR);
                handler.sendEmptyMessage(MSG_HIDE_LOADING);
            }
        });
    }

    /**
     * Starts the scan at a random page and goes to the end, then wraps around from page 0 up to
     * the start. For example, with 5 pages and start 3, the order is 3, 4, 0, 1, 2. The first
     * effect with showNotify gives a "url-" key with its image url, or a "res-" key with a style
     * resource id when it has no url. Returns null when there are no pages or no match.
     */
    public Pair<String, Object> getRecommendTags() {
        int size = pages.size();
        if (size > 0) {
            int startPos = new Random().nextInt(size);
            for (int i = startPos; i < size; i++) {
                List<BaseEffect> list = pages.get(i).list;
                for (BaseEffect effect : list) {
                    if (effect.showNotify) {
                        String imageUrl = effect.imageUrl;
                        if (!TextUtils.isEmpty(imageUrl)) {
                            return new Pair<>("url-" + effect.uid, imageUrl);
                        } else {
                            return new Pair<>("res-" + effect.uid, R.style.Animation_AppCompat_DropDownUp);
                        }
                    }
                }
            }

            for (int i = 0; i < startPos; i++) {
                List<BaseEffect> list = pages.get(i).list;
                for (BaseEffect effect : list) {
                    if (effect.showNotify) {
                        String imageUrl = effect.imageUrl;
                        if (!TextUtils.isEmpty(imageUrl)) {
                            return new Pair<>("url-" + effect.uid, imageUrl);
                        } else {
                            return new Pair<>("res-" + effect.uid, R.style.Animation_AppCompat_DropDownUp);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the adapter's selected position from the displayed page but the item from pages at
     * currentPage. It returns null when the displayed page is page 0, because that page is a
     * wrapper rather than a RecyclerView.
     */
    public BaseEffect getCurEffect() {
        if (pages != null && currentPage != -1 && pages.size() > 0 && pages.size() > currentPage) {
            ItemsBean itemsBean = pages.get(currentPage);
            View currentView = viewPager.findViewWithTag(viewPager.getCurrentItem());
            if (currentView instanceof RecyclerView) {
                FaceUPropAdapter adapter = (FaceUPropAdapter) ((RecyclerView) currentView).getAdapter();
                if (adapter != null && itemsBean != null && adapter.getSelectedPosition() != -1 && itemsBean.list.size() > 0 && itemsBean.list.size() > adapter.getSelectedPosition()) {
                    BaseEffect effect = itemsBean.list.get(adapter.getSelectedPosition());
                    if (effect != null) {
                        return effect;
                    }
                }
            }
        }
        return null;
    }

    public String getCurEffectId() {
        BaseEffect effect = getCurEffect();
        if (effect != null) {
            return effect.uid;
        }
        return null;
    }

    public void setCurUid(String curUid) {
        this.curUid = curUid;
    }


    /**
     * Returns early when the theme is unchanged. The empty text of page 0 is recoloured only while
     * currentPage is 0. Only the page-0 adapter receives the new theme here, and its item 0 is
     * rebound; grid pages take the theme when they are instantiated.
     */
    @Override
    public void applyTheme(int themeMode, int style) {
        if (theme == themeMode) {
            return;
        }
        this.theme = themeMode;
        if (viewPager != null) {
            if (currentPage == 0) {
                View view = viewPager.findViewWithTag(currentPage);
                if (view != null) {
                    TextView tv_my_scene_empty = view.findViewById(R.id.tv_scene_nodata);
                    if (tv_my_scene_empty != null) {
                        if (theme == 1) {
                            tv_my_scene_empty.setTextColor(Color.WHITE);
                        } else {
                            tv_my_scene_empty.setTextColor(getResources().getColor(R.color.abc_list_longpressed_holo));
                        }
                    }
                }
            }
            if (this.theme == 1) {
                bottomContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.translate_background));
                cancelButton.setImageResource(R.drawable.ic_cancel_sticker_white);
                divider.setBackgroundColor(0xff6B6B6B);
            } else {
                bottomContainer.setBackgroundColor(Color.WHITE);
                cancelButton.setImageResource(R.drawable.ic_cancel_sticker);
                divider.setBackgroundColor(0xffeeeeee);
            }
        }
        if (networkErrorView != null) {
            networkErrorView.applyTheme(this.theme);
        }
        selectTab(currentPage);
        View pageView = viewPager.findViewWithTag(0);
        if (pageView != null) {
            RecyclerView rv = pageView.findViewById(R.id.rv_my_scene);
            if (rv != null) {
                RecyclerView.Adapter adapter = rv.getAdapter();
                if (adapter instanceof FaceUPropAdapter) {

                    ((FaceUPropAdapter) adapter).setTheme(theme);
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    /**
     * Only a negative pos has any effect: it rebinds the adapter's last selected cell on the
     * displayed grid page, so a selection index of 4 with pos -1 calls notifyItemChanged(4).
     * Non-negative values change nothing.
     */
    public void setAdapterSelectedPos(int pos) {
        View pageView = viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (pageView instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) pageView).getAdapter();
            if (adapter != null && adapter instanceof FaceUPropAdapter) {
                int last = ((FaceUPropAdapter) adapter).getSelectedPosition();
                if (pos < 0) {
                    adapter.notifyItemChanged(last);
                }
            }
        }
    }

    /**
     * Returns the effect cached by clicks and the select methods, which can differ from
     * getCurEffect because that method reads the adapter's selected position.
     */
    public BaseEffect getSelectedEffect() {
        return currentEffect;
    }

    public void applySticker(CameraRecorder cameraRecorder, int faceLength) {
        StickerFiles.applyStickerFromDir(cameraRecorder, faceLength, stickerName);
    }

    /**
     * The stub is inflated lazily on first use. Showing the overlay also reapplies the theme,
     * which resets the panel colours.
     */
    public void showLoading(boolean showLoading) {
        if (loadingView == null) {
            if (findViewById(R.id.viewstub_show_loading) == null) {
                return;
            }
            loadingView = (LoadingView) loadingStub.inflate();
        }
        if (loadingView == null) {
            return;
        }
        if (showLoading) {
            setTheme(theme);
            if (loadingView.getVisibility() != RelativeLayout.VISIBLE) {
                loadingView.setVisibility(RelativeLayout.VISIBLE);
            }
        } else {
            if (loadingView.getVisibility() != RelativeLayout.GONE) {
                loadingView.setVisibility(RelativeLayout.GONE);
            }
        }
    }


    /**
     * A fetch starts only when SceneEffectManager holds no category tabs.
     */
    @Override
    public void onShow() {
        super.onShow();
        List<SenceEffect.ItemsBean> sceneTabs = SceneEffectManager.sceneTabs;
        if (sceneTabs == null || sceneTabs.isEmpty()) {
            loadScenes();
        }
    }

    /**
     * Clears the selection fields but keeps currentPage, then redraws the old highlight on the
     * displayed page.
     */
    public void resetSelection() {
        selectedIndex = -1;
        selectedPage = -1;
        curUid = "";
        currentEffect = null;
        resetCurrentAdapter(true);
    }

    // 收藏/取消收藏后，"我的"页签上的小红点：新收藏时显示，取消收藏时隐藏
    private void onMySceneChanged(boolean added) {
        if (pages == null || pages.isEmpty() || pages.get(0) == null) {
            return;
        }
        // The dot is shown only for a new collect made while another page is displayed; on page 0
        // the collected list is already in view.
        pages.get(0).showNotify = added && currentPage != 0;
        if (tabLayout == null || tabLayout.getTabCount() == 0) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null && tab.getCustomView() != null) {
            View notifyView = tab.getCustomView().findViewById(R.id.view_tab_notify);
            if (notifyView != null) {
                notifyView.setVisibility(pages.get(0).showNotify ? VISIBLE : GONE);
            }
        }
    }
}
