/*
 * Computes and verifies message MACs with work keys fetched through GlobalFuc. Local_Mac does the
 * arithmetic: an HMAC when the algorithm calls for one, otherwise a CBC-style MAC over padded data
 * that keeps the last cipher block. Local_Base64_Mac fetches the current key, puts the key's
 * sdVersion (and keyVersion for key type 4) in front of the MAC, and Base64-encodes the result.
 * Verification runs the other way: Local_Base64_VerifyMac decodes and strips that prefix, then
 * Local_VerifyMac has MacVerify fetch the key for those versions, recompute the MAC and compare
 * it. Failures, mismatches included, are reported by throwing SecException rather than by a false
 * return.
 */
package cn.symetor.secapi.message;

import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.Base64;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.SAKeyInfo;


import org.apache.log4j.Logger;

public class MessageMacAndVerify
{
	private static final Logger logger = Logger.getLogger(MessageMacAndVerify.class);
	/**
	 * 使用工作密钥对明文计算Mac值
	 * @param workKey
	 * @param pPlainData
	 * @param Alg
	 * @return
	 * @throws Exception
	 */
	public static byte[] Local_Mac(byte[] workKey,byte[] pPlainData,int Alg) throws Exception
	{
		// Returns the raw MAC with no version prefix; Local_Base64_Mac wraps it, and MacVerify
		// repeats the same steps inline to recompute it for verification.
		logger.debug("func Local_Mac() begin");
		byte[] pMacBlock = null;
		byte[] pCipherBuf = null;
		byte[] Iv = null;		//Iv值，可由工作密钥通过hash算法获得
		int IvLen = 0;			//Iv值长度
		int modeflag = 0;
		int blockSize = 0;
		boolean hMacFlag=false;
		try {
			// The HMAC decision must use the caller's algorithm id before the conversion below
			// overwrites Alg with the converted id.
			hMacFlag = AlgChoice.JudgeHMacFlag(Alg);
			
			//算法转换
			AlgStruct alg = AlgChoice.AlgChoiceH2D(3, Alg);
			Alg = alg.nAlg;
			modeflag = alg.modeflag;
			blockSize = alg.blockSize;
			IvLen = alg.IvLen;
			// The MAC key is the first alg.keyLen bytes of workKey, so a shorter workKey makes
			// arraycopy throw IndexOutOfBoundsException; with keyLen 16 and a 32-byte workKey,
			// bytes 0..15 are used.
			byte[]macKey=new byte[alg.keyLen];
			System.arraycopy(workKey,0, macKey, 0, alg.keyLen);
			// HMAC results are returned as produced, with no padding and no block extraction.
			if(hMacFlag){
				logger.debug("HashMac() - start");

				try {
					pMacBlock =GlobalFuc.GII_BLOCK_HMAC(Alg, macKey,pPlainData);
				} catch (Exception e) {
					logger.error("HashMac is Error! ");
					throw e;
				}
				logger.debug("HashMac() - end");
				return pMacBlock;
			}
			logger.debug("\u6253pad\u5f00\u59cb\uff01");
			int nPlainLength = pPlainData.length;
			// Padding always adds between 1 and blockSize bytes, each set to the pad count. With
			// blockSize 16, 20 bytes get 12 pad bytes (32 in total), 32 bytes get a full extra
			// block of 16 (48 in total), and empty input becomes one block of sixteen 0x10 bytes.
			int nPadLen = blockSize - (nPlainLength % blockSize);
			int PaddedDataLen = nPlainLength + nPadLen;//打Padding之后的待加密字符串的长度
			byte[] PaddedData = new byte[PaddedDataLen];//输入为加Padding之前的明文数据。程序中需要打Padding再进行加密计算。
			System.arraycopy(pPlainData,0,PaddedData, 0, nPlainLength);
			for(int i=0;i<nPadLen;i++){
				PaddedData[nPlainLength+i] = (byte)nPadLen;
			}
			logger.debug("\u6253pad\u7ed3\u675f\uff01");
			
			if(modeflag == 1||modeflag == 2){
				// The IV is derived from the whole workKey, not from the truncated macKey.
				Iv = GlobalFuc.GetIv(workKey, IvLen);
				if(Iv == null )
				{
					logger.error("\u83b7\u53d6Iv\u503c\u5931\u8d25\uff01");
					throw new SecException("\u83b7\u53d6Iv\u503c\u5931\u8d25");
				}
				
				pCipherBuf = GlobalFuc.GII_BLOCK_CBC(macKey, 1, PaddedData,Alg, Iv);
				if (pCipherBuf == null) {
					logger.error("\u8c03\u7528symm.Encrypt \u5bf9\u79f0\u7b97\u6cd5\u52a0\u5bc6\u5931\u8d25\uff01pCipherData == null ");
					throw new SecException("GII_BLOCK_CBC error");
				}
			}
			//将Mac计算最后一组分组拷贝出来
			logger.debug(" \u62f7\u8d1d\u6700\u540e\u4e00\u4e2ablock! \u5f00\u59cb");
			// The MAC is the final cipher block: for a 48-byte result and blockSize 16, bytes
			// 32..47 are copied.
			pMacBlock = new byte[blockSize];
			int startIndex = pCipherBuf.length;
			System.arraycopy(pCipherBuf, startIndex - blockSize,
							 pMacBlock, 0, blockSize);
			logger.debug(" \u62f7\u8d1d\u6700\u540e\u4e00\u4e2ablock! \u7ed3\u675f");
		} catch (Exception e) {
			logger.error("Local_SymEncrypt()" + e.getMessage());
			throw e;
		}
		logger.debug("func Local_SymEncrypt(String, String, String, int, String, byte[]) - end");
		return pMacBlock;
	
	}
	
