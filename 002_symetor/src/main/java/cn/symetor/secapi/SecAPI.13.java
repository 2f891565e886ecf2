package cn.symetor.secapi;
import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.Base64;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secapi.adv.SAKeyInfo;
import cn.symetor.secapi.productAndChannel.GenPinBlockChannel;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class SecAPI {
	/**
	 * log4j logger
	 **/
	private static final Logger logger = Logger.getLogger(SecAPI.class);
	public static RetValue genPinOffset_Channel(String secNodeID,
			String destNodeID, String channelID, byte[] cipherBlcok,
			byte[] sevCode, byte[] userID) throws SecException {
		byte[] pinBlock = null;
		RetValue retValue = new RetValue();
		byte tmpWorkKey[] = new byte[32];
		byte symKey[] = null;
		byte Iv[] = null;
		byte sdVersion = 0x00;
		int Alg = 0;
		SAKeyInfo keyINfo = new SAKeyInfo();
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
			if (pinBlock == null) {
				logger.error("fuc genPinOffset_Channel() call pinDecrypt() 输出结果错误！");
				throw new SecException(
						"fuc genPinOffset_Channel() call pinDecrypt() 值为空错误");
			}
			// 2 获取密钥信息
			logger.debug("fuc genPinOffset_Channel() call GetCurKeyFromAS()");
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
			System.arraycopy(tmpWorkKey, 0, symKey, 0, alg.keyLen);

			Iv = GlobalFuc.GetIv(tmpWorkKey, alg.IvLen);
			if (Iv == null) {
				logger.error(" fuc genPinOffset_Channel() call GetIv()获取Iv值失败！");
				throw new SecException(
						"fuc genPinOffset_Channel() call GetIv() 获取Iv值失败");
			}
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
					"SecException.ExceptionStackTrace2String(e)");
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

			byte storagKeyVersion = GlobalFuc.StringToByte(new String(
					keyVersion));
			// 获取密钥信息
			logger.debug("fuc checkCredence_Channel() call GetOneKeyFromAS() ");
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
				Iv = GlobalFuc.GetIv(tmpWorkKey, alg.IvLen);
				if (Iv == null) {
					logger.error("fuc checkCredence_Channel() call GetIv获取IV值失败！");
					throw new SecException(
							"fuc checkCredence_Channel() call GetIv获取IV值失败！");
				}
			}
			// 拼装userID和sevCode
			inDataLen = (userID.length + sevCode.length);
			inData = new byte[inDataLen];
			System.arraycopy(userID, 0, inData, 0, userID.length);
			System.arraycopy(sevCode, 0, inData, userID.length, sevCode.length);

			// 对inData值进行哈希运算
			inDataHash = GenPinBlockChannel.blockHash(327683, inData);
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
			byte[] CredenceOffset = GlobalFuc.blockenc(symKey, alg.modeflag,
					CredenceBlock, Alg, Iv);
			if (CredenceOffset == null) {
				logger.error("GenPinOffset_channel() 调用失败，输出值为空！");
				throw new SecException(" GenPinOffset_channel 失败");
			}
			// base64转换后，与密码偏移量比较，看是否相等
			byte[] result = Base64.encode(CredenceOffset);
			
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
					"SecException.ExceptionStackTrace2String(e)");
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
			if (cipherData == null) {
				logger.error("fuc revertCredence_Channel() call Base64.decode() result null error");
				throw new SecException(
						"fuc revertCredence_Channel() call Base64.decode() result null error");
			}
			// 通过解密得到混淆填充后的密码明文数据
			plainData = GlobalFuc.blockdec(symKey, alg.modeflag, cipherData,
					Alg, Iv);
			if (plainData == null) {
				logger.error(" fuc revertCredence_Channel() call GlobalFuc.blockdec() result null error");
				throw new SecException(
						" fuc revertCredence_Channel() call GlobalFuc.blockdec() result null error");
			}
			// 拼装userID和sevCode
			int userInfoLen = userID.length + sevCode.length;
			byte[] userInfoData = new byte[userInfoLen];
			System.arraycopy(userID, 0, userInfoData, 0, userID.length);
			System.arraycopy(sevCode, 0, userInfoData, userID.length,
					sevCode.length);
			// 对userInfoData值进行哈希运算
			byte[] inDataHash = GenPinBlockChannel.blockHash(327683,
					userInfoData);
			if (inDataHash == null) {
				logger.error("revertCredence_Channel call GenPinBlockChannel.blockHash result null error");

				throw new SecException(
						"revertCredence_Channel call GenPinBlockChannel.blockHash result null error");
			}
			// 用哈希值从解密得到的数据中还原填充后的密码
			byte[] padedCredence = GenPinBlockChannel
					.RevertCredenceblock_channel(inDataHash, plainData);
			if (padedCredence == null) {
				logger.error("revertCredence_Channel call RevertCredenceblock_channel result null error");

				throw new SecException(
						"revertCredence_Channel call RevertCredenceblock_channel result null error");
			}
			// 去填充，得到密码明文
			credence = GlobalFuc.removePad(padedCredence);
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
					"SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("checkPin_Channel() - end !");
		return credence;
	}
}
