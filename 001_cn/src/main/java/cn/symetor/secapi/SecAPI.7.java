package cn.symetor.secapi;

/**
 * 安全接口
 */
public class SecAPI  {
    
    /**
     * 口令卡初始化
     * @param serialNo  密钥索引
     * @param secNodeId  安全节点标识
     * @param userId 用户标识
     * @param serverCode 客户端种子密钥（16字节长）
     * @param pwd 加密口令或PBOC PIN格式开放口令  
     * @return E2E变长加密数据，并附带口令种子密钥密文及算法
     */
    public static RetE2EValue initPwd_Product(int serialNo,String secNodeId,byte[] userId,byte[] serverCode,byte[] pwd)throws SecException{
        // serialNo may be 0. Only negative values are rejected. Every argument check throws with
        // error code 2004, followed by the offending field.
        if(serialNo<0){//密钥索引序号
            throw new SecException(getError(2004)+" error info: serialNo < 0 "+serialNo);
        }
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(userId==null){//用户标识
            throw new SecException(getError(2004)+" error info: userid = null ");
        }
        
        if(serverCode==null){//服务端种子密钥PlainText<br>(16字节长)
            throw new SecException(getError(2004)+" error info: serverCode = null ");
        }
        if(pwd==null){//加密口令或PBOC PIN格式开放口令
            throw new SecException(getError(2004)+" error info: pwd = null ");
        } 
        
        int retValuelen = 0;
        // The result buffer must be sized before the native call, which fills it in place. It
        // holds four bytes per three bytes of pwd, rounded up, plus 128. Example: pwd of 10 bytes
        // gives (3+1)*4 + 128 = 144; pwd of 9 bytes gives 12 + 128 = 140.
        if((pwd.length)%3==0){
            retValuelen =  (pwd.length)/3*4 + 128;
        }else{
            retValuelen =  ((pwd.length)/3+1)*4 + 128;
        }
        RetE2EValue retE2EValue=new RetE2EValue();
        byte[] retValue = new byte[retValuelen];
        // These are fixed-size output slots for the native call: 16 bytes for the seed key
        // ciphertext and 4 bytes for the algorithm number. byteToInt turns the algorithm number
        // into an int.
        byte[] gi = new byte[16];
        byte[] alg = new byte[4];
        // checkError runs before any output is read, so a failing native code throws and no
        // partially filled result is returned.
        checkError(initPwdProduct0(serialNo, secNodeId, userId, serverCode, pwd, retValue, gi, alg));
        
        // Each slot is converted only after checkError succeeds. retValue, GI and alg all come
        // from the same native call.
        retE2EValue.retValue = getByteFromC(retValue);
        retE2EValue.GI = cByteToByte(gi);
        retE2EValue.alg = byteToInt(alg);
        return retE2EValue;
    }
    
    /**
     * 口令卡服务器端重置加密口令
     * @param serialNo  密钥索引
     * @param secNodeId  安全节点标识
     * @param userId 用户标识
     * @param serverCode 客户端种子密钥
     * @param oldPwd 旧加密口令
     * @param oldPwdOffset 旧加密口令偏移量
     * @param oldPvkGI 旧口令种子密钥
     * @param oldPvkAlg 旧口令种子密钥算法号
     * @param newPwd 新加密口令
     * @return E2E变长加密数据，并附带口令种子密钥密文及算法
     */
    public static RetE2EValue changePwd_Product(int serialNo,String secNodeId,byte[] userId,byte[] serverCode,byte[] oldPwd,byte[] oldPwdOffset,byte[] oldPvkGI,int oldPvkAlg,byte[] newPwd)throws SecException{
        // All arguments are checked for null before the algorithm range check, so a null argument
        // is always reported first.
        if(serialNo<0){//密钥索引序号
            throw new SecException(getError(2004)+" error info: serialNo < 0 "+serialNo);
        }
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(userId==null){//用户标识
            throw new SecException(getError(2004)+" error info: userid = null ");
        }
        if(serverCode==null){//服务端种子密钥<PlainText>(16字节长)
            throw new SecException(getError(2004)+" error info: serverCode = null ");
        }
        if(oldPwd==null){//旧加密口令
            throw new SecException(getError(2004)+" error info: oldPwd = null ");
        }
        if(oldPwdOffset==null){//旧加密口令偏移量
            throw new SecException(getError(2004)+" error info: oldPwdOffset = null ");
        }
        if(oldPvkGI==null){//旧口令种子密钥
            throw new SecException(getError(2004)+" error info: oldPvkGI = null ");
        } 
        if(newPwd==null){//新加密口令
            throw new SecException(getError(2004)+" error info: newPwd = null ");
        } 
        // Only algorithm numbers 1 to 4 pass. Zero and negative values are rejected along with
        // anything above 4.
        if(oldPvkAlg > 0 && oldPvkAlg <= 4){//旧口令种子密钥算法号
        }else{
            throw new SecException(getError(2004)+" error info: oldPvkAlg Is not (0-4) "+oldPvkAlg);
        } 
        
        int retValuelen = 0;
        // Same sizing as initPwd_Product, taken from newPwd only. Example: newPwd of 16 bytes
        // gives (5+1)*4 + 128 = 152. The old password's length does not affect the buffer.
        if((newPwd.length)%3==0){
            retValuelen =  (newPwd.length)/3*4 + 128;
        }else{
            retValuelen =  ((newPwd.length)/3+1)*4 + 128;
        }
        RetE2EValue retE2EValue=new RetE2EValue();
        byte[] retValue = new byte[retValuelen];
        // These use the same 16-byte GI and 4-byte algorithm slots as initPwd_Product.
        byte[] gi = new byte[16];
        byte[] alg = new byte[4];
        // The parameter order must match the native signature exactly. Old values come before
        // newPwd, and the output buffers come last.
        checkError(changePwdProduct0(serialNo, secNodeId, userId, serverCode, oldPwd, oldPwdOffset, oldPvkGI, oldPvkAlg,newPwd, retValue, gi, alg));
        
        retE2EValue.retValue = getByteFromC(retValue);
        retE2EValue.GI = cByteToByte(gi);
        retE2EValue.alg = byteToInt(alg);
        return retE2EValue;
    }
    
