/*
 * Builds random strings from 62 letters and digits, using one shared SecureRandom.
 */
package com.ellelix.zcgamesdk.util;

import java.security.SecureRandom;

public class StringRandom {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    // 指定长度的随机字母数字串
    public static String getStringRandom(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each index is drawn uniformly from 0 to 61; length 0 returns an empty string, and a
            // negative length makes the StringBuilder constructor throw.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
