/*
 * Mutable holder of three public byte arrays, all starting null.
 */
package cn.symetor.secapi;

public class RetKeyValue { 

	public RetKeyValue(){
		
		TAKByTMK = null;
		TPKByTMK = null;
		KeyVerInfo = null;
	}
	public byte[] TAKByTMK;
	public byte[] TPKByTMK;
	public byte[] KeyVerInfo;
	
}
