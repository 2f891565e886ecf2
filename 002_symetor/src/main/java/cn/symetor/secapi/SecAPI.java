/*
 * Gives callers one static entry point for a security node. nodeInit builds the shared context and
 * agent objects, and the other methods use them to check secure contexts, encrypt, decrypt,
 * compute MACs, sign, hash, encode, make random data, process files, negotiate seeds, and derive
 * or check PIN offsets, CVVs and credence offsets. nodeInit must run before any method that reads
 * GlobalVar.context or the agent service set there. Most methods first test their arguments,
 * throwing SecException "2004" for a missing or empty value and "2008" for a bad length. They then
 * call one helper inside a try block that rewraps any exception, keeping the original as its
 * cause. Composite methods such as updatePin and decEncFile_Node call the simpler methods in a
 * fixed order.
 */
package cn.symetor.secapi;

import cn.symetor.basecrypto.BaseCrypto;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.adv.GlobalVar;
import cn.symetor.secapi.p2s.MessageSymEncDecUser;
import cn.symetor.secontext.SecontextImpl;
import cn.symetor.secontext.constantcode.Constant;
import com.ccb.secagent.common.SecAgentService;
import com.ccb.secagent.common.SecAgentServiceImpl;
import com.ccb.sharememory.service.SecAPIShareCacheService;
import org.apache.log4j.Logger;
import cn.symetor.secapi.message.MessageMacAndVerify;
import cn.symetor.secapi.GlobalFuc.Base64;
import cn.symetor.secapi.digest.MessageDigest;
import cn.symetor.secapi.message.MessageRandom;
import cn.symetor.secapi.message.MessageSignAndVerify;
import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secapi.file.FileEncDec;
import cn.symetor.secapi.p2s.FileSymEncDecUser;
import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.file.FileMacAndVerify;
import cn.symetor.secapi.file.FileSignAndVerify;
import java.util.Arrays;
import java.io.File;
import java.nio.file.Files;
import cn.symetor.secapi.file.FileEnvelopAndDevelop;
import cn.symetor.secapi.p2s.FileMacAndVerifyUser;
import cn.symetor.secapi.p2s.GetKeyInfoUser;
import cn.symetor.secapi.p2s.MessageMacAndVerifyUser;
import cn.symetor.secapi.keyManage.MSG_Manage;
import cn.symetor.secapi.productAndChannel.GenCVV;
import cn.symetor.secapi.productAndChannel.GenPinOffset;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.SAKeyInfo;
import cn.symetor.secapi.productAndChannel.GenPinBlockChannel;
import com.dean.util.encoders.Hex;




/**
 * Static security API: initialising and shutting down a security node,
 * creating and checking secure contexts, and encrypting or decrypting PIN
 * data, with and without salt.
 */
public class SecAPI {

	private static final Logger logger = Logger.getLogger(SecAPI.class);

	// 定义全局变量引用来保存安全代理服务类实例
	public static SecAgentService as = null;

	/********************************密钥服务接口*********************************************/
	// 定义全局变量引用来保存共享缓存服务类实例
	public static SecAPIShareCacheService secAPIShareCacheService;

	/**
	 * 获取错误值
	 *
	 * @param err
	 * @return
	 */
	public static String getError(int err) {
		// Makes a text code from an error number by dropping its sign and appending the digits to
		// a fixed run of eight A characters. For example, -2004 and 2004 both give that prefix
		// followed by 2004. Math.abs returns Integer.MIN_VALUE unchanged, so that one input keeps
		// its minus sign in the result.
		int errVal;
		errVal = Math.abs(err);
		String errString = "AAAAAAAA" + errVal;
		return errString;
	}

	/**
	 * 节点安全初始化
	 *
	 * @param secNodeID
	 * @throws SecException
	 */
	public static void nodeInit(String secNodeID) throws SecException {
		// Must succeed before the other methods run. It fills GlobalVar.context, the agent
		// service, the shared cache service and GlobalVar.BC, and later calls read those static
		// fields directly without testing them.
		logger.debug("fuc nodeInit() - start");
		String message = ""; // 异常信息
		// Null and empty node IDs both give code 2004. The ID is not trimmed here, so a string of
		// spaces passes this test and is handed to the context and the agent as it is.
		if (null == secNodeID || secNodeID.length() == 0) {
			if (null == secNodeID) {
				logger.error(" secNodeID输入为空！");
				throw new SecException("2004");
			} else if (secNodeID.length() == 0) {
				logger.error(" secNodeID输入长度为0！");
				throw new SecException("2004");
			}
		}
		try {
			// The HSM flag held in GlobalVar is copied into Constant.USE_HSM as the first step,
			// before the context and agent objects are built, so both are created after the flag
			// has been set.
			Constant.USE_HSM = GlobalVar.JSM_POOL_DEV_FLAG;
			boolean tmp = GlobalVar.JSM_POOL_DEV_FLAG;
			// Each call builds a new context and stores it in GlobalVar.context, replacing any
			// earlier one. A second nodeInit call therefore discards the context object of the
			// first, whatever node it was set up for.
			GlobalVar.context = new SecontextImpl();

			// The context is initialised before the agent service. If this call throws, the agent,
			// cache and GlobalVar.BC fields keep whatever values they had before, which on a first
			// call is their initial value.
			GlobalVar.context.nodeInit(secNodeID);

			as = new SecAgentServiceImpl();
			// The agent service is created and initialised with the same node ID as the context.
			// The shared cache service on the next line is read from it only after this init has
			// returned.
			as.init(secNodeID);

			secAPIShareCacheService = as.getShareCacheService();// 获取共享缓存服务类实例

			GlobalVar.BC = new BaseCrypto();
		} catch (Exception e) {
			// The wrapped exception's message holds the node ID, the original message and the full
			// stack trace as text. The original exception stays reachable through getCause on the
			// thrown SecException.
			message = "nodeInit error,secNodeID:" + secNodeID + " " + e.getMessage() + " \n e.printStackTrace()"
					+ SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.printStackTrace();
			SecException tmpe = new SecException(message);
			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug("fuc nodeInit()- end！");
	}

	/**
	 * 结束节点安全调用
	 *
	 * @param secNodeID
	 */
	public static void nodeFinal(String secNodeID) throws SecException {
		// No argument is checked here; the ID is handed straight to the context. Before nodeInit
		// has run, GlobalVar.context is null, so the call fails with NullPointerException, which
		// is caught and wrapped like any other error.
		logger.debug("fuc nodeFinal() - begin");
		String message = ""; // 异常信息
		try {
			// The context is finished before the agent service is shut down. If the context call
			// throws, control jumps to the catch block, and the agent service is then left
			// running.
			GlobalVar.context.nodeFinal(secNodeID);
			as.shutdown();
		} catch (Exception e) {
			message = "fuc nodeFinal()error ,secNodeID:" + secNodeID + " " + e.getMessage() + " \n e.printStackTrace()"
					+ SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.getStackTrace();
			SecException tmpe = new SecException(message);
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fuc nodeFinal(String)- end！");
	}

	/**
	 * 获取安全策略
	 *
	 * @param secNodeID
	 * @param destSecNodeID
	 * @throws SecException
	 */
	public static byte[] getSecPolicy(String secNodeID, String destSecNodeID) throws SecException {
		// 调用安全接口
		byte[] result = null;
		String message = "";
		// Both IDs must be non-null and non-empty, and they are tested in that order. A call with
		// both IDs missing reports only the local one, with code 2004.
		if (null == secNodeID || secNodeID.length() == 0) {// 参数校验 没有传递安全节点
			logger.error(" secNodeID 参数输入为空！");
			throw new SecException("2004");
		} else if (null == destSecNodeID || destSecNodeID.length() == 0) {// 没有传递目标安全节点
			logger.error(" destSecNodeID 参数输入为空！");
			throw new SecException("2004");
		} else {
			// Delegates to the agent service set by nodeInit. Its result, possibly null, is
			// returned unchanged, and any exception it throws is wrapped together with both node
			// IDs.
			try {
				// 获取安全策略
				result = as.getSecPolicy(secNodeID, destSecNodeID);
			} catch (Exception e) {
				message = "fuc getSecPolicy() error ,secNodeID:" + secNodeID + "destSecNodeID:" + destSecNodeID + " " + e.getMessage()
						+ " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);

				logger.error(message);
				e.getStackTrace();
				SecException tmpe = new SecException(message);
				tmpe.initCause(e);
				throw tmpe;
			}
		}
		return result;

	}

	/**
	 * 创建会话上下文
	 *
	 * @param secNodeID
	 * @param destSecNodeID
	 * @param TraceID
	 * @param userID
	 * @return
	 */
	public static String initSecContext(String secNodeID, String destSecNodeID, String TraceID, String userID)
			throws SecException {
		String message = ""; // 异常信息
		// Only nulls are rejected here; empty strings pass and are judged by the context. The
		// first null, taken in the order secNodeID, destSecNodeID, TraceID, userID, decides the
		// log line, and all four give 2004.
		if (null == secNodeID) {
			logger.error(" secNodeID 参数输入为空！");
			throw new SecException("2004");
		} else if (null == destSecNodeID) {
			logger.error(" destSecNodeID 参数输入为空！");
			throw new SecException("2004");
		} else if (null == TraceID) {
			logger.error(" TraceID 参数输入为空！");
			throw new SecException("2004");
		} else if (null == userID) {
			logger.error(" userID 参数输入为空！");
			throw new SecException("2004");
		}
		// 调用安全接口
		try {
			// Returns the context string built by GlobalVar.context. A failure there, including a
			// context that is still null because nodeInit has not run, arrives as a SecException
			// wrapping the original.
			return GlobalVar.context.initSecContext(secNodeID, destSecNodeID, TraceID, userID);
		} catch (Exception e) {
			message = "fuc initSecContext() error, secNodeID:" + secNodeID + " destSecNodeID:" + destSecNodeID + " TraceID:" + TraceID
					+ " userID:" + userID + " " + e.getMessage() + " \n e.printStackTrace()"
					+ SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.getStackTrace();
			SecException tmpe = new SecException(message);
			tmpe.initCause(e);
			throw tmpe;
		}
	}

	/**
	 * 更新会话上下文
	 *
	 * @param secNodeID
	 * @param destSecNodeID
	 * @param TraceID
	 * @param oldContext
	 * @return
	 */
	public static String genSecContext(String secNodeID, String destSecNodeID, String TraceID, String oldContext)
			throws SecException {
		String message = ""; // 异常信息
		// Same null-only checks as initSecContext, with oldContext in the last place. Empty
		// strings are passed on, so any content rule for the old context is left to
		// GlobalVar.context.
		if (null == secNodeID) {
			logger.error(" secNodeID 参数输入为空！");
			throw new SecException("2004");
		} else if (null == destSecNodeID) {
			logger.error(" destSecNodeID 参数输入为空！");
			throw new SecException("2004");
		} else if (null == TraceID) {
			logger.error(" TraceID 参数输入为空！");
			throw new SecException("2004");
		} else if (null == oldContext) {
			logger.error(" oldContext 参数输入为空！");
			throw new SecException("2004");
		}
		try {
			// The previous context string goes to GlobalVar.context, which returns the new one.
			// Nothing in this method compares the old and new strings or keeps either of them.
			return GlobalVar.context.genSecContext(secNodeID, destSecNodeID, TraceID, oldContext);
		} catch (Exception e) {
			message = "fuc genSecContext() error, secNodeID:" + secNodeID + " destSecNodeID:" + destSecNodeID + " TraceID:" + TraceID
					+ " oldContext:" + oldContext + " " + e.getMessage() + " \n e.printStackTrace()"
					+ SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.getStackTrace();
			SecException tmpe = new SecException(message);
			tmpe.initCause(e);
			throw tmpe;
		}
	}

	/**
	 * 验证会话上下文
	 *
	 * @param secNodeID
	 * @param destSecNodeID
	 * @param TraceID
	 * @param context
	 */
	public static void checkSecContext(String secNodeID, String destSecNodeID, String TraceID, String context)
			throws SecException {
		String message = ""; // 异常信息
		// The result is void: success is the absence of an exception. A context that
		// GlobalVar.context rejects reaches the caller as a SecException whose cause is the
		// context's own exception.
		if (null == secNodeID) {
			logger.error(" secNodeID 参数输入为空！");
			throw new SecException("2004");
		} else if (null == destSecNodeID) {
			logger.error(" destSecNodeID 参数输入为空！");
			throw new SecException("2004");
		} else if (null == TraceID) {
			logger.error(" TraceID 参数输入为空！");
			throw new SecException("2004");
		} else if (null == context) {
			logger.error(" oldContext 参数输入为空！");
			throw new SecException("2004");
		}
		try {
			// The full context text is written into the wrapped exception's message, so it also
			// appears in the error log whenever the check fails.
			GlobalVar.context.checkSecContext(secNodeID, destSecNodeID, TraceID, context);
		} catch (Exception e) {
			message = "fuc checkSecContext() error, secNodeID:" + secNodeID + " destSecNodeID:" + destSecNodeID + " TraceID:" + TraceID
					+ " context:" + context + " " + e.getMessage() + " \n e.printStackTrace()"
					+ SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.getStackTrace();
			SecException tmpe = new SecException(message);
			tmpe.initCause(e);
			throw tmpe;
		}

	}

	/**
	 * 加密敏感数据接口，使用本地密钥加密
	 *
	 * @param pS_Entity   必须传参：长度为6
	 * @param pD_Entity   必须传参：长度为6
	 * @param pPlainData  必须传参：plainData字段值
	 * @return 成功：加密部分密文 失败：抛出异常SecException
	 */
	public static byte[] pinEncrypt(String pS_Entity, String pD_Entity, byte[] pPlainData) throws SecException {
		logger.debug("fuc pinEncrypt() - begin");
		// Version 0 is passed to the encryption helper, which is the same value pinDecrypt passes
		// when decrypting. The pkg methods pass version 1 instead.
		byte p2SdVersion = 0x00;

		byte[] pCipherData = null;
		String message = ""; // 异常信息
		// Entity IDs are measured after trim but passed on untrimmed, so "123456 " passes the
		// length test and the trailing space reaches the helper. A wrong length gives 2008 with
		// the trimmed length as its argument, for example 5 for "12345".
		if (null == pS_Entity || null == pD_Entity || null == pPlainData || pS_Entity.trim().length() != 6
				|| pD_Entity.trim().length() != 6 || pPlainData.length == 0) {
			if (null == pS_Entity) {
				logger.error(" pS_Entity 参数输入为空！");
				throw new SecException("2004");
			} else if (pS_Entity.trim().length() != 6) {
				logger.error(" pS_Entity 参数长度不合法！");
				throw new SecException("2008", new Object[]{Integer.valueOf(pS_Entity.trim().length())});
			} else if (null == pD_Entity) {
				logger.error(" pD_Entity 参数输入为空！");
				throw new SecException("2004");
			} else if (pD_Entity.trim().length() != 6) {
				logger.error(" pD_Entity 参数长度不合法！");
				throw new SecException("2008", new Object[]{Integer.valueOf(pD_Entity.trim().length())});
			} else if (null == pPlainData || pPlainData.length == 0) {
				logger.error(" pPlainData 参数输入为空！");
				throw new SecException("2004");
			}
		}
		// The helper gets byte 4 and mode argument 1. The pkg methods pass mode argument 2, mac
		// passes 3, and the _User methods pass byte 3 where this one passes 4.
		try {
			// 使用本地密钥加密
			pCipherData =
				MessageSymEncDecUser.Local_Base64_SymEncrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 1,
					pPlainData, null);

			// A null result is logged and returned as null rather than thrown, so callers must
			// test for null. pinDecEnc_Node, pinDecEnc_Client and the other callers in this class
			// turn that null into an exception.
			if (null == pCipherData) {
				message = "pinEncrypt call Local_Base64_SymEncrypt result is null error,pS_Entity: " + pS_Entity + " pD_Entity:" + pD_Entity
					+ " pPlainDataLen:" + pPlainData.length;
				logger.error(message);
				return null;
			}
		} catch (Exception e) {
			// Any exception from the helper is rewrapped. The message holds the entity IDs and the
			// plaintext length but not the plaintext bytes, so the PIN itself does not reach the
			// log from here.
			message = "pinEncrypt error, pS_Entity:" + pS_Entity + " pD_Entity:" + pD_Entity + " pPlainDataLen:" + pPlainData.length
					+ " e.getMessage(): " + e.getMessage() + " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.getStackTrace();

			SecException tmpe = new SecException(message);
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fuc pinEncrypt() - end");
		return pCipherData;
	}

	/**
	 * 加密敏感数据接口，明文加salt后使用本地密钥加密
	 *
	 * @param pS_Entity   必须传参：长度为6
	 * @param pD_Entity   必须传参：长度为6
	 * @param salt        必须传参：salt值
	 * @param pPlainData  必须传参：plainData字段值
	 * @return 成功：加密部分密文 失败：抛出异常SecException
	 */
	public static byte[] pinEncryptSalt(String pS_Entity, String pD_Entity, byte[] salt, byte[] pPlainData) throws SecException {
		logger.debug("pinEncrypt() - begin");
		// Same keys and helper arguments as pinEncrypt. The only extra step is mixing the salt
		// into the plaintext with GlobalFuc.GenSaltValue before it is encrypted.
		byte p2SdVersion = 0x00;

		String message = ""; // 异常信息
		byte[] pCipherData = null;
		// Salt is checked last in the chain.
		if (null == pS_Entity || null == pD_Entity || null == pPlainData || pS_Entity.trim().length() != 6
				|| pD_Entity.trim().length() != 6 || pPlainData.length == 0 || null == salt || salt.length == 0) {
			// Checks run in parameter order except for salt, which is the third parameter but is
			// tested last. A bad entity or an empty plaintext is therefore reported before a
			// missing salt.
			if (null == pS_Entity) {
				logger.error(" pS_Entity 参数输入为空！");
				throw new SecException("2004");
			} else if (pS_Entity.trim().length() != 6) {
				logger.error(" pS_Entity 参数长度不合法！");
				throw new SecException("2008", new Object[]{Integer.valueOf(pS_Entity.trim().length())});
			} else if (null == pD_Entity) {
				logger.error(" pD_Entity 参数输入为空！");
				throw new SecException("2004");
			} else if (pD_Entity.trim().length() != 6) {
				logger.error(" pD_Entity 参数长度不合法！");
				throw new SecException("2008", new Object[]{Integer.valueOf(pD_Entity.trim().length())});
			} else if (null == pPlainData || pPlainData.length == 0) {
				logger.error(" pPlainData 参数输入为空！");
				throw new SecException("2004");
			} else if (null == salt || salt.length == 0) {
				logger.error(" salt 参数输入为空！");
				throw new SecException("2004");
			}
		}

		// GlobalFuc.GenSaltValue combines plaintext and salt first, and the combined bytes, not
		// the raw PIN, are what the helper encrypts. pinDecryptSalt applies the same call after
		// decryption.
		try {

			// 明文与salt值混合
			byte[] saltPlain = GlobalFuc.GenSaltValue(pPlainData, salt);
			// 使用本地密钥加密
			pCipherData =
				MessageSymEncDecUser.Local_Base64_SymEncrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 1,
					saltPlain, null);

			// As in pinEncrypt, a null result comes back to the caller as null rather than as an
			// exception.
			if (null == pCipherData) {
				message = "pinEncrypt_Salt call MessageSymEncDecUser.Local_Base64_SymEncrypt result is null error , pS_Entity: " + pS_Entity
					+ " pD_Entity: " + pD_Entity + " saltLen: " + salt.length + " pPlainDataLen: " + pPlainData.length;
				logger.error(message);
				return null;
			}
		} catch (Exception e) {
			message = "pinEncrypt_Salt call MessageSymEncDecUser.Local_Base64_SymEncrypt result is null error , pS_Entity: " + pS_Entity
				+ " pD_Entity: " + pD_Entity + " saltLen: " + salt.length + " pPlainDataLen: " + pPlainData.length + " e.getMessage(): "
				+ e.getMessage() + " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.printStackTrace();
			SecException tmpe = new SecException(message);
			tmpe.initCause(e);
			throw tmpe;

		}
		logger.debug(" pinEncrypt(String, String, byte[]) - end");
		return pCipherData;
	}

	/**
	 * 使用本地密钥解密
	 *
	 * @param pS_Entity   传参：长度为6
	 * @param pD_Entity   传参：长度为6
	 * @param pCipherData 传参：解密部分密文值传入
	 * @return pPlainData 返回解密后明文值
	 * @throws SecException
	 */
	public static byte[] pinDecrypt(String pS_Entity, String pD_Entity, byte[] pCipherData) throws SecException {
		logger.debug("PinDecrypt(String, String, byte[]) - start");
		// Mirror of pinEncrypt: it applies the same entity rules and passes version 0, byte 4 and
		// mode argument 1, but calls the decrypt helper instead of the encrypt one.
		byte p2SdVersion = 0x00;

		byte[] pPlainData = null;
		String message = ""; // 异常信息
		// A null ciphertext and an empty one are told apart in the log, but both give code 2004.
		if (null == pS_Entity || null == pD_Entity || null == pCipherData || pS_Entity.trim().length() != 6
				|| pD_Entity.trim().length() != 6 || pCipherData.length == 0) {
			if (null == pS_Entity) {
				logger.error(" pS_Entity 参数输入为空！");
				throw new SecException("2004");
			} else if (pS_Entity.trim().length() != 6) {
				logger.error(" pS_Entity 参数长度不合法！");
				throw new SecException("2008", new Object[]{Integer.valueOf(pS_Entity.trim().length())});
			} else if (null == pD_Entity) {
				logger.error(" pD_Entity 参数输入为空！");
				throw new SecException("2004");
			} else if (pD_Entity.trim().length() != 6) {
				logger.error(" pD_Entity 参数长度不合法！");
				throw new SecException("2008", new Object[]{Integer.valueOf(pD_Entity.trim().length())});
			} else if (null == pCipherData) {
				logger.error(" pCipherData 参数输入为空！");
				throw new SecException("2004");
			} else if (pCipherData.length == 0) {
				logger.error(" pCipherData 参数长度为0！");
				throw new SecException("2004");
			}
		}
		// The ciphertext is handed on exactly as given. Its Base64 shape is not checked here,
		// unlike pkgDecryptSalt, which demands a length divisible by 4.
		try {
			// 进行本地密钥解密
			pPlainData =
				MessageSymEncDecUser.Local_Base64_SymDecrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 1,
					pCipherData, null);

			// A null reply from the helper is returned as null. The wrapped exceptions below carry
			// only the ciphertext length, not its bytes.
			if (null == pPlainData) {
				message = "PinDecrypt call MessageSymEncDecUser.Local_Base64_SymEncrypt result is null error , pS_Entity: " + pS_Entity
					+ " pD_Entity: " + pD_Entity + " pCipherDataLen: " + pCipherData.length;
				logger.error(message);
				return null;
			}
		} catch (Exception e) {
			message = "PinDecrypt call MessageSymEncDecUser.Local_Base64_SymEncrypt result is null error , pS_Entity: " + pS_Entity
				+ " pD_Entity: " + pD_Entity + " pCipherDataLen: " + pCipherData.length + " e.getMessage(): " + e.getMessage()
				+ " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.printStackTrace();
			SecException tmpe = new SecException(message);
			tmpe.initCause(e);
			throw tmpe;

		}
		logger.debug(" PinDecrypt(String, String, byte[]) - end");
		return pPlainData;
	}

