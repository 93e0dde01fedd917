/*
 * Builds a GET URL whose single body query parameter carries the caller's parameters plus the
 * common fields as one JSON object passed through BodyEncoder.
 */
package com.belbenia.old.white.happy.core.net;

import com.butterflies.shopping.util.BodyEncoder;
import com.google.gson.Gson;
import com.belbenia.old.white.happy.base.config.AppConfig;

import java.util.HashMap;

public class UrlBuilder {

    public static String build(String baseUrl, HashMap params) {
        return buildUrl(baseUrl, params);
    }

    /** setting "feed.host" (e.g. http://127.0.0.1:8080) points the feed servers at another host */
    public static String host(String url) {
        String feedHost = System.getProperty("feed.host");
        // Without the feed.host property the URL is returned untouched; otherwise only a leading
        // match of the pattern is replaced by the property value.
        return feedHost == null ? url : url.replaceFirst("^https://feed(\\.camera-filters)?\\.example", feedHost);
    }

    public static String buildUrl(String baseUrl, HashMap params) {
        StringBuffer urlSb = new StringBuffer(host(baseUrl));
        // 加入通用的字段
        HashMap commonParams = new HashMap();

        // Caller params are copied first, so the common fields put afterwards win on a shared key;
        // the caller's map is left unmodified.
        commonParams.putAll(params);

        commonParams.put("languageCode", AppConfig.languageCode);

        commonParams.put("regionCode", AppConfig.regionCode);
        commonParams.put("appId", "YOUR_APP_ID");
        commonParams.put("versionCode", AppConfig.versionCode);
        commonParams.put("operatingSystem", "android");

        byte[] encodedBytes = BodyEncoder.encode(new Gson().toJson(commonParams));

        // The encoded bytes become a String in the platform default charset and are appended
        // unescaped; a null or empty result leaves the URL with no query.
        if (encodedBytes != null && encodedBytes.length > 0) {
            urlSb.append("?body=");
            urlSb.append(new String(encodedBytes));
        }

        return urlSb.toString();

    }

}
