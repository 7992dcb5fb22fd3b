package com.cmcc.util;

import android.content.Context;
import android.util.Base64;

import com.cmcc.migusso.auth.http.KeyHandlerNative;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * The client's RSA keys, kept in the "khmigu" native library in 13 parts each: the request key
 * (KeyHandlerNative.getSecret 1-13) signs requests, its public half encrypts the {@code enc*} fields and its
 * private half decrypts the fields the server encrypts for the client; the QR key (getQRSecret 1-13) signs QR
 * requests. Texts travel as Base64.
 */
public final class RSAUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static RSAUtil instance;

	private final PrivateKey privateKey;
	private final PublicKey publicKey;
	private final PrivateKey qrKey;

	private RSAUtil() throws Exception {
		StringBuilder key = new StringBuilder();
		StringBuilder qr = new StringBuilder();
		for (int i = 1; i <= 13; i++) {
			key.append(KeyHandlerNative.getSecret(i));
			qr.append(KeyHandlerNative.getQRSecret(i));
		}
		KeyFactory factory = KeyFactory.getInstance("RSA");
		privateKey = privateKey(key.toString());
		RSAPrivateCrtKey crt = (RSAPrivateCrtKey) privateKey;
		publicKey = factory.generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent()));
		qrKey = privateKey(qr.toString());
	}

	public static synchronized RSAUtil getInstance(Context context) {
		if (instance == null) {
			try {
				instance = new RSAUtil();
			} catch (Exception e) {
				throw new IllegalStateException("client keys unavailable", e);
			}
		}
		return instance;
	}

	private static PrivateKey privateKey(String base64) throws Exception {
		return KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
	}

	private static String sign(byte[] data, PrivateKey key, String algorithm) {
		try {
			Signature signature = Signature.getInstance(algorithm);
			signature.initSign(key);
			signature.update(data);
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
			return null;
		}
	}

	/** Signature of a request header (SHA1withRSA, Base64). */
	public String sign(byte[] data) {
		return sign(data, privateKey, "SHA1withRSA");
	}

	/** Signature of a QR request header. */
	public String signQr(byte[] data) {
		return sign(data, qrKey, "SHA1withRSA");
	}

	/** A field for the server: RSA/PKCS#1 in blocks, Base64. */
	public String byPublicKeyEncrypt(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, publicKey, plain.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
			return null;
		}
	}

	/** A field the server encrypted for the client. */
	public String byPrivateKeyDecrypt(String cipherText) {
		if (cipherText == null) {
			return null;
		}
		try {
			return new String(crypt(Cipher.DECRYPT_MODE, privateKey, Base64.decode(cipherText, Base64.DEFAULT)), UTF8);
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
			return null;
		}
	}

	private static byte[] crypt(int mode, java.security.Key key, byte[] input) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		int keyBytes = (((java.security.interfaces.RSAKey) key).getModulus().bitLength() + 7) / 8;
		int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < input.length; off += block) {
			out.write(cipher.doFinal(input, off, Math.min(block, input.length - off)));
		}
		return out.toByteArray();
	}

	/** Alipay's request signature: SHA256withRSA when rsa2, else SHA1withRSA, with a Base64 PKCS#8 key. */
	public static String sign(String content, String privateKey, boolean rsa2) {
		try {
			return sign(content.getBytes(UTF8), privateKey(privateKey), rsa2 ? "SHA256withRSA" : "SHA1withRSA");
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
			return null;
		}
	}
}
