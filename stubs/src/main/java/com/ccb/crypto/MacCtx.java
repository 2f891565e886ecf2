package com.ccb.crypto;

import javax.crypto.Mac;

/** Stand-in for the bank's MAC context: holds the running Mac. */
public class MacCtx {
	public final Mac mac;

	public MacCtx(Mac mac) {
		this.mac = mac;
	}
}
