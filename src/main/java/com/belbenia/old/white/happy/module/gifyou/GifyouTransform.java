package com.belbenia.old.white.happy.module.gifyou;

public class GifyouTransform {
    private float left;
    private float right;
    private float top;
    private float bottom;
    private int mode;
    private float scale;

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
