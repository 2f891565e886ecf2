package cn.symetor.secapi;

/**
 * Static entry points whose native methods return an int status, where 0 means success. The
 * private checkError* helpers turn a non-zero status into a SecException, and each helper has its
 * own code table.
 */
public class SecAPI
{
  /**
   * Output results come back through the caller-supplied byte arrays rather than the return value.
   * The helpers below read those arrays as NUL-terminated text or as length-prefixed blocks.
   */
  private static native int GenKeySealProduct0(int num1, String str1, byte[] buf1, byte[] buf2, byte[] buf3, byte[] buf4, byte[] buf5);
  
  private static native int CheckKeySealProduct0(int num1, String str1, byte[] buf1, byte[] buf2, byte[] buf3, int num2);
  
  private static native int E2EFpanCheckPinProduct0(int num1, String str1, byte[] buf1, byte[] buf2, byte[] buf3, byte[] buf4, byte[] buf5, int num2);
  
  private static native int initPwdProduct0(int num1, String str1, byte[] buf1, byte[] buf2, byte[] buf3, byte[] buf4, byte[] buf5, byte[] buf6);
  
  private static native int changePwdProduct0(int num1, String str1, byte[] buf1, byte[] buf2, byte[] buf3, byte[] buf4, byte[] buf5, int num2, byte[] buf6, byte[] buf7, byte[] buf8, byte[] buf9);
  
  private static native int checkPwdProduct0(int num1, String str1, byte[] buf1, byte[] buf2, byte[] buf3, byte[] buf4, byte[] buf5, int num2);
  
  private static native int e2eResetPwdProduct0(int num1, String str1, byte[] buf1, byte[] buf2, byte[] buf3, byte[] buf4, byte[] buf5, byte[] buf6);
  
  private static native int e2eChangePwdProduct0(int num1, String str1, byte[] buf1, byte[] buf2, byte[] buf3, byte[] buf4, byte[] buf5, int num2, byte[] buf6, byte[] buf7, byte[] buf8, byte[] buf9);
  
  private static native int e2eCheckPwdProduct0(int num1, String str1, byte[] buf1, byte[] buf2, byte[] buf3, byte[] buf4, byte[] buf5, int num2);
  
  private static native int edaMac0(String str1, String str2, byte[] buf1, byte[] buf2);
  
  private static native int edaMacVerifyMacEncrypt0(String str1, String str2, byte[] buf1, byte[] buf2);
  
  private static native int edaMacVerifyDecrypt0(String str1, byte[] buf1, byte[] buf2);
  
  private static native int pinNodeDecAndE2EEncNode0(String str1, String str2, byte[] buf1, byte[] buf2, byte[] buf3);
  
  private static native int pwdNodeDecAndE2EEncNode0(String str1, String str2, byte[] buf1, byte[] buf2, byte[] buf3);
  
  private static native int sdNodeDecAndE2EEncNode0(int num1, String str1, String str2, byte[] buf1, byte[] buf2);
  
  private static native int getNodeKeyInfoUser0(String str1, String str2, String str3, byte[] buf);
  
  private static native int decAndVerifyMacNodeFileUser0(String str1, String str2, String str3, String str4, String str5);
  
  private static native int pinBlockDecAndE2EEnc0(int num1, int num2, int num3, int num4, byte[] buf1, int num5, byte[] buf2, String str1, byte[] buf3, byte[] buf4);
  
  private static native int e2ePinDecAndPinBlockEnc0(int num1, int num2, int num3, int num4, byte[] buf1, int num5, byte[] buf2, String str1, byte[] buf3, byte[] buf4);
  
  private static native int e2eLmkEncrypt0(int num1, String str1, byte[] buf1, byte[] buf2);
  
  private static native int getClientIdFromCipherDataUser0(byte[] buf1, byte[] buf2);
  
  private static native int getClientKeyVersionFromCipherDataUser0(byte[] buf1, byte[] buf2);
  
  private static native int nodePkgEncryptUser0(String str1, String str2, byte[] buf1, byte[] buf2, byte[] buf3, byte[] buf4);
  
  private static native int nodePkgDecryptUser0(String str1, String str2, byte[] buf1, byte[] buf2, byte[] buf3);
  
