package cn.symetor.secapi;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.keyManage.MSG_Manage;

import org.apache.log4j.Logger;

/**
 * @function 安全模块
 */
public class SecAPI {

	private static final Logger logger = Logger.getLogger(SecAPI.class);
	
	/**
	 * 方法名: wkSeedDownload
	 * @function 向对方节点请求下载种子
	 * @param secNodeID
	 *            安全模块节点号 length=6
	 * @param destSecNodeID
	 *            安全模块目的节点号 length=6
	 * @param sdVersion
	 *            种子版本号
	 */
	public static void wkSeedDownload(String secNodeID, String destSecNodeID,
			byte[] sdVersion) throws SecException{
		boolean isNot = false;

		logger.debug(" wkSeedDownload() - start！");

		// The outer test checks the destination node length without trim, while the inner checks
		// use trim. A destination with padding, such as "12345 " (length 6, trimmed 5), passes the
		// outer test and is accepted.
		if (secNodeID == null || destSecNodeID == null
				|| secNodeID.trim().length() != 6
				|| destSecNodeID.length() != 6) {
			if (secNodeID == null) {// 检测本地节点号是不是为空
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}

			// Reached only when some outer condition failed, so exactly one of these inner checks
			// throws for any input that enters this block.
			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[]{secNodeID.trim()
						.length()});
			}

			if (destSecNodeID == null) {// 检测对端节点号是不是为空
				logger.error(" 对端节点号为空！");
				throw new SecException("2004");
			}

