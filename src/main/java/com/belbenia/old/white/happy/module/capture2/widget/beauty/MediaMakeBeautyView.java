/*
 * Adapts the shared BeautyPanel for the photo editing screen. Beauty values are read from
 * EditDataManager, and each makeup change goes out through EditCallback.updateFloatValue as a node
 * path, a key and an intensity. setBeautyData has to be called first, because the callback, data
 * manager and host stay null until then and each use skips the work when they are missing. The
 * layout's capture style list is swapped for an editing style view at the same position, and
 * compare presses switch the rendered effects off and on through the host's VideoFragment.
 */
package com.belbenia.old.white.happy.module.capture2.widget.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbenia.old.white.happy.common.bean.BeautyShapeDataItem;
import com.belbenia.old.white.happy.engine.edit.EditDataManager;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.BeautyPanel;
import com.belbenia.old.white.happy.module.capture2.view.style.MediaHost;
import com.belbenia.old.white.happy.module.capture2.view.style.MediaMakeStyleView;
import com.belbenia.old.white.happy.module.capture2.view.style.StyleBaseView;
import com.belbenia.old.white.happy.module.edit.BaseEditFragment;
import com.belbenia.old.white.happy.module.edit.VideoFragment;
import com.sweet.foryou.camera.R;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片编辑页的美颜/美妆/风格面板：数值读自编辑数据（EditDataManager），改动经 EditCallback 交给 VideoFragment
 */
public class MediaMakeBeautyView extends BeautyPanel {
    private BaseEditFragment.EditCallback editCallback;
    private EditDataManager editDataManager;
    private MediaHost mediaHost;
    /**
     * Remembered so a style view created later starts with the same enabled state.
     */
    private boolean styleEnabled = true;

    public MediaMakeBeautyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBeautyData(ArrayList<BeautyShapeDataItem> items, BaseEditFragment.EditCallback callback,
                              EditDataManager dataManager, MediaHost host) {
        this.editCallback = callback;
        this.editDataManager = dataManager;
        this.mediaHost = host;
        // Only an editing style view gets the host; a null or other style view is skipped.
        if (styleView instanceof MediaMakeStyleView) {
            ((MediaMakeStyleView) styleView).setDelegate(host);
        }
        // Items are set only after the data manager is stored, so getBeautyValue can read real
        // values.
        setBeautyItems(items);
        // 编辑页打开即是美颜列表；选中一项后才出滑杆
        setBeautyMode(111);
        setPanelVisible(false);
    }

    /** 编辑数据变了（如风格被取消）后重读数值刷新列表 */
    public void reloadBeauty() {
        // Hands the base class a fresh copy of the current items so the list is rebuilt from the
        // same entries.
        setBeautyItems(new ArrayList<>(beautyItems));
    }

    private void update(String node, String key, float value) {
        if (editCallback != null) {
            // With no callback set, makeup changes are dropped silently.
            editCallback.updateFloatValue(node, key, value);
        }
    }

    @Override
    protected void applyCategory(String category) {
        // Choosing a category sends intensity 0 to that category's node under the makeup root,
        // keyed by the category name.
        update(StoragePaths.getMakeupPath() + category, category, 0f);
    }

    @Override
    protected void applyMakeupItem(String category, String folder, float intensity) {
        // The node is the makeup root, then the category, then the item folder, joined with the
        // platform file separator. The key is the category.
        update(StoragePaths.getMakeupPath() + category + File.separator + folder, category, intensity);
    }

    @Override
    protected void applyMakeupPart(String category, String part, String folder, String param, float intensity) {
        // Adds the part between the category and the folder, and keys the value by the given param
        // instead of the category.
        update(StoragePaths.getMakeupPath() + category + File.separator + part + File.separator + folder, param, intensity);
    }

    @Override
    protected void applyMakeupLayer(String resourceDir, String path, String type, String param, float intensity) {
        // The layer path is appended directly to its resource directory, and type is used as the
        // key when param is empty.
        update(resourceDir + path, param.isEmpty() ? type : param, intensity);
    }

    private VideoFragment video() {
        return mediaHost == null ? null : mediaHost.getVideoFragment();
    }

    /** 按住对比：暂时去掉美颜效果 */
    @Override
    protected void onCompareStart() {
        VideoFragment video = video();
        if (video != null) {
            // Effects are stopped and a frame is requested so the unprocessed image appears at
            // once while the button is held.
            video.stopEffects();
            video.requestRenderFrame();
        }
    }

    @Override
    protected void onCompareEnd() {
        VideoFragment video = video();
        if (video != null) {
            // Restores the effects and redraws immediately when the compare press ends.
            video.startEffects();
            video.requestRenderFrame();
        }
    }

    @Override
    protected double getBeautyValue(String param) {
        // Every value reads as 0 until a data manager is set.
        return editDataManager == null ? 0 : editDataManager.getComposerValue(param);
    }

    @Override
    protected void setStyleEnabled(boolean enabled) {
        styleEnabled = enabled;
        if (styleView != null) {
            styleView.setEnabled(enabled);
        }
    }

    /** 布局里拍摄页的风格列表换成编辑页的 */
    @Override
    protected StyleBaseView createStyleView(View parent) {
        View captureStyle = parent.findViewById(R.id.view_capture_style);
        // Returns null, leaving no style view, when the capture list is absent or its parent is
        // not a ViewGroup.
        if (captureStyle == null || !(captureStyle.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup container = (ViewGroup) captureStyle.getParent();
        // The index is taken before removal so the replacement goes into the same slot.
        int index = container.indexOfChild(captureStyle);
        container.removeView(captureStyle);
        // Inflated with attachToRoot false so it can be inserted at the saved index; the cast
        // requires the layout root to be a MediaMakeStyleView.
        MediaMakeStyleView styleView = (MediaMakeStyleView) LayoutInflater.from(getContext()).inflate(R.layout.view_media_make_style, container, false);
        styleView.setEnabled(styleEnabled);
        // 风格强度即面板的滑杆（同拍摄页）
        styleView.setPointSeekBar(parent.findViewById(R.id.seekbar_beauty_intensity));
        container.addView(styleView, index);
        return styleView;
    }

    @Override
    protected int getBeautyViewId() {
        return R.layout.view_capture_beauty;
    }

    /** 手选美妆时风格预设失效 */
    @Override
    protected void onMakeupSelected(boolean makeUpSelected, String makeUpTitleType) {
        // A style is switched off only when makeup was selected, a style is currently active and a
        // listener is present.
        if (makeUpSelected && isStyleSelected() && captureStyleListener != null) {
            captureStyleListener.onStyleToggled(false);
        }
    }
}
