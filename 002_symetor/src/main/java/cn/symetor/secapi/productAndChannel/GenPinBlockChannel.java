/*
 * Converts between PINs, PIN blocks, credential blocks and PIN offsets for a payment channel,
 * keyed by a SHA-256 hash of the user's PAN. The PAN hash is combined with the PIN through
 * GlobalFuc helpers. A separate "pan block" hashes the service code followed by the PAN.
 * GenPinOffset_channel recovers the plain PIN from a PIN block, encrypts the pan block, derives an
 * offset from that cipher block and the PIN, and Base64-encodes it. RevertCredenceChannel decodes
 * such an offset and rebuilds the same encrypted pan block to recover the PIN. It therefore needs
 * the same key, mode, algorithm, IV, PAN and service code used when the offset was made.
 */
package cn.symetor.secapi.productAndChannel;

import cn.symetor.secapi.GlobalFuc.Base64;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecAPI;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.GlobalVar;
import cn.symetor.secapi.p2s.MessageSymEncDecUser;

import org.apache.log4j.Logger;

public class GenPinBlockChannel {
	private static final Logger logger = Logger.getLogger(MessageSymEncDecUser.class);

	/**
	 * Always returns a 128-byte buffer only for algorithm HASH_MD5; other algorithms return
	 * whatever SecAPI.digest produces.
	 */
	public static byte[] blockHash(int Alg, byte[] pInData) throws Exception {

		// The 128-byte buffer survives only in the MD5 branch; the other branch replaces it with
		// the digest's own array.
		byte hashbuf[] = new byte[128];

		try {

			if (Alg != GlobalVar.HASH_MD5) {
				hashbuf = SecAPI.digest(Alg, pInData);

				if (hashbuf == null) {
					logger.error(" \u4ea7\u751f\u4fe1\u606f\u6458\u8981\u5931\u8d25\uff01");
					throw new SecException("SecAPI.digest HASH_MD5\u503c\u5931\u8d25");

				}
			} else {
				// 数据分两半分别摘要，各取16字节拼接
				byte[] hashbuf1 = null;
				byte[] hashbuf2 = null;

				// An odd length puts the extra byte in the second half: 7 input bytes split into 3
				// and 4.
				int firstLen = pInData.length / 2;
				byte[] inData1 = new byte[firstLen];

				int secondLen = pInData.length - firstLen;

				byte[] inData2 = new byte[secondLen];

				System.arraycopy(pInData, 0, inData1, 0, firstLen);
				System.arraycopy(pInData, firstLen, inData2, 0, secondLen);

				hashbuf1 = SecAPI.digest(Alg, inData1);
				hashbuf2 = SecAPI.digest(Alg, inData2);

				// Only the first 16 bytes of each half's digest are kept, so bytes 32 to 127 of
				// the result stay zero.
				System.arraycopy(hashbuf1, 0, hashbuf, 0, 16);
				System.arraycopy(hashbuf2, 0, hashbuf, 16, 16);

			}
			return hashbuf;

		} catch (SecException e) {
			logger.error(" blockHash \u51fa\u9519\uff01" + e.getMessage());

			throw e;

		}

	}

	/**
	 * 支付通道
	 * 
	 * @throws Exception
	 ***************************************************************************/

	public static byte[] getpin_channel(byte[] userPan, byte[] pinblock) throws Exception {

		byte[] userPin = null;
		byte[] panHash = null;

		// SHA-256 takes the non-MD5 path, so panHash is the digest exactly as SecAPI.digest
		// returns it.
		panHash = blockHash(GlobalVar.HASH_SHA256, userPan);
		if (panHash == null) {
			logger.error("blockHash()\u9519\u8bef\uff01");
			throw new SecException("blockHash HASH_SHA256\u503c\u5931\u8d25");
		}
		userPin = GlobalFuc.block2pin_channel(panHash, pinblock);
		if (userPin == null) {
			logger.error("pin2block_channel()\u9519\u8bef\uff01");
			throw new SecException("block2pin_channel \u503c\u5931\u8d25");

		}

		return userPin;

	}

	/**
	 * Uses the same PAN hash as getpin_channel, but hands the PIN first and the hash second to
	 * reverseBlock2pin_channel.
	 */
	public static byte[] reverseGetPin_channel(byte[] userPan, byte[] pin) throws Exception {

		byte[] userPin = null;
		byte[] panHash = null;

		panHash = blockHash(GlobalVar.HASH_SHA256, userPan);
		if (panHash == null) {
			logger.error("blockHash()\u9519\u8bef\uff01");
			throw new SecException("blockHash HASH_SHA256\u503c\u5931\u8d25");
		}
		userPin = GlobalFuc.reverseBlock2pin_channel(pin, panHash);
		if (userPin == null) {
			logger.error("pin2block_channel()\u9519\u8bef\uff01");
			throw new SecException("block2pin_channel \u503c\u5931\u8d25");

		}

		return userPin;

	}

