package cn.symetor.secapi;

public class SecAPI {
    public static byte[] PwdTpkToPwdByZPK_RCCU(String localNodeId, String secNodeId, String destNodeId, byte[] cipherBlock, byte[] pan) throws SecException {
        // The native call writes its result into this fixed 1024-byte buffer, and getByteFromC
        // turns it into the returned array. Any output the native side produces must fit in this
        // size.
        byte[] out = new byte[1024];
        // A null local id is passed to checkErrorEx with code 2004 and field position 1. The later
        // ids and arrays throw directly with their own message.
        if (localNodeId == null) {
            checkErrorEx(2004, 1);
        }
        if (secNodeId == null) {
            checkErrorEx(2004, 2);
        }
        if (destNodeId == null) {
            throw new SecException(getError(2004) + " error info: DestNodeID = null ");
        }
        if (cipherBlock == null) {
            throw new SecException(getError(2004) + " error info: CipherBlock = null ");
        }
        if (pan == null) {
            throw new SecException(getError(2004) + " error info: Pan = null ");
        }
        // Every argument reaches the native call only after all the null checks above. The return
        // code goes through checkError before the output buffer is read.
        checkError(PwdTpkToPwdByZPK_RCCU0(localNodeId, secNodeId, destNodeId, cipherBlock, pan, out));
        return getByteFromC(out);
    }

    /**
     * Both node ids must be exactly 6 characters, and DestAlg must be 1 or 2. The checks run in
     * parameter order, so the first bad argument decides the message.
     */
    public static byte[] PwdPubkeyToZPK_RCCU(String localNodeId, String destNodeId, int destAlg, byte[] pwdByPub, byte[] pan) throws SecException {
        byte[] out = new byte[1024];
        if (localNodeId == null || localNodeId.length() != 6) {
            throw new SecException(getError(2004) + "PwdPubkeyToZPK_RCCU LocalNodeID is null or length is not 6");
        } else if (destNodeId == null || destNodeId.length() != 6) {
            throw new SecException(getError(2004) + "PwdPubkeyToZPK_RCCU DestNodeID is null or length is not 6");
        } else if (destAlg != 1 && destAlg != 2) {
            throw new SecException(getError(2004) + "PwdPubkeyToZPK_RCCU DestAlg is not 1 or 2");
        } else if (pwdByPub == null) {
            throw new SecException(getError(2004) + "PwdPubkeyToZPK_RCCU pwdByPub is null");
        } else if (pan == null) {
            throw new SecException(getError(2004) + "PwdPubkeyToZPK_RCCU Pan is null ");
        } else {
            checkError(PwdPubkeyToZPK_RCCU0(localNodeId, destNodeId, destAlg, pwdByPub, pan, out));
            return getByteFromC(out);
        }
    }

    /**
     * The ARQC methods check secNodeId only by length. Alg must be 0 or 1. This method returns
     * nothing: success is the absence of an exception from checkError_ICard_RCCU.
     */
    public static void ARQC_Verify_RCCU(String secNodeId, int alg, byte[] cardBin, byte[] pan, byte[] aTC, byte[] transData, byte[] ARQC) throws SecException {
        if (secNodeId.length() != 6) {
            throw new SecException(getError(2004) + " ARQC_Verify_RCCU secNodeID length is not 6 !");
        } else if (alg != 0 && alg != 1) {
            throw new SecException(getError(2004) + " ARQC_Verify_RCCU Alg is not 0 Or 1, Alg=" + alg);
        } else if (cardBin == null) {
            throw new SecException(getError(2004) + " ARQC_Verify_RCCU cardbin = null ");
        } else if (pan == null) {
            throw new SecException(getError(2004) + " ARQC_Verify_RCCU Pan = null");
        } else if (aTC == null) {
            throw new SecException(getError(2004) + " ARQC_Verify_RCCU ATC = null");
        } else if (transData == null) {
            throw new SecException(getError(2004) + " ARQC_Verify_RCCU TransData = null ");
        } else if (ARQC == null) {
            throw new SecException(getError(2004) + " ARQC_Verify_RCCU ARQC = null ");
        } else {
            // IC card operations report native results through checkError_ICard_RCCU, not the
            // checkError used by the PIN, MAC and key methods.
            checkError_ICard_RCCU(ARQC_Verify_RCCU0(secNodeId, alg, cardBin, pan, aTC, transData, ARQC));
        }
    }

