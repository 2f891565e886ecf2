/*
 * Encrypts and decrypts messages with a symmetric work key obtained through GlobalFuc, padding
 * plaintext so each pad byte holds the pad length, and choosing ECB or CBC from the modeflag that
 * AlgChoice.AlgChoiceH2D resolves. Local_Base64_SymEncrypt takes the current key from
 * GetCurKeyFromAS, calls Local_SymEncrypt, puts a one- or two-byte version header before the
 * ciphertext and Base64-encodes the result. Local_Base64_SymDecrypt reverses this: it decodes,
 * strips the header by the same keyType rule, and passes the versions to Local_SymDecrypt.
 * Local_SymDecrypt fetches that exact key with GetOneKeyFromAS, decrypts and removes the padding.
 * Both directions must derive key length, mode and IV the same way or decryption fails.
 */
package cn.symetor.secapi.p2s;

import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.Base64;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.GlobalFuc.Hex;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.SAKeyInfo;

import org.apache.log4j.Logger;

/**
 * Stateless holder of static methods; the only shared member is the logger.
 */
public class MessageSymEncDecUser {
	private static final Logger
	
	logger = Logger.getLogger(MessageSymEncDecUser.class);
	/**
	 * 对称本地加密
	 * @param workKey  工作密钥
	 * @param keyTag
	 * @param pPlainData
	 * @param Alg  算法ID
	 * @return 密文数据
	 * @throws Exception
	*/
	public static byte[] Local_SymEncrypt(byte[] workKey,  int keyTag, byte[] pPlainData, int Alg ) throws Exception {
		logger.debug("Local_SymEncrypt(String, String, String, int, String, byte[]) - start");

		// prop gathers the inputs only for error logs; it records the key length, not key bytes. A
		// null workKey or pPlainData throws here, before the try block.
		String prop ="\n func Local_SymEncrypt() input param: \n";
		prop+="\n workKey.length--->"+workKey.length;
		prop+="\n keyTag--->"+keyTag;
		prop+="\n pPlainData.length--->"+pPlainData.length;
		prop+="\n Alg--->"+Alg;
		
		byte[] symKey =null;
		int keyLen = 0;
		byte[] Iv =null;
		int IvLen =0;
	     int modeflag =0;
	     int blockSize =0;
		byte[] pCipherData = null;
		try {
			//根据算法枚举值和keyTag的值，获得算法ID和正确的算法数据长度
			AlgStruct alg = AlgChoice.AlgChoiceH2D(keyTag, Alg);
			// Alg is replaced by the resolved algorithm ID, so the value the caller passed is not
			// used for the cipher call.
			Alg = alg.nAlg;
			modeflag = alg.modeflag;
			keyLen = alg.keyLen;
			blockSize = alg.blockSize;
			IvLen = alg.IvLen;
			
		 	//根据算法packing数据
			int nPlainLength = pPlainData.length;
			//blocksize指明对称算法中的组长度
			int nPadLen = blockSize - (nPlainLength % blockSize);
			// Padding always adds between 1 and blockSize bytes. With blockSize 16, 20 bytes give
			// nPadLen 16-4=12 and 32 padded bytes; 32 bytes give a full extra block of 16, so 48.
			int PaddedDataLen = nPlainLength + nPadLen;
			
			byte[] PaddedData = new byte[PaddedDataLen];

			System.arraycopy(pPlainData, 0, PaddedData, 0, nPlainLength); //copy 构建新的补齐数据
			for (int i = 0; i < nPadLen; i++) {
				// Every pad byte equals nPadLen, which is what Local_SymDecrypt reads from the
				// last byte to know how much to strip.
				PaddedData[nPlainLength+i] = (byte)nPadLen;
			}

			
			//取算法所需要长度的密钥
			symKey = new byte[keyLen];
			// The cipher key is the first keyLen bytes of workKey; a work key shorter than keyLen
			// makes arraycopy throw.
			System.arraycopy(workKey, 0, symKey, 0, keyLen);
			//判断对称算法是否为ECB算法
			if ((modeflag != 1) && (modeflag != 2)){
				//ECB 直接对PaddedData进行加密
				//调用SDK接口进行数据加密
				pCipherData = GlobalFuc.GII_BLOCK_ECB(symKey, 1, PaddedData, Alg);
				
				// Any modeflag other than 1 or 2 takes this ECB branch; the argument 1 selects
				// encryption, while decryption passes 0. A null result is turned into an
				// exception.
				if (pCipherData == null){
					logger.error("调用symm.Encrypt ECB对称算法加密失败！pCipherData == null ");
					logger.error(" Func Local_SymEncrypt()--->"+prop);
					throw new Exception("GII_BLOCK_ECB 获取加密后密文值失败");
				}
			}else{//CBC 需要首先偏移量
				//从密钥中获取偏移量
				Iv = GlobalFuc.GetIv(workKey, IvLen);
				
				// The IV is taken from the whole work key with length IvLen, the same call the
				// decrypt path makes, so both sides get the same IV.
				if (Iv == null){
					logger.error(" 获取Iv值失败！");
					logger.error(" Func Local_SymEncrypt()--->"+prop);
					throw new Exception("从32位work中获取Iv值失败");
				}
				pCipherData = GlobalFuc.GII_BLOCK_CBC(symKey, 1, PaddedData, Alg, Iv);
				
				if (pCipherData == null){
					logger.error("调用symm.Encrypt CBC对称算法加密失败！pCipherData == null ");
					logger.error(" Func Local_SymEncrypt()--->"+prop);
					throw new Exception("GII_BLOCK_CBC 获取加密后密文值失败");
				}
			}
			}catch (Exception e){
		// Every failure, including the exceptions thrown above, is logged with prop and rethrown
		// unchanged.
		logger.error("Local_SymEncrypt()出错！"+e.getMessage() );
		logger.error(" Func Local_SymEncrypt()--->"+prop);
		throw e;
		}
		
		logger.debug("Local_SymEncrypt()- end ！");
		return pCipherData;
		}
		
