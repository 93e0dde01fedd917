/*
 * Carries one frame read back from GL: its width, its height and the RGBA buffer, stored as given
 * at four bytes per pixel.
 */
package com.belbenia.old.white.happy.engine.edit;

import java.nio.ByteBuffer;

/**
 * 从 GL 读回的一帧 RGBA 数据
 */
public class FrameData {
    private final int width;
    private final int height;
    private final ByteBuffer buffer;

    public FrameData(int width, int height, ByteBuffer buffer) {
        this.width = width;
        this.height = height;
        this.buffer = buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }
}
