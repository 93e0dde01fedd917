/*
 * Holds the edit page's effect state: resource package paths, composer node strengths, style
 * nodes, sticker and filter. After each change that should show, it asks the subclass through
 * onNodesChanged to push the whole set again. The subclass does the rendering, and
 * getActiveNodePaths decides which paths are active. prepare must run before setBeauty or
 * setStyleNodes can commit; until then they store their input but return RESULT_NOT_READY. pause
 * and stop both turn effects off, but only stop pushes the now empty path list.
 */
package com.belbenia.old.white.happy.engine.edit;

import android.os.Bundle;
import android.text.TextUtils;

import com.belbenia.old.white.happy.common.bean.ComposerNode;
import com.belbenia.old.white.happy.common.bean.EffectSaveBean;
import com.belbenia.old.white.happy.common.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑页的美颜、滤镜、贴纸状态；渲染由子类（EditEffectManager）在 GL 线程完成。
 * 资源包路径（beauty/reshape/beautyItems 以及风格节点）与各 composer 节点的强度都记在这里，
 * 保存时由 MediaMakerActivity 写进 ClipInfo。
 */
public abstract class EditDataManager {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_READY = -1;

    /**
     * Declared as HashMap but built as LinkedHashMap, so paths keep the order in which their keys
     * were first set, and getActiveNodePaths lists them in that order.
     */
    protected final HashMap<String, String> pathNodes = new LinkedHashMap<>();
    protected final HashMap<String, ComposerNode> beautyNodes = new LinkedHashMap<>();
    protected String[] styleNodes = new String[0];
    protected EffectSaveBean stickerEffect;
    protected EffectSaveBean filterEffect;
    protected boolean filterEnabled = true;
    protected float beautyLevel = 1f;
    /**
     * While this is false, getActiveNodePaths returns an empty list, which turns every effect off
     * without losing the stored state.
     */
    protected boolean effectsRunning = true;
    protected boolean prepared = false;
    protected int viewWidth, viewHeight;

    public abstract void init();

    public abstract void release();

    public abstract FrameData captureFrame();

    /** 把当前全部节点交给渲染（GL 线程） */
    protected abstract void onNodesChanged();

    public void prepare() {
        prepared = true;
        onNodesChanged();
    }

    public void start() {
        effectsRunning = true;
        onNodesChanged();
    }

    public void pause() {
        effectsRunning = false;
    }

    public void stop() {
        effectsRunning = false;
        onNodesChanged();
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /** 清空全部编辑效果 */
    public void reset() {
        pathNodes.clear();
        beautyNodes.clear();
        styleNodes = new String[0];
        stickerEffect = null;
        filterEffect = null;
        // reset leaves prepared and effectsRunning as they are, so committing still works
        // afterwards.
        filterEnabled = true;
        beautyLevel = 1f;
        onNodesChanged();
    }

    public void resetSticker() {
        stickerEffect = null;
        onNodesChanged();
    }

    /**
     * 设置美颜资源包（key 为 beauty/reshape/beautyItems 或某个素材类别），commit 时立即生效
     */
    public int setBeauty(HashMap<String, String> paths, boolean commit) {
        if (paths == null) {
            return RESULT_NOT_READY;
        }
        // An empty or null value removes that key, so a map with one empty entry clears only that
        // package and the other keys stay.
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                pathNodes.remove(entry.getKey());
            } else {
                pathNodes.put(entry.getKey(), entry.getValue());
            }
        }
        // With commit false, the paths are stored and RESULT_OK is returned without rendering; the
        // next onNodesChanged from any setter includes them.
        if (!commit) {
            return RESULT_OK;
        }
        if (!prepared) {
            return RESULT_NOT_READY;
        }
        onNodesChanged();
        return RESULT_OK;
    }

    /** 重新下发全部美颜节点 */
    public void refreshBeauty() {
        onNodesChanged();
    }

    public void setBeautyLevel(float level) {
        this.beautyLevel = level;
        onNodesChanged();
    }

    public int setStyleNodes(String[] nodes) {
        // The array is copied, so later changes to the caller's array do not change what is
        // rendered.
        styleNodes = nodes == null ? new String[0] : Arrays.copyOf(nodes, nodes.length);
        if (!prepared) {
            return RESULT_NOT_READY;
        }
        onNodesChanged();
        return RESULT_OK;
    }

    public void updateComposerNode(ComposerNode node, boolean commit) {
        // Nodes are keyed by getKey. A second node with the same key replaces the first, and a
        // node with a null key is ignored.
        if (node == null || node.getKey() == null) {
            return;
        }
        beautyNodes.put(node.getKey(), node);
        if (commit) {
            onNodesChanged();
        }
    }

    public void setComposerNode(ComposerNode node) {
        // Never commits; the new strength shows at the next onNodesChanged.
        updateComposerNode(node, false);
    }

    public float getComposerValue(String key) {
        ComposerNode node = beautyNodes.get(key);
        return node == null ? 0f : node.getValue();
    }

    /** 贴纸（道具）效果，null 表示取消 */
    public void applyEffect(EffectSaveBean effect) {
        stickerEffect = effect;
        onNodesChanged();
    }

    /** 滤镜效果（带强度），null 表示取消 */
    public void updateEffect(EffectSaveBean effect) {
        filterEffect = effect;
        onNodesChanged();
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
        onNodesChanged();
    }

    public EffectSaveBean getStickerEffect() {
        return stickerEffect;
    }

    public EffectSaveBean getFilterEffect() {
        return filterEffect;
    }

    /**
     * Returns the live map, so changes made through it alter the state without triggering
     * onNodesChanged.
     */
    public HashMap<String, String> getPathNodes() {
        return pathNodes;
    }

    public HashMap<String, ComposerNode> getBeautyNodes() {
        return beautyNodes;
    }

    /** 当前参与渲染的资源包路径：美颜包、风格、贴纸、滤镜 */
    public List<String> getActiveNodePaths() {
        List<String> paths = new ArrayList<>();
        if (!effectsRunning) {
            return paths;
        }
        // The list order is beauty packages, style nodes, sticker, then filter. The filter is left
        // out while filterEnabled is false, even if one is set.
        paths.addAll(pathNodes.values());
        paths.addAll(Arrays.asList(styleNodes));
        if (stickerEffect != null && !TextUtils.isEmpty(stickerEffect.path)) {
            paths.add(stickerEffect.path);
        }
        if (filterEnabled && filterEffect != null && !TextUtils.isEmpty(filterEffect.path)) {
            paths.add(filterEffect.path);
        }
        return paths;
    }

    /** 统计用：滤镜强度、风格数量与强度 */
    public void fillAnalytics(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        bundle.putDouble("filterIntensity", filterEffect == null ? 0 : filterEffect.intensity);
        bundle.putInt("styleCount", styleNodes.length);
        // styleIntensity reports beautyLevel.
        bundle.putDouble("styleIntensity", beautyLevel);
        Logger.log("fillAnalytics " + bundle);
    }
}
