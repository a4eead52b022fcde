/*
 * Turns an encoded stream URL back into text. The input is first Base64-decoded, then each
 * character is XORed with the key character at the same index modulo the key length, so the key
 * repeats over long input. A null result means decoding failed.
 */
package com.cylavel.coreradio.util;

import android.util.Base64;

public class StreamUtil {

    public static String decode(String url) {
        return xorDecrypt(base64Decode(url));
    }

    private static String base64Decode(String url) {
        return new String(Base64.decode(url, Base64.DEFAULT));
    }

    private static String xorDecrypt(String data) {
        String key = "<NOT PROVIDED>";
        String output = null;
        try {
            if (data == null) return null;
            char[] keys = key.toCharArray();
            char[] chars = data.toCharArray();
            output = "";
            int klen = keys.length;
            int n = chars.length;
            char[] xor_char = new char[n];
            // Any exception raised here makes the method return null, never partial output.
            for (int i = 0; i < n; i++) {
                xor_char[i] = (char) (chars[i] ^ keys[i % klen]);
            }
            output = new String(xor_char);
        } catch (Exception e) {
            return null;
        }
        return output;
    }
}
