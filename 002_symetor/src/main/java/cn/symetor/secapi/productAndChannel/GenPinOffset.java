/*
 * Computes a PIN offset by encrypting a block built from the account number and service code under
 * a working key fetched from the AS, then combining that ciphertext with a clear PIN.
 * InitPinOffset does the padding, encryption and offset step. GetInitPinOffset feeds it a clear
 * PIN with the current key. genPinOffset first turns a PIN cipher into a clear PIN block through
 * SecAPI.pinDecrypt and can pick a key version. updateGenPinOffset repeats the same steps inline.
 * Each checked null result becomes a SecException, and every caught exception is logged and
 * rethrown unchanged.
 */
package cn.symetor.secapi.productAndChannel;

import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecAPI;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.GlobalVar;
import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secapi.adv.SAKeyInfo;

import org.apache.log4j.Logger;

/**
 * @brief  :PIN偏移量生成
 *
 */
public class GenPinOffset {
	private static final Logger logger = Logger.getLogger(GenPinOffset.class);
    /**
     * @param workKey 秘钥信息
     * @param modeflag 算法模式
     * @param Pin 待处理的Pin
     * @param Pan AN（前置左补零）、N账号
     * @param pSrvCode 服务代码
     * @param alg 算法标识
     * @param iv 初始化向量
     * @param blockSize　算法分组长度
     * @return　byte[] PinOffset 结果
     * @throws Exception
     */
	public static byte[] InitPinOffset(byte[] workKey,int modeflag,byte[] Pin,byte[] Pan,byte[] pSrvCode,int alg,byte[] iv, int blockSize)throws Exception{
		
		byte[] pinOffset = null;
		byte[] panblock = null;
		int panblock_len=8 ;
		byte[] tmpBytes = new byte[16];
		int tmp_len=0 ;
		
		try{
			// pan2block builds the account block from Pan and the service code. Its length must
			// not exceed tmp_len (8 or 16), because it is copied into a buffer of that size; a
			// longer block throws ArrayIndexOutOfBoundsException, which is logged and rethrown
			// below.
			panblock = GlobalFuc.pan2block(Pan,pSrvCode);
			
			// 这几种算法按8字节分组处理，其余按16字节
			if(alg==GlobalVar.DES_64_CBC || alg==GlobalVar.DES_64_ECB || 
			   alg==GlobalVar.DES3_192_CBC || alg==GlobalVar.DES3_192_ECB){
				
				// panblock_len is 8, so the DES and triple-DES cases encrypt exactly one 8-byte
				// block.
				tmp_len=panblock_len;
			}
			else{
				tmp_len=16;
			}
			
			// Any byte the account block does not cover stays 0xFF. For example, an 8-byte account
			// block under a 16-byte algorithm gives bytes 0–7 from the account block and bytes
			// 8–15 all 0xFF.
			for(int i=0;i<tmpBytes.length;i++){
				tmpBytes[i]=(byte)0xFF;
			}
			
			byte[] panblockValue = new byte[tmp_len];
			byte[] inPanBlockValue = new byte[tmp_len];
			System.arraycopy(tmpBytes,0,panblockValue,0,tmp_len);
			System.arraycopy(panblock,0,panblockValue,0,panblock.length);
			
			System.arraycopy(panblockValue,0,inPanBlockValue,0,tmp_len);			
			
			// The key, mode flag and IV come from the caller's AlgChoice lookup, so alg must
			// already be the translated nAlg value for the 8/16 test above to match.
			byte[] cipherblock = GlobalFuc.blockenc(workKey,modeflag,inPanBlockValue,alg,iv);
			if(cipherblock==null)
			{
				logger.error(" GlobalFuc.blockenc error!");
				throw new SecException( "GlobalFuc.blockenc error");
			}
			// getoffset derives the offset from the ciphertext and the clear PIN; that offset is
			// the method's result.
			pinOffset = GlobalFuc.getoffset(cipherblock,Pin);
			if(pinOffset==null)
			{
				logger.error(" GlobalFuc.getoffset error!");
				throw new SecException("GlobalFuc.getoffset error");
			}
			
		}catch(Exception e){
			// Rethrowing the same exception lets callers see the original type, whether it is a
			// SecException from the null checks or a copy failure.
			logger.error("GetInitPinOffset()出错！"+e.getMessage());
			throw e;
		}
		logger.debug("GetInitPinOffset()- end ！");
		return pinOffset;	
	}
	
	
	/**
	 * 使用AS当前密钥生成PIN偏移量
	 * @param secNodeID 节点
	 * @param proID 数据高速加密处理
	 * @param panData 账号信息
	 * @param pinData Pin
	 * @param serCode  服务代码
	 * @return RetValue对象
	 * @throws Exception 
	 */
	public static RetValue GetInitPinOffset(String secNodeID,
												 String proID,
												byte[] panData,
												byte[] pinData,
												byte[] serCode) throws Exception{
		byte[] workKey=null;
		byte[] symKey = null;
		byte[] pinOffset = null;
		byte[] Iv=null;
		RetValue retValue = new RetValue();
		int keyLen = 0;
		int Alg = 0;
		int IvLen = 0;
		int modeflag=0;
		int blockSize = 0;
		byte sdVersion = 0;		
		SAKeyInfo keyINfo = new SAKeyInfo();
		
		try{	
			logger.debug("fuc GetInitPinOffset() call GetCurKeyFromAS()");
			//从AS获取当前密钥信息
			keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID,"",sdVersion,(byte)5,1,proID);
			if(keyINfo == null){
				logger.error(" GetInitPinOffset call  GetCurKeyFromAS获取当前存储密钥失败！");
				throw new SecException("GetInitPinOffset call GetCurKeyFromAS error");
			}
			workKey = keyINfo.workKey;
			Alg = keyINfo.Alg;
						
			
			// AlgChoiceH2D(1, Alg) maps the AS algorithm code to nAlg plus mode, key length, block
			// size and IV length. nAlg replaces the stored code before it is passed on.
			AlgStruct alg = AlgChoice.AlgChoiceH2D(1, Alg);
			Alg = alg.nAlg;
			modeflag = alg.modeflag;
			keyLen = alg.keyLen;
			blockSize = alg.blockSize;
			IvLen = alg.IvLen;
									
			//获取SD版本
			retValue.version = GlobalFuc.byteToString(keyINfo.sdVersion).getBytes();
			//获取Iv
			Iv = GlobalFuc.GetIv(workKey, IvLen);
			if(Iv==null){
				logger.error(" GetIv 获取Iv值失败！");
				throw new SecException("GetIv 获取Iv值失败 ");
			}
			// symKey keeps the first keyLen bytes of workKey. A work key shorter than keyLen makes
			// the copy throw.
			symKey = new byte[keyLen];
			System.arraycopy(workKey, 0, symKey, 0, keyLen);			
									
			
			// pinData is used as a clear PIN here; nothing in this path decrypts it, unlike
			// genPinOffset.
			pinOffset = InitPinOffset(symKey,modeflag,pinData,panData,serCode,alg.nAlg,Iv, blockSize);
			if(pinOffset==null){
				 logger.error(" InitPinOffset 获取值pinOffset为空！");
				throw new SecException("InitPinOffset 获取值pinOffset为空");
			}
			retValue.retValue = pinOffset;
						
			
		}catch(Exception e){
			logger.error("GetInitPinOffset()出错！"+e.getMessage());
			throw e;
		}
		logger.debug("GetInitPinOffset()- end ！");
		return retValue;
	}
		
	
	public static RetValue  genPinOffset(String secNodeID,
			 String destNodeID,
			 String proID,
			 int keyVersion,
			 byte[] pinCipherData,
			 byte[] panData,
			 byte[] serCode)throws Exception{
		RetValue retValue=new RetValue();
		byte[] pinBlock = null;
		byte[] pin=null;
		byte[] workKey= null;
		byte[] symKey=null;
		byte[] iv=null;
		byte p2SdVersion=0;
		int Alg=0;
		int modeflag=0,blockSize=0,keyLen=0,IvLen=0;
		SAKeyInfo keyINfo = new SAKeyInfo();
		try {
			logger.debug("genPinOffset()- start ！");
			// pinDecrypt, from the source node to the destination node, yields the PIN block that
			// block2pin later unpacks with the same account number.
			pinBlock=SecAPI.pinDecrypt(secNodeID, destNodeID, pinCipherData);
			if(pinBlock==null){
				logger.error("fun genPinOffset() call  pinDecrypt() return pinBlock is null");
				throw new SecException("fun genPinOffset() call  pinDecrypt() return pinBlock is null");

			}
			
			// Integer.MAX_VALUE selects the current key. Any other value is narrowed to a byte and
			// passed twice, so 258 becomes 2 and 200 becomes -56.
			if(keyVersion!=Integer.MAX_VALUE){
				keyINfo = GlobalFuc.GetOneKeyFromAS(secNodeID, "", p2SdVersion, (byte)keyVersion, (byte)keyVersion, 
											(byte)5, 1, proID);
				if(keyINfo==null){
					logger.error(" fun genPinOffset() call  GetOneKeyFromAS result is null");
					throw new SecException(" fun genPinOffset() call  GetOneKeyFromAS result is null");
				}
				workKey=keyINfo.workKey;
				Alg=keyINfo.Alg;
			}else{
				logger.debug("fuc genPinOffset() call GetCurKeyFromAS()");
				keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, "", p2SdVersion,
													(byte)5, 1, proID);
				if(keyINfo==null){
					logger.error("  fun genPinOffset() call  GetOneKeyFromAS result is null");
					throw new SecException(" fun genPinOffset() call  GetOneKeyFromAS result is null");
				}
				workKey=keyINfo.workKey;
				Alg=keyINfo.Alg;
			}
			//获取SD版本
			retValue.version=GlobalFuc.byteToString(keyINfo.sdVersion).getBytes();
			
			AlgStruct alg = AlgChoice.AlgChoiceH2D(1,Alg);
			Alg=alg.nAlg;
			modeflag=alg.modeflag;
			keyLen=alg.keyLen;
			blockSize=alg.blockSize;
			IvLen=alg.IvLen;					
				
			symKey=new byte[keyLen];
			System.arraycopy(workKey, 0, symKey, 0, keyLen);
			//获取初始化Iv值
			iv=GlobalFuc.GetIv(workKey, IvLen);
			if(iv==null){
				logger.error(" fun genPinOffset() call  GetIv获取Iv值失败！");
				throw new SecException(" fun genPinOffset() call  GetIv 获取Iv值失败 ");
			}
			
			//解析pinBlock获取pin
			pin=GlobalFuc.block2pin(panData, pinBlock);
			if(pin==null){
				logger.error("  fun genPinOffset() call  block2pin 返回值失败！");
				throw new SecException(" fun genPinOffset() call  block2pin 返回值失败");
			}
	
			
			// Alg here is the translated nAlg, as InitPinOffset's DES/3DES test expects.
			retValue.retValue = InitPinOffset(symKey,modeflag,pin,panData,serCode,Alg,iv,blockSize);
			if(retValue.retValue==null){
				logger.error("  fun genPinOffset() call  InitPinOffset 返回值失败");
				throw new SecException(" fun genPinOffset() call  InitPinOffset 返回值失败");
			}
		}catch (Exception e) {
			logger.error(" genPinOffset() 出错！"+e.getMessage());
			throw e;
		}
		logger.debug(" genPinOffset()- end ！");
		return retValue;
	}
	
	
	/**@brief 	根据当前密钥，用户账户和服务代码产生PIN偏移量数据
	 *@param 	secNodeID 	（IN）：源节点名
	 *@param 	destNodeID	（IN）：目的节点名
	 *@param 	proID 	    （IN）：处理器ID
	 *@param 	pinCipherData （IN）：PIN块
	 *@param 	panData     （IN）：账号
	 *@param 	serCode     （IN）：服务代码
	 *@return	RetValue对象
	 */
	public static RetValue updateGenPinOffset(
			String secNodeID, 
			String destNodeID,
			String proID,
			byte [] pinCipherData,				
			byte [] panData ,		
			byte [] serCode) 
	throws Exception
	{
		RetValue retValue = new RetValue();

		byte[] panblock = null;
		byte[] panBlockValue = null;
		byte[] pin = null;
		byte[] iv = null;
		byte[] workKey = new byte[32];
		byte[] inPanblock = null;
		byte[] symKey = null;
		byte[] cipherblock = null;
		
		int modeflag=0,IvLen=0,tmp_len=0,Alg=0,keyLen=0;	
		byte p2SdVersion=0;
		SAKeyInfo keyINfo=new SAKeyInfo();
		
		logger.debug(" updateGenPinOffset()- start ！");
		try
		{
			logger.debug("fuc updateGenPinOffset() call GetCurKeyFromAS()");
			//从AS获取当前密钥信息
			keyINfo = GlobalFuc.GetCurKeyFromAS(secNodeID, destNodeID, p2SdVersion, (byte)5, 1, proID);
			if(keyINfo == null){
				logger.error(" fuc updateGenPinOffset() call GetCurKeyFromAS()获取当前密钥失败！");
				throw new SecException("fuc updateGenPinOffset() call GetCurKeyFromAS() 获取当前密钥失败");
			}
			workKey = keyINfo.workKey;
			Alg = keyINfo.Alg;
			
			AlgStruct alg = AlgChoice.AlgChoiceH2D(1, Alg);
			Alg = alg.nAlg;
			modeflag=alg.modeflag;
			keyLen=alg.keyLen;
			IvLen=alg.IvLen;
			
			//获取SD版本
			retValue.version = GlobalFuc.byteToString(keyINfo.sdVersion).getBytes();						
			
			// pinCipherData goes straight to block2pin without pinDecrypt, so it must already be a
			// clear PIN block.
			pin = GlobalFuc.block2pin(panData, pinCipherData);
			if(pin== null){
				logger.error(" fuc updateGenPinOffset() call block2pin()获取pin失败！");
				throw new SecException("fuc updateGenPinOffset() call block2pin() 获取pin失败");
			} 			
			
			// The account block is null-checked here, whereas InitPinOffset copies it unchecked.
			panblock =  GlobalFuc.pan2block(panData,serCode);
			if(panblock==null){
				logger.error(" fuc updateGenPinOffset() call pan2block()获取panblock失败！");
				throw new SecException("fuc updateGenPinOffset() call pan2block() 获取panblock失败");
			}
			
			// This uses the same 8-versus-16-byte rule as InitPinOffset, applied to the translated
			// algorithm code.
			if(Alg==GlobalVar.DES_64_CBC || Alg==GlobalVar.DES_64_ECB || 
			   Alg==GlobalVar.DES3_192_CBC|| Alg==GlobalVar.DES3_192_ECB){
				
				tmp_len=8;
			}
			else{
				tmp_len=16;
			}			
			
			symKey=new byte[keyLen];
			System.arraycopy(workKey, 0, symKey, 0, keyLen);
						
			iv = GlobalFuc.GetIv(workKey, IvLen);
			if(iv==null){
				logger.error("  fuc updateGenPinOffset() call GetIv获取Iv值失败！");
				throw new SecException("fuc updateGenPinOffset() call GetIv获取Iv值失败");
			}
			
			// The account block is padded to 16 bytes with 0xFF and then cut to tmp_len. Under
			// DES, only the first 8 bytes are encrypted; an account block over 16 bytes throws on
			// the copy.
			panBlockValue = new byte[16];
			for(int i=0;i<16;i++){
				panBlockValue[i] = (byte)0xFF;
			}
			System.arraycopy(panblock, 0, panBlockValue, 0, panblock.length);
			
			
			inPanblock = new byte[tmp_len];
			System.arraycopy(panBlockValue,0,inPanblock,0,tmp_len);
			cipherblock= GlobalFuc.blockenc(symKey,modeflag,inPanblock,Alg,iv);
			if(cipherblock==null){
				logger.error(" fuc updateGenPinOffset() call blockenc()失败！");
				throw new SecException("fuc updateGenPinOffset() call blockenc()失败");
			}
			
			// This yields the same offset InitPinOffset would produce for this key, PIN and
			// account block.
			retValue.retValue = GlobalFuc.getoffset(cipherblock,pin);			
			
			if(retValue.retValue==null){
				logger.error(" fuc updateGenPinOffset() call getoffset()失败！");
				throw new SecException("fuc updateGenPinOffset() call getoffset()失败");
			}
	
		}
		catch(Exception e)
		{
			logger.error(" updateGenPinOffset() 出错！"+e.getMessage());
    		throw e;
		}
		
		logger.debug(" updateGenPinOffset()- end ！");
		return retValue;	
	}
	
}
