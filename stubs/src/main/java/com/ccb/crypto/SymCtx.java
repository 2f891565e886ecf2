package com.ccb.crypto;

import javax.crypto.Cipher;

/** Stand-in for the bank's symmetric crypto context: holds the running Cipher. */
public class SymCtx {
	public final Cipher cipher;

	public SymCtx(Cipher cipher) {
		this.cipher = cipher;
	}
}