    /**
     * 口令卡服务器端口验证令牌
     * @param serialNo  密钥索引
     * @param secNodeId  安全节点标识
     * @param userId 用户标识
     * @param serverCode 客户端种子密钥
     * @param pwd 加密口令
     * @param pwdOffset 加密口令偏移量 
     * @param pvkGI 口令种子密钥
     * @param pvkAlg 口令种子密钥算法号(1-4)
     */
    public static void checkPwd_Product(int serialNo,String secNodeId,byte[] userId,byte[] serverCode,byte[] pwd,byte[] pwdOffset,byte[] pvkGI,int pvkAlg)throws SecException{
        if(serialNo<0){//密钥索引序号
            throw new SecException(getError(2004)+" error info: serialNo < 0 "+serialNo);
        }
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(userId==null){//用户标识
            throw new SecException(getError(2004)+" error info: userId = null ");
        }
        if(serverCode==null){//服务端种子密钥<PlainText>(16字节长)
            throw new SecException(getError(2004)+" error info: serverCode = null ");
        }
        if(pwd==null){//加密口令
            throw new SecException(getError(2004)+" error info: pwd = null ");
        }
        if(pwdOffset==null){//加密口令偏移量
            throw new SecException(getError(2004)+" error info: pwdOffset = null ");
        } 
        if(pvkGI==null){//口令种子密钥
            throw new SecException(getError(2004)+" error info: pvkGI = null ");
        }  
        // Only 1 to 4 are accepted. The check runs after all null checks, so a null argument is
        // reported first.
        if(pvkAlg > 0 && pvkAlg <= 4){//口令种子密钥算法号
        }else{
            throw new SecException(getError(2004)+" error info: pvkAlg Is not (0-4) "+pvkAlg); 
        } 
        // This returns nothing. Success means checkError found no error in the native return code,
        // and a failed check shows up as a SecException.
        checkError(checkPwdProduct0(serialNo, secNodeId, userId, serverCode, pwd, pwdOffset, pvkGI, pvkAlg));
    }
    
    /**
     * 口令卡客户端重置口令
     * @param serialNo  密钥索引
     * @param secNodeId  安全节点标识
     * @param userId 用户标识
     * @param serverCode 客户端种子密钥
     * @param e2ePwd e2eLMK加密的新加密口令密文
     * @return E2E变长加密数据，其格式是“新种子密钥密文;|;new_alg;|;新PIN密文|;PIN数据;|;”
     */
    public static RetE2EValue e2eResetPwd_Product(int serialNo,String secNodeId,byte[] userId,byte[] serverCode,byte[] e2ePwd)throws SecException{
        if(serialNo<0){//密钥索引序号
            throw new SecException(getError(2004)+" error info: serialNo < 0 "+serialNo);
        }
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(userId==null){//用户标识
            throw new SecException(getError(2004)+" error info: userid = null ");
        }
        if(serverCode==null){//服务端种子密钥PlainText<br>(16字节长)
            throw new SecException(getError(2004)+" error info: serverCode = null ");
        }
        if(e2ePwd==null){//e2eLMK加密的新加密口令密文
            throw new SecException(getError(2004)+" error info: e2ePwd = null ");
        } 
        
        // The output buffer is exactly as long as e2ePwd, so the native result must fit in the
        // input's length. An empty e2ePwd gives a zero-length buffer.
        int retValuelen = e2ePwd.length;
        RetE2EValue retE2EValue=new RetE2EValue();
        byte[] retValue = new byte[retValuelen];
        byte[] gi = new byte[16];
        byte[] alg = new byte[4];
        checkError(e2eResetPwdProduct0(serialNo, secNodeId, userId, serverCode, e2ePwd,retValue, gi, alg));
         
        retE2EValue.retValue = getByteFromC(retValue);
        retE2EValue.GI = cByteToByte(gi);
        retE2EValue.alg = byteToInt(alg);
        return retE2EValue;
    }
    
