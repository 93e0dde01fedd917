/*
 * Camera-screen filter panel that feeds FilterBottomControl from a tab-keyed map and pushes the
 * chosen filter and its intensity to the host's CameraRecorder. setData stores the map and the
 * show index, then reloads the list asynchronously; the base class later calls onFilterChanged,
 * resolveIntensity and applyIntensity. The last chosen item is kept in current, so intensity
 * changes are saved per filter uuid in PrefsManager.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.content.Context;

import androidx.annotation.IntRange;

import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.ralrilor.app.common.av.base.EffectType;
import com.sweet.foryou.camera.R;

import app.recorder.CameraRecorder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The filter panel of the camera screen: shows the filter tabs and applies the chosen filter and
 * its intensity to the live camera recorder of the {@link CaptureHost}.
 */
public class FilterPanel extends FilterBottomControl {

    private final CaptureHost host;
    /**
     * Tab-keyed filter lists. Never null, because setData replaces a null map with an empty one.
     */
    private HashMap<Integer, ArrayList<FilterSceneItem>> data = new HashMap<>();
    private FilterSceneItem current;
    /**
     * Index the reload uses when it auto-selects a filter.
     */
    private int showFilterIndex;

    public FilterPanel(Context context, CaptureHost host) {
        super(context);
        this.host = host;
    }

    public void setData(HashMap<Integer, ArrayList<FilterSceneItem>> data, int showFilterIndex) {
        this.data = data == null ? new HashMap<>() : data;
        this.showFilterIndex = showFilterIndex;
        reloadDataAsync(false);
    }

    @Override
    public HashMap<Integer, ArrayList<FilterSceneItem>> getData() {
        return data;
    }

    @Override
    protected int getFilterViewId() {
        return R.layout.view_capture_filter;
    }

    @Override
    public void onFilterChanged(FilterSceneItem item) {
        // Remembered even when the host has no recorder, so a later applyIntensity still saves
        // under this filter's uuid.
        current = item;
        CameraRecorder recorder = host.getRecorder();
        if (recorder != null) {
            // A null item sends an empty path, which clears the filter. The call is skipped when
            // the host has no recorder yet.
            recorder.setFilter(item == null ? "" : item.getPath());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        setShow(true);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        setShow(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onCloseClicked() {
        setShow(false);
        // The panel is hidden before the host resets its UI.
        host.resetUi();
    }

    @Override
    public int resolveIntensity(FilterSceneItem item, int newIndex, int oldIndex) {
        if (item == null) {
            return 0;
        }
        // Restores the intensity last saved for this uuid and falls back to the filter's default.
        // A null item gives 0.
        return PrefsManager.getInstance().getIntensity(item.uuid, item.getDefaultIntensity());
    }

    @Override
    public void applyIntensity(@IntRange(from = 0, to = 100) int intensity) {
        if (current != null) {
            // The value is saved only when a filter is chosen, but the recorder is updated either
            // way.
            PrefsManager.getInstance().saveIntensity(current.uuid, intensity);
        }
        CameraRecorder recorder = host.getRecorder();
        if (recorder != null) {
            // The recorder takes a 0-1 ratio, so 75 becomes 0.75.
            recorder.updateIntensity(EffectType.Filter, intensity / 100f);
        }
    }

    @Override
    public int getShowFilterIndex() {
        return showFilterIndex;
    }
}
