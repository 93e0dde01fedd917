/*
 * Persists small settings in one private SharedPreferences file named "appConfig" and reads them
 * back by key. Every method first loads that preferences object if it is still null, and all later
 * calls reuse it, whatever Context they pass. Reads are served straight away on the caller's
 * thread. Writes are queued on one background thread and committed there in the order they were
 * submitted. Because a save only queues the write, a read made right after it can still return the
 * old value.
 */
package com.renrafen.exercises.ads.adapters.admob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SPHelper {
    private static String SP_NAME = "appConfig";
    /**
     * Loaded on the first call from whichever Context comes first, then shared by every getter and
     * saver.
     */
    private static SharedPreferences preferences;
    /**
     * One worker thread, so queued commits run one at a time and in submission order; a later save
     * of the same key always wins.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final String CONTROLLER_VERSION = "controllerVersion";

    /**
     * Returns the stored value, or the given default when the key is absent; the other getters
     * work the same way for their types.
     */
    public static boolean getBoolean(Context context, final String key, final boolean value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return preferences.getBoolean(key, value);
    }

    public static int getInt(Context context, final String key, final int value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return preferences.getInt(key, value);
    }

    public static long getLong(Context context,final String key,final long value){
        if(preferences==null){
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return preferences.getLong(key, value);
    }

    public static String getString(Context context, final String key, final String value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return preferences.getString(key, value);
    }

    /**
     * The lint warning about commit() is suppressed because commit() blocks until the write is
     * done, and here it blocks only the executor thread, not the caller.
     */
    @SuppressLint("ApplySharedPref")
    public static void saveBoolean(Context context, final String key, final boolean value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(key, value)
                        .commit();
            }
        };
        // The method returns as soon as the task is queued, before anything is written.
        executor.submit(task);
    }

    @SuppressLint("ApplySharedPref")
    public static void saveInt(Context context, final String key, final int value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(key, value).commit();
            }
        };
        executor.submit(task);
    }
    @SuppressLint("ApplySharedPref")
    public static void saveLong(Context context, final String key, final long value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(key, value).commit();
            }
        };
        executor.submit(task);
    }

    @SuppressLint("ApplySharedPref")
    public static void saveString(Context context, final String key, final String value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value).commit();
            }
        };
        executor.submit(task);
    }
}