	/**
	 * <p>
	 * <b>功能</b>：对明文进行Mac运算
	 * </p>
	 * 
	 * @param pS_Entity	 		源节点实体名称
	 * @param pD_Entity	 		目标节点实体名称
	 * @param p2SdVersion		对端支持的sdVersion类型版本
	 * @param keyType	 		密钥类型
	 * @param keyTag			密钥标识tag
	 * @param pPlainData		待计算Mac的明文数据
	 * @param proID	 			业务主键ID
	 * @return pMacData Base64 编码后的Mac值数据
	 * @throws Exception
	 */
	public static byte[] Local_Base64_Mac(String pS_Entity,
			String pD_Entity,byte p2SdVersion,
			byte keyType,int keyTag, byte[] pPlainData,String proID) throws Exception
	{
		logger.debug("Local_Base64_Mac() - start");
        String message = "";
		byte[] pMacData = null;
		byte[] pMacDataBase64 = null;
		int padLen = 0;
		
		//获取当前密钥
		byte[] workKey = null;
		int Alg = 0;
		byte sdVersion =0x00;
		byte keyVersion=0x00;
		SAKeyInfo keyINfo = new SAKeyInfo();
		try {
			logger.debug("fuc Local_Base64_Mac() call GetCurKeyFromAS()");

			// Fetches the current key for this node pair, key type, tag and business ID. Its
			// sdVersion and keyVersion are written into the output, because the verifier needs
			// them to fetch the same key again.
			keyINfo = GlobalFuc.GetCurKeyFromAS(pS_Entity,pD_Entity,p2SdVersion,keyType,keyTag,proID);
			
			if(keyINfo == null)
			{
				message = "fuc Local_Base64_Mac() call GetCurKeyFromAS result is null error,"
					    +"pS_Entity: "+pS_Entity
					    +"pD_Entity :"+pD_Entity
						+"keyType :"+keyType
						+"keyTag: "+keyTag
						+"proID :"+proID
						;
				logger.error(message);
				throw new SecException(message);
			}
			sdVersion = keyINfo.sdVersion;	//将sdVersion赋值
			keyVersion = keyINfo.keyVersion;
			workKey = keyINfo.workKey;
			Alg = keyINfo.Alg;
			
			byte[] pMacBuf = Local_Mac(workKey,pPlainData,Alg);
			if (pMacBuf == null )
			{
				logger.error("\u8c03\u7528Local_Base64_Mac \u5931\u8d25\uff01");
				throw new SecException("Local_Mac error");
			}
			//增加长度
			if(keyType == 4)
			{
				// Key type 4 carries two prefix bytes (sdVersion, keyVersion); every other type
				// carries sdVersion only.
				padLen = 2;
			}
			else
			{
				padLen = 1;
			}
			int nMacBufLen = pMacBuf.length;
			// For example, a 16-byte MAC becomes 18 bytes for key type 4 and 17 bytes otherwise,
			// and both encode to 24 Base64 characters.
			pMacData = new byte[nMacBufLen + padLen];
			logger.debug("In mac function the sdVersion is:"+GlobalFuc.byteToString(sdVersion));
			logger.debug("In mac function the keyVersion is:"+GlobalFuc.byteToString(keyVersion));
			// Only key types 3, 4 and 5 are accepted; any other type is rejected here, after the
			// key has been fetched and the MAC computed.
			switch(keyType)
			{
			case 3:
				pMacData[0] = sdVersion;
				break;
			case 4:
				pMacData[0] = sdVersion;
				pMacData[1] = keyVersion;
				break;
			case 5:
				pMacData[0] = sdVersion;
				break;

			default:
				throw new SecException("in Local_Base64_Mac fuction keyType error");
			}

			// The MAC follows the prefix, giving the layout version byte(s) then MAC, which
			// Local_Base64_VerifyMac splits apart again.
			System.arraycopy(pMacBuf, 0, 
					pMacData, padLen , nMacBufLen);
		
				
			pMacDataBase64 = Base64.encode(pMacData);//返回一个经过Base64编码的字节数组
			// The output must be padded Base64: a null result raises code 2029, and a length not
			// divisible by 4 raises code 2030.
			if ((pMacDataBase64 == null) || ((pMacDataBase64.length % 4) != 0))
			{
				if (pMacDataBase64 == null) {
					logger.error("[2029] : base64\u7f16\u7801\u540e\u7684\u5bc6\u6587\u683c\u5f0f\u4e0d\u6b63\u786e");
					throw new SecException("2029",
							new Object[] { "\u5f97\u5230\u7684\u7f16\u7801\u503c\u4e3a\u7a7a" });
				}
				if ((pMacDataBase64.length % 4) != 0) {
					logger.error("[2030] : base64\u7f16\u7801\u957f\u5ea6\u4e0d\u6b63\u786e\uff0c\u5fc5\u987b\u662f4\u7684\u6574\u6570\u500d");
					throw new SecException(
							"2030",
							new Object[] { "\u7f16\u7801\u503c\u957f\u5ea6=" + pMacDataBase64.length
									+ " \u5fc5\u987b\u4e3a4\u7684\u6574\u6570\u500d\uff01" });
				}
			}
			
		} catch (Exception e) {
			message = "Local_Base64_Mac error,"
		    +"pS_Entity: "+pS_Entity
		    +"pD_Entity :"+pD_Entity
			+"keyType :"+keyType
			+"keyTag: "+keyTag
			+"proID :"+proID
			+"pPlainDataLen: "+pPlainData.length
			;
			logger.error(message);
			throw e;
		}
		logger.debug("Local_Base64_Mac() - end");
		return pMacDataBase64;
	}

