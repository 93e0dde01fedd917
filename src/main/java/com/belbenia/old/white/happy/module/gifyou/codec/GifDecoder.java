/*
 * Wraps Glide's StandardGifDecoder. read parses the header and gives the header and bytes to a new
 * decoder, replacing any previous one. Before read, the size and frame-count getters return 0 and
 * getFrame returns null. The shared provider allocates fresh bitmaps and arrays and does nothing
 * on release, so every buffer is left to garbage collection.
 */
package com.belbenia.old.white.happy.module.gifyou.codec;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * GIF 逐帧解码：read(bytes) 后 advance() 前进一帧，getFrame() 取当前帧（完整合成后的画面）。
 * 解码本身交给 Glide 的 StandardGifDecoder。
 */
public class GifDecoder {
    private StandardGifDecoder decoder;
    private GifHeader header;

    /**
     * Stateless and shared by all instances, since each obtain call allocates and no buffer is
     * pooled.
     */
    private static final StandardGifDecoder.BitmapProvider PROVIDER = new StandardGifDecoder.BitmapProvider() {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    };

    /** 读入整个 GIF 文件内容，返回 Glide 的读取状态（0 = 成功） */
    public int read(byte[] data) {
        header = new GifHeaderParser().setData(data).parseHeader();
        decoder = new StandardGifDecoder(PROVIDER);
        // ARGB_8888 keeps full colour and alpha in each decoded frame.
        decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        decoder.setData(header, data);
        // A header error takes priority over the decoder's own status.
        return header.getStatus() != 0 ? header.getStatus() : decoder.getStatus();
    }

    public int getWidth() {
        return header == null ? 0 : header.getWidth();
    }

    public int getHeight() {
        return header == null ? 0 : header.getHeight();
    }

    public int getFrameCount() {
        return decoder == null ? 0 : decoder.getFrameCount();
    }

    public void advance() {
        if (decoder != null) {
            decoder.advance();
        }
    }

    public Bitmap getFrame() {
        return decoder == null ? null : decoder.getNextFrame();
    }
}
