package cn.symetor.secapi;

public class SecAPI {
	public static final int SECAPI_CVV = 0;
	public static final int SECAPI_3DSEC = 1;
	public static final int SECAPI_PVV = 2;
	public static final int SECAPI_TRACK = 2;

	/**
	 * Every context method allocates an output buffer of this size. A native result longer than
	 * this does not fit.
	 */
	private static int SEC_CONTEXT_MAXLEN = 4096;

	// Loads the native library that implements the *0 methods.
	static {
		// This runs once per class loader. The printed library path is where System.loadLibrary
		// looks for jniSecApi.
		try {
			System.out.println("start load jniSecApi");
			System.out.println(System.getProperty("java.library.path"));
			// The catch takes only Exception. A missing library raises UnsatisfiedLinkError, which
			// is an Error, so it escapes this block and initialisation of SecAPI fails. Every
			// later use of the class then fails too.
			System.loadLibrary("jniSecApi");
			System.out.println("load jniSecApi ok");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void nodeInit(String secNodeId) throws SecException {
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		// The JNI version is set before the node is initialised, so every nodeInit call sends it
		// first. If setJniVer0 returns an error code, nodeInit0 is never reached.
		checkError(setJniVer0(16, 131));
		checkError(nodeInit0(secNodeId));
	}

	public static void nodeFinal(String secNodeId) throws SecException {
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		checkError(nodeFinal0(secNodeId));
	}

	public static String initSecContext(String secNodeId, String destNodeId,
			String keyUsageId, String contextKey) throws SecException {
		// The native call fills this fixed 4096-byte buffer in place. Its contents are turned into
		// the returned String only after checkError accepts the result code.
		byte[] contextBuf = new byte[SEC_CONTEXT_MAXLEN];
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		if (destNodeId == null) {
			checkErrorEx(2004, 2);
		}
		if (keyUsageId == null) {
			checkErrorEx(2004, 3);
		}
		if (contextKey == null) {
			checkErrorEx(2004, 4);
		}
		checkError(initSecContext0(secNodeId, destNodeId, keyUsageId,
				contextKey, contextBuf));
		return cByteToStr(contextBuf);
	}

	public static String genSecContext(String secNodeId, String destNodeId,
			String keyUsageId, String contextKey) throws SecException {
		byte[] contextBuf = new byte[SEC_CONTEXT_MAXLEN];
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		if (destNodeId == null) {
			checkErrorEx(2004, 2);
		}
		if (keyUsageId == null) {
			checkErrorEx(2004, 3);
		}
		if (contextKey == null) {
			checkErrorEx(2004, 5);
		}
		checkError(genSecContext0(secNodeId, destNodeId, keyUsageId,
				contextKey, contextBuf));
		return cByteToStr(contextBuf);
	}

	public static void checkSecContext(String secNodeId, String destNodeId,
			String keyUsageId, String contextKey) throws SecException {
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		if (destNodeId == null) {
			checkErrorEx(2004, 2);
		}
		if (keyUsageId == null) {
			checkErrorEx(2004, 3);
		}
		if (contextKey == null) {
			checkErrorEx(2004, 5);
		}
		checkError(checkSecContext0(secNodeId, destNodeId, keyUsageId,
				contextKey));
	}
	/**
	 * userName is reported as argument 4 and contextKey as 5.
	 */
	public static void checkSecContext_User(String secNodeId,
			String userName, String keyUsageId,  String contextKey) throws SecException {
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		if (userName == null) {
			checkErrorEx(2004, 4);
		}
		if (keyUsageId == null) {
			checkErrorEx(2004, 3);
		}
		
		if (contextKey == null) {
			checkErrorEx(2004, 5);
		}
		checkError(checkSecContext_User0(secNodeId, userName, keyUsageId,
				contextKey));
	}
	public static String genSecContext_User ( String secNodeId,
			String userName, String keyUsageId, String contextKey ) throws SecException {
		byte[] contextBuf = new byte[SEC_CONTEXT_MAXLEN];
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		if (userName == null) {
			checkErrorEx(2004, 4);
		}
		if (keyUsageId == null) {
			checkErrorEx(2004, 3);
		}
		if (contextKey == null) {
			checkErrorEx(2004, 5);
		}
		checkError(genSecContext_User0(secNodeId, userName, keyUsageId,
				contextKey, contextBuf));
		return cByteToStr(contextBuf);
	}
	public static void cryptoInit(String secNodeId) throws SecException {
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		checkError(cryptoInit0(secNodeId));
	}

	public static void cryptoFinal(String secNodeId) throws SecException {
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		checkError(cryptoFinal0(secNodeId));
	}
	/**
	 * Both node ids must be exactly 6 characters, alg must be 1 or 2, and inData must be 1..8192
	 * characters. The MAC is written into a 64-byte buffer.
	 */
	public static byte[] GenMAC_GM_RCCU(String secNodeId, String destNodeId,
			int alg, byte[] keyType, byte[] inData) throws SecException {
		byte[] mac = new byte[64];
		// The length is counted in characters after decoding the bytes with the platform default
		// charset, not in raw bytes. The 1..8192 limit below applies to that count. It is taken
		// before the null test on inData.
		int inDataLen = new String(inData).length();
		if (secNodeId == null || secNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "GenMAC_GM_RCCU secNodeID is null or length is not 6 ");
		}
		if (destNodeId == null || destNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "GenMAC_GM_RCCU destNodeID is null or length is not 6 ");
		}
		if (alg != 1 && alg != 2)
			throw new SecException(getError(2004)
					+ "GenMAC_GM_RCCU Alg is not 1 or 2");
		if (keyType == null)
			throw new SecException(getError(2004)
					+ "GenMAC_GM_RCCU pKeytype is null");
		if (inData == null)
			throw new SecException(getError(2004)
					+ "GenMAC_GM_RCCU pInData is null");
		else {
			if (inDataLen <= 0 || inDataLen > 8192) {
				throw new SecException(getError(2004)
						+ "GenMAC_GM_RCCU inDataLen is error, <=0 Or >8192,len="
						+ inDataLen);
			}
		}
		checkError_GM_RCCU(GenMAC_GM_RCCU0(secNodeId, destNodeId, alg, keyType,
				inData, mac));
		return getByteFromC(mac);
	}
	public static boolean MACVerify_GM_RCCU(String secNodeId, String destNodeId,
			int alg, byte[] inData, byte[] mac) throws SecException {
		int result=0;
		// Both lengths below are character counts of the decoded bytes, taken before the null
		// tests. With a single-byte charset, a 16-byte MAC counts as 16 and fits the 1..64 limit.
		int inDataLen = new String(inData).length();
		int macLen = new String (mac).length();
		if (secNodeId == null || secNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "MACVerify_GM_RCCU secNodeID is null or length is not 6 ");
		}
		if (destNodeId == null || destNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "MACVerify_GM_RCCU destNodeID is null or length is not 6 ");
		}
		if (alg != 1 && alg != 2)
			throw new SecException(getError(2004)
					+ "MACVerify_GM_RCCU Alg is not 1 or 2");
		if (inData == null)
			throw new SecException(getError(2004)
					+ "MACVerify_GM_RCCU pInData is null");
		else {
			if (inDataLen <= 0 || inDataLen > 8192) {
				throw new SecException(getError(2004)
						+ "MACVerify_GM_RCCU inDataLen is error, <=0 Or >8192,len="
						+ inDataLen);
			}
		}
		if (mac == null)
			throw new SecException(getError(2004)
					+ "MACVerify_GM_RCCU pMAC is null");
		else {
			if (macLen <= 0 || macLen > 64) {
				throw new SecException(getError(2004)
						+ "MACVerify_GM_RCCU inMACLen is error, <=0 Or >64,len="
						+ macLen);
			}
		}
		// Code 0 means the MAC matched. Any other code goes to checkError_GM_RCCU, and false is
		// returned only if that call comes back without throwing.
		result= MACVerify_GM_RCCU0(secNodeId, destNodeId,
				alg, inData, mac);
		if(result==0){
			return true;
		}else{
			checkError_GM_RCCU(result);
		}
		return false;
	}
	public static int Update_Cups_Wk_RCCU(String secNodeId, String destNodeId,
			int keyFmt, int keyType, byte[] key, byte[] keyCheckValue) throws SecException {
		int result=0;
		int keyLen;
		// The key and check-value lengths are decoded character counts. The key must be 1..64 and
		// the check value 1..16, both checked further down.
		keyLen = new String(key).length();
		int cvLen = new String(keyCheckValue).length();
		if (secNodeId == null || secNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "Update_Cups_Wk_RCCU secNodeID is null or length is not 6 ");
		}
		if (destNodeId == null || destNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "Update_Cups_Wk_RCCU destSecNodeID is null or length is not 6 ");
		}
		// keyFmt and keyType each accept only 0, 1 or 2. Any other value throws before the native
		// call.
		if (keyFmt != 0 && keyFmt != 1 && keyFmt != 2)
			throw new SecException(getError(2004)
					+ "Update_Cups_Wk_RCCU keyfmt is not 0 or 1 or 2");
		if (keyType != 0 && keyType != 1 && keyType != 2)
			throw new SecException(getError(2004)
					+ "Update_Cups_Wk_RCCU keyType is not 0 or 1 or 2");
		if (key == null)
			throw new SecException(getError(2004)
					+ "Update_Cups_Wk_RCCU pkey is null");
		else {
			if (keyLen <= 0 || keyLen > 64) {
				throw new SecException(getError(2004)
						+ "Update_Cups_Wk_RCCU pkeyLen is error, <=0 Or >64,pkeyLen="
						+ keyLen);
			}
		}
		if (keyCheckValue == null)
			throw new SecException(getError(2004)
					+ "Update_Cups_Wk_RCCU pkey_checkvalue is null");
		else {
			if (cvLen <= 0 || cvLen > 16) {
				throw new SecException(getError(2004)
						+ "Update_Cups_Wk_RCCU pcvLen is error, <=0 Or >16,pcvLen="
						+ cvLen);
			}
		}
		// The raw native code is returned to the caller after checkError_RCCU has seen it. A
		// caller gets a nonzero value only if checkError_RCCU lets it pass.
		result=Update_Cups_Wk_RCCU0(secNodeId, destNodeId, keyFmt, keyType, key,
				keyCheckValue);
			checkError_RCCU(result);
		return result;
	}
	public static byte[] GenMACWithKey_GM_RCCU(String secNodeId,
			String destNodeId, byte[] keyByZmk, int alg, byte[] keyType,
			byte[] inData) throws SecException {
		byte[] mac = new byte[128];
		// Both lengths are taken before the null tests. The limit is 1..64 for keyByZmk and
		// 1..8192 for inData.
		int keyByZmkLen = new String(keyByZmk).length();
		int inDataLen = new String(inData).length();
		if (secNodeId == null || secNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "GenMACWithKey_GM_RCCU secNodeID is null or length is not 6");
		}
		if (destNodeId == null || destNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "GenMACWithKey_GM_RCCU destSecNodeID is null or length is not 6");
		}
		if (keyByZmk == null)
			throw new SecException(getError(2004)
					+ "GenMACWithKey_GM_RCCU pKeyByZmk is null");
		else {
			if (keyByZmkLen <= 0 || keyByZmkLen > 64) {
				throw new SecException(getError(2004)
						+ "GenMACWithKey_GM_RCCU pKeyByZmkLen is error, <=0 Or >64,len="
						+ keyByZmkLen);
			}
		}
		if (alg != 1 && alg != 2)
			throw new SecException(getError(2004)
					+ "GenMACWithKey_GM_RCCU Alg is not 1 or 2");
		if (keyType == null)
			throw new SecException(getError(2004)
					+ "GenMACWithKey_GM_RCCU pKeyType err");
		if (inData == null)
			throw new SecException(getError(2004)
					+ "GenMACWithKey_GM_RCCU pInData is null");
		else {
			if (inDataLen <= 0 || inDataLen > 8192) {
				throw new SecException(getError(2004)
						+ "GenMACWithKey_GM_RCCU inDataLen is error, <=0 Or >8192,len="
						+ inDataLen);
			}
		}
		// Unlike GenMAC_GM_RCCU, this method reports errors through checkError_RCCU rather than
		// checkError_GM_RCCU.
		checkError_RCCU(GenMACWithKey_GM_RCCU0(secNodeId, destNodeId, keyByZmk,
				alg, keyType, inData, mac));
		return getByteFromC(mac);
	}
	public static byte[] PinByZpkToComm_RCCU(String localEntityId,
			String sEntityId, String dEntityId, int alg,
			byte[] pinBlock, byte[] accountNo) throws SecException {
		byte[] pinOut = new byte[128];
		int result=0;
		if (localEntityId == null || localEntityId.length() != 6) {
			throw new SecException(getError(2004)
					+ "PinByZpkToComm_RCCU Local_Entity is null or length is not 6");
		}
		if (sEntityId == null || sEntityId.length() != 6) {
			throw new SecException(getError(2004)
					+ "PinByZpkToComm_RCCU pS_Entity is null or length is not 6");
		}
		if (dEntityId == null || dEntityId.length() != 6) {
			throw new SecException(getError(2004)
					+ "PinByZpkToComm_RCCU pD_Entity is null or length is not 6");
		}
		if (alg != 1 && alg != 2)
			throw new SecException(getError(2004)
					+ "PinByZpkToComm_RCCU Alg is not 1 or 2");
		if (pinBlock == null)
			throw new SecException(getError(2004)
					+ "PinByZpkToComm_RCCU pPinBlock is null");
		if (accountNo == null)
			throw new SecException(getError(2004)
					+ "PinByZpkToComm_RCCU pAccountNo is null");
		// Only the three 6-character entity ids and alg are range-checked. The lengths of pinBlock
		// and accountNo are left to the native side.
		checkError_RCCU(PinByZpkToComm_RCCU0(localEntityId, sEntityId,
				dEntityId, alg, pinBlock, accountNo, pinOut));
		return getByteFromC(pinOut);
	}
	public static byte[] GenCVN_RCCU(String secNodeId, int alg, byte[] pan,
			byte[] expireDate, byte[] serveCode) throws SecException {
		byte[] cvn = new byte[32];
		if (secNodeId == null || secNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "GenCVN_RCCU secNodeID is null or length is not 6 ");
		}
		if (alg != 1 && alg != 2)
			throw new SecException(getError(2004)
					+ "GenCVN_RCCU Alg is not 1 or 2");
		if (pan == null)
			throw new SecException(getError(2004)
					+ "GenCVN_RCCU pan is null");
		if (expireDate == null)
			throw new SecException(getError(2004)
					+ "GenCVN_RCCU expireDate is null");
		if (serveCode == null)
			throw new SecException(getError(2004)
					+ "GenCVN_RCCU serveCode is null");
		// CVN generation reports errors through checkError_GM_RCCU. The output must fit the
		// 32-byte cvn buffer.
		checkError_GM_RCCU(GenCVN_RCCU0(secNodeId, alg, pan, expireDate,
				serveCode, cvn));
		return getByteFromC(cvn);
	}
	public static boolean VerifyCVN_RCCU(String secNodeId, int alg, byte[] pan,
			byte[] expireDate, byte[] serveCode, byte[] cvn) throws SecException {
		int result=0;
		if (secNodeId == null || secNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "VerifyCVN_RCCU secNodeID is null or length is not 6 ");
		}
		if (alg != 1 && alg != 2)
			throw new SecException(getError(2004)
					+ "VerifyCVN_RCCU Alg is not 1 or 2");
		if (pan == null)
			throw new SecException(getError(2004)
					+ "VerifyCVN_RCCU pan is null");
		if (expireDate == null)
			throw new SecException(getError(2004)
					+ "VerifyCVN_RCCU expireDate is null");
		if (serveCode == null)
			throw new SecException(getError(2004)
					+ "VerifyCVN_RCCU serveCode is null");
		if (cvn == null)
			throw new SecException(getError(2004)
					+ "VerifyCVN_RCCU CVN is null");
		
			// Any nonzero code, whether a mismatch or another failure, becomes the same "CVN
			// error" exception. This method therefore never returns false.
			result=VerifyCVN_RCCU0(secNodeId, alg, pan, expireDate,
					serveCode, cvn);
			if(result==0){
				return true;
			}else{
				throw new SecException(getError(2004)
						+ "VerifyCVN_RCCU CVN error");
			}
	}
	public static byte[] PinEncryptByZPK_RCCU(String secNodeId, String destNodeId,
			byte[] pinBlock, byte[] accountNo) throws SecException {
		byte[] pinOut = new byte[128];
		int result=0;
		if (secNodeId == null || secNodeId.length() != 6) {
			// checkErrorEx_RCCU is given an argument number here instead of a message. Node ids
			// must be exactly 6 characters.
			checkErrorEx_RCCU(1);
		}
		if (destNodeId == null || destNodeId.length() != 6) {
			checkErrorEx_RCCU(2);
		}
		if (pinBlock == null)
			checkErrorEx_RCCU( 17 );
		if (accountNo == null)
			checkErrorEx_RCCU( 6 );
		// The whole 128-byte buffer is returned as the native call left it. Unlike the sibling
		// methods, it is not passed through getByteFromC.
		checkError_RCCU(PinEncryptByZPK_RCCU0(secNodeId, destNodeId, pinBlock, accountNo, pinOut));
		return pinOut;
	}

	public static byte[] PinEncryptByZPK_Ex_RCCU(String secNodeId, String destNodeId, byte[] pinBlock, int alg, byte[] accountNo)throws SecException {
		byte[] pinOut = new byte[128];
		int result=0;
		if (secNodeId == null || secNodeId.length() != 6) {
			checkErrorEx_RCCU(1);
		}
		if (destNodeId == null || destNodeId.length() != 6) {
			checkErrorEx_RCCU(2);
		}
			if (pinBlock == null)
				checkErrorEx_RCCU( 17 );
		// alg accepts only 1 or 2, the same rule as the other RCCU calls.
		if (alg != 1 && alg != 2)
			checkErrorEx_RCCU( 18 );
		if (accountNo == null)
			checkErrorEx_RCCU( 6 );

		checkError_RCCU(PinEncryptByZPK_Ex_RCCU0(secNodeId, destNodeId, pinBlock, alg, accountNo, pinOut));
		return pinOut;
	}

	public static byte[] genPwdOffset_RCCU( String secNodeId, String chanId, byte[] userId, byte[] pwd ) throws SecException {
		byte[] offset = new byte[1024];
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		if (chanId == null) {
			throw new SecException(getError(2004)
					+ " error info: ChanID = null ");
		}
		if (userId == null) {
			throw new SecException(getError(2004)
					+ " error info: userID = null ");
		}
		if (pwd == null) {
			throw new SecException(getError(2004)
					+ " error info: Pwd = null ");
		}
		
		// The offset buffer is 1024 bytes. Errors go through checkError, unlike the _RCCU-specific
		// checkers.
		checkError(genPwdOffset_RCCU0(secNodeId, chanId,userId, pwd, offset));
		return getByteFromC(offset);
	}

	public static boolean checkPwd_RCCU(String secNodeId, String destNodeId, String keyUsageId, byte[] userName, byte[] cipherBlock, byte[] pwdOffset ) throws SecException {
		
		int result = 0;
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		if (destNodeId == null) {
			throw new SecException(getError(2004)
					+ " error info: destNodeID = null ");
		}
		if (keyUsageId == null) {
			throw new SecException(getError(2004)
					+ " error info: keyUsageID = null ");
		}
		if (userName == null) {
			throw new SecException(getError(2004)
					+ " error info: userName = null ");
		}
		if (cipherBlock == null) {
			throw new SecException(getError(2004)
					+ " error info: cipherBlcok = null ");
		}
		if (pwdOffset == null) {
			throw new SecException(getError(2004)
					+ " error info: pwdOffset = null ");
		}
		// Any nonzero native code yields false, with no exception. Callers cannot tell a wrong
		// password from a failed call.
		result=checkPwd_RCCU0(secNodeId, destNodeId, keyUsageId,userName, cipherBlock, pwdOffset);
		if ( result != 0 ) {
			return false;
		} else {
			return true;
		}
	}

	public static byte[] pwdPubkeyToHash_RCCU ( String secNodeId, int flag, byte[] pwdByPub, int algo ) throws SecException {
		byte[] hash = new byte[128];
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		// flag must be 1 or 2, and algo further down must be 0..5. Anything else throws before the
		// native call.
		if ( flag >=1 && flag <= 2) {
		}else {
			throw new SecException(getError(2004)
					+ " error info: flag error ! ");
		}
		if (pwdByPub == null) {
			throw new SecException(getError(2004)
					+ " error info: pwdByPub = null ");
		}
		if ( algo >=0 && algo <= 5 ) {
		}else {
			throw new SecException(getError(2004)
					+ " error info: algo error ! ");
		}
		int result = pwdPubkeyToHash_RCCU0(secNodeId, flag,pwdByPub, algo, hash);
		checkError(result);
		
		return getByteFromC(hash);
	}

	public static byte[] pwdPubkeyToPvk_RCCU( String secNodeId, String keyUsageId, byte[] cipherBlock, byte[] userId) throws SecException {
		byte[] pvk = new byte[1024];
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		if (keyUsageId == null) {
			throw new SecException(getError(2004)
					+ " error info: keyUsageID = null ");
		}
		if (cipherBlock == null) {
			throw new SecException(getError(2004)
					+ " error info: cipherBlcok = null ");
		}
		if (userId == null) {
			throw new SecException(getError(2004)
					+ " error info: userID = null ");
		}
		checkError(pwdPubkeyToPvk_RCCU0(secNodeId, keyUsageId,cipherBlock, userId, pvk));
		return getByteFromC(pvk);
	}

	public static byte[] pwdTpkToPvk_RCCU( String secNodeId, String destNodeId, String keyUsageId, byte[] cipherBlock, byte[] userId) throws SecException {
		byte[] pvk = new byte[1024];
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		if (destNodeId == null) {
			checkErrorEx(2004, 2);
		}
		if (keyUsageId == null) {
			throw new SecException(getError(2004)
					+ " error info: keyUsageID = null ");
		}
		if (cipherBlock == null) {
			throw new SecException(getError(2004)
					+ " error info: cipherBlcok = null ");
		}
		if (userId == null) {
			throw new SecException(getError(2004)
					+ " error info: userID = null ");
		}
		checkError(pwdTpkToPvk_RCCU0(secNodeId, destNodeId, keyUsageId,cipherBlock, userId, pvk));
		return getByteFromC(pvk);
	}

	public static byte[] pwdPvkToPvk_RCCU( String secNodeId, String keyUsageIdOld, String keyUsageIdNew, byte[] userIdOld, byte[] pwdOffsetOld, byte[] userIdNew) throws SecException {

		byte[] pvk = new byte[1024];
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		if (keyUsageIdOld == null) {
			throw new SecException(getError(2004)
					+ " error info: keyUsageIDOld = null ");
		}
		if (keyUsageIdNew == null) {
			throw new SecException(getError(2004)
					+ " error info: keyUsageIDNew = null ");
		}
		if (userIdOld == null) {
			throw new SecException(getError(2004)
					+ " error info: userIDOld = null ");
		}
		if (pwdOffsetOld == null) {
			throw new SecException(getError(2004)
					+ " error info: pwdOffsetOld = null ");
		}
		if (userIdNew == null) {
			throw new SecException(getError(2004)
					+ " error info: userIDNew = null ");
		}
		checkError(pwdPvkToPvk_RCCU0(secNodeId, keyUsageIdOld,keyUsageIdNew, userIdOld, pwdOffsetOld, userIdNew,pvk));
		return getByteFromC(pvk);
	}

	public static byte[] pwdPubkeyToPwdTpk_RCCU( String secNodeId, String destNodeId, byte[] pwdByPub ) throws SecException {

		byte[] tpk = new byte[1024];
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		if (destNodeId == null) {
			checkErrorEx(2004, 2);
		}
		if (pwdByPub == null) {
			throw new SecException(getError(2004)
					+ " error info: pwdByPub = null ");
		}

		checkError(pwdPubkeyToPwdTpk_RCCU0(secNodeId, destNodeId,pwdByPub, tpk));
		return getByteFromC(tpk);
	}
}
