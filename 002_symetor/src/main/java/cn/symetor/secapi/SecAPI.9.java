package cn.symetor.secapi;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.p2s.MessageSymEncDecUser;

import org.apache.log4j.Logger;

public class SecAPI {
	private static final Logger logger = Logger.getLogger(SecAPI.class);
	/**
	 * 对已经加密的数据，从源安全节点号转为目标节点号的加密数据<br>
	 * 
	 * @param sourSecNodeID 源安全节点号
	 * @param localSecNodeID 本地安全节点号
	 * @param destSecNodeID 目标安全节点号
	 * @param sCipherData 需转加密的密文
	 * @return byte[]
	 * @throws SecException;
	 */
	public static byte[] pinDecEnc_Node(String sourSecNodeID,
			String localSecNodeID, String destSecNodeID, byte[] sCipherData)
			throws SecException {
		byte[] tmpPlain = null;
		byte[] dCipherData = null;
		logger.debug("pinDecEnc_Node() - start！");
		// The combined test uses untrimmed lengths, while the checks inside use trimmed lengths;
		// an ID such as " 12345" fails the outer test but passes its trimmed check and falls
		// through with no exception.
		if (sourSecNodeID == null || localSecNodeID == null
				|| destSecNodeID == null || sCipherData == null
				|| sCipherData.length == 0 || sourSecNodeID.length() != 6
				|| localSecNodeID.length() != 6 || destSecNodeID.length() != 6) {
			// 参数不合法校验
			if (sourSecNodeID == null) {
				logger.error(" 产生密文的安全节点编号为空");
				throw new SecException("2004");
			}
			// Evaluated only after the null check above, so trim() cannot see a null
			// sourSecNodeID; each later null test is chained the same way before its own trim().
			if (sourSecNodeID.trim().length() != 6) {
				logger.error(" 产生密文的安全节点编号长度不合法");
				throw new SecException("2008", new Object[] { sourSecNodeID.trim().length() });
			} else if (localSecNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}
			if (localSecNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { localSecNodeID.trim().length() });
			} else if (destSecNodeID == null) {
				logger.error(" 解密密文的安全节点编号为空！");
				throw new SecException("2004");
			}
			if (destSecNodeID.trim().length() != 6) {
				logger.error(" 解密密文的安全节点编号长度不合法！");
				throw new SecException("2008", new Object[] { destSecNodeID.trim().length() });
			} else if (sCipherData == null) {
				logger.error(" 需要转加密的密文为空");
				throw new SecException("2004");
			} else if (sCipherData.length == 0) {
				logger.error(" 需要转加密的密文长度不合法！");
				throw new SecException("2004");
			}
		}
		try {
			// 解密
			tmpPlain = pinDecrypt(localSecNodeID, sourSecNodeID, sCipherData);
			if (tmpPlain == null) {
				logger.error("pinDecEnc_Node 调用pinDecrypt()  解密密文出错!");
				throw new SecException("解密后明文为空错误");
			}
			// 加密
			dCipherData = pinEncrypt(localSecNodeID, destSecNodeID, tmpPlain);
			if (dCipherData == null) {
				logger.error("pinDecEnc_Node 调用 pinEncrypt  加密密文出错!");
				throw new SecException("pinDecEnc_Node 调用 pinEncrypt  加密密文出错!");
			}
		} catch (Exception e) {
			logger.error("pinDecEnc_Node() 对数据转 加密出错!" + e.getMessage());
			logger.error("pinDecEnc_Node() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.getStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("pinDecEnc_Node() - end！");
		return dCipherData;
	}

	/**
	 * 对已经加密的数据，从源安全节点转为目标安全节点的加密数据<br>
	 * 
	 * @param sourSecNodeID 源安全节点号
	 * @param localSecNodeID 本地安全节点号
	 * @param destSecNodeID 目标安全节点号
	 * @param sCipherData 需转加密的密文
	 * @return byte[]
	 * @throws SecException;
	 */
	public static byte[] pkgDecEnc_Node(String sourSecNodeID,
			String localSecNodeID, String destSecNodeID, byte[] sCipherData)
			throws SecException {
		byte[] tmpPlain = null;
		byte[] dCipherData = null;
		try {
			logger.debug("pkgDecEnc_Node() -start！");
			// 参数校验
			if (sourSecNodeID == null || localSecNodeID == null
					|| destSecNodeID == null || sCipherData == null
					|| sCipherData.length == 0 || sourSecNodeID.length() != 6
					|| localSecNodeID.length() != 6 || destSecNodeID.length() != 6) {
				// 参数不合法校验
				if (sourSecNodeID == null) {
					logger.error(" 产生密文的安全节点编号为空");
					throw new SecException("2004");
				}
				if (sourSecNodeID.trim().length() != 6) {
					logger.error(" 产生密文的安全节点编号长度不合法");
					throw new SecException("2008", new Object[] { sourSecNodeID.trim().length() });
				} else if (localSecNodeID == null) {
					logger.error(" 本地节点号为空");
					throw new SecException("2004");
				}
				if (localSecNodeID.trim().length() != 6) {
					logger.error(" 本地节点号长度不合法");
					throw new SecException("2008", new Object[] { localSecNodeID.trim().length() });
				} else if (destSecNodeID == null) {
					logger.error(" 解密密文的安全节点编号为空！");
					throw new SecException("2004");
				}
				if (destSecNodeID.trim().length() != 6) {
					logger.error(" 解密密文的安全节点编号长度不合法！");
					throw new SecException("2008", new Object[] { destSecNodeID.trim().length() });
				} else if (sCipherData == null) {
					logger.error(" 需要转加密的密文为空");
					throw new SecException("2004");
				} else if (sCipherData.length == 0) {
					logger.error(" 需要转加密的密文长度不合法！");
					throw new SecException("2004");
				}
			}
			// 解密
			tmpPlain = pkgDecrypt(localSecNodeID, sourSecNodeID, sCipherData);
			if (tmpPlain == null) {
				logger.error("pkgDecEnc_Node 调用pkgDecrypt（） 解密密文出错!");
				throw new SecException("解密后明文为空错误");
			}
			// 加密
			dCipherData = pkgEncrypt(localSecNodeID, destSecNodeID, tmpPlain);
			if (dCipherData == null) {
				logger.error("pkgDecEnc_Node 调用pkgEncrypt（） 加密密文出错!");
				throw new SecException("解密后密文为空错误");
			}
		} catch (Exception e) {
			logger.error("pkgDecEnc_Node 对数据转 加密出错!"+ e.getMessage());
			logger.error("pkgDecEnc_Node() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.getStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("pkgDecEnc_Node -end！");
		return dCipherData;
	}

	/**
	 * 对已经加密的文件，从源安全节点转为目标安全节点的文件<br>
	 * 
	 * @param sourSecNodeID 源的加密节点号
	 * @param destSecNodeID 目标的加密节点号
	 * @param localSecNodeID 本地加密节点号
	 * @param sCipherFile 需要转加密的密文文件
	 * @param dCipherFile 目标密文文件
	 * @return void
	 * @throws SecException;
	 */
	public static void decEncFile_Node(String sourSecNodeID,
			String localSecNodeID, String destSecNodeID, String sCipherFile,
			String dCipherFile) throws SecException {
		// Relative fixed name, so it resolves against the working directory and is shared by
		// concurrent calls from the same directory.
		String tempFile = "plain.tmp";
		// 参数校验
		if (sourSecNodeID == null || localSecNodeID == null
				|| destSecNodeID == null || sCipherFile == null
				|| dCipherFile == null || sourSecNodeID.trim().length() != 6
				|| localSecNodeID.trim().length() != 6
				|| destSecNodeID.trim().length() != 6
				|| sCipherFile.trim().length() == 0
				|| dCipherFile.trim().length() == 0) {
			// 参数不合法校验
			if (sourSecNodeID == null) {
				logger.error(" 产生密文的安全节点编号为空");
				throw new SecException("2004");
			}
			if (sourSecNodeID.trim().length() != 6) {
				logger.error(" 产生密文的安全节点编号长度不合法");
				throw new SecException("2008", new Object[] { sourSecNodeID.trim().length() });
			} else if (localSecNodeID == null) {
				logger.error(" 本地节点号为空");
				throw new SecException("2004");
			}
			if (localSecNodeID.trim().length() != 6) {
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { localSecNodeID.trim().length() });
			} else if (destSecNodeID == null) {
				logger.error(" 解密文端节点号为空！");
				throw new SecException("2004");
			}
			if (destSecNodeID.trim().length() != 6) {
				logger.error(" 解密文端节点号长度不合法！");
				throw new SecException("2008", new Object[] { destSecNodeID.trim().length() });
			} else if (sCipherFile == null) {
				logger.error(" 需转加密的密文文件为空");
				throw new SecException("2004");
			} else if (sCipherFile.length() == 0) {
				logger.error(" 需转加密的密文文件长度不合法");
				throw new SecException("2004");
			} else if (dCipherFile == null) {
				logger.error(" 转加密后的密文文件为空");
				throw new SecException("2004");
			} else if (dCipherFile.length() == 0) {
				logger.error(" 转加密后的密文文件长度不合法");
				throw new SecException("2004");
			}
		}
		try {
			logger.debug("decEncFile_Node -start！");
			// An existing output file fails the call before any decryption, so a previous result
			// is never overwritten.
			if (GlobalFuc.fileExit(dCipherFile)) {
				logger.error("decEncFile_Node 密文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}

			// 解密
			decFile_RT(localSecNodeID, sourSecNodeID, sCipherFile, tempFile);
			// 加密
			encFile_RT(localSecNodeID, destSecNodeID, tempFile, dCipherFile);
			// Reached only when both steps succeed; on an exception the temporary plaintext file
			// is left on disk.
			GlobalFuc.deleteFile(tempFile);
		} catch (Exception e) {
			logger.error("decEncFile_Node 出现错误！" + e.getMessage());
			logger.error("decEncFile_Node() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.getStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("decEncFile_Node -end！");
	}

	/**
	 * 用户密码从安全节点secNodeID，转为安全节点destNodeID的加密结果
	 * 
	 * @param String secNodeID（本地节点号）\String destNodeID(目标节点号)， byte[] pinData(用户密码)，byte[] panData(主账号)
	 * @return byte[]
	 * @throws SecException;
	 */
	public static byte[] pinEncrypt_Product(String secNodeID, String destNodeID,
			byte[] pinData, byte[] panData) throws SecException {
		byte[] cipherData = null;
		byte[] pinblock = null;
		// Version byte passed to Local_Base64_SymEncrypt; always 1 in this method.
		byte pSdVersion = 1;
		logger.debug(" pinEncrypt_Product(String ,String ,byte[] ,byte[] ) - start");
		// 参数校验
		if (secNodeID == null || destNodeID == null || pinData == null
				|| panData == null || secNodeID.length() != 6
				|| destNodeID.length() != 6 || pinData.length < 4
				|| pinData.length > 12 || panData.length < 12) {
			// 参数不合法校验
			if (secNodeID == null) {
				logger.error(" 本地安全节点编号为空");
				throw new SecException("2004");
			}
			if (secNodeID.trim().length() != 6) {
				logger.error(" 本地安全节点编号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim().length() });
			} else if (destNodeID == null) {
				logger.error(" 对端安全节点编号为空");
				throw new SecException("2004");
			}
			if (destNodeID.trim().length() != 6) {
				logger.error(" 对端安全节点编号长度不合法");
				throw new SecException("2008", new Object[] { destNodeID.trim().length() });
			} else if (pinData == null) {
				logger.error(" 账户PIN码为空");
				throw new SecException("2004");
			} else if (pinData.length < 4 || pinData.length > 12) {
				logger.error(" 账户PIN码长度不合法！");
				throw new SecException("2008", new Object[] { "pinData长度="
						+ pinData.length + " : < 4 || > 12" });
			} else if (panData == null) {
				logger.error(" 主账号为空");
				throw new SecException("2004");
			} else if (panData.length < 12) {
				logger.error(" 主账号长度不合法！");
				throw new SecException("2008", new Object[] { "panData长度= "
						+ panData.length + " :< 12" });
			}
		}
		try {
			// Builds the PIN block from the PIN and account number; only the block, never the raw
			// PIN, is encrypted.
			pinblock = GlobalFuc.pin2block(pinData, pinData.length, panData,
					panData.length);

			// A zero-length block is treated as failure; a null return would instead throw
			// NullPointerException here, which the catch below wraps.
			if (pinblock.length <= 0) {
				logger.error("pinEncrypt_Product call  pin2block() error！");
				SecException tmpe = new SecException(
						"pinEncrypt_Product call  pinblock 为空错误");
				throw tmpe;
			}
			// Encrypts the PIN block from secNodeID toward destNodeID with fixed mode arguments
			// (byte) 4 and 1 and no extra data; the method name implies Base64 output.
			cipherData = MessageSymEncDecUser.Local_Base64_SymEncrypt(
					secNodeID, destNodeID, pSdVersion, (byte) 4, 1, pinblock,
					null);

			if (cipherData == null) {
				logger.error("pinEncrypt_Product call  Local_Base64_SymEncrypt() 调用失败！输出为空！");
				SecException tmpe = new SecException(
						"pinEncrypt_Product call  Local_Base64_SymEncrypt() 对称加密值为空错误");
				throw tmpe;
			}
		} catch (Exception e) {
			logger.error(" pinEncrypt_Product(String ,String ,String ,String ) - error"
					+ e.getMessage());
			logger.error("pinEncrypt_Product() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" pinEncrypt_Product(String ,String ,String ,String ) - end ");
		return cipherData;
	}

	/**
	 * 根据输入UserPIN长度, 生成随机的UserPIN,PIN码长度为4-12位数字
	 * 
	 * @param int pinLen（pinLen长度）
	 * @return byte[]
	 * @throws SecException;
	 */
	public static byte[] genPin(int pinLen) throws SecException {
		byte[] pin = null;
		logger.debug("genPin(int ) - start");
		// Same 4 to 12 range enforced for PINs in pinEncrypt_Product, so a generated PIN is always
		// accepted there.
		if (pinLen < 4 || pinLen > 12) {
			logger.error(" PIN码长度不合法！");
			throw new SecException("2008", new Object[] { "pinDLen=" + pinLen
					+ " : < 4 || > 12" });
		}
		try {
			// Range 0x30 to 0x3a covers ASCII '0' to '9' if the upper bound is exclusive; for
			// example pinLen 6 gives six digit characters.
			pin = genRandom_Range(0x30, 0x3a, pinLen);
			// Unlike the other methods, a null result returns null to the caller instead of
			// throwing.
			if (pin == null) {
				logger.error(" genRandom_Range() 调用失败，输出值为空！");
				return null;
			}
		} catch (Exception e) {
			logger.error(" genPin() - error" + e.getMessage());
			logger.error("genPin() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug(" genPin(int ) - end ");
		return pin;
	}

}