    /**
     * The ARPC result is read from a 32-byte buffer, much smaller than the 1024 bytes used
     * elsewhere.
     */
    public static byte[] ARPC_Gen_RCCU(String secNodeId, int alg, byte[] cardBin, byte[] pan, byte[] aTC, byte[] aRQC, byte[] ARC) throws SecException {
        byte[] out = new byte[32];
        if (secNodeId.length() != 6) {
            throw new SecException(getError(2004) + " ARPC_Gen_RCCU secNodeID length is not 6 !");
        } else if (alg != 0 && alg != 1) {
            throw new SecException(getError(2004) + " ARPC_Gen_RCCU Alg is not 0 Or 1 ");
        } else if (cardBin == null) {
            throw new SecException(getError(2004) + " ARPC_Gen_RCCU cardbin = null ");
        } else if (pan == null) {
            throw new SecException(getError(2004) + " ARPC_Gen_RCCU Pan = null ");
        } else if (aTC == null) {
            throw new SecException(getError(2004) + " ARPC_Gen_RCCU ATC = null ");
        } else if (aRQC == null) {
            throw new SecException(getError(2004) + " ARPC_Gen_RCCU ARQC = null ");
        } else if (ARC == null) {
            throw new SecException(getError(2004) + " ARPC_Gen_RCCU ARC = null ");
        } else {
            checkError_ICard_RCCU(ARPC_Gen_RCCU0(secNodeId, alg, cardBin, pan, aTC, aRQC, ARC, out));
            return getByteFromC(out);
        }
    }

    /**
     * This method verifies the ARQC and builds the ARPC in one native call, with the same argument
     * rules as the two separate methods. It also requires transData, and its output buffer is 32
     * bytes.
     */
    public static byte[] VerARQC_GenARPC_RCCU(String secNodeId, int alg, byte[] cardBin, byte[] pan, byte[] aTC, byte[] transData, byte[] aRQC, byte[] ARC) throws SecException {
        byte[] out = new byte[32];
        if (secNodeId.length() != 6) {
            throw new SecException(getError(2004) + " VerARQC_GenARPC_RCCU secNodeID length is not 6 !");
        } else if (alg != 0 && alg != 1) {
            throw new SecException(getError(2004) + " VerARQC_GenARPC_RCCU Alg is not 0 Or 1 ");
        } else if (cardBin == null) {
            throw new SecException(getError(2004) + " VerARQC_GenARPC_RCCU cardbin = null ");
        } else if (pan == null) {
            throw new SecException(getError(2004) + " VerARQC_GenARPC_RCCU Pan = null ");
        } else if (aTC == null) {
            throw new SecException(getError(2004) + " VerARQC_GenARPC_RCCU ATC = null ");
        } else if (transData == null) {
            throw new SecException(getError(2004) + " VerARQC_GenARPC_RCCU TransData = null ");
        } else if (aRQC == null) {
            throw new SecException(getError(2004) + " VerARQC_GenARPC_RCCU ARQC = null ");
        } else if (ARC == null) {
            throw new SecException(getError(2004) + " VerARQC_GenARPC_RCCU ARC = null ");
        } else {
            checkError_ICard_RCCU(VerARQC_GenARPC_RCCU0(secNodeId, alg, cardBin, pan, aTC, transData, aRQC, ARC, out));
            return getByteFromC(out);
        }
    }

    /**
     * Alg is checked after cardBin, so a null cardBin is reported even when Alg is also out of
     * range.
     */
    public static byte[] GenMAC_UB_RCCU(String secNodeId, int alg, byte[] cardBin, byte[] dispersedData, byte[] processData, byte[] iv, byte[] message) throws SecException {
        byte[] out = new byte[1024];
        if (secNodeId == null) {
            throw new SecException(getError(2004) + " pS_Entity = null ");
        } else if (cardBin == null) {
            throw new SecException(getError(2004) + " error info: cardbin = null ");
        } else if (alg != 0 && alg != 1) {
            throw new SecException(getError(2004) + " error info: Alg is not 0 Or 1 ");
        } else if (dispersedData == null) {
            throw new SecException(getError(2004) + " pDispersedData = null ");
        } else if (processData == null) {
            throw new SecException(getError(2004) + " pProcessData = null ");
        } else if (iv == null) {
            throw new SecException(getError(2004) + " pIv = null ");
        } else if (message == null) {
            throw new SecException(getError(2004) + " pMessage = null ");
        } else {
            checkError(GenMAC_UB_RCCU0(secNodeId, alg, cardBin, dispersedData, processData, iv, message, out));
            return getByteFromC(out);
        }
    }

