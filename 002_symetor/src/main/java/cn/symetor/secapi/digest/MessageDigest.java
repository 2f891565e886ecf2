package cn.symetor.secapi.digest;

import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecException;

public class MessageDigest {
	
	/**
	 * 单一数据的 HASH 运算处理函数
	 * @param alg       hash算法
	 * @param inData    待计算hash值的数据
	 *
	 * @return  hash算法执行结果
	 */
	public static byte[] digest(int alg,byte[] inData)throws SecException{

		byte[] hashData = null;
		
		try {
			hashData = GlobalFuc.GII_Digest(alg,inData);
		} catch (Exception e) {
			throw new SecException(e);
		}

		return hashData;
	}
}
