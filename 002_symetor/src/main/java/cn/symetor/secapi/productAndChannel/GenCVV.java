/*
 * Derives a CVV from a PAN, a service code and a date using a work key fetched from the key
 * service. getCVV1 fetches either a given key version or the current key, maps the stored
 * algorithm code to an algorithm, mode and key length, derives an IV from the key, and passes
 * everything to GenerateCVV. GenerateCVV builds the CVV source block, runs it through a cipher
 * chain that depends on the algorithm family, and reduces the result to the CVV.
 */
package cn.symetor.secapi.productAndChannel;

import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.GlobalVar;
import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secapi.adv.SAKeyInfo;

import org.apache.log4j.Logger;

public class GenCVV {

	private static final Logger logger = Logger.getLogger(GenCVV.class);

	/**
	 * Builds the source block with getcvvsource from PAN, date and service code, enciphers it, and
	 * lets getcvv reduce the final cipher block to the returned CVV. Errors are logged and
	 * rethrown unchanged.
	 */
	public static byte[] GenerateCVV(byte workKey[], int modeflag, byte[] pPan, byte[] pSrvCode, byte[] pTimeBefore,
			int alg, int keyLen, byte[] iv) throws Exception {

		byte[] CVV = null;
		byte Iv[] = null;
		byte[] tmpbuf1 = null;
		byte[] tmpbuf2 = null;
		byte[] tmpbuf3 = null;
		byte[] tmpbuf4 = null;
		byte[] tmpbuf5 = null;
		byte cvvbuf[] = new byte[32];
		byte tmpkey[] = new byte[32];
		byte keyA[] = new byte[32];
		byte keyB[] = new byte[32];
		byte keyAA[] = new byte[keyLen];
		byte keyBB[] = new byte[keyLen];
		int i = 0;
		for (i = 0; i < 32; i++) {
			cvvbuf[i] = 0;
			tmpkey[i] = 0;
			keyA[i] = 0;
			keyB[i] = 0;
		}
		logger.debug("getCVV() - start");
		try {
			cvvbuf = GlobalFuc.getcvvsource(pPan, pTimeBefore, pSrvCode);
			// DES and 3DES get a two-key chain; every other algorithm gets one encryption with the
			// leading keyLen bytes of workKey.
			if (alg == GlobalVar.DES_64_CBC || alg == GlobalVar.DES_64_ECB
					|| alg == GlobalVar.DES3_192_CBC || alg == GlobalVar.DES3_192_ECB) {
				// keyB is workKey with its two 16-byte halves swapped, so workKey must hold at
				// least 32 bytes here.
				for (i = 0; i < 16; i++) {
					keyB[i] = workKey[16 + i];
					keyB[16 + i] = workKey[i];
				}
				for (i = 0; i < 32; i++) {
					keyA[i] = workKey[i];
				}
				Iv = new byte[8];

				for (i = 0; i < 8; i++) {
					Iv[i] = keyA[24 + i];
				}
				// With keyLen 16, keyAA is workKey[0..15] and keyBB is workKey[16..31], because
				// keyB starts with the second half.
				System.arraycopy(keyA, 0, keyAA, 0, keyLen);
				System.arraycopy(keyB, 0, keyBB, 0, keyLen);
				tmpbuf1 = GlobalFuc.blockenc(keyAA, modeflag, cvvbuf, alg, iv);
				tmpbuf2 = new byte[8];
				// The first 8 cipher bytes are XORed with source bytes 8 to 15, chaining the
				// second half of the block into the next step.
				for (i = 0; i < 8; i++) {
					tmpbuf2[i] = (byte) (tmpbuf1[i] ^ cvvbuf[8 + i]);

				}

				for (i = 0; i < 8; i++)
					tmpbuf1[i] = 0;

				// Encrypt with keyAA, decrypt with keyBB, then encrypt with keyAA again, all on
				// the 8-byte chained value.
				tmpbuf3 = GlobalFuc.blockenc(keyAA, modeflag, tmpbuf2, alg, iv);
				tmpbuf4 = GlobalFuc.blockdec(keyBB, modeflag, tmpbuf3, alg, iv);
				tmpbuf5 = GlobalFuc.blockenc(keyAA, modeflag, tmpbuf4, alg, iv);

			} else {
				System.arraycopy(workKey, 0, keyAA, 0, keyLen);
				tmpbuf5 = GlobalFuc.blockenc(keyAA, modeflag, cvvbuf, alg, iv);
			}
			CVV = GlobalFuc.getcvv(tmpbuf5);

		} catch (Exception e) {
			logger.error(" getCVV()" + e.getMessage());

			throw e;
		}
		logger.debug("getCVV() - end");
		return CVV;

	}

