/*
 * Pairs an encrypted RSA private key's bytes with its modulus length.
 */
package cn.symetor.secapi.adv;

public class RSAPriKey {

	/**
	 * <b>功能：</b>加密的RSA私钥 <br>
	 */
	public byte[] symKey = null;
	/**
	 * <b>功能：</b>RSA模长 <br>
	 */
	public int ModulesLen = 0;


	public RSAPriKey(){
		symKey = null;
		ModulesLen = 0;
	}

}
