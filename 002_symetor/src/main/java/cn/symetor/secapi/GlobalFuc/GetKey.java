/*
 * Builds symmetric key contexts (SYM_CONTEX) for per-user work keys and for storage keys. The two
 * user-key methods either take a fixed key when the version is -1 or fetch a master key record
 * from the shared cache. They pick one of four key/algorithm pairs by keyTag and mix that key with
 * the user ID through GetKeyInfoUser.MakeUserWorkKey. The two storage-key methods fetch a current
 * or versioned storage record and use the chosen 32-byte key as is, with no user derivation. Every
 * method ends in Get_SymKeyStruct and returns a new context that carries the record's algorithm,
 * sd version and key version; lookup or derivation failures are logged and thrown.
 */
package cn.symetor.secapi.GlobalFuc;

import cn.symetor.secapi.SecAPI;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.GlobalVar;
import cn.symetor.secapi.adv.SYM_CONTEX;
import cn.symetor.secapi.p2s.GetKeyInfoUser;

import com.ccb.sharememory.entity.CacheKeyInfo;

import org.apache.log4j.Logger;

/**
 * 获取密钥类
 */
public class GetKey
{
	private final static Logger logger = Logger.getLogger(GetKey.class);
	/** 对称密钥起始标志 */
	public static int		    GI_KEY_BASE			= 0xD000;
	/** 对称密钥 */
	public static int		    GI_SYMMETRIC_KEY	= GI_KEY_BASE + 0x0000;

	/** 非对称密钥 */
	public static int	GI_PUBLIC_KEY = GI_KEY_BASE + 0x0001;

	/** des单密钥 */
	public static int	GI_DES_KEY = GI_KEY_BASE + 0x000A;

	/** 3des双密钥 */
	public static int	GI_3DES112_KEY = GI_KEY_BASE + 0x000B;
	/** 3des三密钥 */
	public static int	GI_3DES168_KEY = GI_KEY_BASE + 0x000C;

	/** idea密钥 */
	public static int	GI_IDEA_KEY = GI_KEY_BASE + 0x000D;

	/** AES密钥 */
	public static int	GI_AES128_KEY = GI_KEY_BASE + 0x000E;
	/** AES密钥 */
	public static int	GI_AES192_KEY = GI_KEY_BASE + 0x000F;
	/** AES密钥 */
	public static int	GI_AES256_KEY = GI_KEY_BASE + 0x0010;
	
	/**
	 * Key type code 0xD011, in the run of symmetric codes that follows the AES codes above the
	 * shared base.
	 */
	public static int	GI_SSF33_KEY = GI_KEY_BASE + 0x0011;
	
	public static int	GI_SM4_KEY = GI_KEY_BASE + 0x0012;
	/** RSA公钥密钥 */
	public static int	GI_RSA_PUBLIC_KEY = GI_KEY_BASE + 0x0020;
	/** RSA私钥密钥 */
	public static int	GI_RSA_PRIVATE_KEY = GI_KEY_BASE + 0x0021;

	/**
	 * MAC key codes 0xD024 and 0xD025, placed after the RSA codes 0xD020 and 0xD021.
	 */
	public static int	GI_MAC_MD5_KEY = GI_KEY_BASE + 0x0024;

	public static int	GI_MAC_SHA1_KEY = GI_KEY_BASE + 0x0025;

	public static int	NODE_ID_SIZE = 6;

	/**
	 **************************************************
	 * 将工作密钥的前32字节复制到新的对称密钥结构中，keyTag与symKeyAlg未使用
	 *
	 * @param WorkKey
	 * @param keyTag
	 * @param symKeyAlg
	 **************************************************
	 */
	public static SYM_CONTEX Get_SymKeyStruct(byte[] WorkKey, int keyTag, int symKeyAlg)
	{
		SYM_CONTEX symKey = new SYM_CONTEX();

		byte keyBuf[] = new byte[32];

		// WorkKey must hold at least 32 bytes or System.arraycopy throws; all other context fields
		// stay at the SYM_CONTEX constructor defaults.
		System.arraycopy(WorkKey, 0, keyBuf, 0, 32);

		symKey.SymKey.pbKeyBuffer = keyBuf;

		return symKey;
	}

