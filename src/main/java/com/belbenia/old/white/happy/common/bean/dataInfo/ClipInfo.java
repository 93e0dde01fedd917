/*
 * Holds the per-segment recording state for one clip: file path, scale ratio, resource path map,
 * beauty nodes, adjustment values, optional filter and sticker effects, and a watermark bean.
 * initDefaultClipInfo builds a clip with starting values in every map. prev and next references
 * chain clips together. The setters store the given map or object itself, and the getters return
 * that same live reference, so edits through either side are shared.
 */
package com.belbenia.old.white.happy.common.bean.dataInfo;

import com.belbenia.old.white.happy.common.bean.ComposerNode;
import com.belbenia.old.white.happy.common.bean.EffectSaveBean;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;

import app.recorder.storage.StoragePaths;

import java.util.HashMap;

/**
 * 每一个录制视频Segment的特效,滤镜属性
 */
public class ClipInfo {
    /**
     * Each ClipInfo gets its own WatermarkBean at construction, so clips never share one unless it
     * is reassigned.
     */
    public WatermarkBean bean = new WatermarkBean();
    private String m_filePath;
    private HashMap<String,String> pathNodes;
    private HashMap<String, ComposerNode> beautyParms;
    private HashMap<String, Float> adJustParms;
    private EffectSaveBean filterEffectBean;
    private EffectSaveBean stickerEffectBean;
    /**
     * setNextClipInfo and setPreClipInfo each set only one side of the link. Keeping the chain
     * consistent needs both a.setNextClipInfo(b) and b.setPreClipInfo(a).
     */
    private ClipInfo nextClipInfo;
    private float scaleRadio;

    public ClipInfo getPreClipInfo() {
        return preClipInfo;
    }

    public void setPreClipInfo(ClipInfo preClipInfo) {
        this.preClipInfo = preClipInfo;
    }

    private ClipInfo preClipInfo;

    /**
     * Returns a new map on every call, so clips built from it never share ComposerNode objects. It
     * holds eleven nodes from three groups, each starting at 0.0f; a second node with an equal key
     * would replace the first.
     */
    public static HashMap<String, ComposerNode> initDefaultBeauty() {
        HashMap<String, ComposerNode> nodes = new HashMap<>();
        ComposerNode smoothNode = new ComposerNode("beauty_Android", "smooth", 0.0f);
        nodes.put(smoothNode.getKey(), smoothNode);
        ComposerNode whitenNode = new ComposerNode("beauty_Android", "whiten", 0.0f);
        nodes.put(whitenNode.getKey(), whitenNode);
        ComposerNode sharpNode = new ComposerNode("beauty_Android", "sharp", 0.0f);
        // Unlike the other nodes, this one is stored under the literal key "sharp" rather than
        // under getKey().
        nodes.put("sharp", sharpNode);

        ComposerNode buffingNode = new ComposerNode("reshape", "Internal_Deform_Overall", 0.0f);
        nodes.put(buffingNode.getKey(), buffingNode);
        ComposerNode eyeNode = new ComposerNode("reshape", "Internal_Deform_Eye", 0.0f);
        nodes.put(eyeNode.getKey(), eyeNode);
        ComposerNode foreheadNode = new ComposerNode("reshape", "Internal_Deform_Forehead", 0.0f);
        nodes.put(foreheadNode.getKey(), foreheadNode);
        ComposerNode chinNode = new ComposerNode("reshape", "Internal_Deform_Chin", 0.0f);
        nodes.put(chinNode.getKey(), chinNode);
        ComposerNode noseNode = new ComposerNode("reshape", "Internal_Deform_Nose", 0.0f);
        nodes.put(noseNode.getKey(), noseNode);

        ComposerNode removePoucheNode = new ComposerNode("beauty_4Items", "BEF_BEAUTY_REMOVE_POUCH", 0.0f);
        nodes.put(removePoucheNode.getKey(), removePoucheNode);
        ComposerNode whitenTeethNode = new ComposerNode("beauty_4Items", "BEF_BEAUTY_WHITEN_TEETH", 0.0f);
        nodes.put(whitenTeethNode.getKey(), whitenTeethNode);
        ComposerNode smilesFoldsNode = new ComposerNode("beauty_4Items", "BEF_BEAUTY_SMILES_FOLDS", 0.0f);
        nodes.put(smilesFoldsNode.getKey(), smilesFoldsNode);
        return  nodes;
    }
    public HashMap<String, Float> getAdJustParms() {
        return adJustParms;
    }

