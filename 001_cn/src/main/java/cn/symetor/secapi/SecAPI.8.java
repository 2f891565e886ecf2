package cn.symetor.secapi;

/**
 * Static entry points into a native security library. The native methods return an int status code
 * and write their output into caller-supplied byte arrays. A native method cannot swap in a new
 * array for the caller, so every output buffer must be allocated by the caller, large enough,
 * before the call.
 */
public class SecAPI {

    /**
     * Verifies a MAC computed for a client of the peer node.
     *
     * @param secNodeID local node id
     * @param destNodeID peer node id
     * @param clientId client id
     * @param plainData data the MAC was computed over
     * @param macValue MAC to verify
     * @throws SecException if a parameter is null or verification fails
     */
    public static void nodeMacVerify(String secNodeID, String destNodeID, byte[] clientId, byte[] plainData,
            byte[] macValue) throws SecException {
        // The parameters are checked one at a time, and only the first null found is reported. If
        // several arguments are null, the message names secNodeID first, then destNodeID,
        // clientId, macValue and finally plainData. Changing this order changes which message
        // callers see.
        if (secNodeID == null) {
            // getError is native, so the text for code 2004 comes from the library. The name of
            // the null parameter is appended so the message shows which argument was missing.
            throw new SecException(getError(2004) + " error info: secNodeID = null ");
        }
        if (destNodeID == null) {
            throw new SecException(getError(2004) + " error info: destNodeID = null ");
        }
        if (clientId == null) {
            throw new SecException(getError(2004) + " error info: clientId = null ");
        }
        if (macValue == null) {
            throw new SecException(getError(2004) + " error info: macValue = null ");
        }
        // plainData is checked last even though it comes before macValue in the parameter list.
        // The order of these checks does not have to match the signature.
        if (plainData == null) {
            throw new SecException(getError(2004) + " error info: plainData = null ");
        }
        // This line is reached only when all five references are non-null. Empty arrays still get
        // through, so any length checks are left to the native side. The status code is passed to
        // checkError, which turns a failed verification into a SecException as documented above. A
        // normal return means the MAC was accepted.
        checkError(nodeMacVerifyUser0(secNodeID, destNodeID, clientId, plainData, macValue));
    }

    /**
     * This is an alias with the same contract as nodeMacVerify: the same null checks, the same
     * order and the same exceptions. It adds no behaviour of its own.
     */
    public static void nodeMacVerify_User(String secNodeID, String destNodeID, byte[] clientId, byte[] plainData,
            byte[] macValue) throws SecException {
        nodeMacVerify(secNodeID, destNodeID, clientId, plainData, macValue);
    }

    /**
     * The public natives from here on bypass the null checks that the wrapper above performs.
     * Callers must pass non-null arguments and a preallocated result buffer, and must check the
     * returned status themselves.
     */
    public static native int getStorKeyInfo_SC0(String nodeID, String keyName, String version, byte[] keyInfo,
            byte[] result);

    public static native int getStorKeyInfoByVersion_SC0(String nodeID, String keyName, String version,
            byte[] keyInfo, byte[] result);

    public static native int pinEncrypt_Product0(String nodeID, String keyName, byte[] account, byte[] pin,
            byte[] result);

    /**
     * The result array must already be at least len bytes long for the generated output. len is
     * passed straight to the native code without any check here.
     */
    public static native int genPin0(int len, byte[] result);

    public static native int genInitPinOffset0(String nodeID, String keyName, byte[] account, byte[] pvki,
            byte[] pvv, byte[] rnd, byte[] result);

    public static native int genPinOffset0(String nodeID, String keyName, String version, byte[] account,
            byte[] pin, byte[] pvki, byte[] pvv, byte[] result);

    public static native int getCVV10(String nodeID, String keyName, byte[] account, byte[] expiryDate,
            byte[] serviceCode, byte[] data, byte[] result);

    public static native int getCVV20(String nodeID, String keyName, byte[] account, byte[] expiryDate,
            byte[] serviceCode, byte[] data, byte[] result);