	/**
	 * Derives the current work key for a user; the int version selects the fixed-key path (-1) or
	 * the cache record, and only the key buffer of the built struct is copied back.
	 */
	public static SYM_CONTEX GetCurUserWk(String pEntity, byte[] userID, int p2SdVersion, int keyTag) throws Exception
	{
		SYM_CONTEX	symcontex	= new SYM_CONTEX();
		byte[]		tmpwkkey	= new byte[32];
		byte[]		UserKey		= new byte[32];

		CacheKeyInfo	userKey	= null;
		String			message	= "";
		int				tmpp2SdVersion = 0;

		// The fixed key must encode to at least 32 bytes; the context is forced to AES_128_CBC and
		// both versions are set to -1 to mark it.
		if (p2SdVersion == -1)
		{
			/**
			 * 当p2SdVersion == -1时，使用固定密钥
			 */
			System.arraycopy(GlobalVar.FIX_KEY.getBytes(), 0, tmpwkkey,
					0, 32);
			symcontex.symKeyAlg = GlobalVar.AES_128_CBC;
			symcontex.sdVersion = -1;
			symcontex.keyVersion = -1;

		} else
		{
			/* 获取用户主密钥 */
			try
			{
				// Masks to 0..255 before the lookup, so for example 300 becomes 44.
				tmpp2SdVersion = p2SdVersion&0xFF;
				userKey = SecAPI.secAPIShareCacheService.getUserKey(pEntity,  tmpp2SdVersion);

			} catch (Exception e)
			{
				logger.error("secAPIShareCacheService.getUserKey error:"+e.getMessage());
				throw e;
			}

			if (userKey == null)
			{
				message = "func GetCurUserWk() call SecAPI.secAPIShareCacheService.getUserKey err. result is null pEntity: " + pEntity+ "SdVersion:" + tmpp2SdVersion;
				logger.error(message);
				throw new SecException(message);
			}

			// Tags 1 to 4 choose the Pa/Pk, Ga/Gk, Ma/Mk or Ra/Rk pair; any other tag copies
			// nothing into tmpwkkey and leaves symKeyAlg at its default.
			switch (keyTag)
			{
			case 1:
				symcontex.symKeyAlg = userKey.getPa();
				System.arraycopy(userKey.getPk(), 0, tmpwkkey, 0, 32);
				break;
			case 2:
				symcontex.symKeyAlg = userKey.getGa();
				System.arraycopy(userKey.getGk(), 0, tmpwkkey, 0, 32);
				break;
			case 3:
				symcontex.symKeyAlg = userKey.getMa();
				System.arraycopy(userKey.getMk(), 0, tmpwkkey, 0, 32);
				break;
			case 4:
				symcontex.symKeyAlg = userKey.getRa();
				System.arraycopy(userKey.getRk(), 0, tmpwkkey, 0, 32);
				break;
			default:
				break;
			}
			// The record's sd and key versions are narrowed to byte for the context.
			symcontex.sdVersion = (byte)userKey.getSv();
			symcontex.keyVersion = (byte)userKey.getKv();
		}

		try
		{
			// Derivation uses the caller's version cast to byte, not the record's sv, so a
			// fixed-key call passes (byte)-1.
			UserKey = GetKeyInfoUser.MakeUserWorkKey(tmpwkkey, (byte)p2SdVersion, userID);
			if(UserKey == null)
			{
				message = "func GetCurUserWk() GetKeyInfoUser.MakeUserWorkKey err. return UserKey is null "
						+"p2SdVersion:"+p2SdVersion+"userID :"+userID;
				logger.error(message);
				throw new SecException(message);
			}
		} catch (Exception e)
		{
			// Any exception from the try, including the SecException thrown above for a null
			// result, is logged here a second time and rethrown unchanged.
			message = " GetKeyInfoUser.MakeUserWorkKey 错误"
			+"p2SdVersion:"+p2SdVersion+"userID :"+userID;
			logger.error(message);
			throw e;
		}

		SYM_CONTEX symStruct = Get_SymKeyStruct(UserKey, keyTag, symcontex.symKeyAlg);
		if (symStruct == null)
		{
			message = "func GetCurUserWk() call Get_SymKeyStruct "+"keyTag:"
					+keyTag+"alg :"+symcontex.symKeyAlg;
			logger.error(message);
			throw new SecException(message);
		}
		// Only the key buffer is taken over; algorithm and versions keep the values set earlier in
		// this method.
		symcontex.SymKey.pbKeyBuffer = symStruct.SymKey.pbKeyBuffer;

		return symcontex;
	}

