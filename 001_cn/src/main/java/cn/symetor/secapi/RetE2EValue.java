/*
 * Mutable holder with two byte-array fields and one int, all starting null or zero.
 */
package cn.symetor.secapi;

public class RetE2EValue { 

	public RetE2EValue(){
		
		retValue = null;
		GI = null;
		alg = 0;
	}
	public byte[] retValue;
	public byte[] GI;
	public int alg;
	
}
