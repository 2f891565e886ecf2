/*
 * Checks a symmetric MAC over a message against a supplied value. Local_Base64_VerifyMac decodes a
 * Base64 MAC, reads the version byte or bytes at its head according to the key type and passes the
 * rest to Local_VerifyMac. That method fetches the key through GetOneKeyFromAS with tag 0x03, maps
 * its algorithm through AlgChoice, and recomputes the MAC either as the last block of a padded CBC
 * encryption or as an HMAC. A mismatch or any failure is thrown; neither method returns false.
 */
package cn.symetor.secapi.p2s;

import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.Base64;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.SAKeyInfo;


import org.apache.log4j.Logger;

public class MessageMacAndVerifyUser {

	private static final Logger logger = Logger.getLogger(MessageMacAndVerifyUser.class); 
	
	public static boolean Local_VerifyMac(String pS_Entity,String pD_Entity,byte keyType, byte sdVersion,byte keyVersion, byte[] pPlainData, byte[] pMacPlain) throws Exception
	{
		logger.debug("Local_VerifyMac(String, String, String, int, String, byte[], int, int) - start");

		byte [] workKey = null;
		int Alg= 0;
		byte [] pCipherData = null;
		byte [] VerMacValue = null;
		byte [] Iv = null;
		int IvLen = 0 ;
		int modeflag = 0;
		int blockSize = 0;
		SAKeyInfo keyINfo = new SAKeyInfo(); 
		
		try
		{
			//调用GetOneKeyFromAS 获取密钥
			keyINfo = GlobalFuc.GetOneKeyFromAS(pS_Entity,pD_Entity,sdVersion,sdVersion,keyVersion,keyType,0x03,null);

			if(keyINfo  ==  null) 
			{
				logger.error("获取相应密钥失败！");
				throw new SecException("GetOneKeyFromAS 获取相应密钥失败");
			}
			
			workKey = keyINfo.workKey;		
			Alg = keyINfo.Alg;
			boolean hMacFlag = AlgChoice.JudgeHMacFlag(Alg);

			AlgStruct alg = AlgChoice.AlgChoiceH2D(0x03,Alg);
			
			Alg = alg.nAlg;
			modeflag = alg.modeflag;
			blockSize = alg.blockSize;
			IvLen = alg.IvLen;

			Iv = GlobalFuc.GetIv(workKey, IvLen);
			
			if(Iv == null)
			{
				logger.error(" 获取Iv值失败！");
				throw new SecException("获取Iv值失败");
			}
			// Only the first alg.keyLen bytes of the work key form the MAC key, while GetIv is
			// given the full work key.
			byte[] macKey = new byte[alg.keyLen]; 
			System.arraycopy(workKey, 0, macKey, 0, alg.keyLen);
			if(!hMacFlag)  //非HMAC签名 
			{
				//打pad开始
		
				logger.debug("打pad开始！");

				//原数据长度
				int nPlainLength = pPlainData.length;
				
				//pad的长度，如果被整除， pad一个分块的数据
				int nPadLen = blockSize - (nPlainLength % blockSize);

				//打pad后的数据长度
				int PaddedDataLen = nPlainLength + nPadLen;  
				//构造存储pad数据的缓冲区
				byte[] PaddedData = new byte[PaddedDataLen]; 
				//原始数据
				System.arraycopy(pPlainData, 0, PaddedData, 0, nPlainLength); 
					
				// Padding always adds 1 to blockSize bytes, each holding the pad length: with
				// blockSize 16, 20 bytes get 12 bytes of 0x0C for 32 in total, and 32 bytes get a
				// full block of 0x10 for 48.
				for (int i = 0; i < nPadLen; i++) //进行补齐过程
				{  
					PaddedData[nPlainLength + i] = (byte)nPadLen;
				}
					
				// The CBC pass is made only for mode flags 1 and 2.
				if(modeflag == 1 || modeflag == 2)
				{
					pCipherData = GlobalFuc.GII_BLOCK_CBC(macKey, 1, PaddedData, Alg, Iv);
					if(pCipherData == null) 
					{
						logger.error("调用 symm.Decrypt 解密数据失败！ 数据输出为空！");
						throw new SecException("GII_BLOCK_CBC 获取cbc 加密值失败");
					}
				}
				
				logger.debug("打pad结束！");

				//加密后的CBC值的最后一个分块数据作为MAC I1~I8
				VerMacValue = new byte[blockSize];
				// The MAC is the final blockSize bytes of the CBC output; for example a 32-byte
				// output with blockSize 16 yields bytes 16 to 31.
				int startIndex = pCipherData.length;
				for (int i = 0; i < blockSize; i++) 
				{
					VerMacValue[i] = pCipherData[startIndex - blockSize + i];
				}
				}
			else
			{
				logger.debug("HashMac() - start");

				try
				{
					// The HMAC runs on the unpadded data; any failure is replaced by a
					// SecException that drops the original message.
					VerMacValue = GlobalFuc.GII_BLOCK_HMAC(Alg,macKey, pPlainData);
				}
				catch(Exception e)
				{
					logger.error("HashMac is Error! ");
					throw new SecException("GII_BLOCK_HMAC 获取MAC值失败");
				}
				
				logger.debug("HashMac() - end");
			}

			
			//对比计算的MAC与获得的MAC的一致性
			boolean result = java.security.MessageDigest.isEqual(VerMacValue,pMacPlain); 
			if(!result)
			{
				logger.error("[2021]: MAC值不匹配！");
				throw new SecException("2021");
			}

		} 
		catch(Exception e) 
		{
			logger.error("Local_VerifyMac()" + e.getMessage());
			throw e;
		}

		logger.debug("Local_VerifyMac(String, String, String, int, String, byte[], int, int) - end");

		return true ;
	}
	
