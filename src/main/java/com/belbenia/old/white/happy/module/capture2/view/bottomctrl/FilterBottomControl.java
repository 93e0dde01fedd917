/*
 * Abstract camera filter picker panel: a tab strip of filter categories above a horizontal list of
 * filter items, with an intensity seek bar, a compare button and a close button; subclasses supply
 * the layout, the data and the reactions to filter and intensity changes. The selection is held as
 * selectedIndex/selectedItem into filterItems, and the item-click, next/previous, by-index and
 * by-uuid paths all end in downloadAndApply, which either starts a download or applies the item
 * through applyItem. Collected filters live in collectStore as tab 0 and are mirrored into
 * filterItems by toggleCollect. The tab highlight follows list scrolling through scrollListener,
 * and clicking a tab scrolls the list to that tab's first item. release drops the scroll listener,
 * the pending handler messages and the asset callback.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.BeanCopier;
import com.butterflies.shopping.util.FileUtils;
import com.google.android.material.tabs.TabLayout;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.common.bean.asset.BaseAssetMgr;
import com.belbenia.old.white.happy.common.bean.asset.FilterAssetMgr;
import com.belbenia.old.white.happy.common.bean.filter.FilterNetDownloadDetail;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.common.widget.NotifyTextView;
import com.belbenia.old.white.happy.module.capture2.view.CenterLayoutManager;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.FilterAdapter;
import com.belbenia.old.white.happy.module.capture2.view.category.CategoryCallback;
import com.belbenia.old.white.happy.module.capture2.widget.PointSeekBar2;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class FilterBottomControl extends BaseBottomCtrlView {
    /**
     * Flat list that the adapter draws, because the same list object is handed to FilterAdapter;
     * selectedIndex indexes into it, and the tab-click offset math assumes it is ordered tab by
     * tab in the same order as collectStore.itemsByTab.
     */
    protected ArrayList<FilterSceneItem> filterItems = new ArrayList<>();

    private LinearLayout bottomContainer;
    protected FrameLayout bottomFrame;

    protected ImageView closeButton;
    protected LinearLayout topContainer;
    protected PointSeekBar2 intensitySeekBar;
    protected ImageView compareButton;
    protected TextView unableUseTip;

    private TabLayout tabLayout;
    RecyclerView filterRecycler;
    protected FilterAdapter filterAdapter;
    private CenterLayoutManager layoutManager;


    /**
     * Index 0 is always the collect tab's title, followed by the category titles from
     * collectStore; refreshTabs creates one tab per entry.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * -1 means no tab is styled as selected; selectTab skips work when asked for the tab it
     * already holds.
     */
    private int selectedTab = -1;

    /**
     * -1 is the "no filter" state chosen by the cancel entry; selectedItem is kept in step with
     * it, and refreshSelectColor nulls selectedItem whenever this is -1.
     */
    protected int selectedIndex = -1;
    protected FilterSceneItem selectedItem = null;

    /**
     * -1 until the first applyTheme call; mode 1 picks the dark styling for tab text, the cancel
     * entry and the panel background.
     */
    private int displayMode = -1;

    /**
     * Only entry 0 is read here, as the tab colour given to collected copies in toggleCollect.
     */
    @ColorRes
    int[] tabColors = {
            R.color.filter_collect_select_color,
            com.sweet.foryou.camera.R.color.abc_text_cursor_material,
            com.sweet.foryou.camera.R.color.abc_text_select_handle_left_mtrl_light,
            com.sweet.foryou.camera.R.color.abc_text_select_handle_left_mtrl_dark,
            com.sweet.foryou.camera.R.color.abc_text_select_handle_middle_mtrl_dark,
            com.sweet.foryou.camera.R.color.abc_text_select_handle_middle_mtrl_light,
            com.sweet.foryou.camera.R.color.abc_text_select_handle_right_mtrl_dark,
            com.sweet.foryou.camera.R.color.abc_text_select_handle_right_mtrl_light};

    /**
     * Holds the items grouped per tab (itemsByTab, where key 0 is the collected list) and answers
     * whether a uuid is collected.
     */
    FilterSceneCache collectStore = new FilterSceneCache();

    /** the filter to select once the list holding it is loaded (home's filter card) */
    public String presetUuid;

    /**
     * Value pushed to applyIntensity; it comes from resolveIntensity, the item's default, the
     * per-uuid saved value or the seek bar when compare is pressed.
     */
    @IntRange(from = 0, to = 100)
    private int intensity;

    public abstract HashMap<Integer, ArrayList<FilterSceneItem>> getData();

    protected abstract int getFilterViewId();

    /**
     * Makes the tab-strip scroll reset in onAttachedToWindow happen only on the first attach.
     */
    private boolean firstAttach = true;

    public FilterBottomControl(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FilterBottomControl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void onBeforeShow() {
    }

    public abstract void onFilterChanged(FilterSceneItem item);

    public abstract void onCloseClicked();

    @IntRange(from = 0, to = 100)
    public abstract int resolveIntensity(FilterSceneItem item, int newIndex, int oldIndex);

    public abstract void applyIntensity(@IntRange(from = 0, to = 100) int intensity);

    /**
     * Message 111 refreshes the whole list after a collect change and moves the highlight off the
     * collect tab once that tab is empty; message 112 scrolls the tab strip back to its start.
     */
    private Handler handler = new Handler(new Handler.Callback() {
                                              @Override
                                              public boolean handleMessage(Message msg) {
                                                  switch (msg.what) {
                                                      case 111:
                                                          if (filterAdapter != null) {
                                                              filterAdapter.notifyDataSetChanged();
                                                          }
                                                          // With no collected items tab 0 has nothing to show,
                                                          // so tab 1, the first category, is highlighted
                                                          // instead.
                                                          if (!hasCollected()) {
                                                              selectTab(1);
                                                          }
                                                          break;
                                                      case 112:
                                                          if (null != tabLayout) {
                                                              tabLayout.scrollTo(0, 0);
                                                          }
                                                          break;
                                                      default:
                                                          break;
                                                  }
                                                  return true;
                                              }
                                          }

    );

    /**
     * Rebuilds the tabs from tabTitles; selectTab later gives each new tab its custom view and
     * title. selectedTab must be reset to -1 first, otherwise selectTab would return early for an
     * unchanged index and the new tabs would stay without custom views.
     */
    final void refreshTabs() {
        tabLayout.removeAllTabs();
        selectedTab = -1;
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
        }
        selectTab(hasCollected() ? 0 : 1);
    }

    /**
     * refreshTabs counts tabTitles, so the titles need rebuilding before refreshTabs whenever the
     * categories change.
     */
    final void rebuildTabTitles() {
        tabTitles.clear();
        tabTitles.add(getResources().getString(R.string.filter_tab_collect));

        if (collectStore != null) {
            tabTitles.addAll(collectStore.getTabTitles());
        }
    }

    /**
     * Walks backwards from the current index with wrap-around, skipping items whose path is not an
     * existing, non-empty file of size greater than 0. The post-decrement keeps the old index in
     * startIndex; meeting it again means a full lap found nothing. Example with 5 items at index
     * 0: it checks 4, 3, 2, 1, then reaches 0 and returns null, leaving selectedIndex back at 0.
     * The start item itself is never checked.
     */
    private FilterSceneItem previousPlayableItem() {
        FilterSceneItem item;
        int startIndex = selectedIndex--;
        do {
            if (selectedIndex < 0) {
                selectedIndex = filterItems.size() - 1;
            }
            if (startIndex == selectedIndex) {
                return null;
            }
            item = filterItems.get(selectedIndex);
            // new File(null) throws NullPointerException, so a missing path is mapped to an empty
            // path before the checks.
            File file = new File(item.getPath() == null ? "" : item.getPath());
            if (file.exists() && FileUtils.isNotEmpty(file) && FileSizeUtils.getSize(file) > 0) {
                //文件存在且不为空文件夹切大小大于0
                break;
            }
            selectedIndex--;
        } while (true);

        return item;
    }

    /**
     * Forward twin of previousPlayableItem. Example with 3 items at index 2: the index moves to 3,
     * wraps to 0, then 1, and returns null on reaching 2 again if none of them has a usable file.
     * On success selectedIndex is left on the returned item.
     */
    private FilterSceneItem nextPlayableItem() {
        FilterSceneItem item;
        int startIndex = selectedIndex++;
        do {
            if (selectedIndex >= filterItems.size()) {//走到最后会归0
                selectedIndex = 0;
            }

            if (startIndex == selectedIndex) {
                return null;
            }

            item = filterItems.get(selectedIndex);
            File file = new File(item.getPath() == null ? "" : item.getPath());
            if (file.exists() && FileUtils.isNotEmpty(file) && FileSizeUtils.getSize(file) > 0) {
                //文件存在且不为空文件夹切大小大于0
                return item;
            }
            selectedIndex++;
        } while (true);
    }

    /**
     * A null item counts as tab 0.
     */
    private int tabIndexOf(FilterSceneItem item) {
        if (null == item) {
            return 0;
        } else {
            return item.getTabIndex();
        }
    }

    /**
     * True only when tab 0 of the store exists and holds at least one item.
     */
    private boolean hasCollected() {
        return collectStore != null && collectStore.itemsByTab != null && null != collectStore.itemsByTab.get(0) && collectStore.itemsByTab.get(0).size() > 0;
    }

    /**
     * The scroll listener is detached before the background reload so that tab highlighting does
     * not react to scrolls while the list is being rebuilt. itemMap may be null, as passed by
     * reloadDataAsync and the asset callback.
     */
    final void reloadData(boolean playFirst, HashMap<Integer, ArrayList<FilterSceneItem>> itemMap) {
        filterRecycler.removeOnScrollListener(scrollListener);
        AsyncTaskUtils.execute(new ReloadTask(this, itemMap, playFirst));

    }

    private void initRecycler() {
        layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        // The adapter receives filterItems itself, so later edits to the list show up after the
        // notify calls made in this class.
        filterAdapter = new FilterAdapter(getContext(), filterRecycler, filterItems, displayMode, new FilterAdapter.FilterActionListener() {
            @Override
            public void onCancelCollect(FilterSceneItem item) {
                Bundle bundle = new Bundle();
                bundle.putString("sceneId", item.getUuid());
                AnalyticsLogger.getInstance().sendEvent("click_cancel_collect_filter", bundle);
                if (collectStore != null) {
                    collectStore.uncollect(item);
                }
            }

            @Override
            public void onCollect(FilterSceneItem item) {
                Bundle bundle = new Bundle();
                bundle.putString("sceneId", item.getUuid());
                AnalyticsLogger.getInstance().sendEvent("click_add_collect_filter", bundle);
                if (collectStore != null) {
                    collectStore.collect(item);
                }
            }

            // The cancel entry clears the selection and applies null, which calls
            // onFilterChanged(null) and hides the intensity panel through applyItem.
            @Override
            public void onCancelClick() {
                selectedIndex = -1;
                selectedItem = null;
                downloadAndApply(selectedItem, false);

                refreshSelectColor();
                filterAdapter.selectPosition(selectedIndex);
            }

            @Override
            public boolean isCollected(FilterSceneItem item) {
                return collectStore != null && collectStore.isCollected(item.getUuid());
            }

            @Override
            public void onItemClick(FilterSceneItem item, int position) {
                // Ignores positions outside the list.
                if (position < 0 || position >= filterItems.size()) {
                    return;
                }

                int oldIndex = selectedIndex;
                // A second tap on the already selected filter only toggles the intensity panel and
                // shows the tip; nothing is reapplied.
                if (selectedIndex == position && selectedIndex != -1) {
                    if (topContainer.getVisibility() == View.VISIBLE) {
                        topContainer.setVisibility(View.GONE);
                    } else {
                        topContainer.setVisibility(View.VISIBLE);
                    }
                    int currentProgress = intensitySeekBar.getProgress();
                    intensitySeekBar.showTip(currentProgress);//再次点击同一个滤镜，显示强度条
                    return;
                }
                selectedIndex = position;
                selectedItem = filterItems.get(position);
                int newIntensity = resolveIntensity(selectedItem, selectedIndex, oldIndex);
                // resolveIntensity returns -1 to mean "keep the current intensity".
                if (newIntensity != -1) {
                    intensity = newIntensity;
                }

                refreshSelectColor();
                filterRecycler.smoothScrollToPosition(position);
                if (selectedItem != null) {
                    int tabIndex = tabIndexOf(selectedItem);
                    if (tabIndex != selectedTab) {
                        selectTab(tabIndex);
                    }

                    // A saved per-uuid intensity wins, with the resolved value as its fallback.
                    if (selectedItem.uuid != null) {
                        intensity = PrefsManager.getInstance().getIntensity(selectedItem.uuid, intensity);
                    }
                } else {
                    selectTab(hasCollected() ? 0 : 1);
                }
                downloadAndApply(selectedItem, false);
            }

            // Shows the added/removed toast, then mirrors the change into filterItems.
            @Override
            public void onCollectChanged(boolean isCollect, FilterSceneItem item, int i) {
                onCollectStateChanged(isCollect);
                toggleCollect(item);
            }
        });
        filterRecycler.setAdapter(filterAdapter);

        // Hold-to-compare: ACTION_DOWN applies no filter with isPressing true, which keeps the top
        // panel visible, and ACTION_UP or ACTION_CANCEL reapplies selectedItem. The seek bar
        // progress is copied into intensity on down so the reapply restores what the user set.
        // Returning true consumes the gesture so the up event arrives here.
        compareButton.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        compareButton.setBackgroundResource(R.drawable.touchable_shape);
                        intensity = intensitySeekBar.getProgress();
                        downloadAndApply(null, true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        downloadAndApply(selectedItem, true);
                        compareButton.setBackground(null);
                        break;
                }
                return true;
            }
        });

        // Matches the 0–100 range used for intensity everywhere in this class.
        intensitySeekBar.setMax(100);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onCloseClicked();
            }
        });

        // Only user drags push the value live; the value is saved per uuid once, when tracking
        // stops.
        intensitySeekBar.setObserver(new PointSeekBar2.ProgressObserver() {
            @Override
            public void onProgressUpdate(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    applyIntensity(progress);
                    intensitySeekBar.setCurrentProgress(progress);
                }
            }

            @Override
            public void onTrackingStopped(SeekBar seekBar) {
                if (selectedItem != null && selectedItem.uuid != null) {
                    PrefsManager.getInstance().saveIntensity(selectedItem.uuid, seekBar.getProgress());
                }
            }
        });
    }

    /**
     * getFilterViewId is called from the constructor, before any subclass field initialisers have
     * run, so it must not depend on subclass fields. This class's own field initialisers (handler,
     * collectStore, scrollListener) have already run at this point.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(getFilterViewId(), this, false);
        tabLayout = view.findViewById(R.id.tl_filter);
        intensitySeekBar = view.findViewById(R.id.seekbar_filter_intensity);
        filterRecycler = view.findViewById(R.id.rv_filter);
        bottomContainer = view.findViewById(R.id.ll_filter_bottom_container);
        bottomFrame = view.findViewById(R.id.fl_filter_bottom_container);
        closeButton = view.findViewById(R.id.iv_filter_close);
        topContainer = view.findViewById(R.id.ll_filter_top);
        compareButton = view.findViewById(R.id.iv_filter_compare);
        unableUseTip=view.findViewById(R.id.unable_use_tip);
        // If the tip has exactly two lines, everything from the end of the first line to the end
        // of the text, newline included, is coloured red.
        String tip=unableUseTip.getText().toString();
        String lines[]=tip.split("\n");
        if (lines.length==2){
            SpannableStringBuilder span = new SpannableStringBuilder(tip);
            span.setSpan(new ForegroundColorSpan(0xFFFF0000),lines[0].length(),tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            unableUseTip.setText(span);
        }
        initRecycler();
        bindListeners();
        addView(view);
    }

    /**
     * A null item hides the panel unless compare is held, still calls onFilterChanged(null), and
     * stops there. Otherwise the intensity goes to the subclass, the default marker is set as a
     * 0–1 fraction (default 80 becomes 0.8), and the bar moves to the current intensity. The tip
     * is skipped while compare is held.
     */
    private void applyItem(FilterSceneItem item, boolean isPressing) {
        updateTopVisibility(item, isPressing);
        onFilterChanged(item);

        if (item == null) {
            return;
        }
        applyIntensity(intensity);

        intensitySeekBar.setFixProgress((float) item.getDefaultIntensity() / 100);
        intensitySeekBar.setCurrentProgress(intensity);

        if (!isPressing) {
            intensitySeekBar.showTip(intensity);
        }
    }

    boolean showIndicator = false;

    //点击后提示滤镜使用
    public void setSelectedPosAndShowIndicate(int index) {
        int oldIndex = selectedIndex;
        selectedIndex = index;
        refreshSelectColor();
        if (filterAdapter != null) {
            filterAdapter.selectPosition(index);
        }
        if (showIndicator) {
            if (selectedIndex == -1 || selectedIndex >= filterItems.size()) {
                return;
            }

            selectedItem = filterItems.get(selectedIndex);
            int newIntensity = resolveIntensity(selectedItem, selectedIndex, oldIndex);

            intensitySeekBar.setFixProgress((float) selectedItem.getDefaultIntensity() / 100);
            intensitySeekBar.setCurrentProgress(newIntensity);
            intensitySeekBar.showTip(newIntensity);
            updateTopVisibility(selectedItem, false);
        }
    }

    /**
     * Flags the last item of each run of equal tab indexes with isSeparate. If the first item is
     * not in tab 0, counting starts at tab 1. Example with tabs [1,1,2,2,3]: item 1 and item 3 get
     * flagged. Flags already true are not cleared, and any exception, such as a null item, ends
     * the pass silently.
     */
    final void markSeparators(ArrayList<FilterSceneItem> items) {
        try {
            int tabIndex = 0;

            for (int i = 0; i < items.size(); i++) {
                FilterSceneItem item = items.get(i);

                if (i == 0 && item.getTabIndex() != 0) {
                    item.isSeparate = false;
                    tabIndex = 1;
                } else if (tabIndex != item.getTabIndex()) {
                    FilterSceneItem lastItem = items.get(i - 1);
                    lastItem.isSeparate = true;
                    tabIndex = item.getTabIndex();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Recomputes only the tab-0 separators after collect changes: it clears the flag on each
     * leading tab-0 item and sets it on the last one, but only when a later item belongs to
     * another tab. Example with tabs [0,0,1]: item 1 is flagged. If the first non-null item is not
     * in tab 0, nothing is marked.
     */
    private void updateSeparators() {
        boolean firstTab = false;
        int lastPos = -1;
        for (int i = 0; i < filterItems.size(); i++) {
            FilterSceneItem item = filterItems.get(i);
            if (item == null) {
                continue;
            }

            if (item.getTabIndex() != 0) {
                if (firstTab) {
                    filterItems.get(lastPos).isSeparate = true;
                }
                break;
            }

            item.isSeparate = false;
            lastPos = i;
            firstTab = true;
        }
    }

    // 收藏状态改变时提示用户
    private void onCollectStateChanged(boolean collected) {
        if (tabLayout == null) {
            return;
        }
        ConfirmDialog.showToastAboveView(tabLayout, getResources().getString(
                collected ? R.string.filter_collect_added : R.string.filter_collect_removed));
    }

    /**
     * Runs after collectStore has been updated, so isCollected tells whether to add or remove. An
     * added filter becomes a timestamped copy in tab 0 with the collect colour, inserted at list
     * index 1. A removal deletes only the tab-0 copy with that uuid, so the entry in its own
     * category stays. Either way the selection index is shifted by one to follow the change, and a
     * full refresh follows after 500 ms.
     */
    private void toggleCollect(FilterSceneItem item) {
        if (collectStore == null) {
            return;
        }
        if (collectStore.isCollected(item.getUuid())) {
            FilterSceneItem collectedItem = BeanCopier.copy(item, FilterSceneItem.class);
            collectedItem.timeStamp = System.currentTimeMillis();
            collectedItem.setTabIndex(0);
            collectedItem.tabColor = tabColors[0];
            filterItems.add(1, collectedItem);
            filterAdapter.notifyItemInserted(0);
            if (selectedIndex != -1) {
                filterAdapter.setSelectedPosition(++selectedIndex);
            }
            updateSeparators();

            handler.sendEmptyMessageDelayed(111, 500);
        } else {
            int index = -1;
            for (int i = 0; i < filterItems.size(); i++) {
                FilterSceneItem filterItem = filterItems.get(i);
                if (TextUtils.equals(filterItem.getUuid(), item.getUuid()) && filterItem.getTabIndex() == 0) {
                    index = i;
                    break;
                }
            }

            filterItems.remove(index);
            filterAdapter.notifyItemRemoved(index);
            if (selectedIndex != -1) {
                filterAdapter.setSelectedPosition(--selectedIndex);
            }
            updateSeparators();

            handler.sendEmptyMessageDelayed(111, 500);
        }
    }

    /**
     * A null item hides the panel unless forceShow is set; a non-null item always shows it,
     * whatever forceShow is.
     */
    final void updateTopVisibility(FilterSceneItem item, boolean forceShow) {
        if (item == null && !forceShow) {
            if (topContainer.getVisibility() != View.GONE) {
                topContainer.setVisibility(View.GONE);
            }
            return;
        } else if (item == null && forceShow) {
            if (topContainer.getVisibility() != View.VISIBLE) {
                topContainer.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (topContainer.getVisibility() != View.VISIBLE) {
            topContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Styles tab tabIndex as selected: 15sp, bold, theme colour. The others get 14sp, normal
     * weight, and a colour that depends on displayMode. distance adds up the measured widths of
     * the tabs before the selected one, so the strip scrolls that tab to its left edge; before
     * layout these widths can be 0.
     */
    private void selectTab(int tabIndex) {
        if (tabLayout == null) {
            return;
        }

        if (selectedTab == tabIndex) {
            return;
        }

        selectedTab = tabIndex;
        int distance = 0;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // The custom view and its click listener are installed only once per tab;
                // refreshTabs creates fresh tabs, and those get theirs on the next call.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.item_filter_tab);
                    tab.getCustomView().setOnClickListener(view -> {
                        // The list jumps to the first item of the clicked tab by adding up the
                        // item counts of all earlier tabs. Example: earlier tabs holding 3 and 5
                        // items give offset 8. An empty collect tab shows a toast instead.
                        if (collectStore == null || collectStore.itemsByTab.size() == 0) {
                            return;
                        }
                        if (tab.getPosition() >= collectStore.itemsByTab.size()) {
                            return;
                        }

                        if (tab.getPosition() == 0 && !hasCollected()) {
                            ConfirmDialog.showToastAboveView(tabLayout, getResources().getString(R.string.filter_no_collect));
                            return;
                        }
                        scrollOffset = 0;
                        for (int j = 0; j < tab.getPosition(); j++) {
                            if (collectStore.itemsByTab.get(j) != null) {
                                scrollOffset += collectStore.itemsByTab.get(j).size();
                            }
                        }
                        layoutManager.scrollToPositionWithOffset(scrollOffset, 0);
                    });
                }

                NotifyTextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                try {
                    if (i < tabTitles.size()) {
                        textView.setText(tabTitles.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (i == tabIndex) {
                    textView.setSelected(true);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextColor(getResources().getColor(R.color.theme_color));
                } else {
                    textView.setSelected(false);
                    textView.setTypeface(null, Typeface.NORMAL);
                    if (displayMode == 1) {
                        textView.setTextColor(getResources().getColor(com.sweet.foryou.camera.R.color.abc_scrubber_track_mtrl_alpha));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.tab_tv_unselect));
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                if (i < tabIndex) {
                    if (tab != null && tab.getCustomView() != null) {
                        distance += tab.getCustomView().getMeasuredWidth();
                    }
                }
            }
        }

        tabLayout.smoothScrollTo(distance, 0);
    }

    public boolean isActivityValid() {
        return (getContext() instanceof Activity) && !MediaUtils.isActivityGone((Activity) getContext());
    }

    /**
     * Wraps from the last item to 0 with an instant scroll and otherwise scrolls smoothly. If the
     * chosen item still needs downloading, the next item whose file is already present is applied
     * at once, and currentUuid is moved to it so the pending download will not apply itself when
     * it finishes.
     */
    public FilterSceneItem selectNext() {
        if (filterItems.size() == 0) {
            return null;
        }

        selectedIndex++;
        if (selectedIndex >= filterItems.size()) {
            selectedIndex = 0;
            filterRecycler.scrollToPosition(0);
        } else {
            filterRecycler.smoothScrollToPosition(selectedIndex);
        }

        refreshSelectColor();
        FilterSceneItem filterSceneItem = filterItems.get(selectedIndex);
        if (getVisibility() == View.VISIBLE) {
            filterAdapter.selectPosition(selectedIndex);
        }

        selectedItem = filterSceneItem;
        loadIntensity();

        boolean isNotReady = downloadAndApply(selectedItem, false);
        if (isNotReady) {
            selectedItem = nextPlayableItem();
            // When no other item has a usable file, this returns null while currentUuid still
            // names the downloading item, so that item is applied once its download succeeds.
            if (selectedItem != null) {
                currentUuid = selectedItem.getUuid();
                applyItem(selectedItem, false);
            }
        }
        return selectedItem;
    }

    /**
     * selectedItem must be non-null here, since its default intensity is read first; a saved
     * per-uuid value then overrides it.
     */
    private void loadIntensity() {
        intensity = selectedItem.getDefaultIntensity();
        if (selectedItem != null && selectedItem.uuid != null) {
            intensity = PrefsManager.getInstance().getIntensity(selectedItem.uuid, intensity);
        }
    }

    /**
     * Mirror of selectNext: from index 0 it wraps to the last item with an instant scroll, and on
     * a pending download it falls back to the nearest earlier item with a usable file.
     */
    public FilterSceneItem selectPrevious() {
        if (filterItems.size() == 0) {
            return null;
        }

        selectedIndex--;
        if (selectedIndex < 0) {
            selectedIndex = filterItems.size() - 1;
            filterRecycler.scrollToPosition(selectedIndex);
        } else {
            filterRecycler.smoothScrollToPosition(selectedIndex);
        }

        refreshSelectColor();
        FilterSceneItem filterSceneItem = filterItems.get(selectedIndex);
        if (getVisibility() == View.VISIBLE) {
            filterAdapter.selectPosition(selectedIndex);
        }

        selectedItem = filterSceneItem;
        loadIntensity();

        boolean isNotReady = downloadAndApply(selectedItem, false);
        if (isNotReady) {
            selectedItem = previousPlayableItem();
            if (selectedItem != null) {
                currentUuid = selectedItem.getUuid();
                applyItem(selectedItem, false);
            }
        }
        return selectedItem;
    }

    /**
     * The background step does no work; it only moves the lookup to the task's completion, and
     * post() then runs it on the view's UI queue. The first item in list order with the uuid wins,
     * which for a collected filter can be its tab-0 copy. If no item matches, the callback is
     * never called.
     */
    public void selectByUuid(final String uuid, final CategoryCallback callback) {
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Object>() {

            @Override
            public Object doInBackground() {
                return null;
            }

            @Override
            public void onSuccess(Object o) {
                if (TextUtils.isEmpty(uuid)) {
                    return;
                }
                post(() -> {
                    for (int i = 0; i < filterItems.size(); i++) {
                        if (uuid.equals(filterItems.get(i).getUuid())) {
                            selectedIndex = i;
                            refreshSelectColor();
                            FilterSceneItem item = filterItems.get(selectedIndex);
                            if (getVisibility() == View.VISIBLE) {
                                filterAdapter.selectPosition(selectedIndex);
                            }
                            selectedItem = item;
                            loadIntensity();
                            downloadAndApply(item, false);
                            scrollToSelected();
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the adapter's selection, puts the selected item at the left edge and redraws every row.
     */
    public void scrollToSelected() {
        if (filterAdapter != null) {
            filterAdapter.setSelectedPosition(selectedIndex);
            layoutManager.scrollToPositionWithOffset(selectedIndex, 0);
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Call this when the panel goes away, so that queued 111/112 messages do not run later and the
     * asset manager drops its reference to this view.
     */
    public void release() {
        if (filterRecycler != null) {
            filterRecycler.removeOnScrollListener(scrollListener);
        }
        if (handler != null) {
            handler.removeMessages(111);
            handler.removeMessages(112);
        }
        FilterAssetMgr.getInstance().removeOnFilterAssetCallBack(assetCallback);
    }

    /**
     * Keeps the tab highlight in step with scrolling. While the selected item is fully visible its
     * tab wins. Otherwise the first fully visible item decides, except when the list is scrolled
     * to its end and does not start at 0; then the last item decides. Example with 20 items and
     * 15–19 visible: pos becomes 19. A selectedIndex of -1 always falls back to the visible items.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();

            {
                int pos = selectedIndex;
                if (pos < firstVisiblePos || pos > lastVisiblePos) {
                    int size = filterItems.size();
                    if (firstVisiblePos >= size) {
                        firstVisiblePos = lastVisiblePos;
                    }
                    // 滑到末尾时取最后一个可见项
                    pos = (firstVisiblePos == 0 || lastVisiblePos != size - 1) ? firstVisiblePos : lastVisiblePos;
                }

                int tabIndex = tabIndexOf(filterItems.get(pos));
                if (tabIndex == selectedTab) {
                    return;
                }
                selectTab(tabIndex);
            }
        }
    };

    /**
     * RecyclerView does not allow adapter notifications while it computes a layout, so in that
     * case the refresh is posted to run afterwards.
     */
    public void notifyAdapterChanged() {
        if (filterRecycler == null) {
            return;
        }
        if (!filterRecycler.isComputingLayout()) {
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
            }
        } else {
            filterRecycler.post(() -> {
                if (filterAdapter != null) {
                    filterAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Does nothing if nothing is selected; otherwise it resets the list to the start and applies
     * null, which calls onFilterChanged(null).
     */
    public void clearSelection() {
        if (selectedIndex == -1) {
            return;
        }

        selectedIndex = -1;
        selectedItem = null;
        filterAdapter.notifyDataSetChanged();
        filterRecycler.scrollToPosition(0);

        downloadAndApply(selectedItem, false);
    }

    /**
     * Uuid of the most recently requested item. A finished download applies its item only if it
     * still matches, so a slow download cannot override a newer choice.
     */
    private String currentUuid = "";

    /**
     * return 非正常状态
     */
    protected boolean downloadAndApply(FilterSceneItem item, boolean isPressing) {
        if (item != null && !TextUtils.isEmpty(item.getPath())) {
            currentUuid = item.getUuid();

            boolean download = item.status != 1;
            if (download) {
                item.status = 2;
                notifyAdapterChanged();
                SceneZipDownloader.getInstance().download(item, new DownloadCallback() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        item.status = 0;
                        notifyAdapterChanged();
                    }

                    @Override
                    public void onSuccess() {
                        item.status = 1;

                        // The context has to be an Activity for this cast. If the activity is
                        // finishing, the item is still marked ready but is neither applied nor
                        // recorded in the database.
                        Activity activity = (Activity) getContext();
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        File file = new File(item.getPath());
                        if (file.exists() && FileUtils.isNotEmpty(file) && FileSizeUtils.getSize(file) > 0) {
                            if (item.getUuid().equals(currentUuid)) {
                                applyItem(item, isPressing);
                            }
                        }
                        // Stores the item's uuid and version in the download record table.
                        NoxCleanerDbManager.getInstance().saveFilterNetDownloadDetail(new FilterNetDownloadDetail(item.getUuid(), item.getVersion(), "", ""));
                        notifyAdapterChanged();
                    }
                });
            } else {
                applyItem(item, isPressing);
            }
            return download;
        }
        applyItem(item, isPressing);
        return false;
    }

    /**
     * A negative pos is clamped to 0 and a pos past the end wraps to 0. Example with 4 items: pos
     * 7 selects item 0 with an instant scroll.
     */
    public FilterSceneItem selectByIndex(int pos) {
        if (filterItems.size() == 0) {
            return null;
        }
        if (pos < 0) {
            pos = 0;
        }
        selectedIndex = pos;
        if (selectedIndex >= filterItems.size()) {
            selectedIndex = 0;
            filterRecycler.scrollToPosition(0);
        } else {
            filterRecycler.smoothScrollToPosition(selectedIndex);
        }

        refreshSelectColor();

        FilterSceneItem filterSceneItem = filterItems.get(selectedIndex);
        if (getVisibility() == View.VISIBLE) {
            filterAdapter.selectPosition(selectedIndex);
        }

        selectedItem = filterSceneItem;
        loadIntensity();
        downloadAndApply(selectedItem, false);
        return selectedItem;
    }

    /**
     * Only resets the UI: unlike clearSelection, the filter is not cleared and onFilterChanged is
     * not called.
     */
    public void resetSelection() {
        selectedIndex = -1;
        selectedItem = null;
        refreshSelectColor();
        filterAdapter.selectPosition(selectedIndex);
        topContainer.setVisibility(View.GONE);
    }

    @Override
    protected ViewGroup getBottomContainer() {
        return bottomContainer;
    }

    /**
     * 获取当前选中的滤镜的uuid
     *
     * @return null 代表无滤镜
     */
    public String getCurFilterId() {
        // Returns null when nothing is selected or the index no longer fits the list.
        if (selectedIndex != -1 && filterItems != null && filterItems.size() > 0 && filterItems.size() > selectedIndex) {
            FilterSceneItem item = filterItems.get(selectedIndex);
            if (item != null) {
                return item.getUuid();
            }
        }
        return null;
    }

    public FilterSceneItem getCurFilterItem() {
        if (selectedIndex != -1 && filterItems != null && filterItems.size() > 0 && filterItems.size() > selectedIndex) {
            FilterSceneItem item = filterItems.get(selectedIndex);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取当前的强度条进度
     */
    public @IntRange(from = 0, to = 100)
    int getCurProgress() {
        if (null == intensitySeekBar) {
            return 0;
        }
        return intensitySeekBar.getProgress();
    }

    /**
     * 获取滤镜选中的分类选项
     */
    public abstract int getShowFilterIndex();

    @Override
    public ViewGroup getTopContainer() {
        return topContainer;
    }

    protected void reloadDataAsync(boolean playFirst) {
        reloadData(playFirst, null);
    }

    /**
     * An unchanged mode is ignored. If called before the adapter exists, only the mode is stored,
     * so super.applyTheme and the restyling below are skipped. Mode 1 gives the translucent dark
     * styling and any other mode the white one, and both rebuild the tabs so their text colours
     * follow the mode.
     */
    @Override
    public void applyTheme(int mode, int fromMode) {
        if (displayMode == mode) {
            return;
        }
        displayMode = mode;
        if (filterAdapter == null) {
            return;
        }
        super.applyTheme(mode, fromMode);
        intensitySeekBar.setTextColorType(1);//白天黑夜，其实是一样的效果
        if (displayMode == 1) {
            filterAdapter.setCancelIconRes(R.drawable.ic_cancel_filter_black);
            refreshSelectColor();
            bottomContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.translate_background));
            refreshTabs();
            filterAdapter.setMode(displayMode);
            filterAdapter.notifyDataSetChanged();
            closeButton.setImageResource(R.drawable.ic_bottom_ctrl_close_white);
            unableUseTip.setTextColor(0XFFDDDDDD);
            unableUseTip.setBackgroundResource(R.drawable.text_click_bg_black);
        } else {
            bottomContainer.setBackgroundColor(Color.WHITE);
            filterAdapter.setCancelIconRes(R.drawable.ic_cancel_filter_white);
            refreshSelectColor();
            refreshTabs();
            filterAdapter.setMode(displayMode);
            filterAdapter.notifyDataSetChanged();
            closeButton.setImageResource(R.drawable.ic_bottom_ctrl_close);
            unableUseTip.setTextColor(0XFF333333);
            unableUseTip.setBackgroundResource(R.drawable.text_click_bg_white);
        }
    }

    public void resetIntensityBar() {
        intensitySeekBar.reset();
    }

    /**
     * The cancel entry sits at adapter position 0; its text gets the selected colour when nothing
     * is selected and the unselected colour for the current mode otherwise. Only that row is
     * redrawn.
     */
    protected void refreshSelectColor() {
        if (selectedIndex == -1) {
            selectedItem = null;
            filterAdapter.setCancelTextColor(ContextCompat.getColor(getContext(), R.color.tab_tv_select));
        } else {
            if (displayMode == 1) {
                filterAdapter.setCancelTextColor(ContextCompat.getColor(getContext(), com.sweet.foryou.camera.R.color.abc_scrubber_track_mtrl_alpha));
            } else {
                filterAdapter.setCancelTextColor(ContextCompat.getColor(getContext(), R.color.tab_tv_unselect));
            }
        }
        filterAdapter.notifyItemChanged(0);
    }

    /**
     * Used only inside the tab click listener, to hold the list position of the clicked tab's
     * first item.
     */
    private int scrollOffset;
    /**
     * Fires once: after an install it reloads the list and selects the first item, then
     * unregisters itself; release also unregisters it.
     */
    BaseAssetMgr.OnFilterAssetCallBack assetCallback = new BaseAssetMgr.OnFilterAssetCallBack() {
        @Override
        public void onFilterInstallCallBack(BaseAssetMgr filterAssetMgr, HashMap<Integer, ArrayList<FilterSceneItem>> data) {
            reloadData(true, null);
            filterAssetMgr.removeOnFilterAssetCallBack(this);
        }
    };

    /**
     * Shows the intensity tip again when the panel is reattached with a selection. On the first
     * attach it schedules a tab-strip scroll back to the start after 200 ms.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (intensitySeekBar != null && selectedIndex != -1 && intensitySeekBar.getVisibility() == View.VISIBLE) {
            intensitySeekBar.showTip(intensitySeekBar.getProgress());
        }
        if (firstAttach) {
            handler.sendEmptyMessageDelayed(112, 200);
            firstAttach = false;
        }
    }
}
