/*
 * Wraps a SoundPool and maps string keys to loaded sample ids. loadSound returns the player so
 * loads can be chained, play looks up a key, and playDefault plays the sample loaded by
 * loadDefaultSound unless BeautyPrefs.isSilentFilm is set.
 */
package com.belbenia.old.white.happy.module.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.sweet.foryou.camera.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    private SoundPool soundPool;
    /**
     * Counts down from maxStreams with each load, so it limits how many samples can be loaded, not
     * how many play at once.
     */
    private int remainingStreams;
    private Map<String, Integer> soundIds;

    public SoundPlayer(int maxStreams, int streamType) {
        AudioAttributes attrs = new AudioAttributes.Builder().setLegacyStreamType(streamType).build();
        soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(attrs).build();
        remainingStreams = maxStreams;
        soundIds = new HashMap<>();
    }

    public SoundPlayer loadSound(Context context, @NonNull String key, @RawRes int resId) {
        // Once maxStreams loads have happened, later loads are skipped and their key stays
        // unmapped, so play on that key does nothing.
        if (remainingStreams == 0) {
            return this;
        }
        remainingStreams--;
        // Loading the same key again replaces its sample id and still uses up one slot.
        soundIds.put(key, soundPool.load(context, resId, 1));
        return this;
    }

    public SoundPlayer loadDefaultSound(Context context) {
        return loadSound(context, "default", R.raw.camera_sound);
    }

    public void play(@NonNull String key, boolean isLoop) {
        if (soundIds.containsKey(key)) {
            Integer integer = soundIds.get(key);
            if (integer != null) {
                // Plays at full volume on both channels with priority 1 and normal rate 1f; loop
                // -1 repeats until stopped, 0 plays once.
                soundPool.play(integer, 1, 1, 1, isLoop ? -1 : 0, 1f);
            }
        }
    }

    public void playDefault() {
        if (!BeautyPrefs.isSilentFilm) {
            play("default", false);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