  private static native int nodeMacUser0(String str1, String str2, byte[] buf1, byte[] buf2, byte[] buf3, byte[] buf4);
  
  private static native int nodeMacVerifyUser0(String str1, String str2, byte[] buf1, byte[] buf2, byte[] buf3);
  
  /**
   * Only 0 passes. Every other value, negative or positive, is turned into a message by getError
   * and thrown.
   */
  private static void checkError(int code)
    throws SecException
  {
    if (code != 0) {
      
      throw new SecException(getError(code));
    }
  }
  
  /**
   * Negative codes are socket and setup failures and positive codes are device replies. Any code
   * not listed still throws, with "Unknow Error" and the raw code appended, so no non-zero value
   * is ever silently accepted.
   */
  private static void checkError_RCCU(int code)
    throws SecException
  {
    if (code != 0) {
      
      // The same number means different things in the other tables. For example, 4 here is an
      // invalid key type, while in checkError_GM_RCCU it also adds a mode flag error. Check that
      // the caller pairs with the right checker before reusing one.
      switch (code) 
      {
        case -2528: 
          throw new SecException("socket read Error 无效或参数错误! ErrCode=" + code);
        case -2527: 
          throw new SecException("socket send Error! ErrCode=" + code);
        case -2526: 
          throw new SecException("socket 超时! ErrCode=" + code);
        case -2523: 
          throw new SecException("pKeyType 无效或参数错误! ErrCode=" + code);
        case -2522: 
          throw new SecException("socket init 错误! ErrCode=" + code);
        case -2049: 
          throw new SecException("SA未初始化! ErrCode=" + code);
        case -2017: 
          throw new SecException("密钥长度错误! ErrCode=" + code);
        
        case 1: 
          throw new SecException("确认错误,输入密钥奇偶校验错误警告! ErrCode=" + code);
        
        case 2: 
          throw new SecException("密钥长度错误(不符合算法要求)! ErrCode=" + code);
        
        case 4: 
          throw new SecException("无效密钥类型错误! ErrCode=" + code);
        
        case 5: 
          throw new SecException("无效密钥长度标识! ErrCode=" + code);
        
        case 10: 
          throw new SecException("源密钥奇偶校验错! ErrCode=" + code);
        
        case 11: 
          throw new SecException("目的密钥奇偶校验错! ErrCode=" + code);
        
        case 12: 
          throw new SecException("用户存储区域的内容无效.重启,掉电或重写! ErrCode=" + code);
        
        case 13: 
          throw new SecException("主密钥奇偶校验错! ErrCode=" + code);
        
        case 14: 
          throw new SecException("LMK对02-03加密下的PIN失效! ErrCode=" + code);
        
        case 15: 
          throw new SecException("无效的输入数据(无效的格式,无效的字符,或者没有提供足够的数据)! ErrCode=" + code);
        
        case 17: 
          throw new SecException("HSM不在授权状态,或者不能清除PIN输出,或者两种情况都有! ErrCode=" + code);
        
        case 20: 
          throw new SecException("PIN块没有包含有效值! ErrCode=" + code);
        
        case 22: 
          throw new SecException("无效的账号! ErrCode=" + code);
        
        case 23: 
          throw new SecException("无效的PIN块格式代码! ErrCode=" + code);
        
        case 24: 
          throw new SecException("PIN长度小于4或大于12! ErrCode=" + code);
        
        case 25: 
          throw new SecException("十进制表错误! ErrCode=" + code);
        
        case 26: 
          throw new SecException("无效的密钥方案! ErrCode=" + code);
        
        case 27: 
          throw new SecException("不匹配的密钥长度! ErrCode=" + code);
        
        case 28: 
          throw new SecException("无效的密钥类型! ErrCode=" + code);
        
        default: 
          throw new SecException("Unknow Error! ErrCode=" + code);
      } 
    }
  }
  
