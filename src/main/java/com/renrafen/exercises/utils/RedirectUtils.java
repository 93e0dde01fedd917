/*
 * Turns a tracking link into its final target by hand-following HTTP redirects.
 */
package com.renrafen.exercises.utils;

import android.text.TextUtils;

import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.exception.ConfigException;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 跟随追踪链接的跳转，得到最终的落地地址（如 market:// 链接）
 */
public class RedirectUtils {

    private static final String TAG = "RedirectUtils";

    public static String resolveRedirects(String url, int maxRedirects) throws ConfigException {
        if (TextUtils.isEmpty(url)) {
            throw new ConfigException("tracker link illegal");
        }
        String current = url;
        int redirects = 0;
        while (current.startsWith("http://") || current.startsWith("https://")) {
            String location;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(current).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");
                int code = conn.getResponseCode();
                // Any status outside 300..399, including 200 and 404, is treated as the final
                // destination.
                if (code < 300 || code >= 400) {
                    return current;
                }
                location = conn.getHeaderField("Location");
            } catch (Exception e) {
                Logger.logWarn(TAG, "resolve redirect failed:" + e);
                throw new ConfigException("tracker link illegal: " + current);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // A 3xx response without a Location header also stops on the current URL.
            if (TextUtils.isEmpty(location)) {
                return current;
            }
            redirects++;
            if (redirects > maxRedirects) {
                throw new ConfigException("max redirect exceed");
            }
            try {
                current = new URL(new URL(current), location).toString();
            } catch (Exception e) {
                // 非http的跳转（market://等）直接作为结果
                current = location;
            }
            Logger.logVerbose(TAG, "redirect to:" + current);
        }
        return current;
    }
}
