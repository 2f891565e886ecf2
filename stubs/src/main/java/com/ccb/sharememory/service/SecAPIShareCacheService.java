package com.ccb.sharememory.service;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.HashMap;
import java.util.Map;

import com.ccb.secagent.exception.AgentException;
import com.ccb.sharememory.entity.CacheKeyInfo;

/**
 * Stand-in for the bank's shared-memory key cache, which its security agent fills from the key
 * management centre. Here it is a key store in memory: a key asked for the first time is made with
 * SecureRandom and kept, in static state, for the life of the JVM, so every instance and both ends of
 * a node pair get the same keys. Work keys and seeds belong to a node pair (the same for (A,B) and
 * (B,A)), storage keys to a node and key usage, user keys to a node, RSA-1024 key pairs to a node.
 * Versions start at 1; older versions stay readable.
 */
public class SecAPIShareCacheService {
	/** Algorithms of the PIN, package, MAC and reserved slots: AES-128-CBC, SM4-CBC, SM4 CBC-MAC. */
	private static final int[] ALGS = {0x00011104, 0x00011109, 0x00041109, 0x00011104};
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, byte[][]> SLOTS = new HashMap<>();
	private static final Map<String, Integer> CURRENT = new HashMap<>();
	private static final Map<String, byte[][]> NODE_KEYS = new HashMap<>();

	private static String pair(String a, String b) {
		return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
	}

	private static synchronized byte[][] slots(String id) {
		return SLOTS.computeIfAbsent(id, k -> {
			byte[][] s = new byte[4][32];
			for (byte[] slot : s) {
				RANDOM.nextBytes(slot);
			}
			return s;
		});
	}

	/** Current version of a key family, 1 until a new one is agreed. */
	public static synchronized int current(String family) {
		return CURRENT.getOrDefault(family, 1);
	}

	/** Makes the next version of a key family current. */
	public static synchronized int next(String family) {
		int v = current(family) + 1;
		CURRENT.put(family, v);
		return v;
	}

	public static String workFamily(String sNode, String dNode) {
		return "work|" + pair(sNode, dNode);
	}

	private static CacheKeyInfo key(int kt, String family, String sn, String dn, int sv, int kv) {
		return new CacheKeyInfo(kt, sn, dn, sv, kv).slots(slots(family + "|" + sv + "|" + kv), ALGS);
	}

	public CacheKeyInfo getCurrentWorkKey(String sNode, String dNode) throws AgentException {
		return key(4, workFamily(sNode, dNode), sNode, dNode, current(workFamily(sNode, dNode)), 1);
	}

	public CacheKeyInfo getWorkKey(String sNode, String dNode, int sv, int kv) {
		return key(4, workFamily(sNode, dNode), sNode, dNode, sv, kv);
	}

	public CacheKeyInfo getWorkSeed(String sNode, String dNode, int sv) throws AgentException {
		return key(7, "seed|" + pair(sNode, dNode), sNode, dNode, sv, 1);
	}

	public CacheKeyInfo getCurrentStoreKey(String node, String proID) throws AgentException {
		String family = "store|" + node + "|" + proID;
		return key(5, family, node, proID, current(family), 1);
	}

	public CacheKeyInfo getStoreKey(String node, String proID, int sv) {
		return key(5, "store|" + node + "|" + proID, node, proID, sv, 1);
	}

	public CacheKeyInfo getCurrentUserKey(String node) {
		return key(3, "user|" + node, node, node, current("user|" + node), 1);
	}

	public CacheKeyInfo getUserKey(String node, int sv) {
		return key(3, "user|" + node, node, node, sv, 1);
	}

	public CacheKeyInfo getDestNodePubkey(String node) throws Exception {
		byte[][] k = nodeKeys(node);
		return new CacheKeyInfo(1, node, node, 1, 1).asymmetric(k[0], null);
	}

	public CacheKeyInfo getDestNodePrikey(String node) throws Exception {
		byte[][] k = nodeKeys(node);
		return new CacheKeyInfo(2, node, node, 1, 1).asymmetric(k[0], k[1]);
	}

	/**
	 * RSA-1024 key pair of a node as blobs: bits (4 bytes, little-endian) then big-endian values,
	 * each right-aligned in its field. Public: m[256] e[256]. Private: m e d[256], p q dp dq coef[128].
	 */
	private static synchronized byte[][] nodeKeys(String node) throws Exception {
		byte[][] k = NODE_KEYS.get(node);
		if (k == null) {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024, RANDOM);
			RSAPrivateCrtKey p = (RSAPrivateCrtKey) gen.generateKeyPair().getPrivate();
			byte[] pub = new byte[516], pri = new byte[1412];
			for (byte[] blob : new byte[][] {pub, pri}) {
				blob[1] = 4;
				put(blob, 4, 256, p.getModulus());
				put(blob, 260, 256, p.getPublicExponent());
			}
			put(pri, 516, 256, p.getPrivateExponent());
			BigInteger[] crt = {p.getPrimeP(), p.getPrimeQ(), p.getPrimeExponentP(), p.getPrimeExponentQ(), p.getCrtCoefficient()};
			for (int i = 0; i < crt.length; i++) {
				put(pri, 772 + 128 * i, 128, crt[i]);
			}
			k = new byte[][] {pub, pri};
			NODE_KEYS.put(node, k);
		}
		return k;
	}

	private static void put(byte[] blob, int off, int len, BigInteger v) {
		byte[] b = v.toByteArray();
		int n = b.length > len ? len : b.length;
		System.arraycopy(b, b.length - n, blob, off + len - n, n);
	}
}
