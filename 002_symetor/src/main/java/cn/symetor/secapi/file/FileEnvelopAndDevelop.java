/*
 * Builds and opens a file digital envelope. Sealing generates a random symmetric key, encrypts it
 * with the destination node's public key (RSA, or SM2 when the key is flagged that way) and writes
 * it as the head of the envelope file; the input file is then CBC-encrypted with that key and
 * appended after the head. fileEnvelop runs getPubkeyByNodeId, genSymKey, RSAPubKeyEncrypt,
 * WriteEnvelopHead and SymEncryptFile in that order. The head must come first because writing it
 * truncates the file, while SymEncryptFile appends at the file's current end. fileUnEnvelop
 * reverses the path: PriKeyDecrypt reads and decrypts the head and reports its length, and
 * SymDecryptFile uses that length to skip to the ciphertext.
 */
package cn.symetor.secapi.file;

import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecAPI;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.GlobalVar;
import cn.symetor.secapi.adv.RSAPriKey;

import com.datech.crypto.params.RSAPrivateCrtKeyParameters;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

/**
 * 文件数字信封的封装与开封
 * */
public class FileEnvelopAndDevelop {
	private static final Logger logger = Logger.getLogger(FileEnvelopAndDevelop.class);
	/**
	 * @function 生成对称密钥
	 * @param Alg
	 *            算法控制字
	 * @return null=失败，对称密钥=成功
	 * @throws Exception
	 * */
	public static byte[] genSymKey(int Alg) throws Exception {

		byte[] symKey = null;

		try {
			// Only the chosen algorithm's key length is used here; the key is that many random
			// bytes from SecAPI.genRandom.
			AlgStruct alg = AlgChoice.AlgChoiceH2D(0, Alg);

			symKey = SecAPI.genRandom(alg.keyLen);

			return symKey;
		} catch (Exception e) {
			// Failures are logged and the same exception is rethrown, so callers get the original
			// exception rather than a null result.
			logger.error(" genSymKey() is error!" + e.getMessage()
					+ SecException.ExceptionStackTrace2String(e));
			throw e;
		}
	}

/**
	 * @function 根据节点号获取对端节点的公钥
	 * @param destSecNodeID
	 *            节点号
	 * @return null=失败，公钥=成功
	 * @throws Exception
	 * */
	public static byte[] getPubkeyByNodeId(String destSecNodeID)
			throws Exception {
		byte[] publicKey = null;

		try {
			// A null result is passed through unchanged; fileEnvelop checks for it.
			publicKey = GlobalFuc.GII_GetPublicKeyFormAS(destSecNodeID);

			return publicKey;
		} catch (Exception e) {
			logger.error(
					" getPubkeyByNodeId() is error!" + e.getMessage()
							+ SecException.ExceptionStackTrace2String(e));
			throw e;
		}
	}

	/**
	 * @function 根据节点号获取对端节点的私钥
	 * @param destSecNodeID
	 *            节点号
	 * @return null=失败，私钥=成功
	 * @throws Exception
	 * */
	public static byte[] getPrikeyByNodeId(String destSecNodeID)
			throws Exception {
		String message = "";
		byte[] priKey = null;

		try {
			priKey = GlobalFuc.GII_GetPrivateKeyFormAS(destSecNodeID);

			// A missing private key becomes a SecException here, so fileUnEnvelop never continues
			// with a null key.
			if (priKey == null) {
				message = " getPrikeyByNodeId call GII_GetPrivateKeyFormAS is null error!";
				logger.error(message);
				throw new SecException(message);
			}

			return priKey;
		} catch (Exception e) {
			logger.error(
					" getPrikeyByNodeId() is error!" + e.getMessage()
							+ SecException.ExceptionStackTrace2String(e));
			throw e;
		}
	}

