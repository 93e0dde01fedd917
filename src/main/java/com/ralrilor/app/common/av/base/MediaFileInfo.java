/*
 * Describes one media source: its path, its width and height, direction and loop flags, an
 * optional array of labels, and source and destination size arrays. Callers fill it through the
 * nested Builder. The Builder writes into a single instance and build returns that same object
 * each time, so setter calls made after build still change what was returned. Arrays are stored by
 * reference as given.
 */
package com.ralrilor.app.common.av.base;

import java.io.Serializable;

public class MediaFileInfo implements Serializable {
    /**
     * Set to true only by Builder.setSource and never reset.
     */
    private boolean enabled;
    private String path;
    private int width, height;
    private boolean forward, loop;
    private String[] labels = null;
    private int[] srcSizes, dstSizes;

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isForward() {
        return forward;
    }

    public boolean isLoop() {
        return loop;
    }

    public int[] getDstSizes() {
        return dstSizes;
    }

    /**
     * Returns the array passed to Builder.setLabels, or null if setLabels was never called.
     */
    public String[] getPaths() {
        return labels;
    }

    public int[] getSrcSizes() {
        return srcSizes;
    }

    public static class Builder {
        /**
         * Created once per Builder; every setter mutates it and every build call hands out this
         * same object.
         */
        private MediaFileInfo config = new MediaFileInfo();

        public MediaFileInfo build() {
            return config;
        }

        /**
         * Sets all scalar source fields together and marks the info as enabled.
         */
        public Builder setSource(String path, int width, int height, boolean forward, boolean loop) {
            config.enabled = true;
            config.path = path;
            config.width = width;
            config.height = height;
            config.forward = forward;
            config.loop = loop;
            return this;
        }

        public Builder setLabels(String[] labels) {
            config.labels = labels;
            return this;
        }

        /**
         * Both arrays are kept as given, so later changes to them by the caller show through the
         * getters.
         */
        public Builder setSizes(int[] srcSizes, int[] destSizes) {
            config.srcSizes = srcSizes;
            config.dstSizes = destSizes;
            return this;
        }
    }
}
