package com.ccb.secagent.common;

import com.ccb.sharememory.service.SecAPIShareCacheService;

/**
 * Stand-in for the bank's security agent, which fetches keys from its key management centre into
 * the shared-memory cache. Here every instance works on the one in-memory key store, initialised or
 * not: a seed download or check succeeds for a version the store has made current, and a seed
 * agreement makes a new work-key version current for the node pair.
 */
public class SecAgentServiceImpl implements SecAgentService {
	/** Attaches to the agent as the local node; the key store needs no set-up. */
	public void init(String secNodeID) {
	}

	public SecAPIShareCacheService getShareCacheService() {
		return new SecAPIShareCacheService();
	}

	public void shutdown() {
	}

	public byte[] getSecPolicy(String srcNodeID, String destNodeID) {
		return ("POLICY|" + srcNodeID + "|" + destNodeID + "|work-key-version="
				+ SecAPIShareCacheService.current(SecAPIShareCacheService.workFamily(srcNodeID, destNodeID))).getBytes();
	}

	public boolean downloadCurrentKeyInfo(String srcNodeID, String destNodeID, byte sdVersion) {
		int v = sdVersion & 0xFF;
		return v >= 1 && v <= SecAPIShareCacheService.current(SecAPIShareCacheService.workFamily(srcNodeID, destNodeID));
	}

	public boolean checkCurrentKeyInfo(String srcNodeID, String destNodeID) {
		String family = SecAPIShareCacheService.workFamily(srcNodeID, destNodeID);
		return SecAPIShareCacheService.current(family) > 1;
	}

	public void consultWorkSeed(String srcNodeID, String destNodeID) {
		SecAPIShareCacheService.next(SecAPIShareCacheService.workFamily(srcNodeID, destNodeID));
	}
}
