/*
 * Mutable holder for one symmetric algorithm: mode flag, block size, IV length, algorithm id and
 * key.
 */
package cn.symetor.secapi.adv;

public class AlgStruct {

	/*****算法*******/
	public int modeflag ;
	public int blockSize;
	public int IvLen;
	public int nAlg;
	public int keyLen;
	public byte[] key;
	public AlgStruct(){
		modeflag = 0;
		blockSize = 0;
		IvLen = 0;
		nAlg  = 0;
		keyLen = 0;
	}

}
