/*
 * Writes a GIF stream by hand. start writes the signature. The first addFrame fixes the canvas
 * size from that bitmap and writes the screen descriptor, the fixed palette and, if a repeat count
 * was set, the looping extension. Each frame then gets a control extension with the current delay,
 * a full-canvas descriptor, and LZW-coded palette indices. setRepeat must come before the first
 * frame, while the delay is read for every frame. finish writes the trailer and flushes but leaves
 * the stream open; cancel closes it.
 */
package com.belbenia.old.white.happy.module.gifyou.codec;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * GIF89a 编码：start(os) -> setRepeat / setFrameRate -> addFrame(...) -> finish()，cancel() 放弃。
 * 颜色量化用固定的 6x7x6 调色板（252 色），像素数据用 LZW 压缩。
 */
public class GifEncoder {
    /**
     * 6 * 7 * 6 = 252 colours; green gets the extra level.
     */
    private static final int R_LEVELS = 6;
    private static final int G_LEVELS = 7;
    private static final int B_LEVELS = 6;

    private OutputStream out;
    private boolean started;
    private boolean firstFrame = true;
    private int width;
    private int height;
    /**
     * With -1, no looping extension is written. setRepeat ignores negatives, so once set, the
     * repeat count cannot go back to -1.
     */
    private int repeat = -1;
    private int delay; // 1/100 秒

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        // Reset so that a reused encoder writes a fresh header with its next frame; repeat and
        // delay carry over.
        firstFrame = true;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    /** 播放次数，0 为无限循环，-1 为不写循环扩展（只播一次） */
    public void setRepeat(int iter) {
        if (iter >= 0) {
            repeat = iter;
        }
    }

    public void setFrameRate(float fps) {
        if (fps > 0f) {
            // Rounded to hundredths of a second: 30 fps gives round(3.33) = 3 and 15 fps gives 7.
            // Non-positive values are ignored, and delay is 0 until this is called.
            delay = Math.round(100f / fps);
        }
    }