	/**
	 * Hashes sevCode followed by userPan: a 3-byte code and a 16-byte PAN give a 19-byte input,
	 * with the code at 0 to 2 and the PAN at 3 to 18. Swapping the order changes the block, and
	 * every offset derived from it.
	 */
	public static byte[] getpanblock_channel(byte[] userPan, byte[] sevCode) throws Exception {
		byte[] panBlock = null;

		int Len1 = sevCode.length;
		int Len2 = userPan.length;
		byte[] tmpBuf = new byte[Len1 + Len2];
		System.arraycopy(sevCode, 0, tmpBuf, 0, Len1);
		System.arraycopy(userPan, 0, tmpBuf, Len1, Len2);

		panBlock = blockHash(GlobalVar.HASH_SHA256, tmpBuf);
		if (panBlock == null) {
			logger.error("blockHash()\u9519\u8bef\uff01");
			throw new SecException("blockHash \u503c\u5931\u8d25");
		}

		return panBlock;

	}

	/**
	 * Pairs with getpin_channel: both key the PIN block on the SHA-256 hash of the same PAN, so
	 * the same PAN must be used on both sides.
	 */
	public static byte[] getpinblock_channel(byte[] userPan, byte[] userPin) throws Exception {
		byte pinBlock[] = null;
		byte panHash[] = null;

		panHash = blockHash(GlobalVar.HASH_SHA256, userPan);

		if (panHash == null) {
			logger.error("fuc getpinblock_channel() call blockHash()\u9519\u8bef\uff01");
			throw new SecException("fuc getpinblock_channel() call blockHash() \u5931\u8d25");
		}
		pinBlock = GlobalFuc.pin2block_channel(panHash, userPin);
		if (pinBlock == null) {

			logger.error("uc getpinblock_channel() call pin2block_channel()\u9519\u8bef\uff01");
			throw new SecException("uc getpinblock_channel() call pin2block_channel \u503c\u5931\u8d25");
		}
		return pinBlock;

	}

	/**
	 * XORs each 32-byte block of padedCredence with the first 32 bytes of hashData. The block
	 * count is padedCredence.length / hashData.length.
	 */
	public static byte[] getCredenceblock_channel(byte[] hashData, byte[] padedCredence) throws Exception {
		int i = 0;
		int j = 0;
		int tmpLen = padedCredence.length;
		byte credenceBlock[] = new byte[tmpLen];
		// With a 32-byte hash and 70 input bytes, blockNum is 2, so bytes 0 to 63 are XORed and
		// bytes 64 to 69 of the output stay zero.
		int blockNum = padedCredence.length / (hashData.length);
		for (i = 0; i < blockNum; i++) {
			for (j = 0; j < 32; j++) {
				credenceBlock[i * 32 + j] = (byte) (padedCredence[i * 32 + j] ^ hashData[j]);
			}
		}
		return credenceBlock;

	}

	/**
	 * Applies the same XOR as getCredenceblock_channel, so using the same hashData restores the
	 * padded credence for every full 32-byte block.
	 */
	public static byte[] RevertCredenceblock_channel(byte[] hashData, byte[] blockCredence) throws Exception {
		int i = 0;
		int j = 0;
		int tmpLen = blockCredence.length;
		byte padedCredence[] = new byte[tmpLen];
		int blockNum = blockCredence.length / (hashData.length);
		try {
			for (i = 0; i < blockNum; i++) {
				for (j = 0; j < 32; j++) {
					padedCredence[i * 32 + j] = (byte) (blockCredence[i * 32 + j] ^ hashData[j]);
				}
			}
			return padedCredence;
		} catch (Exception e) {
			logger.error("RevertCredenceblock_channel error" + SecException.ExceptionStackTrace2String(e));
			throw e;
		}

	}

