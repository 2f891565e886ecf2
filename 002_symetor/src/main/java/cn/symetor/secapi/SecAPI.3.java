package cn.symetor.secapi;
import cn.symetor.secapi.GlobalFuc.Base64;
import cn.symetor.secapi.digest.MessageDigest;
import cn.symetor.secapi.message.MessageRandom;
import cn.symetor.secapi.message.MessageSignAndVerify;

import org.apache.log4j.Logger;

/**
 * Static facade over signing, verification, digest, Base64 and random generation. Each method
 * validates its arguments, logs the failure and throws SecException with a numeric code ("2004"
 * for null or empty input, "2008" for a bad length, "2029" and "2030" for Base64 problems), or
 * wraps lower-level exceptions as the cause of a new SecException.
 */
public class SecAPI {
	private static final Logger logger = Logger.getLogger(SecAPI.class);
	
	
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * 生成签名，结果为Base64编码<br>
	 *<b>输入：:</b>
	 *@param secNodeID 服务器标识ID（6位）
	 *@param plainMsg 常规签名信息 
	 * <b>返回:</b> 签名结果
	 *
	 * </p>
	 */
	public static byte[] genSign(String secNodeID,byte[] plainMsg)throws SecException 		{
			logger.debug (" genSign() - start");
		    String message="";
		    byte[] pCipherBuf=null;
		    byte[] pSignData=null;
			//参数简单合法性校验
		    if (secNodeID == null || plainMsg==null || secNodeID.trim().length() != 6 ||plainMsg.length == 0)
			{
		    	if (secNodeID == null)
				{
		    		logger.error(" secNodeID 参数输入为空！");
		    		throw new SecException("2004");
				}
		    	else if(secNodeID.trim().length() != 6){
		    		logger.error(" secNodeID 参数长度不合法！");
		    		throw new SecException("2008",new Object[]{secNodeID.trim().length()});
		    	}
		    	else if(plainMsg==null){
					logger.error(" plainMsg 参数输入为空！");
					throw new SecException("2004");
				}
		    	else if(plainMsg.length==0){
					logger.error(" plainMsg 参数长度为0！");
					throw new SecException("2004");
				}
			}
		    try{
		    	MessageSignAndVerify sign=new MessageSignAndVerify();
				// The 6-character ID selects which local key signs. A null result is turned into
				// an exception, so this method never returns null.
				pCipherBuf=sign.Local_GenSign(secNodeID, plainMsg);
				if (pCipherBuf == null ) 
				{
					message = "fuc Local_GenSign() result is null error, secNodeID:" + secNodeID + " plainMsgLen :" + plainMsg.length;
					logger.error(message);
					throw new SecException(message);
				}
				pSignData=Base64.encode(pCipherBuf);
				// A Base64 encoding with padding is always a multiple of 4 long. For example, 256
				// signature bytes encode to 344 characters. Any other length is rejected here
				// rather than returned.
				if (pSignData == null || pSignData.length %4!=0)
				{
					if(pSignData==null){
						logger.error("[2029] : Base64 解码失败，输出数据为空");
						throw new SecException("2029",new Object[]{"得到的编码值为空"});
					}
					else if(pSignData.length %4!=0){
						logger.error("[2030] : Base64解码值长度错误，必须是4的整数倍");
						throw new SecException("2030",new Object[]{"编码值长度="+pSignData.length+" 必须为4的整数倍！"});
					}
					
				}										
			}
		    catch (Exception e) 
			{
		    	// Every exception from the try block lands here and is rethrown as a new
		    	// SecException carrying the original as its cause. That includes the coded "2029"
		    	// and "2030" SecExceptions, so callers never see those codes directly.
		    	message = "fuc Local_GenSign() result is null error, secNodeID:" + secNodeID + " plainMsgLen :" + plainMsg.length + " e.getMessage(): "+e.getMessage() + " \n e.printStackTrace()"+SecException.ExceptionStackTrace2String(e);
		    	logger.error(message);
				e.printStackTrace();
		    	SecException tmpe=new  SecException(message);
		    	tmpe.initCause(e);
		    	throw tmpe;
		    }
			logger.debug( " genSign() end");
			return pSignData;
	}

