package cn.symetor.secapi;

import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.message.MessageMacAndVerify;
import cn.symetor.secapi.p2s.MessageSymEncDecUser;

import org.apache.log4j.Logger;

public class SecAPI {
	
    private static final Logger logger = Logger.getLogger(SecAPI.class);
    
    /**
     * 功能：基于密钥机制进行加密操作
     * @param pS_Entity 源个体名称
     * @param pD_Entity 目的个体名称
	 * @param pPlainData 待加密的明文
     * @return pCipherData 对明文数据进行加密后得到的密文
	 * @throws SecException
     */
    public static byte[] pkgEncrypt(String pS_Entity, String pD_Entity, byte[] pPlainData) throws SecException {
    	logger.debug("func PkgEncrypt() begin");
    	// The message starts empty and is only filled on an error path, before it is logged and
    	// put into the exception.
    	String message = "";
    	byte p2SdVersion = 1;
        byte[] pCipherData = null;

        // The combined condition is only a quick test. The chain inside decides which error code
        // to raise, and its order matters: each null test comes before the trim() on the same
        // value, so a null never reaches trim(). Entity names must be exactly 6 characters after
        // trimming, so " ABCDEF " is accepted.
        if(    null == pS_Entity || null == pD_Entity || null == pPlainData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == pPlainData.length)
        {
            if( null == pS_Entity ){
            	 logger.error(" pS_Entity 参数输入为空！");
            	 throw new SecException("2004");
            }else if(6 != pS_Entity.trim().length()){
				 logger.error(" pS_Entity 参数长度不合法！");
            	 throw new SecException("2008", new Object[]{pS_Entity.trim().length()});
            }else if( null == pD_Entity ){
            	 logger.error(" pD_Entity 参数输入为空！");
            	 throw new SecException("2004");
            }else if(6 != pD_Entity.trim().length()){
				 logger.error(" pD_Entity 参数长度不合法！");
            	 throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
            }else if(null == pPlainData ){
            	 logger.error(" pPlainData 参数输入为空！");
            	 throw new SecException("2004");
            }else if(0 == pPlainData.length){
				 logger.error(" pPlainData 参数长度为0！");
            	 throw new SecException("2004");
            }
        }
        try
        {
            pCipherData = MessageSymEncDecUser.Local_Base64_SymEncrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 2, pPlainData, null);
            // A null result from the encryptor is logged and returned as null rather than thrown.
            // Callers must check for null as well as catch SecException.
            if(pCipherData == null) {
            	message = "PkgEncrypt call Local_Base64_SymEncrypt  result is null error, pS_Entity:" +pS_Entity +"　pD_Entity:"+ pD_Entity+" pPlainData.length:"+pPlainData.length;
            	logger.error(message);
            	return null; 
            }
         }catch(Exception e){
             message = "fuc pkgEncrypt() error,pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity+" pPlainData.length:"+pPlainData.length +" e.message: "+e.getMessage()
         		+" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
             logger.error(message);
             SecException tmpe = new SecException(message) ;
             tmpe.initCause(e);
             throw tmpe;
         } 
        logger.debug("func PkgEncrypt() end");
        return pCipherData;
   }
    /**
     * 功能：基于密钥机制进行加密操作
     * @param pS_Entity 源个体名称
     * @param pD_Entity 目的个体名称
     * @param salt 包装使用的盐值
	 * @param pPlainData 待加密的明文
     * @return 对明文数据进行加密后得到的密文
	 * @throws SecException
     */
    public static byte[] pkgEncryptSalt(String pS_Entity, String pD_Entity, byte[] salt,byte[] pPlainData) throws SecException {
    	logger.debug("PkgEncrypt() - start");
    	byte p2SdVersion = 1;
    	String message = "";
        byte[] pCipherData = null;

        // Salt is tested last in the chain, after all entity and plaintext checks.
        if(    null == pS_Entity || null == pD_Entity || null == pPlainData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == pPlainData.length  ){
            if( null == pS_Entity ){
        		logger.error(" pS_Entity 参数输入为空！");
            	throw new SecException("2004");
           }else if(6 != pS_Entity.trim().length()){
     			 logger.error(" pS_Entity 参数长度不合法！");
            	 throw new SecException("2008",new Object[]{pS_Entity.trim().length()});
            }else if( null == pD_Entity ){
            	logger.error(" pD_Entity 参数输入为空！");
               	throw new SecException("2004");
            }else if(6 != pD_Entity.trim().length()){
  				 logger.error(" pD_Entity 参数长度不合法！");
               	 throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
            }else if(null == pPlainData ){
            	  logger.error(" pPlainData 参数输入为空！");
            	  throw new SecException("2004");
            }else if(0 == pPlainData.length){
           	   	 logger.error(" pPlainData 参数长度为0！");
          	  throw new SecException("2004");
           }else if(null == salt || 0 == salt.length)
           {
        	   logger.error(" salt 参数输入为空！");
               throw new SecException("2004");
           } 
        }
        try
        {
        	// The plaintext is combined with the salt before encryption. pkgDecryptSalt must call
        	// GenSaltValue with the same salt to get the data back.
        	byte[] saltPlain = GlobalFuc.GenSaltValue(pPlainData,salt);
            // The arguments (byte) 4 and 2 and p2SdVersion 1 must match the arguments in
            // pkgDecrypt and pkgDecryptSalt. Data encrypted here is only readable through those
            // calls.
            pCipherData = MessageSymEncDecUser.Local_Base64_SymEncrypt(pS_Entity, pD_Entity, p2SdVersion, (byte) 4, 2, saltPlain, null);
            if(pCipherData == null){
               	message = "pkgEncrypt_Salt call Local_Base64_SymEncrypt  result is null error, pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" pPlainData.length:"+pPlainData.length +" saltLen: "+salt.length ;
               	logger.error(message);
            	return null;
            }
         }catch(Exception e){
             message = "pkgEncrypt_Salt call Local_Base64_SymEncrypt  result is null error, pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" pPlainData.length:"+pPlainData.length +" saltLen: "+salt.length 
            		 +" e.message: "+e.getMessage() +" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
             logger.error(message);
             e.printStackTrace();
             SecException tmpe = new SecException(message) ;
             tmpe.initCause(e);
             throw tmpe;
         } 
        logger.debug(" pkgEncrypt_Salt() - end");
        return pCipherData;
   }
    
    /**
     * 功能：对已加密密文进行解密
     * @param pS_Entity 加密者节点名称
     * @param pD_Entity 解密者节点名称
	 * @param pCipherData 密文数据
     * @return pPlainData 密文解密得到的明文
	 * @throws SecException
     */
    public static byte[] pkgDecrypt(String pS_Entity, String pD_Entity, byte[] pCipherData) throws SecException {
    	   logger.debug("PkgDecrypt() - start");
    	   byte p2SdVersion = 1;
    	   byte[] pPlainData = null;
    	   String message = "";
    	   if(  null == pS_Entity || null == pD_Entity || null == pCipherData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == pCipherData.length)
		   {
	            if( null == pS_Entity ){
	            	logger.error(" pS_Entity 参数输入为空！");
	               	throw new SecException("2004");
	            }else if(6 != pS_Entity.trim().length()){
	    				 logger.error(" pS_Entity 参数长度不合法！");
	               	 throw new SecException("2008", new Object[]{pS_Entity.trim().length()});
	            }else if( null == pD_Entity ){
	            	logger.error(" pD_Entity 参数输入为空！");
	               	throw new SecException("2004");
	            }else if(6 != pD_Entity.trim().length()){
	  				 logger.error(" pD_Entity 参数长度不合法！");
	                	 throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
	            }else if(null == pCipherData ){
	            	  logger.error(" pCipherData 参数输入为空！");
	            	  throw new SecException("2004");
	            }else if(0 == pCipherData.length){
           	   	   logger.error(" pCipherData 参数长度为0！");
          	  	   throw new SecException("2004");
           	   }
      		}
           	 try
              {
                 pPlainData = MessageSymEncDecUser.Local_Base64_SymDecrypt(pS_Entity, pD_Entity, p2SdVersion ,(byte) 4, 2,pCipherData, null);
                   // Decryption failure without an exception gives null, the same as on the
                   // encrypt side.
                   if(pPlainData == null ){
                  		message ="PkgDecrypt call MessageSymEncDecUser.PkgDecrypt result is null error , pS_Entity: "+pS_Entity+" pD_Entity: "+pD_Entity +" pCipherDataLen: "+pCipherData.length ;
                  		logger.error(message);
               	 		return null;
               }
           }catch(Exception e){
                message ="PkgDecrypt call MessageSymEncDecUser.PkgDecrypt error , pS_Entity: "+pS_Entity+" pD_Entity: "+pD_Entity +" pCipherDataLen: "+pCipherData.length 
                		+" e.message: "+e.getMessage() +" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
                logger.error(message);
                e.printStackTrace();
                SecException tmpe = new SecException(message) ;
                tmpe.initCause(e);
                throw tmpe;
            }
           	logger.debug(" ==========> PkgDecrypt() - end");
       	    return pPlainData;
       }

	/**
     * 功能：对已加盐加密的密文进行解密并去盐
     * @param pS_Entity 加密者节点名称
     * @param pD_Entity 解密者节点名称
     * @param salt 包装使用的盐值
	 * @param pCipherData base64密文数据，长度须为4的整数倍
     * @return 密文解密得到的明文
	 * @throws SecException
     */
	public static byte[] pkgDecryptSalt(String pS_Entity, String pD_Entity, byte[] salt,byte[] pCipherData) throws SecException {
		logger.debug("pkgDecrypt_Salt() - start");
		byte p2SdVersion = 1;
		byte[] pPlainData = null;
		String message = "";
		if(    null == pS_Entity || null == pD_Entity || null == pCipherData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == pCipherData.length || pCipherData.length % 4 != 0)
		{
            if( null == pS_Entity ){
            	logger.error(" pS_Entity 参数输入为空！");
               	throw new SecException("2004");
            }else if(6 != pS_Entity.trim().length()){
    				 logger.error(" pS_Entity 参数长度不合法！");
               	 throw new SecException("2008", new Object[]{pS_Entity.trim().length()});
            }else if( null == pD_Entity ){
            	logger.error(" pD_Entity 参数输入为空！");
               	throw new SecException("2004");
            }else if(6 != pD_Entity.trim().length()){
  				 logger.error(" pD_Entity 参数长度不合法！");
                	 throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
            }else if(null == pCipherData ){
            	  logger.error(" pCipherData 参数输入为空！");
            	  throw new SecException("2004");
            }else if(0 == pCipherData.length){
           	   	 logger.error(" pCipherData 参数长度为0！");
          	  throw new SecException("2004");
           }else  if (0 == salt.length) {
        	   logger.error(" salt 参数长度为0！");
               throw new SecException("2004");
           }else if (pCipherData.length % 4 != 0) {
                logger.error("[2030] : base64 密文长度不正确，必须是4的整数倍");
                throw new SecException("2030", new Object[]{"密文长度=" + pCipherData.length + "，必须为4的整数倍！"});
           }
      }
       try
       {
       		// The arguments (byte) 4 and 2 and p2SdVersion 1 must stay the same as in
       		// pkgEncryptSalt. Otherwise the key selection on the decrypt side will not match the
       		// encrypt side.
       		pPlainData = MessageSymEncDecUser.Local_Base64_SymDecrypt(pS_Entity, pD_Entity, p2SdVersion ,(byte) 4, 2, pCipherData, null);
       		// When decryption yields null, the salt step is skipped and null is returned.
       		if(pPlainData == null) {
       			message = "fuc pkgDecrypt_Salt call MessageSymEncDecUser.Local_Base64_SymDecrypt result is null error, pS_Entity: "+ pS_Entity +" pD_Entity: "+ pD_Entity +" pCipherDataLen:"+pCipherData.length;
       			logger.error(message);
       			return null;
       		}
            // Salting is applied again to the decrypted bytes with the same salt, so this mirrors
            // the GenSaltValue step in pkgEncryptSalt. The decrypted data must therefore be the
            // salted form produced there.
            byte[] saltPlain = GlobalFuc.GenSaltValue(pPlainData,salt);
            // The salted result is copied over the front of pPlainData, so the returned array
            // keeps the length that Local_Base64_SymDecrypt produced.
            System.arraycopy(saltPlain, 0, pPlainData, 0,saltPlain.length);
       
       }catch(Exception e){
       		message = "fuc pkgDecrypt_Salt call MessageSymEncDecUser.Local_Base64_SymDecrypt error, pS_Entity: "+ pS_Entity +" pD_Entity: "+ pD_Entity +" pCipherDataLen:"+pCipherData.length 
       	       		+" e.getMessage(): " + e.getMessage()  +" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
       	        logger.error(message);
       	        e.printStackTrace();
       	        SecException tmpe = new SecException(message) ;
       	        tmpe.initCause(e);
       	        throw tmpe;
       }
      		logger.debug(" ==========> pkgDecrypt_Salt() - end");
      	    return pPlainData;
    }
	
	/**
     * 功能：基于密钥机制计算数据MAC
     * @param pS_Entity 源个体名称
     * @param pD_Entity 目的个体名称
     * @param pPlainData *待计算MAC的数据
     * @return MAC数据
	 * @throws SecException
     */
	public static byte[] mac(String pS_Entity, String pD_Entity, byte[] pPlainData) throws SecException {   
		   logger.debug("mac() - start");
		   byte p2SdVersion = 1;
	       byte[] pCipherData = null;
	       String message = "";
			 if(    null == pS_Entity || null == pD_Entity || null == pPlainData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == pPlainData.length)
			 {  
		         if( null == pS_Entity ){
		         	logger.error(" pS_Entity 参数输入为空！");
		         	throw new SecException("2004");
		         }
		         else if(6 != pS_Entity.trim().length())
		         {
		        	 logger.error(" pS_Entity 参数长度不合法！");
		         	throw new SecException("2008", new Object[]{pS_Entity.trim().length()});
		         }else if( null == pD_Entity ){
		        	 logger.error(" pD_Entity 参数输入为空！");
		         	throw new SecException("2004");
		         }else if(6 != pD_Entity.trim().length())
		         {
		        	 logger.error(" pD_Entity 参数长度不合法！");
		         	throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
		         }else if(null == pPlainData )
		         {
		        	   logger.error(" pPlainData 参数输入为空！");
		       	   throw new SecException("2004");
		         }else if(0 == pPlainData.length)
		         {
		        	  logger.error(" pPlainData 参数长度为0！");
		       	  throw new SecException("2004");
		        }
		 	}
		 	try
		 	{  
		 		// Mode value 3 differs from the value 2 used for encryption. It must match the 3
		 		// passed to Local_Base64_VerifyMac in macVerify.
		 		pCipherData = MessageMacAndVerify.Local_Base64_Mac(pS_Entity, pD_Entity, p2SdVersion,(byte) 4, 3,pPlainData, null);
		 		// A missing MAC is returned as null, not thrown.
		 		if(pCipherData == null ){
		 			message =  "fuc mac() call Local_Base64_Mac()  result is null error, pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" pPlainData.length:"+pPlainData.length;
		 			logger.error(message);
		 			return null;
		 		}
		 	}catch(Exception e){
		          message =  "fuc mac() error,pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" pPlainData.length:"+pPlainData.length +" e.message: "+e.getMessage()
		        		  +" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
		          logger.error(message);
		          e.printStackTrace();
		          SecException tmpe = new SecException(message) ;
		          tmpe.initCause(e);
		          throw tmpe;
		     } 
		 	logger.debug(" mac() - end");
		    return pCipherData;
	   }
	
	/**
	 * 功能：验证MAC
     * @param pS_Entity 源个体名称
     * @param pD_Entity 目的个体名称
     * @param inData 待验证mac的数据
     * @param macData mac数据
     * @throws SecException
     */
	public static void macVerify(String pS_Entity, String pD_Entity, byte[] inData,byte[] macData) throws SecException{
        logger.debug("macVerify() - start");
        boolean result = false;
        String message = "";
		if( null == pS_Entity || null == pD_Entity || null == inData || null == macData || 6 != pS_Entity.trim().length() || 6 != pD_Entity.trim().length() || 0 == inData.length || 
				0 == macData.length || macData.length % 4 != 0)
		{   if( null == pS_Entity ){
				logger.error(" pS_Entity 参数输入为空！");
				throw new SecException("2004");
			}else if(6 != pS_Entity.trim().length()){
				logger.error(" pS_Entity 参数长度不合法！");
				throw new SecException("2008", new Object[]{pS_Entity.trim().length()});
			}else if( null == pD_Entity ){
            	logger.error(" pD_Entity 参数输入为空！");
               	throw new SecException("2004");
           }else if(6 != pD_Entity.trim().length()){
				 logger.error(" pD_Entity 参数长度不合法！");
               	 throw new SecException("2008", new Object[]{pD_Entity.trim().length()});
           }else if(null == inData ){
           	  logger.error(" inData 参数输入为空！");
           	  throw new SecException("2004");
           }else if(0 == inData.length){
         	   	 logger.error(" inData 参数长度为0！");
        	  throw new SecException("2004");
         }else if(null == macData ){
          	  logger.error(" macData 参数输入为空！");
          	  throw new SecException("2004");
         }else if(0 == macData.length){
        	   	 logger.error(" macData 参数长度为0！");
       	  	  throw new SecException("2004");
         }else if (macData.length % 4 != 0) {
        	 logger.error("[2030] : macData长度不正确，必须是4的整数倍");
        	 throw new SecException("2030", new Object[]{"macData长度="+macData.length+" 必须为4的整数倍！"});
         }
		}
		try{
         // Unlike the other calls, no p2SdVersion is passed here. The (byte) 4 and 3 values must
         // still equal those used in mac().
         result = MessageMacAndVerify.Local_Base64_VerifyMac(pS_Entity, pD_Entity, (byte) 4, 3, inData, macData, null);
            if(!result) {
             	message = "fuc macVerify() call Local_Base64_Mac()  false, pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" inData.length:"+inData.length	+"　macData.length: "+macData.length;
            	logger.error(message);
             	// This exception is thrown inside the try, so the catch below also catches it and
             	// wraps it a second time. Callers of a failed verification therefore see a
             	// SecException whose cause is this one.
             	throw new SecException(message);
            }
            
          }catch(Exception e){
              message = "fuc macVerify() call Local_Base64_Mac   error, pS_Entity:"+pS_Entity +"　pD_Entity:"+ pD_Entity +" inData.length:"+inData.length 
             		+"　macData.length: "+macData.length +"e.getMessage(): " + e.getMessage() +" \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
             logger.error(message);
             e.printStackTrace();
             SecException tmpe = new SecException(message);
             tmpe.initCause(e);
             throw tmpe;
          }
          logger.debug("Local_Base64_VerifyMac() - end");
		
	}
}
