/*
 * Renders an input texture into an offscreen RGBA texture owned by this filter, using a shader
 * that transforms texture coordinates by a 4x4 matrix. The constructor passes the shared vertex
 * shader and a fragment shader to the superclass, and initBuffers and createHelper fill in the
 * inherited framebuffers, textures and helper. render creates the framebuffer and its texture on
 * first use or when the size changes, draws the input with the given matrix or the identity, and
 * rebinds the default framebuffer. Subclasses swap the fragment shader and the input texture
 * target.
 */
package com.belbenia.old.white.happy.core.gl;

import android.opengl.GLES20;

/**
 * 普通 2D 纹理渲染器：把 2D 纹理按纹理矩阵画进自己的帧缓冲纹理
 */
public class Texture2DFilter extends TextureFilter {
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * Used when render gets no matrix, leaving texture coordinates unchanged.
     */
    private static final float[] IDENTITY = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
    };

    /** 输入纹理的类型：GL_TEXTURE_2D，相机的 OES 子类为 GL_TEXTURE_EXTERNAL_OES */
    private final int inputTarget;
    private int bufferWidth;
    private int bufferHeight;

    public Texture2DFilter() {
        this(FRAGMENT_SHADER, GLES20.GL_TEXTURE_2D);
    }

    /**
     * inputTarget is the target bound in draw and has to agree with the sampler type declared in
     * fragmentShader.
     */
    protected Texture2DFilter(String fragmentShader, int inputTarget) {
        super(VERTEX_SHADER, fragmentShader);
        this.inputTarget = inputTarget;
    }

    @Override
    protected void initBuffers() {
        // These are only arrays. The GL names are generated in createFramebuffer on the first
        // render.
        framebuffers = new int[textureCount];
        textures = new int[textureCount];
    }

    @Override
    protected RenderHelper createHelper() {
        return new RenderHelper(program);
    }

    /** 把输入纹理画进本滤镜的帧缓冲纹理 textures[0] */
    @Override
    public void render(int textureId, int width, int height, float[] mtx) {
        // Does nothing until a usable program exists and initBuffers has run.
        if (program <= 0 || framebuffers == null) {
            return;
        }
        // Rebuilt on first use, when textures[0] is still 0, or on a size change: 720x1280
        // followed by 1080x1920 reallocates, while the same size reuses the existing texture.
        if (width != bufferWidth || height != bufferHeight || textures[0] == 0) {
            createFramebuffer(width, height);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        // The viewport matches the target texture so the quad fills it completely.
        GLES20.glViewport(0, 0, width, height);
        helper.draw(program, inputTarget, textureId, mtx != null ? mtx : IDENTITY);
        // Rebinding framebuffer 0 leaves later drawing on the default surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void createFramebuffer(int width, int height) {
        // The old names are deleted before new ones are generated, so a resize does not keep the
        // previous texture alive.
        if (textures[0] != 0) {
            GLES20.glDeleteTextures(textureCount, textures, 0);
            GLES20.glDeleteFramebuffers(textureCount, framebuffers, 0);
        }
        GLES20.glGenFramebuffers(textureCount, framebuffers, 0);
        GLES20.glGenTextures(textureCount, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // Allocates storage with null data, and the contents come from the next draw.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 requires clamp-to-edge wrapping for textures whose sizes are not powers of two,
        // as most frame sizes are.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        // Attaches textures[0] as the colour output of framebuffers[0], so the draw in render
        // lands in that texture.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textures[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        bufferWidth = width;
        bufferHeight = height;
    }
}
