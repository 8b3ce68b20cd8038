/*
 * Encrypts and decrypts OTP seed strings with AES-CBC. The result is Base64 text that carries a
 * fresh random 16-byte IV in front of the ciphertext, and decryptOTP splits that layout apart
 * again. Both directions get their cipher from cipher(), which derives the same key from the
 * package name and Utils.deviceId, so text encrypted under one package name or device id does not
 * decrypt under another.
 */
package br.com.bramevia.sentinel.framework;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the OTP seeds kept in the database (AES-CBC) with a key bound to the app and device.
 */
public class SecurityUtils {

	public static String encryptOTP(String seed, Context context) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		// The seed goes in as UTF-8 and PKCS5 padding rounds it up to whole 16-byte blocks, so a
		// 16-byte seed gives 32 bytes of ciphertext and 48 bytes before Base64.
		byte[] data = cipher(Cipher.ENCRYPT_MODE, iv, context).doFinal(seed.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + data.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(data, 0, out, iv.length, data.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decryptOTP(String encrypted, Context context) throws Exception {
		byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
		// The first 16 decoded bytes are the IV and the rest is the ciphertext; with a different
		// key or altered text, doFinal usually fails with a padding exception.
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, java.util.Arrays.copyOf(in, 16), context);
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}

	private static Cipher cipher(int mode, byte[] iv, Context context) throws Exception {
		// SHA-256 gives 32 bytes, but only the first 16 become the key, so the cipher runs as
		// AES-128.
		byte[] key = MessageDigest.getInstance("SHA-256")
				.digest((context.getPackageName() + ":" + Utils.deviceId(context)).getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