	/**
	 * Local 数据对称加密，base64编码，
	 * 调用GetCurKeyFromAS
	 * 调用Local_SymEncrypt 进行数据加密
	 * @param pS_Entity		：源实体
	 * @param pD_Entity		：目的实体
	 * @param p2SdVersion
	 * @param keyType		: 密钥类型
	 * @param keyTag
	 * @param pPlainData	: 明文数据
	 * @param proID
	 * @return base64编码后的密文数据
	 */
	
	public static byte[] Local_Base64_SymEncrypt(String pS_Entity,  String pD_Entity, byte p2SdVersion,  byte keyType, int keyTag,  byte[] pPlainData,String proID ) throws Exception {
		
		logger.debug("func Local_Base64_SymEncrypt() begin");
		String message = "";
		
		byte[] pCipherBufBase64	=null;
		int padLen = 0;
		
		int Alg = 0;
		byte[] workKey = new byte[32];
		byte sdVersion =0;
		byte keyVersion =0;
		SAKeyInfo keyINfo = new SAKeyInfo();
		
		try
		{
			//从AS获取当前有效密钥
			logger.debug("fuc Local_Base64_SymEncrypt() call GetCurKeyFromAS()");
			
			// Uses the current key; its sdVersion and keyVersion are written into the output
			// header so the decrypt path can request this same key by version.
			keyINfo = GlobalFuc.GetCurKeyFromAS(pS_Entity, pD_Entity, p2SdVersion, keyType, keyTag, proID);
			
			if (keyINfo == null){
				message = "func Local_Base64_SymEncrypt() call GetCurKeyFromAS() err. result is null p2SdVersion:"+p2SdVersion+"keyType:"+keyType;
				logger.error(message);
				throw new SecException(message);
			}else{
				 sdVersion = keyINfo.sdVersion;
				 keyVersion = keyINfo.keyVersion;
				 workKey = keyINfo.workKey;
				 Alg = keyINfo.Alg;
				byte[] pCipherBuf = Local_SymEncrypt(workKey, keyTag, pPlainData, Alg);
				if (pCipherBuf == null){
					message = "Local_Base64_SymEncrypt call Local_SymEncrypt() result is null error \n"+
								" keyTag:"+keyTag+		" pPlainDataLen"+pPlainData.length	+	" Alg:"+Alg;
					logger.error(message);
					throw new SecException(message);
				}else {
					// Header size depends on keyType: 4 needs two bytes (sdVersion, keyVersion),
					// others one (sdVersion). Local_Base64_SymDecrypt applies the same rule when
					// stripping it.
					if(keyType==4){
						 padLen = 2;
					}else{
						padLen = 1;
					}
					int nCipherBufLen = pCipherBuf.length;
					byte[] CipherData = new byte[nCipherBufLen+padLen];
					// Only keyTypes 3, 4 and 5 are accepted; any other type is rejected here,
					// after encryption has already run. For keyType 4 and 32 cipher bytes the
					// buffer is 34 bytes: sdVersion, keyVersion, then ciphertext.
					switch(keyType)
					{
					case 3: 
						CipherData[0] = sdVersion; break;
					case 4:
						CipherData[0] = sdVersion;
						CipherData[1] = keyVersion;break;
					case 5: 
						CipherData[0] = sdVersion; break;
					default :
						logger.error("Local_Base64_SymEncrypt   keyType 值为空错误");
						throw new SecException("Local_Base64_SymEncrypt keyType 类型错误");
						
					}
					// Ciphertext goes after the header, at offset padLen.
					System.arraycopy(pCipherBuf, 0, CipherData, padLen, nCipherBufLen);
					
					//base64 encode
					pCipherBufBase64 = Base64.encode(CipherData);
					//判断base64编码后得到的值是否正确
					if (pCipherBufBase64 == null || pCipherBufBase64.length %4 !=0){
						// Base64 output must be non-null and a multiple of 4 long; a 34-byte
						// buffer encodes to 12 groups, so 48 characters. Codes 2029 and 2030 name
						// the two failures.
						if (pCipherBufBase64 == null){
							
							logger.error("[2029] : base64编码后的密文格式不正确");
							throw new SecException("2029", new Object[]{"得到的编码值为空"});
						}else if(pCipherBufBase64.length %4 !=0){
							logger.error("[2030] : base64编码长度不正确，必须是4的整数倍");
							throw new SecException("2030", new Object[]{"编码值长度="+pCipherBufBase64.length+" 必须为4的整数倍！"});
						}
						
					}
				}
			}
			
		}catch(Exception e){
			
			// Logs and rethrows the original exception, including the SecExceptions raised above.
			logger.error("Local_Base64_SymEncrypt()"+e.getMessage());
			throw e;
		}
	 
		
		logger.debug("Local_Base64_SymEncrypt(String, String, String, int, String, byte[]) - end");
		
		
		return pCipherBufBase64;

}
	
