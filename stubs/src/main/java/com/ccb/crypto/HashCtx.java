package com.ccb.crypto;

import java.security.MessageDigest;

/** Stand-in for the bank's hash context: holds the running MessageDigest. */
public class HashCtx {
	public final MessageDigest digest;

	public HashCtx(MessageDigest digest) {
		this.digest = digest;
	}
}
