/*
 * Width, height and rotation, defaulting to 720, 1280 and 0. VideoSizeBuilder writes the fields of
 * one instance and build returns that instance, so further builder calls change an object already
 * returned.
 */
package app.model;

public class VideoSize {
    private int rotation = 0;
    private int width = 720;
    private int height = 1280;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getRotation() {
        return rotation;
    }

    public static class VideoSizeBuilder {
        private VideoSize size = new VideoSize();

        public VideoSize build() {
            return size;
        }

        public VideoSizeBuilder setSize(int w, int h) {
            size.width = w;
            size.height = h;
            return this;
        }

        public VideoSizeBuilder setRotation(int r) {
            size.rotation = r;
            return this;
        }
    }
}
