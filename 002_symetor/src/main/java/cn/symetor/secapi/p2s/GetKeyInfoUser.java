/*
 * Derives a per-user copy of the current shared key set and packs it into a fixed 296-byte message
 * returned as Base64. getKeyInfo_User reads the node's current key record from the shared cache,
 * runs each of its four 32-byte components through MakeUserWorkKey with the record's sv byte and
 * the user ID, joins the four 32-byte results into 128 bytes, and MakeMessagePackage lays those
 * out behind the record's header bytes and before its four integer fields.
 */
package cn.symetor.secapi.p2s;

import cn.symetor.secapi.GlobalFuc.Base64;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecAPI;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.GlobalVar;
import cn.symetor.secapi.adv.RetValue;

import com.ccb.sharememory.entity.CacheKeyInfo;
import com.datech.crypto.adv.Digest;

import org.apache.log4j.Logger;

public class GetKeyInfoUser
{
	private static final Logger logger = Logger.getLogger(GetKeyInfoUser.class);
	
	/**
	 * Feeds the whole input to one Digest instance in a single update and returns its final value;
	 * MakeUserWorkKey uses the first 16 bytes of each result.
	 */
	public static byte[] Md5Hash(byte[] tmpKey11) throws Exception 
    {
		logger.debug(" Md5Hash() - start!");
		
		byte [] value = null;
		
		try
		{

			Digest digest = new Digest(2);
			digest.DigestUpdate(tmpKey11);
			value = digest.DigestFinal();
		}
                
		catch(Exception e)
		{
			logger.error("Md5Hash() error!" + e.getMessage());
			throw e;
		}

	    logger.debug(" Md5Hash() - end!");
		
		return value;
	}
	
	/**
	 * Layout by offset, every other byte left zero: 0 kt, 1 to 6 SN, 8 to 13 DN, 15 sv, 16 kv, 17
	 * to 144 key, then after a 3-byte gap pa at 148, ga at 152, ma at 156 and ra at 160, ending at
	 * byte 163 of 296.
	 */
	public static byte[] MakeMessagePackage(CacheKeyInfo workKey,byte[] keyout) throws Exception 
	{        
		logger.debug(" MakeMessagePackage() - start!");

        int offset =3;   //密钥数据之后到pa字段之间的间隔字节数
        
        byte[] message = null;
        try
        {
        	//消息包总长度 296 字节
        	message = new byte[296];
        	for (int i = 0; i < 296; i++) 
        	{
        		message[i] = 0;
			}
        	                    
        	//菜单  1字节       
        	message[0] = (byte) workKey.getKt();
                
        	//SN  6字节
        	System.arraycopy(workKey.getSn().getBytes(), 0, message, 0x1, 6); 
            	
        	//DN  6字节
        	System.arraycopy(workKey.getDn().getBytes(), 0, message, 0x8, 6);
                    
        	//将密钥参数号   1字节
        	message[0xF] = (byte)workKey.getSv();
                    
        	//将密钥版本  1字节
        	message[0x10] = (byte)workKey.getKv();
        
        	//密钥	128字节
        	System.arraycopy(keyout, 0, message, 0x11, 128);
                            
        	//pa   4字节
        	System.arraycopy(GlobalFuc.intToBytes(workKey.getPa()), 0, message,0x11 + 128 + offset, 4);
                
        	//ga   4字节
        	System.arraycopy(GlobalFuc.intToBytes(workKey.getGa()), 0, message,0x11 + 128 + offset + 4, 4);
                
        	//ma   4字节
        	System.arraycopy(GlobalFuc.intToBytes(workKey.getMa()), 0, message,0x11 + 128 + offset + 4 + 4, 4);
                
        	//ra   4字节
        	System.arraycopy(GlobalFuc.intToBytes(workKey.getRa()), 0, message,0x11 + 128 + offset + 4 + 4 + 4, 4);
        }
		catch(Exception e)
		{
			logger.error("MakeMessagePackage() error!" + e.getMessage());
			throw e;
		}
        	        
        
		logger.debug(" MakeMessagePackage() - end!");
		
		return message;
    }

	
	/**
	 * Builds a 32-byte key: byte i is sdBuf[i] XOR SHA-256(userID)[i] XOR sdVersion, then each
	 * 16-byte half goes through Md5Hash and the first 16 bytes of the two results are joined,
	 * first half first. sdBuf must hold at least 32 bytes.
	 */
	public static byte[] MakeUserWorkKey(byte[] sdBuf,byte sdVersion, byte[] userID) throws Exception
    {		
		logger.debug(" MakeUserWorkKey() - start!");
		
		String message = "";

        byte[] keyBuf1 = null;
        byte[] keyBuf2 = null;
        byte[] tmpKey1 = new byte[32];
        byte[] tmpKey2 = new byte[32];
        byte[] tmpKey11 = new byte[16];
        byte[] tmpKey21 = new byte[16];
        byte[] keyBuf = new byte[32];
         
         byte[] hashUserId = GlobalFuc.GII_Digest(GlobalVar.HASH_SHA256, userID);
         if (hashUserId == null) {
             message = "fuc MakeUserWorkKey() call GlobalFuc.GII_Digest() result is null error";
             logger.error(message);
             throw new SecException(message);
         }
         
         try
         {
             // Example for one byte: sdBuf 0x5A with hash byte 0x0F gives 0x55, and XOR with
             // sdVersion 0x01 gives 0x54.
             for (int i = 0; i < 32; i++) {
                 tmpKey1[i] = (byte)(sdBuf[i] ^ hashUserId[i]);
                 tmpKey2[i] = (byte)(tmpKey1[i] ^ sdVersion );
             }

             System.arraycopy(tmpKey2, 0, tmpKey11, 0, 16);
             System.arraycopy(tmpKey2, 16, tmpKey21, 0, 16);

             keyBuf1 = Md5Hash(tmpKey11);
             keyBuf2 = Md5Hash(tmpKey21);

             System.arraycopy(keyBuf1, 0, keyBuf, 0, 16);
             System.arraycopy(keyBuf2, 0, keyBuf, 16, 16);
         }
         catch(Exception e)
         {
				logger.error("MakeUserWorkKey() error!" + SecException.ExceptionStackTrace2String(e));
				throw e;
         }
         
         logger.debug(" MakeUserWorkKey() - end!");

         return keyBuf;
    }
	