	/**
	 * <p><b>功能说明：:</b><br>
	 * 签名验签 
	 *<b>输入：:</b>
	 *@param destSecNodeID 服务器标识ID（6位）
	 *@param plainMsg 对应签名原文
	 *@param signBuf  对应签名数据（Base64编码）
	 * <b>返回:</b>
	 * </p>
	 */
	public static void signVerify(String destSecNodeID, byte[] plainMsg,byte[] signBuf)throws SecException 		{
		 logger.debug( " signVerify() - start");
		 byte[] pSignData=null;
		 //参数简单合法性检查
		 if(destSecNodeID == null || plainMsg == null || signBuf==null || 6 != destSecNodeID.trim().length() ||plainMsg.length==0|| signBuf.length == 0||signBuf.length %4!=0)
		 {
			 if(destSecNodeID == null){
				 logger.error(" destSecNodeID 参数输入为空！");
			     throw new SecException("2004");
			 }
			 else if(destSecNodeID.trim().length() != 6){
				logger.error(" destSecNodeID 参数长度不合法！");
				throw new SecException("2008",new Object[]{destSecNodeID.trim().length()});
			 }
			 else if(plainMsg == null){
				 logger.error(" plainMsg 参数输入为空！");
				 throw new SecException("2004");
			 }
			 else if(plainMsg.length==0){
				 logger.error(" plainMsg 参数长度为0！");
				 throw new SecException("2004");
			 }
			 else if(signBuf==null){
				 logger.error(" signBuf 参数输入为空！");
				 throw new SecException("2004");
			 }
			 else if( signBuf.length == 0){
				 logger.error(" signBuf 参数长度为0！");
				 throw new SecException("2004");
			 }
			 else if( signBuf.length %4!=0){
				 logger.error("[2030] : 签名值长度错误，必须是4的整数倍");
				throw new SecException("2030",new Object[]{"编码值长度="+signBuf.length+" 必须为4的整数倍！"});
			 }
		 }
		 try 
		 {
			pSignData=Base64.decode(signBuf);
			if(pSignData==null){
				   logger.error("[2029] : Base64 解码失败，输出数据为空");
				   throw new SecException("2029",new Object[]{"得到的编码值为空"});
			   }
			MessageSignAndVerify verifysign=new MessageSignAndVerify();
			// Returning normally means the signature matched. Every failure, whether bad input,
			// decode failure or a false result, surfaces as a SecException.
			boolean result=verifysign.Local_RSAVerify(destSecNodeID, plainMsg, pSignData);
			if (!result){
				   logger.error( " Local_RSAVerify() 签名验证失败！" );
				   throw new SecException("Local_RSAVerify() 签名验证失败");
			   }
		}
		 catch (Exception e)
		 {
			logger.error(" fuc signVerify() Error！"+e.getMessage());
			logger.error("fuc signVerify() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			// The message here is fixed text rather than the trace. The real cause is reachable
			// only through getCause().
			SecException tmpe=new  SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug( " signVerify() - end");
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * 生成签名，结果为Base64编码<br>
	 *<b>输入：:</b>
	 *@param sEntity 实体标识ID。
	 *@param plainMsg 常规签名信息 
	 * <b>返回:</b> 签名结果
	 *
	 * </p>
	 */
	public static byte[] genSign_PKCS7(String sEntity, byte[] plainMsg) throws SecException 		{
		logger.debug( " genSign_PKCS7() - start");
		byte[] pCipherBuf=null;
		byte[] pSignData=null;
		String message="";
		//参数简单合法性校验
		try 
		{
			// Unlike genSign, these checks sit inside the try, so their "2004" and "2008"
			// exceptions are also rewrapped by the catch below.
			if (sEntity == null || plainMsg==null || sEntity.trim().length() != 6 ||plainMsg.length == 0)
			{
				if (sEntity == null)
				{
					logger.error(" sEntity 参数输入为空！");
		            throw new SecException("2004");
				}
				else if(sEntity.trim().length() != 6){
					logger.error(" sEntity 参数长度不合法！");
			        throw new SecException("2008",new Object[]{sEntity.trim().length()});
				}
				else if(plainMsg==null){
					logger.error(" plainMsg 参数输入为空！");
			        throw new SecException("2004");
				}
				else if(plainMsg.length==0){
					logger.error(" plainMsg 参数长度为0！");
			        throw new SecException("2004");
				}
			}

			MessageSignAndVerify sign=new MessageSignAndVerify();
			// Signing uses the same Local_GenSign call as genSign, keyed by the entity ID. The
			// output is Base64-encoded the same way.
			pCipherBuf=sign.Local_GenSign(sEntity, plainMsg);
			if (pCipherBuf == null) 
				{
					message = "fuc genSign_PKCS7 call Local_GenSign() result is null error, sEntity:" + sEntity + " plainMsgLen :" + plainMsg.length;
					logger.error(message);
					throw new SecException(message);
				}
			pSignData=Base64.encode(pCipherBuf);
			if (pSignData == null || pSignData.length %4!=0) 
				{
					if(pSignData==null){
						   logger.error("[2029] : Base64 解码失败，输出数据为空");
						   throw new SecException("2029",new Object[]{"得到的编码值为空"});
					}
					else if(pSignData.length %4!=0){
						logger.error("[2030] : Base64解码值长度错误，必须是4的整数倍");
						throw new SecException("2030",new Object[]{"编码值长度="+pSignData.length+" 必须为4的整数倍！"});
					}
					
				}										
		}
		catch (Exception e) 
		{
			message = "fuc genSign_PKCS7() call Local_GenSign result() is null error, sEntity:" + sEntity + " plainMsgLen :" + plainMsg.length + " e.getMessage(): "+e.getMessage() + " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			e.printStackTrace();
			SecException tmpe=new  SecException(message);
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug( " genSign_PKCS7() - end");
		return pSignData;
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * 验证Base64编码的签名
	 *<b>输入：:</b>
	 *@param secNodeID 验签实体标识
	 *@param plainMsg 对应签名原文
	 *@param p7SignBuf  对应签名数据
	 * <b>返回:</b>
	 * </p>
	 */
	
	public static void signVerify_PKCS7(String secNodeID, byte[] plainMsg,byte[] p7SignBuf)throws SecException 		{
		logger.debug( " signVerify_PKCS7() - start");
		byte[] pSignData=null;
		//参数简单合法性检查
		if(secNodeID == null || plainMsg == null || p7SignBuf==null || 6 != secNodeID.trim().length() ||plainMsg.length==0|| p7SignBuf.length == 0||p7SignBuf.length %4!=0)
		{
			if(secNodeID == null){
				logger.error(" secNodeID 参数输入为空！");
				throw new SecException("2004");
			}
			else if(secNodeID.trim().length() != 6){
				logger.error(" secNodeID 参数长度不合法！");
				throw new SecException("2008",new Object[]{secNodeID.trim().length()});
			}
			else if(plainMsg == null){
				logger.error(" plainMsg 参数输入为空！");
				throw new SecException("2004");
			}
			else if(plainMsg.length==0){
				logger.error(" plainMsg 参数长度为0！");
				throw new SecException("2004");
			}
			else if(p7SignBuf==null){
				logger.error(" p7SignBuf 参数输入为空！");
				throw new SecException("2004");
			}
			else if( p7SignBuf.length == 0){
				logger.error(" p7SignBuf 参数长度为0！");
				throw new SecException("2004");
			}
			else if( p7SignBuf.length %4!=0){
				logger.error("[2030] : p7签名值长度错误，必须是4的整数倍");
				throw new SecException("2030",new Object[]{"编码值长度="+p7SignBuf.length+" 必须为4的整数倍！"});
			}
		}
		try 
		{
			pSignData=Base64.decode(p7SignBuf);
			if(pSignData==null){
				logger.error("fuc signVerify_PKCS7() call  Base64.decode(),[2029] : Base64 解码失败，输出数据为空");
				throw new SecException("2029",new Object[]{"signVerify_PKCS7 call  Base64.decode(),[2029] : Base64 解码失败，输出数据为空"});
			}
			MessageSignAndVerify verifysign=new MessageSignAndVerify();
			// Verification goes through the same Local_RSAVerify path as signVerify, using the
			// decoded bytes.
			boolean result=verifysign.Local_RSAVerify(secNodeID, plainMsg, pSignData);
			if (!result) 
			{
				logger.error( "fuc signVerify_PKCS7() call Local_RSAVerify() 失败,返回值为false！" );
				throw new SecException( "fuc signVerify_PKCS7() call Local_RSAVerify() 签名验证失败" );
			}
		}
		catch (Exception e) 
		{
			logger.error(" signVerify_PKCS7 () 出现错误！"+e.getMessage() );
			logger.error( "signVerify_PKCS7() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e)  );
			e.printStackTrace();
			SecException tmpe=new  SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug( " signVerify_PKCS7() - end");
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * <b>输入：:</b>
	 *@param alg 摘要算法
	 *@param inData 要做摘要操作的数据
	 * <b>返回:</b>摘要值
	 * </p>
	 */
	public static byte[] digest(int alg,byte[] inData) throws SecException {
		logger.debug( " digest() - start");
		byte[] digestValue=null;
		//参数简单合法性检查 
		if(alg==0 || inData==null || inData.length==0 )
		{
			if(alg<0){
				logger.error(" alg 参数错误！");
				throw new SecException("2011");
			}
			else if(inData==null){
				logger.error(" inData 输入为空！");
				throw new SecException("2004");
			}
			else if(inData.length==0){
				logger.error(" inData 参数长度为0！");
				throw new SecException("2004");
			}
		}
		
		try {
			// The alg value is passed through unchanged to MessageDigest.digest, which decides
			// which algorithm it names.
			digestValue=MessageDigest.digest(alg, inData);
			// A null digest is logged and returned as null instead of being thrown, so callers
			// must check for null.
			if(digestValue==null){
				logger.error( " digest() 调用失败，返回数据为空！ alg: "+alg+" inDataLen: "+inData.length);
				return null;
			}
		 } catch (Exception e){
			logger.error("digest() error!"+e.getMessage());
			logger.error("digest() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e) );
			e.printStackTrace();
			SecException tmpe=new  SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
	   
	   logger.debug(" digest(String,byte[]) - end");
	   return digestValue;
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * B64转码
	 *<b>输入：:</b>
	 *@param binData 要做B64转码的原文
	 * <b>返回:</b> B64转码后的结果
	 * </p>
	 */
	public static byte[] base64_encode(byte[] binData) throws SecException {
		byte[] base64value=null;
		logger.debug("base64_encode() - start");
		//参数简单合法性检查
		if(binData==null || binData.length==0)
		{
			if(binData==null){
				 logger.error( " binData 输入为空！");
				 throw new SecException("2004");
			 }
			 else if(binData.length==0){
				 logger.error( " binData 参数长度为0！");
				 throw new SecException("2004");
			 }
		}
	   
		try{
			base64value=Base64.encode(binData);
			// The encoder output is checked for being non-null and padded to a multiple of 4
			// before it is handed back.
			if(base64value==null || base64value.length%4!=0)
			{
				if(base64value==null){
					   logger.error("[2029] : Base64 解码失败，输出数据为空");
					   throw new SecException("2029",new Object[]{"得到的编码值为空"});
				}
				else if(base64value.length%4!=0){
					logger.error("[2030] : Base64解码值长度错误，必须是4的整数倍");
					throw new SecException("2030",new Object[]{"编码值长度="+base64value.length+" 必须为4的整数倍！"});
				}				
			}
		} catch (Exception e) {
			logger.error( " base64_encode() - error" + e.getMessage());                                    
			logger.error("base64_encode() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe=new  SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
	   logger.debug( " base64_encode() - end");
	   return base64value;
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * B64解码
	 *<b>输入：:</b>
	 *@param base64Data 要做B64解码的原文
	 * <b>返回:</b>B64解码后的结果
	 * </p>
	 */
	public static byte[] base64_decode(byte[] base64Data) throws SecException {
		byte[] outvalue=null;
		String message="";
		logger.debug("base64_decode() - start");
		//参数简单合法性检查
		if(base64Data==null || base64Data.length==0)
		{
			if(base64Data==null){
				logger.error( " base64Data 输入为空！");
				throw new SecException("2004");
			}
			else if(base64Data.length==0){
				logger.error( " base64Data 参数长度为0！");
				throw new SecException("2004");
			}
			else if(base64Data.length %4!=0){
				logger.error("[2030] : Base64解码值长度错误，必须是4的整数倍");
				throw new SecException("2030",new Object[]{"编码值长度="+base64Data.length+" 必须为4的整数倍！"});
			}			
		}
	   
		try
		{
			// A null decode result becomes a "2029" exception, which the catch below then rewraps.
			outvalue=Base64.decode(base64Data);
			if(outvalue==null)
				{
					logger.error("[2029] : Base64 解码失败，输出数据为空"+"base64DataLen"+base64Data.length);
					throw new SecException("2029",new Object[]{"得到的编码值为空"});
				}
		} catch (Exception e) 		{
			 logger.error( "base64_decode() - error" + e.getMessage() );
			 logger.error("base64_decode() --->ExceptionStackTrace \n" +SecException.ExceptionStackTrace2String(e));
			 e.printStackTrace();
			 SecException tmpe=new  SecException("SecException.ExceptionStackTrace2String(e)");
				tmpe.initCause(e);
				throw tmpe;
		}
		logger.debug( "base64_decode(byte[]) - end");
		return  outvalue;
	}
	
	/**
	 * <p><b>功能说明：:</b><br>
	 * 产生随机数
	 *<b>输入：:</b>
	 *@param length 随机数长度
	 * <b>返回:</b>生成的随机数
	 * </p>
	 */
	public static byte[] genRandom(int length) throws SecException 		{
		byte[] outvalue=null;
		logger.debug( " genRandom() - start");
		try{
			// Only a zero length is rejected here. Other values go straight to
			// MessageRandom.genRandom.
			if(length==0){
				logger.error("---------> 输入的随机数长度不合法！");
				throw new SecException("2008",new Object[]{length});
			}	
			outvalue=MessageRandom.genRandom(length);
			// As with digest, a null random buffer is logged and returned as null rather than
			// thrown.
			if(outvalue==null)
			{
				logger.error("---------> genRandom() 获取随机数失败！length:"+length);
				return null;
			}
		}
		catch(Exception e)
		{
			logger.error( "---------> genRandom() - error" + e.getMessage() );
			logger.error("genRandom() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe=new  SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug( "genRandom() - end");
		return  outvalue;
	}
	
	
	
}