	/**
	 * 对称本地解密,参数中加入版本号
	 * @param pS_Entity
	 * @param pD_Entity
	 * @param p2SdVersion
	 * @param keyType
	 * @param keyTag
	 * @param sdVersion
	 * @param keyVersion
	 * @param pCipherData
	 * @param proID
	 * @return 去除补位后的明文数据
	 * @throws Exception
	*/
	public static byte[] Local_SymDecrypt(String pS_Entity,  String pD_Entity, byte p2SdVersion,  byte keyType, int keyTag,  
										  byte sdVersion,  byte keyVersion,  byte[] pCipherData,String proID) throws Exception {
		
		logger.debug("Local_SymDecrypt() - begin");
		
	
		
		// prop is used only to give error logs context.
		String prop ="\n func Local_SymDecrypt() input param: \n";
		prop+="\n pS_Entity--->"+pS_Entity;
		prop+="\n pD_Entity--->"+pD_Entity;
		prop+="\n p2SdVersion--->"+p2SdVersion;
		prop+="\n keyType--->"+keyType;
		prop+="\n keyTag--->"+keyTag;
		prop+="\n sdVersion--->"+sdVersion;
		prop+="\n keyVersion--->"+keyVersion;
		prop+="\n pCipherData.length--->"+pCipherData.length;
		prop+="\n proID--->"+proID;
		
		
		byte[] workKey = null;
		byte[] Iv =null;
		byte[] symKey = null;
		int keyLen = 0;
		int Alg = 0;
		int IvLen = 0;
	     int modeflag =0;
	     int blockSize =0;
		byte[] pPlainData =null;
		byte[] PlainData = null;
		SAKeyInfo keyINfo = new SAKeyInfo();
		
		try
		{
				// Selects the key by the sdVersion and keyVersion passed in rather than taking the
				// current key as encryption does.
				keyINfo =  GlobalFuc.GetOneKeyFromAS(pS_Entity, pD_Entity, p2SdVersion, sdVersion, keyVersion, keyType, keyTag, proID);
				
				if (keyINfo == null){
					logger.error(" GetOneKeyFromAS 获取相应密钥为空！");
					logger.error(" Func Local_SymDecrypt()--->"+prop);
					throw new SecException("GetOneKeyFromAS 获取密钥为空错误");
				}
				else {
					// A key record without workKey is rejected before the arraycopy below would
					// fail on it.
					if (keyINfo.workKey == null){
						logger.error(" keyINfo.workKey is null");
						logger.error(" Func Local_SymDecrypt()--->"+prop);
						throw new SecException("keyINfo.workKey is null");
					}
					workKey = keyINfo.workKey;
					Alg = keyINfo.Alg;
					
					//根据算法枚举值和keyTag的值，获得算法ID和数据长度
					AlgStruct alg = AlgChoice.AlgChoiceH2D(keyTag, Alg);
					// The same AlgChoiceH2D resolution as encryption, so key length, block size,
					// mode and IV length match the encrypting side.
					Alg = alg.nAlg;
					modeflag = alg.modeflag;
					blockSize = alg.blockSize;
					IvLen = alg.IvLen;
					keyLen = alg.keyLen;
				
					//从work中取算法所需长度作为密钥
					symKey = new byte[keyLen];
					System.arraycopy(workKey, 0, symKey, 0, keyLen);
				
					//ECB
					if ((modeflag != 1) && (modeflag != 2)){
						// Direction flag 0 means decrypt; the ciphertext is passed as is, since
						// its length is already a multiple of the block size.
						pPlainData =  GlobalFuc.GII_BLOCK_ECB(symKey, 0, pCipherData, Alg);
					
						if (pPlainData == null){
							logger.error("调用 symm.Decrypt 解密数据失败！ 数据输出为空！");
							logger.error(" Func Local_SymDecrypt()--->"+prop);
						throw new SecException("Func Local_SymDecrypt()--->"+prop);
						}
					}
					else{
						//从密钥中获得偏移量
						Iv =  GlobalFuc.GetIv(workKey, IvLen);
						
						if (Iv == null){
							logger.error(" Local_SymDecrypt 获取Iv值失败！");
							logger.error(" Func Local_SymDecrypt()--->"+prop);
							throw new SecException("获取Iv值失败"); 
						}
						pPlainData =  GlobalFuc.GII_BLOCK_CBC(symKey, 0, pCipherData, Alg, Iv);
						if (pPlainData == null){
							logger.error("调用 symm.Decrypt 解密数据失败！ 数据输出为空！");
							logger.error(" Func Local_SymDecrypt()--->"+prop);
						throw new SecException("GII_BLOCK_CBC 解密数据失败"); 
						}
					}
					
					logger.debug(" 解pad开始！");
					// The pad count comes from the last decrypted byte. With blockSize 16, 32
					// decrypted bytes ending in twelve bytes of value 12 give padlen 12 and a
					// 20-byte result.
					int padlen = pPlainData[pPlainData.length-1];
					// A pad longer than one block cannot come from the encrypt path, so it is
					// reported with code 2012.
					if (padlen > blockSize){
						logger.error(" Local_SymDecrypt 解pad失败！");
						logger.error(" Func Local_SymDecrypt()--->"+prop);
						throw new SecException("2012", new Object[]{padlen}); 
					}
					// Each of the last padlen bytes must equal padlen; a mismatch usually means
					// the wrong key, IV or corrupted data.
					for (int i = 0; i < padlen; i++) {
						int iTmp = pPlainData[pPlainData.length - padlen + i];
						if (padlen != iTmp) {
							System.out.println("check the pad of plaindata is err: padlen ");
							logger.error("Func Local_SymDecrypt() check the pad of plaindata is err");
							logger.error("Func Local_SymDecrypt() iTmp-->"+iTmp+"padlen--->"+padlen);
							logger.error("Func Local_SymDecrypt()--->\n"+prop);
							
							throw new SecException("Func Local_SymDecrypt() check the pad of plaindata is err"); 
						}
					}
					// Keeps only the bytes before the padding.
					PlainData = new byte[pPlainData.length-padlen];
					System.arraycopy(pPlainData, 0, PlainData, 0, 	pPlainData.length-padlen);
					logger.debug(" 解pad结束！");
					}
			
		}catch(Exception e){
			// Unlike the encrypt path, every exception is logged with its stack trace and wrapped
			// in a new SecException.
			logger.error("Local_SymDecrypt()"+e.getMessage());
			logger.error(" Func Local_SymDecrypt()--->"+prop);
			
			e.printStackTrace();
			logger.error("func Local_SymDecrypt() ExceptionStackTrace2String--->\n"+SecException.ExceptionStackTrace2String(e));
			
			throw new SecException(e);
		}
		logger.debug("Local_SymDecrypt(String, String, String, int, String, byte[], int, int) - end");
		return PlainData;
	}
	/**
	 * 从AS获取密钥，数据本地解密，base64编码的密文数据作为参数传输，
	 * @param pS_Entity
	 * @param pD_Entity
	 * @param p2SdVersion :会被密文中的版本号覆盖
	 * @param keyType     : 密钥类型
	 * @param keyTag
	 * @param CipherData
	 * @param proID
	 * @return Plaindata
	 */