	/**
	 * Returns the CVV in retValue.retValue and the key's sdVersion, as a string's bytes, in
	 * retValue.version. A missing key, a null IV or a null CVV raises SecException.
	 */
	public static RetValue getCVV1(String secNodeID, String proID, int keyVersion, byte[] panData, byte[] dateBefore,
			byte[] sevCode) throws Exception {

		RetValue retValue = new RetValue();
		byte[] workKey = null;
		int Alg = 0;
		int modeflag = 0;
		int keyLen = 0;
		byte p2SdVersion = 0;
		SAKeyInfo keyINfo = new SAKeyInfo();
		logger.debug("getCVV1() - start");
		try {

			// Integer.MAX_VALUE selects the current key; any other value is cast to byte, so only
			// its low 8 bits reach the key lookup (300 becomes 44).
			if (keyVersion != Integer.MAX_VALUE) {

				keyINfo = GlobalFuc.GetOneKeyFromAS(secNodeID, "", p2SdVersion, (byte) keyVersion, (byte) keyVersion,
						(byte) 5, 1, proID); // 获取keyVersion的密钥

				if (keyINfo == null) {
					logger.error("fuc getCVV1() call GetOneKeyFromAS()\u83b7\u53d6\u76f8\u5e94\u5bc6\u94a5\u5931\u8d25\uff01");
					throw new SecException("fuc getCVV1() call GetOneKeyFromAS() \u83b7\u53d6\u76f8\u5e94\u5bc6\u94a5\u5931\u8d25");
				}
				workKey = keyINfo.workKey;
				Alg = keyINfo.Alg;

			} else {
				logger.debug("fuc getCVV1() call GetCurKeyFromAS()");

				keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, "", p2SdVersion,
						(byte) 5, 1, proID); // 获取当前密钥

				if (keyINfo == null) {
					logger.error(" fuc getCVV1() call GetOneKeyFromAS()\u83b7\u53d6\u5f53\u524d\u5bc6\u94a5\u5931\u8d25\uff01");
					throw new SecException("fuc getCVV1() call GetOneKeyFromAS() \u83b7\u53d6\u76f8\u5e94\u5bc6\u94a5\u5931\u8d25");
				}

				workKey = keyINfo.workKey;

				Alg = keyINfo.Alg;
			}

			retValue.version = GlobalFuc.byteToString(keyINfo.sdVersion).getBytes();

			// Maps the stored algorithm code to the algorithm, mode flag and key length that
			// GenerateCVV uses, replacing the stored code in Alg.
			AlgStruct alg = AlgChoice.AlgChoiceH2D(1, Alg);// 算法选择

			Alg = alg.nAlg;
			modeflag = alg.modeflag;
			keyLen = alg.keyLen;

			// The IV is derived from the work key itself, with the length the chosen algorithm
			// needs.
			byte iv[] = GlobalFuc.GetIv(workKey, alg.IvLen);// IV

			if (iv == null) {
				logger.error(" fuc getCVV1() call GetIv()\u83b7\u53d6Iv\u503c\u5931\u8d25\uff01");
				throw new SecException("fuc getCVV1() call GetIv() \u83b7\u53d6Iv\u503c\u5931\u8d25");
			}

			retValue.retValue = GenerateCVV(workKey, modeflag, panData, sevCode, dateBefore, Alg, keyLen, iv);
			if (retValue.retValue == null) {
				logger.error(" fuc getCVV1() call GenerateCVV\u503c\u4e3anull\uff01");
				throw new SecException("fuc getCVV1() call GenerateCVV \u503c\u4e3anull");
			}
		} catch (Exception e) {
			logger.error(" getCVV1()" + e.getMessage());

			throw e;
		}
		logger.debug("getCVV1() - end");
		return retValue;
	}

}
