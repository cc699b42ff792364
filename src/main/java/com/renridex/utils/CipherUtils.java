/*
 * Hashes bytes with MD5 and spells the digest out as hex.
 */
package com.renridex.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密相关操作
 */
public class CipherUtils {
    /**
     * The MD5 of the bytes as lower-case hex.
     */
    public static String hashWithMD5(byte[] bytes) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // %02x treats a negative byte as unsigned: -1 becomes "ff", 10 becomes "0a".
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5.
            throw new IllegalStateException(e);
        }
    }
}