	/**
	 * 使用RSA加密对称密钥
	 * 
	 * @param publicKey
	 *            RSA公钥.
	 * @param symkey
	 *            对称密钥.
	 * @param sm2Flag
	 *            算法控制字
	 * @return null=失败，对称密钥加密后的数据=成功
	 * @throws Exception
	 * */
	public static byte[] RSAPubKeyEncrypt(byte[] publicKey, byte[] symkey,
			boolean sm2Flag) throws Exception {
		byte[] cipher = null;
		
		try {

			cipher = GlobalFuc.GII_RSAPubKeyEncrypt(publicKey, symkey, sm2Flag);

			// A null cipher is reported by returning null rather than throwing; fileEnvelop turns
			// that into an exception.
			if (cipher != null) {
				return cipher;
			} else {
				logger.error(" RSAPubKeyEncrypt call GII_RSAPubKeyEncrypt RSA公钥加密结果为空失败！");
				return null;
			}
		} catch (Exception e) {
			logger.error(" RSAPubKeyEncrypt() is error!" + e.getMessage()
					+ SecException.ExceptionStackTrace2String(e));
			throw e;
		}
	}
	/**
	 * 把对称密钥密文写入数字信封文件
	 * 
	 * @param symkey
	 *            对称密钥.
	 * @param envFile
	 *            数字信封文件名.
	 * @return false=失败，true=成功
	 * @throws Exception
	 * */
	public static boolean WriteEnvelopHead(byte[] symkey, String envFile)
			throws Exception {
		RandomAccessFile streamout = null;

		try {
			/* 5.将对称密钥写入数字信封 */
			try {
				// Mode "rw" creates the file if it is absent, and setLength(0) discards earlier
				// content, so the encrypted key becomes the first bytes of the envelope.
				streamout = new RandomAccessFile(envFile, "rw");
				streamout.setLength(0);
			} catch (FileNotFoundException e) {
				logger.error(" [2022] : 打开文件错误！");
				throw e;
			}

			// The head is written with no length prefix; PriKeyDecrypt finds its end from the key
			// type alone (modulus length for RSA, 113 bytes for SM2).
			streamout.write(symkey);
		} catch (Exception e) {
			logger.error(
					" WriteEnvelopHead() is error!" + e.getMessage()
							+ SecException.ExceptionStackTrace2String(e));
			throw e;
		} finally {
			if (streamout != null) {
				try {
					streamout.close();
				} catch (IOException e) {
					logger.error(" [2022] : 关闭文件错误！");
					throw e;
				}
			}
		}

		// Returns true on every path that does not throw; failures surface only as exceptions.
		return true;
	}
	/**
	 * @function 用户解密密钥和解密文件等操作
	 * @param SymKey
	 *            RSA私钥解密对称密钥后的解密后数据
	 * @param envFile
	 *            数字信封文件路径和名称
	 * @param outFile
	 *            解密明文文件路径和名称
	 * @param sm2Flag
	 *            算法控制字
	 * @throws Exception
	 * */
	public static void SymDecryptFile(RSAPriKey SymKey, String envFile,
			String outFile, boolean sm2Flag) throws Exception {
		long totallength = 0;
		long nextlength = 0;
		long leftlength = 0;
		long offset = 0;
		long length = 0;

		int cipherDataLen = 0;
		int blockSize = 0;
		int ivLen = 0;
		byte[] noPadData = null;
		int noPadDataLen = 0;
		int RSAModulesLen = 0;
		byte[] symKey = null;
		RandomAccessFile stream = null;
		RandomAccessFile streamout = null;
		int Alg =GlobalVar.AES_128_CBC;

		byte[] cipherData = null;
		byte[] Iv = null;

		try {

			// The decrypted key and the head length both come from PriKeyDecrypt; ModulesLen is
			// the offset where the ciphertext starts in the envelope.
			symKey = SymKey.symKey;
			RSAModulesLen = SymKey.ModulesLen;

			// Block size, IV length and mode come from the AES_128_CBC entry, the same entry
			// SymEncryptFile uses, so both sides split and chain blocks the same way.
			AlgStruct alg = AlgChoice.AlgChoiceH2D(0, Alg);
			Alg = alg.nAlg;

			ivLen = alg.IvLen;

			// The first chunk's IV is derived from the key by GetIv, the same call SymEncryptFile
			// makes, so no IV needs to be stored in the envelope.
			Iv = GlobalFuc.GetIv(symKey, ivLen);

			if (Iv == null) {
				logger.error(" 获取Iv值失败！");
				return;
			}

			blockSize = alg.blockSize;

			try {
				// The output is truncated before writing, so an earlier, longer file at that path
				// leaves no trailing bytes.
				streamout = new RandomAccessFile(outFile, "rw");
				streamout.setLength(0);
			} catch (FileNotFoundException e) {
				logger.error(" [2022] : 密文文件打开失败！");
				throw e;
			}

			try {
				stream = new RandomAccessFile(envFile, "r");
			} catch (FileNotFoundException e) {
				logger.error(" [2022] : 原文文件打开失败！");
				throw e;
			}

			/* 6.对对称密钥解密后的密文用对称密钥解密，得到明文,保存到输出文件中 */
			length = 8 * 1024;
			totallength = stream.length();
			// Skips the encrypted-key head; for example, with a 2048-bit RSA key the ciphertext
			// starts at byte 256.
			stream.seek(RSAModulesLen);
			offset = RSAModulesLen;

			// An empty file, or one shorter than the head, leaves leftlength at zero or below, so
			// the loop is skipped and the output stays empty.
			if (totallength > 0) {
				leftlength = totallength - offset;
			}

			// The file is read in 8 KB chunks. Only the final chunk carries padding, which matches
			// how SymEncryptFile writes chunks.
			while (leftlength > 0) {
				// For example, a 20,000-byte body gives chunks of 8192, 8192 and 3616 bytes;
				// leftlength reaches 0 only on the last chunk, which selects the unpadding branch
				// below.
				if (leftlength > length) {
					nextlength = length;
					leftlength -= nextlength;
				} else {
					nextlength = leftlength;
					leftlength = 0;

				}
				byte[] inputbyte = new byte[(int) nextlength];
				stream.read(inputbyte);

				// Afterwards the chunk's last ciphertext block is copied into Iv, continuing CBC
				// across chunk boundaries as SymEncryptFile does; it must come from inputbyte, the
				// ciphertext, not from the decrypted output.
				cipherData = GlobalFuc.blockdec(symKey, alg.modeflag,
						inputbyte, Alg, Iv);

				/* 下一块的Iv取本块密文的最后一个分组 */
				System.arraycopy(inputbyte, inputbyte.length - alg.blockSize,
						Iv, 0, alg.blockSize);

				// Only the last chunk is stripped, because SymEncryptFile pads only the last chunk.
				if (leftlength == 0) {
					// The last plaintext byte gives the pad length, which must be 1..blockSize and
					// no longer than the data, else SecException 2012 is thrown; for example, a
					// 112-byte final chunk ending in 0x0C leaves 100 bytes to write.
					int padValue = cipherData.length > 0 ? (cipherData[cipherData.length - 1] & 0xff) : 0;
					if (padValue < 1 || padValue > blockSize
							|| padValue > cipherData.length) {
						logger.error(" 解pad失败！");
						throw new SecException("2012", new Object[] { noPadDataLen });
					} else {
						noPadDataLen = cipherData.length - padValue;
					}
					noPadData = new byte[noPadDataLen];
					for (int i = 0; i < noPadDataLen; i++) {
						noPadData[i] = cipherData[i];
					}
					streamout.write(noPadData);
				} else {
					streamout.write(cipherData);
				}

				cipherDataLen += cipherData.length;
				offset += nextlength;
			}

		} catch (Exception e) {
			logger.error(
					" SymDecryptFile() is error!" + e.getMessage()
							+ SecException.ExceptionStackTrace2String(e));
			throw e;
		} finally {
			if (streamout != null) {
				try {
					streamout.close();
				} catch (IOException e) {
					logger.error(" [2022] : 密文文件关闭失败！");
					throw e;
				}

			}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					logger.error(" [2022] : 原文文件关闭失败！");
					throw e;
				}

			}
		}
	}
	/**
	 * 使用RSA解密对称密钥
	 * 
	 * @param privateKey
	 *            RSA私钥.
	 * @param inFile
	 *            输入密文名称和路径
	 * @param sm2Flag
	 *            算法控制字
	 * @return null=失败，RSA私钥解密对称密钥后的数据=成功
	 * @throws Exception
	 * */
	public static RSAPriKey PriKeyDecrypt(byte[] privateKey, String inFile,
			boolean sm2Flag) throws Exception {
		byte[] inData = null;
		byte[] plainData = null;
		int RSAModulesLen = 0;
		RSAPriKey RSAKey = new RSAPriKey();
		RandomAccessFile stream = null;

		try {
			// The head length depends on the key type because the envelope stores no length: RSA
			// uses the modulus byte length and SM2 a fixed 113 bytes.
			if (sm2Flag !=true) {

				RSAPrivateCrtKeyParameters prvKey = GlobalFuc
						.CsspRsaKeyToDeanCspPri(privateKey);
				if (prvKey == null) {
					logger.error(" 私钥转换失败！");
					throw new SecException("私钥转换失败");
				}
				// toByteArray adds a leading sign byte when the top bit is set, so subtracting 1
				// gives the modulus size, e.g. 257 - 1 = 256 for a 2048-bit key.
				RSAModulesLen = prvKey.getModulus().toByteArray().length - 1;

				inData = new byte[RSAModulesLen];

				// Only the head is read here; SymDecryptFile reopens the file and seeks past these
				// bytes using ModulesLen.
				stream = new RandomAccessFile(inFile, "r");

				stream.read(inData);
				stream.close();
			} else {
				RSAModulesLen = 113;
				inData = new byte[RSAModulesLen];

				stream = new RandomAccessFile(inFile, "r");

				stream.read(inData);
				stream.close();
			}

			// plainData is the recovered symmetric key; a null result becomes a SecException.
			plainData = GlobalFuc.GII_RSAPriKeyDecrypt(privateKey,
					inData, sm2Flag);

			if (plainData == null) {
				logger.error(" RSA私钥解密失败！");
				throw new SecException("GII_RSAPriKeyDecrypt RSA私钥解密失败");
			}

			// ModulesLen records how many head bytes were consumed, which SymDecryptFile needs as
			// its start offset.
			RSAKey.ModulesLen = RSAModulesLen;
			RSAKey.symKey = plainData;

			return RSAKey;
		} catch (Exception e) {
			logger.error(" PriKeyDecrypt() is error!" + e.getMessage()
					+ SecException.ExceptionStackTrace2String(e));
			throw e;
		}
	}
	/**
	 * @function 使用对称密钥加密文件
	 * @param Alg
	 *            算法控制字
	 * @param key
	 *            明文对称密钥
	 * @param inFile
	 *            输入明文文件名
	 * @param envFile
	 *            输出密文文件名
	 * @return true=成功
	 * @throws Exception
	 * */
	public static boolean SymEncryptFile(int Alg, byte[] key, String inFile,
			String envFile) throws Exception {
		long totallength = 0;
		long nextlength = 0;
		long leftlength = 0;
		long offset = 0;
		long initOffset = 0;
		long length = 0;

		int cipherDataLen = 0;
		int blockSize = 0;
		int ivLen = 0;

		RandomAccessFile stream = null;
		RandomAccessFile streamout = null;
		int padLen = 0;

		byte[] cipherData = null;
		byte[] Iv = null;
		Alg =GlobalVar.AES_128_CBC;

		try {
			AlgStruct alg = AlgChoice.AlgChoiceH2D(0, Alg);
			Alg = alg.nAlg;

			ivLen = alg.IvLen;

			// GetIv derives the starting IV from the key itself, so SymDecryptFile can rebuild it
			// from the same key.
			Iv = GlobalFuc.GetIv(key, ivLen);

			if (Iv == null) {
				logger.error(" 获取Iv值失败！");
				throw new SecException("封装数字信封，对称加密函数， 获取Iv值失败");
			}

			blockSize = alg.blockSize;

			try {
				stream = new RandomAccessFile(inFile, "r");
			} catch (FileNotFoundException e) {
				logger.error(" [2022] : 原文文件打开失败！");
				throw e;
			}

			try {
				// The file is not truncated here because it already holds the encrypted-key head
				// from WriteEnvelopHead.
				streamout = new RandomAccessFile(envFile, "rw");
			} catch (FileNotFoundException e) {
				logger.error(" [2022] : 密文文件打开失败！");
				throw e;
			}

			/* 4.对称密钥加密数据, 放入数字信封 */
			length = 8 * 1024;
			totallength = stream.length();
			
			// Seeking to the current length appends after the head; if WriteEnvelopHead ran after
			// this method, its setLength(0) would erase the ciphertext.
			initOffset=streamout.length();
			streamout.seek(initOffset);

			// An empty input skips the loop, so no padding block is written and the envelope holds
			// only the head.
			if (totallength > 0) {
				leftlength = totallength;
			}

			while (leftlength > 0) {
				if (leftlength > length) {
					nextlength = length;
					leftlength -= nextlength;
				} else {
					nextlength = leftlength;
					leftlength = 0;
					// padLen is always 1..blockSize, never 0: with 16-byte blocks, a 100-byte tail
					// gets 12 bytes of 0x0C, and a tail that is a whole number of blocks gets a
					// full extra block of 0x10.
					padLen = (int) (blockSize - nextlength
							% blockSize);
				}
				byte[] inputbyte = null;
				// Only the final chunk is padded, even one of exactly 8 KB. SymDecryptFile matches
				// this by stripping padding only from the last chunk.
				if (leftlength == 0) {
					// The pad bytes sit after the data area; the read below fills only the first
					// nextlength bytes because the file ends there, so the pad survives.
					inputbyte = new byte[(int) nextlength+padLen];
					for (int i = (int) nextlength; i < nextlength + padLen; i++) {
						inputbyte[i] = (byte) padLen;
					}
				} else {
					inputbyte = new byte[(int) nextlength];
				}
				// Seeking to offset on every pass keeps reads aligned with the plaintext position,
				// independent of the output position.
				stream.seek(offset);
				stream.read(inputbyte);

				cipherData = GlobalFuc.blockenc(key, alg.modeflag,
						inputbyte, Alg, Iv);
				// The last ciphertext block becomes the IV for the next chunk, so the chunks form
				// one continuous CBC stream that SymDecryptFile can undo chunk by chunk.
				System.arraycopy(cipherData, cipherData.length - alg.blockSize,Iv, 0, alg.blockSize);
				
				cipherDataLen += cipherData.length;
				streamout.write(cipherData);
				offset += nextlength;
			}
		} catch (Exception e) {
			logger.error(" SymEncryptFile 失败！");
			throw e;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					logger.error(" [2022] : 原文文件关闭失败！");
					throw e;
				}
			}

			if (streamout != null) {
				try {
					streamout.close();
				} catch (IOException e) {
					logger.error(" [2022] : 密文文件关闭失败！");
					throw e;
				}
			}
		}

		return true;
	}
