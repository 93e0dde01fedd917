/*
 * Applies the beauty panel's choices to the host's camera recorder. Each apply hook builds a
 * composer node path from the makeup storage path and its arguments, then updates that node with a
 * key and an intensity; it does nothing when there is no host or recorder. While the compare
 * control is held, the recorder's node list is saved and emptied; on release it is restored, or
 * rebuilt from the stored beauty values if nothing was saved. The host becomes the style list's
 * delegate, and picking makeup in style mode clears the style.
 */
package com.belbenia.old.white.happy.module.capture2;

import android.content.Context;
import android.view.View;

import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.BeautyPanel;
import com.belbenia.old.white.happy.module.capture2.view.style.StyleBaseView;
import com.belbenia.old.white.happy.module.capture2.view.style.StyleCategoryView;
import com.sweet.foryou.camera.R;

import app.recorder.CameraRecorder;
import app.recorder.storage.StoragePaths;

import java.io.File;

/**
 * The beauty / makeup / style panel of the camera screen: applies what the panel selects to the
 * live camera recorder of the {@link CaptureHost}.
 */
public class CaptureBeautyPanel extends BeautyPanel {

    /**
     * May be null; recorder() then returns null, and every recorder hook checks for that before
     * calling it.
     */
    private final CaptureHost host;
    // the recorder's nodes while the compare control is held
    private String[] nodesBeforeCompare;

    public CaptureBeautyPanel(Context context, CaptureHost host) {
        super(context);
        this.host = host;
        // the style list is made by the super constructor, before the host is known
        if (styleView instanceof StyleCategoryView) {
            ((StyleCategoryView) styleView).setDelegate(host);
        }
        // The beauty list is built once, from the camera ratio BeautyPrefs holds when the panel is
        // constructed.
        setBeautyItems(BeautyShapeItems.buildBeautyItems(context, BeautyPrefs.getCameraRatio()));
    }

    private CameraRecorder recorder() {
        return host == null ? null : host.getRecorder();
    }

    @Override
    protected void applyCategory(String category) {
        CameraRecorder recorder = recorder();
        if (recorder != null) {
            // The category's own folder is the node, keyed by the category name, at intensity 0.
            recorder.updateComposerNode(StoragePaths.getMakeupPath() + category, category, 0f);
        }
    }

    @Override
    protected void applyMakeupItem(String category, String folder, float intensity) {
        CameraRecorder recorder = recorder();
        if (recorder != null) {
            // For category "lip" and folder "lip_rose" the node is the makeup path followed by
            // "lip", a separator and "lip_rose", keyed by "lip".
            recorder.updateComposerNode(StoragePaths.getMakeupPath() + category + File.separator + folder, category, intensity);
        }
    }

    @Override
    protected void applyMakeupPart(String category, String part, String folder, String param, float intensity) {
        CameraRecorder recorder = recorder();
        if (recorder != null) {
            // Unlike applyMakeupItem, the node key is param, not the category.
            recorder.updateComposerNode(StoragePaths.getMakeupPath() + category + File.separator + part + File.separator + folder,
                    param, intensity);
        }
    }

    @Override
    protected void onCompareStart() {
        CameraRecorder recorder = recorder();
        if (recorder != null) {
            nodesBeforeCompare = recorder.getComposerNodes();
            // An empty node list takes every effect off the preview; the saved array is what
            // onCompareEnd puts back.
            recorder.setComposerNodes(new String[0]);
        }
    }

    @Override
    protected void onCompareEnd() {
        CameraRecorder recorder = recorder();
        if (recorder == null) {
            return;
        }
        if (nodesBeforeCompare != null) {
            // the nodes the compare took out, with the values they kept
            recorder.setComposerNodes(nodesBeforeCompare);
            // Cleared so a later release without a matching press rebuilds the nodes instead of
            // reusing an old set.
            nodesBeforeCompare = null;
            return;
        }
        // Reached when nothing was saved at press time, such as when the recorder was null then:
        // the three base nodes are set and each stored beauty value is written again.
        recorder.setComposerNodes(new String[]{StoragePaths.getBeautyPath(), StoragePaths.getReshapePath(),
                StoragePaths.getBeautyExtraPath()});
        for (String key : BeautyPrefs.beautyPairs.keySet()) {
            recorder.updateComposerNode(pathOf(key), key, (float) getBeautyValue(key));
        }
    }

    private static String pathOf(String key) {
        // Keys are routed by prefix: "Internal_Deform…" to the reshape node, "BEF_BEAUTY…" to the
        // extra node, any other key to the beauty node.
        if (key.startsWith("Internal_Deform")) {
            return StoragePaths.getReshapePath();
        }
        if (key.startsWith("BEF_BEAUTY")) {
            return StoragePaths.getBeautyExtraPath();
        }
        return StoragePaths.getBeautyPath();
    }

    @Override
    protected double getBeautyValue(String param) {
        androidx.core.util.Pair<String, Float> pair = BeautyPrefs.beautyPairs.get(param);
        // A missing key or a null stored value reads as 0.
        return pair == null || pair.second == null ? 0 : pair.second;
    }

    @Override
    protected void setStyleEnabled(boolean enabled) {
        if (styleView != null) {
            styleView.setEnabled(enabled);
        }
    }

    @Override
    protected StyleBaseView createStyleView(View parent) {
        StyleBaseView view = parent.findViewById(R.id.view_capture_style);
        // the style's intensity is the panel's seek bar (its observer hands mode 113 to the style list)
        view.setPointSeekBar(parent.findViewById(R.id.seekbar_beauty_intensity));
        return view;
    }

    @Override
    protected int getBeautyViewId() {
        return R.layout.view_capture_beauty;
    }

    @Override
    protected void applyMakeupLayer(String resourceDir, String path, String type, String param, float intensity) {
        CameraRecorder recorder = recorder();
        if (recorder != null) {
            // An empty param falls back to the type as the node key.
            recorder.updateComposerNode(resourceDir + path, param.isEmpty() ? type : param, intensity);
        }
    }

    @Override
    protected void onMakeupSelected(boolean makeUpSelected, String makeUpTitleType) {
        // a hand-picked makeup item replaces the style preset
        if (makeUpSelected && host != null && host.isStyleMode()) {
            // Only in style mode; outside it, or with no host, the selection changes nothing here.
            host.getCaptureActivity().onStyleCleared();
        }
    }
}
