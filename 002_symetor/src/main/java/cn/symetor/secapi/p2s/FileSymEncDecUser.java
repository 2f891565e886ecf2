/*
 * Encrypts and decrypts files in 8 KB chunks with a symmetric block cipher reached through
 * GlobalFuc, in two on-disk formats. In the MAC format, FileSymEncMac fetches an encryption key
 * and a MAC key. FileSymEnc then writes the padded ciphertext, FileSymMac computes a MAC or HMAC
 * over the plaintext, and WriteEncFileUserTail appends the MAC, two lengths and two version bytes.
 * FileSymDecMac reads that tail back through the GetDecFile* readers, decrypts with FileSymDec and
 * recomputes the MAC to compare. In the version-prefixed format, FileSymEncOnly writes a 3-byte
 * key version string ahead of the ciphertext through FileSymEncAddKeyVersion, and FileSymDecOnly
 * skips it through FileSymDecRemVersion. The cipher loops carry the chaining value forward by
 * overwriting the caller's iv array in place.
 */
package cn.symetor.secapi.p2s;

import cn.symetor.secapi.GlobalFuc.AlgChoice;
import cn.symetor.secapi.GlobalFuc.GlobalFuc;
import cn.symetor.secapi.SecException;
import cn.symetor.secapi.adv.AlgStruct;
import cn.symetor.secapi.adv.SAKeyInfo;
import cn.symetor.secapi.file.FileEncDec;

import com.ccb.sharememory.entity.CacheKeyInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

import org.apache.log4j.Logger;

/**
 * Holds only static helpers and a logger; the methods share no state beyond the files on disk and
 * the iv arrays callers pass in, which the cipher loops overwrite.
 */
public class FileSymEncDecUser  {
    
