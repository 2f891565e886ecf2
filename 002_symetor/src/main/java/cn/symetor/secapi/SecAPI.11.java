package cn.symetor.secapi;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secapi.productAndChannel.GenCVV;
import cn.symetor.secapi.productAndChannel.GenPinOffset;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * 
 * 此类是密钥管理平台的对所有的调用的接口部分的实现转发部分
 * 
 * 所有的业务都通过这个接口实现来调用核心业务的底层算法实现部分
 */
public class SecAPI {

	private static final Logger logger = Logger.getLogger(SecAPI.class);
	
	/**
	 * 校验交易卡的CVV值
	 * 
	 * @param secNodeID		6位字符  本地安全节点编号
	 * @param proID			6位字符	   产品ID
	 * @param keyVersion	密钥版本号
	 * @param panData		主账号(卡号)原始数据，至少12字节
	 * @param dateBefore	ASCII 失效期，至少4字节
	 * @param sevCode		ASCII 服务代码
	 * @param cvvData		3位ASCII  需要校验的原始CVV数据
	 * @throws SecException  校验失败或CVV不匹配时抛出，CVV不匹配时其cause为SecException("2060")
	 */
	public static void checkCVV2(String secNodeID, String proID, byte[] keyVersion, byte[] panData, byte[] dateBefore, byte[] sevCode,
			byte[] cvvData) throws SecException{
		
		// Each of the three methods wraps every failure, including its own validation and mismatch
		// exceptions, in a new SecException. Callers must read getCause() to tell a bad argument
		// ("2004"/"2008") from a CVV mismatch ("2060").
		RetValue retValue =null;
		logger.debug("checkCVV2(String, String, byte[], byte[], byte[], byte[], byte[]) - start");
		try{
			//做参数合法性检查
			if (secNodeID == null || 
					secNodeID.length() != 6 || 
					proID == null ||
					proID.length() != 6 ||
					keyVersion == null ||
							keyVersion.length == 0 ||
					panData == null ||
					panData.length < 12 ||
					dateBefore == null ||
					dateBefore.length < 4 || 
					sevCode == null ||
					sevCode.length == 0 ||
					cvvData == null ||
					cvvData.length != 3 )
			{
				// These branches only choose which error code to throw, and their order decides
				// which fault is reported when several arguments are bad. The enclosing condition
				// is what actually rejects the call.
				if (secNodeID == null){
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}else if(secNodeID.trim().length() != 6){
					logger.error(" 本地安全节点编号长度不合法");
					// "2008" carries the offending length as its message argument. "2004" is used
					// for both null and zero-length arrays.
					throw new SecException("2008",new Object[]{secNodeID.trim().length()});
				}else if( proID == null){
					logger.error(" 产品ID为空");
					throw new SecException("2004");
				}else if(proID.trim().length() != 6){
					logger.error(" 产品ID长度不合法");
					throw new SecException("2008",new Object[]{proID.trim().length()});
				}else if(keyVersion == null){
					logger.error(" 密钥版本号为空");
					throw new SecException("2004");
				}else if(keyVersion.length == 0){
					logger.error(" 密钥版本号长度不合法！");
					throw new SecException("2004");
				}
				else if(panData == null){
					logger.error(" 主账号为空");
					throw new SecException("2004");
				}else if(panData.length < 12){
					logger.error(" 主账号长度不合法！");
					throw new SecException("2008",new Object[]{"panData长度="+panData.length + " < 12"});
					
				}else if(dateBefore == null){
					logger.error(" 失效日期为空");
					throw new SecException("2004");
				}else if(dateBefore.length < 4 ){
					logger.error(" 失效日期长度不合法！");
					throw new SecException("2008",new Object[]{"dateBefore长度=" + dateBefore.length + " <4" });
				}				
				else if(sevCode == null){
					logger.error(" 服务代码为空");
					throw new SecException("2004");
				}else if(sevCode.length == 0){
					logger.error(" 服务代码长度不合法！");
					throw new SecException("2004");
				}else if(cvvData == null){
					logger.error(" CVV1数据为空");
					throw new SecException("2004");
				}else if(cvvData.length != 3){
					logger.error(" CVV1数据长度不合法！");
					throw new SecException("2008",new Object[]{cvvData.length});
				}
				
			}
			
			// The version bytes are turned into a String with the platform default charset, then
			// reduced to the single byte that GenCVV expects.
			byte pkeyVersion = GlobalFuc.StringToByte(new String(keyVersion));
			
			// The CVV is regenerated from the card data rather than decrypted. Verification is
			// therefore a plain comparison of the generated value with the supplied one.
			retValue=GenCVV.getCVV1(secNodeID, proID, pkeyVersion, panData, dateBefore, sevCode);
			if (retValue == null){
				logger.error(" fuc checkCVV1() call getCVV2() 调用失败，输出值为空！");
				throw new SecException("fuc checkCVV1() call getCVV2() 生成CVV为空错误");
			}
			//判断CVV值是否相等
			if (!Arrays.equals(retValue.retValue, cvvData)){
				logger.error(" [2060]: CVV值不匹配！");
				throw new SecException("2060");
			}
		}catch (Exception e){
			logger.error(" checkCVV2() - error"+e.getMessage());
	    	logger.error("checkCVV2() --->ExceptionStackTrace \n" + 
	    			SecException.ExceptionStackTrace2String(e));
	    	e.printStackTrace();
	    	SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
	    	tmpe.initCause(e);
	    	throw tmpe;			
		}
		logger.debug(" checkCVV2() - end ");
	}
	/**
	 *  校验平台主密钥的PIN值
	 *  
	 * @param secNodeID		6位字符  本地安全节点编号
	 * @param destNodeID	6位字符 对端安全节点编号
	 * @param proID			6位字符 密钥用途ID
	 * 
	 * @param keyVersion	密钥版本号
	 * @param panData		可变长度 主账号原始数据，至少12字节
	 * @param sevCode		ASCII 服务代码
	 * 
	 * @param cipherPinBlock	加密好的PIN数据的密文块，长度为4的整数倍
	 * @param pinOffset			需要检验的 PIN碰撞检验值
	 * 			
	 * @throws SecException	校验失败或PIN值不匹配时抛出，PIN值不匹配时其cause为SecException("2060")
	 */
	public static void checkPin(String secNodeID, String destNodeID,String proID, 
			byte[] keyVersion, byte[] panData, 
			byte[] sevCode, byte[] cipherPinBlock, byte[] pinOffset) throws SecException {
		
		// A blank or whitespace-padded node ID that fails the untrimmed length test still passes
		// through the trimmed branch below. The order of these checks controls which code the
		// caller sees.
		logger.debug("genPinOffset(String, String,String, byte[], byte[], byte[], byte[] ) - start");
		RetValue retValue =null;
		try{
			//做参数合法性检查
			if (secNodeID == null || 
					secNodeID.length() != 6 || 
					destNodeID == null || 
					destNodeID.length() != 6 ||
					proID == null ||
					proID.length() != 6 ||
					keyVersion == null ||
					keyVersion.length == 0 ||
					panData == null ||
					panData.length < 12 ||
					sevCode == null || 
					sevCode.length == 0 ||
					cipherPinBlock ==null ||
					cipherPinBlock.length % 4 !=0 ||
					pinOffset ==null ||
					pinOffset.length == 0)
			{
				if (secNodeID == null){
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}else if(secNodeID.trim().length() != 6){
					logger.error(" 安全节点编号长度不合法");
					throw new SecException("2008",new Object[]{secNodeID.trim().length()});
				}else if (destNodeID == null){
					logger.error(" 对端安全节点编号为空");
					throw new SecException("2004");
				}else if(destNodeID.trim().length() != 6){
					logger.error(" 对端安全节点编号长度不合法");
					throw new SecException("2008",new Object[]{destNodeID.trim().length()});
				}
				else if( proID == null){
					logger.error("密钥用途ID为空");
					throw new SecException("2004");
				}
				else if(proID.trim().length() != 6){
					logger.error(" 产品ID长度不合法");
					throw new SecException("2008",new Object[]{proID.trim().length()});
				}else if(keyVersion == null){
					logger.error(" 密钥版本号为空");
					throw new SecException("2004");
				}else if(keyVersion.length == 0){
					logger.error(" 密钥版本号长度不合法！");
					throw new SecException("2004");
				}
				else if(panData == null){
					logger.error(" 主账号为空");
					throw new SecException("2004");
				}else if(panData.length < 12){
					logger.error(" 主账号长度不合法！");
					throw new SecException("2008",new Object[]{"panData长度="+panData.length + " < 12"});
					
				}else if(cipherPinBlock == null){
					logger.error(" 密文PIN为空");
					throw new SecException("2004");
				}else if(cipherPinBlock.length % 4 !=0 ){
					logger.error(" 密文PIN长度不合法！");
					throw new SecException("2008",new Object[]{"cipherPinBlock长度="+cipherPinBlock.length + " 不是4的整数倍"});
				}				
				else if(sevCode == null){
					logger.error(" 服务代码为空");
					throw new SecException("2004");
				}else if(sevCode.length == 0){
					logger.error(" 服务代码长度不合法！");
					throw new SecException("2004");
				}else if(pinOffset == null){
					logger.error(" pinOffset数据为空");
					throw new SecException("2004");
				}else if(pinOffset.length == 0){
					logger.error(" pinOffset数据长度不合法！");
					throw new SecException("2004");
				}				
			}
			// The key version is reduced to one byte, the same way as in checkCVV2.
			byte pkeyVersion = GlobalFuc.StringToByte(new String(keyVersion));
			
			//校验密码值是否正确
			retValue = GenPinOffset.genPinOffset(secNodeID,destNodeID, proID, pkeyVersion,
					cipherPinBlock, panData, sevCode);

			// A null result is treated as a failure distinct from a mismatch. It carries a
			// plain-text message instead of a numeric code.
			if (retValue == null){
				logger.error("fuccheckPin() call genPinOffset() 调用失败，输出值为空！");
				throw new SecException("fuccheckPin() call genPinOffset() 调用失败，输出值为空");
			}
			//判断PinOffset值是否相等
			if (!Arrays.equals(retValue.retValue, pinOffset)){
				logger.error(" [2060]: pinoffset值不匹配！");
				throw new SecException("2060");
			}
		}catch (Exception e){
			logger.error(" checkPin() - error"+e.getMessage());
	    	logger.error("checkPin() --->ExceptionStackTrace \n" + 
	    			SecException.ExceptionStackTrace2String(e));
	    	e.printStackTrace();
	    	SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
	    	tmpe.initCause(e);
	    	throw tmpe;			
		}
		logger.debug(" genPinOffset() - end ");
	}

