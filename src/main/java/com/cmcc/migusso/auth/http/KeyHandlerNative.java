/*
 * Wraps the native "khmigu" library, which derives, reads and deletes per-user keys and tokens and
 * holds numbered secret strings. Most public methods pass a username or passid through
 * EncUtil.toMd5 and hand it to a native method. getToken and getPersonalSecret first map the
 * username to a passid through LoginInfo and then trim the native result. getSecret and
 * getQRSecret pick a native getter by index and usually Base64-decode its text. miguPayEncrypt and
 * miguPayDecrypt add and strip block padding around native byte encryption, and the static block
 * loads the library before any native call can run.
 */
package com.cmcc.migusso.auth.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import authcommon.Base64Codec;

import com.cmcc.migusso.auth.common.LoginInfo;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.util.LogUtil;

import java.io.UnsupportedEncodingException;

public class KeyHandlerNative {
    // 从C端获取生成GBA秘钥
    private native static boolean generateKeyGBA(String passidMD5,
            String sourceId, String sessionId, long sqn, String nonce,
            long nonceLen, String salt, String tokenCode);

    private native static boolean generateKeyQRC(String passidMD5,
            String sourceId, String sessionId, long sqn, String nonce,
            long nonceLen, String salt, String tokenCode);

    private native static boolean generateKeyWap(String passidMD5,
            String sourceId, String sessionId, long sqn, String nonce,
            long nonceLen, String salt, String tokenCode);

    private native static boolean generateKeySMSSms(String passidMD5,
            String sourceId, String sessionId, long sqn, String nonce,
            long nonceLen, String salt, String tokenCode);

    private native static boolean generateKeyHTTPSms(String passidMD5,
            String sourceId, String sessionId, long sqn, String nonce,
            long nonceLen, String salt, String tokenCode);

    private native static boolean generateKeyHTTPNative(String passidMD5,
            String sourceId, String sessionId, String password, long sqn,
            String nonce, long nonceLen, String salt, String tokenCode);

    private native static boolean generateKeySso(String passidMD5,
            String sourceId, String sessionId, long sqn, String nonce,
            long nonceLen, String salt, String tokenCode);

    private native static boolean deleteUserInfoNative(String passidMD5);
    private native static void deleteAllUserInfoNative();

    private native static String getPersonalKeyNative(String passidMD5,
            String salt);

    private native static String getTokenNative(String passidMD5,
            String salt, String password, long sqn);

    public static String getToken(Context context, String username,
            String sourceid, long sqn) {
        LogUtil.info("uname[" + username + "], sourceid[" + sourceid + "], sqn[" + sqn + "].");
        // Starts empty, so a missing passid leads to the null return below.
        String token = "";
        String passid = LoginInfo.getPassidByUsername(context, username);
        LogUtil.info("passid[" + passid + "]");
        if (!TextUtils.isEmpty(passid)) {
            token = getTokenNative(EncUtil.toMd5(passid), passid, sourceid, sqn);
        }
        LogUtil.info("token length[" + (token == null ? 0 : token.length()) + "].");

        // Returns null when the passid lookup was empty or the native result is empty or the text
        // "null"; otherwise it drops the last character, so a five-character native result gives
        // its first four.
        return !TextUtils.isEmpty(token) && !"null".equals(token) ? token.substring(0, token.length() - 1)
                : null;
    }

    /**
     * Returns only the first K_SIZE (16) characters of the native key. A 20-character key gives
     * its first 16, while a 15-character key, an empty key or a missing passid gives null.
     */
    public static String getPersonalSecret(Context context, String username) {
        LogUtil.info("uname[" + username + "].");
        String secret = null;
        String passid = LoginInfo.getPassidByUsername(context, username);
        LogUtil.info("passid[" + passid + "]");
        if (!TextUtils.isEmpty(passid)) {
            secret = getPersonalKeyNative(EncUtil.toMd5(passid), passid);
        }
        return !TextUtils.isEmpty(secret) && secret.length() >= K_SIZE ? secret
                .substring(0, K_SIZE) : null;
    }

    private static final String STRING_NULL = "null";

