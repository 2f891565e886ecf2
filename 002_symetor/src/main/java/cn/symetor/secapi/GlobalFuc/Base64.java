package cn.symetor.secapi.GlobalFuc;

import cn.symetor.secapi.adv.GlobalVar;

import org.apache.log4j.Logger;

/**
 * Base64编码，通过GlobalVar.BC实现
 */
public class Base64 {

	/** 日志对象. <br> */
    private static final Logger logger = Logger.getLogger(Base64.class);
    
    /**
     * 函数功能：通过GlobalVar.BC进行base64编码. <br>
     * 参数：	data - 原始数据
     * 返回值：    data的base64编码值
     * 
     * 抛出：	Exception  
     */
    public static byte[] encode(byte[] data)throws Exception
    {
    	byte[] bOut = null;
    	try {
			// Wraps GlobalVar.BC; the call fails if BC has not been set up before use.
			bOut = GlobalVar.BC.base64Encode( data);
		} catch (Exception e) {
			// Logs only the operation name, then rethrows the same exception so callers keep the
			// original cause.
			logger.error("GlobalVar.BC.base64Encode");
			throw e;
		}
        
        return bOut;
    }
    
    /**
     * 函数功能：通过GlobalVar.BC进行base64解码. <br>
     * 参数：	data - base64编码数据
     * 返回值：    base编码的原始数据
     * 
     * 抛出：	Exception  
     */
    public static byte[] decode(byte[] data)throws Exception
    {	
        byte[] bOut = null;
        try {
        	bOut = GlobalVar.BC.base64Decode(data);
		} catch (Exception e) {
			logger.error("GlobalVar.BC.base64Decode");
			throw e;
		}
        
        return bOut;
    }
}
