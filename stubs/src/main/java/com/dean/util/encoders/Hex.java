package com.dean.util.encoders;

/** Stand-in for the crypto vendor's Hex encoder: upper-case hex text through BouncyCastle. */
public class Hex {
	public static String encode(byte[] data) {
		return org.bouncycastle.util.encoders.Hex.toHexString(data).toUpperCase();
	}
}