  private static final Logger logger = Logger.getLogger(FileSymEncDecUser.class);
  

    
    /**
     * 往文件尾添加MAC值和密文长度、密钥版本等
     *
     * @param cipherFile 原文件
     * @param macData Mac值
     * @param cipherDataLen 密文的长度
     * @param macDataLen Mac的长度
     * @param sdVersion 根密钥版本
     * @param keyVersion 业务密钥版本
     * @throws Exception
     */
    public static void WriteEncFileUserTail( String cipherFile, byte[] macData, int cipherDataLen, int macDataLen,
        byte sdVersion, byte keyVersion ) throws Exception {
        long totallength = 0;
        RandomAccessFile streamout = null;
        byte[] byteMacLen = null;
        byte[] byteCipherLen = null;

        try {
            try {
                // Mode rw creates the file if absent and, unlike the encrypt methods, does not
                // truncate it, so the ciphertext already written by FileSymEnc is kept and the
                // tail goes after it.
                streamout = new RandomAccessFile( cipherFile, "rw" );
            }
            catch (FileNotFoundException e) {
                logger.error( "[2022] : 打开文件错误！" );
                throw new SecException( "2022" );
            }

            totallength = streamout.length();

            // Writing starts at the current end, giving the layout [ciphertext][MAC][cipher
            // length, 4 bytes][MAC length, 4 bytes][sdVersion][keyVersion]; with a 16-byte MAC the
            // tail adds 26 bytes. The GetDecFile* readers locate each field by counting back from
            // the end of the file, so field order and widths here must match their seek offsets.
            streamout.seek( totallength );
            streamout.write( macData );
            // Each length takes four bytes; GetDecFileCipherLen and GetDecFileMacLen read them
            // back with RandomAccessFile.readInt, which reads big-endian order.
            byteCipherLen = GlobalFuc.intToBytes( cipherDataLen );
            byteMacLen = GlobalFuc.intToBytes( macDataLen );

            streamout.write( byteCipherLen );
            streamout.write( byteMacLen );
            // RandomAccessFile.write(int) writes only the low eight bits, so each version byte
            // occupies exactly one byte at the end of the file.
            streamout.write( sdVersion );
            streamout.write( keyVersion );
        }
        catch (IOException e) {
            // IO errors are logged with their stack trace and rethrown unchanged; only open and
            // close failures are turned into SecException 2022.
            logger.error( "WriteEncFileUserTail error" + "ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
            throw e;
        }
        finally {
            // A close failure throws from finally, which in Java replaces any exception already
            // leaving the try block.
            if (streamout != null) {
                try {
                    streamout.close();
                }
                catch (IOException e) {
                    logger.error( "[2022] : 关闭文件错误！" );
                    throw new SecException( "2022" );
                }
            }
        }
    }


    /**
     * 原文文件对称加密
     *
     * @param PlainFile 原文文件
     * @param CipherFile 密文文件
     * @param sdVersion 根密钥版本
     * @param keyVersion 业务密钥版本
     * @param modeFlag 模式标识
     * @param blockSize 分块的长度
     * @param iv 初始化向量值
     * @return 加密完成的密文长度
     * @throws Exception
     */
    public static int FileSymEnc( byte[] key, String PlainFile, String CipherFile, byte sdVersion, int keyVersion,
        int modeFlag, int blockSize, byte[] iv, int alg ) throws Exception {
        long totallength = 0;
        long nextlength = 0;
        long leftlength = 0;
        long offset = 0;
        long length = 0;
        int cipherDataLen = 0;

        RandomAccessFile stream = null;
        RandomAccessFile streamout = null;
        int padLen = 0; // compensatory character length

        int Alg = alg;

        byte[] cipherData = null;
        try {
            try {
                stream = new RandomAccessFile( PlainFile, "r" );
            }
            catch (FileNotFoundException e) {
                logger.error( "[2022] : 原文文件打开失败！" );
                throw new SecException( "2022" );
            }

            try {
                streamout = new RandomAccessFile( CipherFile, "rw" );
                // Truncates any earlier content so the ciphertext starts at offset 0 and no stale
                // bytes remain after a shorter result.
                streamout.setLength( 0 );
            }
            catch (FileNotFoundException e) {
                logger.error( "[2022] : 密文文件打开失败！" );
                throw new SecException( "2022" );
            }
            // Chunks are 8192 bytes; since 8192 is a multiple of block sizes such as 8 and 16,
            // every non-final chunk holds whole blocks and needs no padding.
            length = 8 * 1024;

            totallength = stream.length();

            // An empty plaintext leaves leftlength at 0, so the loop never runs and the method
            // returns 0, which FileSymEncMac treats as failure.
            if (totallength > 0) {
                leftlength = totallength;
            }

            while (leftlength > 0) {
                if (leftlength > length) {
                    nextlength = length;
                    leftlength -= nextlength;
                }
                else {
                    nextlength = leftlength;
                    leftlength = 0;
                    // Padding is added only to the last chunk and always counts 1 to blockSize
                    // bytes, so a length already on a block boundary gets a whole extra block.
                    // Example with blockSize 16: a 100-byte file gives 100 % 16 = 4 and padLen 12,
                    // so 112 bytes go to blockenc; a 20000-byte file reads 8192, 8192 and 3616,
                    // and 3616 % 16 = 0 gives padLen 16.
                    padLen = (int)(blockSize - nextlength % blockSize);
                }

                byte[] inputbyte = null;

                if (leftlength == 0) {
                    inputbyte = new byte[(int)nextlength + padLen];

                    // Every pad byte holds the pad count, the value FileSymDec reads from the last
                    // decrypted byte to know how many bytes to strip.
                    for (int i = (int)nextlength; i < nextlength + padLen; i++) {
                        inputbyte[i] = (byte)padLen;
                    }
                }
                else {
                    inputbyte = new byte[(int)nextlength];
                }

                stream.seek( offset );
                // On the last chunk the buffer is longer than what remains in the file; the read
                // stops at end of file after nextlength bytes, leaving the pad bytes set above in
                // place.
                stream.read( inputbyte );
                //密钥、密文分块长度、明文、iv三部分
                cipherData = GlobalFuc.blockenc( key, modeFlag, inputbyte, Alg, iv );
                // Copies the last ciphertext block into the caller's iv array so the next blockenc
                // call continues the chain from where this chunk ended; after return the caller's
                // array no longer holds the starting IV.
                System.arraycopy( cipherData, cipherData.length - blockSize, iv, 0, blockSize );
                // The total counts ciphertext bytes only; FileSymEncMac stores it in the tail so
                // FileSymDec knows where ciphertext ends and the MAC begins.
                cipherDataLen += cipherData.length;
                streamout.write( cipherData );


                offset += nextlength;
            }
            return cipherDataLen;
        }
        catch (Exception e) {
            logger.error( "fuc FileSymEnc() error" );
            throw e;
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {
                    logger.error( "[2022] : 密文文件关闭失败！" );
                    throw new SecException( "2022" );
                }
            }
            if (streamout != null) {
                try {
                    streamout.close();
                }
                catch (IOException e) {
                    logger.error( "[2022] : 原文文件关闭失败！" );
                    throw new SecException( "2022" );
                }
            }
        }
    }


    
    /**
     * 原文文件对称加密，输出为业务密钥版本+密文格式
     *
     * @param PlainFile 原文文件
     * @param CipherFile 密文文件
     * @param keyVersion 业务密钥版本
     * @param modeFlag 模式标识
     * @param blockSize 分块的长度
     * @param iv 初始化向量值
     * @return 加密完成的密文长度
     * @throws Exception
     */
    public static int FileSymEncAddKeyVersion( byte[] key, String PlainFile, String CipherFile, byte[] keyVersion,
        int modeFlag, int blockSize, byte[] iv, int Alg ) throws Exception {
        logger.debug( " FileSymEncAddKeyVersion() - start!" );
        long totallength = 0;
        long nextlength = 0;
        long leftlength = 0;
        long offset = 0;
        long length = 0;
        int cipherDataLen = 0;
        byte[] inKeyVersion = null;

        RandomAccessFile stream = null;
        RandomAccessFile streamout = null;
        int padLen = 0; // compensatory character length

        byte[] cipherData = null;
        try {
            try {
                stream = new RandomAccessFile( PlainFile, "r" );
            }
            catch (Exception e) {
                logger.error( "[2022] : 原文文件打开失败！" );
                throw new SecException( "2022" );
            }

            try {
                streamout = new RandomAccessFile( CipherFile, "rw" );
                streamout.setLength( 0 );
            }
            catch (Exception e) {
                logger.error( "[2022] : 密文文件打开失败！" );
                throw new SecException( "2022" );
            }

            // Writes the text form of keyVersion[2] at the start of the file; only that element of
            // the array is used. The seek to 3 fixes the ciphertext start at offset 3, where
            // FileSymDecRemVersion begins reading, so the header is expected to occupy three
            // bytes.
            inKeyVersion = GlobalFuc.byteToString( keyVersion[2] ).getBytes(); // 转换成字符串
            streamout.write( inKeyVersion ); // 写入业务密钥版本
            streamout.seek( 3 );

            length = 8 * 1024;

            totallength = stream.length();

            // With an empty plaintext the header is still written, but the loop is skipped and 0
            // is returned, which FileSymEncOnly treats as failure.
            if (totallength > 0) {
                leftlength = totallength;
            }

            while (leftlength > 0) {
                if (leftlength > length) {
                    nextlength = length;
                    leftlength -= nextlength;
                }
                else {
                    nextlength = leftlength;
                    leftlength = 0;
                    // Same padding rule as FileSymEnc: between 1 and blockSize pad bytes, added to
                    // the final chunk only.
                    padLen = (int)(blockSize - nextlength % blockSize);
                }

                byte[] inputbyte = null;

                if (leftlength == 0) {
                    inputbyte = new byte[(int)nextlength + padLen];

                    for (int i = (int)nextlength; i < nextlength + padLen; i++) {
                        inputbyte[i] = (byte)padLen;
                    }
                }
                else {
                    inputbyte = new byte[(int)nextlength];
                }

                stream.seek( offset );
                stream.read( inputbyte );
                //密钥、密文分块长度、明文、iv三部分
                cipherData = GlobalFuc.blockenc( key, modeFlag, inputbyte, Alg, iv );

                // Same in-place chaining as FileSymEnc: when the loop ends the caller's iv holds
                // the last ciphertext block.
                System.arraycopy( cipherData, cipherData.length - blockSize, iv, 0, blockSize );
                // Three is added on every pass, not once, so a plaintext of three chunks returns
                // the ciphertext length plus 9; FileSymEncOnly only compares the result with 0.
                cipherDataLen = cipherDataLen + cipherData.length + 3; //密文长度多3个字节
                streamout.write( cipherData );

                offset += nextlength;
            }
        }
        catch (Exception e) {
            logger.error( "FileSymEncAddKeyVersion error " );
            throw e;
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (Exception e) {
                    logger.error( "[2022] : 密文文件关闭失败！" );
                    throw new SecException( "2022" );
                }
            }
            if (streamout != null) {
                try {
                    streamout.close();
                }
                catch (Exception e) {
                    logger.error( "[2022] : 原文文件关闭失败！" );
                    throw new SecException( "2022" );
                }
            }
        }
        logger.debug( " FileSymEncAddKeyVersion() - end!" );
        return cipherDataLen;
    }




    /**
     * 基于明文文件对称生成MAC值
     * 
     * @param key 生成Mac值的密钥
     * @param PlainFile 生成mac的明文文件
     * @param sdVersion 根密钥版本
     * @param keyVersion 业务密钥版本
     * @param modeFlag 模式标识
     * @param blockSize 分块的长度
     * @param iv 初始化向量值
     * @return Mac值
     * @throws Exception
     */
    public static byte[] FileSymMac( byte[] key, String PlainFile, byte sdVersion, int keyVersion, int modeFlag,
        int blockSize, byte[] iv, int Alg, boolean hMacFlag ) throws Exception {
        logger.debug( " FileSymMac() - start!" );
        byte[] macData = null;
        long totallength = 0;
        long nextlength = 0;
        long leftlength = 0;
        long offset = 0;
        long length = 0;
        int padLen = 0; // compensatory character length
        // HM is the opaque HMAC context returned by GII_BLOCK_HMACInit and passed through every
        // Update call to Final.
        Object HM = null;
        byte[] lastMacData = null;

        RandomAccessFile stream = null;
        byte[] cipherData = null;
        try {
            try {
                stream = new RandomAccessFile( PlainFile, "r" );
            }
            catch (FileNotFoundException e) {
                logger.error( "[2022] : 打开文件错误！" );
                throw new SecException( "2022" );
            }

            totallength = stream.length();

            length = 8 * 1024;
            if (totallength > 0) {
                leftlength = totallength;
            }
            //hmac初始化
            if (hMacFlag) {
                // HMAC starts only when hMacFlag is set; otherwise the MAC is the final block of a
                // chained encryption of the plaintext, computed in the loop below.
                HM = GlobalFuc.GII_BLOCK_HMACInit( Alg, key );
            }

            while (leftlength > 0) {
                if (leftlength > length) {
                    nextlength = length;
                    leftlength -= nextlength;
                }
                else {
                    nextlength = leftlength;
                    leftlength = 0;
                    padLen = (int)(blockSize - nextlength % blockSize);
                }

                byte[] inputbyte = null;

                // nextlength never exceeds 8 KB and padLen stays 0 until the final chunk sets it,
                // so every chunk comes through here but only the final one gains pad bytes;
                // lastMacData has room for the same bytes without padding.
                if (nextlength <= 8 * 1024) {
                    inputbyte = new byte[(int)nextlength + padLen];

                    for (int i = (int)nextlength; i < nextlength + padLen; i++) {
                        inputbyte[i] = (byte)padLen;
                    }
                    //hmac 最后一块需要去掉padding
                    lastMacData = new byte[(int)nextlength];//不带padding,用于hmac的Update

                }
                else {

                    inputbyte = new byte[(int)nextlength];
                }
                stream.seek( offset );
                stream.read( inputbyte );

                //begin 字节源进行摘要
                if (hMacFlag) {//摘要运算
                    if (nextlength <= 8 * 1024) {

                        // Copying just nextlength bytes means the digest sees exactly the file
                        // content, so the encrypt and decrypt sides agree regardless of blockSize.
                        System.arraycopy( inputbyte, 0, lastMacData, 0, lastMacData.length ); //去掉padding
                        //摘要源
                        GlobalFuc.GII_BLOCK_HMACUpdate( HM, lastMacData );
                    }
                    else {
                        //摘要源
                        GlobalFuc.GII_BLOCK_HMACUpdate( HM, inputbyte );
                    }
                }
                else {
                    //end 字节源进行摘要
                    //密钥、密文分块长度、明文、iv三部分
                    cipherData = GlobalFuc.blockenc( key, modeFlag, inputbyte, Alg, iv );

                    // Chains through the caller's iv as FileSymEnc does, so the final ciphertext
                    // block depends on every plaintext block before it.
                    System.arraycopy( cipherData, cipherData.length - blockSize, iv, 0, blockSize );
                }

                offset += nextlength;
            }

            if (!hMacFlag) { //非摘要运算时取最后一块密文作为MAC
                // Without HMAC the MAC is the last blockSize bytes of the last ciphertext chunk,
                // e.g. 16 bytes for a 16-byte block cipher; the rest of the ciphertext is
                // discarded.
                macData = new byte[blockSize];
                System.arraycopy( cipherData, cipherData.length - blockSize, macData, 0, blockSize );
            }
            else {//摘要运算
                //取得摘要值
                macData = GlobalFuc.GII_BLOCK_HMACFinal( HM );
            }
        }
        catch (Exception e) {
            logger.error( "fuc FileSymMac() error" );
            throw e;
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {
                    logger.error( "[2022] : 关闭文件错误！" );
                    throw new SecException( "2022" );
                }
            }
        }
        logger.debug( " FileSymMac() - end!" );
        return macData;
    }




    /**
     * 文件对称加密
     *
     * @param secNodeID 节点id
     * @param userID 用户ID
     * @param sdVersion 根密钥版本
     * @param keyVersion 业务密钥版本
     * @param plainFile 明文文件
     * @param cipherFile 密文输出文件
     * @throws Exception
     */
    public static void FileSymEncMac( String secNodeID, String userID, byte sdVersion, byte keyVersion,
        String plainFile, String cipherFile ) throws Exception {
        logger.debug( " FileSymEncMac() - start!" );
        byte[] symKey = null;
        byte[] macKey = null;
        byte[] macData = null;

        byte[] tmpInMacKey = null;
        byte[] tmpInPkgKey = null;
        byte[] tmpInMacIv = null;
        byte[] tmpInPkgIv = null;

        AlgStruct symalg = null;
        AlgStruct macalg = null;
        int cipherDataLen = 0;

        int macAlg = 0;
        int symAlg = 0;
        SAKeyInfo symKeyINfo = new SAKeyInfo();
        SAKeyInfo macKeyINfo = new SAKeyInfo();

        try {

            //获取加解密用的分组密钥算法和模式要跟md5分组hmac区分开
            //所以使用新接口 GetOneKeyFromAS 获取密钥

            //获取加密密钥
            symKeyINfo = GlobalFuc.GetOneKeyFromAS( secNodeID, userID, sdVersion, (byte)sdVersion, keyVersion,
                (byte)3, 2, null );
            // Argument 2 selects the encryption key, matching table 2 passed to AlgChoiceH2D
            // below; a null result aborts before any file is opened.
            if (symKeyINfo == null) {
                logger.error( "FileSymEncMac call GetOneKeyFromAS 获取相应密钥失败！KS_KT_USERMASTER+PKG_TAG" );
                throw new SecException( "FileSymEncMac call GetOneKeyFromAS 获取密钥失败:KS_KT_USERMASTER+PKG_TAG" );
            }
            symKey = symKeyINfo.workKey;
            symAlg = symKeyINfo.Alg;

            // AlgChoiceH2D maps the record's Alg through table 2 into the algorithm code, key
            // length, IV length, mode and block size the block routines take; the MAC key later
            // uses table 3, keeping the two settings apart.
            symalg = AlgChoice.AlgChoiceH2D( 2, symAlg );
            symAlg = symalg.nAlg;
            tmpInPkgKey = new byte[symalg.keyLen];

            // Only the first keyLen bytes of workKey serve as the cipher key; a workKey shorter
            // than keyLen makes arraycopy throw IndexOutOfBoundsException.
            System.arraycopy( symKey, 0, tmpInPkgKey, 0, symalg.keyLen );
            // The IV is derived from the workKey itself, so decryption can rebuild it from the
            // same key without the IV being stored in the file.
            tmpInPkgIv = GlobalFuc.GetIv( symKey, symalg.IvLen );
            if (tmpInPkgIv == null) {
                logger.error( "FileSymEncMac call GlobalFuc.GetIv 获取Iv值失败！" );
                throw new SecException( "FileSymEncMac call GlobalFuc.GetIv 获取Iv值失败" );
            }

            // Encryption must come before the tail is written, because FileSymEnc truncates
            // cipherFile; WriteEncFileUserTail then appends to the result.
            cipherDataLen = FileSymEnc( tmpInPkgKey, plainFile, cipherFile, sdVersion, 0, symalg.modeflag,
                symalg.blockSize, tmpInPkgIv, symAlg );

            // An empty plaintext yields 0 from FileSymEnc and is rejected here, so no tail is
            // written for it.
            if (cipherDataLen == 0) {
                logger.error( "FileSymEncMac call FileSymEnc 调用失败！" );
                throw new SecException( "FileSymEncMac call  FileSymEnc 文件对称加密失败" );
            }

            //获取签名密钥
            macKeyINfo = GlobalFuc.GetOneKeyFromAS( secNodeID, userID, sdVersion, (byte)sdVersion, keyVersion,
                (byte)3, 3, null );
            if (macKeyINfo == null) {
                logger.error( "FileSymEncMac call GetOneKeyFromAS获取相应密钥失败！" );
                throw new SecException( "FileSymEncMac call GetOneKeyFromAS 获取指定密钥失败：MAC_TAG+KS_KT_USERMASTER" );
            }
            macKey = macKeyINfo.workKey;
            macAlg = macKeyINfo.Alg;
            // JudgeHMacFlag is given the raw Alg from the key record, before AlgChoiceH2D remaps
            // it, and decides whether FileSymMac takes the HMAC path or the chained-encryption
            // path.
            boolean hMacFlag = AlgChoice.JudgeHMacFlag( macAlg );

            macalg = AlgChoice.AlgChoiceH2D( 3, macAlg ); //区别是加解密用的分组密钥算法和模式要跟md5分组hmac区分开
            macAlg = macalg.nAlg;

            // As with the encryption key, only the first keyLen bytes of the MAC workKey are used,
            // and its IV comes from the full workKey.
            tmpInMacKey = new byte[macalg.keyLen];
            System.arraycopy( macKey, 0, tmpInMacKey, 0, macalg.keyLen );
            tmpInMacIv = GlobalFuc.GetIv( macKey, macalg.IvLen );

            if (tmpInMacIv == null) {
                logger.error( "FileSymEncMac call GetIv 获取Iv值失败！" );
                throw new SecException( "FileSymEncMac call GetIv 获取Iv值失败" );
            }

            // The MAC is taken over the plaintext file, not the ciphertext, so FileSymDecMac can
            // check it only after decrypting.
            macData = FileSymMac( tmpInMacKey, plainFile, sdVersion, 0, macalg.modeflag, macalg.blockSize, tmpInMacIv,
                macAlg, hMacFlag );
            if (macData == null) {
                logger.error( "FileSymEncMac call FileSymMac 调用失败！" );
                throw new SecException( "FileSymEncMac call 文件mac失败" );
            }
            // Stores the ciphertext length so FileSymDec stops before the MAC, and the MAC length
            // so GetDecFileMacValue can find where the MAC starts.
            WriteEncFileUserTail( cipherFile, macData, cipherDataLen, macData.length, sdVersion, keyVersion );

        }
        catch (Exception e) {
            // Any failure is logged with its message and rethrown; a cipherFile already written by
            // FileSymEnc stays on disk.
            logger.error( "FileSymEncMac() error!" + e.getMessage() );
            throw e;
        }

        logger.debug( " FileSymEncMac() - end!" );
    }
    
        /**
         * 文件对称加密
         *
         * @param secNodeID 节点id
         * @param plainFile 明文文件
         * @param cipherFile 密文输出文件
         * @param keyType 密钥标识
         * @return 密钥版本
         * @throws Exception
         */
        public static byte[] FileSymEncOnly( String secNodeID, String plainFile, String cipherFile, int keyType,
            String proID ) throws Exception {
            logger.debug( " FileSymEncOnly() - start!" );
            byte[] symKey = null;
            byte[] inSymKey = null;
            byte[] inSymIv = null;
            AlgStruct alg = null;
            int keyTag = 0;

            int Alg = 0;
            // Only element 2 is filled below; element 0 stays 0 and is what GetCurKeyFromAS
            // receives as its third argument.
            byte[] KeyVersion = new byte[3];
            byte[] resKeyVersion = null;
            SAKeyInfo keyINfo = new SAKeyInfo();
            String message = "";

            try {
                logger.debug( "fuc FileSymEncOnly() call GetCurKeyFromAS()" );
                // secNodeID,userID,at,kt,psIndex
                keyINfo = GlobalFuc.GetCurKeyFromAS( secNodeID, "", KeyVersion[0], (byte)keyType, 2,
                    proID );
                // A null key record aborts before either file is opened, with the node, key type
                // and product id in the message.
                if (keyINfo == null) {
                    message = "fuc FileSymEncOnly() call GetCurKeyFromAS is null error,secNodeID" + secNodeID
                        + "keyType: " + keyType + "proID:" + proID;
                    logger.error( message );
                    throw new SecException( message );
                }
                symKey = keyINfo.workKey;
                Alg = keyINfo.Alg;
                // The version from the key record goes into element 2, the only one
                // FileSymEncAddKeyVersion writes, and the same string bytes are returned, so the
                // caller gets exactly the header that prefixes the ciphertext.
                KeyVersion[2] = keyINfo.sdVersion;
                resKeyVersion = GlobalFuc.byteToString( KeyVersion[2] ).getBytes();
                // keyTag is 0, so table 0 of AlgChoiceH2D is used, the same table FileSymDecOnly
                // uses to decrypt.
                alg = AlgChoice.AlgChoiceH2D( keyTag, Alg );
                Alg = alg.nAlg;

                inSymKey = new byte[alg.keyLen];
                System.arraycopy( symKey, 0, inSymKey, 0, alg.keyLen );

                // The IV is derived from the full workKey, as in FileSymEncMac, so FileSymDecOnly
                // can rebuild it from the same key.
                inSymIv = GlobalFuc.GetIv( symKey, alg.IvLen );
                if (inSymIv == null) {
                    logger.error( "获取Iv值失败！" );
                    throw new SecException( "FileSymEncOnly: GlobalFuc.GetIv:获取当前密钥Iv失败" );
                }
                //业务密钥版本+密文
                int Len = FileSymEncAddKeyVersion( inSymKey, plainFile, cipherFile, KeyVersion, alg.modeflag,
                    alg.blockSize, inSymIv, Alg );

                // Len is 0 when nothing was encrypted, as with an empty plaintext.
                if (Len == 0) {
                    logger.error( "FileSymEncOnly the cipherFile Len is 0 !" );
                    throw new SecException( "FileSymEncOnly: FileSymEncAddKeyVersion:失败" );
                }
            }
            catch (Exception e) {
                logger.error( "FileSymEncOnly() error!" + e.getMessage() );
                throw e;
            }

            logger.debug( " FileSymEncOnly() - end!" );
            return resKeyVersion;
        }

    //************************解密*****************************************
    /**
     * 获取文件中密文数据的MAC值
     *
     * @param macLen mac的长度
     * @param CipherFile 密文文件
     * @return MAC值
     * @throws Exception
     */
    public static byte[] GetDecFileMacValue( int macLen, String CipherFile ) throws Exception {
        logger.debug( " GetDecFileMacValue() - start!" );
        // A negative macLen read from a damaged tail makes this allocation throw
        // NegativeArraySizeException.
        byte[] MacValue = new byte[macLen];
        long totallength = 0;

        RandomAccessFile stream = null;

        try {
            try {
                stream = new RandomAccessFile( CipherFile, "r" );
            }
            catch (FileNotFoundException e) {
                logger.error( "[2022] : 打开文件错误！" );
                throw new SecException( "2022" );
            }
            totallength = stream.length();
            // Counts back from the end over keyVersion (1), sdVersion (1), MAC length (4) and
            // cipher length (4) to reach the start of the MAC. Example: a 1000-byte file with a
            // 16-byte MAC seeks to 1000 - 10 - 16 = 974.
            stream.seek( totallength - 4 - 4 - 1 - 1 - macLen ); // 减多加一个密钥版本 两个字节

            // If fewer than macLen bytes remain, read fills only part of the array and the rest
            // stays zero, which then fails the comparison in FileSymDecMac.
            stream.read( MacValue );
        }
        catch (IOException e) {
            logger.error( "GetDecFileMacValue error" );
            throw e;
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {
                    logger.error( "[2022] : 关闭文件错误！" );
                    throw new SecException( "2022" );
                }
            }
        }
        logger.debug( " GetDecFileMacValue() - end!" );
        return MacValue;
    }

    /**
     * 获取文件中密文数据的根密钥版本
     *
     * @param CipherFile 密文文件
     * @return 根密钥版本
     * @throws Exception
     */
    public static byte GetDecFileSvValue( String CipherFile ) throws Exception {
        logger.debug( " GetDecFileSvValue() - start!" );
        byte Sv = 0;
        long totallength = 0;

        RandomAccessFile stream = null;

        try {
            try {
                stream = new RandomAccessFile( CipherFile, "r" );
            }
            catch (FileNotFoundException e) {
                logger.error( "[2022] : 打开文件错误！" );
                throw new SecException( "2022" );
            }
            // The value is the single byte at offset length - 1, the last byte of the tail.
            totallength = stream.length();

            stream.seek( totallength - 1 );
            Sv = stream.readByte();
        }
        catch (IOException e) {
            logger.error( "GetDecFileSvValue error" );
            throw e;
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {
                    logger.error( "[2022] : 关闭文件错误！" );
                    throw new SecException( "2022" );
                }
            }
        }
        logger.debug( " GetDecFileSvValue() - end!" );
        return Sv;
    }

    /**
     * 获取文件中密文数据的MAC长度
     *
     * @param CipherFile 密文文件
     * @return MAC长度
     * @throws Exception
     */
    public static int GetDecFileMacLen( String CipherFile ) throws Exception {
        long totallength = 0;
        int macLen = 0;
        RandomAccessFile stream = null;


        // Unlike the other readers, a missing file is not wrapped as SecException 2022 and reaches
        // the caller as FileNotFoundException.
        stream = new RandomAccessFile( CipherFile, "r" );
        totallength = stream.length();
        // The MAC length sits 6 bytes from the end, just before the two one-byte versions; for a
        // 1000-byte file readInt takes bytes 994 to 997.
        stream.seek( (totallength - 4 - 1 - 1) );
        macLen = stream.readInt();
        stream.close();
        return macLen;
    }

    /**
     * 获取文件中密文数据的密文长度
     *
     * @param CipherFile 密文文件
     * @return 密文长度
     * @throws Exception
     */
    public static int GetDecFileCipherLen( String CipherFile ) throws Exception {
        logger.debug( " GetDecFileCipherLen() - start!" );
        long totallength = 0;
        int cipherLen = 0;
        RandomAccessFile stream = null;

        try {
            try {
                stream = new RandomAccessFile( CipherFile, "r" );
            }
            catch (FileNotFoundException e) {
                logger.error( "[2022] : 打开文件错误！" );
                throw new SecException( "2022" );
            }
            totallength = stream.length();
            // The cipher length sits 10 bytes from the end, before the MAC length; for a 1000-byte
            // file readInt takes bytes 990 to 993.
            stream.seek( totallength - 4 - 4 - 1 - 1 );
            cipherLen = stream.readInt();
        }
        catch (IOException e) {
            logger.error( "GetDecFileCipherLen 错误！" );
            throw e;
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {
                    logger.error( "[2022] : 关闭文件错误！" );
                    throw new SecException( "2022" );
                }
            }
        }
        logger.debug( " GetDecFileCipherLen() - end!" );
        return cipherLen;
    }

    /**
     * 解密密文文件
     *
     * @param CipherFile 密文文件
     * @param PlainFile 原文文件
     * @param sdVersion 根密钥版本
     * @param keyVersion 业务密钥版本
     * @param modeFlag 模式标识
     * @param blockSize 分块的长度
     * @param iv 初始化向量值
     * @return 是否解密完成
     * @throws Exception
     */
    public static boolean FileSymDec( byte[] key, String CipherFile, String PlainFile, byte sdVersion, int keyVersion,
        int modeFlag, int blockSize, byte[] iv, int Alg ) throws Exception {
        logger.debug( " FileSymDec() - start!" );
        long totallength = 0;
        long nextlength = 0;
        long leftlength = 0;
        long offset = 0;
        long length = 0;

        byte[] cipherData = null;

        byte[] noPadData = null;
        int noPadDataLen = 0;

        // The ciphertext length comes from the tail, so decryption stops where the MAC begins and
        // the tail is never passed to the cipher.
        totallength = GetDecFileCipherLen( CipherFile );
        RandomAccessFile stream = null;
        RandomAccessFile streamout = null;

        try {
            try {
                stream = new RandomAccessFile( CipherFile, "r" );
            }
            catch (FileNotFoundException e) {
                logger.error( " [2022] : 密文文件打开失败！" );
                throw new SecException( "2022" );
            }

            try {
                streamout = new RandomAccessFile( PlainFile, "rw" );
                // Truncates any existing plaintext file so the output holds only what this call
                // writes.
                streamout.setLength( 0 );
            }
            catch (FileNotFoundException e) {
                logger.error( "[2022] : 原文文件打开失败！" );
                throw new SecException( "2022" );
            }

            length = 8 * 1024;


            // A stored length of 0 or less skips the loop, producing an empty plaintext file and
            // still returning true.
            if (totallength > 0) {
                leftlength = totallength;
            }

            while (leftlength > 0) {

                // Uses the same 8 KB split as FileSymEnc, so each non-final chunk is a whole
                // number of blocks.
                if (leftlength > length) {
                    nextlength = length;
                    leftlength -= nextlength;
                }
                else {
                    nextlength = leftlength;
                    leftlength = 0;
                }

                byte[] inputbyte = new byte[(int)nextlength];

                stream.seek( offset );
                stream.read( inputbyte );
                //密钥、密文分块长度、明文、iv三部分
                cipherData = GlobalFuc.blockdec( key, modeFlag, inputbyte, Alg, iv );
                // The next chaining value is the last block of this chunk's input ciphertext, the
                // same block FileSymEnc chained from; the caller's iv array is overwritten.
                System.arraycopy( inputbyte, inputbyte.length - blockSize, iv, 0, blockSize );

                if (leftlength == 0) {

                    // The last decrypted byte is the pad count written by FileSymEnc; a value
                    // above blockSize is not valid padding and raises SecException 2012, whose
                    // argument is still 0 at this point.
                    if (cipherData[cipherData.length - 1] > blockSize) { //解包异常
                        logger.error( "解pad失败！" );
                        throw new SecException( "2012", new Object[] {noPadDataLen} );
                    }

                    // Example: a final chunk of 112 decrypted bytes ending in 12 keeps its first
                    // 100 bytes.
                    noPadDataLen = cipherData.length - cipherData[cipherData.length - 1];
                    noPadData = new byte[noPadDataLen];
                    //去掉pad字符
                    for (int i = 0; i < noPadDataLen; i++) {
                        noPadData[i] = cipherData[i];
                    }

                    streamout.write( noPadData );
                }
                else {
                    // Non-final chunks carry no padding and are written whole.
                    streamout.write( cipherData );
                }

                offset += nextlength;
            }
        }
        catch (Exception e) {

            logger.error( "FileSymDec error " + "ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));

            throw e;
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {
                    logger.error( "[2022] : 密文文件关闭失败！" + "ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
                    throw new SecException( "2022" );
                }
            }

            if (streamout != null) {
                try {
                    streamout.close();
                }
                catch (IOException e) {
                    logger.error( "[2022] : 原文文件关闭失败！" + "ExceptionStackTrace \n" + SecException.ExceptionStackTrace2String(e));
                    throw new SecException( "2022" );
                }
            }
        }
        logger.debug( " FileSymDec() - end!" );
        return true;
    }

    
    /**
     * 解密带业务密钥版本的密文文件
     *
     * @param CipherFile 密文文件
     * @param PlainFile 原文文件
     * @param modeFlag 模式标识
     * @param blockSize 分块的长度
     * @param iv 初始化向量值
     * @return 是否解密完成
     * @throws Exception
     */
    public static boolean FileSymDecRemVersion( byte[] key, String CipherFile, String PlainFile, int modeFlag,
        int blockSize, byte[] iv, int Alg ) throws Exception {
        logger.debug( " FileSymDecRemVersion() - start!" );
        long totallength = 0;
        long tmptotallength = 0;
        long nextlength = 0;
        long leftlength = 0;

        // Reading starts after the 3-byte key version header written by FileSymEncAddKeyVersion;
        // this format has no tail, so everything after the header is ciphertext.
        long offset = 3;
        long length = 0;

        byte[] cipherData = null;

        byte[] noPadData = null;
        int noPadDataLen = 0;

        RandomAccessFile stream = null;
        RandomAccessFile streamout = null;

        try {
            try {
                stream = new RandomAccessFile( CipherFile, "r" );
            }
            catch (FileNotFoundException e) {
                logger.error( "[2022] : 密文文件打开失败！" );
                throw new SecException( "2022" );
            }

            try {
                streamout = new RandomAccessFile( PlainFile, "rw" );
                streamout.setLength( 0 );
            }
            catch (FileNotFoundException e) {
                logger.error( "[2022] : 原文文件打开失败！" );
                throw new SecException( "2022" );
            }

            tmptotallength = stream.length();

            // A file of 3 bytes or fewer gives 0 or less, skips the loop and leaves an empty
            // plaintext with true returned.
            totallength = tmptotallength - 3; // 去掉开头3个字节的业务密钥版本，见加密时写入的业务kv

            length = 8 * 1024;

            if (totallength > 0) {
                leftlength = totallength;
            }

            while (leftlength > 0) {
                if (leftlength > length) {
                    nextlength = length;
                    leftlength -= nextlength;
                }
                else {
                    nextlength = leftlength;
                    leftlength = 0;
                }

                byte[] inputbyte = new byte[(int)nextlength];

                stream.seek( offset );
                stream.read( inputbyte );
                //密钥、密文分块长度、明文、iv三部分
                cipherData = GlobalFuc.blockdec( key, modeFlag, inputbyte, Alg, iv );
                // Chains from the last input ciphertext block as FileSymDec does, overwriting the
                // caller's iv.
                System.arraycopy( inputbyte, inputbyte.length - blockSize, iv, 0, blockSize );

                if (leftlength == 0) {

                    // Same pad check and stripping as FileSymDec: a final byte above blockSize
                    // raises 2012, otherwise that many bytes are dropped from the end.
                    if (cipherData[cipherData.length - 1] > blockSize) { //解包异常
                        logger.error( "解pad失败！" );
                        throw new SecException( "2012", new Object[] {noPadDataLen} );
                    }

                    noPadDataLen = cipherData.length - cipherData[cipherData.length - 1];
                    noPadData = new byte[noPadDataLen];
                    //去掉pad字符
                    for (int i = 0; i < noPadDataLen; i++) {
                        noPadData[i] = cipherData[i];
                    }

                    streamout.write( noPadData );
                }
                else {
                    streamout.write( cipherData );
                }

                offset += nextlength;
            }
        }
        catch (Exception e) {
            logger.error( "FileSymDecRemVersion error" );
            throw e;
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException e) {
                    logger.error( "[2022] : 密文文件关闭失败！" );
                    throw new SecException( "2022" );
                }
            }

            if (streamout != null) {
                try {
                    streamout.close();
                }
                catch (IOException e) {
                    logger.error( "[2022] : 原文文件关闭失败！" );
                    throw new SecException( "2022" );
                }
            }
        }
        logger.debug( " FileSymDecRemVersion() - end!" );
        return true;
    }

    /**
     * 文件解密并校验MAC
     *
     * @param secNodeID 节点id
     * @param userID 用户ID
     * @param sdVersion 根密钥版本
     * @param keyVersion 业务密钥版本
     * @param plainFile 明文文件
     * @param cipherFile 密文文件
     * @throws Exception
     */
    public static void FileSymDecMac( String secNodeID, String userID, byte sdVersion, byte keyVersion, String plainFile,
        String cipherFile ) throws Exception {

        logger.debug( " FileSymDecMac() - start!" );

        byte[] symKey = null;
        byte[] macKey = null;
        byte[] macData = null;
        byte[] oldMacData = null;
        int oldMacDataLen = 0;
        int symAlg = 0;
        int macAlg = 0;

        byte[] inSymKey = null;
        byte[] inMacKey = null;
        byte[] inSymIv = null;
        byte[] inMacIv = null;

        AlgStruct symalg = null;
        AlgStruct macalg = null;

        try {
            //从密文文件读取密钥版本信息
            CacheKeyInfo tmpKey = FileEncDec.GetDecFileKvSv( cipherFile );
            // The SAKeyInfo objects made here are replaced by the GetOneKeyFromAS results below.
            SAKeyInfo symKeyINfo = new SAKeyInfo();
            SAKeyInfo macKeyINfo = new SAKeyInfo();

            // The root key version comes from the file header read by GetDecFileKvSv, overriding
            // the sdVersion argument, and the file's kv selects both keys below.
            sdVersion = (byte)tmpKey.getSv();

            //获取加解密用的分组密钥算法和模式要跟md5分组hmac区分开
            //所以使用新接口 GetOneKeyFromAS 获取密钥

            //获取加密密钥
            symKeyINfo = GlobalFuc.GetOneKeyFromAS( secNodeID, userID, sdVersion, (byte)tmpKey.getSv(),
                (byte)tmpKey.getKv(), (byte)3, 2, null );
            // Argument 2 selects the encryption key and argument 3 below selects the MAC key, the
            // same choices FileSymEncMac makes.
            if (symKeyINfo == null) {
                logger.error( "GetOneKeyFromAS 获取相应密钥失败！" );
                throw new SecException( "GetOneKeyFromAS 获取密钥失败" );
            }
            symKey = symKeyINfo.workKey;
            symAlg = symKeyINfo.Alg;

            //获取签名密钥
            macKeyINfo = GlobalFuc.GetOneKeyFromAS( secNodeID, userID, sdVersion, (byte)tmpKey.getSv(),
                (byte)tmpKey.getKv(), (byte)3, 3, null );

            if (macKeyINfo == null) {
                logger.error( "GetOneKeyFromAS 获取相应密钥失败！" );
                throw new SecException( "GetOneKeyFromAS 获取密钥失败" );
            }
            macKey = macKeyINfo.workKey;
            macAlg = macKeyINfo.Alg;
            // As on the encrypt side, the raw MAC Alg decides the HMAC path before AlgChoiceH2D
            // remaps it.
            boolean hMacFlag = AlgChoice.JudgeHMacFlag( macAlg );

            // Tables 2 and 3 match FileSymEncMac, so both sides derive the same key lengths,
            // modes, block sizes and IVs.
            symalg = AlgChoice.AlgChoiceH2D( 2, symAlg ); //区别是加解密用的分组密钥算法和模式要跟md5分组hmac区分开
            symAlg = symalg.nAlg;

            macalg = AlgChoice.AlgChoiceH2D( 3, macAlg );
            macAlg = macalg.nAlg;

            inSymKey = new byte[symalg.keyLen];
            System.arraycopy( symKey, 0, inSymKey, 0, symalg.keyLen );

            inMacKey = new byte[macalg.keyLen];
            System.arraycopy( macKey, 0, inMacKey, 0, macalg.keyLen );

            inSymIv = GlobalFuc.GetIv( symKey, symalg.IvLen );
            inMacIv = GlobalFuc.GetIv( macKey, macalg.IvLen );
            // Both IVs are checked before any file is opened for writing.
            if (inMacIv == null || inSymIv == null) {
                logger.error( "GlobalFuc.GetIv 获取Iv值失败！" );
                throw new SecException( "GlobalFuc.GetIv 获取IV值失败" );
            }

            // Decryption comes first because the MAC covers the plaintext; plainFile is fully
            // written before the check, and a mismatch below throws without removing it.
            boolean isNot = FileSymDec( inSymKey, cipherFile, plainFile, sdVersion, 0, symalg.modeflag,
                symalg.blockSize, inSymIv, symAlg );
            if (isNot == false) {
                logger.error( "FileSymDec symAlg: " + symAlg );
                logger.error( "FileSymDec() 解密密文文件错误！" );
                throw new SecException( "FileSymDec 解密密文文件错误" );
            }
            // Recomputes the MAC over the freshly decrypted plaintext with the same parameters
            // FileSymEncMac used.
            macData = FileSymMac( inMacKey, plainFile, sdVersion, 0, macalg.modeflag, macalg.blockSize, inMacIv,
                macAlg, hMacFlag );

            if (macData == null) {

                logger.error( "FileSymMac macAlg: " + macAlg );

                logger.error( "FileSymMac() 生成MAc值失败！" );
                throw new SecException( "FileSymMac 文件MAC错误" );
            }

            // The stored length is read first because GetDecFileMacValue needs it to find where
            // the MAC starts.
            oldMacDataLen = GetDecFileMacLen( cipherFile );
            oldMacData = GetDecFileMacValue( oldMacDataLen, cipherFile );

            // A length mismatch is reported on its own as 2020, carrying the stored length, before
            // any bytes are compared.
            if (macData.length != oldMacData.length) {
                logger.error( "[2020]: MAC长度不一致！" );
                throw new SecException( "2020", new Object[] {oldMacData.length} );
            }
            //校验明文的mac值和密文的mac值是否一致
            if (!MessageDigest.isEqual( macData, oldMacData )) {
                // 2021 means equal lengths but different bytes; MessageDigest.isEqual compares the
                // arrays in time that does not depend on where they first differ.
                logger.error( "[2021]: MAC值不匹配！" );
                throw new SecException( "2021" );
            }
        }
        catch (Exception e) {
            // The algorithm codes are logged only once the truncated key copies exist, meaning key
            // lookup and table mapping had already succeeded.
            if (inSymKey != null) {
                logger.error( "FileSymDec symAlg: " + symAlg );
            }
            if (inMacKey != null) {
                logger.error( "FileSymMac macAlg: " + macAlg );
            }
            logger.error( "FileSymDecMac() error!" + e.getMessage() );
            throw e;
        }

        logger.debug( " FileSymDecMac() - end!" );
    }

       
    /**
     * 解密带业务密钥版本的密文文件
     *
     * @param secNodeID 节点id
     * @param plainFile 明文文件
     * @param cipherFile 密文文件
     * @param keyVersion 业务密钥版本
     * @param keyType 密钥标识
     * @param proID 产品id
     * @return 是否解密完成
     * @throws Exception
     */
    public static boolean FileSymDecOnly( String secNodeID, String plainFile, String cipherFile, byte keyVersion,
        byte keyType, String proID ) throws Exception {
        logger.debug( " FileSymDecOnly() - start!" );
        byte[] symKey = null;
        byte[] inSymKey = null;
        int keyTag = 0;
        int Alg = 0;
        AlgStruct alg = null;
        String message = "";
        SAKeyInfo keyINfo = new SAKeyInfo();
        try {
            // The caller's keyVersion fills all three version positions; the 3-byte header in the
            // file is skipped, not read, so the caller must pass the version FileSymEncOnly
            // returned.
            keyINfo = GlobalFuc.GetOneKeyFromAS( secNodeID, "", keyVersion, keyVersion, keyVersion, keyType, 2, proID );
            if (keyINfo == null) {
                message = "GetOneKeyFromAS result is null,secNodeID: " + secNodeID + "keyVersion" + keyVersion
                    + "keyType" + keyType + "proID" + proID;
                logger.error( message );
                // A missing key or IV returns false instead of throwing, unlike FileSymDecMac;
                // exceptions raised by deeper calls are still rethrown.
                return false;
            }
            symKey = keyINfo.workKey;
            Alg = keyINfo.Alg;
            // keyTag is 0, the same AlgChoiceH2D table FileSymEncOnly encrypts with.
            alg = AlgChoice.AlgChoiceH2D( keyTag, Alg );
            Alg = alg.nAlg;

            // The IV comes from the full workKey before truncation, as on the encrypt side, so
            // both sides derive the same IV.
            byte[] iv = GlobalFuc.GetIv( symKey, alg.IvLen );
            if (iv == null) {
                logger.error( "获取Iv值失败！" );
                return false;
            }

            inSymKey = new byte[alg.keyLen];
            System.arraycopy( symKey, 0, inSymKey, 0, alg.keyLen );

            // FileSymDecRemVersion skips the header and strips the padding; it returns true or
            // throws, so the false check below does not arise from it.
            boolean isNote = FileSymDecRemVersion( inSymKey, cipherFile, plainFile, alg.modeflag, alg.blockSize, iv,
                Alg );
            if (isNote == false) {
                logger.error( "FileSymDecOnly error" );
                return false;
            }
        }
        catch (Exception e) {
            logger.error( "fuc FileSymDecOnly() error" );
            throw e;
        }

        logger.debug( " FileSymDecOnly() - end！" );
        return true;
    }

}
