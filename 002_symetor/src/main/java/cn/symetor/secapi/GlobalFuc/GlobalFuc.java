/*
 * Static helpers for a security API: resolving symmetric work keys from a shared key cache,
 * deriving a key from a seed, running symmetric cipher, MAC and digest calls in chunks, wrapping
 * RSA and SM2 operations, and transforming PIN, PAN, CVV and padding at the byte level. Key lookup
 * runs from GetCurKeyFromAS or GetOneKeyFromAS through SecAPI.secAPIShareCacheService, and
 * GenWorkKey and MakeWorkKey derive a key when the cache has none. Every crypto call goes through
 * the engine held in GlobalVar.BC, which must be set first, as main does. Fixed-key mode is shared
 * state: GetOneKeyFromAS marks a peer in GlobalVar.g_fixKeyNodeLists, GetCurKeyFromAS consumes
 * that mark, and g_dnfixflag records whether any mark remains.
 */
package cn.symetor.secapi.GlobalFuc;

import cn.symetor.secapi.SecAPI;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.GlobalVar;
import cn.symetor.secapi.adv.NodeInfo;
import cn.symetor.secapi.adv.SAKeyInfo;
import cn.symetor.secapi.adv.SYM_CONTEX;

import com.ccb.crypto.HashCtx;
import com.ccb.crypto.MacCtx;
import com.ccb.crypto.SymCtx;
import com.ccb.secagent.exception.AgentException;
import com.ccb.secagent.exception.CodeMessage;
import com.ccb.sharememory.entity.CacheKeyInfo;
import com.datech.crypto.adv.Asymmetric;
import com.datech.crypto.adv.Digest;
import com.datech.crypto.adv.Macs;
import com.datech.crypto.adv.Symmetric;
import com.datech.crypto.params.RSAKeyParameters;
import com.datech.crypto.params.RSAPrivateCrtKeyParameters;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;

import org.apache.log4j.Logger;

/**
 * Only static members; the only field is the logger, and shared key state lives in GlobalVar.
 */
public class GlobalFuc {
	private static final Logger logger = Logger.getLogger(GlobalFuc.class);
	
    /**
     * Prints each byte as two lowercase hex digits and a space, starting a new line before every
     * 16th byte after the first. A negative byte such as -1 prints as ff, because Formatter treats
     * a Byte as an unsigned 8-bit value for %x. An empty array prints only an empty line, and a
     * null array throws NullPointerException.
     */
    public static void formatByteArray2Hex(byte[] Data) {
    	for(int i=0;i<Data.length;i++){
			if(i%16==0&&i!=0){
				System.out.println("");
			}
			System.out.printf("%02x", Data[i]);
			System.out.print(" ");
    	}
    	System.out.println("");
    }
	
