package com.zendarel.miguplay.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMD5Util {

    /**
     * MD5 of the file's bytes as 32 lowercase hex digits.
     */
    public static String getFileMD5(String filePath) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(filePath);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return ObjectUtils.toHex(md.digest());
    }
}
