package cn.symetor.secapi;
import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secapi.adv.SAKeyInfo;
import cn.symetor.secapi.productAndChannel.GenPinBlockChannel;
import com.dean.util.encoders.Hex;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class SecAPI {
	private static final Logger logger = Logger.getLogger(SecAPI.class);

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
			pinBlock = pinDecrypt(secNodeID, destNodeID, cipherPinBlock);
			if (pinBlock == null) {
				logger.error(" func checkPin_Channel()call pinDecrypt() 输出结果错误！");
				throw new SecException(" func checkPin_Channel() pinDecrypt() 值为空错误");
			}

			byte KeyVersion = GlobalFuc.StringToByte(new String(keyVersion));
			logger.debug("fuc checkPin_Channel() call GetOneKeyFromAS() ");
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
			iv = GlobalFuc.GetIv(tmpWorkKey, alg.IvLen);
			if (iv == null) {
				logger.error("func checkPin_Channel()call GetIv()  获取Iv值失败！");
				throw new SecException("func checkPin_Channel()call GetIv()获取Iv值失败");
			}
			newPinOffset = GenPinBlockChannel.GenPinOffset_channel(symKey, alg.modeflag, Alg, iv, pinBlock, userID, sevCode);
			if (newPinOffset == null) {
				logger.error("GenPinOffset_channel() - 输出新的 pinOffset失败！！");
				throw new SecException("GenPinOffset_channel 值为空");
			}
			if (!Arrays.equals(newPinOffset, pinOffset)) {
				logger.error(" [2060]: pinoffset值不匹配！");
				throw new SecException("2060");
			}
		} catch (Exception e) {
			logger.error("checkPin_Channel() - 运算失败！" + e.getMessage());
			logger.error("checkPin_Channel() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");

			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug("checkPin_Channel() - end !");
	}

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
			checkPin_Channel(secNodeID, destNodeID, channelID, oldKeyVersion, userID, oldPinBlock, sevCode, oldPinOffset);

			pinBlock = pinDecrypt(secNodeID, destNodeID, newPinBlock);
			if (pinBlock == null) {
				message = "fuc updatePin_Channel() call pinDecrypt() result is null error," + "secNodeID: " + secNodeID + " destNodeID: " + destNodeID + " newPinBlock: "
						+ Hex.encode(newPinBlock);
				logger.error(message);
				throw new SecException(message);
			}

			logger.debug("fuc updatePin_Channel() call GetCurKeyFromAS()");
			keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, "", p2SdVersion, (byte) 05, 1, channelID);
			if (keyINfo == null) {
				message = "fuc updatePin_Channel() call GetCurKeyFromAS() result is null error KS_KT_STORAGE PIN_TAG," + "secNodeID: " + secNodeID + "channelID: "
						+ channelID;
				logger.error(message);
				return null;
			}
			workKey = keyINfo.workKey;
			Alg = keyINfo.Alg;
			AlgStruct alg = AlgChoice.AlgChoiceH2D(1, Alg);
			Alg = alg.nAlg;
			symKey = new byte[alg.keyLen];
			System.arraycopy(workKey, 0, symKey, 0, alg.keyLen);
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
				byte KeyVersion = keyINfo.sdVersion;
				retValue.retValue = newPinOffset;
				retValue.version = GlobalFuc.byteToString(KeyVersion).getBytes();
			}
		} catch (Exception e) {
			logger.error(" updatePin_Channel() - 运算失败！" + e.getMessage());
			logger.error("updatePin_Channel() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");

			tmpe.initCause(e);
			throw tmpe;
		}

		logger.debug(" updatePin_Channel() - end !");
		return retValue;
	}

	public static byte[] getStorageKeyVersion(String secNodeID, String keyUsageID) throws SecException {
		byte[] result = null;
		byte sdVersion = 00;
		String message = "";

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
			keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, "", sdVersion, (byte) 05, 0, keyUsageID);

			if (keyINfo == null) {
				message = "fuc getStorageKeyVersion() call GetCurKeyFromAS() result is null";
				logger.error(message);
				throw new SecException("2008", new Object[] { message });
			} else {
				result = GlobalFuc.byteToString(keyINfo.sdVersion).getBytes();
			}
		} catch (Exception e) {
			logger.error(" getStorageKeyVersion() - 运算失败！" + e.getMessage());
			logger.error("getStorageKeyVersion() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");

			tmpe.initCause(e);
			throw tmpe;
		}
		return result;
	}

}
