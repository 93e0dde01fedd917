/*
 * A bottom control panel that shows pose templates in a horizontal list grouped under tabs. On
 * construction it fills the list and tabs from PoseManager's default items, then asks PoseManager
 * for more items if a network is available. Loaded items reach the handler, are merged into a
 * fresh default list, and the list is rebuilt, keeping the previously selected pose by uid. A
 * scroll listener and tab click handlers keep the tab strip and the list aligned; tabItemCounts
 * maps a tab to its first list position. Pose selection, close clicks and attach/detach changes
 * are reported to the PoseListener set by the host.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.bean.pose.PoseNetData;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.widget.NotifyTextView;
import com.belbenia.old.white.happy.module.capture2.view.CenterLayoutManager;
import com.belbenia.old.white.happy.module.capture2.view.LoadingView;
import com.belbenia.old.white.happy.module.capture2.view.NetWorkErrorView;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.PoseAdapter;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.PoseManager;
import com.belbenia.old.white.happy.module.utils.StartEndSpaceItemDecoration;
import com.sweet.foryou.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PoseBottomView extends BaseBottomCtrlView {
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private PoseAdapter adapter;
    private CenterLayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener;
    private ArrayList<String> tabNames;

    private PoseListener listener;
    private ArrayList<Integer> tabItemCounts;
    private LoadingView loadingView;
    private NetWorkErrorView networkErrorView;
    private int displayMode;
    /**
     * -1 means no pose is selected, which hasSelectedPose checks; -1 for selectedTabIndex makes
     * the next setTabSelected call redraw the tabs.
     */
    private int selectedPosition = -1;
    private int selectedTabIndex = -1;

    /**
     * Stops requestPoseData from starting a second load. It is cleared only when a load returns
     * nothing, so a later attach can try again; after a successful load it stays true.
     */
    private boolean loadStarted;

    /**
     * Any zipScaleType string not listed falls back to FIT_CENTER.
     */
    public static ImageView.ScaleType toScaleType(PoseNetData.PoseBean bean) {
        switch (bean.zipScaleType) {
            case "FIT_XY":
                return ImageView.ScaleType.FIT_XY;
            case "FIT_START":
                return ImageView.ScaleType.FIT_START;
            case "FIT_END":
                return ImageView.ScaleType.FIT_END;
            case "CENTER":
                return ImageView.ScaleType.CENTER;
            case "CENTER_CROP":
                return ImageView.ScaleType.CENTER_CROP;
            case "CENTER_INSIDE":
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.FIT_CENTER;
        }
    }

    // Receives the loaded pose items on the main thread and merges them with the default ones
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // The what value posted by requestPoseData's callback.
                case 2034:
                    // Drops the result if the hosting Activity is already gone, so no views are
                    // touched after it is torn down.
                    if (getContext() instanceof Activity && MediaUtils.isActivityGone((Activity) getContext())){
                        break;
                    }
                    List<PoseNetData.PoseItemBean> poseItemBeans = null;
                    if (msg.obj != null) {
                        poseItemBeans = (List<PoseNetData.PoseItemBean>) msg.obj;
                    }
                    // An empty or missing result keeps the current list and clears loadStarted so
                    // the next onAttachedToWindow retries the load.
                    if (poseItemBeans == null || poseItemBeans.size() == 0) {
                        loadStarted = false;
                    } else {
                        if (loadingView != null) loadingView.setVisibility(GONE);
                        if (networkErrorView != null) networkErrorView.setVisibility(GONE);
                        // The old scroll listener holds the previous pose list. updatePoses adds a
                        // new one, so the old one is removed here to stop it indexing into stale
                        // data.
                        recyclerView.removeOnScrollListener(scrollListener);
                        // Defaults are rebuilt fresh and the loaded items are merged into them, so
                        // repeated loads do not stack on an already merged list.
                        List<PoseNetData.PoseItemBean> defaultList = PoseManager.createDefaultPoseItems(getContext());
                        PoseManager.mergePoseItems(defaultList, poseItemBeans);
                        // extractTitles fills tabItemCounts alongside the titles; the tab click
                        // handler sums these counts to find a tab's first pose.
                        tabItemCounts = new ArrayList<>();
                        tabNames = PoseManager.extractTitles(defaultList, tabItemCounts);
                        updatePoses(PoseManager.flattenPoseBeans(getContext(), defaultList));
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Picks the image for the given type from the pose's uid folder: type 3 gives 1v1.png, type 1
     * gives 9v16.png, and any other type gives 3v4.png.
     */
    public static File getPoseImageFile(Context context, PoseNetData.PoseBean pose, int type) {
        if (type == 3) {
            return new File(PoseZipDownloader.getPoseDir(context), pose.uid + File.separator + "1v1.png");
        }
        if (type == 1) {
            return new File(PoseZipDownloader.getPoseDir(context), pose.uid + File.separator + "9v16.png");
        }
        return new File(PoseZipDownloader.getPoseDir(context), pose.uid + File.separator + "3v4.png");
    }

    public PoseBottomView(@NonNull Context context) {
        this(context, null);
    }

    public PoseBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoseBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pose, this, true);
        tabLayout = findViewById(R.id.pose_tab_layout);
        recyclerView = findViewById(R.id.pose_recycler_view);
        closeButton = findViewById(R.id.pose_close);
        layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Converts 10dp to pixels for the spacing at the list's start and end, e.g. 30px on a
        // density-3 screen.
        recyclerView.addItemDecoration(new StartEndSpaceItemDecoration(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10.f, getResources().getDisplayMetrics()))));
        closeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) listener.onClose();
            }

        });

        // Shows the default poses at once, so the panel is usable before any network result
        // arrives.
        List<PoseNetData.PoseItemBean> defaultList = PoseManager.createDefaultPoseItems(getContext());
        tabItemCounts = new ArrayList<>();
        tabNames = PoseManager.extractTitles(defaultList, tabItemCounts);
        updatePoses(PoseManager.flattenPoseBeans(getContext(), defaultList));

        // A first load attempt; onAttachedToWindow tries again if this one was skipped or returned
        // nothing.
        requestPoseData();
        AnalyticsLogger.getInstance().logEvent("pose_button_display");
    }


    private void updatePoses(final List<PoseNetData.PoseBean> poses) {
        // An empty list is ignored, leaving the current adapter and tabs in place.
        if (poses.size() == 0) return;
        String uid = "";
        selectedPosition = -1;
        // Tabs are rebuilt from tabNames, so callers must set tabNames before calling this.
        rebuildTabs();
        if (adapter != null) {
            // The uid is taken from the old adapter before it is replaced, then used to restore
            // the selection in the new one further down.
            uid = adapter.getSelectedUid();
        }
        adapter = new PoseAdapter(getContext(), recyclerView, poses, displayMode, new PoseAdapter.OnPoseSelectedListener() {
            @Override
            public void onPoseSelected(PoseNetData.PoseBean pose, int selectedPositionTmp) {
                // Tapping the pose that is already selected does nothing, so the listener is not
                // told twice.
                if (selectedPosition != selectedPositionTmp) {
                    selectedPosition = selectedPositionTmp;
                    recyclerView.smoothScrollToPosition(selectedPosition);
                    if (listener != null) listener.onPoseSelected(pose, selectedPosition);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Keeps the selected tab in sync with the poses currently visible in the list
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // If the selected pose is fully on screen, its tab is shown as selected.
                if (selectedPosition >= firstVisiblePosition && selectedPosition <= lastVisiblePosition) {
                    PoseNetData.PoseBean bean = poses.get(selectedPosition);
                    if (bean.tabIndex == selectedTabIndex) {
                        return;
                    }
                    setTabSelected(bean.tabIndex);
                } else {
                    // Otherwise the first fully visible pose decides the tab, with the last
                    // visible one used if the first index is past the list's end.
                    int positionTmp = firstVisiblePosition >= poses.size() ? lastVisiblePosition : firstVisiblePosition;
                    // At the end of the list the last pose decides instead, so a short final tab
                    // can still be selected. For example, with 20 poses and the last tab holding
                    // 2, when scrolled to the end the first visible pose may belong to an earlier
                    // tab, but pose 19 selects the last tab.
                    if (positionTmp != 0 && lastVisiblePosition == poses.size() - 1) {
                        positionTmp = lastVisiblePosition;
                    }
                    PoseNetData.PoseBean bean = poses.get(positionTmp);
                    if (bean.tabIndex == selectedTabIndex) {
                        return;
                    }
                    setTabSelected(bean.tabIndex);
                }
            }
        };
        // Restores the earlier selection in the new adapter; selectedPosition takes whatever
        // position selectByUid returns.
        if (!TextUtils.isEmpty(uid)) {
            selectedPosition = adapter.selectByUid(uid);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void requestPoseData() {
        // Does nothing while a load has started or when there is no network connection.
        if (loadStarted || !MediaUtils.isNetworkConnected(getContext())) return;
        loadStarted = true;
        PoseManager.getInstance().loadPoseItems(getContext(), PoseBottomView.class, new PoseManager.PoseItemsCallback() {

            @Override
            public void onPoseItemsLoaded(List<PoseNetData.PoseItemBean> poseItemBeans) {

                // Passes the result to the handler so the merge and view updates run on the
                // handler's thread instead of inside the callback.
                Message message = handler.obtainMessage(2034);
                message.obj = poseItemBeans;
                message.sendToTarget();
            }

        });
    }


    private void setTabSelected(int tabIndex) {
        if (tabLayout == null) return;
        // An unchanged index returns early, which is why rebuildTabs resets selectedTabIndex to -1
        // before calling this.
        if (this.selectedTabIndex == tabIndex) return;
        this.selectedTabIndex = tabIndex;
        int scrollX = 0;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;
            // Each tab's custom view is created the first time it is styled, and its click handler
            // is attached only then.
            if (tab.getCustomView() == null) {
                tab.setCustomView(R.layout.item_filter_tab);
                tab.getCustomView().setOnClickListener(v -> {
                    int cp = 0;
                    // Adds up the pose counts of all earlier tabs to get the clicked tab's first
                    // pose. For counts [5, 3, 4], tapping tab 2 scrolls to pose 8.
                    for (int j = 0; j < tab.getPosition(); j++) {
                        cp += tabItemCounts.get(j);
                    }
                    layoutManager.scrollToPositionWithOffset(cp, 0);
                });
            }
            NotifyTextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
            // Guards against tabs beyond the known titles keeping stale or empty text.
            if (i < tabNames.size()) {
                textView.setText(tabNames.get(i));
            }
            if (i == tabIndex) {
                textView.setSelected(true);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                textView.setSelected(false);
                textView.setTypeface(null, Typeface.NORMAL);
                // Display mode 1 uses a separate unselected text color, matching the translucent
                // background that applyTheme sets for that mode.
                if (displayMode == 1) {
                    textView.setTextColor(getResources().getColor(com.sweet.foryou.camera.R.color.abc_scrubber_track_mtrl_alpha));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.tab_tv_unselect));
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            // Adds the measured widths of the tabs before the selected one, so the strip scrolls
            // that tab to its left edge.
            if (i < tabIndex && tab.getCustomView() != null) {
                scrollX += tab.getCustomView().getMeasuredWidth();
            }
        }
        tabLayout.smoothScrollTo(scrollX, 0);
    }

    private void rebuildTabs() {
        // Tabs are recreated blank; setTabSelected adds the custom views and titles.
        tabLayout.removeAllTabs();
        selectedTabIndex = -1;
        for (int i = 0; i < tabNames.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        setTabSelected(0);
    }

    public boolean hasSelectedPose() {
        return selectedPosition != -1;
    }

    public boolean isPoseSelected(int position) {
        return selectedPosition == position;
    }

    public void selectPosition(int position) {
        // Negative positions are ignored; otherwise selectedPosition takes the position the
        // adapter reports as selected.
        if (position < 0) {
            return;
        }
        selectedPosition = adapter.selectPosition(position);
    }

    public void selectItem(int position) {
        // Refreshes the item through the adapter without changing selectedPosition.
        adapter.notifyItemSafely(position);
    }

    public String getSelectUid() {
        return adapter.getSelectedUid();
    }

    @Override
    public void applyTheme(int displayMode, int selectRatioType) {
        if (this.displayMode == displayMode) {
            return;
        }
        // The mode is stored even when there is no adapter yet, so updatePoses later builds the
        // adapter with it.
        this.displayMode = displayMode;
        if (adapter == null) {
            return;
        }
        super.applyTheme(this.displayMode, selectRatioType);
        // Mode 1 uses a translucent background and a white close icon; any other mode uses white
        // with the default icon. Both paths rebuild the tabs so their text colors follow the new
        // mode.
        if (this.displayMode == 1) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.translate_background));
            rebuildTabs();
            adapter.onSelectionChanged(this.displayMode);
            adapter.notifyDataSetChanged();
            closeButton.setImageResource(R.drawable.ic_bottom_ctrl_close_white);
        } else {
            setBackgroundColor(Color.WHITE);
            rebuildTabs();
            adapter.onSelectionChanged(this.displayMode);
            adapter.notifyDataSetChanged();
            closeButton.setImageResource(R.drawable.ic_bottom_ctrl_close);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setShow(true);
        if (listener != null) listener.onVisibleChanged(true);
        // Each attach retries the load, which requestPoseData skips while a load has started or
        // with no network.
        requestPoseData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setShow(false);
        if (listener != null) listener.onVisibleChanged(false);
    }

    public void setOnPoseListener(PoseListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the selection in both this view and the adapter; an adapter must already exist.
     */
    public void reset() {
        selectedPosition = -1;
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Callbacks for the host: a newly selected pose and its list position, a click on the close
     * button, and the view being attached or detached.
     */
    public static abstract class PoseListener {
        public abstract void onPoseSelected(PoseNetData.PoseBean poseBean, int position);

        public abstract void onClose();

        public abstract void onVisibleChanged(boolean isVisible);
    }
}
