/*
 * Encrypts a file with symmetric keys fetched through GlobalFuc, appends a MAC computed over the
 * plaintext plus a fixed trailer, and reverses the process with an integrity check. FileSymEncMac
 * drives encryption: it fetches the current encryption and MAC keys, runs FileSymEnc into the
 * cipher file, computes the MAC with FileHMac or FileSymMac, then calls WriteEncFileUserTail. The
 * resulting layout is ciphertext, MAC bytes, a four-byte ciphertext length, a four-byte MAC
 * length, one sdVersion byte and one keyVersion byte. FileSymDecMac reads the version bytes
 * through GetDecFileKvSv, fetches the matching keys, decrypts with FileSymDec (which uses
 * GetDecFileCipherLen to skip the trailer), recomputes the MAC and compares it with
 * GetDecFileMacValue. Each file-reading method opens and closes its own RandomAccessFile, and the
 * bulk methods work in 8192-byte chunks.
 */
package cn.symetor.secapi.file;

import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.SAKeyInfo;

import com.ccb.sharememory.entity.CacheKeyInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

import org.apache.log4j.Logger;

public class FileEncDec {

	private final static Logger logger = Logger.getLogger(FileEncDec.class);

	/**
	 * Appends the trailer at the current end of cipherFile without truncating, so it must run
	 * after FileSymEnc has written the ciphertext. Calling it twice would append two trailers, and
	 * the Get* readers, which count back from the end, would see only the last one. Those readers
	 * assume each length field is four bytes and read it back with readInt.
	 */
	public static void WriteEncFileUserTail(String cipherFile, byte[] macData,
			int cipherDataLen, int macDataLen, byte sdVersion, byte keyVersion)
			throws Exception {
		long totallength = 0; // 文件长度
		RandomAccessFile streamout = null;
		byte[] byteMacLen = null;
		byte[] byteCipherLen = null;
		try {
			try {
				streamout = new RandomAccessFile(cipherFile, "rw");
			} catch (FileNotFoundException e) {
				logger.error(" [2022] : 打开文件错误！");
				throw e;
			}

			totallength = streamout.length();

			streamout.seek(totallength);

			streamout.write(macData); // 写入macData
			byteCipherLen = GlobalFuc.intToBytes(cipherDataLen); // 转换 cipherDataLen
			byteMacLen = GlobalFuc.intToBytes(macDataLen); // 转换 MacLen

			streamout.write(byteCipherLen); // 写入 cipherDataLen
			streamout.write(byteMacLen); // 写入 MacLen

			streamout.write(sdVersion);
			streamout.write(keyVersion);
		} catch (Exception e) {
			logger.error("WriteEncFileUserTail error");
			throw e;
		} finally {
			if (streamout != null) {
				try {
					streamout.close();
				} catch (Exception e) {
					logger.error(" [2022] : 关闭文件错误！");
					throw e;
				}
			}
		}

	}