    /**
     * 口令卡客户端修改加密口令
     * @param serialNo  密钥索引
     * @param secNodeId  安全节点标识
     * @param userId 用户标识
     * @param serverCode 客户端种子密钥
     * @param oldE2EPwd 旧口令e2eLMK加密的密文(16字节,BCD编码)
     * @param oldPwdOffset 旧加密口令偏移量
     * @param oldPvkGI 旧口令种子密钥密文
     * @param oldPvkAlg 旧口令种子密钥算法号(1-4)
     * @param newE2EPwd 新口令密文(口令使用e2eLMK加密)
     * @return E2E变长加密数据，其格式是“新种子密钥密文;|;new_alg;|;新PIN密文|;PIN数据;|;”
     */
    public static RetE2EValue e2eChangePwd_Product(int serialNo,String secNodeId,byte[] userId,byte[] serverCode,byte[] oldE2EPwd,byte[] oldPwdOffset,byte[] oldPvkGI,int oldPvkAlg,byte[] newE2EPwd)throws SecException{
        // The lengths of oldE2EPwd, oldPwdOffset and oldPvkGI are not checked here. Only null is
        // rejected.
        if(serialNo<0){//密钥索引序号
            throw new SecException(getError(2004)+" error info: serialNo < 0 "+serialNo);
        }
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(userId==null){//用户标识
            throw new SecException(getError(2004)+" error info: userid = null ");
        }
        if(serverCode==null){//服务端种子密钥<PlainText>(16字节长)
            throw new SecException(getError(2004)+" error info: serverCode = null ");
        }
        if(oldE2EPwd==null){//旧口令e2eLMK加密的密文(16字节,BCD编码)
            throw new SecException(getError(2004)+" error info: oldE2EPwd = null ");
        }
        if(oldPwdOffset==null){//旧加密口令偏移量
            throw new SecException(getError(2004)+" error info: oldPwdOffset = null ");
        }
        if(oldPvkGI==null){//旧口令种子密钥密文
            throw new SecException(getError(2004)+" error info: oldPvkGI = null ");
        }  
        
        if(newE2EPwd==null){//新口令密文(口令使用e2eLMK加密)
            throw new SecException(getError(2004)+" error info: newE2EPwd = null ");
        }  
        // Only 1 to 4 are accepted for oldPvkAlg.
        if(oldPvkAlg > 0 && oldPvkAlg <= 4){//旧口令种子密钥算法号
        }else{
            throw new SecException(getError(2004)+" error info: oldPvkAlg Is not (0-4) "+oldPvkAlg);
        } 
        
        int retValuelen = 0;
        // Same sizing rule, taken from the length of newE2EPwd only. Example: 32 bytes gives
        // (10+1)*4 + 128 = 172.
        if((newE2EPwd.length)%3==0){
            retValuelen =  (newE2EPwd.length)/3*4 + 128;
        }else{
            retValuelen =  ((newE2EPwd.length)/3+1)*4 + 128;
        }
        RetE2EValue retE2EValue=new RetE2EValue();
        byte[] retValue = new byte[retValuelen];
        byte[] gi = new byte[16];
        byte[] alg = new byte[4];
        checkError(e2eChangePwdProduct0(serialNo, secNodeId, userId, serverCode, oldE2EPwd, oldPwdOffset, oldPvkGI, oldPvkAlg,newE2EPwd, retValue, gi, alg));
         
        retE2EValue.retValue = getByteFromC(retValue);
        retE2EValue.GI = cByteToByte(gi);
        retE2EValue.alg = byteToInt(alg);
        return retE2EValue;
    }
    
    /**
     * 口令卡客户端验证口令
     * @param serialNo  密钥索引
     * @param secNodeId  安全节点标识
     * @param userId 用户标识
     * @param serverCode 客户端种子密钥
     * @param e2ePwd e2eLMK加密的新加密口令密文(口令使用e2eLMK加密)
     * @param pwdOffset 加密口令偏移量 
     * @param pvkGI 口令种子密钥
     * @param pvkAlg 口令种子密钥算法号(1-4)
     */
    public static void e2eCheckPwd_Product(int serialNo,String secNodeId,byte[] userId,byte[] serverCode,byte[] e2ePwd,byte[] pwdOffset,byte[] pvkGI,int pvkAlg)throws SecException{
        if(serialNo<0){//密钥索引序号
            throw new SecException(getError(2004)+" error info: serialNo < 0 "+serialNo);
        }
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(userId==null){//用户标识
            throw new SecException(getError(2004)+" error info: userId = null ");
        }
        if(serverCode==null){//服务端种子密钥<PlainText>(16字节长)
            throw new SecException(getError(2004)+" error info: serverCode = null ");
        }
        if(e2ePwd==null){//e2eLMK加密的新加密口令密文(口令使用e2eLMK加密)
            throw new SecException(getError(2004)+" error info: e2ePwd = null ");
        }
        if(pwdOffset==null){//加密口令偏移量
            throw new SecException(getError(2004)+" error info: pwdOffset = null ");
        } 
        if(pvkGI==null){//口令种子密钥
            throw new SecException(getError(2004)+" error info: pvkGI = null ");
        }
        // Only 1 to 4 are accepted for pvkAlg.
        if(pvkAlg > 0 && pvkAlg <= 4){//口令种子密钥算法号
        }else{
            throw new SecException(getError(2004)+" error info: pvkAlg Is not (0-4) "+pvkAlg); 
        }
        // A failed verification is reported only through the SecException thrown by checkError.
        checkError(e2eCheckPwdProduct0(serialNo, secNodeId, userId, serverCode, e2ePwd, pwdOffset, pvkGI, pvkAlg));
    }
    