	/**
	 * 辅助修改密码函数：调用checkPin()方法、调用解密返回明文的PIN方法、生成并返回新的pinOffset
	 * 
	 * @param secNodeID		6位字符 本地安全节点编号
	 * @param destNodeID	6位字符 对端安全节点编号
	 * @param proID			6位字符 密钥用途ID
	 * @param keyVersion	密钥版本号
	 * @param panData		可变长度 主账号原始数据，至少12字节
	 * @param sevCode		ASCII 服务代码
	 * @param oldPinBlock	旧PIN的密文块，长度为4的整数倍
	 * @param newPinBlock	新PIN的密文块，长度为4的整数倍
	 * @param oldPinOffset	原始PIN碰撞检验值
	 * @return retValue新的PIN碰撞检验值
	 * @throws SecException
	 */
	public static RetValue updatePin(String secNodeID, String destNodeID,String proID,
			byte[] keyVersion, byte[] panData, byte[] sevCode,
			byte[] oldPinBlock, byte[] newPinBlock, byte[] oldPinOffset) throws SecException {
		
		byte[] newPin = null;
		// This initial value is always replaced by the result of updateGenPinOffset, or the method
		// throws. Callers therefore never receive an empty RetValue on success.
		RetValue retValue = new RetValue();
		
		logger.debug("genPinOffset() - start!");
		try{
			//做参数合法性检查
			if (secNodeID == null || 
					secNodeID.length() != 6 || 
					destNodeID == null || 
					destNodeID.length() != 6 ||
					proID == null ||
					proID.length()  != 6 ||
					keyVersion == null || 
					keyVersion.length == 0 ||
					panData == null ||
					panData.length < 12 ||
					sevCode == null || 
					sevCode.length == 0 ||
					oldPinBlock == null ||
					oldPinBlock.length % 4 !=0 ||
					newPinBlock == null || 
					newPinBlock.length % 4 !=0 ||
					oldPinOffset == null ||
					oldPinOffset.length == 0){
				// The validation here repeats the one inside checkPin for the shared arguments. It
				// lets newPinBlock be rejected before any cryptographic call is made.
				if (secNodeID == null){
					logger.error(" 本地安全节点编号为空");
					throw new SecException("2004");
				}else if(secNodeID.trim().length() != 6){
					logger.error(" 安全节点编号长度不合法");
					throw new SecException("2008",new Object[]{secNodeID.trim().length()});
				}else if (destNodeID == null){
					logger.error(" 对端安全节点编号为空");
					throw new SecException("2004");
				}else if(destNodeID.trim().length() != 6){
					logger.error(" 对端安全节点编号长度不合法");
					throw new SecException("2008",new Object[]{destNodeID.trim().length()});
				}else if( proID == null){
					logger.error(" 密钥用途ID为空");
					throw new SecException("2004");
				}else if(proID.trim().length() != 6){
					logger.error(" 密钥用途ID长度不合法");
					throw new SecException("2008",new Object[]{proID.trim().length()});
				}else if(keyVersion == null){
					logger.error(" 密钥版本号为空");
					throw new SecException("2004");
				}else if(keyVersion.length == 0){
					logger.error(" 密钥版本号长度不合法！");
					throw new SecException("2004");
				}else if(panData == null){
					logger.error(" 主账号为空");
					throw new SecException("2004");
				}else if(panData.length < 12){
					logger.error(" 主账号长度不合法！");
					throw new SecException("2008",new Object[]{"panData长度=" + panData.length + " < 12"});
				}else if(oldPinBlock == null){
					logger.error(" 旧的密文PIN为空");
					throw new SecException("2004");
				}else if(oldPinBlock.length % 4 !=0 ){
					logger.error(" 旧的密文PIN长度不合法！");
					throw new SecException("2008",new Object[]{"oldPinBlock长度="+oldPinBlock.length + " 不是4的整数倍"});
				}else if(newPinBlock == null){
					logger.error(" 新的密文PIN为空");
					throw new SecException("2004");
				}else if(newPinBlock.length % 4 !=0 ){
					logger.error(" 新的密文PIN长度不合法！");
					throw new SecException("2008",new Object[]{"newPinBlock长度="+newPinBlock.length + " 不是4的整数倍"});
				}else if(sevCode == null){
					logger.error(" 服务代码为空");
					throw new SecException("2004");
				}else if(sevCode.length == 0){
					logger.error(" 服务代码长度不合法！");
					throw new SecException("2004");
				}else if(oldPinOffset == null){
					logger.error(" pinOffset数据为空");
					throw new SecException("2004");
				}else if(oldPinOffset.length == 0){
					logger.error(" pinOffset数据长度不合法！");
					throw new SecException("2004");
				}
			}
			//验证原始oldPIN是否正确
			checkPin(secNodeID, destNodeID,proID, keyVersion, panData, sevCode, oldPinBlock,
					oldPinOffset);
			//获得新PIN的明文
			newPin = SecAPI.pinDecrypt(secNodeID, destNodeID, newPinBlock);
			if (newPin == null){
				logger.error("fuc updatePin() call pinDecrypt() - 输出结果错误！");
				throw new SecException("fuc updatePin() call pinDecrypt()值为空错误");
			}
			//生成新的PinOffset
			retValue = GenPinOffset.updateGenPinOffset(secNodeID, destNodeID,
					proID, newPin, panData, sevCode);
			
			if (retValue == null){
				logger.error("fuc updatePin() call updateGenPinOffset() - 输出结果错误！");
				throw new SecException("fuc updatePin() call updateGenPinOffset()值为空错误");
			}
		}catch(Exception e) {
			logger.error(" updatePin() - 操作出错！"+e.getMessage());
	    	logger.error("updatePin() --->ExceptionStackTrace \n" + 
	    			SecException.ExceptionStackTrace2String(e));
	    	e.getStackTrace();
	    	SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)");
	    	tmpe.initCause(e);
	    	throw tmpe;
		}
		logger.debug("genPinOffset() - end");
		return retValue;
	}
}
