/*
 * Wraps the jniSecApi native library for PIN-block translation between two keys and for data
 * encryption and decryption under one key. The constructor reads the local node id from sxxh.ini
 * and runs native version and node setup, throwing on any nonzero native code, so the instance
 * methods can only be reached after that setup succeeds. Each operation checks its arguments and
 * maps 19-character key names to six-character ids through the same file. It then calls a native
 * method that fills a Java-allocated buffer and unpacks the length-prefixed result with
 * getByteFromC, reporting failures as codes in TUnionTransInfo.
 */
package com.dalrevex.api;

import com.dalrevex.bean.body;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class UnionEsscAPI
{
	static {
	// Runs once at class initialisation, before any native method is called. Only Exception is
	// caught, so a load failure thrown as an Error propagates out of class initialisation.
	try
	{		
		System.out.println("start load jniSecApi");
		System.out.println(System.getProperty("java.library.path")); 
        System.loadLibrary("jniSecApi");
        System.out.println("load jniSecApi ok");
	}
 	catch (Exception e){
 		e.printStackTrace();
	}
	}
  
	public static String ReadConfigFile(String strKeyName) throws UnionEsscException{
    	// A fresh Properties object is built and the file is read again on every call, including
    	// several times per operation.
    	Properties prop = new Properties();
        try { 
            // The absolute resource path is resolved through UnionEsscAPI's own class loader, so
            // the file is found beside this class on the class path.
            InputStream in = UnionEsscAPI.class.getResourceAsStream("/com/dalrevex/api/sxxh.ini");
			// If the resource is absent, the stream is null and load throws; the catch below only
			// prints this, so every lookup then returns null.
			prop.load(in);   
        } catch (FileNotFoundException e) {
        	e.printStackTrace();    
        } catch (Exception e) {
			e.printStackTrace();
		}
        // Returns null for an absent key; each caller reports that as a wrong-length id.
        return prop.getProperty (strKeyName);   
    }
    // 构造函数
	public UnionEsscAPI(List<String> availableHardwareSerialNumber, List<Integer> availableKeyCardType, int keyCardPassword ,String hsmIp, String hsmPassword, int hsmPort, String hsmLocalSerialNumber) throws UnionEsscException
	{
		int ret = 0;
		// The node id must be exactly six characters, or construction fails before any native call
		// is made.
		String nodeName = ReadConfigFile("LocalID");
		if (nodeName == null || nodeName.length() != 6)
		{
			throw new UnionEsscException("init error: LocalID's length is not 6!");
		}
		// The version call must succeed before nodeInit0 runs, because a nonzero result throws
		// here.
		ret = setJniVer0(16,131);
		checkErrorEx_RCCU(ret);
		ret = nodeInit0(nodeName);
		checkErrorEx_RCCU(ret);
	}

	public TUnionTransInfo UnionTranslatePin(String srcSingleMasterKeyName, String destSingleMasterKeyName, String srcEncryptedPinBlock, String accountNo) throws UnionEsscException
    {
    	TUnionTransInfo ret = new TUnionTransInfo();
    	body retBody = new body(); 
    	byte encryptedPinBlock[]; 
    	
    	String srcId, destId, localId;
    	int nativeRet;

    	// Both key names must be exactly 19 characters; a null name throws NullPointerException
    	// instead of returning a code.
    	if (srcSingleMasterKeyName.length() != 19)
    	{
    		ret.setResponseCode(-1);
    		ret.setIsSuccess(-1);
    		ret.setResponseRemark("fullKeyName1's length is not 19 !fullKeyName1=" + srcSingleMasterKeyName);
    		return ret;
    	}
    	if (destSingleMasterKeyName.length() != 19)
		{
    		ret.setResponseCode(-1);
    		ret.setIsSuccess(-1);
    		ret.setResponseRemark("fullKeyName2's length is not 19 !fullKeyName2=" + destSingleMasterKeyName);
			return ret;
		}
		// The full key name is itself the config key, and its value must be a six-character id.
		srcId = ReadConfigFile(srcSingleMasterKeyName);
		if (srcId == null || srcId.length() != 6)
		{
			ret.setResponseCode(-1);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("ReadConfigFile Error, srcId's length is not 6 !srcId=" + srcId);
			return ret;
		}
		destId = ReadConfigFile(destSingleMasterKeyName);
		if (destId == null || destId.length() != 6)
		{
			ret.setResponseCode(-1);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("ReadConfigFile Error, destId's length is not 6 !destId=" + destId);
			return ret;
		}
		localId = ReadConfigFile("LocalID");
		if (localId == null || localId.length() != 6)
		{
			ret.setResponseCode(-1);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("ReadConfigFile Error, LocalID's length is not 6 !LocalID=" + localId);
			return ret;
		}
		// Null or empty input yields -3 in both responseCode and isSuccess, unlike the other
		// checks, which set isSuccess to -1.
		if(srcEncryptedPinBlock == null || srcEncryptedPinBlock.length() == 0 )
		{
			ret.setResponseCode(-3);
			ret.setIsSuccess(-3);
			ret.setResponseRemark("pinBlock is null !");
			return ret;
		}
		if(accountNo == null || accountNo.length() == 0 )
		{
			ret.setResponseCode(-3);
			ret.setIsSuccess(-3);
			ret.setResponseRemark("accNo is null !");
			return ret;
		}
		
		// Fixed 128-byte buffer; the native call writes a four-byte length prefix followed by the
		// translated block.
		encryptedPinBlock = new byte[128];
		// Each key tag is 2 when its name starts with "QS" and 1 otherwise, e.g. "QS" followed by
		// 17 characters gives 2. Strings are encoded with the platform default charset.
		nativeRet = PinZPKExZPK_VASP_RCCU0(localId, srcId, destId, srcSingleMasterKeyName.substring(0, 2).equals("QS") ? 2 : 1, destSingleMasterKeyName.substring(0, 2).equals("QS") ? 2 : 1, srcEncryptedPinBlock.getBytes(), accountNo.getBytes(), encryptedPinBlock);
		if (nativeRet == 0)
		{
			ret.setResponseCode(0);
			ret.setIsSuccess(1);
			// getByteFromC strips the length prefix, so only the payload becomes the PIN block
			// string.
			retBody.setPinBlock(new String(getByteFromC(encryptedPinBlock)));			
        	ret.setReturnBody(retBody);
        }
        else
        {
        	ret.setResponseCode(nativeRet);
    		ret.setIsSuccess(-1);
    		ret.setResponseRemark("PinZPKExZPK_VASP_RCCU0 Error !");		
		}
		return ret;
    }

    public TUnionTransInfo UnionEncryptPlainData(String destSingleMasterKeyName, String data, int encryptType, String iv) throws UnionEsscException
    {
    	TUnionTransInfo ret = new TUnionTransInfo();
   		body retBody = new body();   		    	
   		byte encryptedData[];
    	String destId, localId;
    	int nativeRet;

		if (destSingleMasterKeyName.length() != 19)
		{
			ret.setResponseCode(-1);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("zekName's length is not 19 !zekName=" + destSingleMasterKeyName);
			return ret;
		}
    	localId = ReadConfigFile("LocalID");
		if (localId == null || localId.length() != 6)
		{
			ret.setResponseCode(-1);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("ReadConfigFile Error, LocalID's length is not 6 !LocalID=" + localId);
			return ret;
		}
		destId = ReadConfigFile(destSingleMasterKeyName);
		if (destId == null || destId.length() != 6)
		{
			ret.setResponseCode(-1);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("ReadConfigFile Error, DestId's length is not 6 !DestId=" + destId);
			return ret;
		}
		// Length is counted in characters and must be a multiple of 16: 32 passes, 33 returns -7.
		// A null data argument throws NullPointerException.
		if(data.length() % 16 != 0)
		{
			ret.setResponseCode(-7);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("data's length is not 16 times ! len=" + data.length());
			return ret;
		}
        // Checked after the multiple-of-16 test, so 4112 characters reaches this check and returns
        // -8.
        if(data.length() > 4096)
        {
        	ret.setResponseCode(-8);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("data's length is error! len=" + data.length());
			return ret;
		}
		// Only modes 0 and 1 are accepted; any other value returns -5.
		if ((encryptType != 0) && (encryptType != 1))
		{
        	ret.setResponseCode(-5);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("encFlag is error ! encFlag=" + encryptType);
			return ret;
		}
		// The 16-character iv check applies only to mode 1. iv.getBytes() is still called below in
		// mode 0, so iv must be non-null there too.
		if (encryptType == 1)
		{
			if (iv.length() != 16)
			{
        		ret.setResponseCode(-6);
				ret.setIsSuccess(-1);
				ret.setResponseRemark("iv's length is not 16 ! iv=" + iv);
				return ret;
			}
		}

		// Room for twice the input plus 16 bytes: 32 characters gives 80 bytes, and 4096
		// characters gives 8208.
		encryptedData =  new byte[2 * data.length() + 16];
		nativeRet = PkgEncrypt_RCCU0(localId, destId, data.getBytes(), encryptType, iv.getBytes(), encryptedData);
		if (nativeRet == 0)
		{
			ret.setResponseCode(0);
			ret.setIsSuccess(1);
			retBody.setData(new String(getByteFromC(encryptedData)));
			ret.setReturnBody(retBody);
        }
        else
        {
        	ret.setResponseCode(nativeRet);
    		ret.setIsSuccess(-1);
    		ret.setResponseRemark("PkgEncrypt_RCCU0 Error !");		
		}
		return ret;
    }
    public TUnionTransInfo UnionDecryptEncData(String srcSingleMasterKeyName, String encryptedData ,int encryptType ,String iv ) throws UnionEsscException 
    {
    	TUnionTransInfo ret = new TUnionTransInfo();
    	body retBody = new body();
    	byte data[]; 
		String srcId, localId;
		int nativeRet;

		if (srcSingleMasterKeyName.length() != 19)
		{
        	ret.setResponseCode(-1);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("zekName's length is not 19 !zekName=" + srcSingleMasterKeyName);
			return ret;
		}
		localId = ReadConfigFile("LocalID");
		if (localId == null || localId.length() != 6)
		{
			ret.setResponseCode(-1);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("ReadConfigFile Error, LocalID's length is not 6 !LocalID=" + localId);
			return ret;
		}
		srcId = ReadConfigFile(srcSingleMasterKeyName);
		if (srcId == null || srcId.length() != 6)
		{
			ret.setResponseCode(-1);
			ret.setIsSuccess(-1);
			// Same six-character rule as for encryption, applied to the source key's id.
			ret.setResponseRemark("ReadConfigFile Error, DestId's length is not 6 !DestId=" + srcId);
			return ret;
		}
		if(encryptedData == null || encryptedData.length() == 0 )
		{
			ret.setResponseCode(-3);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("encData is null !");
			return ret;
		}
        // Input up to 5464 characters is accepted; 5465 returns -8.
        if(encryptedData.length() > 5464)
        {
        	ret.setResponseCode(-8);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("encData's length error !len=" + encryptedData.length());
			return ret;
        }
		if ((encryptType != 0) && (encryptType != 1))
		{
        	ret.setResponseCode(-5);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("encFlag is error ! encFlag=" + encryptType);
			return ret;
		}
		if (encryptType == 1)
		{
			if (iv.length() != 16)
			{
            	ret.setResponseCode(-6);
    			ret.setIsSuccess(-1);
    			ret.setResponseRemark("iv's length is not 16 ! iv=" + iv);
				return ret;
			}
		}
	
		// Sized like the encrypt buffer: 5464 characters gives 10944 bytes.
		data =  new byte[2 * encryptedData.length() + 16];				
		nativeRet = PkgDecrypt_RCCU0(localId,srcId,encryptedData.getBytes(),encryptType,iv.getBytes(),data);
		if (nativeRet == 0)	
        {
        	ret.setResponseCode(0);
			ret.setIsSuccess(1);	
			retBody.setData(new String(getByteFromC(data)));
			ret.setReturnBody(retBody);
		}
		else
		{
			ret.setResponseCode(nativeRet);
			ret.setIsSuccess(-1);
			ret.setResponseRemark("PkgDecrypt_RCCU0 Error !");
		}
		return ret;
    }

    // The native side writes a 4-byte little-endian length prefix before the payload
    private static byte[] getByteFromC(byte[] data) throws UnionEsscException
    {
    	int length;
    	// (b + 256) % 256 turns each signed byte into 0..255 before weighting, least significant
    	// first: bytes 0x10, 0, 0, 0 give 16. A top byte of 0x80 or more overflows int to a
    	// negative value, and the array allocation below then throws NegativeArraySizeException.
    	length = (((data[0] + 256) % 256) + ((data[1] + 256) % 256) * 256 + ((data[2] + 256) % 256) * 256 * 256 + ((data[3] + 256) % 256) * 256 * 256 * 256);

		// The result is sized by the decoded prefix, not by the buffer.
		byte[] returnData = new byte[length];
	
   		// A prefix equal to the whole buffer length would make the copy run four bytes past the
   		// end. The copy is therefore shortened by four, and the last four bytes of the result stay
   		// zero.
   		if(length == data.length)
        {
        	length = length - 4;
        }

        // The copy starts after the prefix. With a 128-byte buffer and a prefix of 16, bytes 4 to
        // 19 are copied; a prefix above length minus 4 that is not equal to length makes arraycopy
        // throw IndexOutOfBoundsException.
        System.arraycopy(data, 4, returnData, 0, length);    
        
        return returnData;
    }
    
    /**
     * Zero returns normally; any other code throws, and in the shown code only the constructor
     * uses this. For example, -20 gives "nodeName's length is not 6!".
     */
    private static void checkErrorEx_RCCU(int ret) throws UnionEsscException
	{
		if (ret != 0)
		{
			switch(ret)
			{
			case -80:
				{
					throw new UnionEsscException("error info: data's length is error! ");

				}
			case -70:
				{
					throw new UnionEsscException("error info: data's length is not 16 times! ");

				}
			case -60:
				{
					throw new UnionEsscException("error info: iv's length is not 16 ! ");

				}
			case -50:
				{
					throw new UnionEsscException("error info: encFlag is error ! ");

				}
			case -40:
				{
					throw new UnionEsscException("error info: PinZPKExZPK is error ! ");

				}
			case -30:
				{
					throw new UnionEsscException("error info: param is null!");

				}
			case -20:
				{
					throw new UnionEsscException("error info: nodeName's length is not 6!");

				}
			case -10:
				{
					throw new UnionEsscException("error info: nodeName's length is not 12!");

				}
			// Any unlisted nonzero code, e.g. -1, is reported with its number as "Unknow Error:
			// Errno=-1".
			default:
				{
					throw new UnionEsscException("Unknow Error: Errno=" + ret);
				}
			}
		}
	}
   
    /**
     * Native entry points bound from jniSecApi. As the callers use them, 0 means success, and
     * results are written into the byte array passed last.
     */
    private static native int nodeInit0(String nodeName);
    private static native int setJniVer0(int majorVer,int minorVer);
    private static native int PinZPKExZPK_VASP_RCCU0(String nodeName,String srcAreaCode,String destAreaCode,int srcWorkKeyTag,int destWorkKeyTag,byte srcEncryptedPinBlock[],byte accountNo[],byte destPinBlock[]);
    private static native int PkgEncrypt_RCCU0(String nodeName,String destAreaCode,byte inData[],int modelFlag,byte ivData[],byte outData[]);
    private static native int PkgDecrypt_RCCU0(String nodeName,String srcAreaCode,byte inData[], int modelFlag,byte ivData[],byte outData[]);
}
