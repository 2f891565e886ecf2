package cn.symetor.secapi;
import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.Base64;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secapi.adv.SAKeyInfo;
import cn.symetor.secapi.p2s.MessageSymEncDecUser;
import cn.symetor.secapi.productAndChannel.GenPinBlockChannel;

import org.apache.log4j.Logger;

/**
 * 本地应用编程接口
 */
public class SecAPI {

	private static final Logger logger = Logger
			.getLogger(SecAPI.class);

	
	public static RetValue genInitPinOffset_Channel(String secNodeID, String channelID,
				byte[] passWord, byte[] sevCode, byte[] userID) throws SecException {
    	RetValue retValue = new RetValue();
		byte[] tmpWorkKey = new byte[32];
		byte[] symKey = null;
    	byte[] Iv = null;
    	byte p2SdVersion = 0;
    	int Alg = 0;
    	SAKeyInfo keyINfo = new SAKeyInfo();
	    try {
	    	// 检查入参
			if ((secNodeID == null) || (channelID == null) || (passWord == null) || (userID == null)
					 || (secNodeID.length() != 6)
					 || (passWord.length < 4)
					 ||(passWord.length > 31)
					 ||(userID.length == 0	)
					 ||(sevCode == null)
					 ){
				if (secNodeID == null) {
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}
				else if (secNodeID.trim().length() != 6) {
					logger.error(" 本地安全节点编号长度不合法");
					throw new SecException("2008", new Object[]{secNodeID.trim().length()});
				}
				else if (channelID == null) {
					logger.error(" channelID编号为空");
					throw new SecException("2004");
				}
				else if (channelID.trim().length() != 6) {
					logger.error("channelID长度不合法");
					throw new SecException("2008", new Object[]{channelID.trim().length()});
				}
				else if (passWord == null) {
					logger.error(" 用户密码为空");
					throw new SecException("2004");

				} else if ((passWord.length < 4)
						|| (passWord.length > 31)) {
					logger.error(" 用户密码长度不合法！");
					throw new SecException("2008", new Object[]{"passWord长度=" + passWord.length + " < 4|| > 31"});

				} else if (userID == null) {
					logger.error(" 用户名为空");
					throw new SecException("2004");

				} else if (userID.length == 0) {
					logger.error(" func genInitPinOffset_Channel() " +
								"check userID=0  err");
					SecException ex =new SecException("[2008] : func genInitPinOffset_Channel() " +
														"check userID=0  err");
					throw ex;
				}
			}


            logger.debug("fuc genInitPinOffset_Channel() call GetCurKeyFromAS()");
	    	keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, "",
    					 p2SdVersion, (byte) 5, 1,channelID);
	                
			if( keyINfo == null) {

    			logger.error("fuc genInitPinOffset_Channel() call GetCurKeyFromAS()获取当前密钥失败！");
    			throw new SecException("fuc genInitPinOffset_Channel() call GetCurKeyFromAS() 值为空"
    									+ "错误");
    		}

    		tmpWorkKey = keyINfo.workKey;
    		Alg = keyINfo.Alg;
    		
	    	AlgStruct alg = AlgChoice.AlgChoiceH2D(1,Alg);
	    	Alg = alg.nAlg;
	    	 
	    	symKey = new byte[alg.keyLen];
	    	System.arraycopy(tmpWorkKey, 0, symKey, 0, alg.keyLen);
	    	Iv = GlobalFuc.GetIv(tmpWorkKey, alg.IvLen);
	    	if (Iv == null) {
    			logger.error("fuc genInitPinOffset_Channel() call GetIv()" +
    									" result is null");
    			throw new SecException("fuc genInitPinOffset_Channel() call" +
    										" GetIv() result is null");
    		}
	        byte[] pinBlock = GenPinBlockChannel.getpinblock_channel(userID, passWord);
	        if (pinBlock == null) {
	        	logger.error(" fuc genInitPinOffset_Channel() " +
	    							"call getpinblock_channel获取pinBlock值失败！");
	        	throw new SecException(" fuc genInitPinOffset_Channel() call " +
	    								"getpinblock_channel获取pinBlock值失败");
	        }
	        byte[] pinOffset = GenPinBlockChannel.GenPinOffset_channel(symKey,
	        							 alg.modeflag, Alg, Iv, pinBlock, userID, sevCode);
	        if (pinOffset == null) {
    			logger.error("fuc genInitPinOffset_Channel()" +
    										" call GenPinOffset_channel()"
									+ " 调用失败，输出值为空！");
    			throw new SecException("fuc genInitPinOffset_Channel() " +
    									"call  GenPinOffset_channel " +
    												"失败");
    		}
	        byte KeyVersion = keyINfo.sdVersion;

	        retValue.retValue = pinOffset;
	        retValue.version= GlobalFuc.byteToString(KeyVersion).getBytes();
	        return retValue;
	    }catch (Exception e) {
			logger.error(" genInitPinOffset_Channel失败！" + e.getMessage());
			logger.error("genInitPinOffset_Channel() " +
							"--->ExceptionStackTrace \n" +SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();

		    SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
		    tmpe.initCause(e);
		    throw tmpe;
	    }
	}
	    
