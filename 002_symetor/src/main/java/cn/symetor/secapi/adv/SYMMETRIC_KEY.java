package cn.symetor.secapi.adv;

/**对称密钥结构体*/
public class SYMMETRIC_KEY {
	/**算法类型*/
	public int nKeyType;
	/**密钥*/
	public byte[] pbKeyBuffer;
	/**密钥字节长度*/
	public int nKeyLength;
}
