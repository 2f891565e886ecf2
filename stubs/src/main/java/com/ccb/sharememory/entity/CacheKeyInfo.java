package com.ccb.sharememory.entity;

/**
 * Stand-in for the bank's cached key record: key type, source and destination node, seed and key
 * versions, four 32-byte key slots (PIN, package, MAC, reserved) with their algorithm codes, and
 * for asymmetric keys the public or private key blob.
 */
public class CacheKeyInfo {
	private int kt;
	private String sn, dn;
	private int sv, kv;
	private byte[] pk, gk, mk, rk;
	private int pa, ga, ma, ra;
	private byte[] pubKeyInfo, keyInfo;

	public CacheKeyInfo() {
	}

	public CacheKeyInfo(int kt, String sn, String dn, int sv, int kv) {
		this.kt = kt;
		this.sn = sn;
		this.dn = dn;
		this.sv = sv;
		this.kv = kv;
	}

	public CacheKeyInfo slots(byte[][] keys, int[] algs) {
		pk = keys[0];
		gk = keys[1];
		mk = keys[2];
		rk = keys[3];
		pa = algs[0];
		ga = algs[1];
		ma = algs[2];
		ra = algs[3];
		return this;
	}

	public CacheKeyInfo asymmetric(byte[] pubKeyInfo, byte[] keyInfo) {
		this.pubKeyInfo = pubKeyInfo;
		this.keyInfo = keyInfo;
		return this;
	}

	public int getKt() { return kt; }
	public String getSn() { return sn; }
	public String getDn() { return dn; }
	public int getSv() { return sv; }
	public byte getSvByte() { return (byte) sv; }
	public void setSv(int sv) { this.sv = sv; }
	public int getKv() { return kv; }
	public byte getKvByte() { return (byte) kv; }
	public void setKv(int kv) { this.kv = kv; }
	public byte[] getPk() { return pk; }
	public byte[] getGk() { return gk; }
	public byte[] getMk() { return mk; }
	public byte[] getRk() { return rk; }
	public int getPa() { return pa; }
	public int getGa() { return ga; }
	public int getMa() { return ma; }
	public int getRa() { return ra; }
	public byte[] getPubKeyInfo() { return pubKeyInfo; }
	public byte[] getKeyInfo() { return keyInfo; }
}