    /**
     * 授信额度offset
     */
    public static RetValue genCredenceOffset_Channel(String secNodeID, String keyUsageID,
    			byte[] sevCode, byte[] userID, byte[] Credence) throws SecException {
    	RetValue retValue = new RetValue();
    	byte[] tmpWorkKey = new byte[32];
    	byte[] symKey = null;
    	byte[] Iv = null;
    	byte p2SdVersion = 0;
    	int Alg = 0;
    	int inDataLen = 0;
    	byte[] inData = null;
    	byte[] inDataHash = null;
    	byte[] padedCredence = null;

    	SAKeyInfo keyINfo = new SAKeyInfo();
	    try {
	    	// 检查入参
			if ((secNodeID == null) || (keyUsageID == null) || (Credence == null)
					 || (userID == null)
					 || (secNodeID.length() != 6)
					 ||(userID.length == 0	)
					 ||(sevCode == null)){

				if (secNodeID == null) {
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}
				else if (secNodeID.trim().length() != 6) {
					logger.error(" 本地安全节点编号长度不合法");
					throw new SecException("2008", new Object[]{secNodeID.trim().length()});
				}
				else if (keyUsageID == null) {
					logger.error(" keyUsageID编号为空");
					throw new SecException("2004");
				}
				else if (keyUsageID.trim().length() != 6) {
					logger.error("keyUsageID长度不合法");
					throw new SecException("2008", new Object[]{keyUsageID.trim().length()});
				}
				else if (Credence == null) {
					logger.error(" Credence为空");
					throw new SecException("2004");
				}
				else if (userID == null) {
					logger.error(" 用户名为空");
					throw new SecException("2004");
				}
				else if (userID.length == 0) {
					logger.error(" func genCredenceOffset_Channel() check userID=0 or userID=0 err");
					SecException ex =new SecException("[2008] : func genCredenceOffset_Channel() check userID=0 err");
					throw ex;
				}
			}
    		
            logger.debug("fuc genCredenceOffset_Channel() call GetCurKeyFromAS()");
    	    keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID,
    							   "", p2SdVersion, (byte) 5, 1, keyUsageID);
	                
			if( keyINfo == null) {
    			logger.error("fuc genCredenceOffset_Channel() call GetCurKeyFromAS()"
    						+ " 获取当前密钥失败！");
    			throw new SecException("fuc genCredenceOffset_Channel"
    									+ "() call GetCurKeyFromAS() "
					+ "值为空错误");
    		}

    		tmpWorkKey = keyINfo.workKey;
    		Alg = keyINfo.Alg;

	    	AlgStruct alg = AlgChoice.AlgChoiceH2D(1,Alg);
	    	Alg = alg.nAlg;
	    	 
	    	symKey = new byte[alg.keyLen];
	    	System.arraycopy(tmpWorkKey, 0, symKey, 0, alg.keyLen);
			
	    	if (alg.modeflag == 1 || alg.modeflag == 2) {
		        Iv = GlobalFuc.GetIv(tmpWorkKey, alg.IvLen);

		        if (Iv == null) {
	    			logger.error(" fuc genCredenceOffset_Channel()" +
	    								" call GetIv()获取Iv值失败！");
					throw new SecException("fuc genCredenceOffset_Channel"
	    							+ "() call GetIv获取Iv值失败！");
	    		}
	    	}
	
	        inDataLen = userID.length + sevCode.length;
	        inData = new byte[inDataLen];
	        System.arraycopy(userID, 0, inData, 0, userID.length);
	        System.arraycopy(sevCode, 0, inData, userID.length, sevCode.length);
			
	        inDataHash = GenPinBlockChannel.blockHash(327683, inData);
	        if (inDataHash == null) {
	        	logger.error("genCredenceOffset_Channel call " +
	        								"GenPinBlockChannel.blockHash result null error");
	            throw new SecException("genCredenceOffset_Channel call "+
	            							"GenPinBlockChannel.blockHash result null error");
	        	}


	        padedCredence = GlobalFuc.getPadedData(Credence);
	        if (padedCredence == null) {
				logger.error("genCredenceOffset_Channel call " +
								"getPadedData result null error");
				throw new SecException("genCredenceOffset_Channel call" +
								" getPadedData result null error");

	        }

	        byte[] CredenceBlock =
	        		GenPinBlockChannel.getCredenceblock_channel(inDataHash, padedCredence);
	        if (CredenceBlock == null) {
    			logger.error("getCredenceblock_channel 调用失败，输出值为空！");
    			throw new SecException(" getCredenceblock_channel 失败,返回值为空");
    		}
	        
	        byte[] CredenceOffset = 
	        		 GlobalFuc.blockenc(symKey, alg.modeflag, CredenceBlock, Alg, Iv);
	        if (CredenceOffset == null) {
    			logger.error("GenPinOffset_channel() 调用失败，输出值为空！");
    			throw new SecException(" GenPinOffset_channel 失败");
    		}
	        
	        byte[] result	= Base64.encode(CredenceOffset);
	        byte KeyVersion = keyINfo.sdVersion;
	        retValue.retValue = result;
	        retValue.version= GlobalFuc.byteToString(KeyVersion).getBytes();
	        return retValue;

	    }catch (Exception e) {

			logger.error("genCredenceOffset_Channel()"
					+ " 调用失败！" + e.getMessage());
			logger.error("genCredenceOffset_Channel() " +
					"--->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();

			SecException tmpe = new SecException(e.getMessage() + "SecException.ExceptionStackTrace2String(e)");
		    tmpe.initCause(e);
		    throw tmpe;
		    }
    }	    
    