  /**
   * This matches checkError_RCCU for the negative codes, but the positive codes follow a separate
   * table, so a code shared between them must not be mapped through the wrong one.
   */
  private static void checkError_GM_RCCU(int code)
    throws SecException
  {
    if (code != 0) {
      
      switch (code) 
      {
        case -2528: 
          throw new SecException("socket read Error 无效或参数错误! ErrCode=" + code);
        case -2527: 
          throw new SecException("socket send Error! ErrCode=" + code);
        case -2526: 
          throw new SecException("socket 超时! ErrCode=" + code);
        case -2523: 
          throw new SecException("pKeyType 无效或参数错误! ErrCode=" + code);
        case -2522: 
          throw new SecException("socket 错误! ErrCode=" + code);
        case -2049: 
          throw new SecException("SA未初始化! ErrCode=" + code);
        case -2017: 
          throw new SecException("密钥长度错误! ErrCode=" + code);
        
        case 1: 
          throw new SecException("校验值错,无密钥,验签失败! ErrCode=" + code);
        
        case 3: 
          throw new SecException("密钥类型错! ErrCode=" + code);
        
        case 4: 
          throw new SecException("无效的密钥类型，模式标志错! ErrCode=" + code);
        
        case 5: 
          throw new SecException("ID标识错! ErrCode=" + code);
        
        case 6: 
          throw new SecException("非法的偏移量! ErrCode=" + code);
        
        case 9: 
          throw new SecException("MAC长度标志错! ErrCode=" + code);
        
        case 10: 
          throw new SecException("密钥奇偶校验错! ErrCode=" + code);
        
        case 12: 
          throw new SecException("用户索引下无密钥，密钥索引错! ErrCode=" + code);
        
        case 13: 
          throw new SecException("LMK错,报告给管理员! ErrCode=" + code);
        
        case 14: 
          throw new SecException("解密后数据填充格式错! ErrCode=" + code);
        
        case 15: 
          throw new SecException("输入数据错误! ErrCode=" + code);
        
        case 16: 
          throw new SecException("打印机没准备好! ErrCode=" + code);
        
        case 17: 
          throw new SecException("密码机没有授权! ErrCode=" + code);
        
        case 18: 
          throw new SecException("打印格式没定义! ErrCode=" + code);
        
        case 28: 
          throw new SecException("密钥类型错! ErrCode=" + code);
        
        case 33: 
          throw new SecException("密钥索引无效! ErrCode=" + code);
        
        case 34: 
          throw new SecException("离散次数错! ErrCode=" + code);
        
        case 36: 
          throw new SecException("算法标志错,算法转换选择错! ErrCode=" + code);
        
        case 42: 
          throw new SecException("源,目的加密算法选择错! ErrCode=" + code);
        
        case 46: 
          throw new SecException("数据长度错! ErrCode=" + code);
        
        // Code 80 deliberately gives the same text as 46. Both are reported as a data length
        // error.
        case 80: 
          throw new SecException("数据长度错! ErrCode=" + code);
        
        case 81: 
          throw new SecException("密钥长度错,密文长度错,缺少分隔符! ErrCode=" + code);

        
        case 83: 
          throw new SecException("写密钥失败! ErrCode=" + code);
        
        case 84: 
          throw new SecException("读密钥失败! ErrCode=" + code);
        
        default: 
          throw new SecException("Unknow Error! ErrCode=" + code);
      }

    }
  }
  
  
  /**
   * This table is keyed by argument-validation codes. Apart from the default case, the messages do
   * not include the numeric code, so the number itself is not in the exception text.
   */
  private static void checkErrorEx_RCCU(int code)
    throws SecException
  {
    if (code != 0) {
      
      switch (code) 
      {
        case 1: 
          throw new SecException(" error info: secNodeID=null Or length Error !");
        
        case 2: 
          throw new SecException(" error info: destSecNodeID = null Or  length Error !");
        
        case 3: 
          throw new SecException(" error info: Local_Entity = null  Or  length Error !");
        
        case 4: 
          throw new SecException(" error info: pPinBlockBySourZPK = null ");
        
        case 5: 
          throw new SecException(" error info: pfmt = null ");
        
        case 6: 
          throw new SecException(" error info: pAccountNo = null ");
        
        case 7: 
          throw new SecException(" error info: keyLen = null ");
        
        case 8: 
          throw new SecException(" error info: pInData = null ");
        
        case 9: 
          throw new SecException(" error info: pMAC = null ");
        
        case 10: 
          throw new SecException(" error info: pKeyByZmk = null ");
        
        case 11: 
          throw new SecException(" error info: keyfmt!=1 Or keyfmt!=0 !");
        
        case 12: 
          throw new SecException(" error info: key = null Or key_checkvalue = null !");

        // The table has no case for 13, so 13 falls to the default "Unknow Error !".
        case 14: 
          throw new SecException(" error info: keytype!=0 Or keytype!=1 Or keytype!=2!");
        
        case 15: 
          throw new SecException(" error info:GenMACWithKey KeyType is null !");
        
        case 16: 
          throw new SecException(" error info:GenMAC_GM_RCCU KeyType is null !");
        
        case 17: 
          throw new SecException(" error info: pin is null !");
        
        case 18: 
          throw new SecException(" error info: Alg!=1 Or Alg!=2!");
        
        default: 
          throw new SecException("Unknow Error !");
      } 
    }
  }
  