    // 从C端获取HTTPSms秘钥
    public static boolean getKeyByHTTPSms(String username, String sourceId,
            String sessionId, long sqn,
            String nonce, long nonceLen, String salt, String tokenCode) {
        // Each getKeyBy wrapper replaces the raw username with its EncUtil.toMd5 form and returns
        // the native success flag unchanged.
        return generateKeyHTTPSms(EncUtil.toMd5(username), sourceId, sessionId,
                sqn, nonce, nonceLen, salt, tokenCode);
    }

    // 从C端获取QRC秘钥
    public static boolean getKeyByQRC(String username, String sourceId,
            String sessionId, long sqn,
            String nonce, long nonceLen, String salt, String tokenCode) {
        // Same argument mapping as getKeyByHTTPSms, but it goes to the QRC native entry.
        return generateKeyQRC(EncUtil.toMd5(username), sourceId, sessionId,
                sqn, nonce, nonceLen, salt, tokenCode);
    }

    // 从C端获取generateKeySso秘钥
    public static boolean getKeyBySso(String username, String sourceId,
            String sessionId, long sqn,
            String nonce, long nonceLen, String salt, String tokenCode) {
        // Same argument mapping, sent to the Sso native entry.
        return generateKeySso(EncUtil.toMd5(username), sourceId, sessionId,
                sqn, nonce, nonceLen, salt, tokenCode);
    }

    // 从C端获取generateKeyWap秘钥
    public static boolean getKeyByWap(String username, String sourceId,
			String sessionId, long sqn, String nonce, long nonceLen,
			String salt, String tokenCode) {
    	// Same argument mapping, sent to the Wap native entry.
    	return generateKeyWap(EncUtil.toMd5(username), sourceId, sessionId, sqn,
    			nonce, nonceLen, salt, tokenCode);
    }
    
    // 从C端获取KeyHTTP密钥
	public static boolean getKeyByUSmsCode(String username, String sourceId,
			String sessionId, String password, long sqn, String nonce,
			long nonceLen, String salt, String tokenCode) {

		// Sends exactly the same call as getKeyByUPwd below; the two methods pass identical
		// arguments, including the password value.
		return generateKeyHTTPNative(EncUtil.toMd5(username), sourceId,
				sessionId, password, sqn, nonce, nonceLen, salt, tokenCode);
	}
	
	// 从C端获取KeyHTTP密钥
	public static boolean getKeyByUPwd(String username, String sourceId,
			String sessionId, String password, long sqn, String nonce,
			long nonceLen, String salt, String tokenCode) {

		return generateKeyHTTPNative(EncUtil.toMd5(username), sourceId,
				sessionId, password, sqn, nonce, nonceLen, salt, tokenCode);
	}

    // 从C端删除本地存储的密钥等
    public static void deleteUserInfo(String username) {
        // Uses the same EncUtil.toMd5 form of the username as the key-generation wrappers above.
        deleteUserInfoNative(EncUtil.toMd5(username));
    }

    public static void cleanAllUserInfo() {
        // Unlike deleteUserInfo, this takes no username and goes straight to the native call.
        deleteAllUserInfoNative();
    }

    public static void initNativeEnv(String env) {
        LogUtil.debug("initNativeEnv: "+env);
        // The static block has already loaded the library by the time any method of this class
        // runs, so this call can bind.
        initNative(env);
    }

    private native static void initNative(String env);
    
    private native static byte[] encryptForMiguPay(byte[] input);
    
    private native static byte[] decryptForMiguPay(byte[] input);


    /**
     * The number of characters getPersonalSecret keeps from the native key.
     */
    private static final int K_SIZE = 16;

    static {
        // Runs once when the class is initialised. If the library cannot be loaded, the first use
        // of the class fails with UnsatisfiedLinkError and later uses fail with
        // NoClassDefFoundError.
        System.loadLibrary("khmigu");
    }

	/**
	 * getSecret1 through getSecret9 and getSecretA through getSecretD are reached through
	 * getSecret with indices 1 to 13, in that order.
	 */
	private native static String getSecret1();

