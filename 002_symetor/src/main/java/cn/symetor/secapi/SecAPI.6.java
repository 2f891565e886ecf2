package cn.symetor.secapi;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.adv.GlobalVar;
import cn.symetor.secapi.file.FileEnvelopAndDevelop;
import cn.symetor.secapi.p2s.MessageSymEncDecUser;

import org.apache.log4j.Logger;

/**
 * Static facade over the envelope, security-context and symmetric-encryption helpers. Every public
 * method validates its arguments, then delegates, and reports any failure from the delegate as a
 * SecException whose cause is the original exception.
 */
public class SecAPI
{
   private static final Logger logger = Logger.getLogger(SecAPI.class);//log4j

   /**
     * 文件信封生成
     *
     * @param destSecNodeID
     *            关联节点号(6位)
     * @param inFile
     *            明文文件名
     * @param envFile
     *            密文文件名称
     */
    public static void fileEnvelop(String destSecNodeID, String inFile, String envFile) throws SecException {
        logger.debug("fileEnvelop() - start"); //$NON-NLS-1$
        // The outer test screens out null, empty and wrong-length input in one pass. The inner
        // branches then pick which error to raise. The node ID must be exactly 6 characters, so
        // "123456" passes and "12345" is rejected.
        if (destSecNodeID == null || inFile == null || envFile == null || destSecNodeID.length() != 6
                || inFile.length() == 0 || envFile.length() == 0) {
            if (destSecNodeID == null) {
                     /**
                      * 错误明细： 对端节点号为空
                      */
                logger.error(" 对端节点号为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (destSecNodeID.trim().length() != 6) {
                    /**
                     * 错误明细： {0}对端节点号长度不合法
                     *
                     */
                logger.error(" 对端节点号长度不合法"); //$NON-NLS-1$
                // The length reported is measured after trimming. For " 12345 " the error 2008
                // carries 5, even though the outer test saw 7 characters.
                throw new SecException("2008", new Object[] { Integer.valueOf(destSecNodeID.trim().length()) });
            } else if (inFile == null) {
                    /**
                     * 错误明细：明文文件信息为空
                     */
                logger.error(" 明文文件信息为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (envFile == null) {
                    /**
                     * 错误明细：密文文件信息为空
                     */
                logger.error(" 密文文件信息为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }

        }
        try {
                        // The envelope is never written over an existing file. If a file with the
                        // same name exists, the call fails before anything is written.
                        if (GlobalFuc.fileExit(envFile)) {
                logger.error("fileEnvelop 密文文件存在同名文件，操作失败"); //$NON-NLS-1$
                throw new SecException("fileEnvelop 密文文件存在同名文件，操作失败"); //$NON-NLS-1$
            } else {
                FileEnvelopAndDevelop.fileEnvelop(destSecNodeID, inFile, envFile);
            }
        } catch (Exception e) {
            logger.error(" fileEnvelop(String ,String,String) - error" + e.getMessage()); //$NON-NLS-1$
            logger.error("fileEnvelop() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            // Any exception from this block, including the same-name check just above, is replaced
            // here by a new SecException with the original as its cause. Callers must inspect
            // getCause() to see the real failure.
            SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)"); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug("fileEnvelop(String ,String,String) - end "); //$NON-NLS-1$
    }

    /**
     * 文件信封解析
     *
     * @param secNodeID
     *            关联节点号(6位)
     * @param envFile
     *            密文文件名
     * @param outFile
     *            明文文件名
     */
    public static void fileUnEnvelop(String secNodeID, String envFile, String outFile) throws SecException {
        logger.debug("fileUnEnvelop(String ,String,String) - start"); //$NON-NLS-1$
        // Same screening as fileEnvelop. A 6-character node ID is required here as well.
        if (secNodeID == null || envFile == null || outFile == null || secNodeID.length() != 6 || envFile.length() == 0
                || outFile.length() == 0) {
            if (secNodeID == null) {
                    /**
                     * 错误明细： 对端节点号为空
                     */
                logger.error(" 对端节点号为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (secNodeID.trim().length() != 6) {
                    /**
                     * 错误明细： {0}对端节点号长度不合法
                     */
                logger.error(" 对端节点号长度不合法"); //$NON-NLS-1$
                throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) }); //$NON-NLS-1$
            } else if (envFile == null) {
                    /**
                     * 错误明细：密文文件信息为空
                     */
                logger.error(" 密文文件信息为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (outFile == null) {
                    /**
                     * 错误明细：明文文件信息为空
                     */
                logger.error(" 明文文件信息为空"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }
        }
        try {
                        // The plaintext output is never written over an existing file. Here the
                        // same-name case raises error code 2004 rather than a text message.
                        if (GlobalFuc.fileExit(outFile)) {
                logger.error("fileUnEnvelop 明文文件存在同名文件，操作失败"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else {
                FileEnvelopAndDevelop.fileUnEnvelop(secNodeID, envFile, outFile);
            }
        } catch (Exception e) {
            logger.error(" fileUnEnvelop(String ,String,String) - error" + e.getMessage()); //$NON-NLS-1$
            logger.error("fileUnEnvelop() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            // Failures are rewrapped exactly as in fileEnvelop, with the original exception kept
            // only as the cause.
            SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)"); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }

        logger.debug(" fileUnEnvelop(String ,String,String) - end "); //$NON-NLS-1$

    }

    /**
     * 获取安全上下文
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param TraceID
     *            跟踪 ID
     * @param oldContext
     *            上一次生成的安全上下文
     * @return String 安全上下文
     */
    public static String genSecContext_User(String secNodeID, String userID, String TraceID, String oldContext)
            throws SecException {
        // Each argument is checked for null in order, and the first null one decides the logged
        // message. Empty strings are not rejected here and are passed on as they are.
        if (secNodeID == null) {
            logger.error(" secNodeID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (userID == null) {
            logger.error(" userID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (TraceID == null) {
            logger.error(" TraceID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (oldContext == null) {
            logger.error(" oldContext 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        }
        try {
            // The result comes from the shared context object in GlobalVar. This call depends on
            // that object having been set up beforehand.
            return GlobalVar.context.genSecContext_User(secNodeID, userID, TraceID, oldContext);
        } catch (Exception e) {
            logger.error(" genSecContext_User error！" + e.getMessage()); //$NON-NLS-1$
            logger.error("genSecContext_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)"); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
    }

    /**
     * 安全上下文验证
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param TraceID
     *            跟踪 ID
     * @param context
     *            安全上下文
     */
    public static void checkSecContext_User(String secNodeID, String userID, String TraceID, String context)
            throws SecException {
        // Null checks mirror genSecContext_User. The last one logs the name oldContext although
        // the parameter here is context.
        if (secNodeID == null) {
            logger.error(" secNodeID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (userID == null) {
            logger.error(" userID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (TraceID == null) {
            logger.error(" TraceID 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        } else if (context == null) {
            logger.error(" oldContext 参数输入为空！"); //$NON-NLS-1$
            throw new SecException("2004"); //$NON-NLS-1$
        }
        try {
            // Nothing is returned. A failed verification shows up only as an exception, which is
            // rewrapped below.
            GlobalVar.context.checkSecContext_User(secNodeID, userID, TraceID, context);
        } catch (Exception e) {
            logger.error(" checkSecContext_User error" + e.getMessage()); //$NON-NLS-1$
            logger.error("checkSecContext_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)"); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
    }
 /**
     * PIN 对称加密
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param sdVersion
     *            种子版本号
     * @param plainData
     *            明文数据
     * @return byte[] 密文数据
     */

    public static byte[] pinEncrypt_User(String secNodeID, String userID, byte[] sdVersion, byte[] plainData)
            throws SecException {
        byte[] pCipherData = null;
        logger.debug(" pinEncrypt_Salt_User() - start "); //$NON-NLS-1$

        // The outer test rejects a userID longer than 32 characters. The inner branch also names
        // length 0 in its message.
        if ((secNodeID == null) || (userID == null) || (sdVersion == null) || (plainData == null)
                || (secNodeID.trim().length() != 6) || (userID.length() > 32) || (sdVersion.length == 0)
                || (plainData.length == 0)) {
            if (secNodeID == null) {
                logger.error(" 对端节点号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (secNodeID.trim().length() != 6) {
                logger.error(" 对端节点号长度不合法！"); //$NON-NLS-1$
                // As in the file methods, the length in the 2008 error is the trimmed length.
                throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });//$NON-NLS-1$
            } else if (userID == null) {
                logger.error(" 用户ID为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (userID.length() == 0 || userID.length() > 32) {
                logger.error(" func pinEncrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                SecException ex = new SecException("[2008] : func pinEncrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                throw ex;
            } else if (sdVersion == null) {
                logger.error(" 种子版本号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (sdVersion.length == 0) {
                logger.error(" 种子版本号长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (plainData == null) {
                logger.error(" 明文数据信息为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (plainData.length == 0) {
                logger.error(" 明文数据长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }

        }
        try {
            // The plaintext is salted with the userID bytes before encryption. The matching
            // decrypt call applies GenSaltValue with the same userID after decryption, so the same
            // userID must be used on both sides.
            byte[] saltPlain = GlobalFuc.GenSaltValue(plainData, userID.getBytes());
            // The seed version arrives as bytes of text and is reduced to a single byte before
            // encryption. Only what fits in one byte reaches the cipher.
            byte pSdVersion = GlobalFuc.StringToByte(new String(sdVersion));

            // The literal 1 passed here is the same value pinDecrypt_User passes. PIN data must be
            // decrypted through pinDecrypt_User and not through pkgDecrypt_User, which passes 2.
            pCipherData = MessageSymEncDecUser.Local_Base64_SymEncrypt(
                    secNodeID, userID, pSdVersion, (byte) 3, 1, saltPlain, null);
            // A null result from the cipher is treated as a failure and turned into an exception,
            // so callers never receive null.
            if (pCipherData == null) {
                logger.error(" pinEncrypt_Salt_User() 调用失败！输出为空！"); //$NON-NLS-1$
                throw new SecException("密文数据为空错误"); //$NON-NLS-1$
            }
        } catch (Exception e) {
            logger.error(" pinEncrypt_Salt_User() 出现错误！" + e.getMessage()); //$NON-NLS-1$
            logger.error("pinEncrypt_Salt_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)"); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug(" pinEncrypt_Salt_User(String ,String, byte[],byte[]) - end "); //$NON-NLS-1$
        return pCipherData;
    }

    /**
     * PIN 数据对称解密
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param cipherData
     *            密文数据
     * @return byte[] 明文数据
     */
    public static byte[] pinDecrypt_User(String secNodeID, String userID, byte[] cipherData) throws SecException {
        logger.debug("pinDecrypt_Salt_User(String, String, byte[]) - start"); //$NON-NLS-1$
        // The seed version used for decryption is fixed in this method and does not come from the
        // caller.
        byte p2SdVersion = 0;
        byte[] pPlainData = null;
        if (secNodeID == null || userID == null || cipherData == null || (secNodeID.trim().length() != 6)
                || userID.length() > 32 || (cipherData.length == 0)) {
            if (secNodeID == null) {
                logger.error(" 对端节点号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (secNodeID.trim().length() != 6) {
                logger.error(" 对端节点号长度不合法！"); //$NON-NLS-1$
                throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });

            } else if (userID == null) {
                logger.error(" 用户ID为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$

            } else if (userID.length() == 0 || userID.length() > 32) {
                logger.error(" func pinDecrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                SecException ex = new SecException("[2008] : func pinDecrypt_User() check userID=0 or userID>32 err");
                throw ex;
            } else if (cipherData == null) {
                logger.error(" 密文数据信息为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }

            else if (cipherData.length == 0) {
                logger.error(" 密文数据长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }
        }
        try {
            logger.debug("pinDecrypt_Salt_User 调用开始！"); //$NON-NLS-1$
            // The decrypt call passes the same fixed (byte) 3 and the value 1 used by
            // pinEncrypt_User. The encrypt and decrypt arguments must stay paired.
            pPlainData = MessageSymEncDecUser.Local_Base64_SymDecrypt(
                    secNodeID, userID, p2SdVersion, (byte) 3, 1, cipherData, null);
            if (pPlainData == null) {
                logger.error(" pinDecrypt_Salt_User() 调用失败， 输出数据为空！"); //$NON-NLS-1$
                throw new SecException("对称解密后明文数据为空错误"); //$NON-NLS-1$
            }

            // The salt step runs again after decryption with the same userID bytes, reversing the
            // salting done before encryption.
            byte[] saltPlain = GlobalFuc.GenSaltValue(pPlainData, userID.getBytes());
            // The salted result is copied over the start of the decrypted buffer, and that same
            // buffer is returned. If saltPlain were longer than pPlainData, arraycopy would throw,
            // and that exception is rewrapped below.
            System.arraycopy(saltPlain, 0, pPlainData, 0, saltPlain.length);
            logger.debug("pinDecrypt_Salt_User 调用结束!"); //$NON-NLS-1$
        } catch (Exception e) {
            logger.error("pinDecrypt_Salt_User(String, String, byte[])" + e.getMessage()); //$NON-NLS-1$
            logger.error("pinDecrypt_Salt_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)"); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug("pinDecrypt_Salt_User(String, String, byte[]) - end "); //$NON-NLS-1$
        return pPlainData;
    }
    


    /**
     * 报文对称加密
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param sdVersion
     *            种子版本号
     * @param plainData
     *            明文数据
     * @return byte[] 密文数据
     */
    public static byte[] pkgEncrypt_User(String secNodeID, String userID, byte[] sdVersion, byte[] plainData)
            throws SecException {
        byte[] pCipherData = null;
        logger.debug("pkgEncrypt_Salt_User() - end "); //$NON-NLS-1$

        // Same argument rules as pinEncrypt_User: a 6-character trimmed node ID, a userID of at
        // most 32 characters, and a non-empty seed version and plaintext.
        if ((secNodeID == null) || (userID == null) || (sdVersion == null) || (plainData == null)
                || (secNodeID.trim().length() != 6) || (userID.length() > 32) || (sdVersion.length == 0)
                || (plainData.length == 0)) {
            if (secNodeID == null) {
                logger.error(" 对端节点号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (secNodeID.trim().length() != 6) {
                logger.error(" 对端节点号长度不合法！"); //$NON-NLS-1$
                throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });//$NON-NLS-1$

            } else if (userID == null) {
                logger.error(" 用户ID为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$

            } else if (userID.length() == 0 || userID.length() > 32) {
                logger.error(" func pkgEncrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                SecException ex = new SecException("[2008] : func pkgEncrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                throw ex;
            } else if (sdVersion == null) {
                logger.error(" 种子版本号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (sdVersion.length == 0) {
                logger.error(" 种子版本号长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (plainData == null) {
                logger.error(" 明文数据信息为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (plainData.length == 0) {
                logger.error(" 明文数据长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }
        }
        try {
            // The salt is applied before encryption, just as for PIN data. pkgDecrypt_User
            // reverses it with the same userID.
            byte[] saltPlain = GlobalFuc.GenSaltValue(plainData, userID.getBytes());
            byte pSdVersion = GlobalFuc.StringToByte(new String(sdVersion));

            logger.debug("pkgEncrypt_Salt_User 调用开始！"); //$NON-NLS-1$
            // The value 2 here, instead of 1, separates message encryption from PIN encryption.
            // pkgDecrypt_User must pass the same 2.
            pCipherData = MessageSymEncDecUser.Local_Base64_SymEncrypt(secNodeID, userID, pSdVersion, (byte) 3, 2,
                    saltPlain, null);
            if (pCipherData == null) {
                logger.error("pkgEncrypt_Salt_User() 调用失败！输出为空！"); //$NON-NLS-1$
                throw new SecException("加密后数据为空错误"); //$NON-NLS-1$
            }

        } catch (Exception e) {
            logger.error(" pkgEncrypt_Salt_User() 出现错误！" + e.getMessage()); //$NON-NLS-1$
            logger.error("pkgEncrypt_Salt_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)"); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug(" pkgEncrypt_Salt_User(String, String, byte[]) - end "); //$NON-NLS-1$
        return pCipherData;
    }
        /**
     * 报文对称解密
     *
     * @param secNodeID
     *            本端节点号
     * @param userID
     *            用户 ID
     * @param cipherData
     *            密文数据
     * @return byte[] 明文数据
     */
    public static byte[] pkgDecrypt_User(String secNodeID, String userID, byte[] cipherData) throws SecException {
        logger.debug("pkgDecrypt_Salt_User(String, String, byte[]) - start"); //$NON-NLS-1$
        // The seed version for message decryption is fixed at 1 here. It is independent of the
        // version the caller gave to pkgEncrypt_User.
        byte p2SdVersion = 1;
        byte[] pPlainData = null;

        if ((secNodeID == null) || (userID == null) || (cipherData == null) || (secNodeID.trim().length() != 6)
                || (userID.length() > 32) || (cipherData.length == 0)) {
            if (secNodeID == null) {
                logger.error(" 对端节点号为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (secNodeID.trim().length() != 6) {
                logger.error(" 对端节点号长度不合法！"); //$NON-NLS-1$
                throw new SecException("2008", new Object[] { Integer.valueOf(secNodeID.trim().length()) });

            } else if (userID == null) {
                logger.error(" 用户ID为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$

            } else if (userID.length() == 0 || userID.length() > 32) {
                logger.error(" func pkgDecrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                SecException ex = new SecException("[2008] : func pkgDecrypt_User() check userID=0 or userID>32 err"); //$NON-NLS-1$
                throw ex;
            } else if (cipherData == null) {
                logger.error(" 密文数据信息为空！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            } else if (cipherData.length == 0) {
                logger.error(" 密文数据长度为0！"); //$NON-NLS-1$
                throw new SecException("2004"); //$NON-NLS-1$
            }
        }
        try {
            // Arguments (byte) 3 and 2 match pkgEncrypt_User. Changing either one on only one side
            // stops messages from round-tripping.
            pPlainData = MessageSymEncDecUser.Local_Base64_SymDecrypt(secNodeID, userID, p2SdVersion, (byte) 3, 2,
                    cipherData, null);
            if (pPlainData == null) {
                logger.error("pkgDecrypt_Salt_User 调用失败， 输出数据为空！"); //$NON-NLS-1$
                throw new SecException("解密数据为空错误"); //$NON-NLS-1$
            }

            // The salt is reversed after decryption using the same userID bytes that were used
            // when encrypting.
            byte[] saltPlain = GlobalFuc.GenSaltValue(pPlainData, userID.getBytes());
            // The de-salted bytes overwrite the front of pPlainData in place. The returned array
            // is that same decrypted buffer.
            System.arraycopy(saltPlain, 0, pPlainData, 0, saltPlain.length);

            logger.debug("Local_Base64_SymDecrypt 调用结束!"); //$NON-NLS-1$
        } catch (Exception e) {
            logger.error(" pkgDecrypt_Salt_User(String, String, byte[])" + e.getMessage()); //$NON-NLS-1$
            logger.error("pkgDecrypt_Salt_User() --->ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e)); //$NON-NLS-1$
            // 在控制台打印报错堆栈信息
            e.printStackTrace();
            SecException tmpe = new SecException("SecException.ExceptionStackTrace2String(e)"); //$NON-NLS-1$
            tmpe.initCause(e);
            throw tmpe;
        }
        logger.debug("pkgDecrypt_Salt_User(String, String, byte[]) - end"); //$NON-NLS-1$
        return pPlainData;
    }

}