    public boolean addFrame(Bitmap frame) {
        if (frame == null || !started) {
            return false;
        }
        try {
            // The header is written lazily because the canvas size comes from the first frame.
            if (firstFrame) {
                width = frame.getWidth();
                height = frame.getHeight();
                writeLogicalScreen();
                writePalette();
                if (repeat >= 0) {
                    writeNetscapeExt();
                }
            }
            writeGraphicControlExt();
            writeImageDesc();
            writePixels(indexPixels(frame));
            firstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        // Cleared first, so a second finish returns false instead of writing another trailer.
        started = false;
        try {
            out.write(0x3b); // trailer
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** 放弃编码：不再写入，关闭输出流 */
    public void cancel() {
        // Later addFrame and finish calls then return false.
        started = false;
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }

    private byte[] indexPixels(Bitmap frame) {
        int[] argb = new int[width * height];
        // Frames larger than the first are cropped to its size. Smaller ones leave the uncovered
        // pixels at 0, which index to palette entry 0, black.
        int w = Math.min(width, frame.getWidth());
        int h = Math.min(height, frame.getHeight());
        frame.getPixels(argb, 0, width, 0, 0, w, h);
        byte[] indexed = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            // Each channel becomes a level with rounding: (v * (levels - 1) + 127) / 255. For
            // example, red 200 gives (1000 + 127) / 255 = 4. The index is r * 42 + g * 6 + b, so
            // white (5, 6, 5) is 251, the last used entry. Alpha is ignored.
            int r = ((c >> 16) & 0xff) * (R_LEVELS - 1) + 127;
            int g = ((c >> 8) & 0xff) * (G_LEVELS - 1) + 127;
            int b = (c & 0xff) * (B_LEVELS - 1) + 127;
            indexed[i] = (byte) ((r / 255) * G_LEVELS * B_LEVELS + (g / 255) * B_LEVELS + (b / 255));
        }
        return indexed;
    }

    private void writeLogicalScreen() throws IOException {
        writeShort(width);
        writeShort(height);
        out.write(0x80 | 0x70 | 7); // global color table, 8 bit color resolution, 256 entries
        out.write(0); // background color index
        out.write(0); // pixel aspect ratio
    }

    private void writePalette() throws IOException {
        byte[] tab = new byte[256 * 3];
        int n = 0;
        // Same r, g, b nesting as indexPixels, so each index holds its levels scaled back to
        // 0..255; for example, green level 3 gives 3 * 255 / 6 = 127.
        for (int r = 0; r < R_LEVELS; r++) {
            for (int g = 0; g < G_LEVELS; g++) {
                for (int b = 0; b < B_LEVELS; b++) {
                    tab[n++] = (byte) (r * 255 / (R_LEVELS - 1));
                    tab[n++] = (byte) (g * 255 / (G_LEVELS - 1));
                    tab[n++] = (byte) (b * 255 / (B_LEVELS - 1));
                }
            }
        }
        out.write(tab); // remaining entries stay black
    }

    private void writeNetscapeExt() throws IOException {
        // Application extension NETSCAPE2.0 with one 3-byte sub-block: id 1, then the loop count
        // as a little-endian short, then a zero terminator.
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeGraphicControlExt() throws IOException {
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        out.write(2 << 2); // disposal: restore to background, no transparency
        writeShort(delay);
        out.write(0);
        out.write(0);
    }

    private void writeImageDesc() throws IOException {
        out.write(0x2c);
        // Every frame covers the whole canvas at offset 0,0.
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0); // no local color table, not interlaced
    }

    // ---------------- LZW ----------------
    private static final int MAX_BITS = 12;
    /**
     * GIF LZW codes are at most 12 bits, so codes run up to 4095.
     */
    private static final int MAX_CODE = 1 << MAX_BITS;

    /**
     * Data sub-block buffer; a GIF sub-block holds at most 255 bytes after its length byte.
     */
    private final byte[] block = new byte[255];
    private int blockLen;
    /**
     * Pending bits not yet written, least significant first, which is how GIF packs codes.
     */
    private int bitBuffer;
    private int bitCount;

    private void writePixels(byte[] pixels) throws IOException {
        // Minimum code size 8 because indices use all 8 bits, so codes start 9 bits wide, with 256
        // as the clear code and 257 as the end code.
        final int initCodeSize = 8;
        out.write(initCodeSize);
        final int clearCode = 1 << initCodeSize;
        final int endCode = clearCode + 1;
        int codeSize = initCodeSize + 1;
        int nextCode = endCode + 1;
        // (prefix << 8 | byte) -> code
        java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
        blockLen = 0;
        bitBuffer = 0;
        bitCount = 0;
        writeCode(clearCode, codeSize);
        // An empty pixel array writes only the clear and end codes.
        int prefix = pixels.length > 0 ? (pixels[0] & 0xff) : 0;
        for (int i = 1; i < pixels.length; i++) {
            int k = pixels[i] & 0xff;
            int key = (prefix << 8) | k;
            Integer code = table.get(key);
            // A known string is extended, and reading continues.
            if (code != null) {
                prefix = code;
                continue;
            }
            // Emits the longest known string, then adds that string plus k as the next code.
            writeCode(prefix, codeSize);
            if (nextCode < MAX_CODE) {
                // The width grows when the next code no longer fits. For example, at nextCode 512
                // with 9-bit codes, the width becomes 10 before 512 is assigned.
                if (nextCode == (1 << codeSize) && codeSize < MAX_BITS) {
                    codeSize++;
                }
                table.put(key, nextCode++);
            } else {
                // Once 4096 codes are used, a clear code is sent at the current width and the
                // dictionary and width restart.
                writeCode(clearCode, codeSize);
                table.clear();
                codeSize = initCodeSize + 1;
                nextCode = endCode + 1;
            }
            prefix = k;
        }
        // The pending string is flushed before the end code.
        if (pixels.length > 0) {
            writeCode(prefix, codeSize);
        }
        writeCode(endCode, codeSize);
        // Leftover bits are padded with zeros into one last byte.
        if (bitCount > 0) {
            addByte(bitBuffer & 0xff);
        }
        flushBlock();
        out.write(0); // block terminator
    }

    private void writeCode(int code, int codeSize) throws IOException {
        // New codes go above the pending bits. bitCount stays below 8 between calls, so the int
        // holds at most 7 + 12 bits.
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while (bitCount >= 8) {
            addByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void addByte(int b) throws IOException {
        block[blockLen++] = (byte) b;
        // A full 255-byte sub-block is written as soon as it fills.
        if (blockLen == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockLen > 0) {
            out.write(blockLen);
            out.write(block, 0, blockLen);
            blockLen = 0;
        }
    }

    /**
     * GIF stores 16-bit values little-endian.
     */
    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        // Writes only the low 8 bits of each char, which covers the ASCII strings passed here.
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }
}
