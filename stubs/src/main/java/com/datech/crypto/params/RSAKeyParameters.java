package com.datech.crypto.params;

import java.math.BigInteger;

/** Stand-in for the crypto vendor's RSA key parameters, handed on to BouncyCastle. */
public class RSAKeyParameters extends org.bouncycastle.crypto.params.RSAKeyParameters {
	public RSAKeyParameters(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
		super(isPrivate, modulus, exponent);
	}
}