	public static boolean Local_Base64_VerifyMac(String pS_Entity,String pD_Entity, byte keyType, int keyTag,byte[] pPlainData,byte[] pMacData) throws Exception    
	{
		logger.debug("Local_Base64_SymDecrypt(String, String, String, int, String, byte[]) - start");

		int padLen = 0;
		byte [] pMacBuf = null;
		boolean result = false;

		try 
		{
			// Only the encoded length is checked before decoding; a length that is not a multiple
			// of 4 raises code 2030.
			if (pMacData.length%4 != 0) 
			{
				logger.error("[2030] : base64编码长度不正确，必须是4的整数倍");
				throw new SecException("2030", new Object[]{"编码值长度=" + pMacData.length+" 必须为4的整数倍！"});
			}

			pMacBuf = Base64.decode(pMacData);
			if (pMacBuf == null) 
			{
				logger.error("[2029] : Base64 解码失败，输出数据为空");
				throw new SecException("2029", new Object[]{"得到的编码值为空"});
			}

			// Key type 4 carries two leading bytes, the sd version and then the key version; types
			// 3 and 5 carry one byte used for both; any other type strips one byte and leaves both
			// versions 0.
			if (keyType == 4) 
			{
				padLen = 2;
			} 
			else 
			{
				padLen = 1;
			}

			byte sdVersion  = 0 ;
			byte keyVersion = 0 ;
			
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
			}
			
			// For example a decoded 17-byte buffer with key type 3 leaves a 16-byte MAC for
			// comparison.
			byte[] pMacPlain = new byte[pMacBuf.length - padLen];
			System.arraycopy(pMacBuf,padLen,pMacPlain,0,pMacBuf.length-padLen);

			result = Local_VerifyMac(pS_Entity, pD_Entity, keyType, sdVersion, keyVersion, pPlainData, pMacPlain);

			if (result == false) 
			{
				logger.error("Local_VerifyMac Result Is FALSE！");
			}
		} 
		catch (Exception e) 
		{
			logger.error("Local_Base64_SymDecrypt(String, String, String, int, String, byte[])" + e.getMessage());
			throw e;
		}

		logger.debug("Local_Base64_VerifyMact(String, String, String, int, String, byte[]) - end");

		return true;
	}		
}
