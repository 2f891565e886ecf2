package cn.symetor.secapi;
import cn.symetor.secapi.GlobalFuc.Base64;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secapi.file.FileEncDec;
import cn.symetor.secapi.p2s.FileSymEncDecUser;
import cn.symetor.secapi.p2s.MessageSymEncDecUser;

import org.apache.log4j.Logger;

/**
 * Static entry points for random bytes and for file and message encryption and decryption. Each
 * checks its arguments first, then wraps any failure from the lower layers in a SecException.
 */
public class SecAPI {

	private static final Logger logger = Logger.getLogger(SecAPI.class);

	/**
	 * 生成指定长度的随机数
	 * 
	 * @param min
	 *            随机数的最小值(大于等于0)
	 * @param max
	 *            随机数的最大值(小于256)
	 * @param length
	 *            随机数的长度
	 * @return 通过交易返回的 byte[] ,表示一个指定长度min至max之间随机数
	 * @throws SecException
	 */
	public static byte[] genRandom_Range(int min, int max, int length)
			throws SecException {
		byte[] outvalue = null;
		logger.debug("genRandom_Range() - start");
		try {
			// Outer test only gates the detailed checks; min equal to max passes it and goes on to
			// generation.
			if (length <= 0 || min > max || max > 255 || min < 0) {
				if (length == 0) {
					logger.error(" 随机数长度不合法！");
					throw new SecException("2008",
							new Object[] { Integer.valueOf(length) });
				} else if (max > 255) {
					logger.error(" max 最大值范围不合法！");
					throw new SecException("2008",
							new Object[] { Integer.valueOf(max) });
				} else if (min < 0) {
					logger.error(" min 最小值范围不合法！");
					throw new SecException("2008",
							new Object[] { Integer.valueOf(min) });
				} else if (min >= max) {
					logger.error(" 随机数范围不合法！");
					throw new SecException("2008",
							new Object[] { min + " >=" + max });
				}
			}
			// A null result is logged and handed back as null rather than raised, so callers must
			// check for null.
			outvalue = GlobalFuc.GII_GenRandom_Range1(min, max, length);
			if (outvalue == null) {
				logger.error("---------> genRandom_Range1() 获取随机数 result is null！length:"
						+ length + "min:" + min + "max:" + max);
				return null;
			}
		} catch (Exception e) {
			logger.error("genRandom_Range(byte[]) - error" + e.getMessage());
			logger.error("genRandom_Range() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug("genRandom_Range() - start");
		return outvalue;
	}

	/**
	 * 指定源文件及目标文件路径，调用接口实现文件的对称加密并生成 MAC 值.
	 * 
	 * @param secNodeID
	 *            本地节点号
	 * @param destSecNodeID
	 *            对端节点
	 * @param plainFile
	 *            要进行加密操作的文件路径
	 * @param cipherFile
	 *            加密后目标文件路径
	 * @throws SecException
	 */
	public static void encFile_RT(String secNodeID, String destSecNodeID,
			String plainFile, String cipherFile)
			throws SecException {
		// Both versions are fixed at 0 for this path; callers cannot choose a key version.
		byte pSdVersion = 0;// 对称密钥版本号
		byte pKeyVersion = 0;// 对称密钥版本号
		logger.debug("encFile_RT() - start");
		// Node IDs are trimmed before the length check, so padded IDs with six significant
		// characters are accepted, but they are passed on untrimmed.
		if (secNodeID == null || destSecNodeID == null || plainFile == null
				|| cipherFile == null || secNodeID.trim().length() != 6
				|| destSecNodeID.trim().length() != 6) {
			// 判断参数合法性
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			} else if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim()
						.length() });
			} else if (destSecNodeID == null) {
				logger.error(" 对端节点号为空");
				throw new SecException("2004");
			} else if (destSecNodeID.trim().length() != 6) {
				logger.error(" 对端节点号长度不合法");
				throw new SecException("2008", new Object[] { destSecNodeID
						.trim().length() });
			} else if (plainFile == null) {
				logger.error(" 明文信息文件为空");
				throw new SecException("2004");
			} else if (cipherFile == null) {
				logger.error(" 密文文件为空");
				throw new SecException("2004");
			}
		}
		try {
			// Refuses to overwrite an existing output file. This exception is raised inside the
			// try, so it reaches the caller wrapped by the catch below.
			if (GlobalFuc.fileExit(cipherFile)) {
				logger.error("encFile_RT 密文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}
			// The plain path comes before the cipher path here, matching the argument order of
			// FileSymDecMac in decFile_RT.
			FileEncDec.FileSymEncMac(secNodeID, destSecNodeID, pSdVersion,
					pKeyVersion, plainFile, cipherFile);
		} catch (Exception e) {
			logger.error(" encFile_RT () - error" + e.getMessage());
			logger.error("encFile_RT() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" encFile_RT() - end");
	}

	/**
	 * 指定源文件及目标文件路径，调用接口实现文件的对称解密、MAC 验证。
	 * 
	 * @param secNodeID
	 *            本地节点号
	 * @param destSecNodeID
	 *            对端节点
	 * @param cipherFile
	 *            要进行解密操作的文件路径
	 * @param plainFile
	 *            解密后目标文件路径
	 * @throws SecException
	 */
	public static void decFile_RT(String secNodeID, String destSecNodeID,
			String cipherFile, String plainFile)
			throws SecException {
		byte pSdVersion = 0;// 对称密钥版本号
		byte pKeyVersion = 0;// 对称密钥版本号
		logger.debug("decFile_RT() - start");
		if (secNodeID == null || destSecNodeID == null || plainFile == null
				|| cipherFile == null || secNodeID.trim().length() != 6
				|| destSecNodeID.trim().length() != 6) {
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			} else if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim()
						.length() });
			} else if (destSecNodeID == null) {
				logger.error(" 对端节点号为空");
				throw new SecException("2004");
			} else if (destSecNodeID.trim().length() != 6) {
				logger.error(" 对端节点号长度不合法");
				throw new SecException("2008", new Object[] { destSecNodeID
						.trim().length() });
			} else if (plainFile == null) {
				logger.error(" 明文信息文件为空");
				throw new SecException("2004");
			} else if (cipherFile == null) {
				logger.error(" 密文文件为空");
				throw new SecException("2004");
			}
		}
		try {
			// The output of decryption is plainFile, so the existence check here is on plainFile,
			// not cipherFile.
			if (GlobalFuc.fileExit(plainFile)) {
				logger.error("decFile_RT 明文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}
			// Same argument order as the encrypting call: plainFile, then cipherFile, even though
			// cipherFile is the input here.
			FileEncDec.FileSymDecMac(secNodeID, destSecNodeID, pSdVersion,
					pKeyVersion, plainFile, cipherFile);
		} catch (Exception e) {
			logger.error("decFile_RT() - error" + e.getMessage());
			logger.error("decFile_RT() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" decFile_RT() - end ");
	}

	/**
	 * 本地文件加密
	 * 
	 * @param secNodeID
	 *            本地节点号(6)
	 * @param proID
	 *            密钥分割标识 (6)
	 * @param plainFile
	 *            文件存储位置
	 * @param cipherFile
	 *            加密后目标文件路径
	 * @return 密钥版本号
	 */
	public static byte[] encFile(String secNodeID, String proID,
			String plainFile, String cipherFile)
			throws SecException {
		// Returns the key version bytes produced by encryption. Pass them back unchanged to
		// decFile to decrypt the same file.
		logger.debug(" encFile() - start");
		byte[] KeyVersion = null;// 返回密钥版本号
		String message = "";
		// proID has no null check. Its length must be 6 after trimming here, but the inner check
		// tests the untrimmed length.
		if (secNodeID == null || plainFile == null || cipherFile == null
				|| secNodeID.trim().length() != 6 || proID.trim().length() != 6) {
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			} else if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim()
						.length() });
			} else if (plainFile == null) {
				logger.error(" 明文信息文件为空");
				throw new SecException("2004");
			} else if (cipherFile == null) {
				logger.error(" 密文文件为空");
				throw new SecException("2004");
			} else if (proID.length() != 6) {
				logger.error(" proID 长度不为6");
				throw new SecException("2004");
			}
		}
		try {
			if (GlobalFuc.fileExit(cipherFile)) {
				logger.error("encFile 密文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}
			// The 5 here matches the (byte) 5 passed to FileSymDecOnly in decFile. Change them
			// together.
			KeyVersion = FileSymEncDecUser.FileSymEncOnly(secNodeID, plainFile,
					cipherFile, 5,
					proID);
			// A null version is returned to the caller as null, with no exception.
			if (KeyVersion == null) {
				message = " encFile() call FileSymEncOnly result is null error secNodeID: "
						+ secNodeID
						+ " plainFile: "
						+ plainFile
						+ " cipherFile: "
						+ cipherFile
						+ " proID: "
						+ proID;
				logger.error(message);
				return null;
			}
		} catch (Exception e) {

			message = " encFile() call FileSymEncOnly result is null error secNodeID: "
					+ secNodeID
					+ " plainFile: "
					+ plainFile
					+ " cipherFile: "
					+ cipherFile
					+ " proID: "
					+ proID
					+ " e.getMessage"
					+ e.getMessage()
					+ "ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" encFile() - end");
		return KeyVersion;
	}

	/**
	 * 本地文件解密
	 * 
	 * @param secNodeID
	 *            本地节点号(6)
	 * @param proID
	 *            密钥分割标识 (6)
	 * @param cipherFile
	 *            密文文件存储位置
	 * @param plainFile
	 *            明文文件存储位置
	 * @param keyVersion
	 *            密钥版本号
	 * @throws SecException
	 */
	public static void decFile(String secNodeID, String proID,
			String cipherFile, String plainFile, byte[] keyVersion)
			throws SecException {
		logger.debug(" decFile() - start");
		if (secNodeID == null || plainFile == null || cipherFile == null
				|| keyVersion == null || keyVersion.length == 0
				|| secNodeID.trim().length() != 6 || proID.length() != 6) {
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			} else if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim()
						.length() });
			} else if (plainFile == null) {
				logger.error(" 明文信息文件为空");
				throw new SecException("2004");
			} else if (cipherFile == null) {
				logger.error(" 密文文件为空");
				throw new SecException("2004");
			} else if (keyVersion == null) {
				logger.error(" 加密密钥版本号为空");
				throw new SecException("2004");
			} else if (keyVersion.length == 0) {
				logger.error(" 加密密钥版本号长度为0");
				throw new SecException("2004");
			} else if (proID.length() != 6) {
				logger.error(" proID 长度不为6");
				throw new SecException("2004");
			}
		}
		try {
			if (GlobalFuc.fileExit(plainFile)) {
				logger.error("decFile 明文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}
			// The version bytes are first read as a String and then reduced to a single byte, so
			// only what StringToByte takes from that text reaches decryption.
			byte pSdVersion = GlobalFuc.StringToByte(new String(keyVersion));
			boolean isNot = FileSymEncDecUser.FileSymDecOnly(
					secNodeID, plainFile, cipherFile, pSdVersion,
					(byte) 5, proID);
			// A false result is raised inside the try, so it is rewrapped by the catch below like
			// any other failure.
			if (!isNot) {
				logger.error("调用 Local_Base64_SymEncrypt（） 输出结果为空错误！");
				throw new SecException("调用 Local_Base64_SymEncrypt（） 失败！");
			}
		} catch (Exception e) {
			logger.error("decFile_RT() - error" + e.getMessage());
			logger.error("decFile_RT() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("decFile() - end ");
	}

	/**
	 * 本地报文加密
	 * 
	 * @param secNodeID
	 *            本地节点号(6)
	 * @param proID
	 *            密钥分割标识 (6)
	 * @param plainMsg
	 *            原文数据
	 * @return RetValue
	 * @throws SecException
	 */
	public static RetValue encMsg(String secNodeID, String proID,
			byte[] plainMsg) throws SecException {
		byte[] cipherMsg = null;
		// Encryption uses version 0x80 while decMsg uses 0x01. Both calls pass the same "000002"
		// and mode values.
		byte p2SdVersion = (byte) 0x80; // 2Sd版本号
		RetValue OutRet = new RetValue();
		logger.debug("encMsg( ) - start");
		// plainMsg must be non-empty. An empty array is rejected before encryption.
		if (secNodeID == null || plainMsg == null
				|| secNodeID.trim().length() != 6 || plainMsg.length == 0
				|| proID.length() != 6) {
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			} else if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim()
						.length() });
			} else if (plainMsg == null) {
				logger.error(" 原文数据为空");
				throw new SecException("2004");
			} else if (plainMsg.length == 0) {
				logger.error(" 原文数据长度为0");
				throw new SecException("2004");
			} else if (proID.length() != 6) {
				logger.error(" proID数据长度为不为");
				throw new SecException("2004");
			}
		}
		try {
			int plainMsgLen = plainMsg.length;
			// Returns Base64 text, so its length is checked as a multiple of 4 before decoding.
			cipherMsg = MessageSymEncDecUser.Local_Base64_SymEncrypt(
					secNodeID, "000002", p2SdVersion,
					(byte) 5,
					2, plainMsg, proID);
			// 验证返回编码值
			if (cipherMsg == null) {
				logger.error("调用 Local_Base64_SymEncrypt（） 输出结果为空错误！ secNodeID: "
						+ secNodeID + " proID: " + proID + " plainMsgLen :"
						+ plainMsgLen);
				return null;
			}
			// Valid Base64 output always has a length that is a multiple of 4, for example 24
			// chars for 18 bytes. Any other length is rejected as a broken result.
			if (cipherMsg.length % 4 != 0) {
				logger.error("[2030] : 密文长度错误，必须是4的整数倍");
				throw new SecException("2030", new Object[] { "密文值长度="
						+ cipherMsg.length + " 必须为4的整数倍！" });
			}
			// Decoded only to read the first byte. The caller receives the Base64 text itself in
			// retValue.
			byte[] cipherBuf = Base64.decode(cipherMsg);
			if (cipherBuf == null) {
				logger.error("[2029] : Base64 解码失败，输出数据为空");
				throw new SecException("2029",
						new Object[] { "得到的编码值为空" });
			}
			byte[] cc = new byte[1];
			cc[0] = cipherBuf[0];
			// The version returned to the caller is taken from the first byte of the decoded
			// ciphertext. decMsg expects this value back as keyVersion.
			OutRet.version = GlobalFuc.byteToString(cipherBuf[0]).getBytes();

			OutRet.retValue = cipherMsg;
		} catch (Exception e) {
			logger.error("调用 Local_Base64_SymEncrypt（） 输出结果为空错误！ secNodeID: "
					+ secNodeID + " proID: " + proID + " plainMsgLen :"
					+ plainMsg.length);
			logger.error(" encMsg() - error" + e.getMessage());
			logger.error("encMsg() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" encMsg() - end ");
		return OutRet;
	}

	/**
	 * 本地报文解密
	 * 
	 * @param secNodeID
	 *            本地节点号(6)
	 * @param proID
	 *            密钥分割标识 (6)
	 * @param cipherMsg
	 *            密文数据
	 * @param keyVersion
	 *            密钥版本号
	 * @return 明文数据
	 * @throws SecException
	 */
	public static byte[] decMsg(String secNodeID, String proID,
			byte[] cipherMsg, byte[] keyVersion) throws SecException {
		// Expects the Base64 ciphertext exactly as encMsg returned it in retValue.
		byte[] plainMsg = null;
		byte p2SdVersion = (byte) 0x01; // 2Sd版本号
		logger.debug(" decMsg() - start");
		// keyVersion must be non-null and non-empty to pass this check.
		if (secNodeID == null || cipherMsg == null || keyVersion == null
				|| keyVersion.length == 0 || cipherMsg.length == 0
				|| secNodeID.trim().length() != 6 || proID.length() != 6) {
			if (secNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			} else if (secNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim()
						.length() });
			} else if (cipherMsg == null) {
				logger.error(" 密文数据为空");
				throw new SecException("2004");
			} else if (cipherMsg.length == 0) {
				logger.error(" 密文数据长度为0");
				throw new SecException("2004");
			} else if (keyVersion == null) {
				logger.error(" 加密密钥版本号为空");
				throw new SecException("2004");
			} else if (keyVersion.length == 0) {
				logger.error(" 加密密钥版本号长度为0");
				throw new SecException("2004");
			} else if (proID.length() != 6) {
				logger.error(" proID数据长度为不为");
				throw new SecException("2004");
			}
		}
		try {
			// A null result is returned as null. Exceptions are rewrapped in a SecException.
			plainMsg = MessageSymEncDecUser.Local_Base64_SymDecrypt(
					secNodeID, "000002", p2SdVersion,
					(byte) 5,
					2, cipherMsg, proID);
			// 验证返回编码值
			if (plainMsg == null) {
				logger.error("调用 Local_Base64_SymEncrypt（） 输出结果为空错误！ secNodeID: "
						+ secNodeID + " proID: " + proID + " cipherMsgLen :"
						+ cipherMsg.length);
				return null;
			}
		} catch (Exception e) {
			logger.error("调用 Local_Base64_SymEncrypt（） 输出结果为空错误！ secNodeID: "
					+ secNodeID + " proID: " + proID + " cipherMsgLen :"
					+ cipherMsg.length);
			logger.error(" decMsg() - error" + e.getMessage());
			logger.error("decMsg() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("decMsg() - end ");
		return plainMsg;
	}

}
