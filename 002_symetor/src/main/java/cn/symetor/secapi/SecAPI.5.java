package cn.symetor.secapi;
import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secapi.file.FileMacAndVerify;
import cn.symetor.secapi.file.FileSignAndVerify;
import cn.symetor.secapi.message.MessageMacAndVerify;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Static entry points for DAC, file signature, file MAC and file digest operations. Each method
 * checks its arguments first, then calls a lower layer. Any exception from that call is wrapped in
 * a new SecException, and the original exception is kept as its cause.
 */
public class SecAPI {
	private static final Logger logger = Logger.getLogger(SecAPI.class);

	/**
	 * Builds a DAC over a digest of plainMsg, keyed by secNodeID, which is passed as both node
	 * arguments. The node ID must be 6 characters after trimming, and plainMsg must be non-empty.
	 * If the digest or MAC step yields null, this returns null rather than throwing, so callers
	 * must check for null.
	 */
	public static RetValue genDac(String secNodeID, String proID,
			byte[] plainMsg) throws SecException {
		byte[] dac = null;
		byte[] plainHash = null;
		byte sdVersion = (byte) 0x80;
		RetValue OutRet = new RetValue();
		String message = "";
		logger.debug("genDac() - start");

		// The outer test only decides whether to enter the detailed checks. The order of the inner
		// checks decides which error code the caller sees: a missing node ID is reported as 2004
		// before a bad length is reported as 2008 with the trimmed length.
		if ((secNodeID == null) || (plainMsg == null)
				|| (secNodeID.trim().length() != 6) || (plainMsg.length == 0)
				|| (proID.length() != 6)) {

			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}
			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });
			}
			if (plainMsg == null) {
				logger.error(" 原文数据为空");
				throw new SecException("2004");
			}
			if (plainMsg.length == 0) {
				logger.error(" 原文数据长度为0");
				throw new SecException("2004");
			}
			if (proID.length() != 6) {
				logger.error(" proID数据长度为不为");
				throw new SecException("2004");
			}
		}

		try {
			// The log text below labels this algorithm code as SHA-1. dacVerify passes the same
			// code, so the two methods must keep using the same value or verification will never
			// match.
			plainHash = GlobalFuc.GII_Digest(327682, plainMsg);
			if (plainHash == null) {
				message = "GII_Digest result is null,alg is :HASH_SHA1,plainMsgLen: "
						+ plainMsg.length;
				logger.error(message);
				return null;
			}
			dac = MessageMacAndVerify.Local_Base64_Mac(secNodeID, secNodeID,
					sdVersion, (byte) 5, 3, plainHash, proID);
			if (dac == null) {
				message = "Local_Base64_Mac result is null,KS_KT_STORAGE,secNodeID: "
						+ secNodeID
						+ " proID: "
						+ proID
						+ " pHashLen: " + plainHash.length;
				logger.error(message);
				return null;
			}

			// The version byte 0x04 is turned into text by byteToString, and that text is stored
			// as bytes using the platform default charset.
			byte tmpByteValue = 0x04;
			OutRet.version = GlobalFuc.byteToString(tmpByteValue).getBytes();
			OutRet.retValue = dac;
		} catch (Exception e) {
			logger.error(" genDac() - error" + e.getMessage());
			logger.error("genDac() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" genDac() - end ");
		return OutRet;
	}

	/**
	 * Checks dac against a freshly computed MAC of the digest of plainMsg. It uses the same
	 * algorithm code, the same key arguments (5 and 3), and secNodeID twice, just as genDac does.
	 * keyVersion is only checked for null or empty and is not passed on.
	 */
	public static void dacVerify(String secNodeID, String proID,
			byte[] plainMsg, byte[] dac, byte[] keyVersion) throws SecException {
		byte[] plainHash = null;
		String message = "";

		logger.debug("dacVerify () - start");
		if ((secNodeID == null) || (plainMsg == null) || (dac == null)
				|| (keyVersion == null) || (proID.length() != 6)
				|| (secNodeID.trim().length() != 6) || (plainMsg.length == 0)
				|| (dac.length == 0) || (keyVersion.length == 0)) {
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}
			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });
			}
			if (plainMsg == null) {
				logger.error(" 原文数据为空");
				throw new SecException("2004");
			}
			if (plainMsg.length == 0) {
				logger.error(" 原文数据长度为0");
				throw new SecException("2004");
			}
			if (dac == null) {
				logger.error(" dac数据为空");
				throw new SecException("2004");
			}
			if (dac.length == 0) {
				logger.error(" dac数据长度为0");
				throw new SecException("2004");
			}
			if (keyVersion == null) {
				logger.error(" 加密密钥版本号为空");
				throw new SecException("2004");
			}
			if (keyVersion.length == 0) {
				logger.error(" 加密密钥版本号长度为0");
				throw new SecException("2004");
			}
			if (proID.length() != 6) {
				logger.error(" proID数据长度为不为");
				throw new SecException("2004");
			}
		}

		try {
			plainHash = digest(327682, plainMsg);
			if (plainHash == null) {
				message = "GII_Digest result is null,alg is :HASH_SHA1,plainMsgLen: "
						+ plainMsg.length;
				logger.error(message);
				// Unlike genDac, a null digest here is an error and not a null return.
				throw new SecException(message);
			}
			boolean verifyOk = MessageMacAndVerify.Local_Base64_VerifyMac(
					secNodeID, secNodeID, (byte) 5, 3,
					plainHash, dac, proID);
			if (!verifyOk) {
				message = "Local_Base64_VerifyMac result is false,KS_KT_STORAGE,secNodeID: "
						+ secNodeID
						+ " proID: "
						+ proID
						+ " pHashLen: "
						+ plainHash.length + " dacLen: " + dac.length;
				logger.error(message);
				// The 2019 code is thrown inside the try, so the catch block wraps it. Callers see
				// code 2019 only as the cause of the outer exception.
				throw new SecException("2019");
			}
		} catch (Exception e) {
			logger.error(" dacVerify() - error" + e.getMessage());
			logger.error("dacVerify() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("dacVerify() - end ");
	}

	/**
	 * Signs the file named by plainFile using the key of secNodeID. The inner checks do not reject
	 * an empty plainFile name; only the outer test looks at it.
	 */
	public static byte[] fileSign(String secNodeID, String plainFile)
			throws SecException {
		byte[] signData = null;
		String message = "";

		logger.debug("fileSign() - start");
		if ((secNodeID == null) || (plainFile == null)
				|| (plainFile.trim().length() == 0)
				|| (secNodeID.length() != 6)) {
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}
			// The outer test measures the untrimmed length while this check trims. An ID with
			// surrounding spaces therefore enters this block but passes this check.
			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });
			}
			if (plainFile == null) {
				logger.error(" 明文文件信息为空");
				throw new SecException("2004");
			}
		}
		try {
			signData = FileSignAndVerify.fileSign(secNodeID, plainFile);
			if (signData == null) {
				message = "fileSign result is null, secNodeID: " + secNodeID
						+ " plainFile: " + plainFile;
				logger.error(message);
				throw new SecException(message);
			}
		} catch (Exception e) {
			message = "fileSign result is null, secNodeID: " + secNodeID
					+ " plainFile: " + plainFile;
			logger.error(message);
			logger.error(" fileSign() - error" + e.getMessage());
			logger.error("fileSign() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileSign() - end");
		return signData;
	}

	public static void fileVerify(String destSecNodeID, String plainFile,
			byte[] signBuf) throws SecException {
		logger.debug("fileVerify() - start");
		if ((destSecNodeID == null) || (plainFile == null)
				|| (plainFile.length() == 0) || (destSecNodeID.length() != 6)
				|| (signBuf == null) || (signBuf.length == 0)) {
			if (destSecNodeID == null) {
				logger.error(" 对端节点号为空");
				throw new SecException("2004");
			}
			if (destSecNodeID.trim().length() != 6) {
				logger.error(" 对端节点号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(destSecNodeID.trim().length()) });
			}
			if (plainFile == null) {
				logger.error(" 明文文件信息为空");
				throw new SecException("2004");
			}
			if (signBuf == null) {
				logger.error(" 签名值为空");
				throw new SecException("2004");
			}
			if (signBuf.length == 0) {
				logger.error(" 签名值长度为0");
				throw new SecException("2004");
			}
		}
		try {
			FileSignAndVerify.fileVerify(destSecNodeID, plainFile, signBuf);
		} catch (Exception e) {
			logger.error(" fileVerify() - error" + e.getMessage());
			logger.error("fileVerify() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" fileVerify() - end ");
	}

	/**
	 * Calls the same FileSignAndVerify.fileSign as fileSign, so the two methods return the same
	 * kind of output for the same inputs.
	 */
	public static byte[] fileSign_PKCS7(String secNodeID, String plainFile)
			throws SecException {
		byte[] signData = null;

		logger.debug("fileSign_PKCS7() - start");

		String message = "";
		if ((secNodeID == null) || (plainFile == null)
				|| (plainFile.length() == 0) || (secNodeID.length() != 6)) {
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}
			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });
			}
			if (plainFile == null) {
				logger.error(" 明文文件信息为空");
				throw new SecException("2004");
			}
		}

		try {
			signData = FileSignAndVerify.fileSign(secNodeID, plainFile);
			if (signData == null) {
				message = "fileSign result is null error ,secNodeID: "
						+ secNodeID + " plainFile:" + plainFile;
				logger.error(message);
				throw new SecException(message);
			}
		} catch (Exception e) {
			logger.error(" fileSign_PKCS7(String ,String ) - error"
					+ e.getMessage());
			logger.error("fileSign_PKCS7() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileSign_PKCS7() - end");
		return signData;
	}

	/**
	 * Delegates to the same FileSignAndVerify.fileVerify as fileVerify. A failed verification
	 * surfaces only as the wrapped exception, because nothing is returned.
	 */
	public static void fileVerify_PKCS7(String destSecNodeID, String plainFile,
			byte[] pkcs7SignBuf) throws SecException {
		logger.debug("fileVerify_PKCS7() - start");
		if ((destSecNodeID == null) || (plainFile == null)
				|| (plainFile.length() == 0) || (destSecNodeID.length() != 6)
				|| (pkcs7SignBuf == null) || (pkcs7SignBuf.length == 0)) {
			if (destSecNodeID == null) {
				logger.error(" 对端节点号为空");
				throw new SecException("2004");
			}
			if (destSecNodeID.trim().length() != 6) {
				logger.error(" 对端节点号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(destSecNodeID.trim().length()) });
			}
			if (plainFile == null) {
				logger.error(" 明文文件信息为空");
				throw new SecException("2004");
			}
			if (pkcs7SignBuf == null) {
				logger.error(" 签名值为空");
				throw new SecException("2004");
			}
			if (pkcs7SignBuf.length == 0) {
				logger.error(" 签名值长度为0");
				throw new SecException("2004");
			}
		}
		try {
			FileSignAndVerify.fileVerify(destSecNodeID, plainFile,
					pkcs7SignBuf);
		} catch (Exception e) {
			logger.error(" fileVerify_PKCS7(String ,String, byte[]) - error"
					+ e.getMessage());
			logger.error("fileVerify_PKCS7() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileVerify_PKCS7() - end");
	}

	/**
	 * Computes a file MAC between the local node and the peer node. Both version arguments are 0,
	 * and Integer.MAX_VALUE is passed as the third argument. fileMACVerify relies on the first two
	 * bytes of the returned MAC carrying these version values.
	 */
	public static byte[] fileMAC(String secNodeID, String destSecNodeID,
			String inFile) throws SecException {
		byte[] macValue = null;
		byte sdVersion = (byte) 0x00;

		logger.debug("fileMAC() - start ");
		String message = "";
		if ((secNodeID == null) || (destSecNodeID == null) || (inFile == null)
				|| (secNodeID.trim().length() != 6)
				|| (destSecNodeID.trim().length() != 6)) {
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}
			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });
			}
			if (destSecNodeID == null) {
				logger.error(" 对端节点号为空");
				throw new SecException("2004");
			}
			if (destSecNodeID.trim().length() != 6) {
				logger.error(" 对端节点号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(destSecNodeID.trim().length()) });
			}
			if (inFile == null) {
				logger.error(" 明文文件信息为空");
				throw new SecException("2004");
			}
		}
		try {
			macValue = FileMacAndVerify.SymMac(secNodeID, destSecNodeID,
					Integer.MAX_VALUE, sdVersion, sdVersion, inFile);
			if (macValue == null) {
				message = "fileMAC call FileMacAndVerify.SymMac result is null errorsecNodeID: "
						+ secNodeID
						+ "destSecNodeID: "
						+ destSecNodeID
						+ "pSdVersion: "
						+ sdVersion
						+ "inFile: " + inFile;
				logger.error(message);
				throw new SecException(message);
			}
		} catch (Exception e) {
			logger.error("fileMac() error！" + e.getMessage());
			logger.error("fileMac() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileMAC() - end ");
		return macValue;
	}

	/**
	 * Recomputes the MAC and requires a byte-for-byte match with mac. The validation sits inside
	 * the try, so even its 2004 and 2008 errors reach the caller wrapped, with the code held in
	 * the cause.
	 */
	public static void fileMACVerify(String secNodeID, String destSecNodeID,
			String inFile, byte[] mac) throws SecException {
		byte[] macValue = null;
		byte sdVersion = (byte) 0x00;
		logger.debug("fileMAC() - start ");
		try {
			if ((secNodeID == null) || (destSecNodeID == null)
					|| (mac == null) || (inFile == null)
					|| (secNodeID.trim().length() != 6)
					|| (destSecNodeID.trim().length() != 6)
					|| (mac.length == 0)) {
				if (secNodeID == null) {
					logger.error(" 本地节点号为空");
					throw new SecException("2004");
				}
				if (secNodeID.trim().length() != 6) {
					logger.error(" 本地节点号长度不合法");
					throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });
				}
				if (destSecNodeID == null) {
					logger.error(" 对端节点号为空");
					throw new SecException("2004");
				}
				if (destSecNodeID.trim().length() != 6) {
					logger.error(" 对端节点号长度不合法");
					throw new SecException("2008", new Object[] { Integer.valueOf(destSecNodeID.trim()
							.length()) });
				}
				if (inFile == null) {
					logger.error(" 明文文件信息为空");
					throw new SecException("2004");
				}
				if (mac == null) {
					logger.error(" mac值为空");
					throw new SecException("2004");
				}
				if (mac.length == 0) {
					logger.error(" mac值长度为0");
					throw new SecException("2004");
				}
			}
			// mac[0] and mac[1] are fed back as the two version arguments, so mac must hold at
			// least two bytes. A one-byte mac fails here with an index error, and that error is
			// reported through the wrapper. This call passes sdVersion (0) as the third argument,
			// where fileMAC passes Integer.MAX_VALUE.
			macValue = FileMacAndVerify.SymMac(secNodeID, destSecNodeID,
					sdVersion, mac[0], mac[1], inFile);
			if (macValue == null) {
				logger.error(" 调用 SymMac()  输出结果为空错误！");
				throw new SecException("文件mac值为空错误");
			}
			// If the lengths differ, Arrays.equals returns false, so a truncated or padded mac is
			// reported as 2021.
			if (!(Arrays.equals(macValue, mac))) {
				logger.error(" [2021]: MAC值不匹配！");
				throw new SecException("2021");
			}
		} catch (Exception e) {
			logger.error(" fileMACVerify() error！" + e.getMessage());
			logger.error("fileMACVerify() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileMAC(String ,String, String , byte[] ) - end ");
	}

	/**
	 * alg uses the numbering that ChangeAlgHSMP2CSP accepts; negative values are rejected with
	 * 2011. The digest is computed without a header by digestFileByAlgNoHead.
	 */
	public static byte[] fileDigest(int alg, String inFile) throws SecException {
		byte[] digestData = null;
		logger.debug("fileDigest() - start");
		try {
			if (((alg < 0)) || (inFile == null)) {
				if (alg < 0) {
					logger.error(" 算法类型不合法！");
					throw new SecException("2011");
				}
				if (inFile == null) {
					logger.error(" 原文文件信息为空！");
					throw new SecException("2004");
				}
			}
			int Alg = AlgChoice.ChangeAlgHSMP2CSP(alg);
			digestData = FileSignAndVerify.digestFileByAlgNoHead(Alg, inFile);
			if (digestData == null) {
				logger.error(" 调用 digestFileByAlg()  输出结果为空！");
				throw new SecException("文件摘要值为空错误");
			}
		} catch (Exception e) {
			logger.error(" fileDigest() - error" + e.getMessage());
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" fileDigest(int ,String) - end");
		return digestData;
	}

}
