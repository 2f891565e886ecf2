package cn.symetor.secapi;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secapi.message.MessageMacAndVerify;
import cn.symetor.secapi.p2s.FileMacAndVerifyUser;
import cn.symetor.secapi.p2s.FileSymEncDecUser;
import cn.symetor.secapi.p2s.GetKeyInfoUser;
import cn.symetor.secapi.p2s.MessageMacAndVerifyUser;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * 
 * <p>Title: SecAPI </p>
 * <p>Description:</p>
 * 用户安全接口SecAPI类
 *
 */
public class SecAPI {

	/**
	 * Every public method logs start and end at debug level and logs failures at error level with
	 * the full stack trace.
	 */
	private static final Logger logger = Logger.getLogger(SecAPI.class);

	/// <summary>
	/// 获取MAC值
	/// </summary>
	/// <param name="secNodeID">对端节点号</param>
	/// <param name="userID">用户ID</param>
	/// <param name="sdVersion">种子版本号</param>
	/// <param name="inData">用户输入数据</param>
	/// <returns>返回mac数据</returns>
	public static  byte[] mac_User(String secNodeID, String userID,
			byte[] sdVersion, byte[] inData) throws SecException {
		logger.debug(" mac_User(String, String, byte[],byte[]) - start");
		// Stays null unless the MAC call returns a value. The method either returns a non-null MAC
		// or throws.
		byte[] pCipherData = null;
		
		// 1 参数校验
		if (null == secNodeID || null == userID || null == sdVersion
				|| null == inData || secNodeID.trim().length() != 6 || userID.length() > 32
				|| sdVersion.length == 0 || inData.length == 0){
			// The outer test only says that some argument is bad. This chain picks which error to
			// report, checking node ID, then user ID, then seed version, then data.
			if(null == secNodeID ){
				logger.error(" 对端节点号为空！");
				throw new SecException("2004");			
			}else if (secNodeID.trim().length() != 6){
				logger.error(" 对端节点号长度不合法！");
				// The error carries the trimmed length, so a node ID of "12345 " reports 5.
				throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
			}else if (null == userID ){
				logger.error(" 用户ID为空！");
				throw new SecException("2004");			
			}
			else if (userID.length()==0 || userID.length() > 32){
				logger.error(" func pinEncrypt_User() check userID=0 or userID>32 err");
				SecException ex=new SecException("[2004] : func pinEncrypt_User() check userID=0 or userID>32 err");
				throw ex;					
			}else if (null == sdVersion){
				logger.error(" 种子版本号为空！");
				throw new SecException("2004");			
			}else if (sdVersion.length == 0){
				logger.error(" 种子版本号长度为0！");
				throw new SecException("2004");			
			}else if (null == inData){
				logger.error(" 明文数据信息为空！");
				throw new SecException("2004");			
			}else if (inData.length == 0){
				logger.error(" 明文数据长度为0！");
				throw new SecException("2004");			
			}				
		}		
		// Any exception in this block, including the SecException thrown just below, is caught and
		// rethrown wrapped. Callers must read the cause to get the original code.
		try {
			//2 获取并校验mac值
			byte pSdVersion = GlobalFuc.StringToByte(new String(sdVersion));
			// The seed version is passed as text and reduced to one byte by StringToByte. The two
			// constants select the MAC mode, and no extra argument is passed.
			pCipherData = MessageMacAndVerify.Local_Base64_Mac(secNodeID,userID, pSdVersion,(byte) 3,3,inData,null);
			
			if (null == pCipherData) {
				logger.error("Local_Base64_Mac() 调用失败！输出为空！");
				throw new SecException("mac 值为空错误");
			}
		} catch (Exception e) {
			logger.error("mac_User(String, String, byte[],byte[])"+ e.getMessage());
			logger.error("mac_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			// The message is a fixed literal, not the trace text. The real detail is only in the
			// cause set on the next line.
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" mac_User(String, String, byte[], byte[]) - end");
		return pCipherData;
	}
	
	/**
	 * 
	 * <p>Title: macVerify_User</p>
	 * <p>Description: MAC 值校验接口</p>	
	 * @param secNodeID 对端节点号
	 * @param userID    用户ID
	 * @param inData    用户数据
	 * @param mac       MAC 数据
	 * @throws SecException
	 */
	public static void macVerify_User(String secNodeID, String userID, byte[] inData,
	            byte[] mac) throws SecException{
		logger.debug("macVerify_User(String, String, byte[],byte[]) - start");
		boolean result=false;
		//1 参数校验
		if (null == secNodeID || null == userID || null == inData
				|| null == mac || secNodeID.trim().length() != 6 || userID.length() > 32
				|| inData.length == 0 || mac.length == 0){
			if(null == secNodeID ){
				logger.error(" 对端节点号为空！");
				throw new SecException("2004");			
			}else if (secNodeID.trim().length() != 6){
				logger.error(" 对端节点号长度不合法！");
				throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
			}else if (null == userID ){
				logger.error(" 用户ID为空！");
				throw new SecException("2004");			
			}else if (userID.length()==0 || userID.length() > 32){
				logger.error(" func macVerify_User() check userID=0 or userID>32 err");
				SecException ex=new SecException("[2008] : func macVerify_User() check userID=0 or userID>32 err");
				throw ex;					
			}else if (null == mac){
				logger.error(" mac为空！");
				throw new SecException("2004");			
			}else if (mac.length == 0){
				logger.error(" mac长度为0！");
				throw new SecException("2004");			
			}else if (null == inData){
				logger.error(" 明文数据信息为空！");
				throw new SecException("2004");			
			}else if (inData.length == 0){
				logger.error(" 明文数据长度为0！");
				throw new SecException("2004");			
			}				
		}
		try {
			// The constants match those used in mac_User, so a MAC produced there verifies here
			// for the same node, user and data.
			result = MessageMacAndVerifyUser.Local_Base64_VerifyMac(secNodeID,userID,(byte) 3,3,inData,mac);
			if (!result) {
				logger.error(" Local_Base64_VerifyMac() 校验mac值失败！");
				throw new SecException("2021");
			} 
		} catch (Exception e) {
			logger.error(" MACVerify_User(String, String, byte[],byte[])"+ e.getMessage());
			logger.error("MACVerify_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug(" MACVerify_User(String, String, byte[],byte[]) - end");
	}
	/**
	 * 
	 * <p>Title: encFile_User</p>
	 * <p>Description:文件加密接口</p>	
	 * @param secNodeID 本地节点号
	 * @param userID  用户ID
	 * @param sdVersion 种子版本号
	 * @param plainFile 待加密文件的路径
	 * @param cipherFile 加密后的存放文件的路径
	 * @throws SecException
	 */
	public static void encFile_User(String secNodeID, String userID,
			byte[] sdVersion, String plainFile, String cipherFile)	throws SecException{
		logger.debug("encFile_User(String, String, byte[], String, String) - start");
		//1 参数校验
		if (null == secNodeID || null == userID || null == sdVersion
				|| null == plainFile || null == cipherFile
				|| (secNodeID.trim().length() != 6 || userID.length() > 32)
				|| sdVersion.length == 0  || plainFile.trim().length()==0 || cipherFile.trim().length()==0){
			if(null == secNodeID ){
				logger.error(" 本地节点号为空");
				throw new SecException("2004");			
			}else if (secNodeID.trim().length() != 6){
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
			}else if (null == userID ){
				logger.error(" 用户ID为空！");
				throw new SecException("2004");			
			}else if (userID.length() ==0 || userID.trim().length() > 32){
				logger.error(" func encFile_User() check userID=0 or userID>32 err");
				SecException ex=new SecException("[2008] : func encFile_User() check userID=0 or userID>32 err");
				throw ex;	
			}else if (null == sdVersion){
				logger.error(" 种子版本号为空！");
				throw new SecException("2004");			
			}else if (sdVersion.length == 0){
				logger.error(" 种子版本号长度为0！");
				throw new SecException("2004");			
			}else if (null == plainFile){
				logger.error(" 明文信息文件为空");
				throw new SecException("2004");			
			}else if (null == cipherFile){
				logger.error(" 密文文件为空");
				throw new SecException("2004");						
			}
		}
		
		try {
			//2. 校验加密后存放文件是否已经存在，已经存在立即返回失败
			if (GlobalFuc.fileExit(cipherFile)) {
				logger.error("encFile_User 密文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}
			//3 调用文件加密
			//3.1入参类型转化
			byte pSdVersion = GlobalFuc.StringToByte(new String(sdVersion));
			// The key version is always 0x00 for encryption. Only the seed version comes from the
			// caller.
			byte pKeyVersion =(byte) 0x00;
			
			FileSymEncDecUser.FileSymEncMac(secNodeID, userID, pSdVersion, pKeyVersion, plainFile, cipherFile);
			
		} catch (Exception e) {
			logger.error(" encFile_User() error!"+ e.getMessage());
			logger.error("encFile_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}		
		logger.debug("encFile_User(String, String, byte[], String, String) - end");
	}
	/**
	 * 
	 * <p>Title: decFile_User</p>
	 * <p>Description:文件解密接口</p>
	 * @param secNodeID
	 * @param userID
	 * @param cipherFile
	 * @param plainFile
	 * @throws SecException
	 */
	public static void decFile_User(String secNodeID, String userID,
			String cipherFile, String plainFile) throws SecException{
		logger.debug("decFile_User(String, String, byte[], String, String) - start");
		//1 参数校验
		if (null == secNodeID || null == userID || null == plainFile || null == cipherFile
				|| (secNodeID.trim().length() != 6 || userID.length() > 32) || plainFile.trim().length()==0
				|| cipherFile.trim().length()==0){
			if(null == secNodeID ){
				logger.error(" 本地节点号为空");
				throw new SecException("2004");			
			}else if (secNodeID.trim().length() != 6){
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
			}else if (null == userID ){
				logger.error(" 用户ID为空！");
				throw new SecException("2004");			
			}else if (userID.length() ==0 || userID.length() > 32){
				logger.error(" func decFile_User() check userID=0 or userID>32 err");
				SecException ex=new SecException("[2008] : func decFile_User() check userID=0 or userID>32 err");
				throw ex;			
			}else if (null == plainFile){
				logger.error(" 明文信息文件为空");
				throw new SecException("2004");			
			}else if (null == cipherFile){
				logger.error(" 密文文件为空");
				throw new SecException("2004");						
			}
		}
		
		try {
			//2. 校验解密后存放文件是否已经存在，已经存在立即返回失败
			if (GlobalFuc.fileExit(plainFile)) {
				logger.error("decFile_User 明文文件存在同名文件，操作失败");
				throw new SecException("2004");
			}

			//3 调用文件解密
			byte pSdVersion = (byte) 0x01;
			byte pKeyVersion = (byte) 0x01;
			// The plain file is passed before the cipher file, which is the reverse of this
			// method's own parameter order.
			FileSymEncDecUser.FileSymDecMac(secNodeID, userID, pSdVersion, pKeyVersion, plainFile, cipherFile);
			
		} catch (Exception e) {
			logger.error("decFile_User error!"+ e.getMessage());
			logger.error("decFile_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}		
		logger.debug("decFile_User(String, String, byte[], String, String) - end");
	}
	/**
	 * 
	 * <p>Title: fileMac_User</p>
	 * <p>Description:产生mac文件</p>
	 * @param secNodeID 本地节点号 
	 * @param userID 用户ID
	 * @param sdVersion 种子版本号
	 * @param inFile 文件路径
	 * @return 返回mac值
	 * @throws SecException
	 */
	public static byte[] fileMac_User(String secNodeID, String userID,
			byte[] sdVersion, String inFile) throws SecException{
		logger.debug("fileMac_User(String, String, byte[], String) - start");
		byte[] macValue = null;
		// Unlike the other methods, argument errors here are raised inside the try, so they also
		// arrive wrapped.
		try {
			//1. 参数检验
			if (null == secNodeID || null == userID || null == sdVersion
					|| null == inFile || secNodeID.trim().length() != 6
					|| userID.length() > 32 || sdVersion.length == 0 || inFile.trim().length()==0){
				if(null == secNodeID ){
					logger.error(" 本地节点号为空");
					throw new SecException("2004");			
				}else if (secNodeID.trim().length() != 6){
					logger.error(" 本地节点号长度不合法");
					throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
				}else if (null == userID ){
					logger.error(" 用户ID为空！");
					throw new SecException("2004");			
				}else if (userID.length() ==0 || userID.length() > 32){
					logger.error(" func fileMac_User() check userID=0 or userID>32 err");
					SecException ex=new SecException("[2008] : func fileMac_User() check userID=0 or userID>32 err");
					throw ex;	
				}else if (null == sdVersion){
					logger.error(" 种子版本号为空！");
					throw new SecException("2004");			
				}else if (sdVersion.length == 0){
					logger.error(" 种子版本号长度为0！");
					throw new SecException("2004");			
				}else if (null == inFile){
					logger.error(" 明文信息文件为空");
					throw new SecException("2004");			
				}				
			}
	
			//2. 调用MAC，返回数据
			byte pSdVersion = GlobalFuc.StringToByte(new String(sdVersion));
			
			macValue = FileMacAndVerifyUser.SymMac(secNodeID, userID, pSdVersion, inFile);
			
			if (null == macValue) {
				logger.error(" SymMac() 返回值为空！");
				throw new SecException("文件mac值为空错误");
			} 
		} catch (Exception e) {
			logger.error("fileMac_User error！" + e.getMessage());
			logger.error("fileMac_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileMac_User(String, String, byte[],String) - end");
		return macValue;		
	}
	/**
	 * 
	 * <p>Title: fileMacVefiry_User</p>
	 * <p>Description:校验mac文件</p>	
	 * @param secNodeID 本地节点号
	 * @param userID    用户ID
	 * @param cipherFile 待校验的文件路径名
	 * @param mac   发起校验方产生的mac值
	 * @throws SecException
	 */
	public static void fileMacVefiry_User(String secNodeID, String userID,
			String cipherFile, byte[] mac) throws SecException{
		logger.debug("fileMacVefiry_User() start！");
		byte[] macValue = null;
		//1. 参数校验
		if (null == secNodeID || null == userID || null == mac
				|| null == cipherFile || secNodeID.trim().length() != 6
				|| userID.length() > 32 || mac.length == 0 || cipherFile.trim().length()==0){
			if(null == secNodeID ){
				logger.error(" 本地节点号为空");
				throw new SecException("2004");			
			}else if (secNodeID.trim().length() != 6){
				logger.error(" 本地节点号长度不合法");
				throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
			}else if (null == userID ){
				logger.error(" 用户ID为空！");
				throw new SecException("2004");			
			}else if (userID.length() ==0 || userID.length() > 32){
				logger.error(" func fileMacVefiry_User() check userID=0 or userID>32 err");
				SecException ex=new SecException("[2008] : func fileMacVefiry_User() check userID=0 or userID>32 err");
				throw ex;		
			}else if (null == mac){
				// These messages name the seed version, but the value checked is mac. Together
				// they ensure that mac[0] below exists.
				logger.error(" 种子版本号为空！");
				throw new SecException("2004");			
			}else if (mac.length == 0){
				logger.error(" 种子版本号长度为0！");
				throw new SecException("2004");			
			}else if (null == cipherFile){
				logger.error(" 产生mac文件为空");
				throw new SecException("2004");			
			}				
		}

		//2. 调用校验方法，返回
		try {
			// The MAC must start with the seed version byte used to create it. The recomputation
			// uses that same byte, so changing the MAC layout breaks verification.
			byte sdVersion = mac[0];//从mac中首部获取種子版本
			
			macValue = FileMacAndVerifyUser.SymMac(secNodeID, userID, sdVersion, cipherFile);
			
			if (null == macValue) {
				logger.error("fileMacVefiry_User call SymMac() 返回值为空！");
				throw new SecException("fileMacVefiry_User call 文件mac值为空错误");
			} else {
				// Arrays.equals compares both length and content. A MAC with a matching first byte
				// but a different length is rejected.
				if (!Arrays.equals(macValue, mac)) {
					logger.error(" [2021]: MAC值不匹配！");
					throw new SecException("2021");
				}
			}
		} catch (Exception e) {
			logger.error(" fileMacVefiry_User() error！" + e.getMessage());
			logger.error("fileMacVefiry_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
			e.printStackTrace();
			SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
			tmpe.initCause(e);
			throw tmpe;
		}
		logger.debug("fileMacVefiry_User() - end ！");
		
	}
	/**
	 * 
	 * <p>Title: getKeyInfo_User</p>
	 * <p>Description:获取释放密钥</p>
	 * @param secNodeID 对端节点号
	 * @param userID    用户ID
	 * @return <code>RetValue</code>
	 * @throws SecException
	 */
	public static RetValue getKeyInfo_User(String secNodeID, String userID)
	throws SecException{
	logger.debug(" getKeyInfo_User(String ,String) - start");
	RetValue retValue = null;//返回值
	//1 校验参数合法性
	if (null == secNodeID ||secNodeID.length() != 6 || null == userID ||  userID.length() > 32){
		if(null == secNodeID ){
			logger.error(" 本地节点号为空");
			throw new SecException("2004");			
		}else if (secNodeID.trim().length() != 6){
			logger.error(" 本地节点号长度不合法");
			throw new SecException("2008", new Object[] { secNodeID.trim().length() });			
		}else if (null == userID ){
			logger.error(" 用户ID为空！");
			throw new SecException("2004");			
		}else if (userID.length() ==0 || userID.length() > 32){
			logger.error(" func getKeyInfo_User() check userID=0 or userID>32 err");
			SecException ex=new SecException("[2008] : func getKeyInfo_User() check userID=0 or userID>32 err");
			throw ex;		
		}
	}
	try {
		//2 调用取密钥方法
		retValue=GetKeyInfoUser.getKeyInfo_User(secNodeID,userID);
		if (null == retValue) {
			logger.error("getKeyInfo_User call getKeyInfo_User() 返回值为空！");
			throw new SecException("getKeyInfo_User call getKeyInfo_User获取用户密钥为空错误");
		} 
	} catch (Exception e) {
		logger.error(" getKeyInfo_User(String ,String) - error" + e.getMessage());
		logger.error("getKeyInfo_User() --->ExceptionStackTrace \n"+SecException.ExceptionStackTrace2String(e));
		e.printStackTrace();
		SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
		tmpe.initCause(e);
		throw tmpe;
	}
	logger.debug(" getKeyInfo_User(String ,String) - end");
	return retValue;
	
}


}
