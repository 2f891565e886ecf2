/*
 * Checks that action is one of "d", "v" or "n" and passes the request to a new
 * SecAgentServiceImpl. "d" downloads the current key information for the source and destination
 * nodes at the given sdVersion, "v" checks that information, and "n" negotiates a work seed. Any
 * failure is logged with its stack trace and rethrown, so the method either returns true or
 * throws.
 */
package cn.symetor.secapi.keyManage;

import cn.symetor.secapi.SecException;
import cn.symetor.secapi.p2s.MessageSymEncDecUser;

import com.ccb.secagent.common.SecAgentServiceImpl;

import org.apache.log4j.Logger;

public class MSG_Manage
{
	private static final Logger logger = Logger.getLogger(MessageSymEncDecUser.class);
	/**
	 * 按需协商下载
	 * @param secNodeID
	 * @param destSecNodeID
	 * @param action
	 * @param sdVersion
	 * @return
	 * @throws Exception
	 */
	public static boolean msg_demandNego_request(String secNodeID,
			   						 String destSecNodeID,
			   						 String action,
			   						 byte sdVersion) throws Exception
	{
		boolean isNot = false;
		logger.debug(" msg_demandNego_request - start!");
		try
		{
			// A null action fails here with NullPointerException, which the catch logs and
			// rethrows like any other error.
			if(!action.equals("d") && !action.equals("n") && !action.equals("v"))
			{
				logger.error("\u6309\u9700\u64cd\u4f5c\u7684\u7c7b\u578b\u9700\u4e3a'n'\u6216'd'\u6216'v'\uff0c\u4f20\u5165\u7684\u7c7b\u578b\u9519\u8bef\uff01");
				throw new SecException("\u6309\u9700\u64cd\u4f5c\u7684\u7c7b\u578b\u9700\u4e3a'n'\u6216'd'\u6216'v'\uff0c\u4f20\u5165\u7684\u7c7b\u578b\u9519\u8bef");
			}
			
			SecAgentServiceImpl sasi = new SecAgentServiceImpl();
			if(action.equals("d"))
			{
				isNot = sasi.downloadCurrentKeyInfo(secNodeID, destSecNodeID,sdVersion);
				// A false result from the agent becomes a SecException, so callers never receive a
				// false return.
				if(isNot == false)
				{
					logger.error("downloadCurrentKeyInfo() is false!");
					throw new SecException("downloadCurrentKeyInfo");
				}
			}
			if(action.equals("v"))
			{
				isNot = sasi.checkCurrentKeyInfo(secNodeID, destSecNodeID);
				if(isNot == false)
				{
					logger.error("checkCurrentKeyInfo() is false!");
					throw new SecException("checkCurrentKeyInfo error");
				}
			}
			
			if(action.equals("n"))
			{
				// Unlike "d" and "v", this branch checks no result; only an exception from
				// consultWorkSeed counts as failure.
				sasi.consultWorkSeed(secNodeID, destSecNodeID);
			}
		}
		catch(Exception e)
		{

			logger.error("msg_demandNego_request is false!"+"ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
			throw e;
		}
		logger.debug(" msg_demandNego_request - end!");
		return true;
	}
}