    public static native int checkCVV10(String nodeID, String keyName, byte[] account, byte[] expiryDate,
            byte[] serviceCode, byte[] cvv, byte[] result);

    public static native int checkCVV20(String nodeID, String keyName, byte[] account, byte[] expiryDate,
            byte[] serviceCode, byte[] cvv, byte[] result);

    public static native int checkPin0(String nodeID, String keyName, String version, byte[] account, byte[] pin,
            byte[] pvki, byte[] pvv, byte[] result);

    public static native int updatePin0(String nodeID, String keyName, String version, byte[] account,
            byte[] oldPin, byte[] newPin, byte[] oldPvki, byte[] oldPvv, byte[] newPvki, byte[] newPvv,
            byte[] result);

    public static native int pinEncrypt_channel0(String nodeID, String keyName, byte[] account, byte[] pin,
            byte[] result);

    public static native int genPinOffset_Channel0(String nodeID, String keyName, String version, byte[] account,
            byte[] pin, byte[] pvki, byte[] pvv, byte[] result);

    public static native int genInitPinOffset_Channel0(String nodeID, String keyName, byte[] account, byte[] pvki,
            byte[] pvv, byte[] rnd, byte[] result);

    public static native int checkPin_Channel0(String nodeID, String keyName, String version, byte[] account,
            byte[] pin, byte[] pvki, byte[] pvv, byte[] result);

    public static native int updatePin_Channel0(String nodeID, String keyName, String version, byte[] account,
            byte[] oldPin, byte[] newPin, byte[] oldPvki, byte[] oldPvv, byte[] newPvki, byte[] newPvv,
            byte[] result);

    public static native int genCredenceOffset_Channel0(String nodeID, String keyName, byte[] account,
            byte[] credence, byte[] pvki, byte[] pvv, byte[] result);

    public static native int checkCredence_Channel0(String nodeID, String keyName, byte[] account,
            byte[] credence, byte[] pvki, byte[] pvv, byte[] result);

    public static native int revertCredence_Channel0(String nodeID, String keyName, byte[] account,
            byte[] credence, byte[] pvki, byte[] pvv, byte[] result);

    /**
     * The version is written into the caller's array. Only the returned status code shows whether
     * that array holds valid data.
     */
    public static native int getStorageKeyVersion0(String nodeID, String keyName, byte[] version);

    /**
     * This maps a native status code to message text. nodeMacVerify uses it to build the text of
     * its exceptions.
     */
    public static native String getError(int errorCode);

    /**
     * This is a second code-to-text lookup next to getError. It takes the same int code.
     */
    public static native String getStrError(int errorCode);

    /**
     * The private natives below can only be reached through methods of this class. Their argument
     * rules are whatever those wrappers enforce before making the call.
     */
    private static native int setJniVer0(int major, int minor);

    /**
     * nodeInit0 and nodeFinal0 take a node id and form an init/final pair for that node.
     * cryptoInit0 and cryptoFinal0 further down follow the same pattern.
     */
    private static native int nodeInit0(String nodeID);

    private static native int nodeFinal0(String nodeID);

    /**
     * The context array is an output buffer. genSecContext0 and initSecContext0 both fill a
     * caller-supplied context for the same four ids.
     */
    private static native int genSecContext0(String srcNodeID, String destNodeID, String srcUserID,
            String destUserID, byte[] context);

    private static native int initSecContext0(String srcNodeID, String destNodeID, String srcUserID,
            String destUserID, byte[] context);

    private static native int checkSecContext0(String srcNodeID, String destNodeID, String srcUserID,
            String destUserID);

    private static native int checkSecContext_User0(String srcNodeID, String destNodeID, String srcUserID,
            String destUserID);

    private static native int genSecContext_User0(String srcNodeID, String destNodeID, String srcUserID,
            String destUserID, byte[] context);

    private static native int getSUserID0(String nodeID, byte[] userID);

    private static native int getSNodeID0(String userID, byte[] nodeID);

    /**
     * flag selects a mode inside the native code. It is passed through without any range check in
     * Java.
     */
    private static native int GenMAC_GM_RCCU0(String nodeID, String keyName, int flag, byte[] data, byte[] extra,
            byte[] mac);

