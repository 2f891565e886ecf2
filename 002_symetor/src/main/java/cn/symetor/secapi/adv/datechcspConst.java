package cn.symetor.secapi.adv;

/**算法类型宏定义*/
public class datechcspConst {
	/**对称算法-DES  ECB 模式*/
	public static final int ALGO_SYMM_DES_ECB = 1;
	/**对称算法-DES  CBC 模式*/
	public static final int ALGO_SYMM_DES_CBC = 2;
	/**3对称算法-3DES  ECB 模式*/
	public static final int ALGO_SYMM_3DES_ECB = 3;
	/**对称算法-3DES  CBC 模式*/
	public static final int ALGO_SYMM_3DES_CBC = 4;
	/**对称算法-AES  ECB 模式*/
	public static final int ALGO_SYMM_AES_ECB = 5;
	/**对称算法-AES  CBC 模式*/
	public static final int ALGO_SYMM_AES_CBC = 6;
	/**对称算法-IDEA  ECB 模式*/
	public static final int ALGO_SYMM_IDEA_ECB = 7;
	/**对称算法-IDEA  CBC 模式*/
	public static final int ALGO_SYMM_IDEA_CBC = 8;
	/**对称算法-SMS4  ECB 模式*/
	public static final int ALGO_SYMM_SMS4_ECB = 9;
	/**对称算法-SMS4  CBC 模式*/
	public static final int ALGO_SYMM_SMS4_CBC = 10;
	/**HASH算法-SHA-1摘要算法*/
	public static final int ALGO_HASH_SHA1 = 1;
	/**HASH算法-MD5摘要算法*/
	public static final int ALGO_HASH_MD5 = 2;
	/**HASH算法-SM3摘要算法*/
	public static final int ALGO_HASH_SM3 = 3;
	/**HASH算法-SHA-224摘要算法*/
	public static final int ALGO_HASH_SHA224 = 4;
	/**HASH算法-SHA256摘要算法*/
	public static final int ALGO_HASH_SHA256 = 5;
	/**HASH算法-SHA384摘要算法*/
	public static final int ALGO_HASH_SHA384 = 6;
	/**HASH算法-SHA512摘要算法*/
	public static final int ALGO_HASH_SHA512 = 7;

	/**
	 * 0 marks an algorithm the device does not support.
	 */
	public static final int ALGO_NoSuppter = 0;   //密码机不支持，返回无效算法
}
