/*
 * Checks that frames survive a round trip through the codec. It fills two 128x96 bitmaps with
 * seeded random colours and encodes them with GifEncoder into an in-memory stream. It then decodes
 * the bytes with GifDecoder and checks the size, the frame count and every pixel, ignoring alpha.
 */
package com.belbenia.old.white.happy.module.gifyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.belbenia.old.white.happy.module.gifyou.codec.GifDecoder;
import com.belbenia.old.white.happy.module.gifyou.codec.GifEncoder;

import com.belbenia.old.white.happy.ProcessSingletons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Random;

/** FaceGifManager.generateResultGif re-encodes every frame: what is encoded must decode to the same picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifCodecTest {

    @After
    public void resetProcess() {
        // Runs after each test, so whatever ProcessSingletons.reset clears does not carry into the
        // next test.
        ProcessSingletons.reset();
    }

    @Test
    public void encodedFramesDecodeBack() {
        // colours on the encoder's 6x7x6 palette, random so the LZW table fills up and is cleared
        Random random = new Random(7);
        // 128 x 96 gives 12288 random pixels per frame, and the loop below draws three random
        // values for each.
        int w = 128, h = 96;
        Bitmap[] frames = new Bitmap[2];
        for (int f = 0; f < frames.length; f++) {
            frames[f] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Red and blue take i * 51, giving 0, 51, ..., 255 (six levels). Green takes i
                    // * 255 / 6 with integer division, giving 0, 42, 85, 127, 170, 212, 255; for
                    // example i = 1 gives 255 / 6 = 42. The decoded pixel must match these values
                    // exactly, so any other levels would need a tolerance.
                    frames[f].setPixel(x, y, Color.rgb(random.nextInt(6) * 51, random.nextInt(7) * 255 / 6, random.nextInt(6) * 51));
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        assertTrue(encoder.start(out));
        encoder.setRepeat(0);
        encoder.setFrameRate(16.0f);
        for (Bitmap frame : frames) {
            assertTrue(encoder.addFrame(frame));
        }
        assertTrue(encoder.finish());

        GifDecoder decoder = new GifDecoder();
        // The test treats 0 from read as a successful parse of the whole byte array.
        assertEquals(0, decoder.read(out.toByteArray()));
        assertEquals(w, decoder.getWidth());
        assertEquals(h, decoder.getHeight());
        assertEquals(frames.length, decoder.getFrameCount());
        for (Bitmap expected : frames) {
            // advance comes before each getFrame, so the n-th pass of this loop compares the n-th
            // encoded frame.
            decoder.advance();
            Bitmap actual = decoder.getFrame();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // OR-ing 0xff000000 into both sides forces alpha to opaque, so only the RGB
                    // channels must match.
                    assertEquals("pixel " + x + "," + y, expected.getPixel(x, y) | 0xff000000, actual.getPixel(x, y) | 0xff000000);
                }
            }
        }
    }
}