    /**
     * The key file name and password are passed as raw bytes. Only null is rejected, so empty
     * arrays go on to the native call.
     */
    public static byte[] genSign_RCCU(String localNodeId, byte[] fileName, byte[] passwd, byte[] plainMsg) throws SecException {
        byte[] out = new byte[1024];
        if (localNodeId == null) {
            checkErrorEx(2004, 1);
        }
        if (fileName == null) {
            throw new SecException(getError(2004) + " genSign_RCCU error info: fileName = null ");
        }
        if (passwd == null) {
            throw new SecException(getError(2004) + " genSign_RCCU error info: passwd = null ");
        }
        if (plainMsg == null) {
            throw new SecException(getError(2004) + " genSign_RCCU error info: plainMsg = null ");
        }
        checkError(genSign_RCCU0(localNodeId, fileName, passwd, plainMsg, out));
        return getByteFromC(out);
    }

    /**
     * Verification returns nothing. A failed check can only surface as an exception from
     * checkError.
     */
    public static void signVerify_RCCU(String localNodeId, byte[] fileName, byte[] plainMsg, byte[] signBuf) throws SecException {
        if (localNodeId == null) {
            checkErrorEx(2004, 1);
        }
        if (fileName == null) {
            throw new SecException(getError(2004) + " genSign_RCCU error info: fileName = null ");
        } else if (plainMsg == null) {
            throw new SecException(getError(2004) + " genSign_RCCU error info: plainMsg = null ");
        } else if (signBuf == null) {
            throw new SecException(getError(2004) + " genSign_RCCU error info: signBuf = null ");
        } else {
            checkError(signVerify_RCCU0(localNodeId, fileName, plainMsg, signBuf));
        }
    }

    /**
     * This method and the next are mirror conversions with the same three node ids. One takes a
     * PIN offset and the other a cipher block, and every input is checked only for null.
     */
    public static byte[] PinByRacalToComm_RCCU(String localNodeId, String secNodeId, String destNodeId, byte[] pinOffset, byte[] accountNo) throws SecException {
        byte[] out = new byte[1024];
        if (localNodeId == null) {
            throw new SecException(getError(2004) + " pLocal_Entity = null ");
        } else if (secNodeId == null) {
            throw new SecException(getError(2004) + " pS_Entity = null ");
        } else if (destNodeId == null) {
            throw new SecException(getError(2004) + " pD_Entity = null ");
        } else if (pinOffset == null) {
            throw new SecException(getError(2004) + " pPinOffset = null ");
        } else if (accountNo == null) {
            throw new SecException(getError(2004) + " pAccountNo = null ");
        } else {
            checkError(PinByRacalToComm_RCCU0(localNodeId, secNodeId, destNodeId, pinOffset, accountNo, out));
            return getByteFromC(out);
        }
    }

    public static byte[] PinByCommToRacal_RCCU(String localNodeId, String secNodeId, String destNodeId, byte[] cipherBlock, byte[] accountNo) throws SecException {
        byte[] out = new byte[1024];
        if (localNodeId == null) {
            throw new SecException(getError(2004) + " pLocal_Entity = null ");
        } else if (secNodeId == null) {
            throw new SecException(getError(2004) + " pS_Entity = null ");
        } else if (destNodeId == null) {
            throw new SecException(getError(2004) + " pD_Entity = null ");
        } else if (cipherBlock == null) {
            throw new SecException(getError(2004) + " pCipherBlock = null ");
        } else if (accountNo == null) {
            throw new SecException(getError(2004) + " pAccountNo = null ");
        } else {
            checkError(PinByCommToRacal_RCCU0(localNodeId, secNodeId, destNodeId, cipherBlock, accountNo, out));
            return getByteFromC(out);
        }
    }

