/*
 * Creates key pairs with KeyPairGenerator and writes public keys as marker-delimited Base64 text.
 */
package br.com.fenbedex.api.util;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

/**
 * Key pairs for the device's client certificate.
 */
public class AsymmetricKeyUtil {

	/** Marks where the key starts and ends once it is inside a JSON text. */
	private static final String SPLIT = "_SPLIT_";

	public static KeyPair generateKeyPair(String algorithm, int size) throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
		// Uses the provider's default randomness; a size the algorithm rejects throws
		// InvalidParameterException, which is unchecked, rather than NoSuchAlgorithmException.
		generator.initialize(size);
		return generator.generateKeyPair();
	}

	/**
	 * The public key (X.509 SubjectPublicKeyInfo) in one line of Base64, between SPLIT markers.
	 */
	public static String writePublicKeyToString(PublicKey publicKey) {
		return SPLIT + Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP) + SPLIT;
	}
}