    private static native int MACVerify_GM_RCCU0(String nodeID, String keyName, int flag, byte[] data, byte[] mac);

    private static native int Update_Cups_Wk_RCCU0(String nodeID, String keyName, int keyType, int flag,
            byte[] keyValue, byte[] checkValue);

    private static native int GenMACWithKey_GM_RCCU0(String nodeID, String keyName, byte[] key, int flag,
            byte[] data, byte[] extra, byte[] mac);

    private static native int PinByZpkToComm_RCCU0(String nodeID, String srcKeyName, String destKeyName, int flag,
            byte[] account, byte[] pinBlock, byte[] result);

    private static native int GenCVN_RCCU0(String nodeID, int flag, byte[] account, byte[] expiryDate,
            byte[] serviceCode, byte[] cvn);

    private static native int VerifyCVN_RCCU0(String nodeID, int flag, byte[] account, byte[] expiryDate,
            byte[] serviceCode, byte[] cvn);

    private static native int PinEncryptByZPK_RCCU0(String nodeID, String keyName, byte[] account, byte[] pin,
            byte[] result);

    private static native int genPwdOffset_RCCU0(String nodeID, String keyName, byte[] account, byte[] pwd,
            byte[] result);

    private static native int checkPwd_RCCU0(String nodeID, String keyName, String pvkName, byte[] account,
            byte[] pwd, byte[] offset);

    private static native int pwdPubkeyToHash_RCCU0(String nodeID, int keyIndex, byte[] pwd, int hashFlag,
            byte[] result);

    private static native int pwdPubkeyToPvk_RCCU0(String nodeID, String keyName, byte[] account, byte[] pwd,
            byte[] result);

    private static native int pwdTpkToPvk_RCCU0(String nodeID, String tpkName, String pvkName, byte[] account,
            byte[] pwd, byte[] result);

    private static native int pwdPvkToPvk_RCCU0(String nodeID, String srcKeyName, String destKeyName,
            byte[] account, byte[] pwd, byte[] extra, byte[] result);

    private static native int pwdPubkeyToPwdTpk_RCCU0(String nodeID, String keyName, byte[] pwd, byte[] result);

    private static native int PwdTpkToPwdByZPK_RCCU0(String nodeID, String tpkName, String zpkName,
            byte[] account, byte[] pwd, byte[] result);

    private static native int PwdPubkeyToZPK_RCCU0(String nodeID, String keyName, int flag, byte[] account,
            byte[] pwd, byte[] result);

    private static native int ARQC_Verify_RCCU0(String nodeID, int flag, byte[] account, byte[] atc,
            byte[] unpredictableNumber, byte[] data, byte[] arqc);

    private static native int ARPC_Gen_RCCU0(String nodeID, int flag, byte[] account, byte[] atc, byte[] arqc,
            byte[] responseCode, byte[] extra, byte[] arpc);

    private static native int VerARQC_GenARPC_RCCU0(String nodeID, int flag, byte[] account, byte[] atc,
            byte[] unpredictableNumber, byte[] data, byte[] arqc, byte[] responseCode, byte[] arpc);

    private static native int GenMAC_UB_RCCU0(String nodeID, int flag, byte[] account, byte[] atc, byte[] data1,
            byte[] data2, byte[] data3, byte[] mac);

    private static native int genSign_RCCU0(String nodeID, byte[] key, byte[] data, byte[] extra, byte[] sign);

    private static native int signVerify_RCCU0(String nodeID, byte[] key, byte[] data, byte[] sign);

    private static native int PinByRacalToComm_RCCU0(String nodeID, String srcKeyName, String destKeyName,
            byte[] account, byte[] pinBlock, byte[] result);

    private static native int PinByCommToRacal_RCCU0(String nodeID, String srcKeyName, String destKeyName,
            byte[] account, byte[] pinBlock, byte[] result);

    private static native int PinByRacalKEYToComm_RCCU0(String nodeID, String keyName, byte[] racalKey,
            byte[] account, byte[] pinBlock, byte[] result);

