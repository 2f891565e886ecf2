/*
 * Computes a MAC over a file with the current user work key and prefixes the result with the
 * version byte. The record from GetCurUserWk supplies the key bytes and algorithm id, AlgChoice
 * maps that id to key length, IV length, mode and block size, and FileSymEncDecUser.FileSymMac
 * makes the pass over the file.
 */
package cn.symetor.secapi.p2s;

import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.GetKey;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.SYM_CONTEX;

import org.apache.log4j.Logger;

public class FileMacAndVerifyUser 
{
	private static final Logger logger = Logger.getLogger(FileMacAndVerifyUser.class);
	public static byte[] SymMac(String secNodeID, String userID,byte sdVersion,String inFile) throws Exception 
	{
		byte [] macKey = null;
		byte [] macData = null;
		byte [] inMacKey = null;
		byte [] inMacIv= null;
		byte [] macValue = null;

		int keyTag = 0;
		int  Alg= 0;
		SYM_CONTEX work = new SYM_CONTEX();
		try
		{			
			logger.debug(" SymMac() - start!");
			
			// Key tag 0x03 is used both to fetch the work key and to map its algorithm, so the two
			// lookups agree.
			keyTag = 0x03;

			work =GetKey.GetCurUserWk(secNodeID,userID.getBytes(),sdVersion,keyTag);
			if(work == null  )
			{
				logger.error("GetCurUserWk result is null error");
				throw new Exception("GetCurUserWk result is null error");
			}
			
			macKey = work.SymKey.pbKeyBuffer;
			
			Alg = work.symKeyAlg;
			boolean hMacFlag = AlgChoice.JudgeHMacFlag(Alg);
	
			AlgStruct alg = AlgChoice.AlgChoiceH2D(keyTag,Alg);
			
			Alg = alg.nAlg;
			inMacKey = new byte[alg.keyLen];
			
			// Only the first alg.keyLen bytes serve as the MAC key; the key buffer must be at
			// least that long or arraycopy throws.
			System.arraycopy(macKey, 0, inMacKey, 0, alg.keyLen);

			inMacIv = GlobalFuc.GetIv(macKey, alg.IvLen);
			
			if(inMacIv == null)
			{
				logger.error("GlobalFuc.GetIv 获取Iv值失败！");
				throw new Exception("GlobalFuc.GetIv 获取Iv值失败");
			}
		
			macData = FileSymEncDecUser.FileSymMac(inMacKey,inFile,sdVersion,0,alg.modeflag,alg.blockSize,inMacIv,Alg,hMacFlag);
			if(macData == null)
			{
				logger.error("FileSymMac result is null error");
				throw new Exception("FileSymMac result is null error");
			}
			
			// Output layout is [sdVersion][MAC]; for example a 16-byte MAC yields 17 bytes, the
			// same one-byte prefix that Local_Base64_VerifyMac strips for key types other than 4.
			macValue = new byte[macData.length + 1];
			macValue[0] = sdVersion;
			System.arraycopy(macData, 0, macValue, 1, macData.length);

		} 
		catch(Exception e) 
		{
			logger.error("SymMac () error!" + e.getMessage());
			throw e;
		}

		logger.debug("SymMac() - end!");

		return macValue ;
	}
}