    /**
     * Here the TPK is supplied by the caller instead of a local node id.
     */
    public static byte[] PinByRacalKEYToComm_RCCU(String secNodeId, String destNodeId, byte[] tpk, byte[] pinOffset, byte[] accountNo) throws SecException {
        byte[] out = new byte[1024];
        if (secNodeId == null) {
            throw new SecException(getError(2004) + " pS_Entity = null ");
        } else if (destNodeId == null) {
            throw new SecException(getError(2004) + " pD_Entity = null ");
        } else if (tpk == null) {
            throw new SecException(getError(2004) + " pTPK = null ");
        } else if (pinOffset == null) {
            throw new SecException(getError(2004) + " pPinOffset = null ");
        } else if (accountNo == null) {
            throw new SecException(getError(2004) + " pAccountNo = null ");
        } else {
            checkError(PinByRacalKEYToComm_RCCU0(secNodeId, destNodeId, tpk, pinOffset, accountNo, out));
            return getByteFromC(out);
        }
    }

    public static byte[] PwdTpkToPvk_JK_RCCU(String secNodeId, String destNodeId, byte[] userId, byte[] cipherBlock) throws SecException {
        byte[] out = new byte[1024];
        if (secNodeId == null) {
            throw new SecException(getError(2004) + " pS_Entity = null ");
        } else if (destNodeId == null) {
            throw new SecException(getError(2004) + " pD_Entity = null ");
        } else if (userId == null) {
            throw new SecException(getError(2004) + " pUserID = null ");
        } else if (cipherBlock == null) {
            throw new SecException(getError(2004) + " pCipherBlock = null ");
        } else {
            checkError(PwdTpkToPvk_JK_RCCU0(secNodeId, destNodeId, userId, cipherBlock, out));
            return getByteFromC(out);
        }
    }

    /**
     * This is a verify-only call with no output buffer. Success is signalled only by checkError
     * not throwing.
     */
    public static void VerifyPwd_JK_RCCU(String secNodeId, String destNodeId, byte[] userId, byte[] cipherBlock, byte[] pwdOffset) throws SecException {
        if (secNodeId == null) {
            throw new SecException(getError(2004) + " pS_Entity = null ");
        } else if (destNodeId == null) {
            throw new SecException(getError(2004) + " pD_Entity = null ");
        } else if (userId == null) {
            throw new SecException(getError(2004) + " pUserID = null ");
        } else if (cipherBlock == null) {
            throw new SecException(getError(2004) + " pCipherBlock = null ");
        } else if (pwdOffset == null) {
            throw new SecException(getError(2004) + " pPwdOffset = null ");
        } else {
            checkError(VerifyPwd_JK_RCCU0(secNodeId, destNodeId, userId, cipherBlock, pwdOffset));
        }
    }

    public static byte[] PinEncrypt_JK_RCCU(String secNodeId, String destNodeId, byte[] pin, byte[] pan) throws SecException {
        byte[] out = new byte[1024];
        if (secNodeId == null) {
            throw new SecException(getError(2004) + " pS_Entity = null ");
        } else if (destNodeId == null) {
            throw new SecException(getError(2004) + " pD_Entity = null ");
        } else if (pin == null) {
            throw new SecException(getError(2004) + " pPin = null ");
        } else if (pan == null) {
            throw new SecException(getError(2004) + " pPan = null ");
        } else {
            checkError(PinEncrypt_JK_RCCU0(secNodeId, destNodeId, pin, pan, out));
            return getByteFromC(out);
        }
    }

