/*
 * Computes the MD5 digest of a string's UTF-8 bytes or of a byte array and returns it as lowercase
 * hex, or null if the digest can't be computed.
 */
package com.renrafen.exercises.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Utils {

    private static char[]HEX_CHARS ={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

    public static String md5(String str){
            return md5Bytes(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Bytes(byte[]bytes){
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            bytes = messageDigest.digest();

            final int len = bytes.length;
            // Two hex characters per byte: the 16-byte MD5 digest gives 32 characters.
            final char[] buffer = new char[len << 1];

            // 进行字符转换
            int index = 0;
            for (int i = 0; i < len; i++) {
                // The & 0xf mask keeps the high nibble in 0 to 15 even for negative bytes; for
                // example, byte 0xA3 (-93) yields 'a' then '3'.
                buffer[index++] = HEX_CHARS[bytes[i] >>> 4 & 0xf];
                buffer[index++] = HEX_CHARS[bytes[i] & 0xf];
            }

            return new String(buffer);
        }catch (Exception exception){
            exception.printStackTrace();
            return null;
        }

    }
}
