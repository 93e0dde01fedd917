package com.renrafen.exercises.export.entity;

/**
 * Represents the size of a banner ad, either as one of the fixed size constants or as an
 * explicit width and height.
 */

public class AdSize {

    public static final int NO_BANNER_SIZE = -1;
    public static final int BANNER = 1;
    public static final int LARGE_BANNER = 2;
    public static final int MEDIUM_RECTANGLE_BANNER = 3;
    public static final int SMART_BANNER = 4;
    /**
     * fixedSize defaults to NO_BANNER_SIZE (-1); width and height stay null until set.
     */
    private int fixedSize = NO_BANNER_SIZE;
    private Integer width;
    private Integer height;


    public int getFixedSize() {
        return fixedSize;
    }

    public void setFixedSize(int fixedSize) {
        this.fixedSize = fixedSize;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
     * Returns {@code true} if the width or the height is zero.
     */
    public boolean isEmpty()
    {
        // A null width or height also counts as empty, so a size given only as a fixed-size
        // constant is always empty.
        return width == null || height == null || width == 0 || height == 0;
}
}