    /**
     * 计算MAC码(map in 数据先被mac)
     * @param secNodeId  安全节点标识
     * @param destNodeId 目的节点标识，如果是和其他安全机交互，用“F00000T”
     * @param message map in数据
     * @return map out数据，密文
     */
    public static byte[] eda_Mac(String secNodeId,String destNodeId,byte[] message)throws SecException{
        // Only null is rejected. An empty secNodeId, destNodeId or message is passed to the native
        // call.
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(destNodeId==null){//目的节点标识，如果是和其他安全机交互，用“F00000T”
            throw new SecException(getError(2004)+" error info: destNodeID = null ");
        }
        if(message==null){//MapIn
            throw new SecException(getError(2004)+" error info: message = null ");
        }
        int MacValuelen = 0;
        // Output space is four bytes per three bytes of (256 + message), rounded up. Example: a
        // 100-byte message gives 356, and 356 % 3 = 2, so (118+1)*4 = 476 bytes.
        if((256 + message.length) % 3==0){
            MacValuelen = (256 + message.length) / 3*4;
        }else{
            MacValuelen =  ((256 + message.length)/3+1)*4;
        }
        byte[] retValue = new byte[MacValuelen];
        checkError(edaMac0(secNodeId, destNodeId, message, retValue));
        return getByteFromC(retValue);
    }
    
    /**
     * 验证MAC码(map in 数据先被mac)
     * @param secNodeId 安全节点标识
     * @param destNodeId 目的节点标识，如果是和其他安全机交互，用“F00000T”
     * @param message MapIn
     * @return map out数据，密文
     */
    public static byte[] eda_MacVerify_Mac_Encrypt(String secNodeId,String destNodeId,byte[] message)throws SecException{
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(destNodeId==null){//目的节点标识，如果是和其他安全机交互，用“F00000T”
            throw new SecException(getError(2004)+" error info: destNodeID = null ");
        }
        if(message==null){//MapIn
            throw new SecException(getError(2004)+" error info: message = null ");
        }
        int MacValuelen = 0;
        // Output space is four bytes per three input bytes, rounded up, plus 512. Example: a
        // 100-byte message gives 100 % 3 = 1, so (33+1)*4 + 512 = 648 bytes. An empty message
        // still gets 512 bytes.
        if(message.length % 3==0){
            MacValuelen = message.length / 3*4+512;
        }else{
            MacValuelen =  ((message.length)/3+1)*4+512;
        }
        byte[] retValue = new byte[MacValuelen];
        checkError(edaMacVerifyMacEncrypt0(secNodeId, destNodeId, message, retValue));
        return getByteFromC(retValue);
    }
    
    /**
     * 验证Mac+明文(map in 数据先被mac并加密)
     * @param secNodeId 安全节点标识
     * @param message map in数据 
     * @return mapOut数据，明文
     */
    public static byte[] eda_MacVerify_Decrypt(String secNodeId,byte[] message)throws SecException{
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(message==null){//MapIn
            throw new SecException(getError(2004)+" error info: message = null ");
        }
        // The buffer is as long as the incoming message, so the plaintext written back must not
        // exceed the input length.
        int MacValuelen = message.length;
        byte[] retValue = new byte[MacValuelen];
        checkError(edaMacVerifyDecrypt0(secNodeId, message, retValue));
        return getByteFromC(retValue);
    }
    
    /**
     * 将PP设备上发的PIN转加密用e2eLMK加密
     * @param secNodeId 安全节点标识
     * @param destNodeId 目的节点标识
     * @param pan ＰＡＮ号
     * @param nodeCipherPin 经过PP设备加密后的密文
     * @return e2eLMK加密的PIN密文
     */
    public static byte[] pinNodeDecAndE2EEnc_Node(String secNodeId,String destNodeId,byte[] pan,byte[] nodeCipherPin)throws SecException{
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(destNodeId==null){//目的节点标识
            throw new SecException(getError(2004)+" error info: destNodeID = null ");
        }
        if(pan==null){//ＰＡＮ号
            throw new SecException(getError(2004)+" error info: pan = null ");
        }
        if(nodeCipherPin==null){//PP设备加密的密文
            throw new SecException(getError(2004)+" error info: nodeCipherPin = null ");
        }
        // The result buffer is a fixed 192 bytes, independent of the lengths of pan and
        // nodeCipherPin.
        int nodeCipherPinLen = 192;
        byte[] retValue = new byte[nodeCipherPinLen];
        checkError(pinNodeDecAndE2EEncNode0(secNodeId, destNodeId, pan,nodeCipherPin, retValue)); 
        return getByteFromC(retValue);
        
    }
    