    private static native int PwdTpkToPvk_JK_RCCU0(String nodeID, String keyName, byte[] account, byte[] pwd,
            byte[] result);

    private static native int VerifyPwd_JK_RCCU0(String nodeID, String keyName, byte[] account, byte[] pwd,
            byte[] result);

    private static native int PinEncrypt_JK_RCCU0(String nodeID, String keyName, byte[] account, byte[] pin,
            byte[] result);

    private static native int PinZPKExZPK_VASP_RCCU0(String nodeID, String srcKeyName, String destKeyName,
            int srcFormat, int destFormat, byte[] account, byte[] pinBlock, byte[] result);

    private static native int GenMAC_VASP_RCCU0(String nodeID, String keyName, int flag, String version,
            byte[] data, byte[] mac);

    private static native int VerfiyMAC_VASP_RCCU0(String nodeID, String keyName, int flag, String version,
            byte[] data, byte[] mac);

    /**
     * mode chooses the direction of the same primitive, which is why a single entry point covers
     * both encryption and decryption. out must be sized by the caller for the result.
     */
    private static native int SM4_EncDec_RCCU0(byte[] key, int mode, byte[] in, byte[] out);

    /**
     * Unlike most methods here, this one takes no node id. The key is named directly.
     */
    private static native int SM2PrivateKey_Decrypt0(String keyName, byte[] in, byte[] out);

    private static native int SM4MAC0(byte[] key, byte[] data, byte[] mac);

    private static native int GenerateTAK_TPK_ABS_RCCU0(String nodeID, byte[] terminalId, byte[] tak,
            byte[] takCheckValue, byte[] tpk, byte[] tpkCheckValue);

    private static native int PinZPKExZPK_ATM_RCCU0(String nodeID, String srcKeyName, String destKeyName,
            byte[] srcKey, byte[] account, byte[] pinBlock, byte[] result);

    /**
     * The key is chosen by name plus an int version instead of a node id. The verify method below
     * takes the same (keyName, version, terminalId) triple, so both sides must agree on all three.
     */
    private static native int Gen_MACWithKeyVersion0(String keyName, int version, byte[] terminalId, byte[] data,
            byte[] mac);

    private static native int VerifyMAC_WithKeyVersion0(String keyName, int version, byte[] terminalId,
            byte[] data, byte[] mac);

    private static native int GetManagerKey_ICK0(String nodeID, String keyName, byte[] key, byte[] checkValue);

    private static native int GenMAC_ICK0(String nodeID, byte[] key, byte[] iv, byte[] data, byte[] mac);

    private static native int ABS_PinDec_RCCU0(String nodeID, String keyName, byte[] key, byte[] account,
            byte[] pinBlock, byte[] pin);

    private static native int Envelop_DecryptData0(String nodeID, byte[] envelope, byte[] in, byte[] out);

    private static native int GenerateTMK_RCCU0(String nodeID, byte[] terminalId, byte[] tmk, byte[] checkValue,
            byte[] result);

    private static native int UpdateTMK_RCCU0(String nodeID, byte[] terminalId, byte[] tmk, byte[] checkValue,
            byte[] result);

    private static native int Enable_CurrentTMK_RCCU0(String nodeID, byte[] terminalId, byte[] tmk,
            byte[] checkValue, byte[] result);

    private static native int GenerateTAK_TPK_RCCU0(String nodeID, byte[] terminalId, byte[] tak,
            byte[] takCheckValue, byte[] tpk, byte[] tpkCheckValue);

    private static native int PinZPKExZPK_TermToTPK_RCCU0(String nodeID, String srcKeyName, String destKeyName,
            byte[] terminalId, byte[] account, byte[] pinBlock, byte[] result);

    private static native int Gen_MACWithKey_RCCU0(String nodeID, byte[] key, byte[] data, byte[] mac);

    private static native int GenCV_WithKeyVersion0(String nodeID, byte[] terminalId, int version,
            byte[] checkValue);

    /**
     * mode picks the direction, as in SM4_EncDec_RCCU0. Here the key is chosen by terminal id and
     * version rather than passed in as raw bytes.
     */
    private static native int SM4ENC_DEC_WithTMKVersion0(String nodeID, byte[] terminalId, int mode, byte[] in,
            byte[] out);