	private native static String getSecret2();

	private native static String getSecret3();

	private native static String getSecret4();

	private native static String getSecret5();

	private native static String getSecret6();

	private native static String getSecret7();

	private native static String getSecret8();

	private native static String getSecret9();

	private native static String getSecretA();

	private native static String getSecretB();

	private native static String getSecretC();

	private native static String getSecretD();

	/**
	 * getQRSecret1 through getQRSecret9 and getQRSecretA through getQRSecretD are reached through
	 * getQRSecret with indices 1 to 13, in that order.
	 */
	private native static String getQRSecret1();

	private native static String getQRSecret2();

	private native static String getQRSecret3();

	private native static String getQRSecret4();

	private native static String getQRSecret5();

	private native static String getQRSecret6();

	private native static String getQRSecret7();

	private native static String getQRSecret8();

	private native static String getQRSecret9();

	private native static String getQRSecretA();

	private native static String getQRSecretB();

	private native static String getQRSecretC();

	private native static String getQRSecretD();
	
	/**
	 * The Pay getters map to getSecret indices 21 to 28, and getSecretE below maps to 29.
	 */
	private native static String getPaySecret1();
	private native static String getPaySecret2();
	private native static String getPaySecretE();
	private native static String getPaySecretG1();
	private native static String getPaySecretG2();
	private native static String getPaySecretG3();
	private native static String getPaySecretG4();
	private native static String getPaySecretG5();
	
	private native static String getSecretE();
	
	/**
	 * The Ali getters map to getSecret indices 41 to 53, and their text is returned without Base64
	 * decoding.
	 */
	private native static String getAliSecret1();
	private native static String getAliSecret2();
	private native static String getAliSecret3();
	private native static String getAliSecret4();
	private native static String getAliSecret5();
	private native static String getAliSecret6();
	private native static String getAliSecret7();
	private native static String getAliSecret8();
	private native static String getAliSecret9();
	private native static String getAliSecretA();
	private native static String getAliSecretB();
	private native static String getAliSecretC();
	private native static String getAliSecretD();