  /**
   * Here code decides whether to throw, and field only picks which argument name is appended to
   * getError(code). A field outside 1 to 26 still throws, using the bare getError(code) message.
   */
  private static void checkErrorEx(int code, int field)
    throws SecException
  {
    // The switch is the whole body of this if, so a zero code returns without examining field.
    if (code != 0) 
      switch (field)
      {
        case 1: 
          throw new SecException(getError(code) + " error info: secNodeID = null ");
        
        case 2: 
          throw new SecException(getError(code) + " error info: destSecNodeID = null ");
        
        case 3: 
          throw new SecException(getError(code) + " error info: traceID = null ");
        
        case 4: 
          throw new SecException(getError(code) + " error info: userId = null ");
        
        case 5: 
          throw new SecException(getError(code) + " error info: context = null ");
        
        case 6: 
          throw new SecException(getError(code) + " error info: plainData = null ");
        
        case 7: 
          throw new SecException(getError(code) + " error info: cipherData = null ");
        
        case 8: 
          throw new SecException(getError(code) + " error info: signBuf = null ");
        
        case 9: 
          throw new SecException(getError(code) + " error info: macData = null ");
        
        case 10: 
          throw new SecException(getError(code) + " error info: length = null ");
        
        case 11:
          throw new SecException(getError(code) + " error info: keyUseID = null ");
        
        case 12: 
          throw new SecException(getError(code) + " error info: dac = null ");
        
        case 13: 
          throw new SecException(getError(code) + " error info: min>max ");
        
        case 14: 
          throw new SecException(getError(code) + " error info: plainFile = null ");
        
        case 15: 
          throw new SecException(getError(code) + " error info: cipherFile = null ");
        
        case 16: 
          throw new SecException(getError(code) + " error info: keyVersion = null ");
        
        case 17: 
          throw new SecException(getError(code) + " error info: sourceNodeID = null ");
        
        case 18: 
          throw new SecException(getError(code) + " error info: cert = null ");
        
        case 19: 
          throw new SecException(getError(code) + " error info: PinBlockBySourZPK = null ");
        
        case 20: 
          throw new SecException(getError(code) + " error info: S_PinFormat = null ");
        
        case 21: 
          throw new SecException(getError(code) + " error info: D_PinFormat = null ");
        
        case 22: 
          throw new SecException(getError(code) + " error info: pAccountNo = null ");
        
        case 23: 
          throw new SecException(getError(code) + " error info: pInData = null ");
        
        case 24: 
          throw new SecException(getError(code) + " error info: pMAC = null ");
        
        case 25: 
          throw new SecException(getError(code) + " error info: pLocal_Entity = null ");
        
        case 26: 
          throw new SecException(getError(code) + " error info: pfmt = null ");
        
        default: 
          throw new SecException(getError(code));
      } 
  }
  
