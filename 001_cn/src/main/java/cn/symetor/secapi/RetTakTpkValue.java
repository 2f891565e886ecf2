/*
 * Mutable holder of three public byte arrays, all starting null.
 */
package cn.symetor.secapi;

public class RetTakTpkValue { 

	public RetTakTpkValue(){
		
		pTAKByTMK = null;
		pTPKByTMK = null;
		pVerInfo = null;
	}
	public byte[] pTAKByTMK;
	public byte[] pTPKByTMK;
	public byte[] pVerInfo;
	
}