	public static byte[] RevertCredenceChannel(byte symKey[], int modeflag, int alg, byte iv[], byte[] credenceOffset,
			byte[] userPan, byte[] sevCode) throws Exception {

		byte[] pin = null;
		byte[] panblock = null;
		byte[] offsetValue = null;
		byte[] Cipherpanblock = null;
		try {

			/* 将base64格式offset值转换为byte格式 **************/
			offsetValue = Base64.decode(credenceOffset);
			// A null decode result is reported as error code 2029 before any key work is done.
			if (offsetValue == null) {

				logger.error("[2029] : credenceOffset base64\u89e3\u7801\u540e\u7684\u5bc6\u6587\u683c\u5f0f\u4e0d\u6b63\u786e");
				throw new SecException("2029", new Object[] { "\u5f97\u5230\u7684\u7f16\u7801\u503c\u4e3a\u7a7a" });
			}

			/* 得pan　块　**************************************************************/
			panblock = getpanblock_channel(userPan, sevCode);
			// Rebuilds the same pan block that GenPinOffset_channel encrypted; the PAN or service
			// code must match for the PIN to come back right.
			if (panblock == null) {
				logger.error("getpanblock_channel()\u9519\u8bef\uff01");
				throw new SecException("getpanblock_channel \u503c\u5931\u8d25");

			}

			/* 对panblock进行对称加密　**************************************** */
			Cipherpanblock = GlobalFuc.blockenc(symKey, modeflag, panblock, alg, iv);
			// The encrypted pan block must match the one used to make the offset, so symKey,
			// modeflag, alg and iv must all be the same.
			if (Cipherpanblock == null) {
				logger.error("getpanblock_channel()\u9519\u8bef\uff01");
				throw new SecException("blockenc \u503c\u5931\u8d25");

			}

			/* 由offset还原pin **************************************************** */
			pin = GlobalFuc.reverseGetoffset_channel(Cipherpanblock, offsetValue);

			if (pin == null) {
				logger.error("getoffset_channel()\u9519\u8bef\uff01");
				throw new SecException("getoffset_channel \u503c\u5931\u8d25");

			}

			return pin;
		} catch (Exception e) {

			logger.error("RevertCredenceChannel \u9519\u8bef\uff01");
			throw e;
		}

	}

	/**
	 * Produces the Base64 offset that RevertCredenceChannel turns back into the PIN. The steps run
	 * in order, and any null intermediate result raises SecException.
	 */
	public static byte[] GenPinOffset_channel(byte symKey[], int modeflag, int alg, byte iv[], byte[] pinblock,
			byte[] userPan, byte[] sevCode) throws Exception {

		byte[] pin = null;
		byte[] panblock = null;
		byte[] Cipherpanblock = null;
		byte[] tmpBuf = null;
		byte[] pinOffset = null;
		try {
			/* 1.得user的pin(userPin in plain text) *************************************/
			pin = getpin_channel(userPan, pinblock);
			// The plain PIN comes from the PIN block through the SHA-256 hash of the PAN.
			if (pin == null) {
				logger.error("fuc GenPinOffset_channel() call getpin_channel()\u9519\u8bef\uff01");
				throw new SecException("getpin_channel \u503c\u5931\u8d25");

			}

			/* 2.得pan　块　**************************************************************/
			panblock = getpanblock_channel(userPan, sevCode);
			if (panblock == null) {
				logger.error("fuc GenPinOffset_channel() call getpanblock_channel()\u9519\u8bef\uff01");
				throw new SecException("getpanblock_channel \u503c\u5931\u8d25");

			}

			/* 3.对panblock进行对称加密　**************************************** */

			Cipherpanblock = GlobalFuc.blockenc(symKey, modeflag, panblock, alg, iv);
			if (Cipherpanblock == null) {
				logger.error("fuc GenPinOffset_channel() call getpanblock_channel()\u9519\u8bef\uff01");
				throw new SecException("fuc GenPinOffset_channel() call blockenc \u503c\u5931\u8d25");

			}

			/* 4.计算offset *************************************************** */
			tmpBuf = GlobalFuc.getoffset_channel(Cipherpanblock, pin);

			// The offset combines the encrypted pan block with the PIN; without both the key and
			// the pan inputs, the PIN cannot be recovered from it.
			if (tmpBuf == null) {
				logger.error("fuc GenPinOffset_channel() call getoffset_channel()\u9519\u8bef\uff01");
				throw new SecException("fuc GenPinOffset_channel() call getoffset_channel \u503c\u5931\u8d25");

			}
			/* 将offset进行base64编码 */
			pinOffset = Base64.encode(tmpBuf);

			/* base64编码后的密文格式校验 **/
			if (pinOffset == null) {

				logger.error("[2029] :fuc GenPinOffset_channel() call  base64\u7f16\u7801\u540e\u7684\u5bc6\u6587\u683c\u5f0f\u4e0d\u6b63\u786e");
				throw new SecException("2029", new Object[] { "\u5f97\u5230\u7684\u7f16\u7801\u503c\u4e3a\u7a7a" });
			}
			// An encoded offset whose length is not a multiple of 4 is rejected with code 2030,
			// and its length is included in the message.
			if ((pinOffset.length % 4) != 0) {
				logger.error("[2030] :fuc GenPinOffset_channel() call  base64\u7f16\u7801\u957f\u5ea6\u4e0d\u6b63\u786e\uff0c\u5fc5\u987b\u662f4\u7684\u6574\u6570\u500d");
				throw new SecException("2030", new Object[] { "\u7f16\u7801\u503c\u957f\u5ea6=" + pinOffset.length + " \u5fc5\u987b\u4e3a4\u7684\u6574\u6570\u500d\uff01" });
			}
			return pinOffset;
		} catch (Exception e) {

			logger.error("GenPinOffset_channel()\u9519\u8bef\uff01" + e.getMessage());
			throw e;
		}

	}

}
