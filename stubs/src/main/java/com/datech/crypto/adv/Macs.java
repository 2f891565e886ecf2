package com.datech.crypto.adv;

/** Stand-in for the crypto vendor's Macs types, which the project only declares. */
public class Macs {
	public static class HashMac {
	}
}
