/*
 * Mutable bean with a box (left, right, top, bottom), a mode, a scale and per-frame face values.
 * Every field starts at zero, and nothing checks or links them. Each getter returns exactly what
 * its setter last stored.
 */
package com.belbenia.old.white.happy.module.gifyou;

public class GifyouTransform {
    private float left;
    private float right;
    private float top;
    private float bottom;
    /**
     * Plain int; nothing here gives meaning to its values.
     */
    private int mode;
    private float scale;
    // 一帧的人脸参数：帧序号|脸中心 x|脸底边 y|脸宽|旋转角|嘴张开偏移
    private int frameIndex;
    private float centerX;
    private float width;
    private float rotation;
    private float mouthOffset;

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getMouthOffset() {
        return mouthOffset;
    }

    public void setMouthOffset(float mouthOffset) {
        this.mouthOffset = mouthOffset;
    }

    public float getTop() {
        return top;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public int getMode() {
        return mode;
    }

    public float getScale() {
        return scale;
    }

    public float getBottom() {
        return bottom;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