    /**
     * 将PP设备上发的口令用e2eLMK加密（设备级网银）
     * @param secNodeId 安全节点标识
     * @param destNodeId 目的节点标识
     * @param userId 用户标识
     * @param nodeCipherPwd 下发口令密文
     * @return 转加密后的口令密文（变长）
     */
    public static byte[] pwdNodeDecAndE2EEnc_Node(String secNodeId,String destNodeId,byte[] userId,byte[] nodeCipherPwd)throws SecException{
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(destNodeId==null){//目的节点标识
            throw new SecException(getError(2004)+" error info: destNodeID = null ");
        }
        if(userId==null){//用户标识
            throw new SecException(getError(2004)+" error info: userId = null ");
        }
        if(nodeCipherPwd==null){//需要转加密的口令
            throw new SecException(getError(2004)+" error info: nodeCipherPwd = null ");
        } 
        // The buffer is fixed at 11092 bytes even though the result is variable in length. Any
        // result must fit within this size.
        int nodeCipherPwdLen = 11092;//变长 
        byte[] retValue = new byte[nodeCipherPwdLen];
        checkError(pwdNodeDecAndE2EEncNode0(secNodeId, destNodeId, userId,nodeCipherPwd, retValue)); 
        return getByteFromC(retValue);
    }
    
    /**
     * 将PP方远程保留指纹设备端的指纹密文用e2eLMK加密([key:密钥索引][data:转加密指纹哈希值])
     * @param  sdIndex 客户端指纹索引
     * @param  secNodeId 安全节点标识
     * @param  destNodeId 目的节点标识
     * @param  nodeCipherSd 客户端加密指纹哈希值
     * @return 转加密后的数据
     */
    public static byte[] sdNodeDecAndE2EEnc_Node(int sdIndex,String secNodeId,String destNodeId,byte[] nodeCipherSd)throws SecException{
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(destNodeId==null){//目的节点标识
            throw new SecException(getError(2004)+" error info: destNodeID = null ");
        } 
        if(nodeCipherSd==null){//需要转加密的指纹
            throw new SecException(getError(2004)+" error info: nodeCipherSd = null ");
        } 
        // The buffer is fixed at 724 bytes. sdIndex is passed unchecked, so negative values reach
        // the native call.
        int nodeCipherSdLen = 724;//变长 
        byte[] retValue = new byte[nodeCipherSdLen];
        checkError(sdNodeDecAndE2EEncNode0(sdIndex, secNodeId, destNodeId, nodeCipherSd, retValue)); 
        return getByteFromC(retValue); 
    }
    
    /**
     * 获得加密种子密钥
     * @param secNodeId 安全节点标识，指明要发送的客户端在哪个节点
     * @param destNodeId 目的节点标识
     * @param userId 用户标识
     * @return 返回形式：“客户端加密后的种子密钥（密文密钥+算法号+种子密钥密文）|明文变量形式的种子密钥”
     */
    public static byte[] getP2CNodeKeyInfo_User(String secNodeId, String destNodeId,String userId) throws SecException {
        if (secNodeId == null) {      //安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if (destNodeId == null) {                //目的节点标识 
            throw new SecException(getError(2004)+" error info: destNodeID = null ");
        }
        if (userId == null) {         //用户标识 
            throw new SecException(getError(2004)+" error info: userID = null ");
        }
        // The buffer is a fixed 2048 bytes and must hold both parts of the returned key
        // information.
        byte[] retValue = new byte[2048];
        checkError(getNodeKeyInfoUser0(secNodeId, destNodeId, userId, retValue));
        return getByteFromC(retValue);
    }
    
    /**
     * 根据MAC值验证所传入的总控资料文件所对应的Mac，并将总控资料文件中的所有明文生成头
     * @param secNodeId 安全节点标识
     * @param destNodeId 目的节点标识
     * @param userId 用户标识
     * @param cipherFile 解密和验证 Mac 的文件
     * @param plainFile 生成的解密后的文件
     */
    public static void p2cDecAndVerifyMacNodeFile_User(String secNodeId, String destNodeId,String userId, String cipherFile,String plainFile) throws SecException {
        if (secNodeId == null) {      //安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if (destNodeId == null) {                //目的节点标识 
            throw new SecException(getError(2004)+" error info: destNodeID = null ");
        }
        if (userId == null) {         //用户标识 
            throw new SecException(getError(2004)+" error info: userID = null ");
        }
        if (cipherFile == null) {      //密文文件 
            throw new SecException(getError(2004)+" error info: cipherFile = null ");
        }
        if (plainFile == null) {                //明文文件 
            throw new SecException(getError(2004)+" error info: plainFile = null ");
        } 
        // This reads cipherFile and writes plainFile by path. Nothing is returned, and failures
        // surface only through checkError.
        checkError(decAndVerifyMacNodeFileUser0(secNodeId, destNodeId, userId,cipherFile, plainFile));
    }
    
