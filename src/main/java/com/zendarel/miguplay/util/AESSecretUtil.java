/*
 * Wraps the JCE AES cipher in two ways. Encrypt and Decrypt run CBC mode with PKCS5 padding and
 * carry the ciphertext as Base64 text. The string wrappers encryption and decryption call them
 * with the class's fixed key and IV. The byte overload encryption(byte[], byte[]) stands apart: it
 * uses ECB with no IV and returns raw bytes.
 */
package com.zendarel.miguplay.util;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESSecretUtil {
    /**
     * Joined with SCHEME and COMPLEMENTWAY into the one transformation that Encrypt and Decrypt
     * share, so the three must change together or earlier ciphertext will no longer decrypt.
     */
    private static String ENCRYPTION="AES";
    private static String SCHEME="CBC";
    private static String COMPLEMENTWAY="PKCS5Padding";
    
    public static String ENCRYPT_KEY="PLACEHOLDER_KEY1";
    private static String ENCRYPT_CBC_KEY="PLACEHOLDER_IV01";

    /**
     * Throws on any cipher error, for example a key that isn't 16, 24 or 32 bytes or an IV that
     * isn't 16. Padding always adds bytes: a 5-byte text becomes one 16-byte block, which
     * Base64.DEFAULT writes as 24 characters plus a line break.
     */
    public static String Encrypt(final String sSrc, final String pwdKey, final String iv) throws Exception {
        byte[] raw = pwdKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, ENCRYPTION);
        Cipher cipher = Cipher.getInstance(ENCRYPTION+"/"+SCHEME+"/"+COMPLEMENTWAY);//"算法/模式/补码方式"
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());//使用CBC模式，需要一个向量iv
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        return Base64.encodeToString(cipher.doFinal(sSrc.getBytes()), Base64.DEFAULT);
    }

    /**
     * Reverses Encrypt. Any failure, such as bad Base64, a wrong key or bad padding, is swallowed
     * and returns "", which a caller can't tell apart from an empty plaintext.
     */
    public static String Decrypt(final String sSrc, final String pwdKey, final String iv) {
       String result="";
        try {
            byte[] raw = pwdKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, ENCRYPTION);
            Cipher cipher = Cipher.getInstance(ENCRYPTION+"/"+SCHEME+"/"+COMPLEMENTWAY);
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            byte[] encrypted1 = Base64.decode(sSrc, Base64.DEFAULT);//先用base64解密
            byte[] original = cipher.doFinal(encrypted1);
            result=new String(original);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Returns null instead of throwing when the cipher can't be built or run, for example with a
     * key that isn't 16, 24 or 32 bytes.
     */
    public static byte[] encryption(byte[] content, byte[] password) {
        SecretKeySpec key = new SecretKeySpec(password, "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * If Encrypt throws, the plaintext itself comes back unchanged, so the result alone doesn't
     * show whether encryption happened.
     */
    public static String encryption(String content,String version) {
        try {
            content=Encrypt(content, ENCRYPT_KEY, ENCRYPT_CBC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
    
    /**
     * Decrypt catches its own errors, so a failure here yields "" rather than the original input.
     */
    public static String decryption(String content,String version) {
        try {
            content = Decrypt(content,ENCRYPT_KEY, ENCRYPT_CBC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
    
}