/**
	 * @function 封装开封信
	 * 获取密钥，非对称加密，对称加密，写入数字信封，最后写入被加密的实际文件
	 * @param destSecNodeID
	 *            节点号
	 * @param inFile
	 *            输入明文文件名称和路径
	 * @param envFile
	 *            数字信封文件路径和名称
	 * @throws Exception
	 * */
	public static void fileEnvelop(String destSecNodeID, String inFile,
			String envFile) throws Exception {
		byte[] symkey = null;
		byte[] publicKey = null;
		byte[] cipherSymKey = null;
		int alg = GlobalVar.AES_128_CBC;
		boolean sm2Flag = false;
		
		try {
			publicKey = getPubkeyByNodeId(destSecNodeID);
			if(publicKey==null) {
				
				logger.error("fileEnvelop call getPubkeyByNodeId 根据节点号获取密钥错误，节点号：" + destSecNodeID);
				throw new Exception("fileEnvelop call getPubkeyByNodeId 根据节点号获取密钥错误，节点号：" + destSecNodeID);
			} 
			// The public key decides both how the key is encrypted and which symmetric algorithm
			// is requested: SM2 keys pair with SM4_128_CBC, and other keys with AES_128_CBC.
			sm2Flag=GlobalFuc.GII_GetSM2FlagByPubKey(publicKey);
			if(sm2Flag) {
				alg=GlobalVar.SM4_128_CBC;
			}
			symkey = genSymKey(alg);
			
			if (symkey == null) {
				logger.error("fileEnvelop call genSymKey根据算法生成指定长度随即密钥错误，算法：" + alg);
				throw new Exception("fileEnvelop call genSymKey根据算法生成指定长度随即密钥错误，算法：" + alg);				
			}
			
			//通过公钥对加密密钥
			cipherSymKey = RSAPubKeyEncrypt(publicKey, symkey, sm2Flag);

			if (cipherSymKey == null) {
				logger.error("fileEnvelop call RSAPubKeyEncrypt 公钥加密对称密钥错误，对称密钥：" + symkey);
				throw new Exception("fileEnvelop call RSAPubKeyEncrypt 公钥加密对称密钥错误，对称密钥：" + symkey);
			}

			/*
			 * 写入数字信封
			 * */

			boolean result = WriteEnvelopHead(cipherSymKey, envFile);

			if (!result) {
				logger.error("fileEnvelop call WriteEnvelopHead公钥加密对称密钥错误，对称密钥：" +cipherSymKey);
				throw new Exception("fileEnvelop call WriteEnvelopHead将加密后对称密钥写入数字信封错误：" +cipherSymKey);
			}
			//用对称密钥加密原文并追加到数字信封
           result = SymEncryptFile(alg, symkey, inFile, envFile);
			// SymEncryptFile has to run after WriteEnvelopHead, because it appends to the file
			// that call truncated and filled with the key head.
			if (!result) {
				logger.error("fileEnvelop call SymEncryptFile将加密后密文对称密钥写入数字信封错误：" +envFile);
				throw new Exception("将加密后密文对称密钥写入数字信封错误："+envFile);
			}


		} catch (Exception e) {
			logger.error("fileEnvelop() error," + e.getMessage()
					+ SecException.ExceptionStackTrace2String(e));

			throw e;
		}

	}
	/**
	 * @function 开封信 打开密钥和解密原文操作
	 * 
	 * @param destSecNodeID
	 *            节点号
	 * @param envFile
	 *            输入数字信封文件名称和路径
	 * @param outFile
	 *            输出明文文件路径和名称
	 * @throws Exception
	 * */
	public static void fileUnEnvelop(String destSecNodeID, String envFile,
			String outFile) throws Exception {
		byte[] privateKey = null;
		RSAPriKey symKey = null;
		boolean sm2Flag = false;

		try {
			// A missing key throws inside getPrikeyByNodeId, so the SM2 check always receives a
			// non-null key.
			privateKey =  getPrikeyByNodeId(destSecNodeID);
			sm2Flag = GlobalFuc.GII_GetSM2FlagByPrivateKey(privateKey);
			//通过私钥解密对称密钥
			symKey = PriKeyDecrypt(privateKey, envFile, sm2Flag);

			//sym解密操作	
			SymDecryptFile(symKey, envFile, outFile, sm2Flag);

		} catch (Exception e) {
			logger.error("fileUnEnvelop()" + e.getMessage());
			throw e;
		}
	}
}