	/**
	 * 对数据做Mac
	 * @param pS_Entity
	 * @param pD_Entity
	 * @param sdVersion
	 * @param keyVersion
	 * @param keyType
	 * @param pPlainData
	 * @param proID
	 * @return
	 * @throws Exception
	 */
	public static byte[] MacVerify(String pS_Entity, String pD_Entity,
			byte sdVersion,byte keyVersion,byte keyType, byte[] pPlainData,String proID) throws Exception
	{
		// Recomputes a MAC for verification. It differs from Local_Mac in how the key is found:
		// GetOneKeyFromAS selects it by the given sdVersion and keyVersion instead of taking the
		// current key.
		logger.debug("Local_Mac(String, String, String, int, String, byte[]) - start");
		byte[] workKey = null;
		byte[] pMacBlock = null;
		byte[] pCipherBuf = null;
		byte[] Iv = null;		//Iv值，可由工作密钥通过hash算法获得
		int Alg = 0;			//算法标识
		int IvLen = 0; 			//Iv值长度	
		int modeflag = 0;
		int blockSize = 0;
		SAKeyInfo keyINfo = new SAKeyInfo();
		try {
			
			//获取当前密钥
			
			keyINfo = GlobalFuc.GetOneKeyFromAS(pS_Entity,pD_Entity, 0,
					sdVersion, keyVersion,keyType,3,proID);
			if(keyINfo == null)
			{
				logger.error("\u83b7\u53d6\u5f53\u524d\u5bc6\u94a5\u5931\u8d25\uff01");
				throw new SecException("MacVerify call GetCurKeyFromAS error:MAC_TAG"
						+pS_Entity+":"
						+"pD_Entity"
						+"proID"+proID);
			}
			workKey = keyINfo.workKey;
			Alg = keyINfo.Alg;
			// As in Local_Mac, the HMAC flag is read from the stored algorithm id before
			// AlgChoiceH2D replaces Alg.
			boolean hMacFlag = AlgChoice.JudgeHMacFlag(Alg);
			//算法转换
			AlgStruct alg = AlgChoice.AlgChoiceH2D(3, Alg);
			Alg = alg.nAlg;
			modeflag = alg.modeflag;
			blockSize = alg.blockSize;
			IvLen = alg.IvLen;
			byte[]macKey = new byte[alg.keyLen];
			System.arraycopy(workKey,0, macKey, 0, alg.keyLen);
			//hMac
			if(hMacFlag)
			{
				logger.debug("HashMac() - start");

				try {
					pMacBlock =GlobalFuc.GII_BLOCK_HMAC(Alg, macKey,pPlainData);
				} catch (Exception e) {
					logger.error("HashMac is Error! ");
					// Here an HMAC failure is wrapped in a new SecException, whereas Local_Mac
					// rethrows the original exception.
					throw new SecException(e);
				}
				logger.debug("HashMac() - end");
				return pMacBlock;
			}
			logger.debug("\u6253pad\u5f00\u59cb\uff01");
			int nPlainLength = pPlainData.length;
			// This padding and the last-block copy below must stay byte-for-byte the same as in
			// Local_Mac, or recomputed MACs will not match generated ones.
			int nPadLen = blockSize - (nPlainLength % blockSize);
			int PaddedDataLen = nPlainLength + nPadLen;//打Padding之后的待加密字符串的长度
			byte[] PaddedData = new byte[PaddedDataLen];//输入为加Padding之前的明文数据。程序中需要打Padding再进行加密计算。
			System.arraycopy(pPlainData,0,PaddedData, 0, nPlainLength);
			for(int i=0;i<nPadLen;i++){
				PaddedData[nPlainLength+i] = (byte)nPadLen;
			}
			logger.debug("\u6253pad\u7ed3\u675f\uff01");
			
			if(modeflag == 1|| modeflag == 2){
				Iv = GlobalFuc.GetIv(workKey, IvLen);
				if(Iv == null )
				{
					logger.error("\u83b7\u53d6Iv\u503c\u5931\u8d25\uff01");
					throw new SecException(" \u83b7\u53d6Iv\u503c\u5931\u8d25");
				}
				pCipherBuf = GlobalFuc.GII_BLOCK_CBC(macKey, 1, PaddedData,Alg, Iv);
				if (pCipherBuf == null) {
					logger.error("MacVerify \u8c03\u7528symm.Encrypt \u5bf9\u79f0\u7b97\u6cd5\u52a0\u5bc6\u5931\u8d25\uff01pCipherData == null ");
					throw new SecException("  MacVerify GII_BLOCK_CBC ENCRYPT \u503c\u4e3a\u7a7a\u9519\u8bef");
				}
			}
			//将Mac计算最后一组分组拷贝出来
			logger.debug(" \u62f7\u8d1d\u6700\u540e\u4e00\u4e2ablock! \u5f00\u59cb");
			pMacBlock = new byte[blockSize];
			int startIndex = pCipherBuf.length;
			System.arraycopy(pCipherBuf, startIndex - blockSize,
							 pMacBlock, 0, blockSize);
			logger.debug(" \u62f7\u8d1d\u6700\u540e\u4e00\u4e2ablock! \u7ed3\u675f");
		} catch (Exception e) {
			logger.error("MacVerify error "+e.getMessage());
			throw e;
		}
		logger.debug("Local_SymEncrypt(String, String, String, int, String, byte[]) - end");
		return pMacBlock;
	}
	/**
	 * <p>
	 * <b>功能</b>：对明文进行Mac验证
	 * </p>
	 * 
	 * @param pS_Entity	 		源节点实体名称
	 * @param pD_Entity	 		目标节点实体名称
	 * @param keyType	 		密钥类型
	 * @param sdVersion			sdVersion，keyVersion与Mac数据一同获取
	 * @param keyVersion
	 * @param pPlainData		待验证的明文数据
	 * @param pMacPlain			待比对的Mac值
	 * @param proID				业务主键ID
	 * @return true 验证成功，验证失败时抛出异常
	 * @throws Exception
	 */
	public static boolean Local_VerifyMac(String pS_Entity,
			String pD_Entity,byte keyType,byte sdVersion,byte keyVersion,
			byte[] pPlainData, byte[] pMacPlain,	String proID) throws Exception
	{
		// Recomputes the MAC from the version bytes passed in and compares it with pMacPlain; a
		// mismatch throws, so true is the only value this returns.
		logger.debug("Local_VerifyMac(String, String, String, int, String, byte[], int, int) - start");
		byte[] macValue=null;
		
		try {
			
			//计算Mac值
			macValue = MacVerify(pS_Entity, pD_Entity,sdVersion,keyVersion,keyType,pPlainData,proID);
			// Compared in constant time; like Arrays.equals, two null arrays count as equal. The
			// length check below only chooses which error code is thrown.
			boolean result = java.security.MessageDigest.isEqual(pMacPlain, macValue);
			if(!result)
			{
				// Different lengths raise code 2020 carrying the expected length; equal lengths
				// with different bytes raise 2021.
				if(pMacPlain.length != macValue.length)
				{
					logger.error("[2020]: MAC\u957f\u5ea6\u4e0d\u4e00\u81f4\uff01");
					throw new SecException("2020"
							, new Object[] { Integer.valueOf(macValue.length) });
				}
				logger.error("[2021]: MAC\u503c\u4e0d\u5339\u914d\uff01");
				throw new SecException("2021");
			}
		} catch (Exception e) {
			logger.error("Local_VerifyMac()" + e.getMessage());
			throw e;
		}
		logger.debug("Local_VerifyMac(String, String, String, int, String, byte[], int, int) - end");
		return true;
	}
	
	
	/**
	 * <p>
	 * <b>功能</b>：对Base64编码的Mac数据解码并验证
	 * </p>
	 * 
	 * @param pS_Entity	 		源节点实体名称
	 * @param pD_Entity	 		目标节点实体名称
	 * @param keyType	 		密钥类型
	 * @param keyTag			密钥标识tag
	 * @param pPlainData		待验证的明文数据
	 * @param pMacData			Base64编码后的Mac数据
	 * @param proID				业务主键ID
	 * @return true 验证成功，验证失败时抛出异常
	 * @throws Exception
	 */
	public static boolean Local_Base64_VerifyMac(String pS_Entity,
			String pD_Entity,byte keyType,int keyTag,
			byte[] pPlainData, byte[] pMacData,String proID) throws Exception
	{
		// Reverses Local_Base64_Mac: decodes the data, takes the version prefix off the front, and
		// passes the remaining bytes on as the MAC to compare.
		logger.debug("Local_Base64_SymDecrypt(String, String, String, int, String, byte[]) - start");
		int padLen = 0;
		byte[] pMacBuf = null;
		boolean result = false;
		try {
			pMacBuf = Base64.decode(pMacData);
			if (pMacBuf == null) {
				logger.error("[2029] : Base64 \u89e3\u7801\u5931\u8d25\uff0c\u8f93\u51fa\u6570\u636e\u4e3a\u7a7a");
				throw new SecException("2029",
						new Object[] { "\u5f97\u5230\u7684\u7f16\u7801\u503c\u4e3a\u7a7a" });
			}
			//去掉sdversion与 keyversion
			if(keyType == 4)
			{
				// The prefix length must match the one used when the MAC was generated: two bytes
				// for key type 4, one for every other type.
				padLen = 2;
			}
			else
			{
				padLen = 1;
			}
			byte sdVersion = 0x00;
			byte keyVersion=0x00;
			
			// Types 3 and 5 carry a single prefix byte, so that byte is used for both sdVersion
			// and keyVersion. Any other key type leaves both at zero but still strips one byte.
			switch(keyType)
			{
			case 3:
				sdVersion = pMacBuf[0];
				keyVersion = pMacBuf[0];
				break;
			case 4:
				sdVersion = pMacBuf[0];
				keyVersion = pMacBuf[1];
				break;
			case 5:
				sdVersion = pMacBuf[0];
				keyVersion = pMacBuf[0];
				break;
			default:
				
				break;
			}
		
			logger.debug("In verifyMac function the sdVersion is:"+GlobalFuc.byteToString(sdVersion));
			logger.debug("In verifyMac function the keyVersion is:"+GlobalFuc.byteToString(keyVersion));
			
			// For example, 18 decoded bytes with key type 4 leave a 16-byte MAC taken from offset
			// 2.
			byte[] pMacPlain = new byte[pMacBuf.length - padLen];
			System.arraycopy(pMacBuf,padLen,  pMacPlain, 0, pMacBuf.length - padLen);
			
			result = Local_VerifyMac(pS_Entity, pD_Entity, keyType, sdVersion, keyVersion, pPlainData, pMacPlain, proID);
			if(result==false){
				logger.error("Local_VerifyMac Result Is FALSE\uff01");
				throw new SecException(" Local_VerifyMac error \u5931\u8d25");
			}
		} catch (Exception e) {
			logger.error("Local_Base64_SymDecrypt()" + e.getMessage());
			throw e;
		}
		logger.debug("Local_Base64_VerifyMact(String, String, String, int, String, byte[]) - end");
	  return true;	
	}
}