	/**
	 * 使用本地密钥解密，解密后的明文再与salt值混合
	 *
	 * @param pS_Entity   传参：长度为6
	 * @param pD_Entity   传参：长度为6
	 * @param salt        传参：salt值传入
	 * @param pCipherData 传参：解密部分密文值传入
	 * @return pPlainData 返回解密并与salt值混合后的值
	 * @throws SecException
	 */
	public static byte[] pinDecryptSalt(String pS_Entity, String pD_Entity, byte[] salt, byte[] pCipherData) throws SecException {
		logger.debug("pinDecrypt_Salt(String, String, byte[]) - start");
		// Decryption works as in pinDecrypt. The salt is applied to the plaintext after
		// decryption, the reverse position from pinEncryptSalt, which applies it before
		// encryption.
		byte p2SdVersion = 0x00;

		byte[] pPlainData = null;
		String message = ""; // 异常信息
		if (null == pS_Entity || null == pD_Entity || null == pCipherData || pS_Entity.trim().length() != 6
				|| pD_Entity.trim().length() != 6 || pCipherData.length == 0 || null == salt || salt.length == 0) {
			if (null == pS_Entity) {
				logger.error(" pS_Entity 参数输入为空！");
				throw new SecException("2004");
			} else if (pS_Entity.trim().length() != 6) {
				logger.error(" pS_Entity 参数长度不合法！");
				throw new SecException("2008", new Object[]{Integer.valueOf(pS_Entity.trim().length())});
			} else if (null == pD_Entity) {
				logger.error(" pD_Entity 参数输入为空！");
				throw new SecException("2004");
			} else if (pD_Entity.trim().length() != 6) {
				logger.error(" pD_Entity 参数长度不合法！");
				throw new SecException("2008", new Object[]{Integer.valueOf(pD_Entity.trim().length())});
			} else if (null == pCipherData) {
				logger.error(" pCipherData 参数输入为空！");
				throw new SecException("2004");
			} else if (pCipherData.length == 0) {
				logger.error(" pCipherData 参数长度为0！");
				throw new SecException("2004");
			} else if (null == salt || salt.length == 0) {
				logger.error(" salt 参数输入为空！");
				throw new SecException("2004");
			}
		}
		// After decryption, the salted result is copied over the start of the decrypted array, and
		// that array is what is returned. If the salted result is longer, System.arraycopy throws
		// IndexOutOfBoundsException, which is wrapped; if it is shorter, the trailing decrypted
		// bytes stay in place.
		try {
			// 进行本地密钥解密
			pPlainData =
				MessageSymEncDecUser.Local_Base64_SymDecrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 1,
					pCipherData, null);

			// A null plaintext is returned before the salt step, so GlobalFuc.GenSaltValue never
			// receives null from this method.
			if (null == pPlainData) {
				message = "fuc pinDecryptSalt call MessageSymEncDecUser.Local_Base64_SymDecrypt result is null error, pS_Entity: "
					+ pS_Entity + " pD_Entity: " + pD_Entity + " pCipherDataLen:" + pCipherData.length;
				logger.error(message);
				return null;
			}

			// 明文与salt值混合
			byte[] saltPlain = GlobalFuc.GenSaltValue(pPlainData, salt);

			// 返回值
			System.arraycopy(saltPlain, 0, pPlainData, 0, saltPlain.length);
		} catch (Exception e) {
			message = "fuc pinDecryptSalt call MessageSymEncDecUser.Local_Base64_SymDecrypt result is null error, pS_Entity: " + pS_Entity
				+ " pD_Entity: " + pD_Entity + " pCipherDataLen:" + pCipherData.length + " e.getMessage(): " + e.getMessage()
				+ " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.printStackTrace();
			SecException tmpe = new SecException(message);
			tmpe.initCause(e);
			throw tmpe;

		}
		logger.debug(" pinDecrypt_Salt() - end");
		return pPlainData;
	}


	
    
    /**
     * 功能：基于密钥机制进行加密操作
     * @param pS_Entity 源个体名称
     * @param pD_Entity 目的个体名称
	 * @param pPlainData 待加密的明文
     * @return pCipherData 对明文数据进行加密后得到的密文
	 * @throws SecException
     */
    public static byte[] pkgEncrypt(String pS_Entity, String pD_Entity, byte[] pPlainData) throws SecException {
    	logger.debug("func PkgEncrypt() begin");
    	String message = "";
    	// The pkg methods pass version 1 and mode argument 2, where the pin methods pass version 0
    	// and mode argument 1. pkgDecrypt passes the same version and mode argument as this method
    	// to the decrypt helper.
    	byte p2SdVersion = 1;
        byte[] pCipherData = null;

        // Checks run in the same order as in pinEncrypt. The 2008 argument is the trimmed length,
        // boxed automatically into the Object array.
        if(    null == pS_Entity || null == pD_Entity || null == pPlainData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == pPlainData.length)
        {
            if( null == pS_Entity ){
            	 logger.error(" pS_Entity 参数输入为空！");
            	 throw new SecException("2004");
            }else if(6 != pS_Entity.trim().length()){
				 logger.error(" pS_Entity 参数长度不合法！");
            	 throw new SecException("2008", new Object[]{pS_Entity.trim().length()});
            }else if( null == pD_Entity ){
            	 logger.error(" pD_Entity 参数输入为空！");
            	 throw new SecException("2004");
            }else if(6 != pD_Entity.trim().length()){
				 logger.error(" pD_Entity 参数长度不合法！");
            	 throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
            }else if(null == pPlainData ){
            	 logger.error(" pPlainData 参数输入为空！");
            	 throw new SecException("2004");
            }else if(0 == pPlainData.length){
				 logger.error(" pPlainData 参数长度为0！");
            	 throw new SecException("2004");
            }
        }
        try
        {
            // The plaintext goes to the helper unchanged. A null reply is returned as null, which
            // pkgDecEnc_Client and pkgDecEnc_Node turn into an exception.
            pCipherData = MessageSymEncDecUser.Local_Base64_SymEncrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 2, pPlainData, null);
            if(pCipherData == null) {
            	message = "PkgEncrypt call Local_Base64_SymEncrypt  result is null error, pS_Entity:" +pS_Entity +"　pD_Entity:"+ pD_Entity+" pPlainData.length:"+pPlainData.length;
            	logger.error(message);
            	return null; 
            }
         }catch(Exception e){
             message = "fuc pkgEncrypt() error,pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity+" pPlainData.length:"+pPlainData.length +" e.message: "+e.getMessage()
         		+" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
             logger.error(message);
             SecException tmpe = new SecException(message) ;
             tmpe.initCause(e);
             throw tmpe;
         } 
        logger.debug("func PkgEncrypt() end");
        return pCipherData;
   }
    /**
     * 功能：基于密钥机制进行加密操作
     * @param pS_Entity 源个体名称
     * @param pD_Entity 目的个体名称
     * @param salt 包装使用的盐值
	 * @param pPlainData 待加密的明文
     * @return 对明文数据进行加密后得到的密文
	 * @throws SecException
     */
    public static byte[] pkgEncryptSalt(String pS_Entity, String pD_Entity, byte[] salt,byte[] pPlainData) throws SecException {
    	logger.debug("PkgEncrypt() - start");
    	// Salted form of pkgEncrypt. It uses the same version 1 and mode argument 2, with
    	// GlobalFuc.GenSaltValue applied to the plaintext first.
    	byte p2SdVersion = 1;
    	String message = "";
        byte[] pCipherData = null;

        // Salt is checked last, after the entity IDs and the plaintext, so its error shows only
        // once all the other arguments have passed.
        if(    null == pS_Entity || null == pD_Entity || null == pPlainData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == pPlainData.length || null == salt || 0 == salt.length ){
            if( null == pS_Entity ){
        		logger.error(" pS_Entity 参数输入为空！");
            	throw new SecException("2004");
           }else if(6 != pS_Entity.trim().length()){
     			 logger.error(" pS_Entity 参数长度不合法！");
            	 throw new SecException("2008",new Object[]{pS_Entity.trim().length()});
            }else if( null == pD_Entity ){
            	logger.error(" pD_Entity 参数输入为空！");
               	throw new SecException("2004");
            }else if(6 != pD_Entity.trim().length()){
  				 logger.error(" pD_Entity 参数长度不合法！");
               	 throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
            }else if(null == pPlainData ){
            	  logger.error(" pPlainData 参数输入为空！");
            	  throw new SecException("2004");
            }else if(0 == pPlainData.length){
           	   	 logger.error(" pPlainData 参数长度为0！");
          	  throw new SecException("2004");
           }else if(null == salt || 0 == salt.length)
           {
        	   logger.error(" salt 参数输入为空！");
               throw new SecException("2004");
           } 
        }
        try
        {
        	// The salted bytes replace the plaintext as the helper's input. The salt itself is not
        	// passed to the helper, so the caller must keep it and hand it to pkgDecryptSalt.
        	byte[] saltPlain = GlobalFuc.GenSaltValue(pPlainData,salt);
            pCipherData = MessageSymEncDecUser.Local_Base64_SymEncrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 2, saltPlain, null);
            if(pCipherData == null){
               	message = "pkgEncrypt_Salt call Local_Base64_SymEncrypt  result is null error, pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" pPlainData.length:"+pPlainData.length +" saltLen: "+salt.length ;
               	logger.error(message);
            	return null;
            }
         }catch(Exception e){
             message = "pkgEncrypt_Salt call Local_Base64_SymEncrypt  result is null error, pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" pPlainData.length:"+pPlainData.length +" saltLen: "+salt.length 
            		 +" e.message: "+e.getMessage() +" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
             logger.error(message);
             e.printStackTrace();
             SecException tmpe = new SecException(message) ;
             tmpe.initCause(e);
             throw tmpe;
         } 
        logger.debug(" pkgEncrypt_Salt() - end");
        return pCipherData;
   }
    
    /**
     * 功能：对已加密密文进行解密
     * @param pS_Entity 加密者节点名称
     * @param pD_Entity 解密者节点名称
	 * @param pCipherData 密文数据
     * @return pPlainData 密文解密得到的明文
	 * @throws SecException
     */
    public static byte[] pkgDecrypt(String pS_Entity, String pD_Entity, byte[] pCipherData) throws SecException {
    	   logger.debug("PkgDecrypt() - start");
    	   // Reads what pkgEncrypt writes: version 1, byte 4 and mode argument 2 match the values
    	   // that method passes to the encrypt helper.
    	   byte p2SdVersion = 1;
    	   byte[] pPlainData = null;
    	   String message = "";
    	   // Only null and empty ciphertext are rejected here. The divisible-by-4 test belongs to
    	   // pkgDecryptSalt alone among the pkg methods.
    	   if(  null == pS_Entity || null == pD_Entity || null == pCipherData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == pCipherData.length)
		   {
	            if( null == pS_Entity ){
	            	logger.error(" pS_Entity 参数输入为空！");
	               	throw new SecException("2004");
	            }else if(6 != pS_Entity.trim().length()){
	    				 logger.error(" pS_Entity 参数长度不合法！");
	               	 throw new SecException("2008", new Object[]{pS_Entity.trim().length()});
	            }else if( null == pD_Entity ){
	            	logger.error(" pD_Entity 参数输入为空！");
	               	throw new SecException("2004");
	            }else if(6 != pD_Entity.trim().length()){
	  				 logger.error(" pD_Entity 参数长度不合法！");
	                	 throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
	            }else if(null == pCipherData ){
	            	  logger.error(" pCipherData 参数输入为空！");
	            	  throw new SecException("2004");
	            }else if(0 == pCipherData.length){
           	   	   logger.error(" pCipherData 参数长度为0！");
          	  	   throw new SecException("2004");
           	   }
      		}
           	 try
              {
                 // The decrypted bytes are returned as they come from the helper, and a null reply
                 // is passed back as null.
                 pPlainData = MessageSymEncDecUser.Local_Base64_SymDecrypt(pS_Entity, pD_Entity, p2SdVersion ,(byte) 4, 2,pCipherData, null);
                   if(pPlainData == null ){
                  		message ="PkgDecrypt call MessageSymEncDecUser.PkgDecrypt result is null error , pS_Entity: "+pS_Entity+" pD_Entity: "+pD_Entity +" pCipherDataLen: "+pCipherData.length ;
                  		logger.error(message);
               	 		return null;
               }
           }catch(Exception e){
                message ="PkgDecrypt call MessageSymEncDecUser.PkgDecrypt error , pS_Entity: "+pS_Entity+" pD_Entity: "+pD_Entity +" pCipherDataLen: "+pCipherData.length 
                		+" e.message: "+e.getMessage() +" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
                logger.error(message);
                e.printStackTrace();
                SecException tmpe = new SecException(message) ;
                tmpe.initCause(e);
                throw tmpe;
            }
           	logger.debug(" ==========> PkgDecrypt() - end");
       	    return pPlainData;
       }

	/**
     * 功能：对已加盐加密的密文进行解密并去盐
     * @param pS_Entity 加密者节点名称
     * @param pD_Entity 解密者节点名称
     * @param salt 包装使用的盐值
	 * @param pCipherData base64密文数据，长度须为4的整数倍
     * @return 密文解密得到的明文
	 * @throws SecException
     */
	public static byte[] pkgDecryptSalt(String pS_Entity, String pD_Entity, byte[] salt,byte[] pCipherData) throws SecException {
		logger.debug("pkgDecrypt_Salt() - start");
		// Reverses pkgEncryptSalt. It decrypts with version 1 and mode argument 2, then applies
		// GlobalFuc.GenSaltValue with the same salt to the result.
		byte p2SdVersion = 1;
		byte[] pPlainData = null;
		String message = "";
		// This is the only pkg method that checks the Base64 shape. A ciphertext length not
		// divisible by 4, such as 22 bytes, gives 2030, but only after every other argument has
		// passed.
		if(    null == pS_Entity || null == pD_Entity || null == pCipherData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == pCipherData.length || null == salt || 0 == salt.length || pCipherData.length % 4 != 0)
		{
            if( null == pS_Entity ){
            	logger.error(" pS_Entity 参数输入为空！");
               	throw new SecException("2004");
            }else if(6 != pS_Entity.trim().length()){
    				 logger.error(" pS_Entity 参数长度不合法！");
               	 throw new SecException("2008", new Object[]{pS_Entity.trim().length()});
            }else if( null == pD_Entity ){
            	logger.error(" pD_Entity 参数输入为空！");
               	throw new SecException("2004");
            }else if(6 != pD_Entity.trim().length()){
  				 logger.error(" pD_Entity 参数长度不合法！");
                	 throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
            }else if(null == pCipherData ){
            	  logger.error(" pCipherData 参数输入为空！");
            	  throw new SecException("2004");
            }else if(0 == pCipherData.length){
           	   	 logger.error(" pCipherData 参数长度为0！");
          	  throw new SecException("2004");
           }else  if (null == salt || 0 == salt.length) {
        	   logger.error(" salt 参数长度为0！");
               throw new SecException("2004");
           }else if (pCipherData.length % 4 != 0) {
                // Code 2030 carries one text argument stating the actual ciphertext length, so the
                // caller can see how far it is from a multiple of 4.
                logger.error("[2030] : base64 密文长度不正确，必须是4的整数倍");
                throw new SecException("2030", new Object[]{"密文长度=" + pCipherData.length + "，必须为4的整数倍！"});
           }
      }
       try
       {
       		// Decryption comes before any salt work, and a null result returns null without
       		// calling GlobalFuc.GenSaltValue.
       		pPlainData = MessageSymEncDecUser.Local_Base64_SymDecrypt(pS_Entity, pD_Entity, p2SdVersion ,(byte) 4, 2, pCipherData, null);
       		if(pPlainData == null) {
       			message = "fuc pkgDecrypt_Salt call MessageSymEncDecUser.Local_Base64_SymDecrypt result is null error, pS_Entity: "+ pS_Entity +" pD_Entity: "+ pD_Entity +" pCipherDataLen:"+pCipherData.length;
       			logger.error(message);
       			return null;
       		}
            // The salted result overwrites the decrypted array from index 0. A longer salted
            // result makes System.arraycopy throw IndexOutOfBoundsException, which the catch block
            // wraps.
            byte[] saltPlain = GlobalFuc.GenSaltValue(pPlainData,salt);
            System.arraycopy(saltPlain, 0, pPlainData, 0,saltPlain.length);
       
       }catch(Exception e){
       		message = "fuc pkgDecrypt_Salt call MessageSymEncDecUser.Local_Base64_SymDecrypt error, pS_Entity: "+ pS_Entity +" pD_Entity: "+ pD_Entity +" pCipherDataLen:"+pCipherData.length 
       	       		+" e.getMessage(): " + e.getMessage()  +" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
       	        logger.error(message);
       	        e.printStackTrace();
       	        SecException tmpe = new SecException(message) ;
       	        tmpe.initCause(e);
       	        throw tmpe;
       }
      		logger.debug(" ==========> pkgDecrypt_Salt() - end");
      	    return pPlainData;
    }
	
	/**
     * 功能：基于密钥机制计算数据MAC
     * @param pS_Entity 源个体名称
     * @param pD_Entity 目的个体名称
     * @param pPlainData *待计算MAC的数据
     * @return MAC数据
	 * @throws SecException
     */
	public static byte[] mac(String pS_Entity, String pD_Entity, byte[] pPlainData) throws SecException {   
		   logger.debug("mac() - start");
		   // Version 1 goes to the MAC helper with byte 4 and mode argument 3. macVerify passes
		   // byte 4 and 3 as well, but no version.
		   byte p2SdVersion = 1;
	       byte[] pCipherData = null;
	       String message = "";
			 // Checks follow parameter order. The entity IDs are measured after trim and passed on
			 // untrimmed, as in pinEncrypt.
			 if(    null == pS_Entity || null == pD_Entity || null == pPlainData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == pPlainData.length)
			 {  
		         if( null == pS_Entity ){
		         	logger.error(" pS_Entity 参数输入为空！");
		         	throw new SecException("2004");
		         }
		         else if(6 != pS_Entity.trim().length())
		         {
		        	 logger.error(" pS_Entity 参数长度不合法！");
		         	throw new SecException("2008", new Object[]{pS_Entity.trim().length()});
		         }else if( null == pD_Entity ){
		        	 logger.error(" pD_Entity 参数输入为空！");
		         	throw new SecException("2004");
		         }else if(6 != pD_Entity.trim().length())
		         {
		        	 logger.error(" pD_Entity 参数长度不合法！");
		         	throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
		         }else if(null == pPlainData )
		         {
		        	   logger.error(" pPlainData 参数输入为空！");
		       	   throw new SecException("2004");
		         }else if(0 == pPlainData.length)
		         {
		        	  logger.error(" pPlainData 参数长度为0！");
		       	  throw new SecException("2004");
		        }
		 	}
		 	try
		 	{  
		 		// MessageMacAndVerify computes the MAC over the raw data. This method returns the
		 		// helper's result as it is, and a null result comes back as null.
		 		pCipherData = MessageMacAndVerify.Local_Base64_Mac(pS_Entity, pD_Entity, p2SdVersion,(byte) 4, 3,pPlainData, null);
		 		if(pCipherData == null ){
		 			message =  "fuc mac() call Local_Base64_Mac()  result is null error, pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" pPlainData.length:"+pPlainData.length;
		 			logger.error(message);
		 			return null;
		 		}
		 	}catch(Exception e){
		          message =  "fuc mac() error,pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" pPlainData.length:"+pPlainData.length +" e.message: "+e.getMessage()
		        		  +" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
		          logger.error(message);
		          e.printStackTrace();
		          SecException tmpe = new SecException(message) ;
		          tmpe.initCause(e);
		          throw tmpe;
		     } 
		 	logger.debug(" mac() - end");
		    return pCipherData;
	   }
	
	/**
	 * 功能：验证MAC
     * @param pS_Entity 源个体名称
     * @param pD_Entity 目的个体名称
     * @param inData 待验证mac的数据
     * @param macData mac数据
     * @throws SecException
     */
	public static void macVerify(String pS_Entity, String pD_Entity, byte[] inData,byte[] macData) throws SecException{
        logger.debug("macVerify() - start");
        // The result is void: a matching MAC returns silently, and a bad or mismatched MAC arrives
        // as a SecException.
        boolean result = false;
        String message = "";
		// macData must be non-empty and a multiple of 4 bytes long, and this is tested last. A
		// 10-byte MAC gives 2030 and an empty one gives 2004.
		if( null == pS_Entity || null == pD_Entity || null == inData || null == macData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == inData.length || 
				0 == macData.length || macData.length % 4 != 0)
		{   if( null == pS_Entity ){
				logger.error(" pS_Entity 参数输入为空！");
				throw new SecException("2004");
			}else if(6 != pS_Entity.trim().length()){
				logger.error(" pS_Entity 参数长度不合法！");
				throw new SecException("2008", new Object[]{pS_Entity.trim().length()});
			}else if( null == pD_Entity ){
            	logger.error(" pD_Entity 参数输入为空！");
               	throw new SecException("2004");
           }else if(6 != pD_Entity.trim().length()){
				 logger.error(" pD_Entity 参数长度不合法！");
               	 throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
           }else if(null == inData ){
           	  logger.error(" inData 参数输入为空！");
           	  throw new SecException("2004");
           }else if(0 == inData.length){
         	   	 logger.error(" inData 参数长度为0！");
        	  throw new SecException("2004");
         }else if(null == macData ){
          	  logger.error(" macData 参数输入为空！");
          	  throw new SecException("2004");
         }else if(0 == macData.length){
        	   	 logger.error(" macData 参数长度为0！");
       	  	  throw new SecException("2004");
         }else if (macData.length % 4 != 0) {
        	 logger.error("[2030] : macData长度不正确，必须是4的整数倍");
        	 throw new SecException("2030", new Object[]{"macData长度="+macData.length+" 必须为4的整数倍！"});
         }
		}
		try{
         // The verify helper takes no version argument, unlike the Local_Base64_Mac call in mac,
         // which passes version 1.
         result = MessageMacAndVerify.Local_Base64_VerifyMac(pS_Entity, pD_Entity, (byte) 4, 3, inData, macData, null);
            // A false result throws inside the try block, so the caller receives the catch block's
            // wrapper, whose cause is this exception.
            if(!result) {
             	message = "fuc macVerify() call Local_Base64_Mac()  false, pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" inData.length:"+inData.length	+"　macData.length: "+macData.length;
            	logger.error(message);
             	throw new SecException(message);
            }
            
          }catch(Exception e){
              message = "fuc macVerify() call Local_Base64_Mac   error, pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" inData.length:"+inData.length 
             		+"　macData.length: "+macData.length +"e.getMessage(): " + e.getMessage() +" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
             logger.error(message);
             e.printStackTrace();
             SecException tmpe = new SecException(message);
             tmpe.initCause(e);
             throw tmpe;
          }
          logger.debug("Local_Base64_VerifyMac() - end");
		
	}

	
	
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * 生成签名，结果为Base64编码<br>
	 *<b>输入：:</b>
	 *@param secNodeID 服务器标识ID（6位）
	 *@param plainMsg 常规签名信息 
	 * <b>返回:</b> 签名结果
	 *
	 * </p>
	 */
	public static byte[] genSign(String secNodeID,byte[] plainMsg)throws SecException 		{
			logger.debug (" genSign() - start");
		    String message="";
		    // pCipherBuf holds the raw signature from MessageSignAndVerify, and pSignData holds
		    // its Base64 form, which is what the method returns.
		    byte[] pCipherBuf=null;
		    byte[] pSignData=null;
			//参数简单合法性校验
		    if (secNodeID == null || plainMsg==null || secNodeID.trim().length() != 6 ||plainMsg.length == 0)
			{
		    	// Only a node ID that is 6 characters after trim and a non-empty message pass. The
		    	// untrimmed ID is still what is handed to the signer.
		    	if (secNodeID == null)
				{
		    		logger.error(" secNodeID 参数输入为空！");
		    		throw new SecException("2004");
				}
		    	else if(secNodeID.trim().length() != 6){
		    		logger.error(" secNodeID 参数长度不合法！");
		    		throw new SecException("2008",new Object[]{secNodeID.trim().length()});
		    	}
		    	else if(plainMsg==null){
					logger.error(" plainMsg 参数输入为空！");
					throw new SecException("2004");
				}
		    	else if(plainMsg.length==0){
					logger.error(" plainMsg 参数长度为0！");
					throw new SecException("2004");
				}
			}
		    try{
		    	// A new MessageSignAndVerify is made for each call, and no signer object is kept
		    	// between calls.
		    	MessageSignAndVerify sign=new MessageSignAndVerify();
				// A null signature is turned into an exception inside the try block, so it also
				// reaches the caller wrapped.
				pCipherBuf=sign.Local_GenSign(secNodeID, plainMsg);
				if (pCipherBuf == null ) 
				{
					message = "fuc Local_GenSign() result is null error, secNodeID:" + secNodeID + " plainMsgLen :" + plainMsg.length;
					logger.error(message);
					throw new SecException(message);
				}
				// Base64 output is 4 bytes for every 3 input bytes, rounded up. A 128-byte
				// signature becomes 172 bytes, which passes the multiple-of-4 test below.
				pSignData=Base64.encode(pCipherBuf);
				// The null and length tests check the encoder's output. Both throw inside the try
				// block and are rewrapped by the catch.
				if (pSignData == null || pSignData.length %4!=0)
				{
					if(pSignData==null){
						logger.error("[2029] : Base64 解码失败，输出数据为空");
						throw new SecException("2029",new Object[]{"得到的编码值为空"});
					}
					else if(pSignData.length %4!=0){
						logger.error("[2030] : Base64解码值长度错误，必须是4的整数倍");
						throw new SecException("2030",new Object[]{"编码值长度="+pSignData.length+" 必须为4的整数倍！"});
					}
					
				}										
			}
		    catch (Exception e) 
			{
		    	message = "fuc Local_GenSign() result is null error, secNodeID:" + secNodeID + " plainMsgLen :" + plainMsg.length + " e.getMessage(): "+e.getMessage() + " \n e.printStackTrace()"+SecException.ExceptionStackTrace2String(e);
		    	logger.error(message);
				e.printStackTrace();
		    	SecException tmpe=new  SecException(message);
		    	tmpe.initCause(e);
		    	throw tmpe;
		    }
			logger.debug( " genSign() end");
			return pSignData;
	}

	/**
	 * <p><b>功能说明：:</b><br>
	 * 签名验签 
	 *<b>输入：:</b>
	 *@param destSecNodeID 服务器标识ID（6位）
	 *@param plainMsg 对应签名原文
	 *@param signBuf  对应签名数据（Base64编码）
	 * <b>返回:</b>
	 * </p>
	 */
	public static void signVerify(String destSecNodeID, byte[] plainMsg,byte[] signBuf)throws SecException 		{
		 logger.debug( " signVerify() - start");
		 // The node ID is passed to Local_RSAVerify along with the message and the decoded
		 // signature. The signature is expected in the Base64 form genSign returns.
		 byte[] pSignData=null;
		 //参数简单合法性检查
		 if(destSecNodeID == null || plainMsg == null || signBuf==null || 6 != destSecNodeID.trim().length() ||plainMsg.length==0|| signBuf.length == 0||signBuf.length %4!=0)
		 {
			 // signBuf must be non-empty and a multiple of 4 bytes long. Errors are reported in
			 // the order node ID, message, signature.
			 if(destSecNodeID == null){
				 logger.error(" destSecNodeID 参数输入为空！");
			     throw new SecException("2004");
			 }
			 else if(destSecNodeID.trim().length() != 6){
				logger.error(" destSecNodeID 参数长度不合法！");
				throw new SecException("2008",new Object[]{destSecNodeID.trim().length()});
			 }
			 else if(plainMsg == null){
				 logger.error(" plainMsg 参数输入为空！");
				 throw new SecException("2004");
			 }
			 else if(plainMsg.length==0){
				 logger.error(" plainMsg 参数长度为0！");
				 throw new SecException("2004");
			 }
			 else if(signBuf==null){
				 logger.error(" signBuf 参数输入为空！");
				 throw new SecException("2004");
			 }
			 else if( signBuf.length == 0){
				 logger.error(" signBuf 参数长度为0！");
				 throw new SecException("2004");
			 }
			 else if( signBuf.length %4!=0){
				 logger.error("[2030] : 签名值长度错误，必须是4的整数倍");
				throw new SecException("2030",new Object[]{"编码值长度="+signBuf.length+" 必须为4的整数倍！"});
			 }
		 }
		 try 
		 {
			// The signature is decoded first, so the verify call works on raw signature bytes, not
			// on the Base64 text.
			pSignData=Base64.decode(signBuf);
			if(pSignData==null){
				   logger.error("[2029] : Base64 解码失败，输出数据为空");
				   throw new SecException("2029",new Object[]{"得到的编码值为空"});
			   }
			MessageSignAndVerify verifysign=new MessageSignAndVerify();
			// A false result throws inside the try block, so, like every other failure in this
			// method, it reaches the caller wrapped.
			boolean result=verifysign.Local_RSAVerify(destSecNodeID, plainMsg, pSignData);
			if (!result){
				   logger.error( " Local_RSAVerify() 签名验证失败！" );
				   throw new SecException("Local_RSAVerify() 签名验证失败");
			   }
		}
		 catch (Exception e)
		 {
			logger.error(" fuc signVerify() Error！"+e.getMessage());
			logger.error("fuc signVerify() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			// The message is the trace text, which names the original error; the original is also
			// kept as the cause.
			SecException tmpe=new  SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug( " signVerify() - end");
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * 生成签名，结果为Base64编码<br>
	 *<b>输入：:</b>
	 *@param sEntity 实体标识ID。
	 *@param plainMsg 常规签名信息 
	 * <b>返回:</b> 签名结果
	 *
	 * </p>
	 */
	public static byte[] genSign_PKCS7(String sEntity, byte[] plainMsg) throws SecException 		{
		// Performs the same steps as genSign, MessageSignAndVerify.Local_GenSign followed by
		// Base64 encoding. The two methods therefore return the same kind of output for the same
		// input.
		logger.debug( " genSign_PKCS7() - start");
		byte[] pCipherBuf=null;
		byte[] pSignData=null;
		String message="";
		//参数简单合法性校验
		try 
		{
			// The argument checks sit inside the try block here, so even 2004 and 2008 reach the
			// caller wrapped. In genSign they are thrown directly.
			if (sEntity == null || plainMsg==null || sEntity.trim().length() != 6 ||plainMsg.length == 0)
			{
				if (sEntity == null)
				{
					logger.error(" sEntity 参数输入为空！");
		            throw new SecException("2004");
				}
				else if(sEntity.trim().length() != 6){
					logger.error(" sEntity 参数长度不合法！");
			        throw new SecException("2008",new Object[]{sEntity.trim().length()});
				}
				else if(plainMsg==null){
					logger.error(" plainMsg 参数输入为空！");
			        throw new SecException("2004");
				}
				else if(plainMsg.length==0){
					logger.error(" plainMsg 参数长度为0！");
			        throw new SecException("2004");
				}
			}

			MessageSignAndVerify sign=new MessageSignAndVerify();
			pCipherBuf=sign.Local_GenSign(sEntity, plainMsg);
			if (pCipherBuf == null) 
				{
					message = "fuc genSign_PKCS7 call Local_GenSign() result is null error, sEntity:" + sEntity + " plainMsgLen :" + plainMsg.length;
					logger.error(message);
					throw new SecException(message);
				}
			pSignData=Base64.encode(pCipherBuf);
			if (pSignData == null || pSignData.length %4!=0) 
				{
					if(pSignData==null){
						   logger.error("[2029] : Base64 解码失败，输出数据为空");
						   throw new SecException("2029",new Object[]{"得到的编码值为空"});
					}
					else if(pSignData.length %4!=0){
						logger.error("[2030] : Base64解码值长度错误，必须是4的整数倍");
						throw new SecException("2030",new Object[]{"编码值长度="+pSignData.length+" 必须为4的整数倍！"});
					}
					
				}										
		}
		catch (Exception e) 
		{
			// plainMsg can still be null when this catch runs, because validation happens inside
			// the try, so its length is printed as 0 in that case.
			message = "fuc genSign_PKCS7() call Local_GenSign result() is null error, sEntity:" + sEntity + " plainMsgLen :" + (plainMsg == null ? 0 : plainMsg.length) + " e.getMessage(): "+e.getMessage() + " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.printStackTrace();
			SecException tmpe=new  SecException(message);
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug( " genSign_PKCS7() - end");
		return pSignData;
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * 验证Base64编码的签名
	 *<b>输入：:</b>
	 *@param secNodeID 验签实体标识
	 *@param plainMsg 对应签名原文
	 *@param p7SignBuf  对应签名数据
	 * <b>返回:</b>
	 * </p>
	 */
	
	public static void signVerify_PKCS7(String secNodeID, byte[] plainMsg,byte[] p7SignBuf)throws SecException 		{
		logger.debug( " signVerify_PKCS7() - start");
		// Performs the same checks and calls as signVerify: Base64 decode, then
		// MessageSignAndVerify.Local_RSAVerify on the raw signature bytes.
		byte[] pSignData=null;
		//参数简单合法性检查
		if(secNodeID == null || plainMsg == null || p7SignBuf==null || 6 != secNodeID.trim().length() ||plainMsg.length==0|| p7SignBuf.length == 0||p7SignBuf.length %4!=0)
		{
			if(secNodeID == null){
				logger.error(" secNodeID 参数输入为空！");
				throw new SecException("2004");
			}
			else if(secNodeID.trim().length() != 6){
				logger.error(" secNodeID 参数长度不合法！");
				throw new SecException("2008",new Object[]{secNodeID.trim().length()});
			}
			else if(plainMsg == null){
				logger.error(" plainMsg 参数输入为空！");
				throw new SecException("2004");
			}
			else if(plainMsg.length==0){
				logger.error(" plainMsg 参数长度为0！");
				throw new SecException("2004");
			}
			else if(p7SignBuf==null){
				logger.error(" p7SignBuf 参数输入为空！");
				throw new SecException("2004");
			}
			else if( p7SignBuf.length == 0){
				logger.error(" p7SignBuf 参数长度为0！");
				throw new SecException("2004");
			}
			else if( p7SignBuf.length %4!=0){
				logger.error("[2030] : p7签名值长度错误，必须是4的整数倍");
				throw new SecException("2030",new Object[]{"编码值长度="+p7SignBuf.length+" 必须为4的整数倍！"});
			}
		}
		try 
		{
			// A null decode result throws 2029 inside the try block. The wrapper the caller
			// receives has the stack trace text as its message.
			pSignData=Base64.decode(p7SignBuf);
			if(pSignData==null){
				logger.error("fuc signVerify_PKCS7() call  Base64.decode(),[2029] : Base64 解码失败，输出数据为空");
				throw new SecException("2029",new Object[]{"signVerify_PKCS7 call  Base64.decode(),[2029] : Base64 解码失败，输出数据为空"});
			}
			MessageSignAndVerify verifysign=new MessageSignAndVerify();
			// The node ID given here is the one passed to Local_RSAVerify. A false result becomes
			// a thrown SecException, which the catch block wraps again.
			boolean result=verifysign.Local_RSAVerify(secNodeID, plainMsg, pSignData);
			if (!result) 
			{
				logger.error( "fuc signVerify_PKCS7() call Local_RSAVerify() 失败,返回值为false！" );
				throw new SecException( "fuc signVerify_PKCS7() call Local_RSAVerify() 签名验证失败" );
			}
		}
		catch (Exception e) 
		{
			logger.error(" signVerify_PKCS7 () 出现错误！"+e.getMessage() );
			logger.error( "signVerify_PKCS7() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e)  );
			e.printStackTrace();
			SecException tmpe=new  SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug( " signVerify_PKCS7() - end");
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * <b>输入：:</b>
	 *@param alg 摘要算法
	 *@param inData 要做摘要操作的数据
	 * <b>返回:</b>摘要值
	 * </p>
	 */
	public static byte[] digest(int alg,byte[] inData) throws SecException {
		logger.debug( " digest() - start");
		// MessageDigest here is the project's own class from the digest subpackage named in the
		// imports, not java.security.MessageDigest. fileMACVerify writes the java.security name in
		// full because the short name in this file refers to that import.
		byte[] digestValue=null;
		//参数简单合法性检查 
		if(alg<=0 || inData==null || inData.length==0 )
		{
			// Zero and negative algorithm numbers give 2011 before the data is looked at.
			// fileDigest, by contrast, accepts 0.
			if(alg<=0){
				logger.error(" alg 参数错误！");
				throw new SecException("2011");
			}
			else if(inData==null){
				logger.error(" inData 输入为空！");
				throw new SecException("2004");
			}
			else if(inData.length==0){
				logger.error(" inData 参数长度为0！");
				throw new SecException("2004");
			}
		}
		
		try {
			// The algorithm number is passed through unchanged. fileDigest converts its number
			// with AlgChoice.ChangeAlgHSMP2CSP before use, while this method does not.
			digestValue=MessageDigest.digest(alg, inData);
			// A null digest returns null rather than throwing. dacVerify, which calls this method,
			// turns that null into an exception.
			if(digestValue==null){
				logger.error( " digest() 调用失败，返回数据为空！ alg: "+alg+" inDataLen: "+inData.length);
				return null;
			}
		 } catch (Exception e){
			logger.error("digest() error!"+e.getMessage());
			logger.error("digest() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e) );
			e.printStackTrace();
			// Unlike the message methods above, this wrapper's message is only the stack trace
			// text; the algorithm and length appear only in the log line for the null case.
			SecException tmpe=new  SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
	   
	   logger.debug(" digest(String,byte[]) - end");
	   return digestValue;
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * B64转码
	 *<b>输入：:</b>
	 *@param binData 要做B64转码的原文
	 * <b>返回:</b> B64转码后的结果
	 * </p>
	 */
	public static byte[] base64_encode(byte[] binData) throws SecException {
		// Only non-empty input is accepted: an empty array gives 2004 rather than an empty encoded
		// result.
		byte[] base64value=null;
		logger.debug("base64_encode() - start");
		//参数简单合法性检查
		if(binData==null || binData.length==0)
		{
			if(binData==null){
				 logger.error( " binData 输入为空！");
				 throw new SecException("2004");
			 }
			 else if(binData.length==0){
				 logger.error( " binData 参数长度为0！");
				 throw new SecException("2004");
			 }
		}
	   
		try{
			// Encoded length is 4 bytes for every 3 input bytes, rounded up: 1 byte gives 4, 3
			// bytes give 4 and 4 bytes give 8. The tests below throw 2029 for a null result and
			// 2030 for a length not divisible by 4, and both are wrapped by the catch.
			base64value=Base64.encode(binData);
			if(base64value==null || base64value.length%4!=0)
			{
				if(base64value==null){
					   logger.error("[2029] : Base64 解码失败，输出数据为空");
					   throw new SecException("2029",new Object[]{"得到的编码值为空"});
				}
				else if(base64value.length%4!=0){
					logger.error("[2030] : Base64解码值长度错误，必须是4的整数倍");
					throw new SecException("2030",new Object[]{"编码值长度="+base64value.length+" 必须为4的整数倍！"});
				}				
			}
		} catch (Exception e) {
			logger.error( " base64_encode() - error" + e.getMessage());                                    
			logger.error("base64_encode() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe=new  SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
	   logger.debug( " base64_encode() - end");
	   return base64value;
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * B64解码
	 *<b>输入：:</b>
	 *@param base64Data 要做B64解码的原文
	 * <b>返回:</b>B64解码后的结果
	 * </p>
	 */
	public static byte[] base64_decode(byte[] base64Data) throws SecException {
		// Null and empty input are rejected with 2004 before any decoding takes place.
		byte[] outvalue=null;
		String message="";
		logger.debug("base64_decode() - start");
		//参数简单合法性检查
		if(base64Data==null || base64Data.length==0)
		{
			if(base64Data==null){
				logger.error( " base64Data 输入为空！");
				throw new SecException("2004");
			}
			else if(base64Data.length==0){
				logger.error( " base64Data 参数长度为0！");
				throw new SecException("2004");
			}
			else if(base64Data.length %4!=0){
				logger.error("[2030] : Base64解码值长度错误，必须是4的整数倍");
				throw new SecException("2030",new Object[]{"编码值长度="+base64Data.length+" 必须为4的整数倍！"});
			}			
		}
	   
		try
		{
			// The decoder receives the bytes as given. A null result gives 2029 inside the try
			// block, and any decoder exception is wrapped with its stack trace as the message.
			outvalue=Base64.decode(base64Data);
			if(outvalue==null)
				{
					logger.error("[2029] : Base64 解码失败，输出数据为空"+"base64DataLen"+base64Data.length);
					throw new SecException("2029",new Object[]{"得到的编码值为空"});
				}
		} catch (Exception e) 		{
			 logger.error( "base64_decode() - error" + e.getMessage() );
			 logger.error("base64_decode() --->ExceptionStackTrace \n" +SecException.ExceptionStackTrace2String(e));
			 e.printStackTrace();
			 SecException tmpe=new  SecException(SecException.ExceptionStackTrace2String(e));
				tmpe.initCause(e);
				throw tmpe;
		}
		logger.debug( "base64_decode(byte[]) - end");
		return  outvalue;
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * 产生随机数
	 *<b>输入：:</b>
	 *@param length 随机数长度
	 * <b>返回:</b>生成的随机数
	 * </p>
	 */
	public static byte[] genRandom(int length) throws SecException 		{
		// Returns the bytes from MessageRandom.genRandom, and a null from that helper comes back
		// as null.
		byte[] outvalue=null;
		logger.debug( " genRandom() - start");
		try{
			// Only zero is rejected, with 2008 carrying the length; any other value, negative
			// included, goes to MessageRandom.genRandom. The 2008 is thrown inside the try block,
			// so it reaches the caller wrapped.
			if(length==0){
				logger.error("---------> 输入的随机数长度不合法！");
				throw new SecException("2008",new Object[]{length});
			}	
			outvalue=MessageRandom.genRandom(length);
			if(outvalue==null)
			{
				logger.error("---------> genRandom() 获取随机数失败！length:"+length);
				return null;
			}
		}
		catch(Exception e)
		{
			logger.error( "---------> genRandom() - error" + e.getMessage() );
			logger.error("genRandom() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe=new  SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug( "genRandom() - end");
		return  outvalue;
	}
	
	
	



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
		// Bounds are byte values: min must be at least 0, max at most 255 and length at least 1.
		byte[] outvalue = null;
		logger.debug("genRandom_Range() - start");
		try {
			// The combined test admits min equal to max, so (5, 5, 3) reaches the helper. The
			// inner chain reports the length first, then a max above 255, then a min below 0, then
			// an inverted range such as (9, 3, 4).
			if (length <= 0 || min > max || max > 255 || min < 0) {
				if (length <= 0) {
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
			// The range work is done by GlobalFuc.GII_GenRandom_Range1. genPin calls the same
			// helper with -1 and 10, values that this method's own test would refuse.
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
					SecException.ExceptionStackTrace2String(e));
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
		// Both version bytes are 0 here. decFile_RT passes the same two zeros to the matching
		// decrypt call.
		byte pSdVersion = 0;// 对称密钥版本号
		byte pKeyVersion = 0;// 对称密钥版本号
		logger.debug("encFile_RT() - start");
		// File paths are checked for null only. An empty path passes this test and is left to the
		// file helpers.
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
			// The output file must not exist yet, so an existing cipher file is refused rather
			// than written over. The 2004 is thrown inside the try block and reaches the caller
			// wrapped.
			if (GlobalFuc.fileExit(cipherFile)) {
				logger.error("encFile_RT 密文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}
			// FileEncDec.FileSymEncMac both encrypts and produces the MAC. It takes the node pair,
			// the two version bytes and then the plain and cipher paths, in that order.
			FileEncDec.FileSymEncMac(secNodeID, destSecNodeID, pSdVersion,
					pKeyVersion, plainFile, cipherFile);
		} catch (Exception e) {
			logger.error(" encFile_RT () - error" + e.getMessage());
			logger.error("encFile_RT() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					SecException.ExceptionStackTrace2String(e));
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
		// This method's parameters list cipherFile before plainFile, the reverse of encFile_RT.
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
			// Here it is the plaintext target that must not exist. The ciphertext source is not
			// checked for existence in this method.
			if (GlobalFuc.fileExit(plainFile)) {
				logger.error("decFile_RT 明文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}
			// FileSymDecMac receives plainFile before cipherFile, the same order FileSymEncMac
			// receives in encFile_RT and the reverse of this method's own parameters. Anyone
			// reordering these arguments must follow the helper's order.
			FileEncDec.FileSymDecMac(secNodeID, destSecNodeID, pSdVersion,
					pKeyVersion, plainFile, cipherFile);
		} catch (Exception e) {
			logger.error("decFile_RT() - error" + e.getMessage());
			logger.error("decFile_RT() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					SecException.ExceptionStackTrace2String(e));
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
		logger.debug(" encFile() - start");
		// Returns the key version bytes produced by FileSymEncOnly. The caller must keep them and
		// pass them to decFile as keyVersion.
		byte[] KeyVersion = null;// 返回密钥版本号
		String message = "";
		// proID must be non-null: its trim() is called in this test before any null check on it.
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
			// An existing cipher file is refused with 2004, which the catch block wraps.
			if (GlobalFuc.fileExit(cipherFile)) {
				logger.error("encFile 密文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}
			// Byte 5 and proID are passed along with the paths. decFile passes byte 5 and proID to
			// FileSymDecOnly in the same way.
			KeyVersion = FileSymEncDecUser.FileSymEncOnly(secNodeID, plainFile,
					cipherFile, 5,
					proID);
			// A null version comes back as null after a log entry, not as an exception.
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
					SecException.ExceptionStackTrace2String(e));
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
		// keyVersion must be non-empty, because it is converted and passed to the decrypt helper
		// below. proID must be non-null, since its length() is read in this test before any null
		// check.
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
			// The plaintext target must not exist. An existing one is refused with 2004, which the
			// catch block wraps.
			if (GlobalFuc.fileExit(plainFile)) {
				logger.error("decFile 明文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}
			// The version array is made into a String with the platform charset and then into one
			// byte by GlobalFuc.StringToByte. The other methods that take a keyVersion or
			// sdVersion array convert it the same way.
			byte pSdVersion = GlobalFuc.StringToByte(new String(keyVersion));
			boolean isNot = FileSymEncDecUser.FileSymDecOnly(
					secNodeID, plainFile, cipherFile, pSdVersion,
					(byte) 5, proID);
			// A false result throws inside the try block, so the caller gets a wrapper whose cause
			// is that exception.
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
					SecException.ExceptionStackTrace2String(e));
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
		// Version 0x80 is passed to the encryption helper. decMsg passes the fixed version 0x01 to
		// the decryption helper.
		byte p2SdVersion = (byte) 0x80; // 2Sd版本号
		RetValue OutRet = new RetValue();
		logger.debug("encMsg( ) - start");
		// The node ID is trimmed for its length test. proID is measured untrimmed and must be
		// non-null, because it is read here before any null test.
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
			// The destination entity is the fixed string "000002", passed with byte 5, mode
			// argument 2 and proID. decMsg uses the same fixed entity, byte, mode argument and
			// proID.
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
			// The ciphertext is Base64 text and must be a multiple of 4 bytes long, otherwise 2030
			// is thrown inside the try block and wrapped.
			if (cipherMsg.length % 4 != 0) {
				logger.error("[2030] : 密文长度错误，必须是4的整数倍");
				throw new SecException("2030", new Object[] { "密文值长度="
						+ cipherMsg.length + " 必须为4的整数倍！" });
			}
			// The ciphertext is decoded only so that its first byte can be read; the returned
			// value keeps the Base64 text.
			byte[] cipherBuf = Base64.decode(cipherMsg);
			if (cipherBuf == null) {
				logger.error("[2029] : Base64 解码失败，输出数据为空");
				throw new SecException("2029",
						new Object[] { "得到的编码值为空" });
			}
			byte[] cc = new byte[1];
			cc[0] = cipherBuf[0];
			// The first decoded byte becomes the version text through GlobalFuc.byteToString. For
			// example, a decoded first byte of 3 gives the bytes of byteToString(3). An empty
			// decoded array makes cipherBuf[0] throw ArrayIndexOutOfBoundsException, which is
			// wrapped.
			OutRet.version = GlobalFuc.byteToString(cipherBuf[0]).getBytes();

			// RetValue carries the Base64 ciphertext in retValue and the version text in version,
			// the two values decMsg takes back as cipherMsg and keyVersion.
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
					SecException.ExceptionStackTrace2String(e));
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
		byte[] plainMsg = null;
		byte p2SdVersion = (byte) 0x01; // 2Sd版本号
		logger.debug(" decMsg() - start");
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
			// Uses the same fixed entity "000002", byte 5, mode argument 2 and proID as encMsg,
			// with version 0x01. The plaintext is returned unchanged, and a null reply comes back
			// as null.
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
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("decMsg() - end ");
		return plainMsg;
	}



	/**
	 * Hashes the message with GlobalVar.HASH_SHA1 and computes a MAC over the hash, with the local
	 * node as both source and destination. dacVerify performs the matching check.
	 */
	public static RetValue genDac(String secNodeID, String proID,
			byte[] plainMsg) throws SecException {
		byte[] dac = null;
		byte[] plainHash = null;
		byte sdVersion = (byte) 0x80;
		RetValue OutRet = new RetValue();
		String message = "";
		logger.debug("genDac() - start");

		// Each check is a separate if rather than an else-if, but since every branch throws, the
		// first failure in order is the one reported. proID must be non-null, because its length()
		// is read in this test.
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
			// The digest comes from GlobalFuc.GII_Digest, while dacVerify hashes with this class's
			// digest(). Both must yield the same bytes for GlobalVar.HASH_SHA1, or verification
			// fails.
			plainHash = GlobalFuc.GII_Digest(GlobalVar.HASH_SHA1, plainMsg);
			if (plainHash == null) {
				message = "GII_Digest result is null,alg is :HASH_SHA1,plainMsgLen: "
						+ plainMsg.length;
				logger.error(message);
				return null;
			}
			// secNodeID is passed as both entities, with version 0x80, byte 5, mode argument 3 and
			// proID. dacVerify passes the same node twice with byte 5, 3 and proID.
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

			// The version returned is the fixed byte 4 in text form; it is not read from the key
			// or from the MAC.
			byte tmpByteValue = 0x04;
			OutRet.version = GlobalFuc.byteToString(tmpByteValue).getBytes();
			OutRet.retValue = dac;
		} catch (Exception e) {
			logger.error(" genDac() - error" + e.getMessage());
			logger.error("genDac() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" genDac() - end ");
		return OutRet;
	}

	/**
	 * Checks a DAC made by genDac: the message is hashed again, and the MAC over that hash is
	 * verified.
	 */
	public static void dacVerify(String secNodeID, String proID,
			byte[] plainMsg, byte[] dac, byte[] keyVersion) throws SecException {
		byte[] plainHash = null;
		String message = "";

		logger.debug("dacVerify () - start");
		// All five arguments are required. Checks run in the order node ID, message, DAC, key
		// version, proID, and each failure throws at once.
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
			// Uses this class's digest(), which returns null rather than throwing when its helper
			// gives null. That null is made an exception here, and digest's own exceptions arrive
			// already wrapped and are wrapped again.
			plainHash = digest(GlobalVar.HASH_SHA1, plainMsg);
			if (plainHash == null) {
				message = "GII_Digest result is null,alg is :HASH_SHA1,plainMsgLen: "
						+ plainMsg.length;
				logger.error(message);
				throw new SecException(message);
			}
			// A false result gives code 2019. It is thrown inside the try block and wrapped, so
			// the caller sees 2019 as the cause.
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
				throw new SecException("2019");
			}
		} catch (Exception e) {
			logger.error(" dacVerify() - error" + e.getMessage());
			logger.error("dacVerify() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("dacVerify() - end ");
	}

	/**
	 * Signs a file through FileSignAndVerify.fileSign and returns the signature bytes as that
	 * helper gives them; no Base64 step is added here.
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
			// A null signature throws inside the try block and reaches the caller wrapped.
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
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileSign() - end");
		return signData;
	}

	/**
	 * Verification is done entirely by FileSignAndVerify.fileVerify. Success is silent, and a
	 * failure arrives as a wrapped SecException.
	 */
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
			// Any exception from the helper, including its own verification failure, is replaced
			// by a SecException whose message is the stack trace text.
			FileSignAndVerify.fileVerify(destSecNodeID, plainFile, signBuf);
		} catch (Exception e) {
			logger.error(" fileVerify() - error" + e.getMessage());
			logger.error("fileVerify() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" fileVerify() - end ");
	}

	/**
	 * Calls the same FileSignAndVerify.fileSign as fileSign, so for the same file and node both
	 * methods return the same kind of signature.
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
			// A null result throws inside the try block. The wrapper's message is the stack trace
			// text, so the node and path appear only in the log.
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
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileSign_PKCS7() - end");
		return signData;
	}

	/**
	 * Calls the same FileSignAndVerify.fileVerify as fileVerify; only the log text differs between
	 * the two methods.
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
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileVerify_PKCS7() - end");
	}

	/**
	 * Returns a MAC over a file for a node pair. fileMACVerify recomputes it with the same helper
	 * and compares the result with the one supplied.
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
			// Integer.MAX_VALUE fills the slot where fileMACVerify passes its version byte.
			// Version 0 fills the two byte slots that fileMACVerify fills from the MAC's first two
			// bytes.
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
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileMAC() - end ");
		return macValue;
	}

	/**
	 * Recomputes the file MAC and compares it with the one supplied. A match returns silently; a
	 * mismatch gives 2021.
	 */
	public static void fileMACVerify(String secNodeID, String destSecNodeID,
			String inFile, byte[] mac) throws SecException {
		byte[] macValue = null;
		byte sdVersion = (byte) 0x00;
		logger.debug("fileMAC() - start ");
		try {
			// Validation sits inside the try block here, so 2004 and 2008 are also wrapped by the
			// catch.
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
			// The first two bytes of the supplied MAC go back to SymMac, so the MAC must be at
			// least 2 bytes long. A one-byte MAC makes mac[1] throw
			// ArrayIndexOutOfBoundsException, which the catch block wraps.
			macValue = FileMacAndVerify.SymMac(secNodeID, destSecNodeID,
					sdVersion, mac[0], mac[1], inFile);
			// A null recomputed MAC throws before the comparison is made.
			if (macValue == null) {
				logger.error(" 调用 SymMac()  输出结果为空错误！");
				throw new SecException("文件mac值为空错误");
			}
			// Compared in constant time. If the lengths differ the result is false, so a truncated
			// or padded mac is reported as 2021.
			if (!(java.security.MessageDigest.isEqual(macValue, mac))) {
				logger.error(" [2021]: MAC值不匹配！");
				throw new SecException("2021");
			}
		} catch (Exception e) {
			logger.error(" fileMACVerify() error！" + e.getMessage());
			logger.error("fileMACVerify() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileMAC(String ,String, String , byte[] ) - end ");
	}

	/**
	 * alg must not be negative. Zero is allowed here, unlike digest, which refuses it with 2011.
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
			// The caller's algorithm number is translated by AlgChoice.ChangeAlgHSMP2CSP before
			// use, and the file is then hashed by FileSignAndVerify.digestFileByAlgNoHead.
			int Alg = AlgChoice.ChangeAlgHSMP2CSP(alg);
			digestData = FileSignAndVerify.digestFileByAlgNoHead(Alg, inFile);
			// A null digest throws inside the try block, so every failure in this method reaches
			// the caller wrapped.
			if (digestData == null) {
				logger.error(" 调用 digestFileByAlg()  输出结果为空！");
				throw new SecException("文件摘要值为空错误");
			}
		} catch (Exception e) {
			logger.error(" fileDigest() - error" + e.getMessage());
			e.printStackTrace();
			SecException tmpe = new SecException(
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" fileDigest(int ,String) - end");
		return digestData;
	}



   /**
     * 文件信封生成
     *
     * @param destSecNodeID
     *            关联节点号(6位)
     * @param inFile
     *            明文文件名
     * @param envFile
     *            密文文件名称
     */
    public static void fileEnvelop(String destSecNodeID, String inFile, String envFile) throws SecException {
        // Builds an envelope file for the peer node from inFile. fileUnEnvelop is the reverse
        // call: it takes the envelope file and an output path.
        logger.debug("fileEnvelop() - start"); //$NON-NLS-1$
        // The node ID length is tested untrimmed here, unlike most methods in this class. Empty
        // paths are refused along with null ones.
        if (destSecNodeID == null || inFile == null || envFile == null || destSecNodeID.length() != 6
                || inFile.length() == 0 || envFile.length() == 0) {
            if (destSecNodeID == null) {
                     /**
                      * 错误明细： 对端节点号为空
                      */
                logger.error(" 对端节点号为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (destSecNodeID.length() != 6) {
                    /**
                     * 错误明细： {0}对端节点号长度不合法
                     *
                     */
                logger.error(" 对端节点号长度不合法"); //$NON-NLS-1$
                // The length reported is the one the outer test saw: 7 for " 12345 ".
                throw new SecException("2008", new Object[] { Integer.valueOf(destSecNodeID.length()) });
            } else if (inFile == null || inFile.length() == 0) {
                    /**
                     * 错误明细：明文文件信息为空
                     */
                logger.error(" 明文文件信息为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (envFile == null || envFile.length() == 0) {
                    /**
                     * 错误明细：密文文件信息为空
                     */
                logger.error(" 密文文件信息为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }

        }
        try {
                        // An existing envelope file is refused, and this message is plain text
                        // rather than a numeric code.
                        if (GlobalFuc.fileExit(envFile)) {
                logger.error("fileEnvelop 密文文件存在同名文件，操作失败"); //$NON-NLS-1$
                throw new SecException("fileEnvelop 密文文件存在同名文件，操作失败"); //$NON-NLS-1$
            } else {
                // FileEnvelopAndDevelop.fileEnvelop does all the work; this method performs only
                // the same-name check before calling it.
                FileEnvelopAndDevelop.fileEnvelop(destSecNodeID, inFile, envFile);
            }
        } catch (Exception e) {
            logger.error(" fileEnvelop(String ,String,String) - error" + e.getMessage()); //$NON-NLS-1$
            logger.error("fileEnvelop() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            // Any exception from this block, including the same-name check just above, is replaced
            // here by a new SecException with the original as its cause and its stack trace as
            // the message.
            SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug("fileEnvelop(String ,String,String) - end "); //$NON-NLS-1$
    }

    /**
     * 文件信封解析
     *
     * @param secNodeID
     *            关联节点号(6位)
     * @param envFile
     *            密文文件名
     * @param outFile
     *            明文文件名
     */
    public static void fileUnEnvelop(String secNodeID, String envFile, String outFile) throws SecException {
        // Reads an envelope file for the local node and writes the recovered content to outFile,
        // which must not already exist.
        logger.debug("fileUnEnvelop(String ,String,String) - start"); //$NON-NLS-1$
        if (secNodeID == null || envFile == null || outFile == null || secNodeID.length() != 6 || envFile.length() == 0
                || outFile.length() == 0) {
            if (secNodeID == null) {
                    /**
                     * 错误明细： 对端节点号为空
                     */
                logger.error(" 对端节点号为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (secNodeID.trim().length() != 6) {
                    /**
                     * 错误明细： {0}对端节点号长度不合法
                     */
                logger.error(" 对端节点号长度不合法"); //$NON-NLS-1$
                throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) }); //$NON-NLS-1$
            } else if (envFile == null) {
                    /**
                     * 错误明细：密文文件信息为空
                     */
                logger.error(" 密文文件信息为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (outFile == null) {
                    /**
                     * 错误明细：明文文件信息为空
                     */
                logger.error(" 明文文件信息为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }
        }
        try {
                        // Existing output is refused with 2004. The check runs before the helper
                        // opens any file.
                        if (GlobalFuc.fileExit(outFile)) {
                logger.error("fileUnEnvelop 明文文件存在同名文件，操作失败"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else {
                FileEnvelopAndDevelop.fileUnEnvelop(secNodeID, envFile, outFile);
            }
        } catch (Exception e) {
            logger.error(" fileUnEnvelop(String ,String,String) - error" + e.getMessage()); //$NON-NLS-1$
            logger.error("fileUnEnvelop() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }

        logger.debug(" fileUnEnvelop(String ,String,String) - end "); //$NON-NLS-1$

    }

    /**
     * 获取安全上下文
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param TraceID
     *            跟踪 ID
     * @param oldContext
     *            上一次生成的安全上下文
     * @return String 安全上下文
     */
    public static String genSecContext_User(String secNodeID, String userID, String TraceID, String oldContext)
            throws SecException {
        // Only nulls are rejected; empty strings pass to GlobalVar.context, as in genSecContext.
        if (secNodeID == null) {
            logger.error(" secNodeID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (userID == null) {
            logger.error(" userID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (TraceID == null) {
            logger.error(" TraceID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (oldContext == null) {
            logger.error(" oldContext 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        }
        try {
            // The _User form passes userID where genSecContext passes the destination node. The
            // returned string is whatever GlobalVar.context produces.
            return GlobalVar.context.genSecContext_User(secNodeID, userID, TraceID, oldContext);
        } catch (Exception e) {
            logger.error(" genSecContext_User error！" + e.getMessage()); //$NON-NLS-1$
            logger.error("genSecContext_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
    }

    /**
     * 安全上下文验证
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param TraceID
     *            跟踪 ID
     * @param context
     *            安全上下文
     */
    public static void checkSecContext_User(String secNodeID, String userID, String TraceID, String context)
            throws SecException {
        // Only nulls are rejected. A context refused by GlobalVar.context surfaces as a wrapped
        // SecException.
        if (secNodeID == null) {
            logger.error(" secNodeID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (userID == null) {
            logger.error(" userID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (TraceID == null) {
            logger.error(" TraceID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (context == null) {
            logger.error(" oldContext 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        }
        try {
            GlobalVar.context.checkSecContext_User(secNodeID, userID, TraceID, context);
        } catch (Exception e) {
            logger.error(" checkSecContext_User error" + e.getMessage()); //$NON-NLS-1$
            logger.error("checkSecContext_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
    }
 /**
     * PIN 对称加密
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param sdVersion
     *            种子版本号
     * @param plainData
     *            明文数据
     * @return byte[] 密文数据
     */

    public static byte[] pinEncrypt_User(String secNodeID, String userID, byte[] sdVersion, byte[] plainData)
            throws SecException {
        // Salts a PIN with the user ID and encrypts it for the node and user pair. pinDecrypt_User
        // reverses these steps.
        byte[] pCipherData = null;
        logger.debug(" pinEncrypt_Salt_User() - start "); //$NON-NLS-1$

        // userID may be at most 32 characters, measured untrimmed. sdVersion must be non-empty,
        // because it is converted to a byte below.
        if ((secNodeID == null) || (userID == null) || (sdVersion == null) || (plainData == null)
                || (secNodeID.trim().length() != 6) || (userID.length() > 32) || (sdVersion.length == 0)
                || (plainData.length == 0)) {
            if (secNodeID == null) {
                logger.error(" 对端节点号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (secNodeID.trim().length() != 6) {
                logger.error(" 对端节点号长度不合法！"); //$NON-NLS-1$
                throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });//$NON-NLS-1$
            } else if (userID == null) {
                logger.error(" 用户ID为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (userID.length() == 0 || userID.length() > 32) {
                logger.error(" func pinEncrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                SecException ex = new SecException("[2008] : func pinEncrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                throw ex;
            } else if (sdVersion == null) {
                logger.error(" 种子版本号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (sdVersion.length == 0) {
                logger.error(" 种子版本号长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (plainData == null) {
                logger.error(" 明文数据信息为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (plainData.length == 0) {
                logger.error(" 明文数据长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }

        }
        try {
            // The user ID's bytes in the platform's default charset serve as the salt. The same
            // user ID must therefore be given to pinDecrypt_User, and the charset must match on
            // both sides.
            byte[] saltPlain = GlobalFuc.GenSaltValue(plainData, userID.getBytes());
            // The seed version arrives as a byte array read as text and is turned into one byte by
            // GlobalFuc.StringToByte.
            byte pSdVersion = GlobalFuc.StringToByte(new String(sdVersion));

            // userID is passed as the destination entity, with byte 3 and mode argument 1.
            // pinDecrypt_User passes byte 3 and 1 as well, but with version 0.
            pCipherData = MessageSymEncDecUser.Local_Base64_SymEncrypt(
                    secNodeID, userID, pSdVersion, (byte) 3, 1, saltPlain, null);
            // Unlike pinEncrypt, a null ciphertext throws here rather than being returned as null.
            if (pCipherData == null) {
                logger.error(" pinEncrypt_Salt_User() 调用失败！输出为空！"); //$NON-NLS-1$
                throw new SecException("密文数据为空错误"); //$NON-NLS-1$
            }
        } catch (Exception e) {
            logger.error(" pinEncrypt_Salt_User() 出现错误！" + e.getMessage()); //$NON-NLS-1$
            logger.error("pinEncrypt_Salt_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug(" pinEncrypt_Salt_User(String ,String, byte[],byte[]) - end "); //$NON-NLS-1$
        return pCipherData;
    }

    /**
     * PIN 数据对称解密
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param cipherData
     *            密文数据
     * @return byte[] 明文数据
     */
    public static byte[] pinDecrypt_User(String secNodeID, String userID, byte[] cipherData) throws SecException {
        logger.debug("pinDecrypt_Salt_User(String, String, byte[]) - start"); //$NON-NLS-1$
        // Decrypts with version 0, byte 3 and mode argument 1, then mixes the user ID back in,
        // just as pinEncrypt_User did before encryption.
        byte p2SdVersion = 0;
        byte[] pPlainData = null;
        if (secNodeID == null || userID == null || cipherData == null || (secNodeID.trim().length() != 6)
                || userID.length() > 32 || (cipherData.length == 0)) {
            if (secNodeID == null) {
                logger.error(" 对端节点号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (secNodeID.trim().length() != 6) {
                logger.error(" 对端节点号长度不合法！"); //$NON-NLS-1$
                throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });

            } else if (userID == null) {
                logger.error(" 用户ID为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$

            } else if (userID.length() == 0 || userID.length() > 32) {
                logger.error(" func pinDecrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                SecException ex = new SecException("[2008] : func pinDecrypt_User() check userID=0 or userID>32 err");
                throw ex;
            } else if (cipherData == null) {
                logger.error(" 密文数据信息为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }

            else if (cipherData.length == 0) {
                logger.error(" 密文数据长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }
        }
        try {
            logger.debug("pinDecrypt_Salt_User 调用开始！"); //$NON-NLS-1$
            // userID is the destination entity here too, matching the argument order of
            // pinEncrypt_User.
            pPlainData = MessageSymEncDecUser.Local_Base64_SymDecrypt(
                    secNodeID, userID, p2SdVersion, (byte) 3, 1, cipherData, null);
            // A null plaintext throws, so this method never returns null to its callers.
            if (pPlainData == null) {
                logger.error(" pinDecrypt_Salt_User() 调用失败， 输出数据为空！"); //$NON-NLS-1$
                throw new SecException("对称解密后明文数据为空错误"); //$NON-NLS-1$
            }

            byte[] saltPlain = GlobalFuc.GenSaltValue(pPlainData, userID.getBytes());
            // The salted result overwrites the decrypted array from index 0. If it is longer,
            // System.arraycopy throws IndexOutOfBoundsException, which the catch block wraps.
            System.arraycopy(saltPlain, 0, pPlainData, 0, saltPlain.length);
            logger.debug("pinDecrypt_Salt_User 调用结束!"); //$NON-NLS-1$
        } catch (Exception e) {
            logger.error("pinDecrypt_Salt_User(String, String, byte[])" + e.getMessage()); //$NON-NLS-1$
            logger.error("pinDecrypt_Salt_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug("pinDecrypt_Salt_User(String, String, byte[]) - end "); //$NON-NLS-1$
        return pPlainData;
    }
    


    /**
     * 报文对称加密
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param sdVersion
     *            种子版本号
     * @param plainData
     *            明文数据
     * @return byte[] 密文数据
     */
    public static byte[] pkgEncrypt_User(String secNodeID, String userID, byte[] sdVersion, byte[] plainData)
            throws SecException {
        // Package form of pinEncrypt_User: it salts with the user ID and converts the version the
        // same way, but passes mode argument 2.
        byte[] pCipherData = null;
        logger.debug("pkgEncrypt_Salt_User() - end "); //$NON-NLS-1$

        if ((secNodeID == null) || (userID == null) || (sdVersion == null) || (plainData == null)
                || (secNodeID.trim().length() != 6) || (userID.length() > 32) || (sdVersion.length == 0)
                || (plainData.length == 0)) {
            if (secNodeID == null) {
                logger.error(" 对端节点号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (secNodeID.trim().length() != 6) {
                logger.error(" 对端节点号长度不合法！"); //$NON-NLS-1$
                throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });//$NON-NLS-1$

            } else if (userID == null) {
                logger.error(" 用户ID为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$

            } else if (userID.length() == 0 || userID.length() > 32) {
                logger.error(" func pkgEncrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                SecException ex = new SecException("[2008] : func pkgEncrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                throw ex;
            } else if (sdVersion == null) {
                logger.error(" 种子版本号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (sdVersion.length == 0) {
                logger.error(" 种子版本号长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (plainData == null) {
                logger.error(" 明文数据信息为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (plainData.length == 0) {
                logger.error(" 明文数据长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }
        }
        try {
            // The salt and version conversion run before the helper call, so a bad seed version
            // fails here and is wrapped.
            byte[] saltPlain = GlobalFuc.GenSaltValue(plainData, userID.getBytes());
            byte pSdVersion = GlobalFuc.StringToByte(new String(sdVersion));

            logger.debug("pkgEncrypt_Salt_User 调用开始！"); //$NON-NLS-1$
            // Byte 3 and mode argument 2 go with the user ID as destination. pkgDecrypt_User
            // passes the same two values with version 1.
            pCipherData = MessageSymEncDecUser.Local_Base64_SymEncrypt(secNodeID, userID, pSdVersion, (byte) 3, 2,
                    saltPlain, null);
            if (pCipherData == null) {
                logger.error("pkgEncrypt_Salt_User() 调用失败！输出为空！"); //$NON-NLS-1$
                throw new SecException("加密后数据为空错误"); //$NON-NLS-1$
            }

        } catch (Exception e) {
            logger.error(" pkgEncrypt_Salt_User() 出现错误！" + e.getMessage()); //$NON-NLS-1$
            logger.error("pkgEncrypt_Salt_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug(" pkgEncrypt_Salt_User(String, String, byte[]) - end "); //$NON-NLS-1$
        return pCipherData;
    }
        /**
     * 报文对称解密
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param cipherData
     *            密文数据
     * @return byte[] 明文数据
     */
    public static byte[] pkgDecrypt_User(String secNodeID, String userID, byte[] cipherData) throws SecException {
        logger.debug("pkgDecrypt_Salt_User(String, String, byte[]) - start"); //$NON-NLS-1$
        // Reverses pkgEncrypt_User: it decrypts with version 1, byte 3 and mode argument 2, then
        // applies the user-ID salt.
        byte p2SdVersion = 1;
        byte[] pPlainData = null;

        if ((secNodeID == null) || (userID == null) || (cipherData == null) || (secNodeID.trim().length() != 6)
                || (userID.length() > 32) || (cipherData.length == 0)) {
            if (secNodeID == null) {
                logger.error(" 对端节点号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (secNodeID.trim().length() != 6) {
                logger.error(" 对端节点号长度不合法！"); //$NON-NLS-1$
                throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });

            } else if (userID == null) {
                logger.error(" 用户ID为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$

            } else if (userID.length() == 0 || userID.length() > 32) {
                logger.error(" func pkgDecrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                SecException ex = new SecException("[2008] : func pkgDecrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                throw ex;
            } else if (cipherData == null) {
                logger.error(" 密文数据信息为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (cipherData.length == 0) {
                logger.error(" 密文数据长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }
        }
        try {
            // A null plaintext throws here, so callers never receive null back from this method.
            pPlainData = MessageSymEncDecUser.Local_Base64_SymDecrypt(secNodeID, userID, p2SdVersion, (byte) 3, 2,
                    cipherData, null);
            if (pPlainData == null) {
                logger.error("pkgDecrypt_Salt_User 调用失败， 输出数据为空！"); //$NON-NLS-1$
                throw new SecException("解密数据为空错误"); //$NON-NLS-1$
            }

            // Overlays the salted result onto the decrypted array in the same way as
            // pinDecrypt_User, with the same IndexOutOfBoundsException when it is longer.
            byte[] saltPlain = GlobalFuc.GenSaltValue(pPlainData, userID.getBytes());
            System.arraycopy(saltPlain, 0, pPlainData, 0, saltPlain.length);

            logger.debug("Local_Base64_SymDecrypt 调用结束!"); //$NON-NLS-1$
        } catch (Exception e) {
            logger.error(" pkgDecrypt_Salt_User(String, String, byte[])" + e.getMessage()); //$NON-NLS-1$
            logger.error("pkgDecrypt_Salt_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug("pkgDecrypt_Salt_User(String, String, byte[]) - end"); //$NON-NLS-1$
        return pPlainData;
    }




	/// <summary>
	/// 获取MAC值
	/// </summary>
	/// <param name="secNodeID">对端节点号</param>
	/// <param name="userID">用户ID</param>
	/// <param name="sdVersion">种子版本号</param>
	/// <param name="inData">用户输入数据</param>
	/// <returns>返回mac数据</returns>
	public static  byte[] mac_User(String secNodeID, String userID,
			byte[] sdVersion, byte[] inData) throws SecException {
		// Computes a MAC for the node and user pair under a seed version chosen by the caller.
		// macVerify_User performs the matching check.
		logger.debug(" mac_User(String, String, byte[],byte[]) - start");
		byte[] pCipherData = null;
		
		// 1 参数校验
		if (null == secNodeID || null == userID || null == sdVersion
				|| null == inData || secNodeID.trim().length() != 6 || userID.length() > 32
				|| sdVersion.length == 0 || inData.length == 0){
			if(null == secNodeID ){
				logger.error(" 对端节点号为空！");
				throw new SecException("2004");			
			}else if (secNodeID.trim().length() != 6){
				logger.error(" 对端节点号长度不合法！");
				throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
			}else if (null == userID ){
				logger.error(" 用户ID为空！");
				throw new SecException("2004");			
			}
			else if (userID.length()==0 || userID.length() > 32){
				logger.error(" func pinEncrypt_User() check userID=0 or userID>32 err");
				SecException ex=new SecException("[2004] : func pinEncrypt_User() check userID=0 or userID>32 err");
				throw ex;					
			}else if (null == sdVersion){
				logger.error(" 种子版本号为空！");
				throw new SecException("2004");			
			}else if (sdVersion.length == 0){
				logger.error(" 种子版本号长度为0！");
				throw new SecException("2004");			
			}else if (null == inData){
				logger.error(" 明文数据信息为空！");
				throw new SecException("2004");			
			}else if (inData.length == 0){
				logger.error(" 明文数据长度为0！");
				throw new SecException("2004");			
			}				
		}		
		// The seed version text becomes one byte before the MAC call.
		// MessageMacAndVerify.Local_Base64_Mac then receives byte 3 and mode argument 3.
		try {
			//2 获取并校验mac值
			byte pSdVersion = GlobalFuc.StringToByte(new String(sdVersion));
			// userID sits in the destination slot, as in the other _User methods. A null MAC
			// throws inside the try block.
			pCipherData = MessageMacAndVerify.Local_Base64_Mac(secNodeID,userID, pSdVersion,(byte) 3,3,inData,null);
			
			if (null == pCipherData) {
				logger.error("Local_Base64_Mac() 调用失败！输出为空！");
				throw new SecException("mac 值为空错误");
			}
		} catch (Exception e) {
			logger.error("mac_User(String, String, byte[],byte[])"+ e.getMessage());
			logger.error("mac_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			// The message is the trace text, which names the original error; the original is also
			// kept as the cause, set on the next line.
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" mac_User(String, String, byte[], byte[]) - end");
		return pCipherData;
	}
	
	/**
	 * 
	 * <p>Title: macVerify_User</p>
	 * <p>Description: MAC 值校验接口</p>	
	 * @param secNodeID 对端节点号
	 * @param userID    用户ID
	 * @param inData    用户数据
	 * @param mac       MAC 数据
	 * @throws SecException
	 */
	public static void macVerify_User(String secNodeID, String userID, byte[] inData,
	            byte[] mac) throws SecException{
		// Verifies a MAC produced by mac_User. No seed version is passed in; the verify helper is
		// given only the IDs, the data and the MAC.
		logger.debug("macVerify_User(String, String, byte[],byte[]) - start");
		boolean result=false;
		//1 参数校验
		if (null == secNodeID || null == userID || null == inData
				|| null == mac || secNodeID.trim().length() != 6 || userID.length() > 32
				|| inData.length == 0 || mac.length == 0){
			if(null == secNodeID ){
				logger.error(" 对端节点号为空！");
				throw new SecException("2004");			
			}else if (secNodeID.trim().length() != 6){
				logger.error(" 对端节点号长度不合法！");
				throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
			}else if (null == userID ){
				logger.error(" 用户ID为空！");
				throw new SecException("2004");			
			}else if (userID.length()==0 || userID.length() > 32){
				logger.error(" func macVerify_User() check userID=0 or userID>32 err");
				SecException ex=new SecException("[2008] : func macVerify_User() check userID=0 or userID>32 err");
				throw ex;					
			}else if (null == mac){
				logger.error(" mac为空！");
				throw new SecException("2004");			
			}else if (mac.length == 0){
				logger.error(" mac长度为0！");
				throw new SecException("2004");			
			}else if (null == inData){
				logger.error(" 明文数据信息为空！");
				throw new SecException("2004");			
			}else if (inData.length == 0){
				logger.error(" 明文数据长度为0！");
				throw new SecException("2004");			
			}				
		}
		try {
			// The check uses MessageMacAndVerifyUser, a different class from the
			// MessageMacAndVerify used by mac_User. A false result gives 2021, wrapped by the
			// catch.
			result = MessageMacAndVerifyUser.Local_Base64_VerifyMac(secNodeID,userID,(byte) 3,3,inData,mac);
			if (!result) {
				logger.error(" Local_Base64_VerifyMac() 校验mac值失败！");
				throw new SecException("2021");
			} 
		} catch (Exception e) {
			logger.error(" MACVerify_User(String, String, byte[],byte[])"+ e.getMessage());
			logger.error("MACVerify_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" MACVerify_User(String, String, byte[],byte[]) - end");
	}
	/**
	 * 
	 * <p>Title: encFile_User</p>
	 * <p>Description:文件加密接口</p>	
	 * @param secNodeID 本地节点号
	 * @param userID  用户ID
	 * @param sdVersion 种子版本号
	 * @param plainFile 待加密文件的路径
	 * @param cipherFile 加密后的存放文件的路径
	 * @throws SecException
	 */
	public static void encFile_User(String secNodeID, String userID,
			byte[] sdVersion, String plainFile, String cipherFile)	throws SecException{
		// Encrypts a file for the node and user pair and adds a MAC, refusing to overwrite an
		// existing output file.
		logger.debug("encFile_User(String, String, byte[], String, String) - start");
		//1 参数校验
		if (null == secNodeID || null == userID || null == sdVersion
				|| null == plainFile || null == cipherFile
				|| (secNodeID.trim().length() != 6 || userID.length() > 32)
				|| sdVersion.length == 0  || plainFile.trim().length()==0 || cipherFile.trim().length()==0){
			// Checks run in parameter order. Paths must be non-blank after trim, and the node ID
			// must be 6 characters after trim.
			if(null == secNodeID ){
				logger.error(" 本地节点号为空");
				throw new SecException("2004");			
			}else if (secNodeID.trim().length() != 6){
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
			}else if (null == userID ){
				logger.error(" 用户ID为空！");
				throw new SecException("2004");			
			}else if (userID.length() ==0 || userID.trim().length() > 32){
				logger.error(" func encFile_User() check userID=0 or userID>32 err");
				SecException ex=new SecException("[2008] : func encFile_User() check userID=0 or userID>32 err");
				throw ex;	
			}else if (null == sdVersion){
				logger.error(" 种子版本号为空！");
				throw new SecException("2004");			
			}else if (sdVersion.length == 0){
				logger.error(" 种子版本号长度为0！");
				throw new SecException("2004");			
			}else if (null == plainFile){
				logger.error(" 明文信息文件为空");
				throw new SecException("2004");			
			}else if (null == cipherFile){
				logger.error(" 密文文件为空");
				throw new SecException("2004");						
			}
		}
		
		// The existing-file test runs first inside the try block, so it refuses with 2004 before
		// any seed conversion is attempted.
		try {
			//2. 校验加密后存放文件是否已经存在，已经存在立即返回失败
			if (GlobalFuc.fileExit(cipherFile)) {
				logger.error("encFile_User 密文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}
			//3 调用文件加密
			//3.1入参类型转化
			byte pSdVersion = GlobalFuc.StringToByte(new String(sdVersion));
			// The key version is fixed at 0 on the encrypt side. decFile_User passes 1 for both
			// versions when decrypting.
			byte pKeyVersion =(byte) 0x00;
			
			// FileSymEncDecUser.FileSymEncMac takes the plain path before the cipher path, as
			// FileSymDecMac does in decFile_User.
			FileSymEncDecUser.FileSymEncMac(secNodeID, userID, pSdVersion, pKeyVersion, plainFile, cipherFile);
			
		} catch (Exception e) {
			logger.error(" encFile_User() error!"+ e.getMessage());
			logger.error("encFile_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}		
		logger.debug("encFile_User(String, String, byte[], String, String) - end");
	}
	/**
	 * 
	 * <p>Title: decFile_User</p>
	 * <p>Description:文件解密接口</p>
	 * @param secNodeID
	 * @param userID
	 * @param cipherFile
	 * @param plainFile
	 * @throws SecException
	 */
	public static void decFile_User(String secNodeID, String userID,
			String cipherFile, String plainFile) throws SecException{
		// Decrypts a file made by encFile_User. The plaintext target must not already exist.
		logger.debug("decFile_User(String, String, byte[], String, String) - start");
		//1 参数校验
		if (null == secNodeID || null == userID || null == plainFile || null == cipherFile
				|| (secNodeID.trim().length() != 6 || userID.length() > 32) || plainFile.trim().length()==0
				|| cipherFile.trim().length()==0){
			if(null == secNodeID ){
				logger.error(" 本地节点号为空");
				throw new SecException("2004");			
			}else if (secNodeID.trim().length() != 6){
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
			}else if (null == userID ){
				logger.error(" 用户ID为空！");
				throw new SecException("2004");			
			}else if (userID.length() ==0 || userID.length() > 32){
				logger.error(" func decFile_User() check userID=0 or userID>32 err");
				SecException ex=new SecException("[2008] : func decFile_User() check userID=0 or userID>32 err");
				throw ex;			
			}else if (null == plainFile){
				logger.error(" 明文信息文件为空");
				throw new SecException("2004");			
			}else if (null == cipherFile){
				logger.error(" 密文文件为空");
				throw new SecException("2004");						
			}
		}
		
		try {
			//2. 校验解密后存放文件是否已经存在，已经存在立即返回失败
			if (GlobalFuc.fileExit(plainFile)) {
				logger.error("decFile_User 明文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}

			//3 调用文件解密
			byte pSdVersion = (byte) 0x01;
			// Both version bytes are fixed at 1, since this method takes no version argument.
			byte pKeyVersion = (byte) 0x01;
			// plainFile is passed before cipherFile, following the helper's order rather than this
			// method's parameter order.
			FileSymEncDecUser.FileSymDecMac(secNodeID, userID, pSdVersion, pKeyVersion, plainFile, cipherFile);
			
		} catch (Exception e) {
			logger.error("decFile_User error!"+ e.getMessage());
			logger.error("decFile_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}		
		logger.debug("decFile_User(String, String, byte[], String, String) - end");
	}
	/**
	 * 
	 * <p>Title: fileMac_User</p>
	 * <p>Description:产生mac文件</p>
	 * @param secNodeID 本地节点号 
	 * @param userID 用户ID
	 * @param sdVersion 种子版本号
	 * @param inFile 文件路径
	 * @return 返回mac值
	 * @throws SecException
	 */
	public static byte[] fileMac_User(String secNodeID, String userID,
			byte[] sdVersion, String inFile) throws SecException{
		// Returns the file MAC for a node and user pair under a seed version chosen by the caller.
		// fileMacVefiry_User performs the matching check.
		logger.debug("fileMac_User(String, String, byte[], String) - start");
		byte[] macValue = null;
		// Validation sits inside the try block, so even argument errors arrive wrapped.
		try {
			//1. 参数检验
			if (null == secNodeID || null == userID || null == sdVersion
					|| null == inFile || secNodeID.trim().length() != 6
					|| userID.length() > 32 || sdVersion.length == 0 || inFile.trim().length()==0){
				if(null == secNodeID ){
					logger.error(" 本地节点号为空");
					throw new SecException("2004");			
				}else if (secNodeID.trim().length() != 6){
					logger.error(" 本地节点号长度不合法");
					throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
				}else if (null == userID ){
					logger.error(" 用户ID为空！");
					throw new SecException("2004");			
				}else if (userID.length() ==0 || userID.length() > 32){
					logger.error(" func fileMac_User() check userID=0 or userID>32 err");
					SecException ex=new SecException("[2008] : func fileMac_User() check userID=0 or userID>32 err");
					throw ex;	
				}else if (null == sdVersion){
					logger.error(" 种子版本号为空！");
					throw new SecException("2004");			
				}else if (sdVersion.length == 0){
					logger.error(" 种子版本号长度为0！");
					throw new SecException("2004");			
				}else if (null == inFile){
					logger.error(" 明文信息文件为空");
					throw new SecException("2004");			
				}				
			}
	
			//2. 调用MAC，返回数据
			byte pSdVersion = GlobalFuc.StringToByte(new String(sdVersion));
			
			// FileMacAndVerifyUser.SymMac takes the seed version as a single byte, converted from
			// its text form just above.
			macValue = FileMacAndVerifyUser.SymMac(secNodeID, userID, pSdVersion, inFile);
			
			if (null == macValue) {
				logger.error(" SymMac() 返回值为空！");
				throw new SecException("文件mac值为空错误");
			} 
		} catch (Exception e) {
			logger.error("fileMac_User error！" + e.getMessage());
			logger.error("fileMac_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileMac_User(String, String, byte[],String) - end");
		return macValue;		
	}
	/**
	 * 
	 * <p>Title: fileMacVefiry_User</p>
	 * <p>Description:校验mac文件</p>	
	 * @param secNodeID 本地节点号
	 * @param userID    用户ID
	 * @param cipherFile 待校验的文件路径名
	 * @param mac   发起校验方产生的mac值
	 * @throws SecException
	 */
	public static void fileMacVefiry_User(String secNodeID, String userID,
			String cipherFile, byte[] mac) throws SecException{
		// Recomputes the file MAC and compares it with the one supplied. Success is silent; a
		// mismatch gives 2021.
		logger.debug("fileMacVefiry_User() start！");
		byte[] macValue = null;
		//1. 参数校验
		if (null == secNodeID || null == userID || null == mac
				|| null == cipherFile || secNodeID.trim().length() != 6
				|| userID.length() > 32 || mac.length == 0 || cipherFile.trim().length()==0){
			if(null == secNodeID ){
				logger.error(" 本地节点号为空");
				throw new SecException("2004");			
			}else if (secNodeID.trim().length() != 6){
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
			}else if (null == userID ){
				logger.error(" 用户ID为空！");
				throw new SecException("2004");			
			}else if (userID.length() ==0 || userID.length() > 32){
				logger.error(" func fileMacVefiry_User() check userID=0 or userID>32 err");
				SecException ex=new SecException("[2008] : func fileMacVefiry_User() check userID=0 or userID>32 err");
				throw ex;		
			}else if (null == mac){
				logger.error(" 种子版本号为空！");
				throw new SecException("2004");			
			}else if (mac.length == 0){
				logger.error(" 种子版本号长度为0！");
				throw new SecException("2004");			
			}else if (null == cipherFile){
				logger.error(" 产生mac文件为空");
				throw new SecException("2004");			
			}				
		}

		//2. 调用校验方法，返回
		try {
			// The seed version is taken from the MAC's first byte. For the recomputation to use
			// the same version, that byte must be the version the MAC was made with.
			byte sdVersion = mac[0];//从mac中首部获取種子版本
			
			// cipherFile is the file that was given to fileMac_User, and the MAC is recomputed
			// over it.
			macValue = FileMacAndVerifyUser.SymMac(secNodeID, userID, sdVersion, cipherFile);
			
			if (null == macValue) {
				logger.error("fileMacVefiry_User call SymMac() 返回值为空！");
				throw new SecException("fileMacVefiry_User call 文件mac值为空错误");
			} else {
				// Compared in constant time, both length and content. A MAC with a matching first
				// byte but a different length is rejected.
				if (!java.security.MessageDigest.isEqual(macValue, mac)) {
					logger.error(" [2021]: MAC值不匹配！");
					throw new SecException("2021");
				}
			}
		} catch (Exception e) {
			logger.error(" fileMacVefiry_User() error！" + e.getMessage());
			logger.error("fileMacVefiry_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileMacVefiry_User() - end ！");
		
	}
	/**
	 * 
	 * <p>Title: getKeyInfo_User</p>
	 * <p>Description:获取释放密钥</p>
	 * @param secNodeID 对端节点号
	 * @param userID    用户ID
	 * @return <code>RetValue</code>
	 * @throws SecException
	 */
	public static RetValue getKeyInfo_User(String secNodeID, String userID)
	throws SecException{
	// Fetches key information for a node and user pair through GetKeyInfoUser. A null result is
	// turned into an exception.
	logger.debug(" getKeyInfo_User(String ,String) - start");
	RetValue retValue = null;//返回值
	//1 校验参数合法性
	if (null == secNodeID ||secNodeID.length() != 6 || null == userID ||  userID.length() > 32){
		// userID may be at most 32 characters. Checks run in the order node ID, then user ID.
		if(null == secNodeID ){
			logger.error(" 本地节点号为空");
			throw new SecException("2004");			
		}else if (secNodeID.trim().length() != 6){
			logger.error(" 本地节点号长度不合法");
			throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
		}else if (null == userID ){
			logger.error(" 用户ID为空！");
			throw new SecException("2004");			
		}else if (userID.length() ==0 || userID.length() > 32){
			logger.error(" func getKeyInfo_User() check userID=0 or userID>32 err");
			SecException ex=new SecException("[2008] : func getKeyInfo_User() check userID=0 or userID>32 err");
			throw ex;		
		}
	}
	try {
		//2 调用取密钥方法
		retValue=GetKeyInfoUser.getKeyInfo_User(secNodeID,userID);
		// A null result throws inside the try block and is wrapped, so the method only ever
		// returns a non-null RetValue.
		if (null == retValue) {
			logger.error("getKeyInfo_User call getKeyInfo_User() 返回值为空！");
			throw new SecException("getKeyInfo_User call getKeyInfo_User获取用户密钥为空错误");
		} 
	} catch (Exception e) {
		logger.error(" getKeyInfo_User(String ,String) - error" + e.getMessage());
		logger.error("getKeyInfo_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
		e.printStackTrace();
		SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
		tmpe.initCause(e);
		throw tmpe;
	}
	logger.debug(" getKeyInfo_User(String ,String) - end");
	return retValue;
	
}




	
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
		// Asks the peer node for a seed through MSG_Manage, passing mode letter "d" and the
		// requested seed version.
		boolean isNot = false;

		logger.debug(" wkSeedDownload() - start！");

		// In the combined test the local ID is measured after trim and the peer ID without it.
		// sdVersion is not tested here.
		if (secNodeID == null || destSecNodeID == null
				|| secNodeID.trim().length() != 6
				|| destSecNodeID.length() != 6) {
			if (secNodeID == null) {// 检测本地节点号是不是为空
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
			// A null sdVersion fails in new String inside the try block and is wrapped like any
			// other error.
			byte seedVersion = GlobalFuc.StringToByte(new String(sdVersion));
			// The three seed methods share this one call and differ only in the letter ("d", "n"
			// or "v") and the version byte. A false reply becomes an exception.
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
			// reaches the caller as a new SecException whose cause is the original exception and
			// whose message is that exception's stack trace.
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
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
		// Makes the same call as wkSeedDownload with letter "n" and version 0. Success is silent.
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
			// Only the boolean reply is used. A false reply throws inside the try block and
			// reaches the caller wrapped.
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
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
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
		// Makes the same call as wkSeedDownload with letter "v" and version 0. Success is silent.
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
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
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
		// Re-encrypts a client PIN. It undoes the user-salted encryption of pinEncrypt_User, then
		// encrypts the plaintext for destSecNodeID with pinEncrypt.
		byte[] tmpPlain = null;
		byte[] dCipherData = null;

		logger.debug(" pinDecEnc_Client - start！");
		
		// Node IDs are measured untrimmed in the combined test. userID may be 1 to 32 characters
		// long.
		if (userID == null || secNodeID == null || destSecNodeID == null
				|| sCipherData == null || sCipherData.length == 0
				|| userID.length() > 32 || secNodeID.length() != 6
				|| destSecNodeID.length() != 6) {
			if (userID == null) {
				logger.error(" 产生密文ID为空");
				throw new SecException("2004");
			}
			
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
			// pinDecrypt_User removes the user-ID salt, so the plaintext passed on is unsalted.
			// Its own failures arrive here already wrapped and are wrapped again.
			tmpPlain = pinDecrypt_User(secNodeID, userID, sCipherData);
			if (tmpPlain == null) {
				logger.error("调用pinDecEnc_Client() 解密密文出错!");
				throw new SecException("解密后明文为空错误");
			}

			// The new ciphertext uses the node pair secNodeID and destSecNodeID, with version 0
			// and no salt. pinEncrypt may return null, which is turned into an exception here.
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
			
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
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
		// Package form of pinDecEnc_Client: pkgDecrypt_User followed by pkgEncrypt.
		byte[] tmpPlain = null;
		byte[] dCipherData = null;

		logger.debug("pkgDecEnc_Client -start！");
		
		if (userID == null || secNodeID == null || destSecNodeID == null
				|| sCipherData == null || sCipherData.length == 0
				|| userID.length() > 32 || secNodeID.length() == 0
				|| destSecNodeID.length() == 0) {
			// userID may be 1 to 32 characters. Checks run in parameter order.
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
			// Decryption removes the user-ID salt. A null plaintext cannot come back from
			// pkgDecrypt_User, which throws instead.
			tmpPlain = pkgDecrypt_User(secNodeID, userID, sCipherData);
			if (tmpPlain == null) {
				logger.error("调用pkgDecrypt_User() 解密密文出错!");
				throw new SecException("解密后明文为空错误");
			}

			// pkgEncrypt may return null, so that case is turned into an exception here.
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
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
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
		// All five arguments are required. Paths must be non-blank after trim, and node IDs must
		// be exactly 6 characters after trim.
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

		// Both variables are set only once the temporary directory exists, so the finally block
		// can tell whether there is anything to delete.
		File tempDir = null;
		String plainTmp = null;
		try {
			logger.debug("decEncFile_Client() -start！");
			
			// The destination must not exist. This test runs before any temporary file is made, so
			// a refusal leaves nothing to clean up.
			if (GlobalFuc.fileExit(dCipherFile)) {
				logger.error("decEncFile_Client 密文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}

			// The plaintext goes to a private temporary directory of this call's own, so
			// concurrent calls never share it; the finally below removes it whether or not the
			// steps succeed.
			tempDir = Files.createTempDirectory("plain").toFile();
			plainTmp = new File(tempDir, "plain.tmp").getPath();
			// 先解密到临时明文文件，再加密为目的密文文件
			decFile_User(secNodeID, userID, sCipherFile, plainTmp);
			// Encryption reads the file that decryption just wrote, so the two calls must stay in
			// this order.
			encFile_RT(secNodeID, destSecNodeID, plainTmp, dCipherFile);
		} catch (Exception e) {
			logger.error("decEncFile_Client 出现错误！" + e.getMessage());
			logger.error("decEncFile_Client() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e)
					);
			e.getStackTrace();
			
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		} finally {
			if (tempDir != null) {
				// The file is deleted before its directory because File.delete removes only empty
				// directories. Both return values are ignored, so a failed cleanup raises no
				// error.
				new File(plainTmp).delete();
				tempDir.delete();
			}
		}

		logger.debug("decEncFile_Client() - end ！");
	}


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
		// Moves a PIN ciphertext from one node pair to another: it decrypts as localSecNodeID with
		// sourSecNodeID, then encrypts as localSecNodeID for destSecNodeID.
		byte[] tmpPlain = null;
		byte[] dCipherData = null;
		logger.debug("pinDecEnc_Node() - start！");
		// Each node ID must be exactly 6 characters. The chain reports the source, local and
		// destination IDs in that order, then the ciphertext.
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
		// pinDecrypt receives localSecNodeID in its first entity slot and sourSecNodeID in its
		// second, so the local node is named first on both sides of the transfer.
		try {
			// 解密
			tmpPlain = pinDecrypt(localSecNodeID, sourSecNodeID, sCipherData);
			// pinDecrypt and pinEncrypt return null when their helper replies null. These tests
			// turn that into exceptions.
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
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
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
		// Package form of pinDecEnc_Node, using pkgDecrypt and pkgEncrypt.
		byte[] tmpPlain = null;
		byte[] dCipherData = null;
		// Validation sits inside the try block here, so even 2004 and 2008 reach the caller
		// wrapped.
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
			// Same argument order as in pinDecEnc_Node: the local node comes first in both calls.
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
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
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
		// The plaintext goes to a private temporary directory of this call's own, so concurrent
		// calls never share it; the finally below removes it whether or not the steps succeed.
		File tempDir = null;
		// Holds the plaintext path inside the temporary directory. It stays null until that
		// directory has been made.
		String tempFile = null;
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
			// The destination must not exist. This test runs before the temporary directory is
			// made.
			if (GlobalFuc.fileExit(dCipherFile)) {
				logger.error("decEncFile_Node 密文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}

			// The intermediate plaintext goes to plain.tmp in a new directory. decFile_RT accepts
			// it there because the file does not yet exist.
			tempDir = Files.createTempDirectory("plain").toFile();
			tempFile = new File(tempDir, "plain.tmp").getPath();
			// 解密
			decFile_RT(localSecNodeID, sourSecNodeID, sCipherFile, tempFile);
			// 加密
			encFile_RT(localSecNodeID, destSecNodeID, tempFile, dCipherFile);
		} catch (Exception e) {
			logger.error("decEncFile_Node 出现错误！" + e.getMessage());
			logger.error("decEncFile_Node() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.getStackTrace();
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		} finally {
			// As in decEncFile_Client, the file is deleted before the directory because
			// File.delete removes only empty directories.
			if (tempDir != null) {
				new File(tempFile).delete();
				tempDir.delete();
			}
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
		// Builds a PIN block from a PIN and an account number, then encrypts it for the node pair.
		byte[] cipherData = null;
		byte[] pinblock = null;
		byte pSdVersion = 1;
		logger.debug(" pinEncrypt_Product(String ,String ,byte[] ,byte[] ) - start");
		// 参数校验
		if (secNodeID == null || destNodeID == null || pinData == null
				|| panData == null || secNodeID.length() != 6
				|| destNodeID.length() != 6 || pinData.length < 4
				|| pinData.length > 12 || panData.length < 12) {
			// 参数不合法校验
			if (secNodeID == null) {
				// The PIN must be 4 to 12 bytes and the account at least 12 bytes. Both node IDs
				// must be exactly 6 characters in the combined test, which runs outside the try
				// block.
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
			// GlobalFuc.pin2block receives each array together with its own length; the block
			// format is decided inside that helper.
			pinblock = GlobalFuc.pin2block(pinData, pinData.length, panData,
					panData.length);

			// An empty block throws inside the try block. The check reads pinblock.length, so a
			// null block would fail there and be wrapped too.
			if (pinblock.length <= 0) {
				logger.error("pinEncrypt_Product call  pin2block() error！");
				SecException tmpe = new SecException(
						"pinEncrypt_Product call  pinblock 为空错误");
				throw tmpe;
			}
			// Version 1 is passed here, with byte 4 and mode argument 1 as in pinEncrypt, which
			// passes version 0.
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
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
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
		// Makes a random PIN of 4 to 12 characters.
		byte[] pin = null;
		logger.debug("genPin(int ) - start");
		// The length test is outside the try block, so a bad length reaches the caller directly as
		// 2008.
		if (pinLen < 4 || pinLen > 12) {
			logger.error(" PIN码长度不合法！");
			throw new SecException("2008", new Object[] { "pinDLen=" + pinLen
					+ " : < 4 || > 12" });
		}
		try {
			// GII_GenRandom_Range1 keeps values strictly between -1 and 10 and adds 48, so each byte
			// is an ASCII digit '0' to '9'; for example pinLen 6 gives six digit characters.
			pin = GlobalFuc.GII_GenRandom_Range1(-1, 10, pinLen);
			// A null result comes back as null, not as an exception.
			if (pin == null) {
				logger.error(" genRandom_Range() 调用失败，输出值为空！");
				return null;
			}
		} catch (Exception e) {
			logger.error(" genPin() - error" + e.getMessage());
			logger.error("genPin() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug(" genPin(int ) - end ");
		return pin;
	}




    /** 
     * 创建PIN偏移量(创建初始PIN的偏移量)接口
     * @param secNodeID 6 char
     * @param proID 6 char
     * @param panData >= 12 bytes
     * @param pinData 4..12 bytes
     * @param serCode not empty
     * @return retValue
     */
    public static RetValue genInitPinOffset(
            String secNodeID,String proID,
            byte[] panData,byte[] pinData, byte[] serCode )throws SecException {

        // Derives the first PIN offset from a clear PIN, an account number and a service code
        // through GenPinOffset.GetInitPinOffset.
        RetValue retValue = null;
        logger.debug(" genInitPinOffset(String, String, byte[], byte[], byte[] ) - start");

        // This test runs outside the try block, so its 2004 and 2008 reach the caller unwrapped.
        if( secNodeID == null ||secNodeID.length()!=6 ||
                proID == null || proID.length() != 6 ||
                panData == null || pinData == null 
                ||  pinData.length < 4 || pinData.length > 12
                || panData.length <12 || serCode ==null || serCode.length==0 
                ) {

            // Only reached when the combined test above failed; this chain finds the first bad
            // argument, in parameter order, and reports it. Both use the raw length().
            if( secNodeID == null) {
                logger.error(" 本地安全节点编号为空"); 
                throw new SecException("2004");
            }else if(secNodeID.length()!=6){
                logger.error(" 本地安全节点编号长度不合法");
                throw new SecException("2008",new Object[]{secNodeID.length()});
            }else if( proID ==null ){
                logger.error(" 产品ID为空");
                throw new SecException("2004");
            }else if(proID.length()!=6){
                logger.error(" 密钥用途ID长度不合法");
                throw new SecException("2008",new Object[]{proID.length()});
            }else if( pinData==null){
                logger.error(" 账户PIN码为空");
                throw new SecException("2004");
            }else if(  pinData.length < 4 ||  pinData.length > 12
                    ) {
                logger.error(" 账户PIN码长度不合法！");
                throw new SecException("2008",new Object[]{"pinData长度="+pinData.length+" : < 4 || > 12"});
            }else if ( panData== null ){
                logger.error(" 主账号为空");
                throw new SecException("2004"); 
            }else if ( panData.length <12 ){
                logger.error(" 主账号长度不合法！");
                throw new SecException("2008",new Object[]{"panData长度="+panData.length+" < 12"});
            }else if ( serCode== null ){
                logger.error(" 服务代码为空");
                throw new SecException("2004"); 
            }else if ( serCode.length== 0 ){
                logger.error(" 服务代码长度不合法！");
                throw new SecException("2004");
            }
        }

        try{

            // The helper receives panData before pinData, matching this method's parameter order.
            retValue = GenPinOffset.GetInitPinOffset(secNodeID,proID,
                    panData,pinData,serCode);
            // A null RetValue throws inside the try block, so the value returned is never null.
            if(retValue == null){
                logger.error("fuc genInitPinOffset() call GetInitPinOffset() err，return  retValue is null");
                throw new SecException("fuc genInitPinOffset() call GetInitPinOffset() err，return  retValue is null");
            }
        }catch(Exception e){
            logger.error(" genInitPinOffset() - error"+e.getMessage());
            logger.error("genInitPinOffset() --->ExceptionStackTrace \n"+
                    SecException.ExceptionStackTrace2String(e));
            e.printStackTrace();
            SecException tmpe = new SecException( SecException.ExceptionStackTrace2String(e) );
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug(" genInitPinOffset() - end");
        return retValue;
    }
    /** 
     * 生成PIN偏移量接口
     * @param secNodeID 6 char
     * @param destNodeID 6 char
     * @param proID 6 char
     * @param pinCipherData length % 4 == 0
     * @param panData >=12 digt
     * @param serCode not empty
     * @return PIN偏移量
     */	  
    public static RetValue genPinOffset(String secNodeID, String destNodeID, String proID, 
            byte[] pinCipherData,byte[] panData, byte[] serCode )throws SecException{

        // Derives a PIN offset from an encrypted PIN block. checkPin calls the same helper and
        // compares its result with a stored offset.
        RetValue retValue = null;
        logger.debug("genPinOffset(String, String,String, byte[], byte[], byte[], byte[] ) - start");

        // An empty pinCipherData passes the divisible-by-4 test, since 0 % 4 is 0, while a 22-byte
        // value fails with 2008. This test runs outside the try block.
        if(  secNodeID ==null || secNodeID.length()!=6 || 
                destNodeID == null ||      destNodeID.length() != 6 ||
                proID == null || proID.length() != 6 ||
                panData == null ||  panData.length < 12  ||
                serCode==null || serCode.length==0 ||
                pinCipherData == null ||  pinCipherData.length % 4 !=0   
                ) 
        {
            if( secNodeID == null) {
                logger.error(" 本地安全节点编号为空"); 
                throw new SecException("2004");
            }else if(secNodeID.trim().length()!=6){
                logger.error(" 本地安全节点编号长度不合法");
                throw new SecException("2008",new Object[]{secNodeID.trim().length()});
            }else if(   destNodeID == null) {
                logger.error(" 对端节点编号为空");
                throw new SecException("2004");
            }else if(destNodeID.trim().length() != 6){
                logger.error(" 对端安全节点编号长度不合法");
                throw new SecException("2008",new Object[]{destNodeID.trim().length()});
            }else if(    proID ==null ){
                logger.error("密钥用途ID为空");
                throw new SecException("2004");
            }else if(proID.trim().length()!=6){
                logger.error(" 密钥用途ID长度不合法");
                throw new SecException("2008",new Object[]{proID.trim().length()});
            }else if(   pinCipherData == null){
                logger.error(" PIN密文为空");
                throw new SecException("2004");
            }else if(  pinCipherData.length % 4 != 0 ) {
                logger.error(" PIN密文长度不合法！");
                throw new SecException("2008",new Object[]{"pinCipherData长度="+
                        pinCipherData.length+" 不是4的整数倍"});
            }else if ( panData== null ){
                logger.error(" 主账号为空");
                throw new SecException("2004"); 
            }else if ( panData.length <12 ){
                logger.error(" 主账号长度不合法！");
                throw new SecException("2008",new Object[]{"panData长度="+panData.length+" < 12"});
            }else if ( serCode== null ){
                logger.error(" 服务代码为空");
                throw new SecException("2004"); 
            }else if ( serCode.length== 0 ){
                logger.error(" 服务代码长度不合法！");
                throw new SecException("2004");
            }
        }

        try{
            // Integer.MAX_VALUE fills the slot where checkPin passes the key version converted
            // from its text form.
            retValue= GenPinOffset.genPinOffset(secNodeID, destNodeID, proID,
                    Integer.MAX_VALUE, pinCipherData,
                    panData,serCode);
            if( retValue ==null ){
                logger.error("fuc genPinOffset() call genPinOffset() return retValue is null");
                throw new SecException("fuc genPinOffset() call genPinOffset() return retValue is null");
            }
        }catch(Exception e){
            logger.error(" genPinOffset() - error"+e.getMessage());
            logger.error("genPinOffset() --->ExceptionStackTrace \n"+
                    SecException.ExceptionStackTrace2String(e));
            e.printStackTrace();
            SecException tmpe = new SecException( SecException.ExceptionStackTrace2String(e) );
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug(" genPinOffset() - end ");
        return retValue;	
    }

    /** 
     * 生成CVV1
     * @param secNodeID 6 char
     * @param proID 6 char
     * @param panData >= 12 digt
     * @param dateBefore >= 4 digt
     * @param sevCode 
     * @return cvvi
     */
    public  static RetValue getCVV1( String secNodeID,String proID,
            byte[] panData, byte[] dateBefore,byte[] sevCode  ) throws SecException {

        // Makes CVV1 through GenCVV.getCVV1. checkCVV1 recomputes it the same way and compares.
        RetValue retValue= null ;
        logger.debug("getCVV1(String, String,byte[], byte[], byte[], byte[]) - start");
        try{

            // Validation sits inside the try block, so every error arrives wrapped. dateBefore
            // needs at least 4 bytes and panData at least 12.
            if(  secNodeID== null ||secNodeID.length()!=6 ||
                    proID== null ||proID.length()!=6 || panData== null || 
                    panData.length <12  || dateBefore ==null ||
                    dateBefore.length < 4 || sevCode == null 
                    || sevCode.length ==0){
                if( secNodeID== null) {
                    logger.error(" 本地安全节点编号为空"); 
                    throw new SecException("2004");
                }else if(secNodeID.trim().length()!=6){
                    logger.error(" 本地安全节点编号长度不合法");
                    throw new SecException("2008",new Object[]{secNodeID.trim().length()});
                }else if(proID ==null){
                    logger.error(" 产品ID为空");
                    throw new SecException("2004");
                }else if(proID.trim().length()!=6){
                    logger.error(" 产品ID长度不合法");
                    throw new SecException("2008",new Object[]{proID.trim().length()});
                }else if(panData == null ){
                    logger.error(" 主账号为空");
                    throw new SecException("2004");
                }else if(panData.length < 12){
                    logger.error(" 主账号长度不合法！");
                    throw new SecException("2008",new Object[]{"panData长度="+panData.length+" < 12"});
                }else if( dateBefore == null){
                    logger.error(" 失效日期为空");
                    throw new SecException("2004");
                }else if( dateBefore.length < 4){
                    logger.error(" 失效日期长度不合法！");
                    throw new SecException("2008",new Object[]{dateBefore.length});
                }else if(sevCode == null ){
                    logger.error(" 服务代码为空");
                    throw new SecException("2004");
                }else if(sevCode.length == 0){
                    logger.error(" 服务代码长度不合法！");
                    throw new SecException("2004");
                }
            }
            // Integer.MAX_VALUE goes where checkCVV1 passes a converted key version.
            retValue = GenCVV.getCVV1(secNodeID,proID,Integer.MAX_VALUE,
                    panData, dateBefore, sevCode);
            if(retValue == null){
                logger.error(" getCVV1() 调用失败，输出值为空！");
                throw new SecException("生成CVVI为空错误");
            }
        }catch(Exception e){
            logger.error(" getCVV1() - error"+e.getMessage());
            logger.error("getCVV1() --->ExceptionStackTrace \n"+
                    SecException.ExceptionStackTrace2String(e));
            e.printStackTrace();
            SecException tmpe = new SecException( SecException.ExceptionStackTrace2String(e) );
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug("getCVV1() - end ");
        return retValue;
    }
    /**
     * 生成CVV2
     * 
     * @param secNodeID 6 char
     * @param proID 6 char
     * @param panData >= 12 digt
     * @param dateBefore >= 4 digt
     * @param sevCode 
     * @return cvv2
     */
    public  static RetValue getCVV2( String secNodeID, String proID, 
            byte[] panData, byte[] dateBefore,byte[] sevCode  ) throws SecException{ 

        // Calls GenCVV.getCVV1 with the same arguments as getCVV1, so for equal inputs both
        // methods return the same value.
        RetValue retValue= null;
        logger.debug("getCVV2(String, String,byte[], byte[], byte[], byte[]) - start");
        try{
            if(  secNodeID== null || secNodeID.length()!=6 ||
                    proID== null ||proID.length()!=6 || panData== null ||
                    panData.length <12 || dateBefore==null || dateBefore.length<4
                    || sevCode==null || sevCode.length==0) {
                if( secNodeID== null) {
                    logger.error(" 本地安全节点编号为空"); 
                    throw new SecException("2004");
                }else if(secNodeID.trim().length()!=6){
                    logger.error(" 本地安全节点编号长度不合法");
                    throw new SecException("2008",new Object[]{secNodeID.trim().length()});
                }else if(proID ==null){
                    logger.error(" 产品ID为空");
                    throw new SecException("2004");
                }else if(proID.trim().length()!=6){
                    logger.error(" 产品ID长度不合法");
                    throw new SecException("2008",new Object[]{proID.trim().length()});
                }else if(panData == null ){
                    logger.error(" 主账号为空");
                    throw new SecException("2004");
                }else if(panData.length < 12){
                    logger.error(" 主账号长度不合法！");
                    throw new SecException("2008",new Object[]{"panData长度="+panData.length+" < 12"});
                }else if( dateBefore == null){
                    logger.error(" 失效日期为空");
                    throw new SecException("2004");
                }else if( dateBefore.length < 4){
                    logger.error(" 失效日期长度不合法！");
                    throw new SecException("2008",new Object[]{"dateBefore长度="+dateBefore.length+" <4"});
                }else if(sevCode == null ){
                    logger.error(" 服务代码为空");
                    throw new SecException("2004");
                }else if(sevCode.length == 0){
                    logger.error(" 服务代码长度不合法！");
                    throw new SecException("2004");
                }
            }
            retValue = GenCVV.getCVV1(secNodeID,proID,Integer.MAX_VALUE,
                    panData, dateBefore, sevCode);
            if(retValue == null){
                logger.error(" getCVV1() 调用失败，输出值为空！");
                throw new SecException("生成CVV为空错误");
            }
        }catch(Exception e){
        	logger.error(" getCVV2() - error"+e.getMessage());
        	logger.error("getCVV2() --->ExceptionStackTrace \n"+
        			SecException.ExceptionStackTrace2String(e));
        	e.printStackTrace();
        	SecException tmpe = new SecException( SecException.ExceptionStackTrace2String(e) );
        	tmpe.initCause(e);
        	throw tmpe;
        }
        logger.debug(" getCVV2() - end");
        return retValue;
    }

    /**
     * CVV1 验证
     * @param secNodeID 6 char
     * @param proID 6 char
     * @param keyVersion not empty
     * @param panData >= 12 digt
     * @param dateBefore >= 4 digt
     * @param sevCode
     * @param cvvData 3 bytes
     */
    public static void checkCVV1( String secNodeID,String proID,byte[] keyVersion,
            byte[] panData, byte[] dateBefore, byte[] sevCode,  byte[] cvvData ) throws SecException{
        // Recomputes CVV1 with the given key version and compares it with cvvData. Success is
        // silent.
        RetValue retValue= null ;
        logger.debug("checkCVV1(String, String, byte[], byte[], byte[], byte[], byte[]) - start");

        try{
            // cvvData must be exactly 3 bytes long. A 4-byte value gives 2008 with 4 as its
            // argument.
            if(  secNodeID== null || secNodeID.length()!=6 ||
                    proID== null ||proID.length()!=6 || keyVersion== null 
                    || keyVersion.length == 0 || panData== null || panData.length <12  
                    || dateBefore ==null || dateBefore.length < 4 || sevCode == null 
                    || sevCode.length ==0 || cvvData==null || cvvData.length !=3){

                if( secNodeID== null) {
                    logger.error(" 本地安全节点编号为空"); 
                    throw new SecException("2004");
                }else if(secNodeID.trim().length() != 6){
                    logger.error(" 本地安全节点编号长度不合法");
                    throw new SecException("2008",new Object[]{secNodeID.trim().length()});
                }else if(proID==null){
                    logger.error(" 产品ID为空");
                    throw new SecException("2004");
                }else if(proID.trim().length()!=6){
                    logger.error(" 产品ID长度不合法");
                    throw new SecException("2008",new Object[]{proID.trim().length()});
                }else if(keyVersion == null){
                    logger.error(" 密钥版本号为空");
                    throw new SecException("2004");
                }else if(keyVersion.length==0){
                    logger.error(" 密钥版本号长度不合法！");
                    throw new SecException("2004");
                }else if(panData == null){
                    logger.error(" 主账号为空");
                    throw new SecException("2004");
                }else if(panData.length < 12){
                    logger.error(" 主账号长度不合法！");
                    throw new SecException("2008",new Object[]{"panData长度="+panData.length+" < 12"});
                }else if( dateBefore == null){
                    logger.error(" 失效日期为空");
                    throw new SecException("2004");
                }else if( dateBefore.length < 4){
                    logger.error(" 失效日期长度不合法！");
                    throw new SecException("2008",new Object[]{"dateBefore长度="+dateBefore.length+" <4"});
                }else if( sevCode== null){
                    logger.error(" 服务代码为空");
                    throw new SecException("2004");
                }else if(sevCode.length== 0){
                    logger.error(" 服务代码长度不合法！");
                    throw new SecException("2004");
                }else if( cvvData == null){
                    logger.error(" CVV1数据为空");
                    throw new SecException("2004");
                }else if( cvvData.length !=3) {
                    logger.error(" CVV1数据长度不合法！");
                    throw new SecException("2008",new Object[]{cvvData.length});
                }
            }
            // The key version arrives as text and is turned into one byte by
            // GlobalFuc.StringToByte.
            byte pkeyVersion =GlobalFuc.StringToByte(new String(keyVersion)); 
            retValue = GenCVV.getCVV1(secNodeID,proID,pkeyVersion, 
                    panData, dateBefore,sevCode);
            if( retValue == null ){
                logger.error("fuc checkCVV1() call getCVV1() 调用失败，输出值为空！");
                throw new SecException("fuc checkCVV1() call getCVV1() 生成CVV为空错误");
            }
            // Arrays.equals also compares lengths, so a recomputed value of any length other than
            // cvvData's fails with 2060.
            if (!Arrays.equals( retValue.retValue,cvvData)){
                logger.error(" [2060]: CVV值不匹配！");
                throw new SecException("2060");
            }
        }catch(Exception e){
        	logger.error(" checkCVV1() - error"+e.getMessage());
        	logger.error("checkCVV1() --->ExceptionStackTrace \n"+
        			SecException.ExceptionStackTrace2String(e));
        	e.printStackTrace();
        	SecException tmpe = new SecException( SecException.ExceptionStackTrace2String(e) );
        	tmpe.initCause(e);
        	throw tmpe;	
        }
        logger.debug(" checkCVV1() - end ");
    }



	
	/**
	 * 校验交易卡的CVV值
	 * 
	 * @param secNodeID		6位字符  本地安全节点编号
	 * @param proID			6位字符	   产品ID
	 * @param keyVersion	密钥版本号
	 * @param panData		主账号(卡号)原始数据，至少12字节
	 * @param dateBefore	ASCII 失效期，至少4字节
	 * @param sevCode		ASCII 服务代码
	 * @param cvvData		3位ASCII  需要校验的原始CVV数据
	 * @throws SecException  校验失败或CVV不匹配时抛出，CVV不匹配时其cause为SecException("2060")
	 */
	public static void checkCVV2(String secNodeID, String proID, byte[] keyVersion, byte[] panData, byte[] dateBefore, byte[] sevCode,
			byte[] cvvData) throws SecException{
		
		// Each of the three methods wraps every failure, including its own validation and mismatch
		// exceptions, in a new SecException. Its message (the original's stack trace) and its cause
		// tell a bad argument ("2004"/"2008") from a CVV mismatch ("2060").
		RetValue retValue =null;
		// Performs the same steps as checkCVV1, but measures the IDs untrimmed.
		logger.debug("checkCVV2(String, String, byte[], byte[], byte[], byte[], byte[]) - start");
		try{
			//做参数合法性检查
			if (secNodeID == null || 
					secNodeID.length() != 6 || 
					proID == null ||
					proID.length() != 6 ||
					keyVersion == null ||
							keyVersion.length == 0 ||
					panData == null ||
					panData.length < 12 ||
					dateBefore == null ||
					dateBefore.length < 4 || 
					sevCode == null ||
					sevCode.length == 0 ||
					cvvData == null ||
					cvvData.length != 3 )
			{
				if (secNodeID == null){
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}else if(secNodeID.length() != 6){
					logger.error(" 本地安全节点编号长度不合法");
					throw new SecException("2008",new Object[]{secNodeID.length()});
				}else if( proID == null){
					logger.error(" 产品ID为空");
					throw new SecException("2004");
				}else if(proID.length() != 6){
					logger.error(" 产品ID长度不合法");
					throw new SecException("2008",new Object[]{proID.length()});
				}else if(keyVersion == null){
					logger.error(" 密钥版本号为空");
					throw new SecException("2004");
				}else if(keyVersion.length == 0){
					logger.error(" 密钥版本号长度不合法！");
					throw new SecException("2004");
				}
				else if(panData == null){
					logger.error(" 主账号为空");
					throw new SecException("2004");
				}else if(panData.length < 12){
					logger.error(" 主账号长度不合法！");
					throw new SecException("2008",new Object[]{"panData长度="+panData.length + " < 12"});
					
				}else if(dateBefore == null){
					logger.error(" 失效日期为空");
					throw new SecException("2004");
				}else if(dateBefore.length < 4 ){
					logger.error(" 失效日期长度不合法！");
					throw new SecException("2008",new Object[]{"dateBefore长度=" + dateBefore.length + " <4" });
				}				
				else if(sevCode == null){
					logger.error(" 服务代码为空");
					throw new SecException("2004");
				}else if(sevCode.length == 0){
					logger.error(" 服务代码长度不合法！");
					throw new SecException("2004");
				}else if(cvvData == null){
					logger.error(" CVV1数据为空");
					throw new SecException("2004");
				}else if(cvvData.length != 3){
					logger.error(" CVV1数据长度不合法！");
					throw new SecException("2008",new Object[]{cvvData.length});
				}
				
			}
			
			// Converts the key version in the same way as checkCVV1. The recomputation below also
			// calls GenCVV.getCVV1.
			byte pkeyVersion = GlobalFuc.StringToByte(new String(keyVersion));
			
			retValue=GenCVV.getCVV1(secNodeID, proID, pkeyVersion, panData, dateBefore, sevCode);
			if (retValue == null){
				logger.error(" fuc checkCVV1() call getCVV2() 调用失败，输出值为空！");
				throw new SecException("fuc checkCVV1() call getCVV2() 生成CVV为空错误");
			}
			//判断CVV值是否相等
			if (!Arrays.equals(retValue.retValue, cvvData)){
				logger.error(" [2060]: CVV值不匹配！");
				throw new SecException("2060");
			}
		}catch (Exception e){
			logger.error(" checkCVV2() - error"+e.getMessage());
	    	logger.error("checkCVV2() --->ExceptionStackTrace \n" + 
	    			SecException.ExceptionStackTrace2String(e));
	    	e.printStackTrace();
	    	SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
	    	tmpe.initCause(e);
	    	throw tmpe;			
		}
		logger.debug(" checkCVV2() - end ");
	}
	/**
	 *  校验平台主密钥的PIN值
	 *  
	 * @param secNodeID		6位字符  本地安全节点编号
	 * @param destNodeID	6位字符 对端安全节点编号
	 * @param proID			6位字符 密钥用途ID
	 * 
	 * @param keyVersion	密钥版本号
	 * @param panData		可变长度 主账号原始数据，至少12字节
	 * @param sevCode		ASCII 服务代码
	 * 
	 * @param cipherPinBlock	加密好的PIN数据的密文块，长度为4的整数倍
	 * @param pinOffset			需要检验的 PIN碰撞检验值
	 * 			
	 * @throws SecException	校验失败或PIN值不匹配时抛出，PIN值不匹配时其cause为SecException("2060")
	 */
	public static void checkPin(String secNodeID, String destNodeID,String proID, 
			byte[] keyVersion, byte[] panData, 
			byte[] sevCode, byte[] cipherPinBlock, byte[] pinOffset) throws SecException {
		
		// Recomputes the PIN offset from the encrypted PIN block under the given key version and
		// compares it with pinOffset.
		logger.debug("genPinOffset(String, String,String, byte[], byte[], byte[], byte[] ) - start");
		RetValue retValue =null;
		// An empty cipherPinBlock passes the multiple-of-4 test, while pinOffset only needs to be
		// non-empty. Validation sits inside the try block.
		try{
			//做参数合法性检查
			if (secNodeID == null || 
					secNodeID.length() != 6 || 
					destNodeID == null || 
					destNodeID.length() != 6 ||
					proID == null ||
					proID.length() != 6 ||
					keyVersion == null ||
					keyVersion.length == 0 ||
					panData == null ||
					panData.length < 12 ||
					sevCode == null || 
					sevCode.length == 0 ||
					cipherPinBlock ==null ||
					cipherPinBlock.length % 4 !=0 ||
					pinOffset ==null ||
					pinOffset.length == 0)
			{
				if (secNodeID == null){
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}else if(secNodeID.length() != 6){
					logger.error(" 安全节点编号长度不合法");
					throw new SecException("2008",new Object[]{secNodeID.length()});
				}else if (destNodeID == null){
					logger.error(" 对端安全节点编号为空");
					throw new SecException("2004");
				}else if(destNodeID.length() != 6){
					logger.error(" 对端安全节点编号长度不合法");
					throw new SecException("2008",new Object[]{destNodeID.length()});
				}
				else if( proID == null){
					logger.error("密钥用途ID为空");
					throw new SecException("2004");
				}
				else if(proID.length() != 6){
					logger.error(" 产品ID长度不合法");
					throw new SecException("2008",new Object[]{proID.length()});
				}else if(keyVersion == null){
					logger.error(" 密钥版本号为空");
					throw new SecException("2004");
				}else if(keyVersion.length == 0){
					logger.error(" 密钥版本号长度不合法！");
					throw new SecException("2004");
				}
				else if(panData == null){
					logger.error(" 主账号为空");
					throw new SecException("2004");
				}else if(panData.length < 12){
					logger.error(" 主账号长度不合法！");
					throw new SecException("2008",new Object[]{"panData长度="+panData.length + " < 12"});
					
				}else if(cipherPinBlock == null){
					logger.error(" 密文PIN为空");
					throw new SecException("2004");
				}else if(cipherPinBlock.length % 4 !=0 ){
					logger.error(" 密文PIN长度不合法！");
					throw new SecException("2008",new Object[]{"cipherPinBlock长度="+cipherPinBlock.length + " 不是4的整数倍"});
				}				
				else if(sevCode == null){
					logger.error(" 服务代码为空");
					throw new SecException("2004");
				}else if(sevCode.length == 0){
					logger.error(" 服务代码长度不合法！");
					throw new SecException("2004");
				}else if(pinOffset == null){
					logger.error(" pinOffset数据为空");
					throw new SecException("2004");
				}else if(pinOffset.length == 0){
					logger.error(" pinOffset数据长度不合法！");
					throw new SecException("2004");
				}				
			}
			// The key version is converted from text to one byte. genPinOffset passes
			// Integer.MAX_VALUE in this slot instead.
			byte pkeyVersion = GlobalFuc.StringToByte(new String(keyVersion));
			
			//校验密码值是否正确
			retValue = GenPinOffset.genPinOffset(secNodeID,destNodeID, proID, pkeyVersion,
					cipherPinBlock, panData, sevCode);

			if (retValue == null){
				logger.error("fuccheckPin() call genPinOffset() 调用失败，输出值为空！");
				throw new SecException("fuccheckPin() call genPinOffset() 调用失败，输出值为空");
			}
			//判断PinOffset值是否相等
			if (!Arrays.equals(retValue.retValue, pinOffset)){
				logger.error(" [2060]: pinoffset值不匹配！");
				throw new SecException("2060");
			}
		}catch (Exception e){
			logger.error(" checkPin() - error"+e.getMessage());
	    	logger.error("checkPin() --->ExceptionStackTrace \n" + 
	    			SecException.ExceptionStackTrace2String(e));
	    	e.printStackTrace();
	    	SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
	    	tmpe.initCause(e);
	    	throw tmpe;			
		}
		logger.debug(" genPinOffset() - end ");
	}

	/**
	 * 辅助修改密码函数：调用checkPin()方法、调用解密返回明文的PIN方法、生成并返回新的pinOffset
	 * 
	 * @param secNodeID		6位字符 本地安全节点编号
	 * @param destNodeID	6位字符 对端安全节点编号
	 * @param proID			6位字符 密钥用途ID
	 * @param keyVersion	密钥版本号
	 * @param panData		可变长度 主账号原始数据，至少12字节
	 * @param sevCode		ASCII 服务代码
	 * @param oldPinBlock	旧PIN的密文块，长度为4的整数倍
	 * @param newPinBlock	新PIN的密文块，长度为4的整数倍
	 * @param oldPinOffset	原始PIN碰撞检验值
	 * @return retValue新的PIN碰撞检验值
	 * @throws SecException
	 */
	public static RetValue updatePin(String secNodeID, String destNodeID,String proID,
			byte[] keyVersion, byte[] panData, byte[] sevCode,
			byte[] oldPinBlock, byte[] newPinBlock, byte[] oldPinOffset) throws SecException {
		
		// Changes a PIN offset in three steps that must stay in order: check the old PIN, decrypt
		// the new one, then derive the new offset from it.
		byte[] newPin = null;
		RetValue retValue = new RetValue();
		
		logger.debug("genPinOffset() - start!");
		// Validation sits inside the try block, so argument errors arrive wrapped.
		try{
			//做参数合法性检查
			if (secNodeID == null || 
					secNodeID.length() != 6 || 
					destNodeID == null || 
					destNodeID.length() != 6 ||
					proID == null ||
					proID.length()  != 6 ||
					keyVersion == null || 
					keyVersion.length == 0 ||
					panData == null ||
					panData.length < 12 ||
					sevCode == null || 
					sevCode.length == 0 ||
					oldPinBlock == null ||
					oldPinBlock.length % 4 !=0 ||
					newPinBlock == null || 
					newPinBlock.length % 4 !=0 ||
					oldPinOffset == null ||
					oldPinOffset.length == 0){
				if (secNodeID == null){
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}else if(secNodeID.trim().length() != 6){
					logger.error(" 安全节点编号长度不合法");
					throw new SecException("2008",new Object[]{secNodeID.trim().length()});
				}else if (destNodeID == null){
					logger.error(" 对端安全节点编号为空");
					throw new SecException("2004");
				}else if(destNodeID.trim().length() != 6){
					logger.error(" 对端安全节点编号长度不合法");
					throw new SecException("2008",new Object[]{destNodeID.trim().length()});
				}else if( proID == null){
					logger.error(" 密钥用途ID为空");
					throw new SecException("2004");
				}else if(proID.trim().length() != 6){
					logger.error(" 密钥用途ID长度不合法");
					throw new SecException("2008",new Object[]{proID.trim().length()});
				}else if(keyVersion == null){
					logger.error(" 密钥版本号为空");
					throw new SecException("2004");
				}else if(keyVersion.length == 0){
					logger.error(" 密钥版本号长度不合法！");
					throw new SecException("2004");
				}else if(panData == null){
					logger.error(" 主账号为空");
					throw new SecException("2004");
				}else if(panData.length < 12){
					logger.error(" 主账号长度不合法！");
					throw new SecException("2008",new Object[]{"panData长度=" + panData.length + " < 12"});
				}else if(oldPinBlock == null){
					logger.error(" 旧的密文PIN为空");
					throw new SecException("2004");
				}else if(oldPinBlock.length % 4 !=0 ){
					logger.error(" 旧的密文PIN长度不合法！");
					throw new SecException("2008",new Object[]{"oldPinBlock长度="+oldPinBlock.length + " 不是4的整数倍"});
				}else if(newPinBlock == null){
					logger.error(" 新的密文PIN为空");
					throw new SecException("2004");
				}else if(newPinBlock.length % 4 !=0 ){
					logger.error(" 新的密文PIN长度不合法！");
					throw new SecException("2008",new Object[]{"newPinBlock长度="+newPinBlock.length + " 不是4的整数倍"});
				}else if(sevCode == null){
					logger.error(" 服务代码为空");
					throw new SecException("2004");
				}else if(sevCode.length == 0){
					logger.error(" 服务代码长度不合法！");
					throw new SecException("2004");
				}else if(oldPinOffset == null){
					logger.error(" pinOffset数据为空");
					throw new SecException("2004");
				}else if(oldPinOffset.length == 0){
					logger.error(" pinOffset数据长度不合法！");
					throw new SecException("2004");
				}
			}
			//验证原始oldPIN是否正确
			checkPin(secNodeID, destNodeID,proID, keyVersion, panData, sevCode, oldPinBlock,
					oldPinOffset);
			//获得新PIN的明文
			newPin = SecAPI.pinDecrypt(secNodeID, destNodeID, newPinBlock);
			// The new PIN is decrypted with pinDecrypt under secNodeID and destNodeID, the same
			// node pair checkPin used for the old block. pinDecrypt returns null on failure, and
			// that null is turned into an exception here.
			if (newPin == null){
				logger.error("fuc updatePin() call pinDecrypt() - 输出结果错误！");
				throw new SecException("fuc updatePin() call pinDecrypt()值为空错误");
			}
			//生成新的PinOffset
			retValue = GenPinOffset.updateGenPinOffset(secNodeID, destNodeID,
					proID, newPin, panData, sevCode);
			
			// The RetValue made at the start is replaced by the helper's result, and a null result
			// throws.
			if (retValue == null){
				logger.error("fuc updatePin() call updateGenPinOffset() - 输出结果错误！");
				throw new SecException("fuc updatePin() call updateGenPinOffset()值为空错误");
			}
		}catch(Exception e) {
			// A failed old-PIN check is wrapped twice, once inside checkPin and again here, so the
			// 2060 code sits two causes down.
			logger.error(" updatePin() - 操作出错！"+e.getMessage());
	    	logger.error("updatePin() --->ExceptionStackTrace \n" + 
	    			SecException.ExceptionStackTrace2String(e));
	    	e.getStackTrace();
	    	SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
	    	tmpe.initCause(e);
	    	throw tmpe;
		}
		logger.debug("genPinOffset() - end");
		return retValue;
	}



	
	/**
	 * Makes the first PIN offset for a channel user from a clear password, using the current key
	 * for channelID.
	 */
	public static RetValue genInitPinOffset_Channel(String secNodeID, String channelID,
				byte[] passWord, byte[] sevCode, byte[] userID) throws SecException {
    	RetValue retValue = new RetValue();
		byte[] tmpWorkKey = new byte[32];
		byte[] symKey = null;
    	byte[] Iv = null;
    	byte p2SdVersion = 0;
    	int Alg = 0;
    	SAKeyInfo keyINfo = new SAKeyInfo();
	    // Everything, validation included, runs inside the try block, so all errors reach the
	    // caller wrapped. The value is returned from inside the try.
	    try {
	    	// 检查入参
			if ((secNodeID == null) || (channelID == null) || (passWord == null) || (userID == null)
					 || (secNodeID.length() != 6)
					 || (passWord.length < 4)
					 ||(passWord.length > 31)
					 ||(userID.length == 0	)
					 ||(sevCode == null)
					 ){
				if (secNodeID == null) {
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}
				else if (secNodeID.trim().length() != 6) {
					logger.error(" 本地安全节点编号长度不合法");
					throw new SecException("2008", new Object[]{secNodeID.trim().length()});
				}
				else if (channelID == null) {
					logger.error(" channelID编号为空");
					throw new SecException("2004");
				}
				else if (channelID.trim().length() != 6) {
					logger.error("channelID长度不合法");
					throw new SecException("2008", new Object[]{channelID.trim().length()});
				}
				else if (passWord == null) {
					logger.error(" 用户密码为空");
					throw new SecException("2004");

				} else if ((passWord.length < 4)
						|| (passWord.length > 31)) {
					logger.error(" 用户密码长度不合法！");
					throw new SecException("2008", new Object[]{"passWord长度=" + passWord.length + " < 4|| > 31"});

				} else if (userID == null) {
					logger.error(" 用户名为空");
					throw new SecException("2004");

				} else if (userID.length == 0) {
					logger.error(" func genInitPinOffset_Channel() " +
								"check userID=0  err");
					SecException ex =new SecException("[2008] : func genInitPinOffset_Channel() " +
														"check userID=0  err");
					throw ex;
				}
			}


            logger.debug("fuc genInitPinOffset_Channel() call GetCurKeyFromAS()");
	    	// The current key for channelID is fetched with an empty second argument, version 0,
	    	// byte 5 and mode argument 1.
	    	keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, "",
    					 p2SdVersion, (byte) 5, 1,channelID);
	                
			if( keyINfo == null) {

    			logger.error("fuc genInitPinOffset_Channel() call GetCurKeyFromAS()获取当前密钥失败！");
    			throw new SecException("fuc genInitPinOffset_Channel() call GetCurKeyFromAS() 值为空"
    									+ "错误");
    		}

    		// The 32-byte array assigned at the start is replaced by the key's own array.
    		tmpWorkKey = keyINfo.workKey;
    		Alg = keyINfo.Alg;
    		
	    	// AlgChoice.AlgChoiceH2D maps the key's algorithm number to an AlgStruct. The fields
	    	// used below are the algorithm ID, the key length, the IV length and the mode flag.
	    	AlgStruct alg = AlgChoice.AlgChoiceH2D(1,Alg);
	    	Alg = alg.nAlg;
	    	 
	    	symKey = new byte[alg.keyLen];
	    	// The key used is the first alg.keyLen bytes of the work key; with keyLen 16 and a
	    	// 32-byte work key, that is bytes 0 to 15. A work key shorter than keyLen makes
	    	// System.arraycopy throw, and that is wrapped.
	    	System.arraycopy(tmpWorkKey, 0, symKey, 0, alg.keyLen);
	    	// The IV is also derived from the work key, by GlobalFuc.GetIv. Here it is computed
	    	// whatever the mode flag, while the credence methods compute it only for modes 1 and
	    	// 2.
	    	Iv = GlobalFuc.GetIv(tmpWorkKey, alg.IvLen);
	    	if (Iv == null) {
    			logger.error("fuc genInitPinOffset_Channel() call GetIv()" +
    									" result is null");
    			throw new SecException("fuc genInitPinOffset_Channel() call" +
    										" GetIv() result is null");
    		}
	        // The PIN block is built from the user ID and password by
	        // GenPinBlockChannel.getpinblock_channel, the same builder pinEncrypt_channel uses.
	        byte[] pinBlock = GenPinBlockChannel.getpinblock_channel(userID, passWord);
	        if (pinBlock == null) {
	        	logger.error(" fuc genInitPinOffset_Channel() " +
	    							"call getpinblock_channel获取pinBlock值失败！");
	        	throw new SecException(" fuc genInitPinOffset_Channel() call " +
	    								"getpinblock_channel获取pinBlock值失败");
	        }
	        // The offset is derived from the PIN block, user ID and service code under the trimmed
	        // key and the IV.
	        byte[] pinOffset = GenPinBlockChannel.GenPinOffset_channel(symKey,
	        							 alg.modeflag, Alg, Iv, pinBlock, userID, sevCode);
	        if (pinOffset == null) {
    			logger.error("fuc genInitPinOffset_Channel()" +
    										" call GenPinOffset_channel()"
									+ " 调用失败，输出值为空！");
    			throw new SecException("fuc genInitPinOffset_Channel() " +
    									"call  GenPinOffset_channel " +
    												"失败");
    		}
	        byte KeyVersion = keyINfo.sdVersion;

	        retValue.retValue = pinOffset;
	        // The version returned is the key's sdVersion as text. checkPin_Channel takes it back
	        // as keyVersion and fetches the key by that version.
	        retValue.version= GlobalFuc.byteToString(KeyVersion).getBytes();
	        return retValue;
	    }catch (Exception e) {
			logger.error(" genInitPinOffset_Channel失败！" + e.getMessage());
			logger.error("genInitPinOffset_Channel() " +
							"--->ExceptionStackTrace \n" +SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();

		    SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
		    tmpe.initCause(e);
		    throw tmpe;
	    }
	}
	    
    /**
     * 授信额度offset
     */
    public static RetValue genCredenceOffset_Channel(String secNodeID, String keyUsageID,
    			byte[] sevCode, byte[] userID, byte[] Credence) throws SecException {
    	// Encrypts a credence value bound to a user ID and service code, returning it in Base64
    	// together with the key version. checkCredence_Channel and revertCredence_Channel repeat
    	// or reverse these steps.
    	RetValue retValue = new RetValue();
    	byte[] tmpWorkKey = new byte[32];
    	byte[] symKey = null;
    	byte[] Iv = null;
    	byte p2SdVersion = 0;
    	int Alg = 0;
    	int inDataLen = 0;
    	byte[] inData = null;
    	byte[] inDataHash = null;
    	byte[] padedCredence = null;

    	SAKeyInfo keyINfo = new SAKeyInfo();
	    try {
	    	// 检查入参
			if ((secNodeID == null) || (keyUsageID == null) || (Credence == null)
					 || (userID == null)
					 || (secNodeID.length() != 6)
					 ||(userID.length == 0	)
					 ||(sevCode == null)){

				if (secNodeID == null) {
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}
				else if (secNodeID.trim().length() != 6) {
					logger.error(" 本地安全节点编号长度不合法");
					throw new SecException("2008", new Object[]{secNodeID.trim().length()});
				}
				else if (keyUsageID == null) {
					logger.error(" keyUsageID编号为空");
					throw new SecException("2004");
				}
				else if (keyUsageID.trim().length() != 6) {
					logger.error("keyUsageID长度不合法");
					throw new SecException("2008", new Object[]{keyUsageID.trim().length()});
				}
				else if (Credence == null) {
					logger.error(" Credence为空");
					throw new SecException("2004");
				}
				else if (userID == null) {
					logger.error(" 用户名为空");
					throw new SecException("2004");
				}
				else if (userID.length == 0) {
					logger.error(" func genCredenceOffset_Channel() check userID=0 or userID=0 err");
					SecException ex =new SecException("[2008] : func genCredenceOffset_Channel() check userID=0 err");
					throw ex;
				}
			}
    		
            logger.debug("fuc genCredenceOffset_Channel() call GetCurKeyFromAS()");
    	    // The current key for keyUsageID is fetched in the same way as in
    	    // genInitPinOffset_Channel.
    	    keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID,
    							   "", p2SdVersion, (byte) 5, 1, keyUsageID);
	                
			if( keyINfo == null) {
    			logger.error("fuc genCredenceOffset_Channel() call GetCurKeyFromAS()"
    						+ " 获取当前密钥失败！");
    			throw new SecException("fuc genCredenceOffset_Channel"
    									+ "() call GetCurKeyFromAS() "
					+ "值为空错误");
    		}

    		tmpWorkKey = keyINfo.workKey;
    		Alg = keyINfo.Alg;

	    	AlgStruct alg = AlgChoice.AlgChoiceH2D(1,Alg);
	    	Alg = alg.nAlg;
	    	 
	    	symKey = new byte[alg.keyLen];
	    	System.arraycopy(tmpWorkKey, 0, symKey, 0, alg.keyLen);
			
	    	// An IV is made only for mode flags 1 and 2. For other modes Iv stays null and is
	    	// passed to blockenc as null.
	    	if (alg.modeflag == 1 || alg.modeflag == 2) {
		        Iv = GlobalFuc.GetIv(tmpWorkKey, alg.IvLen);

		        if (Iv == null) {
	    			logger.error(" fuc genCredenceOffset_Channel()" +
	    								" call GetIv()获取Iv值失败！");
					throw new SecException("fuc genCredenceOffset_Channel"
	    							+ "() call GetIv获取Iv值失败！");
	    		}
	    	}
	
	        // userID and sevCode are joined in that order. An 8-byte user ID and a 3-byte service
	        // code give 11 bytes, with the code at indices 8 to 10.
	        inDataLen = userID.length + sevCode.length;
	        inData = new byte[inDataLen];
	        System.arraycopy(userID, 0, inData, 0, userID.length);
	        System.arraycopy(sevCode, 0, inData, userID.length, sevCode.length);
			
	        // The joined bytes are hashed with GlobalVar.HASH_SHA256. The check and revert methods
	        // repeat the same join and hash, so a change here must be made there too or existing
	        // offsets will not match.
	        inDataHash = GenPinBlockChannel.blockHash(GlobalVar.HASH_SHA256, inData);
	        if (inDataHash == null) {
	        	logger.error("genCredenceOffset_Channel call " +
	        								"GenPinBlockChannel.blockHash result null error");
	            throw new SecException("genCredenceOffset_Channel call "+
	            							"GenPinBlockChannel.blockHash result null error");
	        	}


	        // The credence is padded by GlobalFuc.getPadedData before mixing.
	        // revertCredence_Channel removes the padding with GlobalFuc.removePad.
	        padedCredence = GlobalFuc.getPadedData(Credence);
	        if (padedCredence == null) {
				logger.error("genCredenceOffset_Channel call " +
								"getPadedData result null error");
				throw new SecException("genCredenceOffset_Channel call" +
								" getPadedData result null error");

	        }

	        // The hash and the padded credence are combined into one block by
	        // getCredenceblock_channel. revertCredence_Channel uses RevertCredenceblock_channel
	        // with the same hash to undo this step.
	        byte[] CredenceBlock =
	        		GenPinBlockChannel.getCredenceblock_channel(inDataHash, padedCredence);
	        if (CredenceBlock == null) {
    			logger.error("getCredenceblock_channel 调用失败，输出值为空！");
    			throw new SecException(" getCredenceblock_channel 失败,返回值为空");
    		}
	        
	        // The block is encrypted with the trimmed key, the mode flag, the converted algorithm
	        // ID and the IV.
	        byte[] CredenceOffset = 
	        		 GlobalFuc.blockenc(symKey, alg.modeflag, CredenceBlock, Alg, Iv);
	        if (CredenceOffset == null) {
    			logger.error("GenPinOffset_channel() 调用失败，输出值为空！");
    			throw new SecException(" GenPinOffset_channel 失败");
    		}
	        
	        // The result is Base64 text, which checkCredence_Channel compares directly with the
	        // stored offset.
	        byte[] result	= Base64.encode(CredenceOffset);
	        byte KeyVersion = keyINfo.sdVersion;
	        retValue.retValue = result;
	        retValue.version= GlobalFuc.byteToString(KeyVersion).getBytes();
	        return retValue;

	    }catch (Exception e) {

			logger.error("genCredenceOffset_Channel()"
					+ " 调用失败！" + e.getMessage());
			logger.error("genCredenceOffset_Channel() " +
					"--->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();

			// Unlike most wrappers in this class, this one's message starts with the original
			// exception's message before the stack trace.
			SecException tmpe = new SecException(e.getMessage() + SecException.ExceptionStackTrace2String(e));
		    tmpe.initCause(e);
		    throw tmpe;
		    }
    }	    
    
    /**
     * pin 密文封装加密方法
     * 
     * @param secNodeID				本地安全节点编号
     * @param destNodeID			对端安全节点编号
     * @param passWord				用户密码
     * @param userID				登录用户名
     * @return	结果
     * @throws SecException			入参不合法或加密失败
     */
    public static byte[] pinEncrypt_channel (String secNodeID, String destNodeID,
    		byte[] passWord, byte[] userID) throws SecException {
    	// Builds a channel PIN block from user ID and password and encrypts it for the node pair,
    	// with no salt.
    	byte p2SdVersion = 0;
    	byte[] cipherData = null;
    	try {
    		logger.debug("pinEncrypt_channel() - start!");
    		// The password must be 4 to 31 bytes and userID non-empty. Node IDs must be exactly 6
    		// characters, measured untrimmed, in the combined test.
    		if ((secNodeID == null) || (destNodeID == null) || (passWord == null)
    			 || (userID == null) 
				 || (secNodeID.length() != 6)
				 || (destNodeID.length() != 6)
				 || (passWord.length < 4)
				 ||(passWord.length > 31)
				 ||(userID.length == 0	)){

				if (secNodeID == null) {
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}
				else if (secNodeID.trim().length() != 6) {
					logger.error(" 本地安全节点编号长度不合法");
					throw new SecException("2008", new Object[]{secNodeID.trim().length()});
				}
				else if (destNodeID == null) {
					logger.error(" 对端安全节点编号为空");
					throw new SecException("2004");
				}
				else if (destNodeID.trim().length() != 6) {
					logger.error(" 对端安全节点编号长度不合法");
					throw new SecException("2008", new Object[]{destNodeID.trim().length()});
				}				
									
				else if (passWord == null) {
					logger.error(" 用户密码为空");
					throw new SecException("2004");

				} else if ((passWord.length < 4)
						|| (passWord.length > 31)) {
					logger.error(" 用户密码长度不合法！");
					throw new SecException("2008", new Object[]{"passWord长度=" + passWord.length + " < 4|| > 31"});

				} else if (userID == null) {
					logger.error(" 用户名为空");
					throw new SecException("2004");

				} else if (userID.length == 0) {
					logger.error(" func pinEncrypt_channel() " +
								"check userID=0  err");
					SecException ex =new SecException("[2008] : func pinEncrypt_channel() check userID=0 err");
					throw ex;
				}
			}

    		    		
            // Uses the same block builder as genInitPinOffset_Channel, so the block
            // genPinOffset_Channel later decrypts equals the one built here.
            byte[] pinBlock = GenPinBlockChannel.getpinblock_channel(userID, passWord);
            
            if ( pinBlock == null ){
    			logger.error("func pinEncrypt_channel() " +
    								" call getpinblock_channel() 中输出数据为空！");
    			throw new SecException("func pinEncrypt_channel() " +
    									" call getpinblock_channel() 中"
    										+ "输出数据为空！");
            }            
                     
            // Version 0, byte 4 and mode argument 1 are the values pinDecrypt passes, and
            // genPinOffset_Channel and checkPin_Channel call pinDecrypt to recover the block.
            cipherData = 
		    MessageSymEncDecUser.Local_Base64_SymEncrypt(
							secNodeID, destNodeID,
 					 		p2SdVersion, (byte) 4,
 					 			1,pinBlock, null);
            if (cipherData == null) {
    			logger.error("func pinEncrypt_channel() " +
								" call Local_Base64_SymEncrypt() 中"
								+ "输出数据为空！");
    			throw new SecException("func pinEncrypt_channel() " +
								" call Local_Base64_SymEncrypt() 中"
				+ "输出数据为空！");
                }

    	}catch (Exception e) {
    		logger.error("pinEncrypt_channel() - 操作出错误！");
		logger.error("pinEncrypt_channel() " +
					"--->ExceptionStackTrace \n" +SecException.ExceptionStackTrace2String(e));
		e.printStackTrace();

	    SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));
	    tmpe.initCause(e);
	    throw tmpe;
	}
    		logger.debug("pinEncrypt_channel() - end ");
	    return cipherData;
    }

	/**
	 * log4j logger
	 **/
	public static RetValue genPinOffset_Channel(String secNodeID,
			String destNodeID, String channelID, byte[] cipherBlcok,
			byte[] sevCode, byte[] userID) throws SecException {
		// Derives a PIN offset from a channel PIN ciphertext, such as the one pinEncrypt_channel
		// returns, using the current key for channelID.
		byte[] pinBlock = null;
		RetValue retValue = new RetValue();
		byte tmpWorkKey[] = new byte[32];
		byte symKey[] = null;
		byte Iv[] = null;
		byte sdVersion = 0x00;
		int Alg = 0;
		SAKeyInfo keyINfo = new SAKeyInfo();
		// channelID and cipherBlcok must be non-null: the combined test reads their length before
		// testing them for null. Validation sits inside the try block.
		try {
			// 入参合法性检查
			logger.debug("genPinOffset_Channel() - start!");
			// check input whithin function
			if (secNodeID == null || secNodeID.length() != 6
					|| destNodeID == null || destNodeID.length() != 6
					|| channelID.length() != 6 || channelID == null
					|| cipherBlcok.length % 4 != 0 || cipherBlcok == null
					|| sevCode == null || sevCode.length == 0
					|| userID == null || userID.length == 0) {
				if (secNodeID == null) {
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}
				if (secNodeID.trim().length() != 6) {
					logger.error(" 本地安全节点编号长度不合法");
					throw new SecException("2008", new Object[] { Integer
							.valueOf(secNodeID.trim().length()) });
				}

				if (destNodeID == null) {
					logger.error(" 对端节点编号为空");
					throw new SecException("2004");
				}
				if (destNodeID.trim().length() != 6) {
					logger.error(" 对端安全节点编号长度不合法");
					throw new SecException("2008", new Object[] { Integer
							.valueOf(destNodeID.trim().length()) });
				}
				if (channelID == null) {
					logger.error(" 密钥用途ID为空");
					throw new SecException("2004");
				}
				if (channelID.trim().length() != 6) {
					logger.error(" 密钥用途ID长度不合法");
					throw new SecException("2008", new Object[] { Integer
							.valueOf(channelID.trim().length()) });
				}
				if (cipherBlcok == null) {
					logger.error(" PIN密文为空");
					throw new SecException("2004");
				}
				// PIN密文长度须为4的整数倍
				if (cipherBlcok.length % 4 != 0) {
					logger.error(" PIN密文长度不合法！");
					throw new SecException("2008", new Object[] { "cipherBlcok长度="
							+ cipherBlcok.length + " 不是4的整数倍" });
				}
				if (userID == null) {
					logger.error(" 主账号为空");
					throw new SecException("2004");
				}
				if (userID.length == 0) {
					logger.error(" func genPinOffset_Channel() check userID=0 err");
					SecException ex = new SecException(
							"[2008] : func genPinOffset_Channel() check userID=0 err");
					throw ex;
				}

				if (sevCode == null) {
					logger.error(" 服务代码为空");
					throw new SecException("2004");
				}
				if (sevCode.length == 0) {
					logger.error(" 服务代码长度不合法！");
					throw new SecException("2004");
				}
			}
			// 1 解密密文获得PIN块
			pinBlock = pinDecrypt(secNodeID, destNodeID, cipherBlcok);
			// The block comes from pinDecrypt with the same node pair the ciphertext was made for.
			// A null result is turned into an exception.
			if (pinBlock == null) {
				logger.error("fuc genPinOffset_Channel() call pinDecrypt() 输出结果错误！");
				throw new SecException(
						"fuc genPinOffset_Channel() call pinDecrypt() 值为空错误");
			}
			// 2 获取密钥信息
			logger.debug("fuc genPinOffset_Channel() call GetCurKeyFromAS()");
			// The current key is used, so the version returned names whichever key is current at
			// call time.
			keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, "", sdVersion,
					(byte) 5, 1, channelID);
			if (keyINfo == null) {
				logger.error(" fuc genPinOffset_Channel() call GetCurKeyFromAS() 获取当前密钥失败！");
				throw new SecException(
						"fuc genPinOffset_Channel() call GetCurKeyFromAS()值为空错误");
			}
			// 加密密钥
			tmpWorkKey = keyINfo.workKey;
			// 算法标识
			Alg = keyINfo.Alg;
			// 消息结构体，获取算法长度等信息
			AlgStruct alg = AlgChoice.AlgChoiceH2D(1, Alg);
			// 算法ID转化
			Alg = alg.nAlg;
			// 截取密钥
			symKey = new byte[alg.keyLen];
			// The working key is cut to alg.keyLen bytes, as in genInitPinOffset_Channel; a
			// shorter work key makes this copy throw.
			System.arraycopy(tmpWorkKey, 0, symKey, 0, alg.keyLen);

			// The IV is made for every mode here, as in genInitPinOffset_Channel.
			Iv = GlobalFuc.GetIv(tmpWorkKey, alg.IvLen);
			if (Iv == null) {
				logger.error(" fuc genPinOffset_Channel() call GetIv()获取Iv值失败！");
				throw new SecException(
						"fuc genPinOffset_Channel() call GetIv() 获取Iv值失败");
			}
			// Same offset derivation as genInitPinOffset_Channel, but starting from a decrypted
			// block instead of a clear password.
			byte[] pinOffset = GenPinBlockChannel.GenPinOffset_channel(symKey,
					alg.modeflag, Alg, Iv, pinBlock, userID, sevCode);
			if (pinOffset == null) {
				logger.error(" fuc genPinOffset_Channel() call GenPinOffset_channel() 调用失败，输出值为空！");
				throw new SecException(
						" fuc genPinOffset_Channel() call  GenPinOffset_channel 失败");
			}
			// 获取密钥更新版本号
			byte KeyVersion = keyINfo.sdVersion;
			retValue.retValue = pinOffset;
			retValue.version = GlobalFuc.byteToString(KeyVersion).getBytes();
		} catch (Exception e) {
			logger.error(" genPinOffset_Channel()操作出错误！" + e.getMessage());
			logger.error("genPinOffset_Channel() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("genPinOffset_Channel() - end !");
		return retValue;
	}
	
	/**
	 * 
	 * credence offset verify on channel
	 * 
	 * @param secNodeID
	 *            node ID of credence verifying
	 * @param keyUsageID
	 *            credence encrypting key usage ID
	 * @param sevCode
	 *            servcie code
	 * @param userID
	 *            user ID, account ID
	 * @param credenceOffset
	 *            credence ciphertext offset field
	 * @param keyVersion
	 *            credence encrypting key version
	 * @param Credence
	 *            credence wait for verifying
	 * @return true if secret codes matches
	 * @throws SecException
	 */
	public static boolean checkCredence_Channel(String secNodeID, String keyUsageID,
			byte[] sevCode, byte[] userID, byte[] credenceOffset, byte[] keyVersion,
			byte[] Credence) throws SecException {
		// Recomputes a credence offset from a clear credence under the stored key version and
		// reports whether it matches. A mismatch returns false instead of throwing.
		RetValue retValue = new RetValue();
		byte tmpWorkKey[] = new byte[32];
		byte symKey[] = null;
		byte Iv[] = null;
		byte sdVersion = 0x00;
		int Alg = 0;
		int inDataLen = 0;
		byte[] inData = null;
		byte[] inDataHash = null;
		byte[] padedCredence = null;
		SAKeyInfo keyINfo = new SAKeyInfo();
		// All work, validation included, runs inside the try block, so errors arrive wrapped while
		// the boolean result is returned from inside it.
		try {
			// 入参合法性检查
			logger.debug("checkPin_Channel() - start!");

			// check input whithin function
			if (secNodeID == null || secNodeID.length() != 6
					|| keyUsageID == null || keyVersion.length == 0
					|| keyVersion == null || userID == null
					|| userID.length == 0 || Credence.length % 4 == 0
					|| Credence == null || sevCode == null
					|| sevCode.length == 0 || credenceOffset == null
					|| credenceOffset.length % 4 != 0) {
				if (secNodeID == null) {
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}
				if (secNodeID.trim().length() != 6) {
					logger.error(" 本地安全节点编号长度不合法");
					throw new SecException("2008", new Object[] { Integer
							.valueOf(secNodeID.trim().length()) });
				}
				if (keyUsageID == null) {
					logger.error(" keyUsageID为空");
					throw new SecException("2004");
				}
				if (keyVersion == null) {
					logger.error(" 密钥版本号为空");
					throw new SecException("2004");
				}
				if (keyVersion.length == 0) {
					logger.error(" 密钥版本号长度不合法！");
					throw new SecException("2004");
				}

				if (Credence == null) {
					logger.error(" PIN密文为空");
					throw new SecException("2004");
				}
				if (userID == null) {
					logger.error(" 主账号为空");
					throw new SecException("2004");
				}
				if (userID.length == 0) {
					logger.error(" func checkCredence_Channel() check userID=0  err");
					SecException ex = new SecException(
							"[2008] : func checkCredence_Channel() check userID=0  err");
					throw ex;
				}

				if (sevCode == null) {
					logger.error(" 服务代码为空");
					throw new SecException("2004");
				}
				if (sevCode.length == 0) {
					logger.error(" 服务代码长度不合法！");
					throw new SecException("2004");
				}
				if (credenceOffset == null) {
					logger.error(" credenceOffset为空");
					throw new SecException("2004");
				}
				if (credenceOffset.length % 4 != 0) {
					logger.error(" pinOffset长度不合法！");
					throw new SecException("2008", new Object[] { "credenceOffset长度="
							+ credenceOffset.length + " 不是4的整数倍" });
				}
			}

			// The stored key version arrives as text and is turned into one byte, the form
			// getStorageKeyVersion and genCredenceOffset_Channel return.
			byte storagKeyVersion = GlobalFuc.StringToByte(new String(
					keyVersion));
			// 获取密钥信息
			logger.debug("fuc checkCredence_Channel() call GetOneKeyFromAS() ");
			// The key is fetched by the stored version, passed twice, rather than as the current
			// key. The check therefore uses the key version the offset was made with.
			keyINfo = GlobalFuc.GetOneKeyFromAS(secNodeID, "", sdVersion,
					storagKeyVersion, storagKeyVersion,
					(byte) 5, 1, keyUsageID);

			if (keyINfo == null) {
				logger.error("fuc checkCredence_Channel() call GetOneKeyFromAS() 获取当前密钥失败！");
				throw new SecException(
						"fuc checkCredence_Channel() call GetOneKeyFromAS() 值为空错误");
			}

			// 加密密钥
			tmpWorkKey = keyINfo.workKey;
			// 算法标识
			Alg = keyINfo.Alg;
			// 消息结构体，获取算法长度等信息
			AlgStruct alg = AlgChoice.AlgChoiceH2D(1, Alg);
			// 算法ID转化
			Alg = alg.nAlg;
			// 截取密钥
			symKey = new byte[alg.keyLen];
			System.arraycopy(tmpWorkKey, 0, symKey, 0, alg.keyLen);
			// 模式1、2需要用到Iv
			if (alg.modeflag == 1 || alg.modeflag == 2) {
				// An IV is made only for modes 1 and 2, as in genCredenceOffset_Channel. Every
				// step below must match that method for the Base64 results to compare equal.
				Iv = GlobalFuc.GetIv(tmpWorkKey, alg.IvLen);
				if (Iv == null) {
					logger.error("fuc checkCredence_Channel() call GetIv获取IV值失败！");
					throw new SecException(
							"fuc checkCredence_Channel() call GetIv获取IV值失败！");
				}
			}
			// 拼装userID和sevCode
			inDataLen = (userID.length + sevCode.length);
			// Same join order as genCredenceOffset_Channel: userID first, then sevCode.
			inData = new byte[inDataLen];
			System.arraycopy(userID, 0, inData, 0, userID.length);
			System.arraycopy(sevCode, 0, inData, userID.length, sevCode.length);

			// 对inData值进行哈希运算
			inDataHash = GenPinBlockChannel.blockHash(GlobalVar.HASH_SHA256, inData);
			if (inDataHash == null) {
				logger.error("genCredenceOffset_Channel call GenPinBlockChannel.blockHash result null error");
				throw new SecException(
						"genCredenceOffset_Channel call GenPinBlockChannel.blockHash result null error");
			}
			// 混淆填充
			padedCredence = GlobalFuc.getPadedData(Credence);
			if (padedCredence == null) {
				logger.error("genCredenceOffset_Channel call getPadedData result null error");
				throw new SecException(
						"genCredenceOffset_Channel call getPadedData result null error");
			}
			// 获取密码块
			byte[] CredenceBlock = GenPinBlockChannel.getCredenceblock_channel(
					inDataHash, padedCredence);
			if (CredenceBlock == null) {
				logger.error("getCredenceblock_channel 调用失败，输出值为空！");
				throw new SecException(
						" getCredenceblock_channel 失败,返回值为空");
			}
			// The encryption call mirrors genCredenceOffset_Channel's blockenc call argument for
			// argument, so equal inputs and key give equal bytes.
			byte[] CredenceOffset = GlobalFuc.blockenc(symKey, alg.modeflag,
					CredenceBlock, Alg, Iv);
			if (CredenceOffset == null) {
				logger.error("GenPinOffset_channel() 调用失败，输出值为空！");
				throw new SecException(" GenPinOffset_channel 失败");
			}
			// base64转换后，与密码偏移量比较，看是否相等
			byte[] result = Base64.encode(CredenceOffset);
			
			// Arrays.equals compares the freshly encoded text with credenceOffset byte for byte,
			// lengths included. Equal text returns true; anything else is logged and returns
			// false.
			if (Arrays.equals(result, credenceOffset)) {
				return true;
			} else {
				logger.error("checkCredence_Channel() 对比失败！");
				return false;
			}
		} catch (Exception e) {
			logger.error("checkPin_Channel() - 运算失败！" + e.getMessage());
			logger.error("checkPin_Channel() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
	}
	/**
	 * 
	 * revert credence through channels.
	 * 
	 * @param secNodeID
	 *            node ID of password revert
	 * @param keyUsageID
	 *            credence encrypt key usage ID
	 * @param sevCode
	 *            service code
	 * @param userID
	 *            user ID, account ID
	 * @param credenceOffset
	 *            by-part credence ciphertext for reverting
	 * @param keyVersion
	 *            credence encrypting key version
	 * @return credence plaintext credence revert from ciphertext
	 * @throws SecException
	 */
	public static byte[] revertCredence_Channel(String secNodeID,
			String keyUsageID, byte[] sevCode, byte[] userID,
			byte[] credenceOffset, byte[] keyVersion) throws SecException {

		// Recovers the clear credence from a credence offset by undoing genCredenceOffset_Channel
		// step by step: decode, decrypt, unmix, unpad.
		byte tmpWorkKey[] = null;

		byte symKey[] = null;
		byte iv[] = null;
		byte sdVersion = 0x00;
		byte Iv[] = null;
		byte[] cipherData = null; // base64解码后的密码密文数据
		byte[] plainData = null; // 解密后的密码明文
		byte[] credence = null; // 去填充后的密码明文
		SAKeyInfo keyINfo = new SAKeyInfo();
		int Alg = 0;
		// keyVersion must be non-null: the combined test reads its length before testing it for
		// null. All steps run inside the try block.
		try {
			logger.debug("revertCredence_Channel() - start!");
			// 1、检查入参合法性
			if (secNodeID == null || secNodeID.length() != 6
					|| keyUsageID == null || keyVersion.length == 0
					|| keyVersion == null || userID == null
					|| userID.length == 0 || sevCode == null || sevCode == null
					|| sevCode.length == 0 || credenceOffset == null) {
				if (secNodeID == null) {
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}
				if (secNodeID.trim().length() != 6) {
					logger.error(" 本地安全节点编号长度不合法");
					throw new SecException("2008", new Object[] { Integer
							.valueOf(secNodeID.trim().length()) });
				}
				if (keyUsageID == null) {
					logger.error(" keyUsageID为空");
					throw new SecException("2004");
				}
				if (keyVersion == null) {
					logger.error(" 密钥版本号为空");
					throw new SecException("2004");
				}
				if (credenceOffset == null) {
					logger.error(" credenceOffset为空");
					throw new SecException("2004");
				}
				if (userID == null) {
					logger.error(" 主账号为空");
					throw new SecException("2004");
				}
				if (userID.length == 0) {
					logger.error(" func revertCredence_Channel() check userID=0  err");
					SecException ex = new SecException(
							"[2008] : func revertCredence_Channel() check userID=0 err");
					throw ex;
				}
				if (sevCode == null) {
					logger.error(" 服务代码为空");
					throw new SecException("2004");
				}
				if (sevCode.length == 0) {
					logger.error(" 服务代码长度不合法！");
					throw new SecException("2004");
				}

			}

			byte storagKeyVersion = GlobalFuc.StringToByte(new String(
					keyVersion));

			// 获取密钥信息
			logger.debug("fuc checkPin_Channel() call GetOneKeyFromAS() ");
			// Fetches the key by stored version in the same way as checkCredence_Channel.
			keyINfo = GlobalFuc.GetOneKeyFromAS(secNodeID, "", sdVersion,
					storagKeyVersion, storagKeyVersion,
					(byte) 5, 1, keyUsageID);
			if (keyINfo == null) {
				logger.error("fuc revertCredence_Channel() call GetCurKeyFromAS() 值为空错误");
				throw new SecException(
						"fuc revertCredence_Channel() call GetCurKeyFromAS() 值为空错误");
			}

			// 加密密钥
			tmpWorkKey = keyINfo.workKey;
			// 算法标识
			Alg = keyINfo.Alg;
			// 消息结构体，获取算法长度等信息
			AlgStruct alg = AlgChoice.AlgChoiceH2D(1, Alg);
			// 算法ID转化
			Alg = alg.nAlg;
			// 截取密钥
			symKey = new byte[alg.keyLen];
			System.arraycopy(tmpWorkKey, 0, symKey, 0, alg.keyLen);
			// 模式1、2需要用到Iv
			if (alg.modeflag == 1 || alg.modeflag == 2) {
				Iv = GlobalFuc.GetIv(tmpWorkKey, alg.IvLen);
				if (Iv == null) {
					logger.error("fuc revertCredence_Channel() call GetIv() 值为空错误 ");

					throw new SecException(
							"fuc revertCredence_Channel() call GetIv() 值为空错误");
				}
			}
			// base64 解码密码密文
			cipherData = Base64.decode(credenceOffset);
			// The offset is Base64-decoded before decryption; its length is not checked first.
			if (cipherData == null) {
				logger.error("fuc revertCredence_Channel() call Base64.decode() result null error");
				throw new SecException(
						"fuc revertCredence_Channel() call Base64.decode() result null error");
			}
			// 通过解密得到混淆填充后的密码明文数据
			plainData = GlobalFuc.blockdec(symKey, alg.modeflag, cipherData,
					Alg, Iv);
			// Decryption uses the same key, mode flag, algorithm ID and IV as encryption. Iv is
			// null for modes other than 1 and 2.
			if (plainData == null) {
				logger.error(" fuc revertCredence_Channel() call GlobalFuc.blockdec() result null error");
				throw new SecException(
						" fuc revertCredence_Channel() call GlobalFuc.blockdec() result null error");
			}
			// 拼装userID和sevCode
			int userInfoLen = userID.length + sevCode.length;
			// The user data is rebuilt as userID followed by sevCode and hashed with
			// GlobalVar.HASH_SHA256. A different user ID or service code therefore gives a
			// different hash for the unmixing step.
			byte[] userInfoData = new byte[userInfoLen];
			System.arraycopy(userID, 0, userInfoData, 0, userID.length);
			System.arraycopy(sevCode, 0, userInfoData, userID.length,
					sevCode.length);
			// 对userInfoData值进行哈希运算
			byte[] inDataHash = GenPinBlockChannel.blockHash(GlobalVar.HASH_SHA256,
					userInfoData);
			if (inDataHash == null) {
				logger.error("revertCredence_Channel call GenPinBlockChannel.blockHash result null error");

				throw new SecException(
						"revertCredence_Channel call GenPinBlockChannel.blockHash result null error");
			}
			// 用哈希值从解密得到的数据中还原填充后的密码
			byte[] padedCredence = GenPinBlockChannel
					.RevertCredenceblock_channel(inDataHash, plainData);
			// The unmixing helper gets the hash first and the decrypted block second, the same
			// order getCredenceblock_channel uses when mixing.
			if (padedCredence == null) {
				logger.error("revertCredence_Channel call RevertCredenceblock_channel result null error");

				throw new SecException(
						"revertCredence_Channel call RevertCredenceblock_channel result null error");
			}
			// 去填充，得到密码明文
			credence = GlobalFuc.removePad(padedCredence);
			// removePad yields the clear credence. A null from any of these steps throws inside
			// the try block and is wrapped.
			if (credence == null) {
				logger.error("revertCredence_Channel call removePad result null error");

				throw new SecException(
						"revertCredence_Channel call removePad result null error");
			}

		} catch (Exception e) {
			logger.error("revertCredence_Channel() - 运算失败！" + e.getMessage());
			logger.error("revertCredence_Channel() --->ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(
					SecException.ExceptionStackTrace2String(e));
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("checkPin_Channel() - end !");
		return credence;
	}


	/**
	 * Checks a channel PIN ciphertext against a stored offset under the stored key version.
	 * Success is silent, and a mismatch gives 2060.
	 */
	public static void checkPin_Channel(String secNodeID, String destNodeID, String channelID, byte[] keyVersion, byte[] userID, byte[] cipherPinBlock, byte[] sevCode, byte[] pinOffset)
			throws SecException {
		byte[] pinBlock = null;
		byte[] newPinOffset = null;
		byte[] tmpWorkKey = null;
		byte[] symKey = null;
		byte[] iv = null;
		byte p2SdVersion = 00;
		SAKeyInfo keyINfo = new SAKeyInfo();
		int Alg = 0;

		logger.debug("checkPin_Channel() - start!");
		// Validation runs outside the try block here, so 2004 and 2008 reach the caller unwrapped,
		// while 2060 and later errors arrive wrapped.
		if ((secNodeID == null) || secNodeID.length() != 6 || (destNodeID == null) || (destNodeID.length() != 6) || (channelID == null) || channelID.length() != 6
				|| (keyVersion == null) || (keyVersion.length == 0) || (userID == null) || (userID.length == 0) || (cipherPinBlock == null)
				|| (cipherPinBlock.length %4 != 0) || (sevCode == null) || (sevCode.length == 0) || (pinOffset == null) || (pinOffset.length %4 != 0)) {
			if (secNodeID == null) {
				logger.error(" 本地安全节点编号为空");
				throw new SecException("2004");
			} else if (secNodeID.trim().length() != 6) {
				logger.error(" 本地安全节点编号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });
			}

			if (destNodeID == null) {
				logger.error(" 对端节点编号为空");
				throw new SecException("2004");
			} else if (destNodeID.trim().length() != 6) {
				logger.error(" 对端安全节点编号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(destNodeID.trim().length()) });
			}

			if (channelID == null) {
				logger.error(" 密钥用途ID为空");
				throw new SecException("2004");
			} else if (channelID.trim().length() != 6) {
				logger.error(" 密钥用途ID长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(channelID.trim().length()) });
			}

			if (keyVersion == null) {
				logger.error(" 密钥版本号为空");
				throw new SecException("2004");
			} else if (keyVersion.length == 0) {
				logger.error(" 密钥版本号长度不合法！");
				throw new SecException("2004");
			}

			if (cipherPinBlock == null) {
				logger.error(" PIN密文为空");
				throw new SecException("2004");
			} else if (cipherPinBlock.length % 4 != 0) {
				logger.error(" PIN密文长度不合法！");
				throw new SecException("2008", new Object[] { "cipherPinBlcok长度=" + cipherPinBlock.length + " 不是4的整数倍" });
			}

			if (userID == null) {
				logger.error(" 主账号为空");
				throw new SecException("2004");
			} else if (userID.length == 0) {
				logger.error(" checkPin_Channel userID=0 err");
				SecException ex = new SecException("[2008] : func checkPin_Channel() check userID=0 err");
				throw ex;
			}

			if (sevCode == null) {
				logger.error(" 服务代码为空");
				throw new SecException("2004");
			} else if (sevCode.length == 0) {
				logger.error(" 服务代码长度不合法！");
				throw new SecException("2004");
			}

			if (pinOffset == null) {
				logger.error(" pinOffset为空");
				throw new SecException("2004");
			} else if (pinOffset.length % 4 != 0) {
				logger.error(" pinOffset长度不合法！");
				throw new SecException("2008", new Object[] { "pinOffset长度=" + pinOffset.length + " 不是4的整数倍" });
			}

		}

		try {
			// The block comes from pinDecrypt, which passes the same version, byte and mode
			// argument that pinEncrypt_channel passes to encryption.
			pinBlock = pinDecrypt(secNodeID, destNodeID, cipherPinBlock);
			if (pinBlock == null) {
				logger.error(" func checkPin_Channel()call pinDecrypt() 输出结果错误！");
				throw new SecException(" func checkPin_Channel() pinDecrypt() 值为空错误");
			}

			// The stored version is converted from text to one byte here and used for both version
			// arguments below.
			byte KeyVersion = GlobalFuc.StringToByte(new String(keyVersion));
			logger.debug("fuc checkPin_Channel() call GetOneKeyFromAS() ");
			// The key is fetched by the stored version given twice, whereas genPinOffset_Channel
			// takes the current key.
			keyINfo = GlobalFuc.GetOneKeyFromAS(secNodeID, "", p2SdVersion, KeyVersion, KeyVersion, (byte) 05, 1, channelID);
			if (keyINfo == null) {
				logger.error(" func checkPin_Channel()call GetOneKeyFromAS() 获取相应密钥失败！");
				throw new SecException("func checkPin_Channel()call GetOneKeyFromAS() 密钥值为空错误");
			}

			tmpWorkKey = keyINfo.workKey;
			Alg = keyINfo.Alg;

			AlgStruct alg = AlgChoice.AlgChoiceH2D(1, Alg);
			Alg = alg.nAlg;
			symKey = new byte[alg.keyLen];

			System.arraycopy(tmpWorkKey, 0, symKey, 0, alg.keyLen);
			// The IV is made for every mode here, as in genPinOffset_Channel.
			iv = GlobalFuc.GetIv(tmpWorkKey, alg.IvLen);
			if (iv == null) {
				logger.error("func checkPin_Channel()call GetIv()  获取Iv值失败！");
				throw new SecException("func checkPin_Channel()call GetIv()获取Iv值失败");
			}
			// The derivation repeats genPinOffset_Channel's call, so the same block, key, user ID
			// and service code give the same offset.
			newPinOffset = GenPinBlockChannel.GenPinOffset_channel(symKey, alg.modeflag, Alg, iv, pinBlock, userID, sevCode);
			if (newPinOffset == null) {
				logger.error("GenPinOffset_channel() - 输出新的 pinOffset失败！！");
				throw new SecException("GenPinOffset_channel 值为空");
			}
			// Arrays.equals compares the two offsets byte for byte, lengths included. Any
			// difference gives 2060, which the catch block wraps.
			if (!Arrays.equals(newPinOffset, pinOffset)) {
				logger.error(" [2060]: pinoffset值不匹配！");
				throw new SecException("2060");
			}
		} catch (Exception e) {
			logger.error("checkPin_Channel() - 运算失败！" + e.getMessage());
			logger.error("checkPin_Channel() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));

			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug("checkPin_Channel() - end !");
	}

	/**
	 * Replaces a channel PIN offset: it verifies the old PIN under the old key version, then
	 * derives the new offset from the new PIN under the current key.
	 */
	public static RetValue updatePin_Channel(String secNodeID, String destNodeID, String channelID, byte[] oldKeyVersion, byte[] userID, byte[] oldPinBlock, byte[] newPinBlock,
			byte[] sevCode, byte[] oldPinOffset) throws SecException {
		byte[] pinBlock = null;
		byte[] newPinOffset = null;
		byte[] workKey = null;
		byte[] symKey = null;
		int Alg = 0;
		byte p2SdVersion = 00;
		SAKeyInfo keyINfo = new SAKeyInfo();
		RetValue retValue = new RetValue();
		String message = "";

		logger.debug("updatePin_Channel() - start!");
		// Old and new ciphertexts and the old offset must all be multiples of 4 bytes long.
		// Validation runs outside the try block, so these errors reach the caller unwrapped.
		if ((secNodeID == null) || secNodeID.length() != 6 || (destNodeID == null) || (destNodeID.length() != 6) || (channelID == null) || (channelID.length() != 6)
				|| (oldKeyVersion == null) || (oldKeyVersion.length == 0) || (userID == null) || (userID.length == 0) || 
				(oldPinBlock == null) || (oldPinBlock.length %4 != 0) || 
				(newPinBlock == null) || (newPinBlock.length %4 != 0) || (sevCode == null)
				|| (sevCode.length == 0) || (oldPinOffset == null) || (oldPinOffset.length % 4 != 0)) {
			if (secNodeID == null) {
				logger.error(" 本地安全节点编号为空");
				throw new SecException("2004");
			} else if (secNodeID.trim().length() != 6) {
				logger.error(" 安全节点编号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });
			}

			if (destNodeID == null) {
				logger.error(" 对端安全节点编号为空");
				throw new SecException("2004");
			} else if (destNodeID.trim().length() != 6) {
				logger.error(" 对端安全节点编号长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(destNodeID.trim().length()) });
			}

			if (channelID == null) {
				logger.error("密钥用途ID为空");
				throw new SecException("2004");
			} else if (channelID.trim().length() != 6) {
				logger.error(" 密钥用途ID长度不合法");
				throw new SecException("2008", new Object[] { Integer.valueOf(channelID.trim().length()) });
			}

			if (oldKeyVersion == null) {
				logger.error(" 密钥版本号为空");
				throw new SecException("2004");
			} else if (oldKeyVersion.length == 0) {
				logger.error(" 密钥版本号长度不合法！");
				throw new SecException("2004");
			}

			if (userID == null) {
				logger.error(" 主账号为空");
				throw new SecException("2004");
			} else if (userID.length == 0) {
				logger.error(" func updatePin_Channel() check userID=0 err");
				SecException ex = new SecException("[2008] : func updatePin_Channel() check userID=0  err");
				throw ex;
			}

			if (oldPinBlock == null) {
				logger.error(" 旧的密文PIN为空");
				throw new SecException("2004");
			} else if (oldPinBlock.length % 4 != 0) {
				logger.error(" 旧的密文PIN长度不合法！");
				throw new SecException("2008", new Object[] { "oldPinBlock长度=" + oldPinBlock.length + " 不是4的整数倍" });
			}

			if (newPinBlock == null) {
				logger.error(" 新的密文PIN为空");
				throw new SecException("2004");
			} else if (newPinBlock.length % 4 != 0) {
				logger.error(" 新的密文PIN长度不合法！");
				throw new SecException("2008", new Object[] { "newPinBlock长度=" + newPinBlock.length + " 不是4的整数倍" });
			}

			if (sevCode == null) {
				logger.error(" 服务代码为空");
				throw new SecException("2004");
			} else if (sevCode.length == 0) {
				logger.error(" 服务代码长度不合法！");
				throw new SecException("2004");
			}

			if (oldPinOffset == null) {
				logger.error(" pinOffset数据为空");
				throw new SecException("2004");
			} else if (oldPinOffset.length == 0) {
				logger.error(" pinOffset数据长度不合法！");
				throw new SecException("2004");
			}

		}

		try {
			// checkPin_Channel throws on a mismatch, so nothing below runs unless the old PIN
			// matched. Its exception is wrapped again here.
			checkPin_Channel(secNodeID, destNodeID, channelID, oldKeyVersion, userID, oldPinBlock, sevCode, oldPinOffset);

			// The new block is decrypted with the same node pair as the old one.
			pinBlock = pinDecrypt(secNodeID, destNodeID, newPinBlock);
			if (pinBlock == null) {
				message = "fuc updatePin_Channel() call pinDecrypt() result is null error," + "secNodeID: " + secNodeID + " destNodeID: " + destNodeID + " newPinBlock: "
						+ Hex.encode(newPinBlock);
				logger.error(message);
				throw new SecException(message);
			}

			logger.debug("fuc updatePin_Channel() call GetCurKeyFromAS()");
			// The current key is fetched, not the old version, so the returned offset's key may
			// differ from the one checked above.
			keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, "", p2SdVersion, (byte) 05, 1, channelID);
			if (keyINfo == null) {
				message = "fuc updatePin_Channel() call GetCurKeyFromAS() result is null error KS_KT_STORAGE PIN_TAG," + "secNodeID: " + secNodeID + "channelID: "
						+ channelID;
				logger.error(message);
				// A null key returns null rather than throwing, so callers must test the RetValue
				// for null.
				return null;
			}
			workKey = keyINfo.workKey;
			Alg = keyINfo.Alg;
			AlgStruct alg = AlgChoice.AlgChoiceH2D(1, Alg);
			Alg = alg.nAlg;
			symKey = new byte[alg.keyLen];
			System.arraycopy(workKey, 0, symKey, 0, alg.keyLen);
			// The IV is derived from the new key's work key for every mode, as in
			// checkPin_Channel, so the next check can rebuild it.
			byte[] iv = GlobalFuc.GetIv(workKey, alg.IvLen);
			if (iv == null) {
				logger.error("fuc updatePin_Channel() call GetIv() 获取Iv值失败！");
				throw new SecException("fuc updatePin_Channel() call GetIv() 获取Iv值失败");
			}
			newPinOffset = GenPinBlockChannel.GenPinOffset_channel(symKey, alg.modeflag, Alg, iv, pinBlock, userID, sevCode);
			if (newPinOffset == null) {
				logger.error(" fuc updatePin_Channel() callGenPinOffset_channel() - 输出新的 pinOffset失败！！");
				throw new SecException("fuc updatePin_Channel() callGenPinOffset_channel 值为空");
			} else {
				// version names the current key. Callers store it with the new offset and pass it
				// as oldKeyVersion next time.
				byte KeyVersion = keyINfo.sdVersion;
				retValue.retValue = newPinOffset;
				retValue.version = GlobalFuc.byteToString(KeyVersion).getBytes();
			}
		} catch (Exception e) {
			logger.error(" updatePin_Channel() - 运算失败！" + e.getMessage());
			logger.error("updatePin_Channel() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));

			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug(" updatePin_Channel() - end !");
		return retValue;
	}

	/**
	 * Returns the current storage key version for a key usage ID, in the same text form the check
	 * and revert methods take as keyVersion.
	 */
	public static byte[] getStorageKeyVersion(String secNodeID, String keyUsageID) throws SecException {
		byte[] result = null;
		byte sdVersion = 00;
		String message = "";

		// Null arguments give 2008 here rather than 2004. Empty strings pass on to the key lookup.
		if ((secNodeID == null) || (keyUsageID == null) || (secNodeID.length() < 0)) {
			if (secNodeID == null) {
				logger.error(" secNodeID为空！");
				throw new SecException("2008", new Object[] { "secNodeID 为null" });
			}
			if (keyUsageID == null) {
				logger.error(" keyUsageID为空！");
				throw new SecException("2008", new Object[] { "keyUsageID 为null" });
			}
			if (secNodeID.length() < 0) {
				logger.error(" secNodeID长度错误！");
				throw new SecException("2008", new Object[] { "secNodeID长度错误！" });
			}

		}
		try {
			SAKeyInfo keyINfo = null;
			logger.debug("fuc getStorageKeyVersion() call GetCurKeyFromAS()");
			// Mode argument 0 is passed here, where the channel methods pass 1.
			keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, "", sdVersion, (byte) 05, 0, keyUsageID);

			if (keyINfo == null) {
				message = "fuc getStorageKeyVersion() call GetCurKeyFromAS() result is null";
				logger.error(message);
				throw new SecException("2008", new Object[] { message });
			} else {
				// The version byte is turned into text by GlobalFuc.byteToString and then into
				// bytes with the platform charset.
				result = GlobalFuc.byteToString(keyINfo.sdVersion).getBytes();
			}
		} catch (Exception e) {
			logger.error(" getStorageKeyVersion() - 运算失败！" + e.getMessage());
			logger.error("getStorageKeyVersion() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException(SecException.ExceptionStackTrace2String(e));

			tmpe.initCause(e);
			throw tmpe;
		}
		return result;
	}

}
