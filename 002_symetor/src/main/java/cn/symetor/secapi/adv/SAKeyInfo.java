/*
 * Describes a work key: algorithm code, key bytes and two one-byte version fields, zero or null at
 * construction.
 */
package cn.symetor.secapi.adv;

public class SAKeyInfo {

	public int Alg = 0;/*算法标志*/
	public byte[] workKey = null;
	public byte sdVersion = 0;
	public byte keyVersion = 0;/*密钥版本(或密钥模式) */

	public SAKeyInfo(){
		Alg = 0;
		workKey = null;
		sdVersion = 0;
		keyVersion = 0;
	}

}