	/**
	 * Like GetCurUserWk but takes a byte version, derives with the record's sd version, and copies
	 * every struct field into the result.
	 */
	public static SYM_CONTEX GetOneUserWk(String pEntity, byte[] userID, byte p2SdVersion, int keyTag) throws Exception
	{
		SYM_CONTEX	symcontex	= new SYM_CONTEX();
		CacheKeyInfo	userKey	= null;
		byte[]		tmpwkkey	= new byte[32];
		byte[]		UserKey		= new byte[32];

		if (p2SdVersion == -1)
		{
			/**
			 * 当p2SdVersion == -1时，使用固定密钥
			 */
			System.arraycopy(GlobalVar.FIX_KEY.getBytes(), 0, tmpwkkey,
					0, 32);
			symcontex.symKeyAlg = GlobalVar.AES_128_CBC;
			symcontex.sdVersion = -1;
			symcontex.keyVersion = -1;

		}else{
			try
			{
				// Turns the signed byte into 0..255 for the lookup, for example (byte)0x80 (-128)
				// becomes 128.
				int tmpp2SdVersion = p2SdVersion&0xFF;
				userKey = SecAPI.secAPIShareCacheService.getUserKey(pEntity, tmpp2SdVersion);
				// This check sits inside the try, so its SecException is caught below, logged
				// again and rethrown.
				if(userKey==null)
				{
					logger.error(" GetOneUserWk call secAPIShareCacheService.getUserKey 获取用户主密钥为空错误！");
					throw new SecException("GetOneUserWk call secAPIShareCacheService.getUserKey 获取用户主密钥为空错误！");
				}
			}catch (Exception e)
			{
				logger.error(" func GetOneUserWk() call secAPIShareCacheService.getUserKey err "+e.getStackTrace());
				throw e;
			}

			switch (keyTag)
			{
			case 1:
				symcontex.symKeyAlg = userKey.getPa();
				System.arraycopy(userKey.getPk(), 0, tmpwkkey, 0, 32);
				break;
			case 2:
				symcontex.symKeyAlg = userKey.getGa();
				System.arraycopy(userKey.getGk(), 0, tmpwkkey, 0, 32);
				break;
			case 3:
				symcontex.symKeyAlg = userKey.getMa();
				System.arraycopy(userKey.getMk(), 0, tmpwkkey, 0, 32);
				break;
			case 4:
				symcontex.symKeyAlg = userKey.getRa();
				System.arraycopy(userKey.getRk(), 0, tmpwkkey, 0, 32);
				break;
			default:
				break;
			}
			// Replacing the parameter makes MakeUserWorkKey use the record's sd version rather
			// than the one the caller asked for.
			p2SdVersion = userKey.getSvByte();
			symcontex.sdVersion = userKey.getSvByte();
			symcontex.keyVersion = userKey.getKvByte();
		}

		try
		{
			UserKey = GetKeyInfoUser.MakeUserWorkKey(tmpwkkey, p2SdVersion, userID);
			if(UserKey == null)
			{
				logger.error(" GetOneUserWk call  GetKeyInfoUser.MakeUserWorkKey error！");
				throw new SecException("GetOneUserWk call GetKeyInfoUser.MakeUserWorkKey error");
			}

		} catch (Exception e)
		{
			logger.error(" GetOneUserWk 用户主密钥与客户端userID整合失败！"+e.getStackTrace());
			e.printStackTrace();
			throw e;
		}

		SYM_CONTEX symStruct = Get_SymKeyStruct(UserKey, keyTag, symcontex.symKeyAlg);
		if(symStruct == null)
		{
			logger.error(" 获取对称密钥结构体类失败！");
			throw new SecException("Get_SymKeyStruct 获取对称密钥结构体类失败");
		}
		// The returned context takes IV, mode, block size and key type from Get_SymKeyStruct while
		// keeping the algorithm and versions set above.
		symcontex.AlgType = symStruct.AlgType;
		symcontex.IV = symStruct.IV;
		symcontex.nIVLen = symStruct.nIVLen;
		symcontex.SymKey.nKeyLength = symStruct.SymKey.nKeyLength;
		symcontex.SymKey.nKeyType = symStruct.SymKey.nKeyType;
		symcontex.SymKey.pbKeyBuffer = symStruct.SymKey.pbKeyBuffer;
		symcontex.modeFlag = symStruct.modeFlag;
		symcontex.blockSize = symStruct.blockSize;

		return symcontex;
	}
	
