/*
 * Decodes the Base32 seed into raw key bytes once, in the constructor. now() then computes an
 * HMAC-SHA1 over the Clock's interval counter and truncates the hash to a six-digit code. Bad seed
 * characters surface from the constructor, and algorithm errors surface from now().
 */
package br.com.bramevia.sentinel.framework;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.sql.Timestamp;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time password (RFC 6238): Base32 seed, HMAC-SHA1, the Clock's 30-second step,
 * 6 digits.
 */
public class Totp {

	private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	private final byte[] key;
	private final Clock clock;

	/**
	 * @param timestamp the moment to calculate for; null for now
	 */
	public Totp(String seed, Timestamp timestamp) {
		key = decodeBase32(seed);
		clock = new Clock(timestamp);
	}

	public String now() throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "RAW"));
		// The counter goes in as an 8-byte big-endian long, which is ByteBuffer's default order.
		byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(clock.getCurrentInterval()).array());
		// The low 4 bits of the last byte pick an offset from 0 to 15, so reading up to offset + 3
		// stays inside the 20-byte SHA-1 hash; the 0x7f mask clears the sign bit so the value is
		// non-negative.
		int offset = hash[hash.length - 1] & 0xf;
		int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
				| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
		// Zero padding keeps leading zeros, so a remainder of 42 becomes "000042".
		return String.format("%06d", binary % 1000000);
	}

	private static byte[] decodeBase32(String seed) {
		String s = seed.trim().replace("=", "").replace(" ", "").toUpperCase();
		// Each character carries 5 bits and partial bytes are dropped: 16 characters give 10
		// bytes, and 26 give 16 bytes with 2 bits left over.
		byte[] out = new byte[s.length() * 5 / 8];
		int buffer = 0, bits = 0, n = 0;
		for (char c : s.toCharArray()) {
			int v = BASE32.indexOf(c);
			if (v < 0) throw new IllegalArgumentException("Base32 inválido");
			buffer = (buffer << 5) | v;
			bits += 5;
			if (bits >= 8) {
				// Example: characters worth 12 and 4 give buffer 388 and 10 bits, so 388 >> 2 = 97
				// is written and 2 bits stay pending.
				out[n++] = (byte) (buffer >> (bits - 8));
				bits -= 8;
			}
		}
		return out;
	}
}
