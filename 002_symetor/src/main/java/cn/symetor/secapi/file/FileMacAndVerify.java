/*
 * Computes a MAC over a file with a symmetric work key fetched from the key service, either the
 * current key or one chosen by unit and key version, and returns the MAC prefixed by the two
 * version bytes of the key actually used. The key's algorithm code decides between an HMAC and a
 * block-cipher MAC, both computed by FileEncDec from the key, an IV derived from it, and the
 * converted algorithm parameters.
 */
package cn.symetor.secapi.file;

import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.SAKeyInfo;

import org.apache.log4j.Logger;

public class FileMacAndVerify {
	private static final Logger logger = Logger
			.getLogger(FileMacAndVerify.class);

	/**
	 * @function 对称mac运算
	 * @param secNodeID
	 *            节点号
	 * @param userID
	 *            用户编号
	 * @param sdSVersion
	 *            为Integer.MAX_VALUE时使用当前密钥
	 * @param sdVersion
	 *            单位版本号
	 * @param keyVersion
	 *            密钥版本号
	 * @param inFile
	 *            输入文件名称和路径
	 * @return null=失败， MAC值=成功
	 * @throws Exception
	 * */
	public static byte[] SymMac(String secNodeID, String userID, int sdSVersion,
			byte sdVersion, byte keyVersion, String inFile) throws Exception {
		byte[] macKey = null;
		byte[] macData = null;
		byte[] macValue = null;

		byte[] inMacKey = null;
		byte[] inMacIv = null;
		int keyTag = 0;
		boolean hMacFlag = false;
		int Alg = 0;
		String message = "";
		SAKeyInfo macKeyINfo = new SAKeyInfo();

		try {
			// Integer.MAX_VALUE selects the current key; any other value makes sdVersion and
			// keyVersion pick a specific key.
			if (sdSVersion == Integer.MAX_VALUE) {
				logger.debug("fuc SymMac() call GetCurKeyFromAS()");
				macKeyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, userID,
						(byte) 0, (byte) 4, 3, null);
				if (macKeyINfo == null) {
					message = "fuc SymMac call GetCurKeyFromAS 获取当前密钥失败:KS_KT_WORK、MAC_TAG secNodeID"
							+ secNodeID + " userID" + userID;

					logger.error(message);
					throw new SecException(message);
				}
				macKey = macKeyINfo.workKey;
				Alg = macKeyINfo.Alg;
			} else {
				logger.debug("fuc SymMac() call GetOneKeyFromAS() ");

				macKeyINfo = GlobalFuc.GetOneKeyFromAS(secNodeID, userID,
						sdVersion, sdVersion, keyVersion, (byte) 4, 3, null);
				if (macKeyINfo == null) {
					message = "fuc SymMac call GetCurKeyFromAS 当前密钥返回值为null错误:KS_KT_WORK、MAC_TAG secNodeID"
							+ secNodeID
							+ " userID"
							+ userID
							+ " sdVersion"
							+ sdVersion + " keyVersion:" + keyVersion;

					logger.error(message);
					throw new SecException(message);
				}
				macKey = macKeyINfo.workKey;
				Alg = macKeyINfo.Alg;
			}
			// The flag is judged on the key service's algorithm code before AlgChoiceH2D converts
			// it into the internal code passed to FileEncDec.
			hMacFlag = AlgChoice.JudgeHMacFlag(Alg);
			/* 算法控制字转换 */
			AlgStruct alg = AlgChoice.AlgChoiceH2D(keyTag, Alg);
			Alg = alg.nAlg;
			/* 对称mac运算 */

			inMacKey = new byte[alg.keyLen];

			// Only the first keyLen bytes of the work key are used; a work key shorter than keyLen
			// makes arraycopy throw.
			System.arraycopy(macKey, 0, inMacKey, 0, alg.keyLen);

			inMacIv = GlobalFuc.GetIv(macKey, alg.IvLen);
			if (inMacIv == null) {
				message = "fuc SymMac call GlobalFuc.GetIv result is null error";

				logger.error(message);
				throw new SecException(message);
			}
			if (hMacFlag) {
				macData = FileEncDec.FileHMac(inMacKey, inFile, sdVersion,
						keyTag, alg.modeflag, alg.blockSize, inMacIv, Alg);
			} else {
				macData = FileEncDec.FileSymMac(inMacKey, inFile, sdVersion,
						keyTag, alg.modeflag, alg.blockSize, inMacIv, Alg);
			}
			if (macData == null) {
				message = "fuc SymMac result is null error .";

				logger.error(message);
				throw new SecException(message);
			}
			
			 //MAC值前加上单位版本号和密钥版本号
			macValue = new byte[macData.length + 2];
			// The version bytes come from the returned key info rather than the arguments, so in
			// current-key mode they record which key was used; a 16-byte MAC, for example, becomes
			// 18 bytes.
			macValue[0] = macKeyINfo.sdVersion;
			macValue[1] = macKeyINfo.keyVersion;
			System.arraycopy(macData, 0, macValue, 2, macData.length);

			return macValue;
		} catch (Exception e) {
			message = "fuc SymMac error .";

			// Only a generic message is logged here, and the original exception is rethrown
			// unchanged.
			logger.error(message);
			throw e;
		}
	}
}