    /**
     * 将PP方的 PIN-BLOCK用 e2eLMK和 Mac密钥加密，加工成符合e2eLMK风格的PIN-密文
     * @param formatIn 输入pinblock的密文格式：0-01：ANSI(ISO0b01),1-00: ANSI(ISO0b00),2-03: ANSI(ISO0b03)
     * @param formatOut 返回pinblock的密文格式：0-01：ANSI(ISO0b01),1-00: ANSI(ISO0b00)
     * @param keyType 源pinblock保护密钥类型
     * @param keyIndex 源pinblock保护密钥索引
     * @param sourceCipherPik 源pinblock保护密钥密文 ( e2eLMK加密的PIK 密文 )，keyType与keyIndex均为255时必须提供
     * @param pinBlockFormat 源PIN数据格式  0-01：ANSI(ISO 0b01), 1-00：ANSI(ISO0b00), 2-03：ANSI(ISO0b03), 4-02ISO0b02,5-04: ISO0b04
     * @param sourceCipherPinBlock 源pinblock密文
     * @param secNodeId 安全节点标识
     * @param pan 卡号  即用以计算加密pin密钥的主帐号 PAN(含校验位)
     * @return 变长用e2eLMK加密的：PIK密文（只能加密pin的密钥，用来验证mac的密钥除外）；PIN组密文；PIN数据；MAC密钥密文；Mac
     */
    public static byte[] pinBlockDecAndE2EEnc(int formatIn,int formatOut,int keyType,int keyIndex,byte[] sourceCipherPik,int pinBlockFormat,byte[] sourceCipherPinBlock,String secNodeId,byte[] pan)throws SecException{
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(pan==null){//卡号
            throw new SecException(getError(2004)+" error info: pan = null ");
        }
        if(sourceCipherPinBlock==null){//源pinblock密文
            throw new SecException(getError(2004)+" error info: sourceCipherPinBlock = null ");
        } 
        // A PIK ciphertext is required only when both keyType and keyIndex are 255. If just one of
        // them is 255, sourceCipherPik is not checked and is ignored.
        if(keyType == 255 && keyIndex == 255 && sourceCipherPik == null){//此时需要PIK密文
            throw new SecException(getError(2004)+" error info: sourceCipherPik = null ");
        }
        // The output buffer is a fixed 212 bytes regardless of the input sizes, so the native
        // result must fit within it.
        int len =212;
        byte[] retValue = new byte[len];
        byte[] pik = null;
        // This uses the same condition as the check above, so sourceCipherPik is non-null here. It
        // is copied so the native call receives its own array rather than the caller's.
        if(keyType == 255 && keyIndex == 255){
            pik = new byte[sourceCipherPik.length];
            System.arraycopy(sourceCipherPik, 0, pik, 0, sourceCipherPik.length);
        }else{
            // 不使用PIK密文时传入占位数据
            pik = ("123456").getBytes();
        }
        checkError(pinBlockDecAndE2EEnc0(formatIn, formatOut, keyType, keyIndex, pik, pinBlockFormat, sourceCipherPinBlock, secNodeId, pan, retValue));
        return getByteFromC(retValue);
    }
    
