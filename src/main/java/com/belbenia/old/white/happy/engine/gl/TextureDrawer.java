/*
 * Draws a 2D texture over the whole current viewport with a fragment shader chosen by the caller.
 * It draws either to the current framebuffer or into an offscreen texture it owns. init compiles
 * the program lazily and use, draw and callers all go through it, so construction needs no GL
 * context, but every draw must run on the GL thread. drawToTexture keeps one framebuffer and
 * texture and recreates them only when the size changes. release frees both and the program, after
 * which the next init compiles again.
 */
package com.belbenia.old.white.happy.engine.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 用一个片元着色器把 2D 纹理画满当前视口（可选上下翻转），并可画进自己的离屏缓冲
 */
public class TextureDrawer {
    /**
     * Passes clip-space positions through unchanged and hands the texture coordinate on as
     * vTexCoord, which any fragment shader given to this class must read.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = aTexCoord;\n" +
            "}\n";
    public static final String COPY_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    /**
     * The four corners as a triangle strip (bottom-left, bottom-right, top-left, top-right),
     * covering the clip-space square from -1 to 1.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * The same corners with v swapped, so the bottom of the quad samples the top row of the
     * texture and the image is drawn upside down compared with TEX_COORDS.
     */
    private static final float[] TEX_COORDS_FLIP = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final String fragmentShader;
    private int program = 0;
    private int framebuffer = 0;
    private int outputTexture = 0;
    private int outputWidth, outputHeight;
    private final FloatBuffer vertexBuffer = toBuffer(VERTICES);
    private final FloatBuffer texBuffer = toBuffer(TEX_COORDS);
    private final FloatBuffer texFlipBuffer = toBuffer(TEX_COORDS_FLIP);

    public TextureDrawer(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    private static FloatBuffer toBuffer(float[] data) {
        // Four bytes per float in a direct, native-order buffer, as glVertexAttribPointer reads
        // client memory. The position is reset to 0 so GL reads from the first value.
        FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(data).position(0);
        return fb;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed compile deletes the shader and throws with the GL info log, so a bad shader
        // string shows up at the first init.
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("shader compile failed: " + log);
        }
        return shader;
    }

    /** 编译程序（需在 GL 线程调用） */
    public void init() {
        if (program != 0) {
            return;
        }
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        // Once attached, the shaders are only flagged for deletion and are freed together with the
        // program.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
    }

    public int getProgram() {
        return program;
    }

    /** 使用本程序，供子类/调用者设置 uniform */
    public void use() {
        init();
        GLES20.glUseProgram(program);
    }

    /** 以当前视口画纹理 */
    public void draw(int textureId, boolean flipY) {
        use();
        // Locations are looked up by name on every draw rather than cached.
        int aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        int aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 0, flipY ? texFlipBuffer : texBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The attributes and the texture binding are undone after drawing, so they do not carry
        // over into later GL calls.
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTexCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** 画到 width x height 的离屏纹理（不翻转），返回该纹理 id */
    public int drawToTexture(int textureId, int width, int height) {
        ensureFramebuffer(width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // The viewport is still at the texture size on return; callers that draw afterwards set
        // their own.
        GLES20.glViewport(0, 0, width, height);
        draw(textureId, false);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return outputTexture;
    }

    private void ensureFramebuffer(int width, int height) {
        // With the same size and an existing framebuffer, the old texture is reused, so each call
        // overwrites the previous result.
        if (framebuffer != 0 && width == outputWidth && height == outputHeight) {
            return;
        }
        releaseFramebuffer();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        outputTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
        // Null pixel data allocates RGBA storage of this size without filling it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // ids is reused here after its first value was stored as the texture id.
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, outputTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        outputWidth = width;
        outputHeight = height;
    }

    private void releaseFramebuffer() {
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = 0;
        }
        if (outputTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            outputTexture = 0;
        }
        outputWidth = outputHeight = 0;
    }

    public void release() {
        releaseFramebuffer();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
