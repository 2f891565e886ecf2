/*
 * Mutable holder of two public byte arrays, both starting null.
 */
package cn.symetor.secapi;

public class RetUpdateTMKValue { 
	public RetUpdateTMKValue(){
		pTMKByCurTMK = null;
		pNewTMKVerInfo = null;
	}
	public byte[] pTMKByCurTMK;
	public byte[] pNewTMKVerInfo;		
}