	/**
	 * Maps indices 1 to 9 to getQRSecret1 to getQRSecret9 and 10 to 13 to getQRSecretA to
	 * getQRSecretD, so i=10 reads getQRSecretA. The decoded bytes become a String in the platform
	 * default charset. Any other index, or any exception from the getter or the decoder, gives
	 * null.
	 */
	public static String getQRSecret(int i) {
		String ret;
		switch (i) {
		case 1:
			try {
				// Every try either returns or its catch breaks out of the switch, so a failing
				// case never falls through into the next one.
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecret1()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 2:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecret2()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 3:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecret3()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 4:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecret4()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 5:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecret5()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 6:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecret6()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 7:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecret7()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 8:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecret8()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 9:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecret9()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 10:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecretA()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 11:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecretB()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 12:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecretC()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 13:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getQRSecretD()));
				return ret;
			} catch (Exception e) {
				break;
			}
		}
		// Reached for indices outside 1 to 13 and after any caught exception.
		return null;
	}
	
	/**
	 * Indices 1 to 13 and 21 to 29 are Base64-decoded, and 41 to 53 are returned as raw native
	 * text. For example, i=23 reads getPaySecretE and i=45 reads getAliSecret5. The gaps 14 to 20
	 * and 30 to 40, and anything below 1 or above 53, give null.
	 */
	public static String getSecret(int i) {
		String ret;
		switch (i) {
		case 1:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecret1()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 2:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecret2()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 3:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecret3()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 4:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecret4()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 5:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecret5()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 6:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecret6()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 7:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecret7()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 8:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecret8()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 9:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecret9()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 10:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecretA()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 11:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecretB()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 12:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecretC()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 13:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecretD()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 21:
			try {
				// Unlike the numbered cases above, these indices start at 21, not 14.
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getPaySecret1()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 22:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getPaySecret2()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 23:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getPaySecretE()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 24:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getPaySecretG1()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 25:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getPaySecretG2()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 26:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getPaySecretG3()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 27:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getPaySecretG4()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 28:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getPaySecretG5()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 29:
			try {
				ret = new String(Base64Codec.decodeBase64(KeyHandlerNative.getSecretE()));
				return ret;
			} catch (Exception e) {
				break;
			}
		case 41:
			try {
				// This case returns the native string directly, so its value is not decoded like
				// the cases above.
				ret = KeyHandlerNative.getAliSecret1();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 42:
			try {
				ret = KeyHandlerNative.getAliSecret2();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 43:
			try {
				ret = KeyHandlerNative.getAliSecret3();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 44:
			try {
				ret = KeyHandlerNative.getAliSecret4();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 45:
			try {
				ret = KeyHandlerNative.getAliSecret5();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 46:
			try {
				ret = KeyHandlerNative.getAliSecret6();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 47:
			try {
				ret = KeyHandlerNative.getAliSecret7();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 48:
			try {
				ret = KeyHandlerNative.getAliSecret8();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 49:
			try {
				ret = KeyHandlerNative.getAliSecret9();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 50:
			try {
				ret = KeyHandlerNative.getAliSecretA();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 51:
			try {
				ret = KeyHandlerNative.getAliSecretB();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 52:
			try {
				ret = KeyHandlerNative.getAliSecretC();
				return ret;
			} catch (Exception e) {
				break;
			}
		case 53:
			try {
				ret = KeyHandlerNative.getAliSecretD();
				return ret;
			} catch (Exception e) {
				break;
			}
		}
		// Reached for any index without a case, and after any caught exception.
		return null;
	}
    
    /**
     * Pads to a multiple of 16 by appending N bytes that each hold the value N, where N = 16 -
     * length % 16 and lies between 1 and 16. A 20-byte input gives N=12 and 32 bytes, while a
     * 32-byte input still gets a full block, giving N=16 and 48 bytes. The result is then
     * encrypted natively and Base64-encoded.
     */
    public static String miguPayEncrypt(String str) {
        // Null, empty or whitespace-only input returns null before any native call, but the
        // untrimmed string is what gets encrypted.
        if(str == null || TextUtils.isEmpty(str.trim()))
            return null;
        // getBytes uses the platform default charset, the same charset miguPayDecrypt uses to
        // rebuild the text.
        byte[] src = str.getBytes();
        int srcLenth = src.length;
        int divLenth = 16;
        int dstLenth = divLenth - (srcLenth % divLenth) + srcLenth;

        byte[] dst = new byte[dstLenth];
        System.arraycopy(src, 0, dst, 0, srcLenth);
        int filledLenth = dstLenth - srcLenth;
        for (int i = srcLenth; i < dstLenth; i++) {
            dst[i] = (byte) filledLenth;
        }
        
        byte[] encrypted = encryptForMiguPay(dst);
        // NO_WRAP keeps the Base64 output on one line with no line breaks.
        byte[] encode = Base64.encode(encrypted, Base64.NO_WRAP);
        try {
            return new String(encode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }
        
        return null;
    }
    
    /**
     * Reverses miguPayEncrypt: it Base64-decodes, decrypts natively, then reads the last byte as
     * the pad count and drops that many bytes. Null, empty or whitespace-only input returns null
     * first.
     */
    public static String miguPayDecrypt(String str) {
        if(str == null || TextUtils.isEmpty(str.trim()))
            return null;
        // DEFAULT decoding also accepts input that has line breaks, so wrapped and unwrapped
        // encodings both decode.
        byte[] base64Decoded = Base64.decode(str, Base64.DEFAULT);

        byte[] src = decryptForMiguPay(base64Decoded);

        // The & 0xFF mask turns the signed byte into 0 to 255. For example, a 32-byte block ending
        // in the value 12 keeps its first 20 bytes.
        int paddedLenth = src[src.length - 1] & 0xFF;
        byte[] dst = new byte[src.length - paddedLenth];
        System.arraycopy(src, 0, dst, 0, dst.length);
        // Uses the platform default charset, matching the getBytes call in miguPayEncrypt.
        return new String(dst);
    }
    
}