    public void setAdJustParms(HashMap<String, Float> adJustParms) {
        this.adJustParms = adJustParms;
    }

    public void setBeautyParms(HashMap<String, ComposerNode> beautyParms) {
        this.beautyParms = beautyParms;
    }

    public EffectSaveBean getFilterEffectBean() {
        return filterEffectBean;
    }

    public void setFilterEffectBean(EffectSaveBean filterEffectBean) {
        this.filterEffectBean = filterEffectBean;
    }

    public void setStickerEffectBean(EffectSaveBean stickerEffectBean) {
        this.stickerEffectBean = stickerEffectBean;
    }

    public EffectSaveBean getStickerEffectBean() {
        return stickerEffectBean;
    }

    public ClipInfo getNextClipInfo() {
        return nextClipInfo;
    }

    public void setNextClipInfo(ClipInfo nextClipInfo) {
        this.nextClipInfo = nextClipInfo;
    }

    public HashMap<String, String> getPathNodes() {
        return pathNodes;
    }

    public void setPathNodes(HashMap<String, String> pathNodes) {
        this.pathNodes = pathNodes;
    }

    public HashMap<String, ComposerNode> getBeautyParms() {
        return beautyParms;
    }

    /**
     * Builds an unlinked clip: the pre and next references stay null, and the caller must link it
     * into the chain. The three path entries come from StoragePaths at call time.
     */
    public static ClipInfo initDefaultClipInfo(String filePath, float scaleRadio) {
        ClipInfo clipInfo = new ClipInfo();
        HashMap<String, String> pathNodes = new HashMap<>();
        pathNodes.put("beauty", StoragePaths.getBeautyPath());
        pathNodes.put("reshape", StoragePaths.getReshapePath());
        pathNodes.put("beautyItems", StoragePaths.getBeautyItemsPath());
        clipInfo.setPathNodes(pathNodes);

       // initDefaultBeauty is called per clip, so every clip starts with its own independent node
       // map.
       clipInfo.setBeautyParms(initDefaultBeauty());

        // Adjustment values are looked up by these exact key strings through getAdJustParms, so
        // the spelling here must match the readers.
        HashMap<String, Float> adjustParams = new HashMap<>();
        adjustParams.put("Brightness", 0.0F);
        adjustParams.put("Contrast", 1.0F);
        adjustParams.put("Saturation", 1.0F);
        adjustParams.put("Amount", 0.0F);
        adjustParams.put("Degree", 1.0F);

        clipInfo.setAdJustParms(adjustParams);
        clipInfo.setFilePath(filePath);
        clipInfo.setScaleRadio(scaleRadio);
        Logger.log("默认值 scale："+scaleRadio);
        // Explicitly null: a default clip has no filter or sticker, so callers of
        // getFilterEffectBean and getStickerEffectBean must handle null.
        clipInfo.setFilterEffectBean(null);
        clipInfo.setStickerEffectBean(null);

        return clipInfo;
    }

    public String getFilePath() {
        return m_filePath;
    }

    public void setFilePath(String filePath) {
        m_filePath = filePath;
    }

    public float getScaleRadio() {
        return scaleRadio;
    }

    public void setScaleRadio(float scaleRadio) {
        this.scaleRadio = scaleRadio;
    }
}
