/*
 * Turns a request body into the Base64 bytes of its UTF-8 encoding. A null body gives null rather
 * than an empty array.
 */
package com.butterflies.shopping.util;

import com.blankj.utilcode.util.EncodeUtils;

import java.nio.charset.Charset;

/**
 * 请求参数编码：JSON 字符串做 Base64
 */
public final class BodyEncoder {

    private BodyEncoder() {
    }

    public static byte[] encode(String body) {
        if (body == null) {
            return null;
        }
        return EncodeUtils.base64Encode(body.getBytes(Charset.forName("UTF-8")));
    }
}
