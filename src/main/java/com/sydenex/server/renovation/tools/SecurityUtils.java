/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as lowercase hex.
 */
package com.sydenex.server.renovation.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {
    /** 32位小写MD5 */
    public static String get32MD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff stops sign extension, so byte -1 prints "ff" rather than "ffffffff"; %02x
                // pads 10 to "0a", giving 32 characters for 16 bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