    public static byte[] PinZPKExZPK_VASP_RCCU(String localNodeId, String secNodeId, String destNodeId, int SrcAlg, int DestAlg, byte[] pinBlockBySourZpk, byte[] accountNo) throws SecException {
        byte[] out = new byte[1024];
        // null arrays are reported by the checks below
        int PinBlockLen = pinBlockBySourZpk == null ? 0 : new String(pinBlockBySourZpk).length();
        int intAccNo_Len = accountNo == null ? 0 : new String(accountNo).length();
        // All three node ids must be exactly 6 characters. Both algorithm selectors accept only 1
        // or 2, a different pair from the 0 or 1 used by the ARQC and ARPC methods.
        if (localNodeId == null || localNodeId.length() != 6) {
            throw new SecException(getError(2004) + "PinZPKExZPK_VASP_RCCU pLocal_Entity = null Or length Error !");
        } else if (secNodeId == null || secNodeId.length() != 6) {
            throw new SecException(getError(2004) + "PinZPKExZPK_VASP_RCCU pS_Entity = null Or length Error !");
        } else if (destNodeId == null || destNodeId.length() != 6) {
            throw new SecException(getError(2004) + "PinZPKExZPK_VASP_RCCU pD_Entity = null Or length Error !");
        } else if (SrcAlg != 1 && SrcAlg != 2) {
            throw new SecException(getError(2004) + "PinZPKExZPK_VASP_RCCU SrcAlg is not 1 or 2 !");
        } else if (DestAlg != 1 && DestAlg != 2) {
            throw new SecException(getError(2004) + "PinZPKExZPK_VASP_RCCU DestAlg is not 1 or 2 !");
        } else if (pinBlockBySourZpk == null) {
            throw new SecException(getError(2004) + "PinZPKExZPK_VASP_RCCU pPinBlockBySourZPK = null ");
        } else if (PinBlockLen <= 0 || PinBlockLen > 128) {
            throw new SecException(getError(2004) + "PinZPKExZPK_VASP_RCCU PinBlockLen is error, <=0 Or >128,len=" + PinBlockLen);
        } else if (accountNo == null) {
            throw new SecException(getError(2004) + " pAccountNo = null ");
        } else if (intAccNo_Len <= 0 || intAccNo_Len > 64) {
            throw new SecException(getError(2004) + "PinZPKExZPK_VASP_RCCU accLen is error, <=0 Or >64,len=" + intAccNo_Len);
        } else {
            checkError(PinZPKExZPK_VASP_RCCU0(localNodeId, secNodeId, destNodeId, SrcAlg, DestAlg, pinBlockBySourZpk, accountNo, out));
            return getByteFromC(out);
        }
    }

    /**
     * Here the MAC algorithm must be 1 or 2. The key type is passed to the native layer as a
     * String, not as bytes.
     */
    public static byte[] GenMAC_VASP_RCCU(String secNodeId, String destNodeId, int Alg, String pKeyType, byte[] pInData) throws SecException {
        byte[] out = new byte[1024];
        if (secNodeId == null) {
            throw new SecException(getError(2004) + " pS_Entity = null ");
        } else if (destNodeId == null) {
            throw new SecException(getError(2004) + " pD_Entity = null ");
        } else if (Alg != 1 && Alg != 2) {
            throw new SecException(getError(2004) + " Alg error !");
        } else if (pKeyType == null) {
            throw new SecException(getError(2004) + " pKeyType = null ");
        } else if (pInData == null) {
            throw new SecException(getError(2004) + " pInData = null ");
        } else {
            checkError(GenMAC_VASP_RCCU0(secNodeId, destNodeId, Alg, pKeyType, pInData, out));
            return getByteFromC(out);
        }
    }

    /**
     * The return value is always 0 when no exception is thrown, so callers learn about a failure
     * only from SecException.
     */
    public static int VerfiyMAC_VASP_RCCU(String secNodeId, String destNodeId, int Alg, String pKeyType, byte[] pInData, byte[] pMAC) throws SecException {
        if (secNodeId == null) {
            throw new SecException(getError(2004) + " pS_Entity = null ");
        } else if (destNodeId == null) {
            throw new SecException(getError(2004) + " pD_Entity = null ");
        } else if (Alg != 1 && Alg != 2) {
            throw new SecException(getError(2004) + " Alg error !");
        } else if (pKeyType == null) {
            throw new SecException(getError(2004) + " pKeyType = null ");
        } else if (pInData == null) {
            throw new SecException(getError(2004) + " pInData = null ");
        } else if (pMAC == null) {
            throw new SecException(getError(2004) + " pMAC = null ");
        } else {
            // A MAC mismatch arrives as a nonzero native code that checkError has to turn into an
            // exception. Otherwise this method would still return 0.
            checkError(VerfiyMAC_VASP_RCCU0(secNodeId, destNodeId, Alg, pKeyType, pInData, pMAC));
            return 0;
        }
    }

    /**
     * Two output buffers, 64 and 32 bytes, receive the random value and the check code. Both are
     * wrapped in one RetEnvValue.
     */
    public static RetEnvValue Envelop_DecryptData(String localNodeId, byte[] envelope) throws SecException {
        byte[] pRand = new byte[64];
        byte[] pCheckCode = new byte[32];
        if (localNodeId == null || localNodeId.length() != 6) {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        } else if (envelope == null || envelope.length < 6) {
            throw new SecException(getError(2004) + " pEnvelope Error, is null or length is less 24! ");
        } else {
            checkError(Envelop_DecryptData0(localNodeId, envelope, pRand, pCheckCode));
            RetEnvValue retEnvValue = new RetEnvValue();
            retEnvValue.pRand = getByteFromC(pRand);
            retEnvValue.pCheckCode = getByteFromC(pCheckCode);
            return retEnvValue;
        }
    }