	/**
	 * Fetches the current storage key for the entity and proId; the version argument plays no part
	 * in the lookup.
	 */
	public static SYM_CONTEX GetCurStorageKey(String pEntity, byte p2SdVersion, int keyTag,String proId) throws Exception
	{
		SYM_CONTEX	symcontex	= new SYM_CONTEX();

		byte[]		tmpwkkey	= new byte[32];
		CacheKeyInfo	userKey	= null;

		// The lookup runs before the version check, so a missing record fails first.
		userKey = SecAPI.secAPIShareCacheService.getCurrentStoreKey(pEntity, proId);
		if(userKey==null)
		{
			logger.error(" 获取当前存储密钥错误！");;
			throw new SecException("获取当前存储密钥错误！");
		}

		if (p2SdVersion == 0xFF)
		{
			System.out.println("-------> 使用固定密钥，暂不支持！");
			throw new SecException("使用固定密钥，暂不支持！");
		}else
		{
			switch(keyTag)
			{
			case 1:
				symcontex.symKeyAlg = userKey.getPa();
				System.arraycopy(userKey.getPk(), 0, tmpwkkey, 0, 32);
				break;
			case 2:
				symcontex.symKeyAlg = userKey.getGa();
				System.arraycopy(userKey.getGk(), 0, tmpwkkey, 0, 32);
				break;
			case 3:
				symcontex.symKeyAlg = userKey.getMa();
				System.arraycopy(userKey.getMk(), 0, tmpwkkey, 0, 32);
				break;
			case 4:
				symcontex.symKeyAlg = userKey.getRa();
				System.arraycopy(userKey.getRk(), 0, tmpwkkey, 0, 32);
				break;
			default:
				break;
			}
			p2SdVersion = userKey.getSvByte();
			symcontex.sdVersion = userKey.getSvByte();
			symcontex.keyVersion = userKey.getKvByte();
		}
		// The raw stored key is used directly, with no user-ID derivation as in the work-key
		// methods.
		SYM_CONTEX symStruct = Get_SymKeyStruct(tmpwkkey, keyTag, symcontex.symKeyAlg);

		if(symStruct == null)
		{
			logger.error(" 获取对称密钥结构体类失败！");
			throw new SecException("Get_SymKeyStruct 获取对称密钥结构体类失败！");
		}

		symcontex.AlgType = symStruct.AlgType;
		symcontex.IV = symStruct.IV;
		symcontex.nIVLen = symStruct.nIVLen;
		symcontex.SymKey.nKeyLength = symStruct.SymKey.nKeyLength;
		symcontex.SymKey.nKeyType = symStruct.SymKey.nKeyType;
		symcontex.SymKey.pbKeyBuffer = symStruct.SymKey.pbKeyBuffer;
		symcontex.modeFlag = symStruct.modeFlag;
		symcontex.blockSize = symStruct.blockSize;

		return symcontex;
	}
	
	/**
	 * Same flow as GetCurStorageKey, but the record is fetched for the requested version byte.
	 */
	public static SYM_CONTEX GetOneStorageKey(String pEntity, byte p2SdVersion, int keyTag,String proId) throws Exception
	{
		SYM_CONTEX	symcontex	= new SYM_CONTEX();

		byte[]		tmpwkkey	= new byte[32];
		CacheKeyInfo	userKey	= null;

		userKey = SecAPI.secAPIShareCacheService.getStoreKey(pEntity, proId, p2SdVersion);
		if(userKey==null)
		{
			logger.error(" 获取当前存储密钥错误！");;
			throw new SecException("获取当前存储密钥错误");
		}

		if (p2SdVersion == 0xFF)
		{
			System.out.println("-------> 使用固定密钥，暂不支持！");
			throw new SecException("使用固定密钥，暂不支持");

		}else
		{
			switch(keyTag)
			{
			case 1:
				symcontex.symKeyAlg = userKey.getPa();
				System.arraycopy(userKey.getPk(), 0, tmpwkkey, 0, 32);
				break;
			case 2:
				symcontex.symKeyAlg = userKey.getGa();
				System.arraycopy(userKey.getGk(), 0, tmpwkkey, 0, 32);
				break;
			case 3:
				symcontex.symKeyAlg = userKey.getMa();
				System.arraycopy(userKey.getMk(), 0, tmpwkkey, 0, 32);
				break;
			case 4:
				symcontex.symKeyAlg = userKey.getRa();
				System.arraycopy(userKey.getRk(), 0, tmpwkkey, 0, 32);
				break;
			default:
				break;
			}
			p2SdVersion = userKey.getSvByte();
			symcontex.sdVersion = userKey.getSvByte();
			symcontex.keyVersion = userKey.getKvByte();
		}
		SYM_CONTEX symStruct = Get_SymKeyStruct(tmpwkkey, keyTag, symcontex.symKeyAlg);

		if(symStruct == null)
		{
			logger.error(" 获取对称密钥结构体类失败！");
			throw new SecException("Get_SymKeyStruct 获取对称密钥结构体类失败");
		}

		symcontex.AlgType = symStruct.AlgType;
		symcontex.IV = symStruct.IV;
		symcontex.nIVLen = symStruct.nIVLen;
		symcontex.SymKey.nKeyLength = symStruct.SymKey.nKeyLength;
		symcontex.SymKey.nKeyType = symStruct.SymKey.nKeyType;
		symcontex.SymKey.pbKeyBuffer = symStruct.SymKey.pbKeyBuffer;
		symcontex.modeFlag = symStruct.modeFlag;
		symcontex.blockSize = symStruct.blockSize;

		return symcontex;
	}


}
