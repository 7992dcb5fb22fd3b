package com.zendarel.uem.core.crypto;

import java.security.MessageDigest;

/**
 * Derives the AES key of the upload protocol from a configuration value: the upper-case hex MD5 of
 * its UTF-8 bytes (UuidMatcher.encryptData uses the first 16 characters).
 */
public final class ConfigDecryptor {
    private ConfigDecryptor() {
    }

    public static String decrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f));
                sb.append("0123456789ABCDEF".charAt(b & 0x0f));
            }
            return sb.toString();
        } catch (Exception e) {
            return value;
        }
    }
}
