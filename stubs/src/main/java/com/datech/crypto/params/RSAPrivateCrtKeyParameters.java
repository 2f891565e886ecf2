package com.datech.crypto.params;

import java.math.BigInteger;

/** Stand-in for the crypto vendor's RSA private CRT key parameters, handed on to BouncyCastle. */
public class RSAPrivateCrtKeyParameters extends org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters {
	public RSAPrivateCrtKeyParameters(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
			BigInteger p, BigInteger q, BigInteger dP, BigInteger dQ, BigInteger qInv) {
		super(modulus, publicExponent, privateExponent, p, q, dP, dQ, qInv);
	}
}