	/**
	 * 
	 * @param fileName	文件路径
	 * @throws Exception
	 */
	public static void deleteFile(String fileName) throws Exception {
		// Removes the path only when it names an existing regular file, so a directory or a
		// missing path is left alone. Exceptions are printed and then passed on to the caller.
		try {
			File file = new File(fileName);
			if (file.isFile() && file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * True only for a path that names an existing regular file; a directory or a missing path
	 * gives false.
	 */
	public static boolean fileExit(String fileName) throws Exception {
		boolean flag = false;
		try {
			File file = new File(fileName);
			if (file.isFile() && file.exists()) {
				flag = true;
			} else {
				flag = false;
			}
			return flag;
		} catch (Exception e) {
			throw e;
		}
	}
	
	    /**
	     * Writes n into four bytes, most significant first: 0x01020304 gives {1, 2, 3, 4} and -1
	     * gives four 0xFF bytes. bytesToInt reverses it.
	     */
	    public static byte[]   intToBytes(int n)
	                                  {
	                                          byte[] b = new byte[4];
	                                          b[3] = (byte) (n & 0xff);
	                                          b[2] = (byte) (n >> 8 & 0xff);
	                                          b[1] = (byte) (n >> 16 & 0xff);
	                                          b[0] = (byte) (n >> 24 & 0xff);
	                                          return b;
	                                  }

	    /**
	     * int byte转换
	     * @param b
	     * @return
	     */
	    public static   int    bytesToInt(byte[] b)
	                                {
	                                        // Each byte is masked with 0xff before shifting, so
	                                        // sign extension cannot spill into the higher bits:
	                                        // {0, 0, 1, 0xFF} gives 256 + 255 = 511. Only the
	                                        // first four bytes are read, and a shorter array
	                                        // throws ArrayIndexOutOfBoundsException.
	                                        return b[3] & 0xff | (b[2] & 0xff) << 8 | (b[1] & 0xff) << 16
	                                                        | (b[0] & 0xff) << 24;
	                                }

	    /**
	     * Renders the byte as three ASCII decimal digits. The byte is read unsigned, so only the
	     * value 0 reaches the null return. Each digit becomes its character by adding 0x30: 7
	     * gives "007", and (byte) -56, read as 200, gives "200".
	     */
	    public static   String byteToString(byte value)
	                           {
	                                   int tmp = value & 0xff;
	                                   if (tmp > 255 || tmp < 1)
	                                           return null;

	                                   byte[] res = new byte[3];
	                                   int a = 0, b = 0, c = 0;
	                                   String tmpStr = "";

	                                   a = (tmp / 100) + 0x30;
	                                   b = ((tmp / 10) % 10) + 0x30;
	                                   c = (tmp % 10) + 0x30;
	                                   res[0] = (byte) a;
	                                   res[1] = (byte) b;
	                                   res[2] = (byte) c;
	                                   tmpStr = new String(res);

	                                   return tmpStr;
	                           }

	    /**
	     * byte string 转换
	     * @param value
	     * @return
	     */
	    public static   byte   StringToByte(String value)
	                           {
	                                   // Inverse of byteToString: the first three bytes of the
	                                   // string's default-charset encoding are read as decimal
	                                   // digits. "255" gives 255, which the cast turns into the
	                                   // byte -1. A string shorter than three characters throws
	                                   // ArrayIndexOutOfBoundsException.
	                                   byte[] res = value.getBytes();
	                                   int    a   = res[0] - 0x30, b = res[1] - 0x30, c = res[2] - 0x30;
	                                   int    intValue = (a * 100) + (b * 10) + c;

	                                   return (byte) intValue;
	                           }

		/**
		 * 
		 * @param 	pS_Entity
		 * @param 	pD_Entity
		 * @param 	p2SdVersion	
		 * @param 	keyType	
		 * @param 	keyTag 1:PK 2:GK  3:MK  4:RK 
		 * @param 	proID	
		 * @return
		 * @throws Exception
		 */
		public static   SAKeyInfo GetCurKeyFromAS(String pS_Entity, String pD_Entity, byte p2SdVersion,
		                                        byte keyType, int keyTag, String proID) throws Exception {
		        // Resolves the current key for a source and destination pair when the caller
		        // supplies no key versions. p2SdVersion -1 selects fixed-key mode. Otherwise
		        // keyType picks the source: 3 is a user work key from GetKey.GetCurUserWk, 4 the
		        // current communication key from the shared cache, and 5 the current storage key
		        // for proID. For keys that come from the cache, keyTag then picks which stored key
		        // and algorithm id are returned. A result whose versions are -1 marks a fixed key.
		        int                            Alg        = 0;
		        byte                           keyVersion = 0;
		        byte                           sdVersion  = 0;
		        // Sized 32 so the fixed-key branches can copy the first 32 bytes of
		        // GlobalVar.FIX_KEY into it; the cache and user-key branches replace the reference
		        // instead.
		        byte[]                         workKey    = new byte[32];
		        boolean                        fixKeyFlag = false;
		        String message = "";
		        SYM_CONTEX                     work = new SYM_CONTEX();
		        // Stays null for keyType 3 and for fixed-key outcomes, and the keyTag switches
		        // read it only when neither of these applies.
		        CacheKeyInfo g_workKey = null;

		        message = "GetCurKeyFromAS start, pS_Entity: " + pS_Entity
		                + " p2SdVersion :" + p2SdVersion
		                + " keyVersion :" + keyVersion
		                + " keyType :" + keyType
		                + " keyTag :" + keyTag
		                + " proID :" + proID;
		        logger.debug(message);

		        // Fixed-key mode clears any pending fixed-key mark for pD_Entity first, so a later
		        // call for that peer does not also take the mark branch of case 4.
		        if (p2SdVersion == -1) {  //系统采用固定密钥
		            logger.debug("系统采用固定密钥");
		            GII_DelFixKeyNode(pD_Entity);
		            fixKeyFlag = true;
		            // A user work key is still fetched through GetCurUserWk, but its versions are
		            // reported as -1 in the result.
		            if (keyType == 3) {
		                try {
		                    work = GetKey.GetCurUserWk(pS_Entity, pD_Entity.getBytes(), p2SdVersion, keyTag);
		                } catch (Exception e) {
		                    message = "GetCurUserWk :pS_Entity :" + pS_Entity
		                            + "pD_Entity :" + pD_Entity
		                            + "p2SdVersion: " + p2SdVersion
		                            + "keyTag" + keyTag
		                            + "e.mesage" + e.getMessage()
		                            + " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
		                    logger.error(message);
		                    throw e;
		                }
		                keyVersion = -1;
		                sdVersion  = -1;
		                workKey    = work.SymKey.pbKeyBuffer;
		                Alg        = work.symKeyAlg;
		            } else {
		                keyVersion = -1;
		                sdVersion  = -1;
		                // Precondition: the default-charset bytes of GlobalVar.FIX_KEY must be at
		                // least 32 long, or arraycopy throws IndexOutOfBoundsException. The
		                // algorithm id is the constant GlobalVar.AES_128_CBC and is not read from
		                // any cache.
		                System.arraycopy(GlobalVar.FIX_KEY.getBytes(), 0, workKey, 0, 32);
		                Alg = GlobalVar.AES_128_CBC;
		            }
		        } else {
		            switch (keyType) {
		                case 3:
		                    try {
		                        work = GetKey.GetCurUserWk(pS_Entity, pD_Entity.getBytes(), p2SdVersion, keyTag);
		                    } catch (Exception e) {
		                        message = "GetCurUserWk :pS_Entity :" + pS_Entity
		                                + "pD_Entity :" + pD_Entity
		                                + "p2SdVersion: " + p2SdVersion
		                                + "keyTag" + keyTag
		                                + "e.mesage" + e.getMessage()
		                                + " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
		                        logger.error(message);
		                        throw e;
		                    }
		                    keyVersion = work.keyVersion;
		                    sdVersion  = work.sdVersion;
		                    workKey    = work.SymKey.pbKeyBuffer;
		                    Alg        = work.symKeyAlg;
		                    break;
		                case 4:
		                    // g_dnfixflag is 1 while any peer holds a fixed-key mark. A mark that
		                    // GetOneKeyFromAS left for pD_Entity makes this call return the fixed
		                    // key once and remove the mark, so the next call for that peer reads
		                    // the cache again.
		                    if (GlobalVar.g_dnfixflag == 1) {
		                        boolean flag = GII_GetFixKeyNodeExitedFlag(pD_Entity);
		                        if (flag) {
		                            keyVersion = -1;
		                            sdVersion  = -1;
		                            System.arraycopy(GlobalVar.FIX_KEY.getBytes(), 0, workKey, 0, 32);
		                            Alg          = GlobalVar.AES_128_CBC;
		                            fixKeyFlag   = true;
		                            GII_DelFixKeyNode(pD_Entity);
		                            break;
		                        }
		                    }
		                    try {
		                        // A null current work key is not an error: the pair falls back to
		                        // the fixed key. Case 5 throws instead when its lookup is null.
		                        g_workKey = SecAPI.secAPIShareCacheService.getCurrentWorkKey(pS_Entity, pD_Entity);
		                        if (g_workKey == null) {
		                            logger.debug("SecAPI.secAPIShareCacheService.getCurrentWorkKey() result is null，采用固定密钥(use FixKey)");
		                            keyVersion = -1;
		                            sdVersion  = -1;
		                            System.arraycopy(GlobalVar.FIX_KEY.getBytes(), 0, workKey, 0, 32);
		                            Alg        = GlobalVar.AES_128_CBC;
		                            fixKeyFlag = true;
		                            break;
		                        }
		                        // Versions are narrowed to byte, so a cache version of 200 becomes
		                        // -56 and 255 becomes -1, the value GetOneKeyFromAS treats as a
		                        // fixed key.
		                        keyVersion = (byte) g_workKey.getKv();
		                        sdVersion  = (byte) g_workKey.getSv();
		                        break;
		                    }
		                    catch (AgentException e) {
		                        String errCode = e.getCode();
		                        String errDes  = CodeMessage.getErrCode(errCode, "");
		                        String prop    = "\n Func GetCurKeyFromAS() call SecAPI.secAPIShareCacheService.getCurrentWorkKey() Err.";
		                        prop += "\n errCode--->" + errCode;
		                        prop += "\n errDes--->" + errDes;
		                        prop += "\n pS_Entity--->" + pS_Entity;
		                        prop += "\n pD_Entity--->" + pD_Entity;
		                        prop += "\n p2SdVersion--->" + p2SdVersion;
		                        prop += "\n keyType--->" + keyType;
		                        prop += "\n proID--->" + proID;
		                        logger.error(prop);
		                        e.printStackTrace();
		                        throw e;
		                    } catch (Exception e) {
		                        String errString = e.toString();
		                        String prop      = "\n Func GetCurKeyFromAS() call SecAPI.secAPIShareCacheService.getCurrentWorkKey() Err.";
		                        prop += "\n errString--->" + errString;
		                        prop += "\n pS_Entity--->" + pS_Entity;
		                        prop += "\n pD_Entity--->" + pD_Entity;
		                        prop += "\n p2SdVersion--->" + p2SdVersion;
		                        prop += "\n keyType--->" + keyType;
		                        prop += "\n proID--->" + proID;
		                        logger.error(prop);
		                        e.printStackTrace();
		                        throw e;
		                    }
		                case 5:
		                    try {
		                        g_workKey = SecAPI.secAPIShareCacheService.getCurrentStoreKey(pS_Entity,proID);
		                    }
		                    catch (AgentException e) {
		                        String prop = "\n Func GetCurKeyFromAS() call SecAPI.secAPIShareCacheService.getCurrentStoreKey() Err.";
		                        prop += "\n pS_Entity--->" + pS_Entity;
		                        prop += "\n pD_Entity--->" + pD_Entity;
		                        prop += "\n p2SdVersion--->" + p2SdVersion;
		                        prop += "\n keyType--->" + keyType;
		                        prop += "\n proID--->" + proID;
		                        logger.error(prop);
		                        e.printStackTrace();
		                        throw e;
		                    } catch (Exception e) {
		                        String errString = e.toString();
		                        String prop      = "\n Func GetCurKeyFromAS() call SecAPI.secAPIShareCacheService.getCurrentStoreKey() Err.";
		                        prop += "\n errString--->" + errString;
		                        prop += "\n pS_Entity--->" + pS_Entity;
		                        prop += "\n pD_Entity--->" + pD_Entity;
		                        prop += "\n p2SdVersion--->" + p2SdVersion;
		                        prop += "\n keyType--->" + keyType;
		                        prop += "\n proID--->" + proID;
		                        logger.error(prop);
		                        e.printStackTrace();
		                        throw e;
		                    }
		                    // A missing storage key is fatal and is reported as a SecException
		                    // with code "2046".
		                    if (g_workKey == null) {
		                        message = "SecAPI.secAPIShareCacheService.getCurrentStoreKey result is null error,pS_Entity: " + pS_Entity + "proID: "+proID;
		                        logger.error(message);
		                        throw new SecException("2046");
		                    }
		                    // keyVersion comes from getKvByte here, while case 4 casts the result
		                    // of getKv.
		                    keyVersion = g_workKey.getKvByte();
		                    sdVersion  = (byte) g_workKey.getSv();
		                    break;
		                // Any keyType other than 3, 4 or 5 throws before a key is chosen.
		                default:
		                    message = "Local_SymEncrypt  keyType类型错误,pS_Entity :" + pS_Entity
		                            + "keyType :" + keyType;
		                    logger.error(message);
		                    throw new Exception(message);
		            }

		            // Picks the key and algorithm id for keyTag from the cache entry: 1 Pk, 2 Gk,
		            // 3 Mk, 4 Rk, matching the Javadoc tags. keyTag 0 leaves workKey and Alg as
		            // they were set earlier.
		            if ((keyType != 3) && (fixKeyFlag == false)) {
		                switch (keyTag) {
		                    case 0:
		                        break;
		                    case 1:
		                        workKey = g_workKey.getPk();
		                        Alg     = g_workKey.getPa();
		                        break;
		                    case 2:
		                        workKey = g_workKey.getGk();
		                        Alg     = g_workKey.getGa();
		                        break;
		                    case 3:
		                        workKey = g_workKey.getMk();
		                        Alg     = g_workKey.getMa();

		                        break;
		                    case 4:
		                        workKey = g_workKey.getRk();
		                        Alg     = g_workKey.getRa();
		                        break;
		                    default:
		                        message = "Local_SymEncrypt  keyType类型错误,pS_Entity :" + pS_Entity
		                                + "keyTag :" + keyTag;
		                        logger.error(message);
		                        throw new Exception(message);
		                }
		            }

		            // Runs only when the getter chosen above returned null. Tags 1 to 3 call the
		            // same getter once more, and tag 4 reaches the default branch and throws.
		            if ((workKey == null) && (keyType != 3)) {
		                switch (keyTag) {
		                    case 0:
		                        break;
		                    case 1:
		                        workKey = g_workKey.getPk();
		                        Alg     = g_workKey.getPa();
		                        break;
		                    case 2:
		                        workKey = g_workKey.getGk();
		                        Alg     = g_workKey.getGa();
		                        break;
		                    case 3:
		                        workKey = g_workKey.getMk();
		                        Alg     = g_workKey.getMa();
		                        break;
		                    default:
		                        message = "Local_SymEncrypt  keyType类型错误,pS_Entity :" + pS_Entity
		                                + "keyType :" + keyType;
		                        logger.error(message);
		                        throw new Exception(message);
		                }
		            }
		        }
		        // The result carries the values set by whichever branch ran. Versions of -1
		        // identify a fixed key or fixed-key mode.
		        SAKeyInfo                      keyINfo    = new SAKeyInfo();
		        keyINfo.Alg     = Alg;
		        keyINfo.workKey = workKey;
		        keyINfo.sdVersion  = sdVersion;
		        keyINfo.keyVersion = keyVersion;
		        logger.debug("GetCurKeyFromAS  end");
		        return keyINfo;
		    }

		    //增加固定密钥节点
		    public static synchronized void GII_AddFixKeyNode(String entity) throws Exception {
		        // Marks entity as a peer that expects the fixed key. The flag is set to 1 before
		        // the presence check, and an existing node is kept, so a repeated call leaves the
		        // first caller's thread id in place. The three fixed-key methods are synchronized
		        // on the class, so the map and flag change together, and the nested presence check
		        // re-enters the same lock.
		        try {
		            
		            NodeInfo nodeInfo = new NodeInfo();
		            nodeInfo.nodeId   = entity;
		            nodeInfo.state    = 1;
		            nodeInfo.threadId = Thread.currentThread().getId();

		            // Set on every call, because once this method finishes the map holds entity
		            // and so is non-empty.
		            GlobalVar.g_dnfixflag = 1;
		            boolean flag = GII_GetFixKeyNodeExitedFlag(entity);
		            if (flag == false) {
		                GlobalVar.g_fixKeyNodeLists.put(entity, nodeInfo);
		            }

		        } catch (Exception e) {
		            logger.error("GII_AddFixKeyNode err");
		            throw e;
		        }
		    }

		    //从固定密钥节点列表中删除节点，并根据列表是否为空更新标志
		    public static synchronized void GII_DelFixKeyNode(String entity) throws Exception {
		        // Removing an entity that is absent does nothing. The flag is then recomputed from
		        // the map size, so it returns to 0 only when the last mark is gone.
		        NodeInfo nodeInfo = (NodeInfo) GlobalVar.g_fixKeyNodeLists.get(entity);
		        if (nodeInfo != null) {
		            GlobalVar.g_fixKeyNodeLists.remove(entity);
		        }

		        if (GlobalVar.g_fixKeyNodeLists.size() > 0) {
		            GlobalVar.g_dnfixflag = 1;
		        } else {
		            GlobalVar.g_dnfixflag = 0;
		        }
		    }

		    /**
		     * The presence of a node is the only test; its state and thread id are not read.
		     */
		    public static synchronized boolean GII_GetFixKeyNodeExitedFlag(String entity) throws Exception {
		        NodeInfo nodeInfo = (NodeInfo) GlobalVar.g_fixKeyNodeLists.get(entity);
		        if (nodeInfo != null) {
		            return true;
		        } else {
		            return false;
		        }
		    }

		    /**
		     * 从共享内存中获取公钥
		     * @param destSecNodeID 对方节点ID
		     * @return 获取到的公钥
		     * @throws Exception 该方法抛出的异常
		     */
		    public static byte[] GII_GetPublicKeyFormAS(String destSecNodeID) throws Exception {
		       // Fetches the peer's public key blob from the shared cache service by node id. If
		       // the lookup returns null, the chained getPubKeyInfo call throws
		       // NullPointerException, which is logged and rethrown like any other failure.
		       logger.debug("GII_GetPublicKeyFormAS start");
		        byte[] publicKey = null;
		        try {
		            publicKey = (SecAPI.secAPIShareCacheService.getDestNodePubkey(destSecNodeID)).getPubKeyInfo();
		        } catch (Exception e) {
		            logger.error("GII_GetPublicKeyFormAS call secAPIShareCacheService.getDestNodePubkey从共享内存中获取key ！");
		            throw e;
		        }
		        logger.debug("GII_GetPublicKeyFormAS end");
		        return publicKey;
		    }

		    /**
		     * Fetches the private key blob for the node from the shared cache service. Failures,
		     * including a null lookup that breaks the chained getKeyInfo call, are logged with
		     * their stack trace and rethrown.
		     */
		    public static byte[] GII_GetPrivateKeyFormAS(String destSecNodeID) throws Exception {
		        byte[]  priKey = null;
		        logger.debug("GII_GetPrivateKeyFormAS start");
		        try {
		            priKey = SecAPI.secAPIShareCacheService.getDestNodePrikey(destSecNodeID).getKeyInfo();
		        } catch (Exception e) {
		            logger.error(" GII_GetPrivateKeyFormAS error" +  SecException.ExceptionStackTrace2String(e));
		            throw e;
		        }
		        logger.debug("GII_GetPrivateKeyFormAS end");
		        return priKey;
		    }

		    /**
		     * 根据私钥的长度判断是那种算法
		     * @param key 私钥
		     * @return 长度不超过260时为true
		     * @throws Exception
		     */
		    public static boolean GII_GetSM2FlagByPrivateKey(byte[] key) throws Exception {
		        // Classifies a private key blob by its length alone. Up to 260 bytes returns true,
		        // which the asymmetric helpers take as SM2; a longer blob returns false, their RSA
		        // case. A null key throws an Exception, and an empty array returns true.
		        boolean sm2Flag = true;
		        logger.debug("GII_GetSM2FlagByPrivateKey start");
		        try {
		            if (key == null) {
		                throw new Exception("GII_GetSM2FlagByPrivateKey error : 私钥长度为空错误");
		            }
		            if (key.length > 260) {
		                sm2Flag = false;
		            } else {
		                sm2Flag = true;
		            }
		        } catch (Exception e) {
		        	logger.error(" GII_GetSM2FlagByPrivateKey error");
		            throw e;
		        }
		        logger.debug("GII_GetSM2FlagByPrivateKey end");
		        return sm2Flag;
		    }

		    /**
		     * 通过key的长度判断是那种算法
		     * @param key 公钥
		     * @return 长度不超过292时为true
		     * @throws Exception
		     */
		    public static boolean GII_GetSM2FlagByPubKey(byte[] key) throws Exception {
		        // Same length test for public key blobs, with the boundary at 292 bytes: 292 or
		        // fewer returns true, more returns false, and null throws.
		        boolean sm2Flag = true;
		       logger.debug("GII_GetSM2FlagByPubKey start");
		        try {
		            if (key == null) {
		                throw new Exception("GII_GetSM2FlagByPubKey error : 根据私钥长度算法类型错误，输入Key为null错误");
		            }
		            if (key.length > 292) {
		                sm2Flag = false;
		            } else {
		                sm2Flag = true;
		            }
		        } catch (Exception e) {
		        	logger.error(" GII_GetSM2FlagByPubKey error");
		            throw e;
		        }
		        logger.debug("GII_GetSM2FlagByPubKey end");
		        return sm2Flag;
		    }

		    /**
		     * 获取工作密钥
		     * @param pS_Entity
		     * @param pD_Entity
		     * @param p2SdVersion
		     * @param sdVersion
		     * @param keyVersion
		     * @param keyType
		     * @param keyTag
		     * @param proID
		     * @return
		     * @throws Exception
		     */
		    public static   SAKeyInfo  GetOneKeyFromAS(String pS_Entity, String pD_Entity, int p2SdVersion,
		                                        byte sdVersion, byte keyVersion, byte keyType, int keyTag,
		                                        String proID) throws Exception {
		       // Resolves the key for explicit versions carried by the caller. keyType 3 asks
		       // GetKey.GetCurUserWk, keyType 5 looks up the storage key for proID and sdVersion,
		       // and keyType 4 looks up the work key by both versions and, on a cache miss,
		       // derives one with GenWorkKey. A version argument of -1 selects the fixed key; for
		       // types 3 and 4 it also marks pD_Entity so the next GetCurKeyFromAS for that peer
		       // returns the fixed key. Any other keyType returns a result with a null key and
		       // algorithm 0.
		       SYM_CONTEX          work       = null;
		       CacheKeyInfo        g_workKey  = null;
		       AlgStruct           algStruct = null;
		       byte[]              workKey    = null;
		       int                 Alg        = 0;

		       // isNot records that a branch other than a fixed-key one ran, and flag is set just
		       // before each failure throw; together with algStruct they decide how the key is
		       // finished after the branches.
		       int                 isNot         = 0;
		       int                 flag          = 0;
		       String             message       = "";
		       logger.debug("GetOneKeyFromAS start");
		       message = "GetOneKeyFromAS start, pS_Entity: " + pS_Entity
		                             + " p2SdVersion :" + p2SdVersion
		                             + " keyVersion :" + keyVersion
		                             + " keyType :" + keyType
		                             + " keyTag :" + keyTag
		                             + " proID :" + proID;
		       logger.debug(message);
		       if (keyType == 3) {

		           // p2SdVersion -1 is the fixed-key case for user keys: GetCurUserWk is still
		           // called, the versions are reported as -1, and pD_Entity receives a fixed-key
		           // mark.
		           if (p2SdVersion == -1) {   //针对固定密钥的情况
		               logger.debug("采用固定密钥");
		               try {
		                   work = GetKey.GetCurUserWk(pS_Entity, pD_Entity.getBytes(), p2SdVersion, keyTag);
		               } catch (Exception e) {
		                   message = "GetCurUserWk :pS_Entity :" + pS_Entity
		                           + "pD_Entity :" + pD_Entity
		                           + "p2SdVersion: " + p2SdVersion
		                           + "keyTag" + keyTag
		                           + "e.mesage" + e.getMessage()
		                           + " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
		                   logger.error(message);
		                   throw e;
		               }
		               keyVersion = -1;
		               sdVersion = -1;
		               workKey = work.SymKey.pbKeyBuffer;
		               Alg = work.symKeyAlg;
		               // The mark is registered only after the key was obtained, so a failing
		               // GetCurUserWk leaves no mark.
		               GII_AddFixKeyNode(pD_Entity);
		           } else {
		               isNot = 1;
		               try {
		                   work = GetKey.GetCurUserWk(pS_Entity, pD_Entity.getBytes(), p2SdVersion, keyTag);
		               } catch (Exception e) {
		                   message = "GetCurUserWk :pS_Entity :" + pS_Entity
		                           + "pD_Entity :" + pD_Entity
		                           + "p2SdVersion: " + p2SdVersion
		                           + "keyTag" + keyTag
		                           + "e.mesage" + e.getMessage()
		                           + " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);

		                   logger.error(message);
		                   throw e;
		               }

		               if (work == null) {
		                   flag = 1;
		                   logger.error(" GetCurUserWk() 相应的密钥失败！ ");
		                   throw new SecException("GetCurUserWk() work为空错误");
		               }
		               keyVersion = work.keyVersion;
		               sdVersion = work.sdVersion;
		               workKey = work.SymKey.pbKeyBuffer;
		               Alg = work.symKeyAlg;
		           }
		       }  //存储密钥
		       else if (keyType == 5) {
		           // A storage key with keyVersion -1 is the fixed key. Unlike keyType 4, no
		           // fixed-key mark is recorded.
		           if (keyVersion == (byte) -1) {
		               workKey = new byte[32];
		               keyVersion = -1;
		               sdVersion = -1;
		               System.arraycopy(GlobalVar.FIX_KEY.getBytes(), 0, workKey, 0, 32);
		               Alg = GlobalVar.AES_128_CBC;
		           } else {
		               isNot = 1;
		               // Masked to an unsigned version for the cache lookup: (byte) -56 becomes
		               // 200.
		               int tmpsdVersion = sdVersion & 0xFF;
		               try {
		                   g_workKey = SecAPI.secAPIShareCacheService.getStoreKey(pS_Entity, proID, tmpsdVersion);
		               } catch (Exception e) {
		                   message = "secAPIShareCacheService.getStoreKey error,pS_Entity: " + pS_Entity
		                           + "proID :" + proID
		                           + "sdVersion :" + tmpsdVersion
		                           + "e.mesage" + e.getMessage()
		                           + " \n e.printStackTrace()" + SecException.ExceptionStackTrace2String(e);
		                   logger.error(message);
		                   throw e;
		               }
		               if (g_workKey == null) {
		                   flag = 1;
		                   logger.error("getStoreKey result is null error,pS_Entity is:" + pS_Entity);
		                   throw new SecException("2046");
		               }
		           }
		       } else if (keyType == 4) {//通信密钥
		           // Either version at -1 selects the fixed key for a communication key, and the
		           // peer is marked so that GetCurKeyFromAS answers with the fixed key next.
		           if (keyVersion == (byte) -1 || sdVersion == (byte) -1) {  //针对固定密钥的情况
		               workKey = new byte[32];
		               keyVersion = -1;
		               sdVersion = -1;
		               System.arraycopy(GlobalVar.FIX_KEY.getBytes(), 0, workKey, 0, 32);
		               Alg = GlobalVar.AES_128_CBC;
		               GII_AddFixKeyNode(pD_Entity);
		           } else {
		               isNot = 1;

		               try {
		                   String mykey="";

		                   // Versions travel as signed bytes, and masking gives the cache a range
		                   // of 0 to 255, so a keyVersion of (byte) -100 is looked up as 156.
		                   int tmpsdVersion = sdVersion & 0xFF;
		                   int tmpkeyVersion = keyVersion & 0xFF;

		                   g_workKey = SecAPI.secAPIShareCacheService.getWorkKey(pS_Entity, pD_Entity, tmpsdVersion, tmpkeyVersion);
		                   // A cache miss is not fatal: the seed for sdVersion is fetched and the
		                   // key is derived locally by GenWorkKey, whose result later takes the
		                   // place of workKey and Alg. mykey collects the identifiers only for the
		                   // exception message.
		                   if (g_workKey == null) {
		                       mykey += " pS_Entity--->" + pS_Entity;
		                       mykey += " pD_Entity--->" + pD_Entity;
		                       mykey += " sdVersion--->" + sdVersion;
		                       mykey += " keyVersion--->" + keyVersion;
		                       mykey += " keyTag--->" + keyTag;
		                       logger.debug("SecAPI.secAPIShareCacheService.getWorkKey err. ");
		                       logger.debug("SecAPI.secAPIShareCacheService.getWorkKey err. get keyseed and gen workkey --begin");
		                       algStruct = GenWorkKey(pS_Entity, pD_Entity, sdVersion,
		                                               keyVersion, keyTag);
		                       if (algStruct == null) {
		                           flag = 1;
		                           logger.error(" GenWorkKey() 合成相应的密钥失败！ ");
		                           throw new SecException(mykey);

		                       }
		                       // A returned struct without a key is handled the same way as no
		                       // struct at all.
		                       if (algStruct.key == null) {
		                           flag = 1;
		                           logger.error(" GenWorkKey() 合成相应的密钥失败！ algStruct.key == null");
		                           throw new SecException(mykey);

		                       } 
		                       logger.warn("SecAPI.secAPIShareCacheService.getWorkKey ok. get keyseed and gen workkey --end");
		                   }
		               } catch (AgentException e) {
		                   String errCode = e.getCode();
		                   String errDes = CodeMessage.getErrCode(errCode, "");
		                   String prop = "\n Func GetOneKeyFromAS() call SecAPI.secAPIShareCacheService.getWorkKey() Err.";
		                   prop += "\n errCode--->" + errCode;
		                   prop += "\n errDes--->" + errDes;
		                   prop += "\n pS_Entity--->" + pS_Entity;
		                   prop += "\n pD_Entity--->" + pD_Entity;
		                   prop += "\n p2SdVersion--->" + p2SdVersion;
		                   prop += "\n sdVersion--->" + sdVersion;
		                   prop += "\n keyVersion--->" + keyVersion;
		                   prop += "\n keyType--->" + keyType;
		                   prop += "\n keyTag--->" + keyTag;
		                   prop += "\n proID--->" + proID;
		                   logger.error(prop);
		                   e.printStackTrace();
		                   throw e;
		               } catch (Exception e) {
		                   String errString = e.toString();
		                   String prop = "\n Func GetOneKeyFromAS() call GenWorkKey() Err.";
		                   prop += "\n e.toString--->" + errString;
		                   prop += "\n pS_Entity--->" + pS_Entity;
		                   prop += "\n pD_Entity--->" + pD_Entity;
		                   prop += "\n p2SdVersion--->" + p2SdVersion;
		                   prop += "\n sdVersion--->" + sdVersion;
		                   prop += "\n keyVersion--->" + keyVersion;
		                   prop += "\n keyType--->" + keyType;
		                   prop += "\n keyTag--->" + keyTag;
		                   prop += "\n proID--->" + proID;
		                   logger.error(prop);
		                   e.printStackTrace();

		                   logger.error("secAPIShareCacheService.getWorkKey 输入参数错误导致获取密钥失败 。"+e.getLocalizedMessage());
		                   throw e;
		               }
		           }
		       }

		       if (isNot == 1 && (flag == 1)) {
		           System.arraycopy(GlobalVar.FIX_KEY.getBytes(), 0, workKey, 0, 32);
		           Alg = GlobalVar.AES_128_CBC;
		       } else if (isNot == 1 && (flag == 0) && (algStruct == null)) {
		           if (keyType != 3) {
		               switch (keyTag) {
		                   case 1:
		                       workKey = g_workKey.getPk();
		                       Alg = g_workKey.getPa();
		                       break;
		                   case 2:
		                       workKey = g_workKey.getGk();
		                       Alg = g_workKey.getGa();
		                       break;
		                   case 3:
		                       workKey = g_workKey.getMk();
		                       Alg = g_workKey.getMa();
		                       break;
		                   case 4:
		                       workKey = g_workKey.getRk();
		                       Alg = g_workKey.getRa();
		                       break;
		                   default:
		                       logger.error("Local_SymEncrypt 从共享内存中获取key 和  Alg 失败！");
		                   	throw new SecException("从共享内存中获取key 和  Alg 失败");

		               }
		           }
		       }
		       SAKeyInfo keyINfo = new SAKeyInfo();
		       // A key derived locally takes precedence over workKey and Alg. The versions
		       // returned are the caller's own, unchanged.
		       if (algStruct != null) {
		           logger.warn("Alg --->" + algStruct.nAlg + "sdVersion-->"
		                   + sdVersion + "keyVersion--->" + keyVersion);
		           logger.warn("secapi gen workkey by self");
		           keyINfo.Alg = algStruct.nAlg;
		           keyINfo.workKey = algStruct.key;
		           keyINfo.sdVersion = sdVersion;
		           keyINfo.keyVersion = keyVersion;
		       } else {
		           logger.warn("Alg --->" + Alg + "sdVersion-->"
		                   + sdVersion + "keyVersion--->" + keyVersion);
		           logger.warn("secapi get workkey form agent");
		           keyINfo.Alg = Alg;
		           keyINfo.workKey = workKey;
		           keyINfo.sdVersion = sdVersion;
		           keyINfo.keyVersion = keyVersion;
		       }
		       return keyINfo;
		   }

		   /* ******************
		    *函数名称: GenSaltValue(byte[] plain, byte[] salt)                                                                                 *
		    *函数功能: 把plain与salt进行异或操作,如果plain.length小于salt.length,取plain.length                                                     *
		    *函数参数: @plain  source                                                                                                          *
		    *          @salt   salt                                                                                                           *
		    *函数返回: Value    Return the result                                                                                             *
		    ******/
		   public static byte[] GenSaltValue(byte[] plain, byte[] salt) throws Exception {
		       // XORs plain with salt over the shorter of the two lengths and copies the rest of
		       // plain unchanged, so the output always has plain's length. Example: a 5-byte plain
		       // and a 3-byte salt give plain[0..2] XOR salt[0..2] followed by plain[3..4]; a salt
		       // longer than plain is cut to plain's length. Applying it twice with the same salt
		       // restores plain. A null argument throws NullPointerException before the try.
		       byte[] tmpValue = null;
		       byte[] saltValue = null;
		       int length = plain.length;

		       if (plain.length >= salt.length) {
		           length = salt.length;
		       } else {
		           length = plain.length;
		       }

		       try {
		           tmpValue = new byte[length];
		           saltValue = new byte[plain.length];

		           for (int i = 0; i < length; i++) {
		               tmpValue[i] = (byte) (plain[i] ^ salt[i]);
		           }
		           System.arraycopy(tmpValue, 0, saltValue, 0, length);
		           //保留明文剩余的部分
		           System.arraycopy(plain, length, saltValue, length, saltValue.length - (length));

		       } catch (Exception e) {
		           logger.debug("GenSaltValue error");
		           throw e;
		       }
		       return saltValue;
		   }

		   //生成工作密钥
		   public static   AlgStruct GenWorkKey(String pS_Entity, String pD_Entity, byte sdVersion,
		                                 byte keyVersion, int keyTag) throws Exception {
		       // Derives a communication work key when the cache has none. It fetches the seed
		       // record for sdVersion from the shared cache and takes the seed and algorithm id
		       // chosen by keyTag (1 Pk/Pa, 2 Gk/Ga, 3 Mk/Ma, 4 Rk/Ra), then replaces the seed
		       // with the output of MakeWorkKey. The algorithm id returned is the seed's. A null
		       // seed record throws Exception "2041". Any other keyTag leaves the key null, and
		       // MakeWorkKey then fails on it.
		       CacheKeyInfo       userKey = new CacheKeyInfo();
		       AlgStruct          tmpKey  = new AlgStruct();
		       try {
		           int tmpsdVersion = sdVersion & 0xFF;
		           userKey = SecAPI.secAPIShareCacheService.getWorkSeed(pS_Entity, pD_Entity, tmpsdVersion);
		       } catch (AgentException e) {
		           String errCode = e.getCode();
		           String errDes  = CodeMessage.getErrCode(errCode, "");
		           String prop    = "\n Func GenWorkKey() call SecAPI.secAPIShareCacheService.getWorkSeed() Err.";
		           prop += "\n errCode--->" + errCode;
		           prop += "\n errDes--->" + errDes;
		           prop += "\n pS_Entity--->" + pS_Entity;
		           prop += "\n pD_Entity--->" + pD_Entity;
		           prop += "\n sdVersion--->" + sdVersion;
		           prop += "\n keyVersion--->" + keyVersion;
		           prop += "\n keyTag--->" + keyTag;
		           logger.error(prop);
		           e.printStackTrace();
		           throw e;
		       } catch (Exception e) {
		           String errString = e.toString();
		           String prop      = "\n Func GenWorkKey() call SecAPI.secAPIShareCacheService.getWorkSeed() Err..";
		           prop += "\n errCode--->" + errString;
		           prop += "\n pS_Entity--->" + pS_Entity;
		           prop += "\n pD_Entity--->" + pD_Entity;
		           prop += "\n sdVersion--->" + sdVersion;
		           prop += "\n keyVersion--->" + keyVersion;
		           prop += "\n keyTag--->" + keyTag;
		           logger.error(prop);
		           e.printStackTrace();
		           throw e;
		       }

		       if (userKey == null) {
		           String prop = "\n Func GenWorkKey() call SecAPI.secAPIShareCacheService.getWorkSeed(),result is null";
		           prop += "\n pS_Entity--->" + pS_Entity;
		           prop += "\n pD_Entity--->" + pD_Entity;
		           prop += "\n sdVersion--->" + sdVersion;
		           prop += "\n keyVersion--->" + keyVersion;
		           prop += "\n keyTag--->" + keyTag;
		           logger.error(prop);
		           throw new Exception("2041");
		       }
		       switch (keyTag) {
		           case 1:
		               tmpKey.nAlg = userKey.getPa();
		               tmpKey.key = userKey.getPk();
		               break;
		           case 2:
		               tmpKey.nAlg = userKey.getGa();
		               tmpKey.key = userKey.getGk();
		               break;
		           case 3:
		               tmpKey.nAlg = userKey.getMa();
		               tmpKey.key = userKey.getMk();
		               break;
		           case 4:
		               tmpKey.nAlg = userKey.getRa();
		               tmpKey.key = userKey.getRk();
		               break;
		           default:
		               break;
		       }

		       tmpKey.key = MakeWorkKey(sdVersion, keyVersion, tmpKey.key);
		       if (tmpKey.key == null) {
		           logger.error("MakeWorkKey 值为空错误");
		           throw new SecException(new String("MakeWorkKey 值为空错误"));
		       }
		       return tmpKey;
		   }

		   //由密钥种子和版本号生成工作密钥
		   private static byte[] MakeWorkKey(byte sdVersion, byte keyVersion, byte[] sdBuf) throws Exception {
		       // Fills a 64-byte buffer, the first half with the seed XOR sdVersion and the second
		       // half with the seed XOR keyVersion, and hashes it with the algorithm named by
		       // GlobalVar.HASH_SHA256. Only the first 32 seed bytes are read, so the seed must
		       // hold at least 32. Example: with sdVersion 1 and keyVersion 2, buffer byte 0 is
		       // seed[0]^1 and byte 32 is seed[0]^2, so changing either version changes the
		       // derived key.
		       byte[] keyBuf   = null;
		       byte[] tmpKey1  = new byte[64];

		       try {
		           int i;
		           for (i = 0; i < 32; i++) {
		               tmpKey1[i] = (byte) (sdBuf[i] ^ sdVersion);
		           }
		           for (i = 32; i < 64; i++) {
		               tmpKey1[i] = (byte) (sdBuf[i - 32] ^ keyVersion);
		           }
		           keyBuf = GII_Digest(GlobalVar.HASH_SHA256, tmpKey1);
		           if (keyBuf == null) {
		               logger.error("GII_Digest 值为空错误");
		               throw new SecException("GII_Digest 值为空错误");
		           }
		       } catch (Exception e) {
		           logger.error("MakeWorkKey 值为空错误");
		           e.printStackTrace();
		           throw e;
		       }
		       return keyBuf;
		   }


		    /**
		     * Runs one cipher context over the data in 4096-byte pieces. Input shorter than 4096
		     * bytes goes to a single final call, and its output is returned as is. Longer input
		     * gets one update per full piece and a final call for the remainder: 10000 bytes give
		     * two updates of 4096 and a final of 1808. The pieces are written back to back into a
		     * buffer as long as the input, so on this path the total output must fit in the input
		     * length. cryptFlag is passed through; blockenc uses 1 and blockdec uses 0.
		     */
		    public static byte[] GII_BLOCK_CBC(byte[] workKey, int cryptFlag, byte[] inDataBlock, int Alg, byte[] iv) throws Exception {
		        int inDataLen = 0;
		        int blocknumber = 0;
		        int cipherBlockSize = 0;
		        int cipherLeftSize = 0;
		        int offsetLen = 0;
		        byte[] tmpBlock = null;
		        Symmetric symm = null;
		        byte[] wholeCiherData = null;
		        SymCtx keyContext = null;
		        try {

		            inDataLen = inDataBlock.length;
		            blocknumber = inDataLen / 4096;

		            // One context serves every piece, so the cipher state carries from one update
		            // to the next.
		            keyContext = GlobalVar.BC.symEncOrDecInit(Alg, 0, workKey, iv, cryptFlag);

		            if (blocknumber == 0) {
		                byte[] cipherData = null;
		                cipherData = GlobalVar.BC.symEncOrDecFinal(keyContext, inDataBlock);
		                return cipherData;
		            }
		            wholeCiherData = new byte[inDataBlock.length];
		            //将待加密的数据按blocker分块进行加密
		            tmpBlock = new byte[4096];
		            // tmpBlock is reused for each piece, and each update's output is copied out
		            // before the next piece overwrites the buffer.
		            for (int i = 0; i < blocknumber; i++) {
		                System.arraycopy(inDataBlock, 4096 * i, tmpBlock, 0, 4096);

		                byte[] cipherData = null;
		                cipherData = GlobalVar.BC.symEncOrDecUpdate(keyContext, tmpBlock);
		                cipherBlockSize = cipherData.length;
		                System.arraycopy(cipherData, 0, wholeCiherData, offsetLen, cipherBlockSize);
		                offsetLen += cipherBlockSize;
		            }

		            // When the input length is an exact multiple of 4096 the remainder is 0, and
		            // no final call is made.
		            inDataLen = inDataLen % 4096;
		            if (inDataLen > 0) {
		                byte[] PaddedData = null;
		                byte[] cipherData = null;
		                PaddedData = new byte[inDataLen];
		                System.arraycopy(inDataBlock, blocknumber * 4096, PaddedData, 0, inDataLen);
		                cipherData = GlobalVar.BC.symEncOrDecFinal(keyContext, PaddedData);
		                cipherLeftSize = cipherData.length;
		                System.arraycopy(cipherData, 0, wholeCiherData, offsetLen, cipherLeftSize);

		            }
		        } catch (Exception e) {
		        	logger.error("GII_BLOCK_CBC()" + e.getMessage());
		            throw e;
		        }
		        logger.debug("GII_BLOCK_CBC() - end");
		        return wholeCiherData;
		    }

		    /**
		     * Same chunking and the same init call as GII_BLOCK_CBC, except that a constant
		     * 16-byte IV argument is used in place of a caller IV. Input under 4096 bytes goes to
		     * one final call; 4100 bytes give one update of 4096 and a final of 4. cryptFlag is 1
		     * from blockenc and 0 from blockdec.
		     */
		    public static byte[] GII_BLOCK_ECB(byte[] workKey, int cryptFlag, byte[] inDataBlock, int Alg) throws Exception {

		        int i = 0;
		        int inDataLen = 0;
		        int blocknumber = 0;
		        int cipherLeftSize = 0;
		        int offsetLen = 0;
		        byte[] Iv = null;
		        Symmetric symm = null;
		        byte[] bigPaddedData = null;
		        SymCtx keyContext = null;
		        byte[] wholeCiherData = null;
		        logger.debug(" GII_BLOCK_ECB() - start");

		        try {
		            inDataLen = inDataBlock.length;
		            blocknumber = inDataLen / 4096;

		            keyContext = GlobalVar.BC.symEncOrDecInit(Alg, 0, workKey, "1234567890123456".getBytes(), cryptFlag);

		            if (blocknumber == 0) {
		                byte[] cipherData = null;
		                cipherData = GlobalVar.BC.symEncOrDecFinal(keyContext, inDataBlock);
		                return cipherData;
		            }
		            wholeCiherData = new byte[inDataBlock.length];

		            //将待加密的数据按blocker分块进行加密
		            bigPaddedData = new byte[4096];
		            for (i = 0; i < blocknumber; i++) {
		                System.arraycopy(inDataBlock, i * 4096, bigPaddedData, 0, 4096);

		                byte[] cipherData = null;

		                cipherData = GlobalVar.BC.symEncOrDecUpdate(keyContext, bigPaddedData);
		                cipherLeftSize = cipherData.length;
		                System.arraycopy(cipherData, 0, wholeCiherData, offsetLen, cipherLeftSize);
		                offsetLen += cipherLeftSize;
		            }

		            inDataLen = inDataLen % 4096;
		            if (inDataLen > 0) {
		                byte[] PaddedData = null;
		                byte[] cipherData = null;
		                PaddedData = new byte[inDataLen];

		                System.arraycopy(inDataBlock, blocknumber * 4096, PaddedData, 0, inDataLen);

		                cipherData = GlobalVar.BC.symEncOrDecFinal(keyContext, PaddedData);
		                cipherLeftSize = cipherData.length;
		                System.arraycopy(cipherData, 0, wholeCiherData, offsetLen, cipherLeftSize);
		            }
		        } catch (Exception e) {
		        	logger.error("GII_BLOCK_ECB()" + e.getMessage());
		            throw e;
		        }
		        logger.debug("GII_BLOCK_ECB() - end");
		        return wholeCiherData;
		    }

		    /**
		     * Opens a MAC context for streaming use from alg and macKey; the constant 16-byte
		     * third argument goes to the engine as is. The context is returned as an Object and
		     * must be passed unchanged to GII_BLOCK_HMACUpdate any number of times and then to
		     * GII_BLOCK_HMACFinal.
		     */
		    public static Object GII_BLOCK_HMACInit(int alg, byte[] macKey) throws Exception {
		    	logger.debug(" GII_BLOCK_HMACInit() - start");
		        MacCtx hMacContext = null;
		        Macs.HashMac HM = null;
		        try {		
		        	hMacContext = GlobalVar.BC.macInit(alg, macKey, "1234567812345678".getBytes());
		        } catch (Exception e) {
		        	logger.error("GII_BLOCK_HMACInit() - error");
		            throw e;
		        }
		        logger.debug(" GII_BLOCK_HMACInit() - end");
		        return hMacContext;
		    }

		    /**
		     * Casts the handle back to MacCtx, so a handle not created by GII_BLOCK_HMACInit
		     * throws ClassCastException, which is logged and rethrown.
		     */
		    public static void GII_BLOCK_HMACUpdate(Object hMacContext, byte[] inData) throws Exception {
		        Macs.HashMac HM = null;
		        try {
		            GlobalVar.BC.macUpdate((MacCtx) hMacContext, inData);
		        } catch (Exception e) {
		        	logger.error("macUpdate() - error");
		            throw e;
		        }
		    }

		    /**
		     * Returns the MAC over all data given to the update calls since the context was
		     * opened.
		     */
		    public static byte[] GII_BLOCK_HMACFinal(Object hMacContext) throws Exception {
		    	logger.debug(" GII_BLOCK_HMACFinal() - start");
		        byte[] macData = null;
		        Macs.HashMac HM = null;
		        try {
		            macData = GlobalVar.BC.macFinal((MacCtx) hMacContext);
		        } catch (Exception e) {
		        	logger.error("GII_BLOCK_HMACFinal()  error");
		            throw e;
		        }
		        logger.debug(" GII_BLOCK_HMACFinal() - end");
		        return macData;
		    }

		    /**
		     * One-shot MAC with the same key setup as GII_BLOCK_HMACInit. The data is fed in
		     * 4096-byte pieces plus a tail: 9000 bytes give two updates of 4096 and one of 808. A
		     * multiple of 4096 gets no tail call, and empty input reaches macFinal with no update
		     * at all. A null inData throws NullPointerException before the try.
		     */
		    public static byte[] GII_BLOCK_HMAC(int alg, byte[] macKey, byte[] inData) throws Exception {
		        byte[] macData = null;
		        byte[] leftData = null;
		        byte[] tmpInData = null;
		        int leftLen = 0;
		        int length = 0;
		        MacCtx hMacContext = null;
		        Macs.HashMac HM = null;
		        int blockNum = (inData.length) / 4096;
		        tmpInData = new byte[4096];
		        logger.debug(" GII_BLOCK_HMAC() - start");		        
		        try {
		            hMacContext = GlobalVar.BC.macInit(alg, macKey, "1234567812345678".getBytes());
		            // tmpInData is reused, so each update must consume its bytes before the next
		            // copy overwrites them.
		            for (int i = 0; i < blockNum; i++) {
		                System.arraycopy(inData, i * 4096, tmpInData, 0, 4096);
		                GlobalVar.BC.macUpdate(hMacContext, tmpInData);
		                length += 4096;
		            }
					leftLen = inData.length - length;
		            if (leftLen > 0) {
		                leftData = new byte[leftLen];
		                System.arraycopy(inData, length, leftData, 0, leftLen);
		                GlobalVar.BC.macUpdate(hMacContext, leftData);
		            }            
		            macData = GlobalVar.BC.macFinal(hMacContext);
		        } catch (Exception e) {
		        	logger.error(" GII_BLOCK_HMAC() - error");
		            throw e;
		        }
		        logger.debug(" GII_BLOCK_HMAC() - end");
		        return macData;
		    }

		    /**
		     * Streaming counterpart of GII_Digest, except that Alg goes to the engine unmapped,
		     * while GII_Digest first converts it with AlgChoice.ChangeAlgHSMP2CSP. Callers must
		     * pass an id that the engine accepts directly.
		     */
		    public static Object GII_DigestInit(int Alg) throws Exception {
		    	logger.debug(" GII_DigestInit() - start");
		        HashCtx HashContext = null;
		        Digest digest = null;
		        try {
		            HashContext = GlobalVar.BC.digsetInit(Alg);
		        } catch (Exception e) {
		            logger.error(" GII_DigestInit() - error");
		            throw e;
		        }
		        logger.debug(" GII_DigestInit() - end");
		        return HashContext;
		    }

		    /**
		     * The handle must come from GII_DigestInit; any other type throws ClassCastException,
		     * which is logged and rethrown.
		     */
		    public static void GII_DigestUpdate(Object HashContext, byte[] inData) throws Exception {
		        Digest digest = null;
		        try {
		            GlobalVar.BC.digsetUpdate((HashCtx) HashContext, inData);
		        } catch (Exception e) {
		        	logger.error("GII_DigestInit() - GII_DigestUpdate");
		            throw e;
		        }
		    }

		    /**
		     * Returns the digest of everything given to GII_DigestUpdate since the context was
		     * created.
		     */
		    public static byte[] GII_DigestFinal(Object HashContext) throws Exception {
		    	logger.debug(" GII_DigestFinal() - start");
		        byte[] result = null;
		        Digest digest = null;
		        try {
		        	
		        	result = GlobalVar.BC.digsetFinal((HashCtx) HashContext);
		        } catch (Exception e) {
		            logger.error("GII_DigestFinal() - error");
		            throw e;
		        }
		        logger.debug(" GII_DigestFinal() - end");
		        return result;
		    }

		    /**
		     * One-shot digest: Alg is mapped with AlgChoice.ChangeAlgHSMP2CSP, then the data is
		     * fed in 4096-byte pieces and a tail, as in GII_BLOCK_HMAC. A null inData throws
		     * NullPointerException before the try, so that failure is not logged here. MakeWorkKey
		     * and mainX call it with GlobalVar.HASH_SHA256.
		     */
		    public static byte[] GII_Digest(int Alg, byte[] inData) throws Exception {
		        logger.debug(" GII_Digest() - start");
		        byte[] result = null;		        
		        Digest digest = null;		        
		        byte[] leftData = null;
		        byte[] tmpInData = null;
		        int leftLen = 0;
		        int length = 0;
		        HashCtx HashContext =null;
		        String message = "";
		        int blockNum = (inData.length) / 4096;
		        tmpInData = new byte[4096];
		        try {
		        	// Reassigning the parameter means that, once mapping succeeds, the error
		        	// message logs the mapped id and not the caller's.
		        	Alg = AlgChoice.ChangeAlgHSMP2CSP(Alg);
		            HashContext = GlobalVar.BC.digsetInit(Alg);
		            for (int i = 0; i < blockNum; i++) {
		                System.arraycopy(inData, i * 4096, tmpInData, 0, 4096);
		                GlobalVar.BC.digsetUpdate(HashContext, tmpInData);
		                length += 4096;
		            }
					leftLen = inData.length - length;
		            if (leftLen > 0) {
		                leftData = new byte[leftLen];
		                System.arraycopy(inData, length, leftData, 0, leftLen);
		                GlobalVar.BC.digsetUpdate(HashContext, leftData);
		            }            
		            result = GlobalVar.BC.digsetFinal(HashContext);		            
		        } catch (Exception e) {
		            message = "digset() - error,alg: "+Alg+"inDataLen: "+inData.length+SecException.ExceptionStackTrace2String(e);
		            logger.error(message);
		            throw e;
		        }
		        logger.debug(" digset() - end");
		        return result;
		    }

		    /**
		     * 私钥解密
		     * @param prvKey
		     * @param hashBuf
		     * @param sm2Flag
		     * @return
		     * @throws Exception
		     */
		    public static byte[] GII_RSAPriKeyDecrypt(byte[] prvKey, byte[] hashBuf, boolean sm2Flag) throws Exception {
		    	// Private-key decryption through the engine with key number 0 and the key blob in
		    	// prvKey. sm2Flag false selects GlobalVar.RSA_KEY and true selects
		    	// GlobalVar.SM2_KEY; the flag can come from GII_GetSM2FlagByPrivateKey.
		    	logger.debug(" GII_RSAPriKeyDecrypt() - start");
		        byte[] result = null;		        
		        RSAPrivateCrtKeyParameters privateKey = null;
		        byte[] sm2PrivateKey = null;
		        Asymmetric.RSA Rsa = null;
		        int KeyNum = 0;
		        Asymmetric.SM2 sm2 = null;
		        try {
		        	
					boolean z = GlobalVar.JSM_POOL_DEV_FLAG;
					if (!sm2Flag) {
						result = GlobalVar.BC.priKeyDecrypt(GlobalVar.RSA_KEY, KeyNum,prvKey, hashBuf);
					} else {
						result = GlobalVar.BC.priKeyDecrypt(GlobalVar.SM2_KEY, KeyNum,prvKey, hashBuf);
					}            
		        } catch (Exception e) {
		           logger.error(" GII_RSAPriKeyDecrypt() - error" + SecException.ExceptionStackTrace2String(e));
		           throw e;
		        }
		        logger.debug(" GII_RSAPriKeyDecrypt() - end");
		        return result;
		    }

		    /**
		     * 私钥签名
		     * @param prvKey
		     * @param hashBuf
		     * @param sm2Flag
		     * @return
		     * @throws Exception
		     */
		    public static byte[] GII_RSAPKCS1PrivateEncrypt(byte[] prvKey, byte[] hashBuf, boolean sm2Flag) throws Exception {
		       // Private-key operation for signing. On the RSA path hashBuf goes through a
		       // private-key encryption, while the SM2 path calls priKeySign with
		       // GlobalVar.SM2_KEY_WITH_SM3. keyNum is 0 under either setting of
		       // GlobalVar.JSM_POOL_DEV_FLAG.
		       logger.debug(" GII_RSAPKCS1PrivateEncrypt() - start");
		        byte[] result = null;		        
		        RSAPrivateCrtKeyParameters privateKey = null;
		        byte[] sm2PrivateKey = null;
		        byte[] sm2PubKey = null;
		        Asymmetric.RSA Rsa = null;
		        Asymmetric.SM2 sm2 = null;
		        byte[] z = null;
		        byte[] x = null;
		        byte[] y = null;
		        int keyNum = 0;
		        try {
		        	
		        	if(GlobalVar.JSM_POOL_DEV_FLAG){
						keyNum = 0;
					}
		            if (!sm2Flag) {
		                result = GlobalVar.BC.priKeyEncrypt(GlobalVar.RSA_KEY,keyNum, prvKey,hashBuf);
		            } else {
		                result = GlobalVar.BC.priKeySign(GlobalVar.SM2_KEY_WITH_SM3, keyNum,prvKey,hashBuf);
		            }            
		        } catch (Exception e) {
		        	logger.error(" GII_RSAPKCS1PrivateEncrypt() - error:" + SecException.ExceptionStackTrace2String(e));
		            throw e;
		        }
		        logger.debug(" GII_RSAPKCS1PrivateEncrypt() - end");
		        return result;
		    }

		    /**
		     * Counterpart of GII_RSAPKCS1PrivateEncrypt, with two shapes of result. The RSA path
		     * returns the data recovered from inData with the public key. The SM2 path verifies
		     * signData over inData: on success it returns the inData array itself, and on failure
		     * a new 1-byte array, so a caller can detect failure by comparing the result with
		     * inData. Exceptions from the engine are logged and rethrown.
		     */
		    public static byte[] GII_RSAPKCS1PublicDecrypt(byte[] pubKey, byte[] inData, boolean sm2Flag, byte[] signData) throws Exception {
		    	logger.debug(" GII_RSAPKCS1PublicDecrypt() - start");
		        byte[] result = null;
		        boolean verifyFlag = false;
		        RSAKeyParameters publicKey = null;
		        Asymmetric.RSA Rsa = null;
		        byte[] sm2PubKey = null;
		        Asymmetric.SM2 sm2 = null;
		        byte[] z = null;
		        byte[] x = null;
		        byte[] y = null;
		        int keyNum = 0;
		        try {
		        	if(GlobalVar.JSM_POOL_DEV_FLAG){
						keyNum = 0;
					}
		            if (!sm2Flag) {
		                result = GlobalVar.BC.pubKeyDecrypt(GlobalVar.RSA_KEY,keyNum, pubKey, inData);
		            } else {
		                verifyFlag = GlobalVar.BC.pubKeyVerify(GlobalVar.SM2_KEY_WITH_SM3,keyNum, pubKey,inData, signData);
		                if (verifyFlag) {
		                    return inData;
		                } else {
		                    result = new byte[1];
		                }
		            }
		        } catch (Exception e) {
		        	logger.error(" GII_RSAPKCS1PublicDecrypt() - error");
		            throw e;
		        }
		        logger.debug(" GII_RSAPKCS1PublicDecrypt() - end");
		        return result;
		    }

		    /**
		     * Public-key encryption with key number 0. sm2Flag, which can come from
		     * GII_GetSM2FlagByPubKey, picks GlobalVar.RSA_KEY or GlobalVar.SM2_KEY.
		     */
		    public static byte[] GII_RSAPubKeyEncrypt(byte[] pubKey, byte[] inData, boolean sm2Flag) throws Exception {
		    	logger.debug(" GII_RSAPubKeyEncrypt() - start");
		        byte[] result = null;
		        RSAKeyParameters publicKey = null;
		        Asymmetric.RSA Rsa = null;
		        int keyNum = 0;
		        Asymmetric.SM2 sm2 = null;
		        byte[] sm2PubKey = null;
		        try {
		        	
		        	if(GlobalVar.JSM_POOL_DEV_FLAG){
						keyNum = 0;
					}
		            if (!sm2Flag) {
		                result = GlobalVar.BC.pubKeyEncrypt(GlobalVar.RSA_KEY, keyNum,pubKey, inData);
		            } else {
		                result = GlobalVar.BC.pubKeyEncrypt(GlobalVar.SM2_KEY,keyNum,pubKey, inData);
		            }
		        } catch (Exception e) {		        	
		        	logger.error(" GII_RSAPubKeyEncrypt() - error");
		            throw e;
		        }
		        logger.debug(" GII_RSAPubKeyEncrypt() - end");
		        return result;
		    }


		    //获取随机数
		    public static byte[] GII_GetRandomValue(int length) throws Exception {
		    	// Returns length random bytes from the engine's genRand; failures are logged at
		    	// debug level and rethrown.
		    	logger.debug(" GII_GetRandomValue() - start");
		        byte[] tmp = null;
		        byte[] ranData = null;
		        try {
		        	ranData = GlobalVar.BC.genRand(length);
		        } catch (Exception e) {
		        	logger.debug(" GII_GetRandomValue() - error");
		            throw e;
		        }          
		        logger.debug(" GII_GetRandomValue() - end");
		        return ranData;
		    }

		    // 生成length个取值在min与max之间(不含)的随机字节，每个加上48
		    public static    byte[] GII_GenRandom_Range1(int min, int max, int length)
		           throws Exception {
		    	// Draws one random byte at a time and keeps it only if its signed value, from -128
		    	// to 127, lies strictly between min and max; 48 is added to each kept value.
		    	// Example: min -1 and max 10 accept 0 to 9 and yield the ASCII digits '0' to '9'.
		    	// min at or above max returns null. Precondition: length is at least 1 and the
		    	// open range contains a signed byte value.
		    	if(min >= max){
		    		return null;
		    	}
		        int i=0;  
		        byte[] RandomValue = new byte[length];  		       
		        byte[] tmp = null;
		        while (true) {  
		        	tmp = GlobalVar.BC.genRand(1);
		            if (tmp[0] > min && tmp[0] < max ) {  
		            	RandomValue[i] = (byte)(tmp[0]+48);
		                i++;  
		            }  
		            if(i==length){  
		                break;  
		            }  
		        }
		        return RandomValue;  
		    }  


		    /**
		     * 通过原文加密时获取相应的IV
		     * @param pKey
		     *            加密密钥明文
		     * @param IvLen
		     *            IV长度
		     * @return 加密时的IV
		     * @throws Exception 
		     */
		    public static byte[] GetIv(byte[] pKey,int IvLen) throws Exception {
		        // Takes the last IvLen bytes of the key as the IV: a 32-byte key with IvLen 16
		        // gives key bytes 16 to 31. A key shorter than IvLen returns null after logging,
		        // and a null key throws NullPointerException, which is logged and rethrown.
		        byte[] Iv = null;
		        logger.debug(" GetIv(byte[], int) - start");
		        try {
		            if (pKey.length < IvLen) {
		            	logger.error("GetIv() - pKey.length 小于 IvLen error");
		                return null;
		            }
		            Iv = new byte[IvLen];
		            System.arraycopy(pKey, pKey.length - IvLen, Iv, 0, IvLen);
		        } catch (Exception e) {
		            logger.error("GetIv() - error");
		            throw e;
		        }
		        logger.debug(" GetIv(byte[], int) - end");
		        return Iv;
		    }

		    /**
		     * Opens or creates the file and truncates it with setLength(0) before writing, so no
		     * bytes of an older, longer file remain after value.
		     */
		    public static void writeToFile(String fileName, byte[] value) throws Exception {
		        RandomAccessFile streamout = null;
		        streamout = new RandomAccessFile(fileName, "rw");
		        streamout.setLength(0);
		        streamout.write(value);
		        streamout.close();
		    }

		    /**
		     * Reads the whole file into one array whose size comes from the file length cast to
		     * int.
		     */
		    public static byte[] readFile(String fileName) throws IOException {
		        byte[] value = null;
		        RandomAccessFile streamin = null;
		        streamin = new RandomAccessFile(fileName, "r");
		        int fileLen = (int) streamin.length();
		        value = new byte[fileLen];
		        streamin.read(value);
		        streamin.close();
		        return value;
		    }

		    /**
		     * 打印到屏幕
		     * @param value
		     * @param name
		     * @param start
		     * @param length
		     */
		    public static void printToScreen(byte[] value, String name, int start,
		                                     int length) {
		        // Prints value[start] through value[start + length - 1] as signed decimal numbers
		        // with no separator, so 1, 23 and -4 print as 123-4. The name argument is not
		        // printed.
		        for (int i = start; i < (length + start); i++) {
		            System.out.print(value[i]);
		        }
		    }

		    /**
		     * Copies the 32 bytes at offsets 260 to 291 of the source ECC key blob as the private
		     * key, so the blob must hold at least 292 bytes.
		     */
		    public static byte[] CsspEccKeyToDeanCspPri(byte[] pkey){
		      byte[]   privateKey  = new byte[32];  
		      System.arraycopy(pkey,  260, privateKey, 0, 32);
		      
		      return privateKey;
		    }
		    
		    
		     
		    /**
		     * Builds a 65-byte public key from the 0x04 uncompressed-point prefix followed by the
		     * 64 bytes at offsets 196 to 259 of the source blob, which must hold at least 260
		     * bytes.
		     */
		    public static byte[] CsspEccKeyToDeanCspPub(byte[] pkey){
		    	byte[] pubKey  = new byte[65]; 
		    	 System.arraycopy(pkey,  196 , pubKey, 1, 64);
		    	 pubKey[0] = 0x04;
		    	return pubKey;
		    }
		    
		    /**
		     * Parses an RSA private key blob into CRT parameters. After a 4-byte header come
		     * big-endian fields in fixed slots: the modulus at 4, the public exponent at 260 and
		     * the private exponent at 516, each 256 bytes, then p at 772, q at 900, dP at 1028, dQ
		     * at 1156 and qInv at 1284, each 128 bytes, so the blob must hold 1412 bytes. When the
		     * header equals 0, 4, 0, 0, divBlock is 2 and only the second half of each slot is
		     * read; any other header reads whole slots.
		     */
		    public static RSAPrivateCrtKeyParameters CsspRsaKeyToDeanCspPri(byte[] pkey){
		    	
		    	BigInteger modulus          = null;
		        BigInteger publicExponent   = null;
		        BigInteger privateExponent  = null;
		        BigInteger p                = null;
		        BigInteger q                = null;
		        BigInteger dP               = null;
		        BigInteger dQ               = null;
		        BigInteger qInv             = null;
		        
		        byte[] modulusBytes = null ;
		        byte[] publicExponentBytes = null ;
		        byte[] privateExponentBytes = null ;
		        byte[] primeBytes1 = null ;
		        byte[] primeBytes2 = null ;
		        byte[] primeExponentBytes1 = null ;
		        byte[] primeExponentBytes2 = null ;
		        byte[] crtCoefficientBytes = null ;
		        
		        int divBlock = 2;
		        byte[] IntValue = new byte[4]; 
		        byte [] RSATag = {0,4,0,0};
		        // divBlock drops to 1 at the first mismatch and stays there; the loop still checks
		        // all four bytes, and the outcome is the same.
		        for (int i = 0;i < 4 ; i++){		        
		        	IntValue[i] = pkey[i]; 
		        	if(IntValue[i]!=RSATag[i]){
	        	   		divBlock = 1;
		        	}
		        }
		        
		        modulusBytes = new byte[256   /  divBlock];  
		        for (int i = 0;i < 256 / divBlock; i++){		        
		        	// Reads the right-hand part of the slot: with divBlock 2 that is pkey[132] to
		        	// pkey[259], skipping the first 128 bytes of the 256-byte slot, and with
		        	// divBlock 1 it is pkey[4] to pkey[259].
		        	modulusBytes[i] = pkey[4 + i + 256 - 256 /  divBlock]; 
		        }		        
		        
		        // Signum 1 reads the bytes as an unsigned magnitude, so a leading byte of 0x80 or
		        // above does not produce a negative modulus.
		        modulus          = new BigInteger(1, modulusBytes);
		        
		        publicExponentBytes = new byte[256   /  divBlock];  
		        for (int i = 0;i < 256 / divBlock; i++){		        
		        	publicExponentBytes[i] = pkey[260 + i + 256 - 256 /  divBlock]; 
		        }		        		        
		        publicExponent          = new BigInteger(1, publicExponentBytes);
		        
		        privateExponentBytes              = new byte[256   /  divBlock];  
		        for (int i = 0;i < 256 / divBlock; i++){		        
		        	privateExponentBytes[i] = pkey[516 + i + 256 - 256 /  divBlock]; 
		        }				        
		        privateExponent  = new BigInteger(1, privateExponentBytes);
		        
		        primeBytes1                    = new byte[128   /  divBlock];  
		        for (int i = 0;i < 128 / divBlock; i++){		        
		        	// Same scheme for the 128-byte slots: with divBlock 2, p comes from pkey[836]
		        	// to pkey[899].
		        	primeBytes1[i] = pkey[772 + i + 128 - 128 /  divBlock]; 
		        }		        
		        		        
		        p                = new BigInteger(1, primeBytes1);
		        
		        primeBytes2                   = new byte[128   /  divBlock];  
		        for (int i = 0;i < 128 / divBlock; i++){		        
		        	primeBytes2[i] = pkey[900 + i + 128 - 128 /  divBlock]; 
		        }			        		        
		        q                = new BigInteger(1, primeBytes2);
		        
		        
		        primeExponentBytes1                    = new byte[128   /  divBlock];  
		        for (int i = 0;i < 128 / divBlock; i++){		        
		        	primeExponentBytes1[i] = pkey[1028 + i + 128 - 128 /  divBlock]; 
		        }			        	      
		        dP               = new BigInteger(1, primeExponentBytes1);
		        
		        primeExponentBytes2                   = new byte[128   /  divBlock];  
		        for (int i = 0;i < 128 / divBlock; i++){		        
		        	primeExponentBytes2[i] = pkey[1156 + i + 128 - 128 /  divBlock]; 
		        }				        
		        dQ               = new BigInteger(1, primeExponentBytes2);
		        
		        crtCoefficientBytes                   = new byte[128   /  divBlock];  
		        for (int i = 0;i < 128 / divBlock; i++){		        
		        	crtCoefficientBytes[i] = pkey[1284 + i + 128 - 128 /  divBlock]; 
		        }				        
		        qInv             = new BigInteger(1, crtCoefficientBytes);
		        
		        RSAPrivateCrtKeyParameters prvKey = new RSAPrivateCrtKeyParameters(modulus, publicExponent, privateExponent,
		                                                                         p, q, dP, dQ, qInv);
		    	
		    	return prvKey;
		    }
		    
			/**
			 * Public half of CsspRsaKeyToDeanCspPri, using the same header test and offsets but
			 * reading only the modulus and the public exponent, so the blob must hold at least 516
			 * bytes.
			 */
			public static RSAKeyParameters CsspRsaKeyToDeanCspPub(byte[] pkey) {
				
				BigInteger modulus;
				BigInteger publicExponent;
				
				byte[] modulusBytes = null;
				byte[] publicExponentBytes = null;
				
				int divBlock = 2;
				byte[] IntValue = new byte[4];
				byte[] RSATag = { 0, 4, 0, 0 };
				for (int i = 0; i < 4; i++) {
					IntValue[i] = pkey[i];
					if (IntValue[i] != RSATag[i]) {
						divBlock = 1;
					}
				}

				modulusBytes = new byte[256 / divBlock];
				for (int i = 0; i < 256 / divBlock; i++) {
					modulusBytes[i] = pkey[4 + i + 256 - 256 / divBlock];
				}

				modulus = new BigInteger(1, modulusBytes);

				publicExponentBytes = new byte[256 / divBlock];
				for (int i = 0; i < 256 / divBlock; i++) {
					publicExponentBytes[i] = pkey[260 + i + 256 - 256 / divBlock];
				}
				publicExponent = new BigInteger(1, publicExponentBytes);
				RSAKeyParameters pubKey = new RSAKeyParameters(false,modulus, publicExponent);

		    	
		    	return pubKey;
		    }

		    /**
		     * Builds an 8-byte PIN block. Byte 0 holds the PIN length, the ASCII PIN digits are
		     * packed two per byte from byte 1 with 0xF filling the rest, and the result is XORed
		     * with a block built from the account number. pin_len must be 4 to 12 and both arrays
		     * non-empty, or null is returned. Example: PIN "1234" gives 04 12 34 FF FF FF FF FF
		     * before the XOR.
		     */
		    public static byte[] pin2block(byte[] pin, int pin_len, byte[] pan,
		                             int pan_len) {

		        int i = 0, j = 0, k = 0;
		        byte[] pin_block = new byte[8];
		        byte[] xor_pin = new byte[8];
		        byte[] xor_pan = new byte[8];
		        byte[] tmp_pan = new byte[12];

		        if (pin == null || pin.length == 0 || pin_len == 0 || pan == null ||
		            pan.length == 0 || pan_len == 0 || pin_len < 4 || pin_len > 12) {
		        	logger.error(" 参数输入错误！");
		            return null;
		        }

		        for (i = 0; i < 8; i++) {
		            xor_pin[i] = (byte) 0xFF;
		        }
		        xor_pin[0] = (byte) pin_len;

		        for (i = 0; i < 8; i++) {
		            xor_pan[i] = 0;
		        }

		        // An odd length ends in a half byte: PIN "12345" packs as 12 34 5F, with the low
		        // nibble set to 0xF.
		        for (i = 0, j = 1; i < pin_len; j++, i += 2) {
		            if ((i + 1) == pin_len) {
		                xor_pin[j] = (byte) ((pin[i] - 0x30) << 4 | 0xf);
		            } else {
		                xor_pin[j] = (byte) ((pin[i] - 0x30) << 4 | (pin[i + 1] - 0x30));
		            }
		        }

		        // k is the number of account digits used, at most 12, taken from the rightmost
		        // digits but leaving out the very last one: for 16 digits k is 12 and tmp_pan
		        // holds pan[3] to pan[14].
		        k = (((pan_len - 1) > 12) ? 12 : (pan_len - 1));

		        for (i = 0; i < k; i++) {
		            tmp_pan[i] = pan[pan_len - k - 1 + i];
		        }

		        // Packs from the right. With k = 12, bytes 7 down to 2 receive digit pairs and
		        // bytes 0 and 1 stay zero, so the PIN length byte passes through the XOR
		        // unchanged. With an odd k such as 11, the leftover first digit sits alone in the
		        // low nibble of byte 2.
		        for (i = k, j = 7; i > 0; j--, i -= 2) {
		            if (i == 1) {
		                xor_pan[j] = (byte) (tmp_pan[0] - 0x30);
		            } else {
		                xor_pan[j] = (byte) ((tmp_pan[i - 2] - 0x30) << 4 |
		                                     (tmp_pan[i - 1] - 0x30));
		            }
		        }

		        for (i = 0; i < 8; i++) {
		            pin_block[i] = (byte) (xor_pin[i] ^ xor_pan[i]);
		        }

		        return pin_block;
		    }

		    /**
		     * Inverse of pin2block: it rebuilds the same account block from pan, XORs it off,
		     * reads the length from byte 0 and unpacks that many digits as ASCII. A block that is
		     * not exactly 8 bytes long, or an empty pan, returns null. A length byte that reads as
		     * negative throws NegativeArraySizeException, which is logged and rethrown.
		     */
		    public static byte[] block2pin(byte[] pan, byte[] pin_block) throws Exception {

		        int pin_len = 0;
		        int i = 0, j = 0, k = 0;
		        int pan_len = pan.length;
		        int block_len = pin_block.length;
		        byte[] xor_pin = new byte[8];
		        byte[] xor_pan = new byte[8];
		        byte[] tmp_pan = new byte[12];
		        byte[] pin = null;

		        if (pan == null || pan.length == 0 || pan_len == 0 || pan == null ||
		            pin_block.length == 0 || block_len == 0 || block_len != 8) {
		        	logger.error("block2pin 参数输入错误！");
		        	return null;
		        }

		        try {
		            for (i = 0; i < xor_pan.length; i++) {
		                xor_pan[i] = 0;
		            }

		            k = (((pan_len - 1) > 12) ? 12 : (pan_len - 1));

		            for (i = 0; i < k; i++) {
		                tmp_pan[i] = pan[pan_len - k - 1 + i];
		            }

		            for (i = k, j = 7; i > 0; j--, i -= 2) {
		                if (i == 1) {
		                    xor_pan[j] = (byte) (tmp_pan[0] - 0x30);
		                } else {
		                    xor_pan[j] = (byte) ((tmp_pan[i - 2] - 0x30) << 4 |
		                                         (tmp_pan[i - 1] - 0x30));
		                }
		            }

		            for (i = 0; i < 8; i++) {
		                xor_pin[i] = 0;
		            }

		            for (i = 0; i < 8; i++) {
		                xor_pin[i] = (byte) (pin_block[i] ^ xor_pan[i]);
		            }

		            pin_len = xor_pin[0];
		            pin = new byte[pin_len];
		            for (i = 0, j = 1; i < pin_len; j++, i += 2) {
		                // For the last digit of an odd-length PIN only the high nibble is used,
		                // and the 0xF filler in the low nibble is dropped.
		                if (i == pin_len - 1) {
		                    pin[i] = (byte) (0x30 + ((xor_pin[j] >> 4) & 0x0f));
		                } else {
		                    pin[i] = (byte) (0x30 + ((xor_pin[j] >> 4) & 0x0f));
		                    pin[i + 1] = (byte) (0x30 + (xor_pin[j] & 0x0f));
		                }
		            }
		        } catch (Exception e) {
		        	logger.error("block2pin error"+ SecException.ExceptionStackTrace2String(e) );
		        	throw e;
		        }
		        return pin;
		    }

		    /**
		     * Packs the rightmost digits of pan, at most 12, followed by at most 4 digits of
		     * specode into 8 bytes, two ASCII digits per byte, starting from a 16-byte buffer of
		     * 0xFF. Unlike pin2block, the last pan digit is included: a 16-digit pan with a
		     * 4-digit specode fills all 16 positions with pan[4] to pan[15] and then specode[0] to
		     * specode[3]. When the digit count is odd, the low nibble after the last digit is set
		     * to 0xF.
		     */
		    public static  byte[] pan2block(byte[] pan, byte[] specode) {

		        int i = 0, j = 0, k = 0, l = 0;
		        int pan_len = 0;
		        int specode_len = 0;
		        byte[] panblock = new byte[8];
		        byte[] tmpbuf = new byte[16];
		        pan_len = pan.length;
		        specode_len = specode.length;

		        for (i = 0; i < tmpbuf.length; i++) {
		            tmpbuf[i] = (byte) 0xff;
		        }
		        k = ((pan_len > 12) ? 12 : pan_len);
		        for (i = 0; i < k; i++) {
		            tmpbuf[i] = pan[pan_len - k + i];
		        }

		        l = ((specode_len > 4) ? 4 : specode_len);
		        for (i = 0; i < l; i++) {
		            tmpbuf[i + k] = specode[i];
		        }

		        for (i = 0, j = 0; i < 16; j++, i += 2) {
		            if (i + 1 == l + k) {
		                panblock[j] = (byte) ((tmpbuf[i] - 0x30) << 4 | 0xf);
		            } else {
		                panblock[j] = (byte) ((tmpbuf[i] - 0x30) << 4 |
		                                      (tmpbuf[i + 1] - 0x30));
		            }
		        }

		        return panblock;
		    }

		    /**
		     * Encrypts with GII_BLOCK_ECB when modeflag is 0 and with GII_BLOCK_CBC and iv
		     * otherwise, passing cryptFlag 1, so any nonzero modeflag means CBC.
		     */
		    public static byte[] blockenc(byte[] workKey, int modeflag, byte[] plainblock, int alg, byte[] iv) throws Exception {
		        byte[] encValue = null;
		        try {
		            if (modeflag == 0) {
		                encValue = GII_BLOCK_ECB(workKey, 1, plainblock, alg);
		            } else {
		                encValue = GII_BLOCK_CBC(workKey, 1, plainblock, alg, iv);
		            }
		        } catch (Exception e) {
		            logger.error(" blockenc()" +e.getMessage());
		            throw e;
		        }
		        return encValue;
		    }

		    /**
		     * Decryption twin of blockenc: the same modeflag test with cryptFlag 0, and iv is not
		     * used on the ECB path.
		     */
		    public static byte[] blockdec(byte[] workKey, int modeflag, byte[] cipherblock, int alg, byte[] iv) throws Exception {
		        byte[] plainValue = null;
		        try {
		            if (modeflag == 0) {
		                plainValue = GII_BLOCK_ECB(workKey, 0, cipherblock, alg);
		            } else {
		                plainValue = GII_BLOCK_CBC(workKey, 0, cipherblock, alg, iv);
		            }
		        } catch (Exception e) {
		        	logger.error(" blockdec()" +e.getMessage());
		            throw e;
		        }
		        return plainValue;
		    }

		    /**
		     * Computes a PIN offset. Each nibble of hexbuf, high nibble first, is reduced mod 10
		     * to a decimal digit, and each PIN digit minus that digit, mod 10, becomes the offset
		     * digit in ASCII. Example: PIN digit '5' over nibble 0xC (12 mod 10 = 2) gives '3',
		     * and over nibble 7 gives 5 - 7 + 10 = 8. hexbuf may hold at most 16 bytes and the PIN
		     * at most 16 digits. PIN digits past 2 x hexbuf.length are offset against 0.
		     */
		    public static  byte[] getoffset(byte[] hexbuf, byte[] pin) {
		        byte[] result = null;
		        int i = 0;
		        int j = 0;
		        int hex_len = 0;
		        int pin_len = pin.length;
		        byte[] hextmp = new byte[32];
		        byte[] dectmp = new byte[32];
		        byte[] hexpin = new byte[16];
		        byte[] tmp = new byte[16];

		        for (i = 0; i < 32; i++) {
		            hextmp[i] = 0;
		            dectmp[i] = 0;
		        }

		        for (i = 0; i < 16; i++) {
		            hextmp[i] = 0;
		            tmp[i] = 0;
		        }

		        hex_len = hexbuf.length;
		        for (i = 0, j = 0; i < hex_len; i++, j += 2) {
		            hextmp[j] = (byte) ((hexbuf[i] >> 4) & 0x0f);
		            hextmp[j + 1] = (byte) (hexbuf[i] & 0x0f);
		        }
		        for (i = 0; i < hex_len * 2; i++) {
		            dectmp[i] = (byte) (hextmp[i] % 10);
		        }

		        for (i = 0; i < pin_len; i++) {
		            hexpin[i] = (byte) (pin[i] - 0x30);
		        }
		        for (i = 0; i < pin_len; i++) {
		            tmp[i] = (byte) ((hexpin[i] - dectmp[i]) >= 0 ? (hexpin[i] - dectmp[i]) :
		                             (hexpin[i] - dectmp[i]) + 10);
		        }

		        result = new byte[pin_len];

		        for (i = 0; i < pin_len; i++) {
		            result[i] = (byte) (tmp[i] + 0x30);
		        }

		        return result;
		    }

		    /**
		     * Concatenates pan, datebefore and scode as ASCII digits into a 32-byte buffer, then
		     * packs all 32 positions two per byte into 16 bytes. Example: 16 pan digits, 4 date
		     * digits and 3 code digits fill positions 0 to 22. The combined length must not exceed
		     * 32.
		     */
		    public static  byte[] getcvvsource(byte[] pan, byte[] datebefore, byte[] scode) {
		        int i = 0;
		        int j = 0;
		        int pan_len = pan.length;
		        int date_len = datebefore.length;
		        int scode_len = scode.length;
		        byte[] cvvs = null;

		        byte[] tmpbuf = new byte[32];

		        for (i = 0; i < 32; i++) {
		            tmpbuf[i] = 0;
		        }

		        for (i = 0; i < pan_len; i++) {
		            tmpbuf[i] = pan[i];
		        }

		        for (i = 0; i < date_len; i++) {
		            tmpbuf[pan_len + i] = datebefore[i];
		        }

		        for (i = 0; i < scode_len; i++) {
		            tmpbuf[pan_len + date_len + i] = scode[i];
		        }

		        cvvs = new byte[16];

		        for (i = 0, j = 0; i < 32; j++, i += 2) {
		            cvvs[j] = (byte) (((tmpbuf[i] - 0x30) << 4) | (tmpbuf[i + 1] - 0x30));
		        }

		        return cvvs;
		    }

		    /**
		     * Decimalizes cipher into three ASCII digits. Nibbles are split high nibble first,
		     * nibbles 0 to 9 are collected in order, nibbles 10 to 15 minus 10 are appended after
		     * them, and the first three entries of that list are used. Example: nibbles A, 3, F, 7
		     * give the decimals 3, 7 followed by 0, 5, so the result is "370". cipher may hold at
		     * most 16 bytes.
		     */
		    public static  byte[] getcvv(byte[] cipher) {
		        byte[] cvv = new byte[3];
		        byte[] tmpbuf = new byte[32];
		        byte[] hexbuf = new byte[32];
		        byte[] decbuf = new byte[32];
		        int i = 0;
		        int j = 0;
		        int k = 0;
		        int cipher_len = cipher.length;

		        for (i = 0; i < 32; i++) {
		            tmpbuf[i] = 0;
		            hexbuf[i] = 0;
		            decbuf[i] = 0;
		        }

		        for (i = 0, j = 0; i < cipher_len; i++, j += 2) {
		            tmpbuf[j] = (byte) ((cipher[i] >> 4) & 0x0f);
		            tmpbuf[j + 1] = (byte) (cipher[i] & 0x0f);
		        }
		        for (i = 0, j = 0, k = 0; i < cipher_len * 2; i++) {
		            if (tmpbuf[i] < 10) {
		                decbuf[j] = tmpbuf[i];
		                j++;
		            } else {
		                hexbuf[k] = (byte) (tmpbuf[i] - 10);
		                k++;
		            }
		        }

		        for (i = 0; i < k; i++) {
		            decbuf[j + i] = hexbuf[i];
		        }

		        for (i = 0; i < 3; i++) {
		            cvv[i] = (byte) (decbuf[i] + 0x30);
		        }

		        return cvv;
		    }

		    //remove pad
		    public static  byte[] removePad(byte[] inData) {
		        // Strips padding whose length is stored in the last byte, as written by
		        // getPadedData: 64 bytes ending in the value 24 give the first 40. A last byte
		        // larger than the input length, or negative, makes resultLen invalid and the
		        // allocation or copy throws.
		        byte[] result = null;

		        int resultLen = inData.length - inData[inData.length - 1];

		        result = new byte[resultLen];
		        System.arraycopy(inData, 0, result, 0, resultLen);

		        return result;
		    }

		    /**
		     * Pads to the next multiple of 32 by adding 1 to 32 bytes, each equal to the pad
		     * count. Input already aligned gets a full 32-byte block so removePad always finds a
		     * pad byte. Examples: 40 bytes get 24 bytes of value 24 for 64 in total, 32 bytes get
		     * 32 bytes of value 32, and empty input becomes 32 bytes of 32.
		     */
		    public static  byte[] getPadedData(byte[] inData) {
		        byte[] result = null;
		        int padLen = 0;
		        int inDataLen = inData.length;
		        if (inDataLen % 32 == 0) {
		            padLen = 32;
		        } else {
		            padLen = 32 - inDataLen % 32;
		        }

		        result = new byte[inDataLen + padLen];
		        System.arraycopy(inData, 0, result, 0, inDataLen);

		        for (int i = 0; i < padLen; i++) {
		            result[result.length - padLen + i] = (byte) padLen;
		        }
		        return result;
		    }

		    /**
		     * 渠道用户名加密，pin2block
		     * @param idhash
		     * @param userpwd
		     * @return
		     */
		    public static  byte[] pin2block_channel(byte[] idhash, byte[] userpwd) {

		        // Builds a 32-byte block with the password length in byte 0, the password bytes
		        // after it and 0xFF in the rest, then XORs it with the first 32 bytes of idhash.
		        // The password may have at most 31 bytes and idhash must have at least 32.
		        // Example: a 6-byte password fills bytes 1 to 6 and leaves 25 bytes of 0xFF.
		        int i = 0;
		        int pwd_len = userpwd.length;

		        byte[] pintmp = new byte[32];
		        byte[] pinblock = new byte[32];

		        for (i = 0; i < 32; i++) {
		            pintmp[i] = (byte) 0xFF;
		            pinblock[i] = 0;
		        }

		        pintmp[0] = (byte) pwd_len;
		        for (i = 0; i < pwd_len; i++) {
		            pintmp[i + 1] = userpwd[i];
		        }

		        for (i = 0; i < 32; i++) {
		            pinblock[i] = (byte) (idhash[i] ^ pintmp[i]);
		        }

		        return pinblock;
		    }

		    /**
		     * 渠道用户名加密，block2pin
		     * @param pinblock
		     * @param idhash
		     * @return
		     */
		    public static  byte[] block2pin_channel(byte[] pinblock, byte[] idhash) {

		        // Undoes pin2block_channel by XOR with idhash, then reads the length from byte 0
		        // and copies that many bytes. pinblock may be at most 32 bytes long. A length byte
		        // that reads as negative throws NegativeArraySizeException, and one above 31
		        // throws ArrayIndexOutOfBoundsException.
		        int i = 0;
		        byte[] userpwd = null;
		        int block_len = pinblock.length;

		        byte[] pintmp = new byte[32];

		        for (i = 0; i < 32; i++) {
		            pintmp[i] = 0;
		        }

		        for (i = 0; i < block_len; i++) {
		            pintmp[i] = (byte) (pinblock[i] ^ idhash[i]);
		        }

		        userpwd = new byte[pintmp[0]];

		        for (i = 0; i < pintmp[0]; i++) {
		            userpwd[i] = pintmp[i + 1];
		        }

		        return userpwd;
		    }

		    /**
		     * 渠道用户名加密，pin2block反向
		     * @param pin
		     * @param idhash
		     * @return
		     */
		    public static  byte[] reverseBlock2pin_channel(byte[] pin, byte[] idhash) {

		        // Builds a block whose byte 0 is pin.length and whose other bytes are zero, and
		        // XORs it with up to 32 bytes of idhash. The result is idhash with its first byte
		        // XORed by the PIN length, as long as idhash up to a cap of 32.
		        int i = 0;
		        int blockLen = idhash.length;

		        byte[] pintmp = new byte[32];

		        for (i = 0; i < 32; i++) {
		            pintmp[i] = 0;
		        }

		        pintmp[0] = (byte) pin.length;

		        if (blockLen > 32) {
		            blockLen = 32;
		        }

		        byte[] pinblock = new byte[blockLen];

		        for (i = 0; i < blockLen; i++) {
		            pinblock[i] = (byte) (pintmp[i] ^ idhash[i]);
		        }

		        return pinblock;
		    }

		    /**
		     * 渠道用户名，生成offset
		     * @param hashcipher 加密userid生成的密文
		     * @param pwd
		     * @return offset
		     */
		    public static  byte[] getoffset_channel(byte[] hashcipher, byte[] pwd) {
		        // XORs each password byte with the byte at the same index of hashcipher, which
		        // must be at least as long as pwd. reverseGetoffset_channel applies the same XOR,
		        // so it restores pwd: 0x31 XOR 0x5A gives 0x6B, and 0x6B XOR 0x5A gives 0x31
		        // again.
		        byte[] pwdoffset = new byte[pwd.length];
		        int pwd_len = pwd.length;
		        for (int i = 0; i < pwd_len; i++) {
		            pwdoffset[i] = (byte) (hashcipher[i] ^ pwd[i]);
		        }
		        return pwdoffset;
		    }

		    /**
		     * 渠道用户名，还原pwd
		     * @param hashcipher 加密userid生成的密文
		     * @param offset
		     * @return pwd
		     */
		    public static  byte[] reverseGetoffset_channel(byte[] hashcipher, byte[] offset) {
		        // Same XOR as getoffset_channel, with the output length taken from offset.
		        byte[] pwd = new byte[offset.length];
		        int pwd_len = offset.length;
		        for (int i = 0; i < pwd_len; i++) {
		            pwd[i] = (byte) (hashcipher[i] ^ offset[i]);
		        }
		        return pwd;
		    }
		   
		    /**
		     * Hashes the bytes 0 to 63 with the algorithm named by GlobalVar.HASH_SHA256 and
		     * prints the digest as signed decimals; the input has the same 64-byte shape that
		     * MakeWorkKey hashes. GlobalVar.BC must be set before the call.
		     */
		    public static void mainX(String[] args) throws Exception {
		    	
		    	byte[] tmpKey1 = new byte[64];
		    	   for(int i=0;i<tmpKey1.length ;i++){
		    		   tmpKey1[i] = (byte)i;
		    	   }
		    	   byte[] keyBuf = GII_Digest(GlobalVar.HASH_SHA256, tmpKey1);		    	
		           if (keyBuf == null) {
		               logger.error("GII_Digest 值为空错误");
		               throw new SecException("GII_Digest 值为空错误");
		           }
		           
		              System.out.print(" 结果");
		              for(int i=0;i<keyBuf.length;i++){
		            	  byte tmpI = keyBuf[i];
		            	  System.out.print(" "+tmpI);
		              }
		    }
		    
		    /**
		     * Installs a new BaseCrypto instance in GlobalVar.BC, the engine that every GII_
		     * crypto helper uses, then runs mainX ten times on identical input, so the ten printed
		     * digests are expected to match.
		     */
		    public static void main(String[] args) throws Exception {
		    	GlobalVar.BC = new cn.symetor.basecrypto.BaseCrypto();
				for (int i = 0; i < 10; i++) {
					mainX(null);
				}
			}
}