	public static byte[]  Local_Base64_SymDecrypt (String pS_Entity,  String pD_Entity, byte p2SdVersion,  byte keyType, int keyTag,  byte[] CipherData,String proID ) throws Exception {
		logger.debug("Local_Base64_SymDecrypt() - begin");
		int padLen = 0;
		String message = "";
		// This buffer is replaced by the decode result; only its reference survives.
		byte[] pPlainBufBase64 = new byte[CipherData.length];
		byte[] pPlainData = null; 
		
		try {
			//Base64 解码 输出到pPlainBufBase64 中
			
			pPlainBufBase64 = Base64.decode(CipherData);
			if(pPlainBufBase64 == null){
				message = "[2029] : Base64 解码失败，输出数据为空CipherDataLen:"+CipherData.length;
				logger.error(message);
				throw new SecException("2029", new Object[]{message});
			}
			//根据密钥类型解析对称密钥类型
			if(keyType==4){
				padLen = 2;
			}else{
				padLen = 1;
			}
			// Header length mirrors the encryptor: 2 bytes for keyType 4, otherwise 1. A 34-byte
			// decoded buffer with keyType 4 yields 32 cipher bytes copied from offset 2.
			byte[] pCipherBuf = new byte[pPlainBufBase64.length-padLen];
			System.arraycopy(pPlainBufBase64, padLen, pCipherBuf, 0, pPlainBufBase64.length-padLen);
			
			byte sdVersion=0 ;
			byte keyVersion=0;
			// Types 3 and 5 carry a single header byte, so keyVersion is set equal to sdVersion;
			// any other type leaves both at 0.
			switch(keyType)
			{
			case 3: 
				 sdVersion = pPlainBufBase64[0];
				 keyVersion = pPlainBufBase64[0];break;
			case 4:
				 sdVersion = pPlainBufBase64[0];
				 keyVersion = pPlainBufBase64[1];break;
			case 5: 
				sdVersion = pPlainBufBase64[0];
				keyVersion = pPlainBufBase64[0];break;
			}
			// The caller's p2SdVersion is overridden by the version read from the ciphertext
			// header.
			p2SdVersion = sdVersion;
			
			//对称算法解密接口调用
			pPlainData = MessageSymEncDecUser.Local_SymDecrypt(pS_Entity, pD_Entity, p2SdVersion, keyType, keyTag, sdVersion, keyVersion, pCipherBuf,proID);
			
			// Local_SymDecrypt throws rather than returning null, so this check guards only
			// against a null return.
			if (pPlainData == null){
				message = "PinDecrypt call MessageSymEncDecUser.Local_Base64_SymEncrypt result is null error ,"
						+ "pS_Entity: "+pS_Entity+"pD_Entity: "+pD_Entity+"sdVersion: "+sdVersion+"keyVersion: "+keyVersion+"pCipherBufLen: "+pCipherBuf.length
						+ "proID: "+proID;
				logger.error(message);
				throw new SecException(message);
			}
			
			
		}catch (Exception e){
			// Builds a detailed log message with the stack trace, then rethrows the original
			// exception unchanged.
			message = "PinDecrypt call MessageSymEncDecUser.Local_Base64_SymEncrypt result is null error ,"
					+ "pS_Entity: "+pS_Entity+"pD_Entity: "+pD_Entity
				+ "CipherDataLen: "+CipherData.length
					+ "proID: "+proID+e.getMessage()+" \n e.printStackTrace()"+SecException.ExceptionStackTrace2String(e);
			logger.error(message);
			throw e;
		}
		
		logger.debug("Local_Base64_SymDecrypt() - end");
		
		return pPlainData;
	}
	
	/**
	 * Standalone check: the null proID prints as "null", and copying five bytes into a two-byte
	 * array makes arraycopy throw an index exception, which is caught and printed before the last
	 * line runs.
	 */
	public static void main(String[] args) {
		String proID = null; 
		String prop ="\n func Local_SymDecrypt() input param: \n";
		prop+="\n proID--->"+proID;
	
		
		System.out.println(prop);
		System.out.println("ddd");
		byte[] src={1,3,4,-1,-3};
		
		byte[] dest = new byte[2];
		try{
			System.arraycopy(src, 0, dest, 0, src.length);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("dddddddddddd"+e.getMessage());
		}
		
		System.out.println("333333333333");
		
		
	}

}