    /**
     * The terminal number must be 1 to 32 bytes, and rand must be exactly 16 bytes. The results
     * are the TMK under rand in a 128-byte buffer and its version info in a 64-byte buffer.
     */
    public static RetTMKValue GenerateTMK_RCCU(String localNodeId, byte[] p_TermNo, byte[] rand) throws SecException {
        byte[] pTMKByRand = new byte[128];
        byte[] pTMKVerInfo = new byte[64];
        if (localNodeId == null || localNodeId.length() != 6) {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        } else if (p_TermNo == null || p_TermNo.length > 32 || p_TermNo.length <= 0) {
            throw new SecException(getError(2004) + " p_TermNo Error, is null or length is lager than 32! ");
        } else if (rand == null || rand.length != 16) {
            throw new SecException(getError(2004) + " pRand Error, is null or length is not! ");
        } else {
            checkError(GenerateTMK_RCCU0(localNodeId, p_TermNo, rand, pTMKByRand, pTMKVerInfo));
            RetTMKValue retTMKValue = new RetTMKValue();
            retTMKValue.pTMKByRand = getByteFromC(pTMKByRand);
            retTMKValue.pTMKVerInfo = getByteFromC(pTMKVerInfo);
            return retTMKValue;
        }
    }

    /**
     * The current TMK version info must be exactly 44 bytes, and the same length is required again
     * by Enable_CurrentTMK_RCCU.
     */
    public static RetUpdateTMKValue UpdateTMK_RCCU(String localNodeId, byte[] p_TermNo, byte[] pCurTMKVerInfo) throws SecException {
        byte[] pTMKByCurTMK = new byte[512];
        byte[] pNewTMKVerInfo = new byte[512];
        if (localNodeId == null || localNodeId.length() != 6) {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        } else if (p_TermNo == null || p_TermNo.length > 32 || p_TermNo.length <= 0) {
            throw new SecException(getError(2004) + " p_TermNo Error, is null or length is lager than 32! ");
        } else if (pCurTMKVerInfo == null || pCurTMKVerInfo.length != 44) {
            throw new SecException(getError(2004) + " pCurTMKVerInfo Error, is null or length is not44! ");
        } else {
            // Both 512-byte buffers are filled by one native call. They are read only after
            // checkError accepts its return code.
            checkError(UpdateTMK_RCCU0(localNodeId, p_TermNo, pCurTMKVerInfo, pTMKByCurTMK, pNewTMKVerInfo));
            RetUpdateTMKValue retValue = new RetUpdateTMKValue();
            retValue.pTMKByCurTMK = getByteFromC(pTMKByCurTMK);
            retValue.pNewTMKVerInfo = getByteFromC(pNewTMKVerInfo);
            return retValue;
        }
    }

    /**
     * Both version infos must be 44 bytes and the check info 24 bytes. These fixed sizes are
     * checked here, before the native call.
     */
    public static byte[] Enable_CurrentTMK_RCCU(String localNodeId, byte[] pCurTMKVerInfo, byte[] pOldTMKVerInfo, byte[] pCheckInfo) throws SecException {
        byte[] out = new byte[512];
        if (localNodeId == null || localNodeId.length() != 6) {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        } else if (pCurTMKVerInfo == null || pCurTMKVerInfo.length != 44) {
            throw new SecException(getError(2004) + " pCurTMKVerInfo Error, is null or length is not 44! ");
        } else if (pOldTMKVerInfo == null || pOldTMKVerInfo.length != 44) {
            throw new SecException(getError(2004) + " pOldTMKVerInfo Error, is null or length is not 44! ");
        } else if (pCheckInfo == null || pCheckInfo.length != 24) {
            throw new SecException(getError(2004) + " pCheckInfo Error, is null or length is not 24! ");
        } else {
            checkError(Enable_CurrentTMK_RCCU0(localNodeId, pCurTMKVerInfo, pOldTMKVerInfo, pCheckInfo, out));
            return getByteFromC(out);
        }
    }
}
