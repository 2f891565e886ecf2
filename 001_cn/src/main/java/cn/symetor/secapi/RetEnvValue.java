/*
 * Mutable holder of two public byte arrays, both starting null.
 */
package cn.symetor.secapi;

public class RetEnvValue { 

		public RetEnvValue(){
			pRand = null;
			pCheckCode = null;
		}
		public byte[] pRand;
		public byte[] pCheckCode;
		
}
