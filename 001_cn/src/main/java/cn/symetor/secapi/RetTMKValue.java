/*
 * Mutable holder of two public byte arrays, both starting null.
 */
package cn.symetor.secapi;

public class RetTMKValue { 

	public RetTMKValue(){
		
		pTMKByRand = null;
		pTMKVerInfo = null;
	}
	public byte[] pTMKByRand;
	public byte[] pTMKVerInfo;
}
