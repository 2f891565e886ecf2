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

/**
 * Static security API: initialising and shutting down a security node,
 * creating and checking secure contexts, and encrypting or decrypting PIN
 * data, with and without salt.
 */
public class SecAPI {

	/**
	 * Only the class's own log output goes through this logger; every failure path below logs the
	 * full message before throwing.
	 */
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
		// Turns a signed error number into a code string. For example, -2004 and 2004 both give
		// "AAAAAAAA2004". Math.abs leaves Integer.MIN_VALUE negative, so that input gives
		// "AAAAAAAA-2147483648".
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
		// Sets up the process-wide node state in a fixed order. The secure context comes first,
		// then the agent service, then the share cache taken from that agent, and finally the
		// crypto object. A failure at any step leaves the earlier steps assigned and the later
		// ones untouched.
		logger.debug("fuc nodeInit() - start");
		String message = ""; // 异常信息
		// A null ID and an empty ID both fail with code 2004. The inner branches only differ in
		// the log text.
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
			// The HSM flag is copied into Constant before the context is created and initialised.
			// Whatever the context reads from Constant therefore already holds the pool setting.
			Constant.USE_HSM = GlobalVar.JSM_POOL_DEV_FLAG;
			boolean tmp = GlobalVar.JSM_POOL_DEV_FLAG;
			GlobalVar.context = new SecontextImpl();

			GlobalVar.context.nodeInit(secNodeID);

			as = new SecAgentServiceImpl();
			// The agent must be initialised before getShareCacheService is called. The cache
			// service is taken from this same instance.
			as.init(secNodeID);

			secAPIShareCacheService = as.getShareCacheService();// 获取共享缓存服务类实例

			GlobalVar.BC = new BaseCrypto();
		} catch (Exception e) {
			// Any checked or runtime failure becomes a SecException. The node ID and the full
			// stack trace go into its message, and the original exception is kept as the cause.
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
		// The context is finalised before the agent is shut down. If context finalisation throws,
		// shutdown is not reached.
		logger.debug("fuc nodeFinal() - begin");
		String message = ""; // 异常信息
		try {
			// This relies on nodeInit having assigned GlobalVar.context and as. Before that, the
			// null dereference surfaces as a SecException.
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
		// Unlike the context methods below, this one also rejects empty IDs, not just null ones.
		// Both cases use code 2004.
		if (null == secNodeID || secNodeID.length() == 0) {// 参数校验 没有传递安全节点
			logger.error(" secNodeID 参数输入为空！");
			throw new SecException("2004");
		} else if (null == destSecNodeID || destSecNodeID.length() == 0) {// 没有传递目标安全节点
			logger.error(" destSecNodeID 参数输入为空！");
			throw new SecException("2004");
		} else {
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
		// Only null is rejected here, with code 2004. Empty strings are passed through to the
		// context, and the first null argument in parameter order decides the log line.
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
			// The context string returned here is what later gets passed as oldContext to
			// genSecContext, or as context to checkSecContext.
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
			// Success is signalled only by returning normally. Any rejection from the context
			// arrives as a SecException carrying the cause.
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
		byte p2SdVersion = 0x00;

		byte[] pCipherData = null;
		String message = ""; // 异常信息
		// The outer condition is a fast path: all arguments valid skips the chain. Inside, checks
		// run in a fixed order and the first failure wins. Null or empty gives code 2004. A
		// trimmed length other than 6 gives code 2008, with the trimmed length as its argument.
		// The untrimmed string is what gets passed on, so " 123456 " passes the check and is
		// forwarded with its spaces.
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
		try {
			// 使用本地密钥加密
			pCipherData =
				MessageSymEncDecUser.Local_Base64_SymEncrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 1,
					pPlainData, null);

			// A null result is logged and returned as null, not thrown. Callers must check for
			// null as well as catch SecException.
			if (null == pCipherData) {
				message = "pinEncrypt call Local_Base64_SymEncrypt result is null error,pS_Entity: " + pS_Entity + " pD_Entity:" + pD_Entity
					+ " pPlainDataLen:" + pPlainData.length;
				logger.error(message);
				return null;
			}
		} catch (Exception e) {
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
		byte p2SdVersion = 0x00;

		String message = ""; // 异常信息
		byte[] pCipherData = null;
		// Salt is checked last in the chain. It is also checked only when some other argument has
		// already failed the outer condition.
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
			} else if (null == salt || salt.length == 0) {
				logger.error(" salt 参数输入为空！");
				throw new SecException("2004");
			}
		}

		try {

			// 明文与salt值混合
			byte[] saltPlain = GlobalFuc.GenSaltValue(pPlainData, salt);
			// 使用本地密钥加密
			pCipherData =
				MessageSymEncDecUser.Local_Base64_SymEncrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 1,
					saltPlain, null);

			// As in pinEncrypt, a null cipher result returns null instead of throwing.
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
		byte p2SdVersion = 0x00;

		byte[] pPlainData = null;
		String message = ""; // 异常信息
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
		try {
			// 进行本地密钥解密
			pPlainData =
				MessageSymEncDecUser.Local_Base64_SymDecrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 1,
					pCipherData, null);

			// A null plaintext is returned as null rather than raised as an exception.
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
		byte p2SdVersion = 0x00;

		byte[] pPlainData = null;
		String message = ""; // 异常信息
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
			} else if (null == salt || salt.length == 0) {
				logger.error(" salt 参数输入为空！");
				throw new SecException("2004");
			}
		}
		try {
			// 进行本地密钥解密
			pPlainData =
				MessageSymEncDecUser.Local_Base64_SymDecrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 1,
					pCipherData, null);

			// The null check comes before salt mixing, so GenSaltValue never sees a null
			// plaintext.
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

}