			if (destSecNodeID.trim().length() != 6) {
				logger.error(" 对端节点号长度不合法！");
				throw new SecException("2008", new Object[]{destSecNodeID.trim()
						.length()});
			}
		}
		
		try {
			// The seed version is taken from the bytes decoded with the platform default charset
			// and reduced to a single byte; a null sdVersion fails here and is wrapped by the
			// catch below.
			byte seedVersion = GlobalFuc.StringToByte(new String(sdVersion));
			// The mode string "d" selects the download request; the agreement and check methods
			// send "n" and "v" with a zero version byte.
			isNot = MSG_Manage.msg_demandNego_request(secNodeID, destSecNodeID,
					"d", seedVersion);
			if (!isNot) {
				logger.error(" msg_demandNego_request() 种子下载出错！");
				throw new SecException("种子下载出错");
			}
		} catch (Exception e) {
			logger.error(" wkSeedDownload 种子下载操作出错！" + e.getMessage());
			logger.error("wkSeedDownload() --->ExceptionStackTrace \n"
							+ SecException.ExceptionStackTrace2String(e));
			e.getStackTrace();
			
			// Every failure in the try block, including the SecException thrown just above,
			// reaches the caller as a new SecException whose cause is the original exception, so
			// callers must read getCause() for the real error.
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("wkSeedDownload() - end！");		
	}



	
	/**
	 * 方法名: wkSeedAgreement
	 * 
	 * @function 与对方节点协商种子
	 * @param secNodeID
	 *            安全模块节点号 length=6
	 * @param destSecNodeID
	 *            安全模块目的节点号 length=6
	 */
	public static void wkSeedAgreement(String secNodeID, String destSecNodeID)throws SecException {
		boolean isNot = false;

		logger.debug(" wkSeedAgreement() - start！");
		
		if (secNodeID == null || destSecNodeID == null
				|| secNodeID.trim().length() != 6
				|| destSecNodeID.length() != 6) {
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}

			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[]{secNodeID.trim()
						.length()});
			}

			if (destSecNodeID == null) {// 检测对端节点号是不是为空
				logger.error(" 对端节点号为空！");
				throw new SecException("2004");
			}

			if (destSecNodeID.trim().length() != 6) {
				logger.error(" 对端节点号长度不合法！");
				throw new SecException("2008", new Object[]{destSecNodeID.trim()
						.length()});
			}
		}
		
		try {
			// The "n" mode is sent with version 0, because agreement carries no seed version.
			isNot = MSG_Manage.msg_demandNego_request(secNodeID, destSecNodeID,
					"n", (byte)0);
			if (!isNot) {
				logger.error("msg_demandNego_request（） 种子协商出错！");
				throw new SecException("种子协商出错");
			}
		} catch (Exception e) {
			logger.error("wkSeedAgreement() 种子协商出错！" + e.getMessage());
			logger.error("wkSeedAgreement() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.getStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug("wkSeedAgreement() - end ！");
	}



	
	/**
	 * 方法名: wkSeedCheck
	 * 
	 * @function 向对方节点校验种子
	 * @param secNodeID
	 *            安全模块节点号 length=6
	 * @param destSecNodeID
	 *            安全模块目的节点号 length=6
	 */
	public static void wkSeedCheck(String secNodeID, String destSecNodeID)throws SecException {
		boolean isNot = false;

		logger.debug("wkSeedCheck() - start！");
		
		if (secNodeID == null || destSecNodeID == null
				|| secNodeID.trim().length() != 6
				|| destSecNodeID.length() != 6) {
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}

			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[]{secNodeID.trim()
						.length()});
			}

			if (destSecNodeID == null) {// 检测对端节点号是不是为空
				logger.error(" 对端节点号为空！");
				throw new SecException("2004");
			}

			if (destSecNodeID.trim().length() != 6) {
				logger.error(" 对端节点号长度不合法！");
				throw new SecException("2008", new Object[]{destSecNodeID.trim()
						.length()});
			}
		}

		try {
			// The "v" mode is sent with version 0, like the agreement request.
			isNot = MSG_Manage.msg_demandNego_request(secNodeID, destSecNodeID,
					"v", (byte)0);
			if (!isNot) {
				logger.error("msg_demandNego_request() 种子校验操作出错！");
				throw new SecException("种子校验出错");
			}
		} catch (Exception e) {
			logger.error("wkSeedCheck() 种子校验出错！" + e.getMessage());
			logger.error("wkSeedCheck() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.getStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug(" wkSeedCheck() - end ！");
	}



	
	/**
	 * 方法名: pinDecEnc_Client
	 * 
	 * @function 产生的密文解密为明文，再把明文加密为目的节点密文
	 * @param userID
	 *            产生密文ID长度<=32
	 * @param secNodeID
	 *            安全模块节点号，length=6
	 * @param destSecNodeID
	 *            安全模块目的节点号 length=6
	 * @param sCipherData
	 *            需转加密的密文
	 * @return 返回转加密后的密文 byte[]
	 */
	public static byte[] pinDecEnc_Client(String userID,
			 String secNodeID,
			 String destSecNodeID,
			byte[] sCipherData)throws SecException {
		byte[] tmpPlain = null;
		byte[] dCipherData = null;

		logger.debug(" pinDecEnc_Client - start！");
		
		// The outer test rejects userID only when it is longer than 32. An empty userID passes the
		// outer test and is accepted, even though the inner check rejects length 0.
		if (userID == null || secNodeID == null || destSecNodeID == null
				|| sCipherData == null || sCipherData.length == 0
				|| userID.length() > 32 || secNodeID.length() != 6
				|| destSecNodeID.length() != 6) {
			if (userID == null) {
				logger.error(" 产生密文ID为空");
				throw new SecException("2004");
			}
			
			// This check also rejects an empty userID, but only when some other outer condition
			// has already failed.
			if (userID.length() == 0 || userID.length() > 32) {
				logger.error(" func pinDecEnc_Client() check userID=0 or userID>32 err");
				throw new SecException("[2008] : func pinDecEnc_Client() check userID=0 or userID>32 err");
			}
			
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}

			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[]{secNodeID.trim()
						.length()});
			}

			if (destSecNodeID == null) {// 检测对端节点号是不是为空
				logger.error(" 解密文端节点号为空！");
				throw new SecException("2004");
			}

			if (destSecNodeID.trim().length() != 6) {
				logger.error(" 解密文端节点号长度不合法！");
				throw new SecException("2008", new Object[]{destSecNodeID.trim()
						.length()});
			}

			if (sCipherData == null) {
				logger.error(" 需转加密的密文为空");
				throw new SecException("2004");
			}
		
			if (sCipherData.length == 0) {
				logger.error(" 需转加密的密文长度不合法");
				throw new SecException("2004");				
			}
		}
		
		try {
			// Decryption uses the local node and userID; the recovered plaintext is then encrypted
			// for the destination node, so the plaintext exists only in memory between the two
			// calls.
			tmpPlain = pinDecrypt_User(secNodeID, userID, sCipherData);
			if (tmpPlain == null) {
				logger.error("调用pinDecEnc_Client() 解密密文出错!");
				throw new SecException("解密后明文为空错误");
			}

			dCipherData = pinEncrypt(secNodeID, destSecNodeID, tmpPlain);
			if (dCipherData == null) {
				logger.error("调用pinEncrypt() 加密密文出错!");
				throw new SecException("加密后密文为空错误");
			}
		} catch (Exception e) {
			logger.error("pinDecEnc_Client() 对数据转 加密出错!" + e.getMessage());
			logger.error("pinDecEnc_Client() --->ExceptionStackTrace \n"
							+ SecException.ExceptionStackTrace2String(e));
			e.getStackTrace();
			
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug("pinDecEnc_Client() - end！");

		return dCipherData;
	}



	
	/**
	 * 方法名: pkgDecEnc_Client
	 * 
	 * @function 将客户端包密文解密为明文，再加密为目的节点包密文
	 * @param userID
	 *            产生密文ID长度<=32
	 * @param secNodeID
	 *            安全模块节点号，length=6
	 * @param destSecNodeID
	 *            安全模块目的节点号 length=6
	 * @param sCipherData
	 *            需转加密的密文
	 * @return 返回加密后的密文
	 */
	public static byte[] pkgDecEnc_Client(String userID, String secNodeID,
			String destSecNodeID, byte[] sCipherData)throws SecException {
		byte[] tmpPlain = null;
		byte[] dCipherData = null;

		logger.debug("pkgDecEnc_Client -start！");
		
		// Unlike pinDecEnc_Client, the outer test here only rejects empty node IDs, so node IDs of
		// any non-zero length pass. The length-6 rule below is enforced only when another outer
		// condition has also failed.
		if (userID == null || secNodeID == null || destSecNodeID == null
				|| sCipherData == null || sCipherData.length == 0
				|| userID.length() > 32 || secNodeID.length() == 0
				|| destSecNodeID.length() == 0) {
			if (userID == null) {
				logger.error(" 产生密文ID为空");
				throw new SecException("2004");
			}

			if (userID.length() == 0 || userID.length() > 32) {
				logger.error(" func pkgDecEnc_Client() check userID=0 or userID>32 err");
				throw new SecException("[2008] : func pkgDecEnc_Client() check userID=0 or userID>32 err");
			}
			
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}

			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[]{secNodeID.trim()
						.length()});
			}

			if (destSecNodeID == null) {// 检测对端节点号是不是为空
				logger.error(" 解密文端节点号为空！");
				throw new SecException("2004");
			}

			if (destSecNodeID.trim().length() != 6) {
				logger.error(" 解密文端节点号长度不合法！");
				throw new SecException("2008", new Object[]{destSecNodeID.trim()
						.length()});
			}

			if (sCipherData == null) {
				logger.error(" 需转加密的密文为空");
				throw new SecException("2004");
			}

			if (sCipherData.length == 0) {
				logger.error(" 需转加密的密文长度不合法");
				throw new SecException("2004");
			}
		}

		try {
			// Package data goes through pkgDecrypt_User and pkgEncrypt, not the PIN routines, but
			// the null checks and the wrapping of errors are the same.
			tmpPlain = pkgDecrypt_User(secNodeID, userID, sCipherData);
			if (tmpPlain == null) {
				logger.error("调用pkgDecrypt_User() 解密密文出错!");
				throw new SecException("解密后明文为空错误");
			}

			dCipherData = pkgEncrypt(secNodeID, destSecNodeID, tmpPlain);
			if (dCipherData == null) {
				logger.error("调用pkgEncrypt() 加密密文出错!");
				throw new SecException("加密后密文为空错误");
			}
		} catch (Exception e) {
			logger.error("pkgDecEnc_Client() 对数据转 加密出错!" + e.getMessage());
			logger.error("pkgDecEnc_Client() --->ExceptionStackTrace \n"
							+ SecException.ExceptionStackTrace2String(e));
			e.getStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug("pkgDecEnc_Client() - end ！");

		return dCipherData;
	}




	/**
	 * 方法名: decEncFile_Client
	 * 
	 * @function 解开客户端密文文件，再加密为目的节点密文文件
	 * @param userID
	 *            产生密文ID长度<=32
	 * @param secNodeID
	 *            安全模块节点号，length=6
	 * @param destSecNodeID
	 *            安全模块目的节点号 length=6
	 * @param sCipherFile
	 *            需转加密的密文文件
	 * @param dCipherFile
	 *            加密后的密文文件
	 */
	public static void decEncFile_Client(String userID, String secNodeID,
			String destSecNodeID, String sCipherFile, String dCipherFile)throws SecException {
		// Here both node IDs are trimmed in the outer test. File names are rejected when they are
		// empty after trimming, but the inner checks test the untrimmed length, so a name made
		// only of spaces enters this block and passes every inner check without throwing.
		if (userID == null || secNodeID == null || destSecNodeID == null
				|| sCipherFile == null || dCipherFile == null
				|| userID.length() > 32 || secNodeID.trim().length() != 6
				|| destSecNodeID.trim().length() != 6
				|| sCipherFile.trim().length() == 0
				|| dCipherFile.trim().length() == 0) {
			if (userID == null) {
				logger.error(" 产生密文ID为空");
				throw new SecException("2004");
			}

			if (userID.length() == 0 || userID.length() > 32) {
				logger.error(" func decEncFile_Client() check userID=0 or userID>32 err");
				throw new SecException("[2008] : func decEncFile_Client() check userID=0 or userID>32 err");
			}			
			
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}

			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[]{secNodeID.trim()
						.length()});
			}

			if (destSecNodeID == null) {// 检测对端节点号是不是为空
				logger.error(" 解密文端节点号为空！");
				throw new SecException("2004");
			}

			if (destSecNodeID.trim().length() != 6) {
				logger.error(" 解密文端节点号长度不合法！");
				throw new SecException("2008", new Object[]{destSecNodeID.trim()
						.length()});
			}

			if (sCipherFile == null) {
				logger.error(" 需转加密的密文文件为空");
				throw new SecException("2004");
			}
		
			// This tests the untrimmed length, so a file name made only of spaces is not rejected
			// here even though the outer test let it in.
			if (sCipherFile.length() == 0) {
				logger.error(" 需转加密的密文文件长度不合法");
				throw new SecException("2004");				
			}
			
			if (dCipherFile == null) {
				logger.error(" 转加密后的密文文件为空");
				throw new SecException("2004");
			}
			
			if (dCipherFile.length() == 0) {
				logger.error(" 转加密后的密文文件长度不合法");
				throw new SecException("2004");
			}						
		}

		try {
			logger.debug("decEncFile_Client() -start！");
			
			// The target ciphertext file must not exist yet, so an existing file is never
			// overwritten; this throw is caught below and rethrown wrapped like any other failure.
			if (GlobalFuc.fileExit(dCipherFile)) {
				logger.error("decEncFile_Client 密文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}

			// 先解密到临时明文文件，再加密为目的密文文件
			decFile_User(secNodeID, userID, sCipherFile, "plain.tmp");
			// Encryption reads from the same fixed relative path "plain.tmp" that decryption just
			// wrote, so the two calls must stay in this order and share one name; two calls
			// running at once in the same working directory would share that file.
			encFile_RT(secNodeID, destSecNodeID, "plain.tmp", dCipherFile);
			// Deletion happens only after both steps succeed; if decryption or encryption throws,
			// control goes to the catch and any plaintext already written to "plain.tmp" stays on
			// disk.
			GlobalFuc.deleteFile("plain.tmp");
		} catch (Exception e) {
			logger.error("decEncFile_Client 出现错误！" + e.getMessage());
			logger.error("decEncFile_Client() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e)
					);
			e.getStackTrace();
			
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug("decEncFile_Client() - end ！");
	}

}
