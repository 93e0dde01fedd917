/*
 * Reuses the 2D filter's framebuffer and drawing path but samples an external OES texture through
 * samplerExternalOES, binding it with GL_TEXTURE_EXTERNAL_OES.
 */
package com.belbenia.old.white.happy.core.gl;

import android.opengl.GLES11Ext;

/**
 * 相机 OES 外部纹理渲染器：把 OES 纹理按纹理矩阵转画成帧缓冲里的 2D 纹理
 */
public class TextureOesFilter extends Texture2DFilter {
    /**
     * The extension directive comes before any other statement so that samplerExternalOES
     * compiles.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    public TextureOesFilter() {
        super(FRAGMENT_SHADER, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }
}