    /**
     * pin 密文封装加密方法
     * 
     * @param secNodeID				本地安全节点编号
     * @param destNodeID			对端安全节点编号
     * @param passWord				用户密码
     * @param userID				登录用户名
     * @return	结果
     * @throws SecException			入参不合法或加密失败
     */
    public static byte[] pinEncrypt_channel (String secNodeID, String destNodeID,
    		byte[] passWord, byte[] userID) throws SecException {
    	byte p2SdVersion = 0;
    	byte[] cipherData = null;
    	try {
    		logger.debug("pinEncrypt_channel() - start!");
    		if ((secNodeID == null) || (destNodeID == null) || (passWord == null)
    			 || (userID == null) 
				 || (secNodeID.length() != 6)
				 || (destNodeID.length() != 6)
				 || (passWord.length < 4)
				 ||(passWord.length > 31)
				 ||(userID.length == 0	)){

				if (secNodeID == null) {
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}
				else if (secNodeID.trim().length() != 6) {
					logger.error(" 本地安全节点编号长度不合法");
					throw new SecException("2008", new Object[]{secNodeID.trim().length()});
				}
				else if (destNodeID == null) {
					logger.error(" 对端安全节点编号为空");
					throw new SecException("2004");
				}
				else if (destNodeID.trim().length() != 6) {
					logger.error(" 对端安全节点编号长度不合法");
					throw new SecException("2008", new Object[]{destNodeID.trim().length()});
				}				
									
				else if (passWord == null) {
					logger.error(" 用户密码为空");
					throw new SecException("2004");

				} else if ((passWord.length < 4)
						|| (passWord.length > 31)) {
					logger.error(" 用户密码长度不合法！");
					throw new SecException("2008", new Object[]{"passWord长度=" + passWord.length + " < 4|| > 31"});

				} else if (userID == null) {
					logger.error(" 用户名为空");
					throw new SecException("2004");

				} else if (userID.length == 0) {
					logger.error(" func pinEncrypt_channel() " +
								"check userID=0  err");
					SecException ex =new SecException("[2008] : func pinEncrypt_channel() check userID=0 err");
					throw ex;
				}
			}

    		    		
            byte[] pinBlock = GenPinBlockChannel.getpinblock_channel(userID, passWord);
            
            if ( pinBlock == null ){
    			logger.error("func pinEncrypt_channel() " +
    								" call getpinblock_channel() 中输出数据为空！");
    			throw new SecException("func pinEncrypt_channel() " +
    									" call getpinblock_channel() 中"
    										+ "输出数据为空！");
            }            
                     
            cipherData = 
		    MessageSymEncDecUser.Local_Base64_SymEncrypt(
							secNodeID, destNodeID,
 					 		p2SdVersion, (byte) 4,
 					 			1,pinBlock, null);
            if (cipherData == null) {
    			logger.error("func pinEncrypt_channel() " +
								" call Local_Base64_SymEncrypt() 中"
								+ "输出数据为空！");
    			throw new SecException("func pinEncrypt_channel() " +
								" call Local_Base64_SymEncrypt() 中"
				+ "输出数据为空！");
                }

    	}catch (Exception e) {
    		logger.error("pinEncrypt_channel() - 操作出错误！");
		logger.error("pinEncrypt_channel() " +
					"--->ExceptionStackTrace \n" +SecException.ExceptionStackTrace2String(e));
		e.printStackTrace();

	    SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
	    tmpe.initCause(e);
	    throw tmpe;
	}
    		logger.debug("pinEncrypt_channel() - end ");
	    return cipherData;
    }
}