    private static native int PinByTPKToZPK_RCCU0(String nodeID, String tpkName, String zpkName, byte[] account,
            byte[] pinBlock, byte[] result);

    private static native int PinEncryptByZPK_Ex_RCCU0(String nodeID, String keyName, byte[] account, int format,
            byte[] pin, byte[] result);

    private static native int cryptoInit0(String nodeID);

    private static native int cryptoFinal0(String nodeID);

    /**
     * The src/dest node pair decides which key is used, so swapping the two ids gives a different
     * key relationship. The salted variants below add a salt array that must match between the
     * encrypt and decrypt sides.
     */
    private static native int pinEncrypt0(String srcNodeID, String destNodeID, byte[] in, byte[] out);

    private static native int pinDecrypt0(String srcNodeID, String destNodeID, byte[] in, byte[] out);

    private static native int pinEncryptSalt0(String srcNodeID, String destNodeID, byte[] salt, byte[] in,
            byte[] out);

    private static native int pinDecryptSalt0(String srcNodeID, String destNodeID, byte[] salt, byte[] in,
            byte[] out);

    private static native int pkgEncryptSalt0(String srcNodeID, String destNodeID, byte[] salt, byte[] in,
            byte[] out);

    private static native int pkgDecryptSalt0(String srcNodeID, String destNodeID, byte[] salt, byte[] in,
            byte[] out);

    private static native int pkgEncrypt0(String srcNodeID, String destNodeID, byte[] in, byte[] out);

    private static native int pkgDecrypt0(String srcNodeID, String destNodeID, byte[] in, byte[] out);

    private static native int genSign0(String nodeID, byte[] data, byte[] sign);

    private static native int signVerify0(String nodeID, byte[] data, byte[] sign);

    private static native int genSignPKCS70(String nodeID, byte[] data, byte[] sign);

    private static native int signVerifyPKCS70(String nodeID, byte[] data, byte[] sign);

    private static native int mac0(String srcNodeID, String destNodeID, byte[] data, byte[] mac);

    private static native int mac_ESB0(String srcNodeID, String destNodeID, byte[] data, byte[] mac);

    private static native int macVerify0(String srcNodeID, String destNodeID, byte[] data, byte[] mac);

    private static native int macVerify_ESB0(String srcNodeID, String destNodeID, byte[] data, byte[] mac);

    /**
     * algorithm is an int selector handled by the native code. The digest buffer must be big
     * enough for the output of the chosen algorithm.
     */
    private static native int digest0(int algorithm, byte[] data, byte[] digest);

    private static native int base64encode0(byte[] in, byte[] out);

    private static native int base64decode0(byte[] in, byte[] out);

    /**
     * random must hold at least len bytes. genRandom_Range0 also bounds each value by min and max,
     * and Java does not check that min is no greater than max.
     */
    private static native int genRandom0(int len, byte[] random);

    private static native int genRandom_Range0(int len, int min, int max, byte[] random);

    /**
     * The file variants take path strings and write their output to outFile. They return only a
     * status, so a failure can leave a partial output file, depending on the native code.
     */
    private static native int encFileRT0(String srcNodeID, String destNodeID, String inFile, String outFile);

    private static native int decFileRT0(String srcNodeID, String destNodeID, String inFile, String outFile);

    private static native int fileSign0(String nodeID, String fileName, byte[] sign);

    private static native int fileVerify0(String nodeID, String fileName, byte[] sign);

    private static native int fileSignPKCS70(String nodeID, String fileName, byte[] sign);

    private static native int fileVerifyPKCS70(String nodeID, String fileName, byte[] sign);

    private static native int fileMAC0(String srcNodeID, String destNodeID, String fileName, byte[] mac);

    private static native int fileMACVerify0(String srcNodeID, String destNodeID, String fileName, byte[] mac);

    private static native int fileDigest0(int algorithm, String fileName, byte[] digest);

    private static native int fileEnvelop0(String srcNodeID, String destNodeID, String inFile, String outFile);