	/**
	 * Encrypts PlainFile chunk by chunk into CipherFile and returns the total ciphertext bytes
	 * written, excluding any trailer. After each chunk the last blockSize bytes of ciphertext are
	 * copied into iv, so the caller's iv array is overwritten and cannot be reused for another
	 * pass. An empty plaintext writes nothing and returns 0.
	 */
	public static int FileSymEnc(byte[] key, String PlainFile,
			String CipherFile, byte sdVersion, int keyVersion, int modeFlag,
			int blockSize, byte[] iv, int alg) throws Exception {

		long totallength = 0; // 文件长度
		long nextlength = 0; // 每次处理数据块的大小
		long leftlength = 0; // 剩余长度
		long offset = 0;
		long length = 0;// 每次读取的大小

		int cipherDataLen = 0; // 密文长度

		RandomAccessFile stream = null;
		RandomAccessFile streamout = null;

		int padLen = 0;
		int Alg = alg;
		byte[] cipherData = null;
		try {
			try {
				stream = new RandomAccessFile(PlainFile, "r");
			} catch (Exception e) {
				logger.error(" [2022] : 原文文件打开失败！");
				e.printStackTrace();
				throw e;
			}

			try {
				streamout = new RandomAccessFile(CipherFile, "rw");
				// Truncating matters because WriteEncFileUserTail later appends at end of file;
				// leftover bytes from an older, longer file would otherwise sit between the
				// ciphertext and the trailer.
				streamout.setLength(0);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error(" [2022] : 密文文件打开失败！");
				throw e;
			}

			// Non-final chunks carry no padding, so each is a whole number of blocks only while
			// this size is a multiple of blockSize, as 8192 is for 8- and 16-byte blocks.
			length = 8192;
			totallength = stream.length();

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

					// Padding always adds 1 to blockSize bytes, each equal to padLen: with
					// blockSize 16, a 100-byte last chunk gets padLen 12 (112 bytes), and a
					// 96-byte last chunk gets a full extra block of sixteen 16s. FileSymDec strips
					// it by reading the last byte.
					padLen = (int) (blockSize - (nextlength % blockSize));
				}

				byte[] inputbyte = null;
				if (leftlength == 0) {
					inputbyte = new byte[(int) nextlength + padLen];
					for (int i = (int) nextlength; i < nextlength + padLen; i++)
						inputbyte[i] = (byte) padLen;
				} else
					inputbyte = new byte[(int) nextlength];

				// read
				stream.seek(offset);
				// The final buffer is longer than the bytes left in the file, so the read stops at
				// end of file and the padding bytes placed above stay intact.
				stream.read(inputbyte);

				cipherData = GlobalFuc.blockenc(key, modeFlag, inputbyte, Alg,
						iv);
				// Carries the last ciphertext block into the next chunk's iv, so successive chunks
				// chain as one continuous stream.
				System.arraycopy(cipherData, cipherData.length - blockSize, iv,
						0, blockSize);
				// Sum of blockenc output lengths; it becomes the trailer's ciphertext-length field
				// and the amount FileSymDec reads back.
				cipherDataLen += cipherData.length;

				// Write
				streamout.write(cipherData);
				offset += nextlength;
			}
			return cipherDataLen;

		} catch (Exception e) {
			logger
					.error("FileSymEnc error :" + "e.getMessage(): "
							+ e.getMessage() + " \n"
							+ " e.printStackTrace()"
							+ SecException.ExceptionStackTrace2String(e));
			// Any failure, including open errors, reaches the caller wrapped in SecException.
			throw new SecException(e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					logger.error(" [2022] : 密文文件关闭失败！");
					throw e;
				}
			}
			if (streamout != null) {
				try {
					streamout.close();
				} catch (Exception e) {
					logger.error(" [2022] : 原文文件关闭失败！");
					throw e;
				}
			}
		}
	}

	/**
	 * Computes a block-cipher MAC over PlainFile. It encrypts exactly as FileSymEnc does, with the
	 * same chunking, padding and iv chaining, but discards the output and returns only the final
	 * ciphertext block, blockSize bytes long. iv is overwritten in the same way.
	 */
	public static byte[] FileSymMac(byte[] key, String PlainFile,
			byte sdVersion, int keyVersion, int modeFlag, int blockSize,
			byte[] iv, int alg) throws Exception {

		byte[] macData = null;

		long totallength = 0; // 文件长度
		long nextlength = 0; // 每次处理数据块的大小
		long leftlength = 0; // 剩余长度
		long offset = 0;
		long length = 0; // 每次做摘要的大小

		int padLen = 0;

		int Alg = 0;
		String message = "";

		RandomAccessFile stream = null;
		byte[] cipherData = null;
		try {
			Alg = alg;

			try {
				stream = new RandomAccessFile(PlainFile, "r");
			} catch (FileNotFoundException e) {
				logger.error("func FileSymMac() [2022] : 打开文件错误！");
				throw e;
			}

			totallength = stream.length();

			length = 8192;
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

					padLen = (int) (blockSize - (nextlength % blockSize));
				}

				byte[] inputbyte = null;
				// nextlength never exceeds 8192, so this branch runs for every chunk; padLen stays
				// zero until the final chunk sets it, so only the last buffer grows.
				if (nextlength <= 8192) {
					inputbyte = new byte[(int) nextlength + padLen];

					for (int i = (int) nextlength; i < nextlength + padLen; i++)
						inputbyte[i] = (byte) padLen;
				} else
					inputbyte = new byte[(int) nextlength];

				// read
				stream.seek(offset);
				stream.read(inputbyte);

				cipherData = GlobalFuc.blockenc(key, modeFlag, inputbyte, Alg,
						iv);
				System.arraycopy(cipherData, cipherData.length - blockSize, iv,
						0, blockSize);

				offset += nextlength;
			}

			// The MAC is the last blockSize bytes of the final chunk's ciphertext, the same block
			// just copied into iv.
			macData = new byte[blockSize];
			System.arraycopy(cipherData, cipherData.length - blockSize, macData,
					0, blockSize);

			return macData;
		} catch (Exception e) {

			message = "FileSymMac error PlainFile :" + PlainFile + " sdVersion: "
					+ sdVersion + " keyVersion: " + keyVersion + " alg: " + alg
					+ "e.message" + e.getMessage() + "ExceptionStackTrace \n"
					+ SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			throw e;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					message = "FileSymMac 关闭文件错误fileName: " + PlainFile;
					logger.error(" [2022] : 关闭文件错误！");
					throw e;
				}
			}
		}
	}

	/**
	 * Computes an HMAC of PlainFile's raw bytes through GlobalFuc's init, update and final calls,
	 * feeding 8192-byte chunks in file order with no padding. A null final result is turned into a
	 * SecException.
	 */
	public static byte[] FileHMac(byte[] key, String PlainFile, byte sdVersion,
			int keyVersion, int modeFlag, int blockSize, byte[] iv, int alg)
			throws Exception {
		byte[] macData = null;

		long totallength = 0; // 文件长度
		long nextlength = 0; // 每次处理数据块的大小
		long leftlength = 0; // 剩余长度
		long offset = 0;
		long length = 0; // 每次做摘要的大小

		int Alg = 0;
		String message = "";
		RandomAccessFile stream = null;
		try {
			Alg = alg;
			try {
				stream = new RandomAccessFile(PlainFile, "r");
			} catch (FileNotFoundException e) {
				message = " FileHMac [2022] : 打开文件错误！PlainFile: " + PlainFile;
				logger.error(message);
				throw e;
			}

			totallength = stream.length();
			length = 8192;

			if (totallength > 0)
				leftlength = totallength;

			// The HMAC context is created once before the loop and carries state across every
			// update call, so chunks must be fed in file order.
			Object HM = GlobalFuc.GII_BLOCK_HMACInit(Alg, key);

			while (leftlength > 0) {
				if (leftlength > length) {
					nextlength = length;
					leftlength -= nextlength;
				} else {
					nextlength = leftlength;
					leftlength = 0;
				}

				byte[] inputbyte = new byte[(int) nextlength];

				// read
				stream.seek(offset);
				stream.read(inputbyte);

				GlobalFuc.GII_BLOCK_HMACUpdate(HM, inputbyte);

				offset += nextlength;
			}
			macData = GlobalFuc.GII_BLOCK_HMACFinal(HM);

			if (macData == null) {
				logger
						.error(" GII_BLOCK_HMACFinal 值为空错误错误！" + "PlainFile: "
								+ PlainFile + "Alg :" + Alg);
				throw new SecException("FileHMac result is null error");
			}

			return macData;
		} catch (Exception e) {
			logger.error(" GII_BLOCK_HMACFinal 值为空错误错误！" + "PlainFile: " + PlainFile
					+ "Alg :" + Alg);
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
	 * Encrypts plainFile into cipherFile, MACs the plaintext rather than the ciphertext, and
	 * appends the trailer. sdVersion is passed to the key lookups; both it and keyVersion are then
	 * replaced by the MAC key's own versions, which are what the trailer records.
	 */
	public static void FileSymEncMac(String secNodeID, String userID,
			byte sdVersion, byte keyVersion, String plainFile,
			String cipherFile) throws Exception {
		byte[] symKey = null;
		byte[] macKey = null;
		byte[] macData = null;

		byte[] inSymKey = null;
		byte[] inSymIv = null;
		byte[] inMacIv = null;
		byte[] inMacKey = null;

		AlgStruct macalg = null;
		AlgStruct symalg = null;

		int cipherDataLen = 0;

		int macAlg = 0;
		int symAlg = 0;

		String message = "";

		SAKeyInfo symKeyINfo = new SAKeyInfo();
		SAKeyInfo macKeyINfo = new SAKeyInfo();

		try {
			logger.debug(" FileSymEncMac call GetCurKeyFromAS ");
			// Code 2 is used for the encryption key and 3 for the MAC key. These match the codes
			// given to AlgChoiceH2D below and the lookups in FileSymDecMac.
			symKeyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, userID,
					sdVersion, (byte) 4, 2,
					null);
			macKeyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, userID,
					sdVersion, (byte) 4, 3,
					null);

			if (macKeyINfo == null || symKeyINfo == null) {
				if (macKeyINfo == null) {
					logger.error(" FileSymEncMac call GetCurKeyFromAS 获取当前密钥失败！");
					throw new SecException(" FileSymEncMac call GetCurKeyFromAS 获取当前密钥失败！");
				}
				if (symKeyINfo == null) {
					logger.error("  FileSymEncMac call GetCurKeyFromAS 获取当前密钥失败！");
					throw new SecException("  FileSymEncMac call GetCurKeyFromAS 获取当前密钥失败！");
				}
			}
			symKey = symKeyINfo.workKey;
			symAlg = symKeyINfo.Alg;

			macKey = macKeyINfo.workKey;
			macAlg = macKeyINfo.Alg;

			// FileSymDecMac looks up both keys with these two trailer values, so the encryption
			// key must be retrievable under the MAC key's versions.
			sdVersion = macKeyINfo.sdVersion;
			keyVersion = macKeyINfo.keyVersion;

			// The HMAC decision is made on the raw algorithm code, before AlgChoiceH2D replaces
			// macAlg with its converted nAlg.
			boolean hMacFlag = AlgChoice.JudgeHMacFlag(macAlg);

			macalg = AlgChoice.AlgChoiceH2D(3, macAlg);
			macAlg = macalg.nAlg;

			symalg = AlgChoice.AlgChoiceH2D(2, symAlg);
			symAlg = symalg.nAlg;

			// Only the first keyLen bytes of each work key become the cipher key, while GetIv
			// derives the iv from the full work key.
			inSymKey = new byte[symalg.keyLen];
			System.arraycopy(symKey, 0, inSymKey, 0, symalg.keyLen);

			inSymIv = GlobalFuc.GetIv(symKey, symalg.IvLen);

			inMacKey = new byte[macalg.keyLen];
			System.arraycopy(macKey, 0, inMacKey, 0, macalg.keyLen);
			inMacIv = GlobalFuc.GetIv(macKey, macalg.IvLen);

			if (inMacIv == null || inSymIv == null) {
				if(inMacIv == null){
					logger
							.error(" FileSymEncMac call  GlobalFuc.GetIv 获取inMacIv值失败！");
					throw new SecException(" FileSymEncMac call  GlobalFuc.GetIv 获取inMacIv值失败！");
				}
				if(inSymIv == null){
					logger
							.error(" FileSymEncMac call  GlobalFuc.GetIv 获取inSymIv值失败！");
					throw new SecException(" FileSymEncMac call  GlobalFuc.GetIv 获取inSymIv值失败！");
				}
			}

			// FileSymEnc overwrites inSymIv as it chains; the MAC pass uses its own inMacIv, so
			// the two passes do not interfere.
			cipherDataLen = FileSymEnc(inSymKey, plainFile, cipherFile,
					sdVersion, 0, symalg.modeflag, symalg.blockSize, inSymIv,
					symAlg);

			// An empty plain file yields zero ciphertext bytes and is rejected here, before any
			// MAC or trailer is written.
			if (cipherDataLen == 0) {
				message = "FileSymEncMac call  FileSymEnc 调用失败！ ";
				logger.error(message);
				throw new SecException(message);
			}

			if (hMacFlag) {
				macData = FileHMac(inMacKey, plainFile, sdVersion, 0,
						macalg.modeflag, macalg.blockSize, inMacIv, macAlg);
			} else {
				macData = FileSymMac(inMacKey, plainFile, sdVersion, 0,
						macalg.modeflag, macalg.blockSize, inMacIv, macAlg);
			}

			if (macData == null) {
				logger.error(" FileSymMac 调用失败 ！macData值为空");
				throw new SecException("FileSymMac 函数 ： macData值为空");
			}

			// Runs last because the trailer is appended at the current end of the cipher file.
			WriteEncFileUserTail(cipherFile, macData, cipherDataLen, macData.length,
					sdVersion, keyVersion);

		} catch (Exception e) {
			logger
					.error(" FileSymEncMac() error!ExceptionStackTrace \n"
							+ SecException.ExceptionStackTrace2String(e));
			throw e;
		}
		return;
	}

	/**
	 * Reads the last two bytes: the second-to-last is the sdVersion and the last is the
	 * keyVersion, as written by WriteEncFileUserTail. A file shorter than two bytes makes the seek
	 * offset negative, and the seek throws an IOException.
	 */
	public static CacheKeyInfo GetDecFileKvSv(String CipherFile)
			throws Exception {
		CacheKeyInfo tmpKey = new CacheKeyInfo();
		RandomAccessFile stream = null; // 密文流指针
		try {
			try {
				stream = new RandomAccessFile(CipherFile, "r");
			} catch (FileNotFoundException e) {
				logger.error(" [2022] : 打开文件错误！");
				throw e;
			}

			long totallength = stream.length(); // 获取文件长度

			stream.seek(totallength - 1 - 1);

			tmpKey.setSv(stream.readByte());
			tmpKey.setKv(stream.readByte());
		} catch (IOException e) {
			logger.error(" GetDecFileKvSv 错误！");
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
		return tmpKey;
	}

	/**
	 * Reads the stored MAC, which starts macLen + 10 bytes before the end (two length fields and
	 * two version bytes). Example: a 16-byte MAC after 1024 bytes of ciphertext gives a 1050-byte
	 * file, so reading starts at 1050 - 26 = 1024.
	 */
	public static byte[] GetDecFileMacValue(int macLen, String CipherFile)
			throws Exception {

		byte[] MacValue = new byte[macLen];
		long totallength = 0;

		RandomAccessFile stream = null; // 密文流指针
		try {
			try {
				stream = new RandomAccessFile(CipherFile, "r");
			} catch (FileNotFoundException e) {
				logger.error(" [2022] : 打开文件错误！");
				throw e;
			}
			totallength = stream.length();

			stream.seek(totallength - 4 - 4 - 1 - 1 - macLen);
			stream.read(MacValue); // macData
		} catch (IOException e) {
			logger.error(" GetDecFileMacValue error");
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

		return MacValue;
	}

	/**
	 * Reads the MAC-length field, the four bytes ending two bytes before end of file.
	 */
	public static int GetDecFileMacLen(String CipherFile) throws Exception {
		long totallength = 0;
		int macLen = 0;

		RandomAccessFile stream = null; // 密文流指针
		try {
			try {
				stream = new RandomAccessFile(CipherFile, "r");
			} catch (FileNotFoundException e) {
				logger.error(" [2022] : 打开文件错误！");
				throw e;
			}
			totallength = stream.length();

			stream.seek(totallength - 4 - 1 - 1);
			macLen = stream.readInt(); // macLen
		} catch (IOException e) {
			logger.error(" GetDecFileMacLen() 错误！");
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

		return macLen;
	}

	/**
	 * Reads the ciphertext-length field, ten bytes from the end. FileSymDec uses it to decrypt
	 * only the ciphertext region and to ignore the MAC and trailer after it.
	 */
	public static int GetDecFileCipherLen(String CipherFile) throws Exception {
		long totallength = 0;
		int cipherLen = 0;

		RandomAccessFile stream = null; // 密文流指针
		try {
			try {
				stream = new RandomAccessFile(CipherFile, "r");
			} catch (Exception e) {
				logger.error(" [2022] : 打开文件错误！");
				throw e;
			}
			totallength = stream.length();
			stream.seek(totallength - 4 - 4 - 1 - 1);

			cipherLen = stream.readInt(); // cipherLen
		} catch (Exception e) {
			logger.error("GetDecFileCipherLen 错误！");
			throw e;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					logger.error(" [2022] : 关闭文件错误！");
					throw e;
				}
			}
		}

		return cipherLen;
	}

	/**
	 * Decrypts the first GetDecFileCipherLen bytes of CipherFile into PlainFile, which is
	 * truncated first, in 8192-byte chunks, and removes padding from the final chunk. It returns
	 * true on success and throws on failure.
	 */
	public static boolean FileSymDec(byte[] key, String CipherFile,
			String PlainFile, byte sdVersion, int keyVersion, int modeFlag,
			int blockSize, byte[] iv, int Alg) throws Exception {

		long totallength = 0; // 文件长度
		long nextlength = 0; // 每次处理数据块的大小
		long leftlength = 0; // 剩余长度
		long offset = 0;
		long length = 0; // 每次读取的大小

		byte[] cipherData = null;

		byte[] noPadData = null;
		int noPadDataLen = 0;

		RandomAccessFile stream = null; // 密文流指针
		RandomAccessFile streamout = null; // 明文流指针

		try {
			// 获取密文长度
			totallength = GetDecFileCipherLen(CipherFile);

			// 打开原始文件
			try {

				stream = new RandomAccessFile(CipherFile, "r");
			} catch (Exception e) {
				logger.error(" [2022] : 密文文件打开失败！");
				throw e;
			}

			// 打开目的文件
			try {
				streamout = new RandomAccessFile(PlainFile, "rw");
				streamout.setLength(0);
			} catch (Exception e) {
				logger.error(" [2022] : 原文文件打开失败！");
				throw e;
			}

			length = 8192;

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
				}

				byte[] inputbyte = new byte[(int) nextlength];
				stream.seek(offset);
				stream.read(inputbyte);

				cipherData = GlobalFuc.blockdec(key, modeFlag, inputbyte, Alg,
						iv);
				// Chaining takes the last block of the input ciphertext, not the decrypted output,
				// mirroring FileSymEnc, which copied its ciphertext output; the caller's iv is
				// overwritten as in encryption.
				System.arraycopy(inputbyte, inputbyte.length - blockSize, iv, 0,
						blockSize);

				if (leftlength == 0) {

					// The last byte of the decrypted final chunk is the pad length; a value above
					// blockSize cannot come from FileSymEnc's padding and is rejected.
					if (cipherData[cipherData.length - 1] > blockSize) {
						logger.error(" 解pad失败！");
						throw new SecException("2012",
								new Object[] { noPadDataLen });
					}

					// Example: a 112-byte final chunk ending in 12 leaves 100 bytes of plaintext.
					noPadDataLen = cipherData.length
							- cipherData[cipherData.length - 1];

					noPadData = new byte[noPadDataLen];
					for (int i = 0; i < noPadDataLen; i++)
						noPadData[i] = cipherData[i];
					streamout.write(noPadData);
				} else
					streamout.write(cipherData);

				offset += nextlength;
			}
			return true;
		} catch (Exception e) {
			logger.error("FileSymDec 失败！");
			throw e;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					logger.error(" [2022] : 密文文件关闭失败！");
					throw e;
				}
			}
			if (streamout != null) {
				try {
					streamout.close();
				} catch (Exception e) {
					logger.error(" [2022] : 原文文件关闭失败！");
					throw e;
				}
			}
		}
	}

	/**
	 * Key versions come from the file trailer, not from the sdVersion and keyVersion arguments;
	 * sdVersion is still passed as the lookup's third argument. The plaintext is written to
	 * plainFile before the MAC is checked, and a mismatch throws without removing that file.
	 */
	public static void FileSymDecMac(String secNodeID, String userID,
			byte sdVersion, byte keyVersion, String plainFile,
			String cipherFile) throws Exception {
		byte[] symKey = null;
		byte[] macKey = null;

		byte[] macData = null; // 计算得到的 macData
		byte[] oldMacData = null; // 文件中保存的 macData

		int symAlg = 0;
		int macAlg = 0;

		byte[] inSymKey = null;
		byte[] inMacKey = null;
		byte[] inSymIv = null;
		byte[] inMacIv = null;

		AlgStruct macalg = null;
		AlgStruct symalg = null;

		String message = "";
		try {

			logger.debug(" FileSymDecMac() - start！");

			// Must come before the key lookups, since the trailer's sv and kv select which stored
			// keys decrypt this file.
			CacheKeyInfo tmpKey = GetDecFileKvSv(cipherFile);

			SAKeyInfo symKeyINfo = new SAKeyInfo();
			SAKeyInfo macKeyINfo = new SAKeyInfo();

			logger.debug("fuc FileSymDecMac() call GetOneKeyFromAS() ");

			// 获取对称密钥
			symKeyINfo = GlobalFuc.GetOneKeyFromAS(secNodeID, userID,
					sdVersion, (byte) tmpKey.getSv(), (byte) tmpKey.getKv(),
					(byte) 4, 2, null);

			if (symKeyINfo == null) {
				message = "GetOneKeyFromAS 函数 密钥类型 ：KS_KT_WORK:PKG_TAG 密钥失败" + "secNodeID: "
						+ secNodeID + "userID: " + userID + "kv: "
						+ tmpKey.getKv() + "sv: " + tmpKey.getSv();

				logger.error(message);
				throw new SecException(message);
			}

			symKey = symKeyINfo.workKey;
			symAlg = symKeyINfo.Alg;

			// 获取 MAC 密钥
			macKeyINfo = GlobalFuc.GetOneKeyFromAS(secNodeID, userID,
					sdVersion, (byte) tmpKey.getSv(), (byte) tmpKey.getKv(),
					(byte) 4, 3, null);

			if (macKeyINfo == null) {
				message = "GetOneKeyFromAS 函数 密钥类型 ：KS_KT_WORK:MAC_TAG 密钥失败" + "secNodeID: "
						+ secNodeID + "userID: " + userID + "kv: "
						+ tmpKey.getKv() + "sv: " + tmpKey.getSv();
				logger.error(message);
				throw new SecException(message);
			}

			macKey = macKeyINfo.workKey;
			macAlg = macKeyINfo.Alg;

			// As in FileSymEncMac, the HMAC choice uses the raw algorithm code before conversion,
			// so both sides pick the same MAC routine for the same key.
			boolean hMacFlag = AlgChoice.JudgeHMacFlag(macAlg);

			symalg = AlgChoice.AlgChoiceH2D(2, symAlg);
			symAlg = symalg.nAlg;
			macalg = AlgChoice.AlgChoiceH2D(3, macAlg);
			macAlg = macalg.nAlg;

			inSymKey = new byte[symalg.keyLen];
			System.arraycopy(symKey, 0, inSymKey, 0, symalg.keyLen);

			inMacKey = new byte[macalg.keyLen];
			System.arraycopy(macKey, 0, inMacKey, 0, macalg.keyLen);

			// The IVs come from the full work keys through the same GetIv calls as in
			// FileSymEncMac, so encryption and decryption start from matching IVs.
			inSymIv = GlobalFuc.GetIv(symKey, symalg.IvLen);
			inMacIv = GlobalFuc.GetIv(macKey, macalg.IvLen);

			if (inSymIv == null || inMacIv == null) {
				logger.error(" 获取Iv值失败！");
				throw new SecException(" GlobalFuc.GetIv 获取inMacIv、inSymIv值失败");
			}

			// 先解密
			boolean isNot = FileSymDec(inSymKey, cipherFile, plainFile,
					sdVersion, 0, symalg.modeflag, symalg.blockSize, inSymIv,
					symAlg);

			if (isNot == false) {
				logger.error(" FileSymDec() 解密密文文件错误！");
				throw new SecException(" FileSymDec函数 文件解密运算失败");
			}

			// 获取 macdata
			if (!hMacFlag) {
				// The MAC is recomputed over the just-decrypted plaintext, matching FileSymEncMac,
				// which MACed the original plaintext.
				macData = FileSymMac(inMacKey, plainFile, sdVersion, 0,
						macalg.modeflag, macalg.blockSize, inMacIv, macAlg);
			} else {
				macData = FileHMac(inMacKey, plainFile, sdVersion, 0,
						macalg.modeflag, macalg.blockSize, inMacIv, macAlg);
			}

			if (macData == null) {
				logger.error(" FileSymMac() 生成NAc值失败！");
				throw new SecException("FileSymMac函数或者FileHMac运算后获得的 macData  值为空");
			}

			// 比较 macData
			oldMacData = GetDecFileMacValue(macData.length, cipherFile);
			if (!MessageDigest.isEqual(macData, oldMacData)) {
				logger.error("FileSymDecMac error");
				throw new SecException("FileSymDecMac mac 值不匹配");
			}
		} catch (Exception e) {
			logger.error(" FileSymDecMac() error!" + e.getMessage());
			throw e;
		}
		logger.debug(" FileSymDecMac() - end！");

	}

}