    /**
     * 将PP方的 PIN用 e2eLMK加密加工成符合e2eLMK风格的PIN-PIN密文密文
     * @param formatIn 输入pinblock的密文格式：0-01：ANSI(ISO0b01),1-00: ANSI(ISO0b00),2-03: ANSI(ISO0b03)
     * @param formatOut 返回pinblock的密文格式：0-01：ANSI(ISO0b01),1-00: ANSI(ISO0b00)
     * @param keyType 目标pinblock保护密钥类型
     * @param keyIndex 目标pinblock保护密钥索引
     * @param targetCipherPik 目标pinblock保护密钥密文 ( e2eLMK加密的PIK 密文 )，keyType与keyIndex均为255时必须提供
     * @param pinBlockFormat 源PIN数据格式  0-01：ANSI(ISO 0b01), 1-00：ANSI(ISO0b00), 2-03：ANSI(ISO0b03), 4-02ISO0b02,5-04: ISO0b04
     * @param e2ePin ＰＡＮ＋用e2eLMK加密的PIN-PIN密文  PanAndE2ePin = 12 +PanAndE2ePin(16)+ PIN(16) + ...
     * @param secNodeId 安全节点标识
     * @param pan  卡号  即用以计算加密pin密钥的主帐号 PAN(含校验位)
     * @return 加工好后的密文
     */
    public static byte[] e2ePinDecAndPinBlockEnc(int formatIn,int formatOut,int keyType,int keyIndex,byte[] targetCipherPik,int pinBlockFormat,byte[] e2ePin,String secNodeId,byte[] pan)throws SecException{
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(pan==null){//卡号
            throw new SecException(getError(2004)+" error info: pan = null ");
        }
        if(e2ePin==null){//e2eLMK加密的PIN密文
            throw new SecException(getError(2004)+" error info: e2ePin = null ");
        } 
        // A PIK ciphertext is required only when both keyType and keyIndex are 255. In every other
        // case targetCipherPik may be null and is not used.
        if(keyType == 255 && keyIndex == 255 && targetCipherPik == null){//此时需要PIK密文
            throw new SecException(getError(2004)+" error info: targetCipherPik = null ");
        }
        // The output buffer is a fixed 32 bytes.
        int len =32;
        byte[] retValue = new byte[len];
        byte[] pik = null;
        // This matches the null check above, so targetCipherPik cannot be null when it is copied.
        if(keyType == 255 && keyIndex == 255){
            pik = new byte[targetCipherPik.length];
            System.arraycopy(targetCipherPik, 0, pik, 0, targetCipherPik.length);
        }else{
            // 不使用PIK密文时传入占位数据
            pik = ("123456").getBytes();
        }
        checkError(e2ePinDecAndPinBlockEnc0(formatIn, formatOut, keyType, keyIndex, pik, pinBlockFormat, e2ePin, secNodeId, pan, retValue));
        return getByteFromC(retValue);
    }
    
    /**
     * 明文以设方式加密生成e2e密文
     * @param keyIndex 密钥索引
     * @param secNodeId 安全节点标识，指明密钥索引代表的含义
     * @param plainData 待加密的明文数据
     * @return Lmk加密后的密文
     */
    public static byte[] e2eLmkEncrypt(int keyIndex,String secNodeId,byte[] plainData)throws SecException{
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(plainData==null){//待加密的明文数据
            throw new SecException(getError(2004)+" error info: plainData = null ");
        }
        // The buffer is a fixed 10240 bytes whatever the length of plainData, so larger encrypted
        // output has no room. keyIndex is not range-checked.
        int len =10240;//固定长度
        byte[] retValue = new byte[len];
        checkError(e2eLmkEncrypt0(keyIndex, secNodeId, plainData, retValue));
        return getByteFromC(retValue);
    }
    
    /**
     * 获取clientDataPkg里的ClientID
     * @param clientCipherData 客户端数据包 16进制8个字符表示的长度+16进制表示 EncryptData 
     * @return ClientID
     */
    public static byte[] getClientIdFromClientCipherData_User(byte[] clientCipherData)throws SecException{
        if(clientCipherData==null){//客户端数据包 16进制8个字符表示的长度+16进制表示 EncryptData 
            throw new SecException(getError(2004)+" error info: clientCipherData = null ");
        }  
        // The length must be a multiple of 4. An empty array (length 0) passes this check and goes
        // to the native call.
        if(clientCipherData.length % 4 == 0){//长度须为4的倍数
        }else{
            throw new SecException(getError(2004)+" error info: clientCipherData.length :"+clientCipherData.length+" error ");
        } 
        // The ClientID result must fit in 128 bytes.
        byte[] retValue = new byte[128];
        checkError(getClientIdFromCipherDataUser0(clientCipherData, retValue));
        return getByteFromC(retValue);
    }
    
    /**
     * 获取ClientCipherData里的ClientKeyVersion
     * @param clientCipherData 客户端数据包 16进制8个字符表示的长度+16进制表示 EncryptData 
     * @return KeyVerion
     */
    public static byte[] getClientKeyVersionFromClientCipherData_User(byte[] clientCipherData)throws SecException{
        if(clientCipherData==null){//客户端数据包 16进制8个字符表示的长度+16进制表示 EncryptData 
            throw new SecException(getError(2004)+" error info: clientCipherData = null ");
        }  
        // This uses the same length rule as getClientIdFromClientCipherData_User. Length 0 is
        // accepted.
        if(clientCipherData.length % 4 == 0){//长度须为4的倍数
        }else{
            throw new SecException(getError(2004)+" error info: clientCipherData.length :"+clientCipherData.length+" error ");
        } 
        // The key version result must fit in 128 bytes.
        byte[] retValue = new byte[128];
        checkError(getClientKeyVersionFromCipherDataUser0(clientCipherData, retValue));
        return getByteFromC(retValue);
    }
    