    private static native int fileUnEnvelop0(String srcNodeID, String destNodeID, String inFile, String outFile);

    private static native int encFile0(String srcNodeID, String destNodeID, String inFile, String outFile,
            byte[] key);

    private static native int decFile0(String srcNodeID, String destNodeID, String inFile, String outFile,
            byte[] key);

    private static native int encMsg0(String srcNodeID, String destNodeID, byte[] key, byte[] in, byte[] out);

    private static native int decMsg0(String srcNodeID, String destNodeID, byte[] key, byte[] in, byte[] out);

    private static native int genDac0(String srcNodeID, String destNodeID, byte[] data, byte[] extra, byte[] dac);

    private static native int dacVerify0(String srcNodeID, String destNodeID, byte[] data, byte[] extra,
            byte[] dac);

    private static native int wkSeedDownload0(String srcNodeID, String destNodeID, byte[] seed);

    private static native int wkSeedAgreement0(String srcNodeID, String destNodeID);

    private static native int wkSeedCheck0(String srcNodeID, String destNodeID);

    /**
     * These are three-node operations that take data from srcNodeID through midNodeID to
     * destNodeID in a single call. They come in Node and Client flavours that share the same
     * signature.
     */
    private static native int pinDecEncNode0(String srcNodeID, String midNodeID, String destNodeID, byte[] in,
            byte[] out);

    private static native int pkgDecEncNode0(String srcNodeID, String midNodeID, String destNodeID, byte[] in,
            byte[] out);

    private static native int decEncFileNode0(String srcNodeID, String midNodeID, String destNodeID,
            String inFile, String outFile);

    private static native int pinDecEncClient0(String srcNodeID, String midNodeID, String destNodeID, byte[] in,
            byte[] out);

    private static native int pkgDecEncClient0(String srcNodeID, String midNodeID, String destNodeID, byte[] in,
            byte[] out);

    private static native int decEncFileClient0(String srcNodeID, String midNodeID, String destNodeID,
            String inFile, String outFile);

    /**
     * The encrypting and MAC-generating User methods take a clientId, but the matching decrypt and
     * verify methods do not. The receiving side has to work out which client key to use from the
     * data it is given.
     */
    private static native int pinEncryptUser0(String srcNodeID, String destNodeID, byte[] clientId, byte[] in,
            byte[] out);

    private static native int pinDecryptUser0(String srcNodeID, String destNodeID, byte[] in, byte[] out);

    private static native int pkgEncryptUser0(String srcNodeID, String destNodeID, byte[] clientId, byte[] in,
            byte[] out);

    private static native int pkgDecryptUser0(String srcNodeID, String destNodeID, byte[] in, byte[] out);

    private static native int macUser0(String srcNodeID, String destNodeID, byte[] clientId, byte[] data,
            byte[] mac);

    private static native int macVerifyUser0(String srcNodeID, String destNodeID, byte[] data, byte[] mac);

    private static native int encFileUser0(String srcNodeID, String destNodeID, byte[] clientId, String inFile,
            String outFile);

    private static native int decFileUser0(String srcNodeID, String destNodeID, String inFile, String outFile);

    private static native int fileMACUser0(String srcNodeID, String destNodeID, byte[] clientId, String fileName,
            byte[] mac);

    private static native int fileMACVerifyUser0(String srcNodeID, String destNodeID, String fileName, byte[] mac);

    private static native int getKeyInfoUser0(String srcNodeID, String destNodeID, byte[] clientId,
            byte[] keyInfo);

    private static native int getSecPolicy0(String srcNodeID, String destNodeID, byte[] policy);

    private static native int getMessageSecPolicy0(String srcNodeID, String destNodeID, byte[] policy);

    private static native int getTransSecPolicy0(String srcNodeID, String destNodeID, String transCode,
            byte[] policy);

    private static native int getClientSecPolicy0(String nodeID, byte[] policy);

    private static native int getVersionFromEncData0(byte[] encData, byte[] version);