	/**
	 * Returns the Base64 package in retValue and the sv byte, as rendered by
	 * GlobalFuc.byteToString, in version.
	 */
	public static RetValue getKeyInfo_User(String secNodeID,String userID) throws Exception 
	{
		logger.debug("getKeyInfo_User() - start");

		RetValue retValue = new RetValue();
		CacheKeyInfo g_workKey = new CacheKeyInfo();
	
		String message = "";
		
		byte[] key1 = new byte[32] ;   //第一个密钥分量
		byte[] key2 = new byte[32] ;   //第二个密钥分量
		byte[] key3 = new byte[32] ;   //第三个密钥分量
		byte[] key4 = new byte[32] ;	 //第四个密钥分量

		byte[] keyout = new byte[128];    //密钥信息内容
		
		try 
		{
			//调用SecAPI的服务接口,得到该密钥参数号的密钥信息
			g_workKey = SecAPI.secAPIShareCacheService.getCurrentUserKey(secNodeID);

			// A null record raises SecException; each cached component must hold at least 32
			// bytes, as only its first 32 are copied.
			if(g_workKey == null) 
			{
				message = "getCurrentUserKey result is null error,secNodeID: " + secNodeID;
				logger.error(message);
				throw new SecException(message);
			}
			
			//获取密钥参数号
			byte sv = (byte)g_workKey.getSv(); 
			byte[] svertion = new byte[1];
			svertion[0] = sv ;
			
			System.arraycopy(g_workKey.getPk(), 0, key1, 0, 32);
			System.arraycopy(g_workKey.getGk(), 0, key2, 0, 32);
			System.arraycopy(g_workKey.getMk(), 0, key3, 0, 32);
			System.arraycopy(g_workKey.getRk(), 0, key4, 0, 32);

			//将密钥分量与用户身份标识进行处理
			byte[] keyout1 = MakeUserWorkKey(key1,sv,userID.getBytes());
			byte[] keyout2 = MakeUserWorkKey(key2,sv,userID.getBytes());
			byte[] keyout3 = MakeUserWorkKey(key3,sv,userID.getBytes());
			byte[] keyout4 = MakeUserWorkKey(key4,sv,userID.getBytes());

			System.arraycopy(keyout1, 0, keyout, 0, 32);
			System.arraycopy(keyout2, 0, keyout, 32, 32);
			System.arraycopy(keyout3, 0, keyout, 64, 32);
			System.arraycopy(keyout4, 0, keyout, 96, 32);
			
			//组织对称密钥信息包
	        byte[] derData = MakeMessagePackage(g_workKey,keyout);
	        if(derData == null)
	        {
	        	logger.error("MakeMessagePackage result error!");
	        	throw new SecException("MakeMessagePackage result error!");
	        }

			retValue.retValue = Base64.encode(derData);   
			retValue.version = GlobalFuc.byteToString(sv).getBytes();
			
		} 
		catch (Exception e) 
		{
			logger.error("getKeyInfo_User error!"+ SecException.ExceptionStackTrace2String(e));
			throw e;
		}

		logger.debug("getKeyInfo_User() - end");

		return retValue;
	}
	

	
}
