package com.datech.crypto.adv;

/** Stand-in for the crypto vendor's Asymmetric types, which the project only declares. */
public class Asymmetric {
	public static class RSA {
	}

	public static class SM2 {
	}
}