  /**
   * This table covers card cryptogram and key-loading replies. It has no socket or negative codes,
   * so those map to "Unknow Error".
   */
  private static void checkError_ICard_RCCU(int code)
    throws SecException
  {
    if (code != 0) {
      
      switch (code) 
      {
        case 1: 
          throw new SecException("ARQC/TC/AAC校验失败! ErrCode=" + code);
        
        case 4: 
          throw new SecException("模式标志错! ErrCode=" + code);
        
        case 5: 
          throw new SecException("未定义的方案ID! ErrCode=" + code);
        
        case 10: 
          throw new SecException("MK-AC奇偶校验错! ErrCode=" + code);
        
        case 12: 
          throw new SecException("用户存储区没有装载密钥! ErrCode=" + code);
        
        case 13: 
          throw new SecException("LMK错误! ErrCode=" + code);
        
        case 15: 
          throw new SecException("输入数据错! ErrCode=" + code);
        
        case 52: 
          throw new SecException("非法的B/H选择! ErrCode=" + code);
        
        case 80: 
          throw new SecException("数据长度错! ErrCode=" + code);
        
        case 81: 
          throw new SecException("PAN长度错! ErrCode=" + code);
        
        default: 
          throw new SecException("Unknow Error! ErrCode=" + code);
      } 
    }
  }
  
  // Decodes a NUL-terminated GBK byte buffer into a string.
  private static String cByteToStr(byte[] data)
    throws SecException
  {
    int len;
    // This stops at the first 0 byte, or at the end of the array if there is none. An array that
    // starts with 0 yields an empty string.
    for (len = 0; len < data.length && data[len] != 0; len++);
    
    String result = null;
    try
    {
      // The bytes are decoded as GBK. The catch turns an unsupported charset into a SecException
      // carrying getError(1).
      result = new String(data, 0, len, "GBK");
    }
    catch (Exception e)
    {
      throw new SecException(getError(1));
    }
    return result;
  }
  
  // Copies the bytes before the first NUL terminator.
  private static byte[] cByteToByte(byte[] data)
    throws SecException
  {
    int len;
    // This uses the same terminator scan as cByteToStr. For example, {0x41, 0x42, 0, 0x43} gives a
    // 2-byte result and drops everything after the first 0.
    for (len = 0; len < data.length && data[len] != 0; len++);
    
    byte[] result = null;
    try
    {
      result = new byte[len];
      System.arraycopy(data, 0, result, 0, len);
    }
    catch (Exception e)
    {
      throw new SecException(getError(1));
    }
    return result;
  }
  
  // Reads a little-endian 4-byte integer.
  private static int byteToInt(byte[] data)
    throws SecException
  {
    // (b + 256) % 256 maps a signed byte from -128..127 onto 0..255, so for example a byte of -1
    // counts as 255. The bytes are little-endian: {1, 2, 0, 0} gives 1 + 2*256 = 513. A top byte
    // of 128 or more wraps the int sum into the negative range. The array must have at least 4
    // bytes, or indexing throws.
    return (data[0] + 256) % 256 + (data[1] + 256) % 256 * 256 + (data[2] + 256) % 256 * 256 * 256 + (data[3] + 256) % 256 * 256 * 256 * 256;
  }
  
  // Extracts the payload that follows a little-endian 4-byte length prefix.
  private static byte[] getByteFromC(byte[] data)
    throws SecException
  {
    // The first 4 bytes hold the payload length as an unsigned little-endian value, read the same
    // way as in byteToInt.
    int len = (data[0] + 256) % 256 + (data[1] + 256) % 256 * 256 + (data[2] + 256) % 256 * 256 * 256 + (data[3] + 256) % 256 * 256 * 256 * 256;
    
    // The result is sized by the prefix, not by data.length, so the two can differ.
    byte[] result = new byte[len];
    // If the prefix equals the whole buffer length, only len - 4 bytes are copied, leaving the
    // last 4 bytes of the result as 0. For example, with a 20-byte buffer and a prefix of 20,
    // bytes 4 to 19 land in result[0..15] and result[16..19] stay 0.
    if (len == data.length) {
      len -= 4;
    }
    // Copying starts after the 4-byte prefix. For example, with a 20-byte buffer and a prefix of
    // 8, bytes 4 to 11 are copied. A prefix larger than data.length - 4, other than exactly
    // data.length, makes arraycopy throw IndexOutOfBoundsException, which is not wrapped in
    // SecException.
    System.arraycopy(data, 4, result, 0, len);
    return result;
  }
  
}
