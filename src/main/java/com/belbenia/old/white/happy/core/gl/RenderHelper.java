/*
 * Holds a full-screen quad as two direct float buffers, together with the attribute and uniform
 * locations of one shader program, and draws a texture through that program onto whatever
 * framebuffer is bound. The constructor looks up the locations once, so draw expects the same
 * program the helper was built with. draw binds the texture to unit 0, sets up both attributes,
 * draws four vertices as a triangle strip, then unbinds everything.
 */
package com.belbenia.old.white.happy.core.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 渲染辅助类：全屏矩形的顶点 / 纹理坐标，以及把它们交给着色器并画出来
 */
public class RenderHelper {
    /**
     * Clip-space corners in strip order: bottom-left, bottom-right, top-left, top-right. The strip
     * turns these into two triangles that cover the viewport.
     */
    private static final float[] VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * Paired one-to-one with VERTICES, so texture corner 0,0 lands at clip corner -1,-1.
     */
    private static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
    private final int positionHandle;
    private final int textureCoordHandle;
    private final int matrixHandle;
    private final int textureHandle;

    public RenderHelper(int program) {
        vertexBuffer = toBuffer(VERTICES);
        textureBuffer = toBuffer(TEXTURE_COORDS);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        matrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
        textureHandle = GLES20.glGetUniformLocation(program, "sTexture");
    }

    /** 用 program 把 textureType 类型的纹理画到当前帧缓冲 */
    public void draw(int program, int textureType, int textureId, float[] mtx) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureType, textureId);
        // The sampler uniform takes the unit index 0, matching glActiveTexture above, not the
        // texture id.
        GLES20.glUniform1i(textureHandle, 0);
        // Skipped when the shader has no such uniform (location -1) or no matrix is passed.
        if (matrixHandle >= 0 && mtx != null) {
            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mtx, 0);
        }
        vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        textureBuffer.position(0);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
        GLES20.glBindTexture(textureType, 0);
        GLES20.glUseProgram(0);
    }

    private static FloatBuffer toBuffer(float[] data) {
        // Four bytes per float, in native byte order and directly allocated, because
        // glVertexAttribPointer reads the buffer's memory directly. The position is reset to 0 so
        // reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }
}
