/*
 * Per-operation symmetric state; the constructor creates the nested key so its fields can be set
 * at once, while IV stays null.
 */
package cn.symetor.secapi.adv;

public class SYM_CONTEX {

	/**密钥*/
	public SYMMETRIC_KEY SymKey;
	public int modeFlag; //加解密方式
	public int nIVLen; // 初始化向量IV长度
	public byte[] IV; // 初始化向量
	public int symKeyAlg;/*工作密钥算法标识*/
	public byte sdVersion;
	public byte keyVersion;
	public int AlgType;
	public int blockSize;//加密数据len块长度,分块加密


	public SYM_CONTEX(){
		SymKey = new SYMMETRIC_KEY();
	}
}
