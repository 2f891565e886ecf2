/*
 * Hashes a file in fixed-size chunks, then signs or verifies that hash with a key looked up by
 * node ID. The three digest methods each open the file read-only, feed it 8192 bytes at a time to
 * GlobalFuc's init, update and final digest calls, and close it in finally. digestFile and
 * digestFileByAlg pass the digest through GetDigestData to prepend a header, while
 * digestFileByAlgNoHead returns it bare. fileSign picks HASH_SM3 for an SM2 private key and
 * HASH_SHA1 otherwise, hashes through digestFile and runs the private-key operation. fileVerify
 * mirrors this with the peer's public key and requires the recovered bytes to equal the freshly
 * computed hash.
 */
package cn.symetor.secapi.file;

import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.GlobalVar;

import com.dean.util.encoders.Hex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 *  文件签名验签
 */
public class FileSignAndVerify {
	// log4j对象
	private final static Logger logger = Logger.getLogger(FileSignAndVerify.class);

	/**
	 * ! 获取证书的签名算法标识
	 * @param certInfo
	 *            - [In] 证书
	 * @return
	 * @throws Exception
	 */
	public static int GetSignAlg(byte[] certInfo) throws Exception {
		int alg = 1;
		return alg;
	}
	
	/**
	 * ! Hash后数据加头
	 * @param digestData
	 *            - [In] Hash数据
	 * @param alg
	 *            - [In] 签名算法标识
	 * @return SignData - [Out] 加头后的Hash数据
	 * @throws Exception
	 */
	public static byte[] GetDigestData(byte[] digestData, int alg) throws Exception {
		// The output is a *_DIGEST_INFO header followed by the digest, so its length is the header
		// length plus the digest length; the last branch copies the digest unchanged with no
		// header.
		byte[] outData = null;
		int outLen = 0;

		alg = GlobalVar.RSA_KEY_WITH_SHA1;

		if (alg == GlobalVar.RSA_KEY_WITH_MD5) {
			outLen = digestData.length + GlobalVar.MD5_DIGEST_INFO.length;
			outData = new byte[outLen];

			System.arraycopy(GlobalVar.MD5_DIGEST_INFO, 0, outData, 0, GlobalVar.MD5_DIGEST_INFO.length);
			System.arraycopy(digestData, 0, outData, GlobalVar.MD5_DIGEST_INFO.length, outData.length);
		} else if (alg == GlobalVar.RSA_KEY_WITH_SHA1) {
			// For a digest of n bytes the result holds SHA1_DIGEST_INFO.length + n bytes, with the
			// header at offset 0 and the digest starting right after it.
			outLen = digestData.length + GlobalVar.SHA1_DIGEST_INFO.length;
			outData = new byte[outLen];

			System.arraycopy(GlobalVar.SHA1_DIGEST_INFO, 0, outData, 0, GlobalVar.SHA1_DIGEST_INFO.length);
			System.arraycopy(digestData, 0, outData, GlobalVar.SHA1_DIGEST_INFO.length, digestData.length);
		} else {
			outData = new byte[digestData.length];
			System.arraycopy(digestData, 0, outData, 0, digestData.length);
		}
		return outData;
	}