    /**
     * Here clientId is a String, while the other User methods take it as a byte array. Callers
     * must convert it to match the signature they are calling.
     */
    private static native int getMacKeyInfoUser0(String srcNodeID, String destNodeID, String clientId,
            byte[] keyInfo);

    private static native int p2cMacVerifyUser0(String srcNodeID, String destNodeID, String clientId, byte[] data,
            byte[] mac);

    private static native int GetClientE2EKey0(String nodeID, byte[] clientId, byte[] key);

    private static native int E2EPinEncrypt0(String nodeID, byte[] key, byte[] in, byte[] out);

    /**
     * The leading flag argument on the E2E methods selects a mode. E2ESdDecrypt0 adds a separate
     * mode argument on top of that flag.
     */
    private static native int E2EPinDecrypt0(int flag, String nodeID, byte[] key, byte[] in, byte[] out);

    private static native int E2EPwdEncrypt0(String nodeID, byte[] key, byte[] in, byte[] out);

    private static native int E2EDecryptPwd0(int flag, String nodeID, byte[] key, byte[] in, byte[] out);

    private static native int E2ESdEncrypt0(int flag, String nodeID, byte[] in, byte[] out);

    private static native int E2ESdDecrypt0(int flag, int mode, String nodeID, byte[] in, byte[] out);

    private static native int E2EGenMac0(String nodeID, byte[] data, byte[] mac);

    private static native int E2EVerifyMac0(int flag, String nodeID, byte[] data, byte[] mac);

    private static native int E2EDataEncryptFh0(int flag, String nodeID, byte[] in, byte[] out);

    private static native int E2EDataEncryptZh0(int flag, String srcNodeID, String destNodeID, byte[] in,
            byte[] out);

    private static native int E2EDataDecryptFh0(int flag, String nodeID, byte[] in, byte[] out);

    private static native int E2EDataDecryptZh0(int flag, byte[] in, byte[] out);

    /**
     * cvvFlag decides which of cvv, cvv2 and icvv are produced. All three buffers must still be
     * non-null arrays, because the native code receives them whatever the flag says.
     */
    private static native int GenCVVProduct0(int flag, String nodeID, byte[] account, byte[] expiryDate,
            byte[] serviceCode, byte[] data, int cvvFlag, byte[] cvv, byte[] cvv2, byte[] icvv);

    private static native int CheckCVVProduct0(int flag, String nodeID, byte[] account, byte[] expiryDate,
            byte[] serviceCode, byte[] data, byte[] cvv, int cvvFlag);

    private static native int E2ECheckCVVProduct0(int flag, String nodeID, byte[] account, byte[] expiryDate,
            byte[] serviceCode, byte[] data, byte[] cvv, int cvvFlag);

    private static native int InitPinProduct0(int flag, String nodeID, byte[] account, byte[] pin, byte[] pvki,
            byte[] pvv, byte[] result);

    private static native int E2EResetPinProduct0(int flag, String nodeID, byte[] account, byte[] pin,
            byte[] pvki, byte[] pvv, byte[] result);

    private static native int E2ECheckPinProduct0(int flag, String nodeID, byte[] account, byte[] pin, byte[] pvki,
            byte[] pvv, int pinFlag);

    private static native int E2EChangePinProduct0(int flag, String nodeID, byte[] account, byte[] oldPin,
            byte[] pvki, byte[] pvv, int pinFlag, byte[] newPin, byte[] newPvki, byte[] newPvv, byte[] result);

    /**
     * This combines a CVV check and a PIN check in one native call. A single status code covers
     * both checks, so a failure does not show which one failed.
     */
    private static native int CheckCvvAndPinProduct0(int flag, String nodeID, byte[] account, byte[] expiryDate,
            byte[] serviceCode, byte[] data, byte[] cvv, int cvvFlag, byte[] pin, byte[] pvki, byte[] pvv,
            int pinFlag);

    private static native int E2ECheckCvvAndPinProduct0(int flag, String nodeID, byte[] account,
            byte[] expiryDate, byte[] serviceCode, byte[] data, byte[] cvv, int cvvFlag, byte[] pin, byte[] pvki,
            byte[] pvv, int pinFlag);
}
