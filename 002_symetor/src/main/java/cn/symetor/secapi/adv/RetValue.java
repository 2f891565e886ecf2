/*
 * Carries an operation's result bytes and key version bytes, both initially null.
 */
package cn.symetor.secapi.adv;

public class RetValue{
	/**
	 * <b>功能：</b>返回值 <br>
	 */
	public byte[] retValue = null;

	/**
	 * <b>功能：</b>返回密钥版本 <br>
	 */
	public byte[] version = null;

	public RetValue(){
		retValue = null;
		version = null;
	}
}
