/*
 * Computes and checks signatures over a byte message for a named entity, using key material
 * fetched through GlobalFuc. Both methods follow the same chain: look up the entity's key, ask
 * whether it is an SM2 key, digest the data with SM3 for SM2 keys or SHA-1 otherwise, then pass
 * the digest and the SM2 flag to the matching private-encrypt or public-decrypt routine. Failures
 * are logged and rethrown rather than turned into a false result, so callers must treat any
 * exception as "not signed" or "not verified".
 */
package cn.symetor.secapi.message;

import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.GlobalVar;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageSignAndVerify {

	private static final Log logger = LogFactory.getLog(MessageSignAndVerify.class); 

	
	/**
	 * Returns the bytes from GII_RSAPKCS1PrivateEncrypt over the digest of pInData, not over the
	 * raw data; a null key, digest or signature each raises SecException, which the catch block
	 * logs and rethrows unchanged.
	 */
	public byte[] Local_GenSign(String pEntity, byte[] pInData) throws Exception 
	{
		logger.debug(" Local_GenSign(String, String, byte[]) - start");

		byte [] pSignature = null;

		byte [] destNodePriKey = null;

		byte [] hashBuf = null;

		
		int hashAlg;

		boolean sm2Flag = false;
		
		// This default is replaced below only when the private key reports the SM2 flag.
		hashAlg = GlobalVar.HASH_SHA1;
	
		String message = "";

		try 
		{
			//获取私钥
			destNodePriKey = GlobalFuc.GII_GetPrivateKeyFormAS(pEntity);
			if(destNodePriKey == null) 
			{
				message = "GII_GetPrivateKeyFormAS 获取私钥失败，输出数据为空！pEntity" + pEntity;
				logger.error(message);
				throw new SecException(message);
			}
			
			//判断密钥是否为sm2密钥
			sm2Flag = GlobalFuc.GII_GetSM2FlagByPrivateKey(destNodePriKey);
			
			if(sm2Flag)
			{
				hashAlg = GlobalVar.HASH_SM3;
			}

			//获取信息摘要
			logger.debug("Digest 获取信息摘要开始！");
			hashBuf = GlobalFuc.GII_Digest(hashAlg, pInData);
			if(hashBuf == null) 
			{
				message = "Digest 获取信息摘要失败，输出数据为空！hashAlg :" + hashAlg + "pInDataLen: " + pInData.length;
				logger.error(message);
				throw new SecException(message);
			}
			logger.debug(" Digest 获取信息摘要结束！");


			// 调用私钥加密
			pSignature = GlobalFuc.GII_RSAPKCS1PrivateEncrypt(destNodePriKey, hashBuf,sm2Flag);
			if(pSignature == null) 
			{
				logger.error("GII_RSAPKCS1PrivateEncrypt 私钥加密失败！");

				throw new SecException("GII_RSAPKCS1PrivateEncrypt error");
			}
		} 
		catch(Exception e) 
		{
			logger.error("Local_GenSign() error" + e.getMessage());
			throw e;
		}

		logger.debug(" Local_GenSign() - end！");

		return pSignature ;
	}
	
	
	/**
	 * Returns true only when the decrypted value matches the recomputed digest byte for byte;
	 * every other outcome throws, so false is never returned.
	 */
	public boolean Local_RSAVerify(String pEntity, byte[] pInData, byte[] pSignature)
			throws Exception
	{
		logger.debug(" Local_RSAVerify - start");

		byte [] destNodePubKey = null;
		byte [] hashValue = null;

		byte [] hashBuf = null;
		boolean result = false;

		boolean sm2Flag = false;
		
		int hashAlg = GlobalVar.HASH_SHA1;
		
		try
		{
			//获取公钥
			destNodePubKey = GlobalFuc.GII_GetPublicKeyFormAS(pEntity);
			if(destNodePubKey ==  null) 
			{
				logger.error("GII_GetPublicKeyFormAS 获取公钥信息失败！" + "pEntity" +pEntity );

				throw new SecException("GII_GetPublicKeyFormAS 获取公钥信息失败" + "pEntity" +pEntity);
			}
			
			//判断公钥是否为sm2密钥
			sm2Flag = GlobalFuc.GII_GetSM2FlagByPubKey(destNodePubKey);
			
			if(sm2Flag)
			{
				hashAlg = GlobalVar.HASH_SM3;
			}
			

			//获取信息摘要
			logger.debug(" Digest 获取信息摘要开始！");
			hashBuf = GlobalFuc.GII_Digest(hashAlg, pInData);
			if(hashBuf == null) 
			{
				logger.error("Digest 获取信息摘要失败！");
				throw new SecException("信息摘要失败");
			}
			logger.debug(" Digest 获取信息摘要结束！");


			//公钥解密
			hashValue = GlobalFuc.GII_RSAPKCS1PublicDecrypt(destNodePubKey, pSignature,sm2Flag,hashBuf);
			result =  Arrays.equals(hashValue, hashBuf);

			// The inner checks run in order so the error names the first cause: a null result
			// first, which also guards the length reads, then a length difference reported as 2007
			// with the decrypted length, then a content difference, also 2007.
			if (!result || hashValue == null || hashValue.length != hashBuf.length ) 
			{
				if(hashValue == null) 
				{
					logger.error("GII_RSAPKCS1PublicDecrypt 公钥解密失败！");
					throw new SecException(" 公钥解密失败");
				}
				if (hashValue.length != hashBuf.length) 
				{
					logger.error("[2007]: 数据长度不一致！");
					throw new SecException("2007", new Object[]{Integer.valueOf(hashValue.length)});
				}
				if(!Arrays.equals(hashValue, hashBuf)) 
				{
					logger.error("[2007]: 验证数据值不匹配！");
					throw new SecException("2007");
				}
			}
		} 
		catch(Exception e) 
		{
			logger.error("Local_RSAVerify 错误！)" + e.getMessage());
			throw e;
		}

		logger.debug(" Local_RSAVerify - end");

		return true;
	}

	
}
