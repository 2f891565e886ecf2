package com.ccb.secagent.common;

import com.ccb.sharememory.service.SecAPIShareCacheService;

/** Stand-in for the bank's security agent interface. */
public interface SecAgentService {
	void init(String secNodeID) throws Exception;

	SecAPIShareCacheService getShareCacheService() throws Exception;

	void shutdown() throws Exception;

	byte[] getSecPolicy(String srcNodeID, String destNodeID) throws Exception;
}