	/**
	 * ! hash文件
	 * 
	 * @param secNodeID
	 *            - [In] snbID，标识参与方的唯一标志，由制定方定义
	 * @param plainFile
	 *            - [In] 文件名
	 * @param Alg
	 *            - [In] 签名算法
	 * @return
	 * @throws Exception
	 */
	public static byte[] digestFile(String secNodeID, String plainFile, int Alg) throws Exception {

		byte[] cipherData = null;
		byte[] signData = null;
		long totallength = 0L;
		int length = 0;
		long leftlength = 0L;
		long nextlength = 0L;
		long offset = 0L;
		RandomAccessFile stream = null;
		// Alg is converted by AlgChoice.ChangeAlgHSMP2CSP first, and the converted id goes to both
		// GII_DigestInit and GetDigestData; digestFileByAlg instead uses its alg as given.
		try {
			// 转换算法
			Alg = AlgChoice.ChangeAlgHSMP2CSP(Alg);
			try {
				// Opened read-only, so FileNotFoundException here means a missing or unreadable file.
				stream = new RandomAccessFile(plainFile, "r");
			} catch (FileNotFoundException e) {
				logger.error("[2022] : 打开文件错误！");
				throw e;
			}
			// 读文件
			totallength = stream.length();
			length = 8192;
			// leftlength stays 0 for an empty file, so the loop is skipped and the final digest
			// covers no data.
			if (totallength > 0) {
				leftlength = totallength;
			}
			Object digest = GlobalFuc.GII_DigestInit(Alg);
			// Each pass reads at most 8192 bytes at the current offset; a 20000-byte file is read
			// as 8192, 8192 and 3616 bytes, and offset ends at 20000. Because nextlength never
			// exceeds length, the (int) cast cannot overflow.
			while (leftlength > 0l) {
				if (leftlength > length) {
					nextlength = length;
					leftlength = leftlength - nextlength;
				} else {
					nextlength = leftlength;
					leftlength = 0L;
				}
				byte[] inputbyte = new byte[(int) nextlength];
				stream.seek(offset);
				stream.read(inputbyte);
				GlobalFuc.GII_DigestUpdate(digest, inputbyte);
				offset += nextlength;
			}

			// A null digest becomes a SecException, which the catch below logs and rethrows.
			cipherData = GlobalFuc.GII_DigestFinal(digest);
			if (cipherData == null) {
				logger.error("digestFile call GII_DigestFinal 错误！");
				throw new cn.symetor.secapi.SecException(" hash文件失败");
			}
			signData = GetDigestData(cipherData, Alg);
			if (signData == null) {
				logger.error("digestFile call GetDigestData 错误！");
				throw new cn.symetor.secapi.SecException(" 文件hash值加头失败");
			}
			return signData;
		} catch (Exception e) {
			logger.error("digestFile 错误！");
			throw e;
		} finally {
			// The file is closed on both success and failure. An IOException from close is
			// rethrown, and under Java finally rules it replaces any exception already leaving the
			// try.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					logger.error(" [2022] : 关闭文件错误！");
					throw e;
				}
			}
		}
	}

	/**
	 * ! 指定算法类型进行文件的HASH运算
	 * 
	 * @param alg
	 *            - [i] _MD5/_SHA1/_SHA224/_SHA256/_SHA384/_SHA512/_SM3
	 * @param plainFile
	 *            - [i] 文件名
	 * @return
	 *
	 * @throws Exception
	 */
	public static byte[] digestFileByAlg(int alg, String plainFile) throws Exception {

		byte[] cipherData = null;
		byte[] signData = null;
		long totallength = 0L;
		int length = 0;
		long leftlength = 0L;
		long nextlength = 0L;
		long offset = 0L;
		RandomAccessFile stream = null;
		try {
			try {
				stream = new RandomAccessFile(plainFile, "r");
			} catch (FileNotFoundException e) {
				logger.error(" [2022] : 打开文件错误！");
				throw e;
			}

			totallength = stream.length();
			length = 8192;
			if (totallength > 0) {
				leftlength = totallength;
			}
			// alg goes to GII_DigestInit and later to GetDigestData exactly as passed, with no
			// AlgChoice conversion.
			Object digest = GlobalFuc.GII_DigestInit(alg);
			while (leftlength > 0l) {
				if (leftlength > length) {
					nextlength = length;
					leftlength = leftlength - nextlength;
				} else {
					nextlength = leftlength;
					leftlength = 0L;
				}
				byte[] inputbyte = new byte[(int) nextlength];
				stream.seek(offset);
				stream.read(inputbyte);
				GlobalFuc.GII_DigestUpdate(digest, inputbyte);
				offset += nextlength;
			}

			cipherData = GlobalFuc.GII_DigestFinal(digest);
			if (cipherData == null) {
				logger.error(" GII_DigestFinal() 生成哈希值失败！");
				throw new cn.symetor.secapi.SecException("GII_DigestFinal() 生成哈希值失败");
			}
			signData = GetDigestData(cipherData, alg);
			if (signData == null) {
				logger.error(" GetDigestData() 生成签名值失败！");
				throw new cn.symetor.secapi.SecException("GetDigestData() 生成签名值失败");
			}
			return signData;

		} catch (Exception e) {
			logger.error(" digestFileByAlg 失败！");
			throw e;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					logger.error(" [2022] : 关闭文件错误！");
					throw e;
				}
			}
		}
	}

	/**
	 * ! 指定算法类型进行文件的HASH运算，结果不带头
	 * 
	 * @param alg
	 *            - [i] _MD5/_SHA1/_SHA224/_SHA256/_SHA384/_SHA512/_SM3
	 * @param plainFile
	 *            - [i] 文件名
	 * @return
	 *
	 * @throws Exception
	 */
	public static byte[] digestFileByAlgNoHead(int alg, String plainFile) throws Exception {

		byte[] cipherData = null;
		long totallength = 0L;
		int length = 0;
		long leftlength = 0L;
		long nextlength = 0L;
		long offset = 0L;
		RandomAccessFile stream = null;
		try {
			try {
				// Opened read-only: a missing file is an error, and a read-only file can be hashed.
				stream = new RandomAccessFile(plainFile, "r");
			} catch (FileNotFoundException e) {
				logger.error(" fuc digestFileByAlgNoHead [2022] : 打开文件错误！plainFile:" + plainFile);
				throw e;
			}

			totallength = stream.length();
			length = 8192;
			if (totallength > 0) {
				leftlength = totallength;
			}
			Object digest = GlobalFuc.GII_DigestInit(alg);
			while (leftlength > 0l) {
				if (leftlength > length) {
					nextlength = length;
					leftlength = leftlength - nextlength;
				} else {
					nextlength = leftlength;
					leftlength = 0L;
				}
				byte[] inputbyte = new byte[(int) nextlength];
				stream.seek(offset);
				stream.read(inputbyte);

				GlobalFuc.GII_DigestUpdate(digest, inputbyte);
				offset += nextlength;
			}

			// The raw digest is returned with no header, so the result is just the hash output.
			cipherData = GlobalFuc.GII_DigestFinal(digest);
			if (cipherData == null) {
				logger.error("GII_DigestFinal() 生成哈希值为空错误");
				throw new cn.symetor.secapi.SecException("GII_DigestFinal() 生成哈希值为空错误");
			}
			return cipherData;
		} catch (Exception e) {
			// The log holds the whole stack trace from SecException.ExceptionStackTrace2String
			// before the original exception is rethrown.
			logger.error("GII_Digest() error ," + "ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
			throw e;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					logger.error(" GII_Digest() [2022] : 关闭文件错误！fileName :" + plainFile);
					throw e;
				}
			}
		}
	}

	/**
	 * @param secNodeID
	 *            - [In] snbID，标识参与方的唯一标志，由制定方定义
	 * @param plainFile
	 *            - [In] 文件保存全路径
	 * @return SignBuf - [Out] 网络传输格式签名值
	 * @throws Exception
	 */
	public static byte[] fileSign(String secNodeID, String plainFile) throws Exception {
		byte[] signData = null;
		byte[] outData = null;
		boolean sm2Flag = false;
		int hashAlg = GlobalVar.HASH_SHA1;
		String message = "";
		// The key lookup runs before the try, so a null key throws a SecException that the catch's
		// log below never sees.
		byte[] privateKey = GlobalFuc.GII_GetPrivateKeyFormAS(secNodeID);
		if (privateKey == null) {
			message = "GII_GetPrivateKeyFormAS result is null : " + "secNodeID: " + secNodeID;
			throw new SecException(message);
		}
		try {
			sm2Flag = GlobalFuc.GII_GetSM2FlagByPrivateKey(privateKey);
			// An SM2 key switches the hash id from HASH_SHA1 to HASH_SM3 before hashing; the same
			// switch must be kept in fileVerify or signatures will not verify.
			if (sm2Flag) {
				hashAlg = GlobalVar.HASH_SM3;
			}
			// digestFile converts hashAlg and returns the header-plus-digest bytes, and those
			// bytes are what the private-key operation covers.
			signData = digestFile(secNodeID, plainFile, hashAlg);
			// sm2Flag is forwarded along with the key; a null result is turned into a
			// SecException, then logged and rethrown by the catch.
			outData = GlobalFuc.GII_RSAPKCS1PrivateEncrypt(privateKey, signData, sm2Flag);
			if (outData == null) {
				logger.error(" GII_RSAPKCS1PrivateEncrypt RSA私钥解密失败！");
				throw new cn.symetor.secapi.SecException(" GII_RSAPKCS1PrivateEncrypt RSA私钥解密失败");
			}

			return outData;

		} catch (Exception e) {
			logger.error(" fileSign() error!" + SecException.ExceptionStackTrace2String(e));
			throw e;
		}
	}

	/**
	 * ! 文件验签
	 * 
	 * @param destSecNodeID
	 *            - [In] 标识对端参与方的唯一标志
	 * @param plainFile
	 *            - [In] 文件名(附带路径)
	 * @param signBuf
	 *            - [In] 网络传输格式签名值
	 * @throws Exception
	 */
	public static void fileVerify(String destSecNodeID, String plainFile, byte[] signBuf)
			throws Exception {
		byte[] signData = null;
		byte[] Data = null;
		String message = "";
		/********************** 验证文件签名 ****************************/

		byte[] pubKey = GlobalFuc.GII_GetPublicKeyFormAS(destSecNodeID);
		// As in fileSign, a missing public key is logged and thrown before the try block.
		if (pubKey == null) {
			message = "GlobalFuc.GII_GetPublicKeyFormAS result is null,SecNodeID: " + destSecNodeID;
			logger.error(message);
			throw new SecException(message);
		}
		int hashAlg = GlobalVar.HASH_SHA1;
		boolean sm2Flag = false;
		try {
			// The hash choice must match fileSign: HASH_SM3 for SM2 keys, otherwise HASH_SHA1.
			sm2Flag = GlobalFuc.GII_GetSM2FlagByPubKey(pubKey);
			if (sm2Flag) {
				hashAlg = GlobalVar.HASH_SM3;
			}

			// digestFile must get the same hashAlg that fileSign chose, or the comparison below
			// cannot match.
			signData = digestFile(destSecNodeID, plainFile, hashAlg);
			if (signData == null) {
				message = "digestFile result is null,SecNodeID: " + destSecNodeID + "plainFile :" + plainFile
						+ "hashAlg: " + hashAlg;
				logger.error(message);
				throw new SecException(message);
			}
			// The computed signData is passed into the public-key call and is also the value its
			// result is compared against below.
			Data = GlobalFuc.GII_RSAPKCS1PublicDecrypt(pubKey, signBuf, sm2Flag, signData);
			if (Data == null) {
				message = "GII_RSAPKCS1PublicDecrypt result is null,pubKey: " + Hex.encode(pubKey)
						+ "signBuf :" + Hex.encode(signBuf) + "signData: " + Hex.encode(signData);
				logger.error(message);
				throw new SecException(message);
			}

			// Arrays.equals needs the same length and the same bytes. A mismatch throws a
			// SecException carrying the code 2007, which the catch logs again before rethrowing.
			if (!Arrays.equals(signData, Data)) {
				message = "fileVerify error,签名值不匹配！" + ",destSecNodeID: " + destSecNodeID + "signBuf :" + Hex.encode(signBuf)
						+ "plainFile: " + plainFile;
				logger.error(message);
				throw new cn.symetor.secapi.SecException("2007");
			}
		} catch (Exception e) {
			// The catch logs the node ID, the hex of signBuf and the file name for any failure in
			// the block, including the mismatch above.
			message = "fileVerify error" + ",destSecNodeID: " + destSecNodeID + "signBuf :" + Hex.encode(signBuf)
					+ "plainFile: " + plainFile;
			logger.error(message);
			// After printing the stack trace the original exception is rethrown unchanged, so
			// callers get the same SecException or I/O error.
			e.printStackTrace();
			throw e;
		}
	}

}
