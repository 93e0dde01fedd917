package com.belbenia.old.white.happy.core.net;

import com.butterflies.shopping.util.BodyEncoder;
import com.google.gson.Gson;
import com.belbenia.old.white.happy.core.config.AppConfig;

import java.util.HashMap;

public class UrlBuilder {

    public static String buildUrl(String baseUrl, HashMap params) {
        StringBuffer urlSb = new StringBuffer(baseUrl);
        // 加入通用的字段
        HashMap commonParams = new HashMap();

        commonParams.putAll(params);

        commonParams.put("languageCode", AppConfig.languageCode);

        commonParams.put("regionCode", AppConfig.regionCode);
        commonParams.put("appId", "YOUR_APP_ID");
        commonParams.put("versionCode", AppConfig.versionCode);
        commonParams.put("operatingSystem", "android");

        byte[] encodedBytes = BodyEncoder.encode(new Gson().toJson(commonParams));

        if (encodedBytes != null && encodedBytes.length > 0) {
            urlSb.append("?body=");
            urlSb.append(new String(encodedBytes));
        }

        return urlSb.toString();

    }

}