    /**
     * 将明文用key加密以clientDataPkg形式给出
     * @param secNodeId 安全节点标识
     * @param destNodeId 目的节点标识，如果是和其他安全机交互，用“F00000T”
     * @param clientId 客户端ID，不能为null
     * @param sdVersion 版本号，不能为null
     * @param plainData 待加密的clientPlainData明文原文，可以为 UTF-8格式
     * @return 返回格式：8个字节表示的16进制的总长度+EncrptData 数据
     */
    public static byte[] nodePkgEncrypt_User(String secNodeId,String destNodeId,byte[] clientId,byte[] sdVersion,byte[] plainData)throws SecException{
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        } 
        if (destNodeId == null) {// 目的节点标识，如果是和其他安全机交互，用“F00000T”
            throw new SecException(getError(2004)+" error info: destNodeID = null ");
        }
        // The sdVersion check sits on the same line as the closing brace but is a separate check,
        // and it runs whether or not clientId was null.
        if (clientId == null) {
            throw new SecException(getError(2004)+" error info: clientId = null ");
        }if(sdVersion==null){//版本号
            throw new SecException(getError(2004)+" error info: sdVersion = null ");
        }
        if(plainData==null){// 待加密的clientPlainData明文原文，可以为 UTF-8格式
            throw new SecException(getError(2004)+" error info: plainData = null ");
        } 
        
        // The native call writes into this buffer and a Java array cannot grow, so the size must
        // cover the largest package. It is 128 bytes plus four bytes per three bytes of (9 +
        // clientId + plainData), with one group always added even when the sum divides evenly.
        // Example: clientId 8 and plainData 16 give 33/3+1 = 12 groups, so 48 + 128 = 176 bytes.
        // sdVersion's length is not counted.
        int maxLen = 128 + ( (9 + clientId.length + plainData.length) / 3 + 1) * 4; 
        byte[] outBuf = new byte[maxLen];
           
        checkError(nodePkgEncryptUser0(secNodeId, destNodeId, clientId,sdVersion, plainData, outBuf));
        return getByteFromC(outBuf);
    }
    
    /**
     * 将明密文以clientDataPkg形式给出的数据解密获得明文
     * @param secNodeId 安全节点标识
     * @param destNodeId 目的节点标识，如果是和其他安全机交互，用“F00000T”
     * @param clientId 客户端ID，不能为null
     * @param cipherData 客户端数据包 16进制8个字符表示的长度+16进制表示EncryptData
     * @return 解密后的明文
     */
    public static byte[] nodePkgDecrypt_User(String secNodeId,String destNodeId,byte[] clientId,byte[] cipherData)throws SecException{
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        } 
        if(destNodeId==null){//目的节点标识，如果是和其他安全机交互，用“F00000T” 
            throw new SecException(getError(2004)+" error info: destNodeID = null ");
        }
        if(clientId==null){//客户端ID
            throw new SecException(getError(2004)+" error info: clientId = null ");
        }  
        if(cipherData==null){// 待解密的clientCipherData
            // The message names plainData, but this check is on cipherData.
            throw new SecException(getError(2004)+" error info: plainData = null ");
        } 
        // The length must be a multiple of 4 before decryption. The output is sized to cipherData
        // length plus 128, so 0 bytes gives a 128-byte buffer.
        if(cipherData.length % 4 == 0){//长度须为4的倍数
        }else{
            throw new SecException(getError(2004)+" error info: cipherData.length :"+cipherData.length+" error ");
        } 
        int maxLen = 128 + cipherData.length; 
        byte[] outBuf = new byte[maxLen]; 
        checkError(nodePkgDecryptUser0(secNodeId, destNodeId,clientId, cipherData, outBuf));
        return getByteFromC(outBuf);
    }
    
    /**
     * 生成节点级的mac
     * @param secNodeId 安全节点标识
     * @param destNodeId 目的节点标识，如果是和其他安全机交互，用“F00000T”
     * @param clientId 客户端“唯一标识”ID
     * @param sdVersion 指定计算mac时使用的版本号（可取值：1.字节数等于0或SDVERSIONLENGTH，表示需要自动获取版本；
     * 2.等于NOBASTION，表示不需要堡垒机的认证，只需要连接安全服务端验证；3.传入其他数据填写：服务器端指定版本 + | + 客户机起在的系统目录）
     * @param plainData 需要计算mac的明文数据
     * @return 生成的mac的密文信息
     */
    public static byte[] nodeMac_User(String secNodeId,String destNodeId,byte[] clientId,byte[] sdVersion,byte[] plainData)throws SecException{
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        } 
        if(destNodeId==null){//目的节点标识
            throw new SecException(getError(2004)+" error info: destNodeID = null ");
        }
        if(clientId==null){//客户端ID
            throw new SecException(getError(2004)+" error info: clientId = null ");
        }
        if(sdVersion==null){//版本号
            throw new SecException(getError(2004)+" error info: sdVersion = null ");
        }
        if(plainData==null){//待生成MAC的明文 
            throw new SecException(getError(2004)+" error info: plainData = null ");
        }
        // The MAC result buffer is a fixed 512 bytes. sdVersion content is passed through
        // unchanged, and only null is rejected here.
        int maxLen = 512; 
        byte[] macBuf = new byte[maxLen]; 
        checkError(nodeMacUser0(secNodeId, destNodeId, clientId, sdVersion, plainData, macBuf));
        return getByteFromC(macBuf);
    }

}
