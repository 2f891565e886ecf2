package com.datech.crypto.adv;

import java.security.MessageDigest;

/**
 * Stand-in for the crypto vendor's Digest class: a one-algorithm hash over the JDK. Algorithm codes
 * are the vendor's: 1 SHA-1, 2 MD5, 5 SHA-256.
 */
public class Digest {
	private final MessageDigest md;

	public Digest(int alg) throws Exception {
		md = MessageDigest.getInstance(alg == 2 ? "MD5" : alg == 5 ? "SHA-256" : "SHA-1");
	}

	public void DigestUpdate(byte[] data) {
		md.update(data);
	}

	public byte[] DigestFinal() {
		return md.digest();
	}
}
