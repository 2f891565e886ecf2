/*
 * Produces random bytes through GlobalFuc.GII_GetRandomValue, requesting them in batches of 256
 * bytes or fewer. genRandom copies batches straight into the result. genRandom_Range11 keeps only
 * bytes whose signed value lies strictly between min and max, and draws more batches until the
 * array is full.
 */
package cn.symetor.secapi.message;

import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecException;

import org.apache.log4j.Logger;

/**
 * 提供产生随机数的统一接口
 */
public class MessageRandom {

	private static final Logger logger = Logger.getLogger(MessageRandom.class);
	
	
	/**
	 * 产生长度为length的随机数
	 * @param length
	 * @return
	 * @throws Exception 
	 */
	public static byte[] genRandom(int length) throws Exception 
	{
    	int  blockLen = 256;//每次调用获取随机数的长度
    	int  i = 0;
    	byte[] randomValue = new byte[length];//返回的随机数
    	// Length 600 gives full batches at offsets 0 and 256, then 88 bytes at offset 512, placed
    	// by i, which equals times after the loop. Length 0 makes no calls and returns an empty
    	// array.
    	int times = length/blockLen;
    	int leftLen = length%blockLen;
		try {
			for(i =0;i< times;i++)
			{
				byte[] tmpValue = null;
				tmpValue = GlobalFuc.GII_GetRandomValue(blockLen);
				System.arraycopy(tmpValue, 0, randomValue, blockLen*i, blockLen);

			}
			byte[] tmpValue = null;
			if(leftLen > 0)
			{
				tmpValue = GlobalFuc.GII_GetRandomValue(leftLen);
				if(tmpValue == null)
				throw new SecException("GII_GetRandomValue result is null error");
				System.arraycopy(tmpValue, 0, randomValue, blockLen*i, leftLen);
			}
		} catch (Exception e) {			
			logger.error("---------> genRandom() \u83b7\u53d6\u968f\u673a\u6570\u5931\u8d25\uff01length:" + length);
			throw e;
		}
    	return randomValue;
	}
	
	/**
	 * 产生长度为length的随机数，每个字节的取值大于min且小于max
	 * @param min
	 * @param max
	 * @param length
	 * @return
	 * @throws Exception 
	 */
	public static byte[] genRandom_Range11(int min,int max,int length) throws Exception 
	{
    	int  blockLen = 256;
    	int  i = 0;
    	int j = 0;
    	byte[] RandomValue=new byte[length];

    	
    	while ((j < length)) {
    		byte[] tmp = null;
    		tmp = GlobalFuc.GII_GetRandomValue(blockLen);	    		

    		for (i =0; i < blockLen; i++) {
    			// Signed bytes are compared: min 0 and max 10 keep only 1..9. At least one value
    			// must lie strictly between min and max, or the array never fills.
    			if(tmp[i] > min && tmp[i] < max)
    			{
	    			RandomValue[j] = tmp[i];
	    			j++;
    			}
    			// Stops scanning once the array is full; the rest of the batch is discarded.
    			if (j == length) { //已填满
    				break;
    			}
    		}
    	}
    	return RandomValue;
	}
}
