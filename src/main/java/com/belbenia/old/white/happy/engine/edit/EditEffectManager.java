/*
 * Runs the edit page's GL passes on top of EditDataManager's state. processTexture copies the
 * source texture into an offscreen texture of the source size, drawTexture draws a texture to the
 * window, and captureFrame reads back the texture last passed to setOutputTexture. Each node
 * change is mirrored into appliedNodes. Every GL method calls init itself, so the drawers are
 * built lazily on the GL thread.
 */
package com.belbenia.old.white.happy.engine.edit;

import android.content.Context;
import android.opengl.GLES20;

import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.engine.gl.TextureDrawer;
import com.ralrilor.app.common.av.effect.EffectConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑页的渲染：把原图纹理经过效果处理画进离屏纹理（原图尺寸），再画到预览窗口；
 * 保存时从最后的输出纹理读回像素。
 * 美颜/贴纸/滤镜资源包由字节跳动特效 SDK 渲染，SDK 不在本工程内，这里只把当前节点列表准备好（appliedNodes）。
 */
public class EditEffectManager extends EditDataManager {
    private TextureDrawer effectPass;
    private TextureDrawer screenDrawer;
    private final List<String> appliedNodes = new ArrayList<>();

    /**
     * Stays -1 until setOutputTexture is called; captureFrame returns null while it is not
     * positive.
     */
    private int outputTexture = -1;
    private EffectConstants.TextureFormat outputFormat = EffectConstants.TextureFormat.Texure2D;
    private int outputWidth, outputHeight;

    public EditEffectManager(Context context) {
        // the effect SDK would be initialised with this context; its resources live under StoragePaths
    }

    @Override
    public void init() {
        if (effectPass == null) {
            effectPass = new TextureDrawer(TextureDrawer.COPY_SHADER);
        }
        if (screenDrawer == null) {
            screenDrawer = new TextureDrawer(TextureDrawer.COPY_SHADER);
        }
        effectPass.init();
        screenDrawer.init();
    }

    @Override
    public void release() {
        if (effectPass != null) {
            effectPass.release();
            effectPass = null;
        }
        if (screenDrawer != null) {
            screenDrawer.release();
            screenDrawer = null;
        }
        // Clearing prepared makes setBeauty and setStyleNodes return RESULT_NOT_READY again until
        // prepare is called.
        prepared = false;
        outputTexture = -1;
        outputWidth = outputHeight = 0;
    }

    @Override
    protected void onNodesChanged() {
        appliedNodes.clear();
        // Copies the list, so appliedNodes is a snapshot of the paths that were active at this
        // call.
        appliedNodes.addAll(getActiveNodePaths());
        Logger.log("EditEffectManager nodes = " + appliedNodes);
    }

    public List<String> getAppliedNodes() {
        return appliedNodes;
    }

    /**
     * GL 线程：处理一帧，返回原图尺寸的离屏纹理
     */
    public int processTexture(int textureId, int width, int height) {
        init();
        int out = effectPass.drawToTexture(textureId, width, height);
        // drawToTexture leaves the viewport at the texture size, so it is set back to the view
        // size when a view size is known.
        if (viewWidth > 0 && viewHeight > 0) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
        }
        return out;
    }

    /** 记下最终输出纹理，保存截图时从这里读回 */
    public void setOutputTexture(int textureId, EffectConstants.TextureFormat format, int width, int height) {
        this.outputTexture = textureId;
        this.outputFormat = format;
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /** GL 线程：把纹理画到预览窗口 */
    public void drawTexture(int textureId) {
        init();
        // Binding framebuffer 0 targets the window, and this draw is flipped vertically.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        screenDrawer.draw(textureId, true);
    }

    /**
     * GL 线程：读回最后输出纹理的 RGBA 像素（第一行为图片顶部）
     */
    @Override
    public FrameData captureFrame() {
        // Only a 2D texture with a positive size is read; for any other format, or before an
        // output is set, null is returned.
        if (outputTexture <= 0 || outputWidth <= 0 || outputHeight <= 0
                || outputFormat != EffectConstants.TextureFormat.Texure2D) {
            return null;
        }
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, outputTexture, 0);
        // Four bytes per pixel: a 1080 x 1920 output needs 8,294,400 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(outputWidth * outputHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // The temporary framebuffer is unbound and deleted after the read; the texture itself is
        // left as it was.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        buffer.position(0);
        return new FrameData(outputWidth, outputHeight, buffer);
    }
}
