/*
 * Wraps a native security library reached through JNI. Each public static method checks its
 * arguments in Java, allocates the output arrays the native call will fill, and calls a native
 * method whose name usually ends in 0. It then turns the returned int status into a SecException.
 * Status 0 means success. Any other status is turned into text either by the native getError or by
 * one of the fixed tables in checkError_RCCU, checkError_GM_RCCU, checkError_ICard_RCCU and
 * checkErrorEx_RCCU, and each wrapper chooses which. Outputs come back in one of two layouts:
 * getByteFromC reads a four-byte little-endian length prefix followed by the payload, while
 * cByteToStr and cByteToByte read up to the first zero byte.
 */
package cn.symetor.secapi;

/**
 * Every member is static, so the class works as a flat set of functions, and any state kept
 * between calls can live only in the native library.
 */
public class SecAPI {
	public static final int SECAPI_CVV = 0;
	public static final int SECAPI_3DSEC = 1;
	public static final int SECAPI_PVV = 2;
	public static final int SECAPI_TRACK = 2;

	/**
	 * Length of the output arrays given to the native context calls. The returned string is
	 * whatever precedes the first zero byte, so a context that fills all 4096 bytes without a
	 * terminator is decoded whole.
	 */
	private static int SEC_CONTEXT_MAXLEN = 4096;

	// Loads the native library that implements the *0 methods.
	static {
		// System.loadLibrary maps the name to the platform file name, such as libjniSecApi.so on
		// Linux or jniSecApi.dll on Windows, and searches the directories in java.library.path.
		// That path is printed just before, so a failed load can be matched to the path in use.
		try {
			System.out.println("start load jniSecApi");
			System.out.println(System.getProperty("java.library.path"));
			System.loadLibrary("jniSecApi");
			System.out.println("load jniSecApi ok");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the JNI version pair and then opens the node natively. A null id is rejected
	 * before either native call. A nonzero status from setJniVer0 throws before nodeInit0 runs, so
	 * the node is opened only after the version step has succeeded.
	 */
	public static void nodeInit(String secNodeId) throws SecException {
		if (secNodeId == null) {
			// checkErrorEx throws every time it gets code 2004, because every branch of its switch
			// throws; field 1 only picks the secNodeID suffix that follows the getError(2004)
			// text. Each null check written this way therefore works like a throw statement.
			checkErrorEx(2004, 1);
		}
		checkError(setJniVer0(16, 131));
		checkError(nodeInit0(secNodeId));
	}

	/**
	 * Closes the node natively. It applies the same null rule as nodeInit but does not repeat the
	 * version registration.
	 */
	public static void nodeFinal(String secNodeId) throws SecException {
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		checkError(nodeFinal0(secNodeId));
	}

	/**
	 * Creates a security context for the node pair, key usage and context key, and returns it as
	 * text. The four ids are checked in argument order, so when several are null the first is the
	 * one reported. The native call writes into a fresh SEC_CONTEXT_MAXLEN-byte array.
	 */
	public static String initSecContext(String secNodeId, String destNodeId,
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
			checkErrorEx(2004, 4);
		}
		// A nonzero status throws before the array is decoded, so a partly written context never
		// reaches the caller.
		checkError(initSecContext0(secNodeId, destNodeId, keyUsageId,
				contextKey, contextBuf));
		// cByteToStr takes the bytes before the first zero and decodes them as GBK, so the native
		// side has to end the context with a zero byte. An array the native call never wrote to
		// decodes to the empty string.
		return cByteToStr(contextBuf);
	}

	/**
	 * Same checks and output handling as initSecContext, but calls genSecContext0. Here a null
	 * contextKey is reported with field 5, whose suffix names the context.
	 */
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

	/**
	 * Checks an existing context and returns nothing. A normal return means checkSecContext0
	 * reported 0; any other status becomes a SecException carrying the getError text for that
	 * status.
	 */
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
	 * Variant of checkSecContext in which the second id is a user name instead of a destination
	 * node. A null userName is reported with field 4, whose suffix reads userId.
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
	/**
	 * Creates a context keyed by user name instead of destination node, with the same 4096-byte
	 * output array and GBK decoding as genSecContext.
	 */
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
	/**
	 * Passes only the node id to cryptoInit0, so whatever this sets up is held entirely on the
	 * native side.
	 */
	public static void cryptoInit(String secNodeId) throws SecException {
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		checkError(cryptoInit0(secNodeId));
	}

	/**
	 * Counterpart of cryptoInit with the same null rule and the same getError-based reporting.
	 */
	public static void cryptoFinal(String secNodeId) throws SecException {
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
		checkError(cryptoFinal0(secNodeId));
	}
	/**
	 * Computes a MAC after range checks that throw with the method name in the message. Both node
	 * ids must be exactly six characters, alg 1 or 2, keyType non-null, and inData 1 to 8192
	 * characters. Native statuses are translated through checkError_GM_RCCU, not through getError.
	 */
	public static byte[] GenMAC_GM_RCCU(String secNodeId, String destNodeId,
			int alg, byte[] keyType, byte[] inData) throws SecException {
		// The native side writes a four-byte little-endian length and then the MAC, so
		// getByteFromC can return at most 60 MAC bytes from these 64.
		byte[] mac = new byte[64];
		// The length is counted in characters after decoding the bytes with the platform default
		// charset, not in raw bytes. The 1..8192 limit below applies to that count.
		if (secNodeId == null || secNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "GenMAC_GM_RCCU secNodeID is null or length is not 6 ");
		}
		if (destNodeId == null || destNodeId.length() != 6) {
			throw new SecException(getError(2004)
					+ "GenMAC_GM_RCCU destNodeID is null or length is not 6 ");
		}
		// Only 1 and 2 pass. Any other alg, including 0, throws before the native call.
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
			int inDataLen = new String(inData).length();
			if (inDataLen <= 0 || inDataLen > 8192) {
				throw new SecException(getError(2004)
						+ "GenMAC_GM_RCCU inDataLen is error, <=0 Or >8192,len="
						+ inDataLen);
			}
		}
		// checkError_GM_RCCU has fixed texts for a list of codes and "Unknow Error! ErrCode=" for
		// the rest. Every message it builds ends with the numeric status, so the code is never
		// lost.
		checkError_GM_RCCU(GenMAC_GM_RCCU0(secNodeId, destNodeId, alg, keyType,
				inData, mac));
		// getByteFromC drops the four-byte length prefix, so the caller gets only the MAC bytes.
		return getByteFromC(mac);
	}
	/**
	 * Returns true when MACVerify_GM_RCCU0 reports 0. A nonzero status goes to checkError_GM_RCCU,
	 * which throws for every nonzero code, so a rejected MAC reaches the caller as a SecException
	 * rather than as false.
	 */
	public static boolean MACVerify_GM_RCCU(String secNodeId, String destNodeId,
			int alg, byte[] inData, byte[] mac) throws SecException {
		int result=0;
		// Both counts are characters after decoding with the platform default charset, not byte
		// counts. They are taken once up front and reused by the range checks further down.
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
			// The MAC must decode to 1 to 64 characters. A 65-character MAC throws here with its
			// length in the message.
			if (macLen <= 0 || macLen > 64) {
				throw new SecException(getError(2004)
						+ "MACVerify_GM_RCCU inMACLen is error, <=0 Or >64,len="
						+ macLen);
			}
		}
		result= MACVerify_GM_RCCU0(secNodeId, destNodeId,
				alg, inData, mac);
		if(result==0){
			return true;
		}else{
			checkError_GM_RCCU(result);
		}
		return false;
	}
	/**
	 * Loads a working key through the native side after these checks: six-character node ids,
	 * keyFmt and keyType each limited to 0, 1 or 2, a key of 1 to 64 characters, and a check value
	 * of 1 to 16 characters. Native statuses go through checkError_RCCU.
	 */
	public static int Update_Cups_Wk_RCCU(String secNodeId, String destNodeId,
			int keyFmt, int keyType, byte[] key, byte[] keyCheckValue) throws SecException {
		int result=0;
		int keyLen;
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
		// Values such as 3 or -1 throw here. The three allowed values are passed unchanged to
		// Update_Cups_Wk_RCCU0.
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
		result=Update_Cups_Wk_RCCU0(secNodeId, destNodeId, keyFmt, keyType, key,
				keyCheckValue);
			// checkError_RCCU throws for every nonzero result, so when this method returns
			// normally the value it returns is 0.
			checkError_RCCU(result);
		return result;
	}
	/**
	 * Like GenMAC_GM_RCCU, but the key travels with the request as keyByZmk, limited to 1 to 64
	 * characters. The output array is 128 bytes, so the MAC can be up to 124 bytes after the
	 * prefix.
	 */
	public static byte[] GenMACWithKey_GM_RCCU(String secNodeId,
			String destNodeId, byte[] keyByZmk, int alg, byte[] keyType,
			byte[] inData) throws SecException {
		byte[] mac = new byte[128];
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
		// Statuses here go through checkError_RCCU rather than the GM table, so the same code, for
		// example 13, produces a different message here than in GenMAC_GM_RCCU.
		checkError_RCCU(GenMACWithKey_GM_RCCU0(secNodeId, destNodeId, keyByZmk,
				alg, keyType, inData, mac));
		return getByteFromC(mac);
	}
	/**
	 * Converts a PIN block between entities. It needs three six-character ids, alg 1 or 2, and
	 * non-null pinBlock and accountNo, whose contents and lengths are left to the native side. The
	 * output is read from a 128-byte array through getByteFromC, and errors go through
	 * checkError_RCCU.
	 */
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
		checkError_RCCU(PinByZpkToComm_RCCU0(localEntityId, sEntityId,
				dEntityId, alg, pinBlock, accountNo, pinOut));
		return getByteFromC(pinOut);
	}
	/**
	 * Generates a card verification value. It needs a six-character node id, alg 1 or 2 and three
	 * non-null card fields. The 32-byte output leaves room for 28 value bytes after the length
	 * prefix, and errors are translated by checkError_GM_RCCU.
	 */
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
		checkError_GM_RCCU(GenCVN_RCCU0(secNodeId, alg, pan, expireDate,
				serveCode, cvn));
		return getByteFromC(cvn);
	}
	/**
	 * Returns true when VerifyCVN_RCCU0 reports 0 and throws otherwise, so it never returns false.
	 * The native status is not included in the message: every failure carries the getError(2004)
	 * text plus the same fixed CVN error suffix.
	 */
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
		
			result=VerifyCVN_RCCU0(secNodeId, alg, pan, expireDate,
					serveCode, cvn);
			if(result==0){
				return true;
			}else{
				throw new SecException(getError(2004)
						+ "VerifyCVN_RCCU CVN error");
			}
	}
	/**
	 * Encrypts a PIN block under a ZPK between two six-character nodes. Argument errors go through
	 * checkErrorEx_RCCU by code, for example 17 for a null pinBlock and 6 for a null accountNo.
	 * Native statuses go through checkError_RCCU.
	 */
	public static byte[] PinEncryptByZPK_RCCU(String secNodeId, String destNodeId,
			byte[] pinBlock, byte[] accountNo) throws SecException {
		byte[] pinOut = new byte[128];
		int result=0;
		if (secNodeId == null || secNodeId.length() != 6) {
			// checkErrorEx_RCCU picks a fixed message by code and never calls getError, so these
			// messages carry no native text. Every case in it throws, so this line ends the method
			// for a bad id.
			checkErrorEx_RCCU(1);
		}
		if (destNodeId == null || destNodeId.length() != 6) {
			checkErrorEx_RCCU(2);
		}
		if (pinBlock == null)
			checkErrorEx_RCCU( 17 );
		if (accountNo == null)
			checkErrorEx_RCCU( 6 );
		checkError_RCCU(PinEncryptByZPK_RCCU0(secNodeId, destNodeId, pinBlock, accountNo, pinOut));
		// Unlike the other PIN conversions, the whole 128-byte array is returned as the native
		// side left it, without getByteFromC. It therefore still holds whatever the native code
		// wrote at the front and the zero padding after it.
		return pinOut;
	}

	/**
	 * Same as PinEncryptByZPK_RCCU with an extra alg argument, which must be 1 or 2; any other
	 * value is reported as checkErrorEx_RCCU code 18 before the native call. The output is also
	 * returned whole, 128 bytes.
	 */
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
		if (alg != 1 && alg != 2)
			checkErrorEx_RCCU( 18 );
		if (accountNo == null)
			checkErrorEx_RCCU( 6 );

		checkError_RCCU(PinEncryptByZPK_Ex_RCCU0(secNodeId, destNodeId, pinBlock, alg, accountNo, pinOut));
		return pinOut;
	}

	/**
	 * Generates a password offset. A null secNodeId gets the checkErrorEx field-1 message, while
	 * null chanId, userId and pwd throw directly with their own names. The 1024-byte output is
	 * stripped of its length prefix by getByteFromC.
	 */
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
		
		checkError(genPwdOffset_RCCU0(secNodeId, chanId,userId, pwd, offset));
		return getByteFromC(offset);
	}

	/**
	 * Checks a password and returns the outcome as a boolean. Any nonzero status from
	 * checkPwd_RCCU0 yields false without an exception, so a wrong password and any native failure
	 * both come back as false. Null arguments still throw before the native call.
	 */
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
		result=checkPwd_RCCU0(secNodeId, destNodeId, keyUsageId,userName, cipherBlock, pwdOffset);
		if ( result != 0 ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Hashes a password encrypted under a public key. flag must be 1 or 2 and algo 0 to 5. The
	 * empty if branches let valid values fall through, and the else branches throw. The output is
	 * read from a 128-byte array with its length prefix removed.
	 */
	public static byte[] pwdPubkeyToHash_RCCU ( String secNodeId, int flag, byte[] pwdByPub, int algo ) throws SecException {
		byte[] hash = new byte[128];
		if (secNodeId == null) {
			checkErrorEx(2004, 1);
		}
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

	/**
	 * Converts a cipher block encrypted under a public key to PVK form for userId. It returns up
	 * to 1020 bytes from the 1024-byte array after getByteFromC removes the prefix.
	 */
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

	/**
	 * Same conversion starting from a TPK-encrypted block, with a destination node added. Null
	 * secNodeId and destNodeId use checkErrorEx fields 1 and 2; the other arguments throw with
	 * their own names.
	 */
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

	/**
	 * Re-encrypts from the old key usage and user to the new ones. All six inputs must be non-null
	 * and are checked in argument order, and the 1024-byte result is returned without its prefix.
	 */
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

	/**
	 * Moves a password encrypted under a public key into TPK form for destNodeId. Only null checks
	 * are done in Java; the 1024-byte output goes through getByteFromC.
	 */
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

    /**
     * Converts a TPK-encrypted password to ZPK form across three node ids. Every check throws
     * before the native call, and the result is read from a 1024-byte array.
     */
    public static byte[] PwdTpkToPwdByZPK_RCCU(String localNodeId, String secNodeId, String destNodeId, byte[] cipherBlock, byte[] pan) throws SecException {
        byte[] out = new byte[1024];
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
        checkError(PwdTpkToPwdByZPK_RCCU0(localNodeId, secNodeId, destNodeId, cipherBlock, pan, out));
        return getByteFromC(out);
    }

    /**
     * Converts a password encrypted under a public key into a ZPK block. All checks form one
     * else-if chain, so exactly one problem is reported, the first in the order localNodeId,
     * destNodeId, destAlg, pwdByPub, pan. The native call runs only in the final else.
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
     * Verifies an ARQC. Here alg must be 0 or 1, unlike the 1-or-2 rule of the MAC and PIN
     * methods. secNodeId must be non-null because its length is read directly. Native statuses go
     * to checkError_ICard_RCCU, whose code 1 is the failed-check text.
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
            checkError_ICard_RCCU(ARQC_Verify_RCCU0(secNodeId, alg, cardBin, pan, aTC, transData, ARQC));
        }
    }

    /**
     * Generates an ARPC from the card data, the ARQC and the ARC. It uses the same 0-or-1 alg rule
     * and error table as ARQC_Verify_RCCU, and the 32-byte output leaves room for up to 28 bytes
     * after the prefix.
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
     * Combines the inputs of ARQC_Verify_RCCU and ARPC_Gen_RCCU into one native call and returns
     * the 32-byte output. A nonzero status throws through checkError_ICard_RCCU before any output
     * is read.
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
     * Computes a MAC from card, dispersion, process, IV and message data. The chain checks cardBin
     * before alg, so a null cardBin is reported even when alg is also out of range. Unlike the GM
     * MACs, alg must be 0 or 1.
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
     * Signs plainMsg natively, with fileName and passwd passed as given. The 1024-byte output is
     * returned without its length prefix, and every status is turned into text by getError.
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
     * Verifies signBuf over plainMsg. Success is a normal return. After the localNodeId check, the
     * else-if chain names only the first null among fileName, plainMsg and signBuf.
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
     * Converts a PIN offset to the common form across three entities. All five inputs are
     * null-checked in one else-if chain, so only the first null is named. The output comes from a
     * 1024-byte array.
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

    /**
     * The opposite direction of PinByRacalToComm_RCCU. It takes a cipher block instead of a PIN
     * offset, with the same chain of null checks and the same 1024-byte output.
     */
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
     * Variant of PinByRacalToComm_RCCU that takes the TPK bytes directly in place of a local
     * entity id, with the same chained null checks and output size.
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

    /**
     * Converts a TPK-encrypted password for userId. The output is read from a 1024-byte array with
     * its prefix stripped.
     */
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
     * Verifies a password against pwdOffset and returns normally only when VerifyPwd_JK_RCCU0
     * reports 0. Unlike checkPwd_RCCU, a nonzero status here throws through checkError.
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

    /**
     * Encrypts a PIN for pan between two nodes. The output is read from a 1024-byte array through
     * getByteFromC.
     */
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

    /**
     * Translates a PIN block between two ZPKs. The chain checks the three six-character ids, then
     * SrcAlg and DestAlg for 1 or 2, then the PIN block for 1 to 128 characters and the account
     * number for 1 to 64 characters.
     */
    public static byte[] PinZPKExZPK_VASP_RCCU(String localNodeId, String secNodeId, String destNodeId, int SrcAlg, int DestAlg, byte[] pinBlockBySourZpk, byte[] accountNo) throws SecException {
        byte[] out = new byte[1024];
        // null arrays are reported by the checks below
        int PinBlockLen = pinBlockBySourZpk == null ? 0 : new String(pinBlockBySourZpk).length();
        int intAccNo_Len = accountNo == null ? 0 : new String(accountNo).length();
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
     * Computes a MAC with the key type passed as a String, where the GM methods take byte[]. Only
     * alg is range-checked (1 or 2); the other arguments are null-checked.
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
     * Verifies a MAC and returns 0 when VerfiyMAC_VASP_RCCU0 reports 0. Every other status throws,
     * so 0 is the only value this method ever returns.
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
            checkError(VerfiyMAC_VASP_RCCU0(secNodeId, destNodeId, Alg, pKeyType, pInData, pMAC));
            return 0;
        }
    }

    /**
     * Opens an envelope for a six-character local node and returns two outputs in a RetEnvValue.
     * The envelope must be non-null and at least 6 bytes long. pRand is read from a 64-byte array
     * and pCheckCode from a 32-byte one, each through getByteFromC.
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
     * Generates a terminal master key. It needs a six-character local node id, a p_TermNo of 1 to
     * 32 bytes and a rand of exactly 16 bytes. Both outputs go through getByteFromC into a
     * RetTMKValue.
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
     * Updates the terminal master key. pCurTMKVerInfo must be exactly 44 bytes, the same length
     * the other TMK and TAK methods require for version info. Both 512-byte outputs go into a
     * RetUpdateTMKValue.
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
            checkError(UpdateTMK_RCCU0(localNodeId, p_TermNo, pCurTMKVerInfo, pTMKByCurTMK, pNewTMKVerInfo));
            RetUpdateTMKValue retValue = new RetUpdateTMKValue();
            retValue.pTMKByCurTMK = getByteFromC(pTMKByCurTMK);
            retValue.pNewTMKVerInfo = getByteFromC(pNewTMKVerInfo);
            return retValue;
        }
    }

    /**
     * Enables the current TMK. The current and old version info must each be 44 bytes and
     * pCheckInfo 24 bytes. The output is a 512-byte array read through getByteFromC.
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


    /**
     * Generates a TAK and TPK under the TMK described by tmkVerInfo. The nested ifs check
     * localEntity, then termNo for 1 to 32 bytes, then tmkVerInfo for 44 bytes. Each else throws
     * for its own level, so the outermost failing check is the one reported.
     */
    public static RetTakTpkValue GenerateTAK_TPK_RCCU(String localEntity,
                                                      byte[] termNo, byte[] tmkVerInfo) throws SecException {
        byte[] takByTMK = new byte[512];
        byte[] tpkByTMK = new byte[512];
        byte[] verInfo = new byte[512];
        if (localEntity != null && localEntity.length() == 6) {
            if (termNo != null && termNo.length <= 32 && termNo.length > 0) {
                if (tmkVerInfo != null && tmkVerInfo.length == 44) {
                    // The three 512-byte outputs are decoded only after checkError passes, each
                    // through getByteFromC, into the RetTakTpkValue.
                    checkError(GenerateTAK_TPK_RCCU0(localEntity,
                            termNo, tmkVerInfo, takByTMK, tpkByTMK,
                            verInfo));
                    RetTakTpkValue retTakTpkValue = new RetTakTpkValue();
                    retTakTpkValue.pTAKByTMK = getByteFromC(takByTMK);
                    retTakTpkValue.pTPKByTMK = getByteFromC(tpkByTMK);
                    retTakTpkValue.pVerInfo = getByteFromC(verInfo);
                    return retTakTpkValue;
                } else {
                    throw new SecException(getError(2004) + " pTMKVerInfo Error, is null or length is not 44! ");
                }
            } else {
                throw new SecException(getError(2004) + " p_TermNo Error, is null or length is lager than 32! ");
            }
        } else {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        }
    }

    /**
     * Translates a terminal PIN block to TPK form. Unlike most length checks here, accountNo
     * allows 0 to 128 bytes and pinBlockBySourZPK 0 to 256, so empty arrays reach the native call.
     */
    public static byte[] PinZPKExZPK_TermToTPK_RCCU(String localEntity,
                                                    String sEntity, String dEntity, byte[] verInfo,
                                                    byte[] accountNo, byte[] pinBlockBySourZPK) throws SecException {
        byte[] pinBlockByTpk = new byte[512];
        if (localEntity != null && localEntity.length() == 6) {
            if (sEntity != null && sEntity.length() == 6) {
                if (dEntity != null && dEntity.length() == 6) {
                    if (verInfo != null && verInfo.length == 44) {
                        if (accountNo != null && accountNo.length <= 128) {
                            if (pinBlockBySourZPK != null && pinBlockBySourZPK.length <= 256) {
                                checkError(PinZPKExZPK_TermToTPK_RCCU0(
                                        localEntity, sEntity, dEntity, verInfo,
                                        accountNo, pinBlockBySourZPK,
                                        pinBlockByTpk));
                                return getByteFromC(pinBlockByTpk);
                            } else {
                                throw new SecException(getError(2004) + " pPinBlockBySourZPK Error, is null or length greater than 256! ");
                            }
                        } else {
                            throw new SecException(getError(2004) + " pAccountNo Error, is null or length greater than 128! ");
                        }
                    } else {
                        throw new SecException(getError(2004) + " pVerInfo Error, is null or length is not 6! ");
                    }
                } else {
                    throw new SecException(getError(2004) + " pD_Entity Error, is null or length is not 6! ");
                }
            } else {
                throw new SecException(getError(2004) + " pS_Entity Error, is null or length is not 6! ");
            }
        } else {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        }
    }

    /**
     * Computes a MAC with an explicit key. The key can be up to 16 bytes and the data up to 8175
     * bytes, and both may be empty. The nested checks throw before the native call.
     */
    public static byte[] Gen_MACWithKey_RCCU(String localEntity, byte[] key,
                                             byte[] pMAC) throws SecException {
        byte[] mac = new byte[512];
        if (localEntity != null && localEntity.length() == 6) {
            if (key != null && key.length <= 16) {
                if (pMAC != null && pMAC.length <= 8175) {
                    checkError(Gen_MACWithKey_RCCU0(localEntity,
                            key, pMAC, mac));
                } else {
                    throw new SecException(getError(2004) + " smkey Error, is null or length is lager than 8175! ");
                }
            } else {
                throw new SecException(getError(2004) + " smkey Error, is null or length is lager than 16! ");
            }
        } else {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        }
        // Every branch of the if chain above either calls the native method or throws, so mac is
        // decoded only after a successful call.
        return getByteFromC(mac);
    }

    /**
     * Computes a check value for a 44-byte key. key_Alg must be 0 or 1, and the value comes from a
     * 128-byte array through getByteFromC.
     */
    public static byte[] GenCV_WithKeyVersion(String localEntity, byte[] key,
                                              int key_Alg) throws SecException {
        byte[] cv = new byte[128];
        if (localEntity != null && localEntity.length() == 6) {
            if (key != null && key.length == 44) {
                if (key_Alg == 0 || key_Alg == 1) {
                    checkError(GenCV_WithKeyVersion0(localEntity, key,
                            key_Alg, cv));
                } else {
                    throw new SecException(getError(2004) + " Alg Error, must be 0 or 1! ");
                }
            } else {
                throw new SecException(getError(2004) + " smkey Error, is null or length is not 44! ");
            }
        } else {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        }
        return getByteFromC(cv);
    }

    /**
     * Encrypts or decrypts with the key chosen by keyVerInfo. encFlag is not range-checked here
     * and goes straight to the native call. The output is a fixed 128-byte array, so at most 124
     * result bytes can come back after the prefix.
     */
    public static byte[] SM4ENC_DEC_WithTMKVersion(String localEntity,
                                                   byte[] keyVerInfo, int encFlag, byte[] inData) throws SecException {
        byte[] outData = new byte[128];
        if (localEntity != null && localEntity.length() == 6) {
            if (keyVerInfo != null && keyVerInfo.length == 44) {
                if (inData != null) {
                    checkError(SM4ENC_DEC_WithTMKVersion0(
                            localEntity, keyVerInfo, encFlag, inData, outData));
                } else {
                    throw new SecException(getError(2004) + " pInData Error, is null");
                }
            } else {
                throw new SecException(getError(2004) + " pKeyVerInfo Error, is null or length is not 44! ");
            }
        } else {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        }
        return getByteFromC(outData);
    }

    /**
     * Translates a TPK PIN block to ZPK form. tpk must be non-null and exactly 33 characters,
     * since its length is read without a null test. The output comes from a 64-byte array, so it
     * holds at most 60 bytes.
     */
    public static byte[] PinByTPKToZPK_RCCU(String localEntity, String dEntity,
                                            String tpk, byte[] pinBlockByTpk,
                                            byte[] accountNo) throws SecException {
        byte[] zpkpinBlock = new byte[64];
        if (localEntity != null && localEntity.length() == 6) {
            if (dEntity != null && dEntity.length() == 6) {
                if (tpk.length() == 33) {
                    if (pinBlockByTpk != null) {
                        if (accountNo != null) {
                            checkError(PinByTPKToZPK_RCCU0(localEntity,
                                    dEntity, tpk, pinBlockByTpk, accountNo,
                                    zpkpinBlock));
                        } else {
                            throw new SecException(getError(2004) + "PinByTPKToZPK_RCCU AccountNo is null ");
                        }
                    } else {
                        throw new SecException(getError(2004) + "PinByTPKToZPK_RCCU PinBlockByTpk is null");
                    }
                } else {
                    throw new SecException(getError(2004) + "PinByTPKToZPK_RCCU TPK length is not 33");
                }
            } else {
                throw new SecException(getError(2004) + "PinByTPKToZPK_RCCU pD_Entity is null or length is not 6");
            }
        } else {
            throw new SecException(getError(2004) + "PinByTPKToZPK_RCCU pLocal_Entity is null or length is not 6");
        }
        return getByteFromC(zpkpinBlock);
    }

    /**
     * SM4 with a raw 16-byte key; the output size and length limit depend on encFlag. encFlag 0
     * gives an array of n+20 and accepts up to 5460 input bytes of any length. Any other value
     * gives (n+20)*2 and needs a multiple of 16 no larger than 4096. For example, encFlag 1 with
     * 48 bytes uses a 136-byte array, while 50 bytes is rejected because 50 % 16 is 2.
     */
    public static byte[] SM4_EncDec_RCCU(byte[] key, int encFlag, byte[] inData)
            throws SecException {
        byte[] outData;
        // inData is checked first because both branches below read its length.
        if (inData == null) {
            throw new SecException(getError(2004) + " InData is null! ");
        }
        if (encFlag == 0) {
            outData = new byte[inData.length + 20];
            if (inData.length > 5460) {
                throw new SecException(getError(2004) + " cipherData Length Error, must less than 5460! ");
            }
        } else {
            outData = new byte[(inData.length + 20) * 2];
            if (inData.length % 16 != 0 || inData.length > 4096) {
                throw new SecException(getError(2004) + " plainDataLength Error, InData length must be a multiple of 16 And less than 4096! ");
            }
        }
        // The key and encFlag checks come after the length checks. So an encFlag such as 5 is
        // first sized and length-checked as the nonzero branch, and only then rejected.
        if (key == null || key.length != 16) {
            throw new SecException(getError(2004) + " Key Error, key length must be 16 ! ");
        }

        if (encFlag != 0 && encFlag != 1) {
            throw new SecException(getError(2004) + " encFlag must be 0 Or 1 (0 dec, 1 enc)! ");
        }
        checkError(SM4_EncDec_RCCU0(key, encFlag, inData, outData));
        return getByteFromC(outData);
    }

    /**
     * Decrypts cipherData natively for localEntity. cipherData may be 0 to 4096 bytes, and the
     * result comes back from a 1024-byte array through getByteFromC.
     */
    public static byte[] SM2PrivateKey_Decrypt(String localEntity,
                                               byte[] cipherData) throws SecException {
        byte[] outData = new byte[1024];
        if (localEntity != null && localEntity.length() == 6) {
            if (cipherData != null && cipherData.length <= 4096) {
                checkError(SM2PrivateKey_Decrypt0(localEntity, cipherData,
                        outData));
            } else {
                throw new SecException(getError(2004) + " CipherData Error, is null ! ");
            }
        } else {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        }
        return getByteFromC(outData);
    }

    /**
     * Computes an SM4 MAC with a 16-byte key over 0 to 8192 bytes of data. The MAC comes from a
     * 128-byte array through getByteFromC.
     */
    public static byte[] SM4MAC(byte[] key, byte[] pMAC) throws SecException {
        byte[] mac = new byte[128];
        if (key != null && key.length == 16) {
            if (pMAC != null && pMAC.length <= 8192) {
                checkError(SM4MAC0(key, pMAC, mac));
            } else {
                throw new SecException(getError(2004) + " InData Error, is null Or length greater than 4096!");
            }
        } else {
            throw new SecException(getError(2004) + " Key Error, key length must be 16 ! ");
        }
        return getByteFromC(mac);
    }

    /**
     * Generates a TAK and TPK for a 16-byte TMK and a termNo of 0 to 32 bytes. The three outputs
     * come from 32-, 32- and 64-byte arrays through getByteFromC, so TAKByTMK and TPKByTMK hold at
     * most 28 bytes each.
     */
    public static RetKeyValue GenerateTAK_TPK_ABS_RCCU(String localEntity,
                                                       byte[] termNo, byte[] tmk) throws SecException {
        byte[] takByTMK = new byte[32];
        byte[] tpkByTMK = new byte[32];
        byte[] keyVerInfo = new byte[64];
        if (localEntity != null && localEntity.length() == 6) {
            if (termNo != null && termNo.length <= 32) {
                if (tmk != null && tmk.length == 16) {
                    checkError(GenerateTAK_TPK_ABS_RCCU0(localEntity,
                            termNo, tmk, takByTMK, tpkByTMK,
                            keyVerInfo));
                    RetKeyValue retKeyValue = new RetKeyValue();
                    retKeyValue.TAKByTMK = getByteFromC(takByTMK);
                    retKeyValue.TPKByTMK = getByteFromC(tpkByTMK);
                    retKeyValue.KeyVerInfo = getByteFromC(keyVerInfo);
                    return retKeyValue;
                } else {
                    throw new SecException(getError(2004) + " TMK Error, is null Or length is not 16 ! ");
                }
            } else {
                throw new SecException(getError(2004) + " p_TermNo Error, is null Or length greater than 32! ");
            }
        } else {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        }
    }

    /**
     * Same nested checks and limits as PinZPKExZPK_TermToTPK_RCCU, calling the ATM native entry,
     * with a 256-byte output array.
     */
    public static byte[] PinZPKExZPK_ATM_RCCU(String localEntity, String sEntity,
                                              String dEntity, byte[] verInfo, byte[] accountNo,
                                              byte[] pinBlockBySourZPK) throws SecException {
        byte[] destPinBlock = new byte[256];
        if (localEntity != null && localEntity.length() == 6) {
            if (sEntity != null && sEntity.length() == 6) {
                if (dEntity != null && dEntity.length() == 6) {
                    if (verInfo != null && verInfo.length == 44) {
                        if (accountNo != null && accountNo.length <= 128) {
                            if (pinBlockBySourZPK != null && pinBlockBySourZPK.length <= 256) {
                                checkError(PinZPKExZPK_ATM_RCCU0(localEntity,
                                        sEntity, dEntity, verInfo, accountNo,
                                        pinBlockBySourZPK, destPinBlock));
                                return getByteFromC(destPinBlock);
                            } else {
                                throw new SecException(getError(2004) + " pPinBlockBySourZPK Error, is null or length greater than 256! ");
                            }

                        } else {
                            throw new SecException(getError(2004) + " pAccountNo Error, is null or length greater than 128! ");
                        }
                    } else {
                        throw new SecException(getError(2004) + " pVerInfo Error, is null or length is not 6! ");
                    }
                } else {
                    throw new SecException(getError(2004) + " pD_Entity Error, is null or length is not 6! ");
                }
            } else {
                throw new SecException(getError(2004) + " pS_Entity Error, is null or length is not 6! ");
            }
        } else {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        }
    }

    /**
     * Takes an incoming PIN block for localEntity and sEntity and returns the native result from a
     * 256-byte array. accountNo may be 0 to 128 bytes and inPinBlock 0 to 256 bytes.
     */
    public static byte[] ABS_PinDec_RCCU(String localEntity, String sEntity,
                                         byte[] verInfo, byte[] accountNo, byte[] inPinBlock)
            throws SecException {
        byte[] zpkEncPinBlock = new byte[256];
        if (localEntity != null && localEntity.length() == 6) {
            if (sEntity != null && sEntity.length() == 6) {
                if (verInfo != null && verInfo.length == 44) {
                    if (accountNo != null && accountNo.length <= 128) {
                        if (inPinBlock != null && inPinBlock.length <= 256) {
                            checkError(ABS_PinDec_RCCU0(localEntity, sEntity, verInfo,
                                    accountNo, inPinBlock, zpkEncPinBlock));
                            return getByteFromC(zpkEncPinBlock);
                        } else {
                            throw new SecException(getError(2004) + " pPinBlockBySourZPK Error, is null or length greater than 256! ");
                        }
                    } else {
                        throw new SecException(getError(2004) + " pAccountNo Error, is null or length greater than 128! ");
                    }
                } else {
                    throw new SecException(getError(2004) + " pVerInfo Error, is null or length is not 6! ");
                }
            } else {
                throw new SecException(getError(2004) + " pS_Entity Error, is null or length is not 6! ");
            }
        } else {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        }
    }

    /**
     * Computes a MAC under a key chosen by keytype and a 44-byte verInfo. keytype must be 0 to 3
     * and pMAB at most 8192 bytes. VerifyMAC_WithKeyVersion applies the same keytype, verInfo and
     * pMAB limits.
     */
    public static byte[] Gen_MACWithKeyVersion(String localEntity, int keytype,
                                               byte[] verInfo, byte[] pMAB) throws SecException {
        byte[] mac = new byte[128];
        if (localEntity != null && localEntity.length() == 6) {
            if (keytype >= 0 && keytype <= 3) {
                if (verInfo != null && verInfo.length == 44) {
                    if (pMAB != null && pMAB.length <= 8192) {
                        checkError(Gen_MACWithKeyVersion0(localEntity,
                                keytype, verInfo, pMAB, mac));
                    } else {
                        throw new SecException(getError(2004) + " pMAB Error, is null or length greater than 8192! ");
                    }

                } else {
                    throw new SecException(getError(2004) + " pVerInfo Error, is null or length is not 6! ");
                }
            } else {
                throw new SecException(getError(2004) + " keyType must be 0--3, (0 pinKey 1 pkgKey 2 macKey  3 TMK)! ");
            }

        } else {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        }

        return getByteFromC(mac);
    }

    /**
     * Verifies a MAC and returns retValue == 0 instead of throwing, so any nonzero native status
     * yields false, whatever its cause. The MAC must be exactly 12 bytes.
     */
    public static boolean VerifyMAC_WithKeyVersion(String localEntity,
                                                   int keyType, byte[] verInfo, byte[] mac, byte[] pMAB)
            throws SecException {
        // retValue is assigned before the return on every path, because every path that skips the
        // native call throws.
        int retValue;
        if (localEntity != null && localEntity.length() == 6) {
            if (keyType >= 0 && keyType <= 3) {
                if (verInfo != null && verInfo.length == 44) {
                    if (pMAB != null && pMAB.length <= 8192) {
                        if (mac != null && mac.length == 12) {
                            retValue = VerifyMAC_WithKeyVersion0(localEntity,
                                    keyType, verInfo, mac, pMAB);
                        } else {
                            throw new SecException(getError(2004) + " MAC Error, is null or length is not 12! ");
                        }
                    } else {
                        throw new SecException(getError(2004) + " pMAB Error, is null or length greater than 8192! ");
                    }
                } else {
                    throw new SecException(getError(2004) + " pVerInfo Error, is null or length is not 6! ");
                }
            } else {
                throw new SecException(getError(2004) + " keyType must be 0--3, (0 pinKey 1 pkgKey 2 macKey  3 TMK)! ");
            }
        } else {
            throw new SecException(getError(2004) + " pLocal_Entity Error, is null or length is not 6! ");
        }
        return retValue == 0;
    }

    /**
     * Gets management key information. sAppType may be at most 12 characters and the dispersion
     * data must be exactly 16 bytes. The output comes from a 128-byte array.
     */
    public static byte[] GetManagerKey_ICK(String localEntity, String sAppType,
                                           byte[] pDispersedData) throws SecException {
        byte[] verInfo = new byte[128];
        if (localEntity != null && localEntity.length() == 6) {
            if (sAppType != null && sAppType.length() <= 12) {
                if (pDispersedData != null && pDispersedData.length == 16) {
                    checkError(GetManagerKey_ICK0(localEntity, sAppType,
                            pDispersedData, verInfo));
                    return getByteFromC(verInfo);
                } else {
                    throw new SecException(getError(2004) + "GetManagerKey_ICK pDispersedData Error, is null or length is not 16! ");
                }
            } else {
                throw new SecException(getError(2004) + "GetManagerKey_ICK pAppType Error, is null or length > 12! ");
            }
        } else {
            throw new SecException(getError(2004) + "GetManagerKey_ICK pLocal_Entity Error, is null or length is not 6! ");
        }
    }

    /**
     * Computes a MAC with a 16-byte pLocal_Entity and a 16-byte ICK over at most 8192 bytes. The
     * byte array pLocal_Entity is a separate argument from the string localEntity, which is the
     * six-character id.
     */
    public static byte[] GenMAC_ICK(String localEntity, byte[] pLocal_Entity,
                                    byte[] ICK, byte[] pMessage) throws SecException {
        byte[] pMac = new byte[128];
        if (localEntity != null && localEntity.length() == 6) {
            if (pLocal_Entity != null && pLocal_Entity.length == 16) {
                if (ICK != null && ICK.length == 16) {
                    if (pMessage != null && pMessage.length <= 8192) {
                        checkError(GenMAC_ICK0(localEntity,
                                pLocal_Entity, ICK, pMessage, pMac));
                        return getByteFromC(pMac);
                    } else {
                        throw new SecException(getError(2004) + "GenMAC_ICK pMessage Error, is null or length > 8192! ");
                    }
                } else {
                    throw new SecException(getError(2004) + "GenMAC_ICK Iv Error, is null or length is not 16! ");
                }
            } else {
                throw new SecException(getError(2004) + "GenMAC_ICK pDispersedData Error, is null or length is not 16! ");
            }
        } else {
            throw new SecException(getError(2004) + "GenMAC_ICK pLocal_Entity Error, is null or length is not 6! ");
        }
    }

    /**
     * Encrypts pinData for the entity pair. The cipher array is (n+20)*2 bytes, for example 52
     * bytes for a 6-byte PIN, and getByteFromC takes the real length from the native prefix.
     */
    public static byte[] pinEncrypt(String localEntity, String dEntity,
                                    byte[] pinData) throws SecException {
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (pinData == null) {
            checkErrorEx(2004, 6);
        }
        // The allocation follows the null checks, so a null pinData is reported through field 6
        // before its length is read.
        byte[] cipherData = new byte[(pinData.length + 20) * 2];
        checkError(pinEncrypt0(localEntity, dEntity, pinData, cipherData));
        return getByteFromC(cipherData);
    }

    /**
     * Decrypts cipherData for the entity pair, the reverse of pinEncrypt. The output array is the
     * cipher length plus 20, for example 52 bytes for a 32-byte cipher, and the native length
     * prefix gives the real plain length.
     */
    public static byte[] pinDecrypt(String localEntity, String dEntity,
                                    byte[] cipherData) throws SecException {
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (cipherData == null) {
            checkErrorEx(2004, 7);
        }
        byte[] pinData = new byte[cipherData.length + 20];
        checkError(pinDecrypt0(localEntity, dEntity, cipherData, pinData));
        return getByteFromC(pinData);
    }

    /**
     * Salted form of pinEncrypt. A null salt is reported through checkError(2004), which gives
     * only the getError(2004) text without a field suffix.
     */
    public static byte[] pinEncryptSalt(String localEntity, String dEntity,
                                        byte[] salt, byte[] pinData) throws SecException {
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (salt == null) {
            checkError(2004);
        }
        if (pinData == null) {
            checkErrorEx(2004, 6);
        }
        byte[] cipherData = new byte[(pinData.length + 20) * 2];
        // The native call takes pinData before salt, the reverse of this method's parameter order.
        checkError(pinEncryptSalt0(localEntity, dEntity, pinData,
                salt, cipherData));
        return getByteFromC(cipherData);
    }

    /**
     * Salted decrypt, using the same n+20 output rule as pinDecrypt. Natively, salt is passed
     * after cipherData.
     */
    public static byte[] pinDecryptSalt(String localEntity, String dEntity,
                                        byte[] salt, byte[] cipherData) throws SecException {
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (salt == null) {
            checkError(2004);
        }
        if (cipherData == null) {
            checkErrorEx(2004, 7);
        }
        byte[] pinData = new byte[cipherData.length + 20];
        checkError(pinDecryptSalt0(localEntity, dEntity, cipherData,
                salt, pinData));
        return getByteFromC(pinData);
    }

    /**
     * Package-data version of pinEncryptSalt, with the same (n+20)*2 sizing and the same null
     * checks.
     */
    public static byte[] pkgEncryptSalt(String localEntity, String dEntity,
                                        byte[] salt, byte[] pkgData) throws SecException {
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (salt == null) {
            checkError(2004);
        }
        if (pkgData == null) {
            checkErrorEx(2004, 6);
        }
        byte[] cipherData = new byte[(pkgData.length + 20) * 2];
        checkError(pkgEncryptSalt0(localEntity, dEntity, pkgData,
                salt, cipherData));
        return getByteFromC(cipherData);
    }

    /**
     * Package-data version of pinDecryptSalt, with an output array of the cipher length plus 20.
     */
    public static byte[] pkgDecryptSalt(String localEntity, String dEntity,
                                        byte[] salt, byte[] cipherData) throws SecException {
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (salt == null) {
            checkError(2004);
        }
        if (cipherData == null) {
            checkErrorEx(2004, 7);
        }
        byte[] pkgData = new byte[cipherData.length + 20];
        checkError(pkgDecryptSalt0(localEntity, dEntity, cipherData,
                salt, pkgData));
        return getByteFromC(pkgData);
    }

    /**
     * Unsalted package encryption, sized like pinEncrypt.
     */
    public static byte[] pkgEncrypt(String localEntity, String dEntity,
                                    byte[] pkgData) throws SecException {
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (pkgData == null) {
            checkErrorEx(2004, 6);
        }
        byte[] cipherData = new byte[(pkgData.length + 20) * 2];
        checkError(pkgEncrypt0(localEntity, dEntity, pkgData, cipherData));
        return getByteFromC(cipherData);
    }

    /**
     * Unsalted package decryption, sized like pinDecrypt.
     */
    public static byte[] pkgDecrypt(String localEntity, String dEntity,
                                    byte[] cipherData) throws SecException {
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (cipherData == null) {
            checkErrorEx(2004, 7);
        }
        byte[] pkgData = new byte[cipherData.length + 20];
        checkError(pkgDecrypt0(localEntity, dEntity, cipherData, pkgData));
        return getByteFromC(pkgData);
    }

    /**
     * Signs pkgData for localEntity. The signature comes from a fixed 512-byte array, so it holds
     * at most 508 bytes after the prefix.
     */
    public static byte[] genSign(String localEntity, byte[] pkgData)
            throws SecException {
        byte[] signData = new byte[512];
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (pkgData == null) {
            checkErrorEx(2004, 6);
        }
        checkError(genSign0(localEntity, pkgData, signData));
        return getByteFromC(signData);
    }

    /**
     * Verifies signData over pkgData for dEntity. Success is a normal return; any nonzero status
     * throws with the getError text.
     */
    public static void signVerify(String dEntity, byte[] pkgData, byte[] signData) throws SecException {
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (pkgData == null) {
            checkErrorEx(2004, 6);
        }
        if (signData == null) {
            checkErrorEx(2004, 8);
        }
        checkError(signVerify0(dEntity, pkgData, signData));
    }

    /**
     * Computes a PKCS#7 signature. The output array is the data length plus 51200 bytes, for
     * example 51300 for 100 bytes of data, so its size grows with the input instead of being
     * fixed.
     */
    public static byte[] genSign_PKCS7(String localEntity, byte[] pkgData)
            throws SecException {
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (pkgData == null) {
            checkErrorEx(2004, 6);
        }
        byte[] signData = new byte[pkgData.length + 51200];
        checkError(genSignPKCS70(localEntity, pkgData, signData));
        return getByteFromC(signData);
    }


	/**
	 * Verifies a PKCS#7 signature. Null arguments are reported with fields 1, 6 and 8, and the
	 * native status goes through getError.
	 */
	public static void signVerify_PKCS7(String mkeyname, byte[] signstr, byte[] cert) throws SecException {

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(signstr==null)
			checkErrorEx(2004, 6);

		if(cert==null)
			checkErrorEx(2004, 8);

		int ret = signVerifyPKCS70(mkeyname, signstr, cert);
		checkError(ret);
	}

	/**
	 * Computes a MAC from the string indata and the byte array inmacdata. The 128-byte output is
	 * read through getByteFromC.
	 */
	public static byte[] mac(String mkeyname, String indata, byte[] inmacdata) throws SecException {

		byte[]	retdata	=	new byte[128];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(indata==null)
			checkErrorEx(2004, 2);

		if(inmacdata==null)
			checkErrorEx(2004, 6);

		int ret = mac0(mkeyname, indata, inmacdata, retdata);
		checkError(ret);

		retdata=getByteFromC(retdata);

		return	retdata;
	}

	/**
	 * Same shape as mac but calls mac_ESB0.
	 */
	public static byte[] mac_ESB(String mkeyname, String indata, byte[] inmacdata) throws SecException {

		byte[]	retdata	=	new byte[128];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(indata==null)
			checkErrorEx(2004, 2);

		if(inmacdata==null)
			checkErrorEx(2004, 6);

		int ret = mac_ESB0(mkeyname, indata, inmacdata, retdata);
		checkError(ret);

		retdata=getByteFromC(retdata);

		return	retdata;
	}

	/**
	 * Verification counterpart of mac. Success is a normal return.
	 */
	public static void macVerify(String mkeyname, String indata, byte[] inmacdata,  byte[] mac) throws SecException {

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(indata==null)
			checkErrorEx(2004, 2);

		if(inmacdata==null)
			checkErrorEx(2004, 6);

		if(mac==null)
			checkErrorEx(2004, 9);

		int ret = macVerify0(mkeyname, indata, inmacdata,  mac);
		checkError(ret);
	}

	/**
	 * Verification counterpart of mac_ESB, with the same checks as macVerify.
	 */
	public static void macVerify_ESB(String mkeyname, String indata, byte[] inmacdata,  byte[] mac) throws SecException {

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(indata==null)
			checkErrorEx(2004, 2);

		if(inmacdata==null)
			checkErrorEx(2004, 6);

		if(mac==null)
			checkErrorEx(2004, 9);

		int ret = macVerify_ESB0(mkeyname, indata, inmacdata,  mac);
		checkError(ret);
	}



	/**
	 * Computes a digest with the algorithm selected by digest_algorithm, which is not
	 * range-checked here. The result comes from a 128-byte array through getByteFromC.
	 */
	public static byte[] digest(int digest_algorithm, byte[] indata) throws SecException {
		byte[]	retdata	=	new byte[128];

		if(indata==null)
			checkErrorEx(2004, 6);

		int ret = digest0(digest_algorithm, indata, retdata);
		checkError(ret);

		retdata=getByteFromC(retdata);

		return	retdata;
	}




	/**
	 * Base64-encodes indata natively. The (n+20)*2-byte array is larger than the ceil(n/3)*4
	 * encoded length plus the four-byte prefix for every n; for 3 input bytes it has 46 bytes
	 * where 8 are needed.
	 */
	public static byte[] base64_encode(byte[] indata) throws SecException {
		if(indata==null)
			checkErrorEx(2004, 6);
		byte[]	retdata	=	new byte[(indata.length+20)*2];

		int ret = base64encode0(indata, retdata);
		checkError(ret);

		retdata=getByteFromC(retdata);

		return	retdata;
	}

	/**
	 * Base64-decodes natively into an array of n+20 bytes. It reads the length prefix itself
	 * instead of calling getByteFromC.
	 */
	public static byte[] base64_decode(byte[] indata) throws SecException {

		if(indata==null)
			checkErrorEx(2004, 7);
		byte[]	retdata0	=	new byte[indata.length+20];

		int ret = base64decode0(indata, retdata0);
		checkError(ret);

		// the first four bytes hold the little-endian length of the decoded data
		int len_head = 4;
		// Adding 256 and taking the remainder turns each signed byte into 0 to 255, so -1 becomes
		// 255. Bytes {0x10, 0x01, 0, 0} give 16 + 256 = 272.
		int out_len = (retdata0[0]+256)%256
		+((retdata0[1]+256)%256)*256
		+((retdata0[2]+256)%256)*256*256
		+((retdata0[3]+256)%256)*256*256*256;

		// The copy starts after the prefix. An out_len greater than indata.length+16 makes
		// System.arraycopy throw, and a top prefix byte of 128 or more overflows to a negative
		// out_len, which fails the allocation.
		byte[] retdata = new byte[out_len];
		System.arraycopy(retdata0,len_head,retdata,0,out_len);

		return	retdata;
	}


	/**
	 * Fills ret_len random bytes and returns the array as written, with no length prefix to strip.
	 * ret_len 0 is rejected; a negative value fails at the allocation, before the check.
	 */
	public static  byte[] genRandom(int ret_len) throws SecException {
		byte[]	retvalue	=	new byte[ret_len];

		if(ret_len==0)
			checkErrorEx(2004, 10);

		int ret = genRandom0(ret_len, retvalue);
		checkError(ret);

		return retvalue;
	}


	/**
	 * Random output bounded by minValue and maxValue. minValue greater than maxValue is rejected
	 * with field 13, while equal bounds pass. The array is returned without prefix handling.
	 */
	public static  byte[] genRandom_Range(int minValue, int maxValue,int ret_len) throws SecException {

		byte[] retvalue = new byte[ret_len];

		if(minValue>maxValue)
			checkErrorEx(2004, 13);

		if(ret_len==0)
			checkErrorEx(2004, 10);

		int ret = genRandom_Range0(minValue, maxValue,ret_len, retvalue);
		checkError(ret);

		return retvalue;
	}

	/**
	 * Encrypts plain_file into cipher_file with protected_key and alg, all passed as strings. Only
	 * success or a SecException comes back.
	 */
	public static void encFile_RT(String protected_key, String plain_file,String cipher_file,String alg) throws SecException{

		if(protected_key==null)
			checkErrorEx(2004, 1);

		if(plain_file==null)
			checkErrorEx(2004, 2);

		if(cipher_file==null)
			checkErrorEx(2004, 14);

		if(alg==null)
			checkErrorEx(2004, 15);

		int ret = encFileRT0(protected_key, plain_file, cipher_file, alg);
		checkError(ret);
	}

	/**
	 * Reverse of encFile_RT, with the same argument order for decFileRT0.
	 */
	public static void decFile_RT(String protected_key, String plain_file,String cipher_file,String alg) throws SecException{
		if(protected_key==null)
			checkErrorEx(2004, 1);

		if(plain_file==null)
			checkErrorEx(2004, 2);

		if(cipher_file==null)
			checkErrorEx(2004, 15);

		if(alg==null)
			checkErrorEx(2004, 14);

		int ret = decFileRT0(protected_key, plain_file, cipher_file, alg);
		checkError(ret);
	}

	/**
	 * Signs infile with inkey and returns the full 128-byte array unchanged, not passed through
	 * getByteFromC, so the caller also gets the trailing zeros.
	 */
	public static byte[] fileSign(String inkey,  String infile) throws SecException {

		byte[]	retdata	=	new byte[128];
		if(inkey==null)
			checkErrorEx(2004, 1);

		if(infile==null)
			checkErrorEx(2004, 14);

		int ret = fileSign0(inkey, infile,  retdata);
		checkError(ret);

		return retdata;

	}

	/**
	 * Verifies a file signature. cert, infile and sign must be non-null, and success is a normal
	 * return.
	 */
	public static void fileVerify(String cert, String infile, byte[] sign) throws SecException{

		if(cert==null)
			checkErrorEx(2004, 2);

		if(infile==null)
			checkErrorEx(2004, 14);

		if(sign==null)
			checkErrorEx(2004, 8);

		int ret = fileVerify0(cert, infile,  sign);
		checkError(ret);

	}

	/**
	 * PKCS#7 file signature, returned as the raw 128-byte array like fileSign.
	 */
	public static byte[] fileSign_PKCS7(String inkey,  String infile) throws SecException {

		byte[]	retdata	=	new byte[128];
		if(inkey==null)
			checkErrorEx(2004, 1);

		if(infile==null)
			checkErrorEx(2004, 14);

		int ret = fileSignPKCS70(inkey, infile,  retdata);
		checkError(ret);

		return retdata;

	}

	/**
	 * Verification counterpart of fileSign_PKCS7.
	 */
	public static void fileVerify_PKCS7(String cert, String infile, byte[] sign) throws SecException{

		if(cert==null)
			checkErrorEx(2004, 2);

		if(infile==null)
			checkErrorEx(2004, 14);

		if(sign==null)
			checkErrorEx(2004, 8);

		int ret = fileVerifyPKCS70(cert, infile,  sign);
		checkError(ret);

	}

	/**
	 * Computes a file MAC from key and alg strings. Unlike fileSign, the 128-byte output goes
	 * through getByteFromC.
	 */
	public static byte[] fileMAC(String key, String alg, String infile) throws SecException{

		byte[]	retdata	=	new byte[128];

		if(key==null)
			checkErrorEx(2004, 1);

		if(alg==null)
			checkErrorEx(2004, 2);

		if(infile==null)
			checkErrorEx(2004, 14);

		int ret = fileMAC0(key, alg ,infile, retdata);
		checkError(ret);

		return getByteFromC(retdata);
	}

	/**
	 * Verifies inmac over infile. Success is a normal return.
	 */
	public static void fileMACVerify(String key, String alg, String infile,byte[] inmac) throws SecException{

		if(key==null)
			checkErrorEx(2004, 1);

		if(alg==null)
			checkErrorEx(2004, 2);

		if(infile==null)
			checkErrorEx(2004, 14);

		if(inmac==null)
			checkErrorEx(2004, 9);

		int ret = fileMACVerify0(key, alg ,infile,inmac);
		checkError(ret);
	}

	/**
	 * Computes a digest of a file. alg is passed unchecked, and the 128-byte output is read
	 * through getByteFromC.
	 */
	public static byte[] fileDigest(int alg,String file) throws SecException{

		byte[]	retdata	=	new byte[128];

		if(file==null)
			checkErrorEx(2004, 14);

		int ret = fileDigest0(alg, file, retdata);
		checkError(ret);

		return getByteFromC(retdata);
	}

	/**
	 * Envelopes infile into outfile using the ci_alg and mkeyname strings as given.
	 */
	public static void fileEnvelop(String ci_alg,String mkeyname,String infile,String outfile) throws SecException{

		if(mkeyname==null)
			checkErrorEx(2004, 2);

		if(ci_alg==null)
			checkErrorEx(2004, 2);

		if(infile==null)
			checkErrorEx(2004, 14);

		if(outfile==null)
			checkErrorEx(2004, 15);

		int ret = fileEnvelop0(ci_alg, mkeyname, infile, outfile);
		checkError(ret);
	}

	/**
	 * Reverse of fileEnvelop, writing outfile from infile.
	 */
	public static void fileUnEnvelop(String ci_alg,String mkeyname,String infile,String outfile) throws SecException{

		if(ci_alg==null)
			checkErrorEx(2004, 1);

		if(infile==null)
			checkErrorEx(2004, 15);

		if(outfile==null)
			checkErrorEx(2004, 14);

		int ret = fileUnEnvelop0(ci_alg, mkeyname, infile, outfile);
		checkError(ret);
	}

	/**
	 * Encrypts inFile into outFile and returns the 4-byte version array exactly as the native side
	 * filled it. decFile takes a version array in its last position and passes it unchanged to
	 * decFile0.
	 */
	public static byte[] encFile(String mkeyname,String enc_algorithm,String inFile,String outFile)throws SecException{

		byte[]	version	=	new byte[4];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(inFile==null)
			checkErrorEx(2004, 14);

		if(outFile==null)
			checkErrorEx(2004, 15);

		int ret = encFile0(mkeyname, enc_algorithm, inFile, outFile, version);
		checkError(ret);

		return version;
	}

	/**
	 * Decrypts encFile into outFile. encFile_version is passed straight to decFile0.
	 */
	public static void decFile(String mkeyname,String enc_algorithm,String encFile,String outFile,byte[]encFile_version)throws SecException{
		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(encFile==null)
			checkErrorEx(2004, 15);

		if(outFile==null)
			checkErrorEx(2004, 14);

		int ret = decFile0(mkeyname, enc_algorithm, encFile, outFile, encFile_version);
		checkError(ret);
	}

	/**
	 * Encrypts plain_msg and returns the ciphertext and a version together. The cipher array is
	 * (n+20)*2 bytes, for example 60 for 10 bytes. The version is read from a 3-byte array up to
	 * its first zero, so it holds 0 to 3 bytes.
	 */
	public static RetValue encMsg(String mkeyname,String enc_algorithm,byte[]plain_msg)throws SecException{

		byte[]	retdata	=	new byte[(plain_msg.length+20)*2];
		byte[]	version	=	new byte[3];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(plain_msg==null)
			checkErrorEx(2004, 6);

		int ret = encMsg0(mkeyname, enc_algorithm, plain_msg, retdata,version);
		checkError(ret);

		RetValue rsValue = new RetValue();
		rsValue.retValue = getByteFromC(retdata);
		rsValue.version = cByteToByte(version);

		return	rsValue;
	}

	/**
	 * Decrypts enc_msg given its version bytes. The output array is the cipher length plus 20.
	 */
	public static byte[] decMsg(String mkeyname,String enc_algorithm,byte[]enc_msg,byte[]enc_msg_version)throws SecException{

		byte[]	retdata	=	new byte[enc_msg.length+20];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(enc_msg==null)
			checkErrorEx(2004, 7);

		if(enc_msg_version==null)
			checkErrorEx(2004, 16);

		int ret = decMsg0(mkeyname, enc_algorithm, enc_msg, enc_msg_version, retdata);
		checkError(ret);

		retdata=getByteFromC(retdata);

		return	retdata;
	}

	/**
	 * Generates a DAC for plain_dac and returns it with a version of up to 3 bytes. The DAC itself
	 * comes from a 64-byte array.
	 */
	public static RetValue genDac(String mkeyname,String enc_algorithm,byte[]plain_dac)throws SecException{

		byte[]	retdata	=	new byte[64];
		byte[]	version	=	new byte[3];

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(plain_dac==null)
			checkErrorEx(2004, 6);

		int ret = genDac0(mkeyname, enc_algorithm, plain_dac, retdata,version);
		checkError(ret);

		RetValue rsValue = new RetValue();
		rsValue.retValue = getByteFromC(retdata);
		rsValue.version = cByteToByte(version);

		return	rsValue;
	}

	/**
	 * Verifies enc_dac and its version against plain_dac. Success is a normal return.
	 */
	public static void dacVerify(String mkeyname,String enc_algorithm,byte[]plain_dac,byte[]enc_dac,byte[]enc_dac_version)throws SecException{

		if(mkeyname==null)
			checkErrorEx(2004, 1);

		if(enc_algorithm==null)
			checkErrorEx(2004, 11);

		if(plain_dac==null)
			checkErrorEx(2004, 6);

		if(enc_dac==null)
			checkErrorEx(2004, 12);

		if(enc_dac_version==null)
			checkErrorEx(2004, 11);

		int ret = dacVerify0(mkeyname, enc_algorithm, plain_dac, enc_dac, enc_dac_version);
		checkError(ret);
	}

	/**
	 * Passes seedkeyValue to the native seed download for the two key ids. Nothing comes back but
	 * the status.
	 */
	public static void wkSeedDownload(String mkeyid, String tmkeyid, byte[] seedkeyValue) throws SecException {

		if (mkeyid == null)
			checkErrorEx(2004, 1);

		if(tmkeyid==null)
			checkErrorEx(2004, 2);

		if (seedkeyValue == null)
			checkErrorEx(2004, 11);

		int ret = wkSeedDownload0(mkeyid, tmkeyid, seedkeyValue);
		checkError(ret);

	}

	/**
	 * Runs the native seed agreement for the two key ids. The status is the only output.
	 */
	public static void wkSeedAgreement(String newMasterKeyId, String istKeyId) throws SecException{
		if(newMasterKeyId==null)
			checkErrorEx(2004, 1);

		if(istKeyId==null)
			checkErrorEx(2004, 2);

		int ret = wkSeedAgreement0(newMasterKeyId, istKeyId);
		checkError(ret);
	}

	/**
	 * Runs the native seed check. Its argument order is istKeyId first, the reverse of
	 * wkSeedAgreement.
	 */
	public static void wkSeedCheck(String istKeyId, String newMasterKeyId) throws SecException{

		if(istKeyId==null)
			checkErrorEx(2004, 1);

		if(newMasterKeyId==null)
			checkErrorEx(2004, 2);

		int ret = wkSeedCheck0(istKeyId, newMasterKeyId);
		checkError(ret);

	}

	/**
	 * Re-encrypts pindata on the client path. The output array is the input length plus 20 bytes,
	 * read through getByteFromC.
	 */
	public static byte[] pinDecEnc_Client(String mkeyname,String pinkey,String pkgkey, byte[] pindata) throws SecException{


		byte[]	retdata	=	new byte[pindata.length+20];

		if(mkeyname==null)
			checkErrorEx(2004, 4);

		if(pinkey==null)
			checkErrorEx(2004, 1);

		if(pkgkey==null)
			checkErrorEx(2004, 2);

		if(pindata==null)
		{
			checkError(2004);
			checkErrorEx(2004, 7);
		}

		int ret = pinDecEncClient0(mkeyname, pinkey, pkgkey, pindata, retdata);
		checkError(ret);

		return	getByteFromC(retdata);

	}

	/**
	 * Package-data version of pinDecEnc_Client, with the same n+20 output sizing.
	 */
	public static byte[] pkgDecEnc_Client(String mkeyname,String pinmkey,String pkgkey, byte[] pkgdata) throws SecException{


		byte[]	retdata	=	new byte[pkgdata.length+20];

		if(mkeyname==null)
			checkErrorEx(2004, 4);

		if(pinmkey==null)
			checkErrorEx(2004, 1);

		if(pkgkey==null)
			checkErrorEx(2004, 2);

		if(pkgdata==null)
		{
			checkErrorEx(2004,7);
		}

		int ret = pkgDecEncClient0(mkeyname, pinmkey, pkgkey, pkgdata, retdata);
		checkError(ret);

		return	getByteFromC(retdata);

	}

	/**
	 * File version of the client re-encryption. Two file paths go to the native side, and only a
	 * status comes back.
	 */
	public static void decEncFile_Client(String mkeyname,String filekey,String ci_algorithm, String plain_file, String cipher_file) throws SecException{

		if(mkeyname==null)
			checkErrorEx(2004, 4);

		if(filekey==null)
			checkErrorEx(2004, 1);

		if(ci_algorithm==null)
			checkErrorEx(2004, 2);

		if(plain_file==null)
			checkErrorEx(2004, 15);

		if(cipher_file==null)
			checkErrorEx(2004, 15);

		int ret = decEncFileClient0(mkeyname, filekey, ci_algorithm, plain_file, cipher_file);
		checkError(ret);


	}

	/**
	 * Node-side re-encryption of enc_pin. A null mkeyname is reported with field 17, and the
	 * output is the input length plus 20.
	 */
	public static byte[] pinDecEnc_Node(String mkeyname, String mk_sk,String pk_algorithm, byte[] enc_pin) throws SecException {


		byte[]	retdata	=	new byte[enc_pin.length+20];

		if(mkeyname==null)
			checkErrorEx(2004, 17);

		if(mk_sk==null)
			checkErrorEx(2004, 1);

		if(pk_algorithm==null)
			checkErrorEx(2004, 2);

		if(enc_pin==null)
			checkErrorEx(2004, 15);

		int ret = pinDecEncNode0(mkeyname, mk_sk, pk_algorithm, enc_pin, retdata);
		checkError(ret);

		return	getByteFromC(retdata);

	}

	/**
	 * Package-data version of pinDecEnc_Node, with the same sizing and field numbers.
	 */
	public static byte[] pkgDecEnc_Node(String mkeyname, String wk_sk,String algorithm, byte[] enc_pkg) throws SecException {


		byte[]	retdata	=	new byte[enc_pkg.length+20];

		if(mkeyname==null)
			checkErrorEx(2004, 17);

		if(wk_sk==null)
			checkErrorEx(2004, 1);

		if(algorithm==null)
			checkErrorEx(2004, 2);

		if(enc_pkg==null)
			checkErrorEx(2004, 15);

		int ret = pkgDecEncNode0(mkeyname, wk_sk, algorithm,enc_pkg, retdata);
		checkError(ret);

		return	getByteFromC(retdata);

	}

	/**
	 * File version of the node re-encryption. Only a status comes back.
	 */
	public static void decEncFile_Node(String mkeyname,String filekey,String file_key_algorithm, String encfile, String decfile) throws SecException{

		if(mkeyname==null)
			checkErrorEx(2004, 17);

		if(filekey==null)
			checkErrorEx(2004, 1);

		if(file_key_algorithm==null)
			checkErrorEx(2004, 2);

		if(encfile==null)
			checkErrorEx(2004, 15);

		if(decfile==null)
			checkErrorEx(2004, 15);

		int ret = decEncFileNode0(mkeyname, filekey, file_key_algorithm, encfile, decfile);
		checkError(ret);

	}

	/**
	 * Gets key information for em and ip: up to 2044 bytes from a 2048-byte array, plus a version
	 * of up to 3 bytes read to its first zero.
	 */
	public static RetValue getKeyInfo_User(String em, String ip) throws SecException{

		byte[] keyinfo = new byte[2048];
		byte[] info_version = new byte[3];

		if(em==null)
			checkErrorEx(2004, 1);

		if(ip==null)
			checkErrorEx(2004, 4);

		int ret = getKeyInfoUser0(em, ip, keyinfo, info_version);
		checkError(ret);

		RetValue rsValue = new RetValue();

		rsValue.retValue = getByteFromC(keyinfo);
		rsValue.version = cByteToByte(info_version);

		return rsValue;

	}

	/**
	 * Reads a policy for ip and is into a 128-byte array and strips the length prefix.
	 */
	public static byte[] getSecPolicy(String ip, String is) throws SecException{

		byte[] keyinfo = new byte[128];
		if(ip==null)
			checkErrorEx(2004, 1);

		if(is==null)
			checkErrorEx(2004, 2);

		int ret = getSecPolicy0(ip, is, keyinfo);
		checkError(ret);

		return getByteFromC(keyinfo);

	}

	/**
	 * Same shape as getSecPolicy but calls getMessageSecPolicy0.
	 */
	public static byte[] getMessageSecPolicy(String ip, String is) throws SecException{

		byte[] keyinfo = new byte[128];
		if(ip==null)
			checkErrorEx(2004, 1);

		if(is==null)
			checkErrorEx(2004, 2);

		int ret = getMessageSecPolicy0(ip, is, keyinfo);
		checkError(ret);

		return getByteFromC(keyinfo);

	}

	/**
	 * Policy lookup that also takes tr_code, which is null-checked with field 3.
	 */
	public static byte[] getTransSecPolicy(String ip, String is, String tr_code) throws SecException{

		byte[] keyinfo = new byte[128];
		if(ip==null)
			checkErrorEx(2004, 1);

		if(is==null)
			checkErrorEx(2004, 2);

		if(tr_code==null)
			checkErrorEx(2004, 3);

		int ret = getTransSecPolicy0(ip, is, tr_code, keyinfo);
		checkError(ret);

		return getByteFromC(keyinfo);

	}

	/**
	 * Policy lookup by tr_code alone, with the same 128-byte output.
	 */
	public static byte[] getClientSecPolicy(String tr_code) throws SecException{

		byte[] keyinfo = new byte[128];

		if(tr_code==null)
			checkErrorEx(2004, 1);

		int ret = getClientSecPolicy0(tr_code, keyinfo);
		checkError(ret);

		return getByteFromC(keyinfo);
	}

	/**
	 * Reads the version from encrypted data. The output comes from a 32-byte array, so at most 28
	 * bytes come back.
	 */
	public static byte[] getVersionFromEncData(byte[] enc_data) throws SecException{
		byte[] tmp = new byte[32];

		if(enc_data==null)
			checkErrorEx(2004, 1);

		int ret = getVersionFromEncData0(enc_data,tmp);
		checkError(ret);

		return getByteFromC(tmp);

	}

	public static byte[] pinEncrypt_User(String cmk_id,String pk_wk_alg,byte[] pin, byte[] pbk) throws SecException {

		// The output array is sized from pbk, not from pin: (pbk.length+20)*2, for example 168
		// bytes for a 64-byte pbk.
		byte[] tmp = new byte[(pbk.length+20)*2];
		if(cmk_id==null)
			checkErrorEx(2004, 1);

		if(pk_wk_alg==null)
			checkErrorEx(2004, 4);

		if(pin==null)
			checkErrorEx(2004, 16);

		if(pbk==null)
			checkErrorEx(2004, 6);

		int ret = pinEncryptUser0(cmk_id, pk_wk_alg, pin, pbk, tmp);
		checkError(ret);

		return getByteFromC(tmp);

	}

	public static byte[] pinDecrypt_User(String ppk_id,String pk_wk_alg,byte[] pin_enc) throws SecException {

		// The output is the encrypted length plus 20, for example 84 bytes for 64 bytes of
		// pin_enc.
		byte[] tmp = new byte[pin_enc.length+20];
		if(ppk_id==null)
			checkErrorEx(2004, 1);

		if(pk_wk_alg==null)
			checkErrorEx(2004, 4);

		if(pin_enc==null)
			checkErrorEx(2004, 7);


		int ret = pinDecryptUser0(ppk_id, pk_wk_alg, pin_enc, tmp);
		checkError(ret);

		return getByteFromC(tmp);

	}

	public static byte[] pkgEncrypt_User(String cmk_id,String pk_wk_alg,byte[] msg, byte[] pbk) throws SecException {

		// Like pinEncrypt_User, the output is sized from pbk rather than from msg.
		byte[] tmp = new byte[(pbk.length+20)*2];
		if(cmk_id==null)
			checkErrorEx(2004, 1);

		if(pk_wk_alg==null)
			checkErrorEx(2004, 4);

		if(msg==null)
			checkErrorEx(2004, 16);

		if(pbk==null)
			checkErrorEx(2004, 6);

		int ret = pkgEncryptUser0(cmk_id, pk_wk_alg, msg, pbk, tmp);
		checkError(ret);

		return getByteFromC(tmp);

	}

	public static byte[] pkgDecrypt_User(String ppk_id,String pk_wk_alg,byte[] msg_enc) throws SecException {

		// The output is the encrypted length plus 20, as in pinDecrypt_User.
		byte[] tmp = new byte[msg_enc.length+20];
		if(ppk_id==null)
			checkErrorEx(2004, 1);

		if(pk_wk_alg==null)
			checkErrorEx(2004, 4);

		if(msg_enc==null)
			checkErrorEx(2004, 7);


		int ret = pkgDecryptUser0(ppk_id, pk_wk_alg, msg_enc, tmp);
		checkError(ret);

		return getByteFromC(tmp);

	}

	public static byte[] mac_User(String enckeyid,String mackeyid,byte[] indata, byte[] in_version) throws SecException {

		// Fixed 64-byte output, so the MAC can be at most 60 bytes after the prefix.
		byte[] tmp = new byte[64];

		if(enckeyid==null)
			checkErrorEx(2004, 1);

		if(mackeyid==null)
			checkErrorEx(2004, 4);

		if(indata==null)
			checkErrorEx(2004, 16);

		if(in_version==null)
			checkErrorEx(2004, 6);

		int ret = macUser0(enckeyid, mackeyid, indata, in_version, tmp);
		checkError(ret);

		return getByteFromC(tmp);
	}



	/**
	 * 用户态文件校验
	 * 
	 * @param user
	 * @param inNodeID
	 * @param plainText
	 * @param mac
	 * @throws SecException
	 */
	public static void macVerify_User(String user, String inNodeID,
			byte[] plainText, byte[] mac) throws SecException {
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (inNodeID == null) {
			checkErrorEx(2004, 4);
		}
		if (plainText == null) {
			checkErrorEx(2004, 6);
		}
		if (mac == null) {
			checkErrorEx(2004, 9);
		}
		// Success is a normal return. Any nonzero status from macVerifyUser0 throws with the
		// getError text.
		int ret = macVerifyUser0(user, inNodeID, plainText, mac);
		checkError(ret);
	}

	/**
	 * 用户态文件加密
	 * 
	 * @param user
	 * @param inNodeID
	 * @param keyInfo
	 * @param plainFile
	 * @param encFile
	 * @throws SecException
	 */
	public static void encFile_User(String user, String inNodeID,
			byte[] keyInfo, String plainFile, String encFile)
			throws SecException {
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (inNodeID == null) {
			checkErrorEx(2004, 4);
		}
		if (keyInfo == null) {
			checkErrorEx(2004, 16);
		}
		if (plainFile == null) {
			checkErrorEx(2004, 14);
		}
		if (encFile == null) {
			checkErrorEx(2004, 15);
		}
		// No output array is involved; the native call writes encFile directly, so a nonzero
		// status is the only sign of failure.
		int ret = encFileUser0(user, inNodeID, keyInfo, plainFile, encFile);
		checkError(ret);
	}

	/**
	 * 用户态文件解密
	 * 
	 * @param user
	 * @param inNodeID
	 * @param encFile
	 * @param plainFile
	 * @throws SecException
	 */
	public static void decFile_User(String user, String inNodeID,
			String encFile, String plainFile) throws SecException {
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (inNodeID == null) {
			checkErrorEx(2004, 2);
		}
		if (encFile == null) {
			checkErrorEx(2004, 15);
		}
		if (plainFile == null) {
			checkErrorEx(2004, 14);
		}
		// The native call reads encFile and writes plainFile, in that order of arguments.
		int ret = decFileUser0(user, inNodeID, encFile, plainFile);
		checkError(ret);
	}

	/**
	 * 用户态文件计算mac
	 * 
	 * @param user
	 * @param inNodeID
	 * @param keyInfo
	 * @param plainFile
	 * @return
	 * @throws SecException
	 */
	public static byte[] fileMac_User(String user, String inNodeID,
			byte[] keyInfo, String plainFile) throws SecException {
		// The 64-byte array yields at most 60 MAC bytes after the length prefix.
		byte[] mac = new byte[64];
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (inNodeID == null) {
			checkErrorEx(2004, 4);
		}
		if (keyInfo == null) {
			checkErrorEx(2004, 16);
		}
		if (plainFile == null) {
			checkErrorEx(2004, 14);
		}
		int ret = fileMACUser0(user, inNodeID, keyInfo, plainFile, mac);
		checkError(ret);
		return getByteFromC(mac);
	}

	/**
	 * 用户态文件校验mac
	 * 
	 * @param user
	 * @param inNodeID
	 * @param plainFile
	 * @param mac
	 * @throws SecException
	 */
	public static void fileMacVefiry_User(String user, String inNodeID,
			String plainFile, byte[] mac) throws SecException {
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (inNodeID == null) {
			checkErrorEx(2004, 4);
		}
		if (plainFile == null) {
			checkErrorEx(2004, 14);
		}
		if (mac == null) {
			checkErrorEx(2004, 9);
		}
		// Success is a normal return. The MAC is passed unchanged to fileMACVerifyUser0.
		int ret = fileMACVerifyUser0(user, inNodeID, plainFile, mac);
		checkError(ret);
	}

	/**
	 * 输入密码加密
	 * 
	 * @param user
	 * @param cardNo
	 * @param pin6
	 * @param keyInfo
	 * @return
	 * @throws SecException
	 */
	public static byte[] pinEncrypt_Product(String user, String cardNo,
			byte[] pin6, byte[] keyInfo) throws SecException {
		// The result is read from a 1024-byte array. A null keyInfo is reported through
		// checkError(2004), with no field suffix.
		byte[] pinHex = new byte[1024];
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (cardNo == null) {
			checkErrorEx(2004, 2);
		}
		if (pin6 == null) {
			checkErrorEx(2004, 6);
		}
		if (keyInfo == null) {
			checkError(2004);
		}

		int ret = pinEncrypt_Product0(user, cardNo, pin6, keyInfo, pinHex);
		checkError(ret);
		return getByteFromC(pinHex);
	}

	/**
	 * 产生指定长度的随机密码
	 * 
	 * @param length
	 * @return
	 * @throws SecException
	 */
	public static byte[] genPin(int length) throws SecException {
		byte[] pin = new byte[64];

		// length must be at least 1. The 64-byte output is read with cByteToByte, not
		// getByteFromC, so the PIN is taken up to its first zero byte and has no length prefix.
		if (length <= 0) {
			checkErrorEx(2004, 10);
		}
		int ret = genPin0(length, pin);
		checkError(ret);

		return cByteToByte(pin);
	}

	/**
	 * 产生初始密码偏移量
	 * 
	 * @param user
	 * @param cardNo
	 * @param pinHex
	 * @param PVK
	 * @param checkData
	 * @return
	 * @throws SecException
	 */
	public static RetValue genInitPinOffset(String user, String cardNo,
			byte[] pinHex, byte[] PVK, byte[] checkData) throws SecException {
		RetValue retPara = new RetValue();
		byte[] offset = new byte[1024];
		// The offset comes from a 1024-byte array with its prefix removed. The version comes from
		// this 16-byte array up to its first zero byte, so retPara.version holds at most 16 bytes.
		byte[] verHex = new byte[16];

		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (cardNo == null) {
			checkError(2004);
		}
		if (pinHex == null) {
			checkError(2004);
		}
		if (PVK == null) {
			checkError(2004);
		}
		if (checkData == null) {
			checkError(2004);
		}
		if (verHex == null) {
			checkErrorEx(2004, 16);
		}

		int ret = genInitPinOffset0(user, cardNo, pinHex, PVK, checkData,
				offset, verHex);
		checkError(ret);
		retPara.retValue = getByteFromC(offset);
		retPara.version = cByteToByte(verHex);

		return retPara;
	}

	/**
	 * 产生密码操作密码偏移量
	 * 
	 * @param user
	 * @param node
	 * @param cardNo
	 * @param pinHex
	 * @param PVK
	 * @param checkData
	 * @return
	 * @throws SecException
	 */
	public static RetValue genPinOffset(String user, String node,
			String cardNo, byte[] pinHex, byte[] PVK, byte[] checkData)
			throws SecException {
		RetValue retPara = new RetValue();
		byte[] offset = new byte[1024];
		// Same output handling as genInitPinOffset with the node id added. user and node use
		// checkErrorEx fields 1 and 2; the other nulls go through checkError(2004).
		byte[] verHex = new byte[16];
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (node == null) {
			checkErrorEx(2004, 2);
		}
		if (cardNo == null) {
			checkError(2004);
		}
		if (pinHex == null) {
			checkError(2004);
		}

		if (PVK == null) {
			checkError(2004);
		}

		if (checkData == null) {
			checkError(2004);
		}

		if (verHex == null) {
			checkErrorEx(2004, 16);
		}

		int ret = genPinOffset0(user, node, cardNo, pinHex, PVK, checkData,
				offset, verHex);
		checkError(ret);
		retPara.retValue = getByteFromC(offset);
		retPara.version = cByteToByte(verHex);

		return retPara;
	}

	/**
	 * 计算VISA CVV
	 * 
	 * @param user
	 * @param cardNo
	 * @param VISA
	 * @param VISA2
	 * @param CVK
	 * @return
	 * @throws SecException
	 */
	public static RetValue getCVV1(String user, String cardNo, byte[] VISA,
			byte[] VISA2, byte[] CVK) throws SecException {
		RetValue retPara = new RetValue();
		// The CVV is read from a 1024-byte array through getByteFromC, and the key version from a
		// 16-byte array up to its first zero. Both go into the returned RetValue.
		byte[] cvv = new byte[1024];
		byte[] verHex = new byte[16];
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (cardNo == null) {
			checkError(2004);
		}
		if (VISA == null) {
			checkError(2004);
		}
		if (VISA2 == null) {
			checkError(2004);
		}
		if (CVK == null) {
			checkError(2004);
		}
		if (verHex == null) {
			checkErrorEx(2004, 16);
		}

		int ret = getCVV10(user, cardNo, VISA, VISA2, CVK, cvv, verHex);
		checkError(ret);
		retPara.retValue = getByteFromC(cvv);
		retPara.version = cByteToByte(verHex);

		return retPara;
	}

	/**
	 * 计算 MC CVV
	 * 
	 * @param user
	 * @param cardNo
	 * @param VISA
	 * @param VISA2
	 * @param CVK
	 * @return
	 * @throws SecException
	 */
	public static RetValue getCVV2(String user, String cardNo, byte[] VISA,
			byte[] VISA2, byte[] CVK) throws SecException {
		RetValue retPara = new RetValue();
		byte[] cvv = new byte[1024];
		byte[] verHex = new byte[16];
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (cardNo == null) {
			checkError(2004);
		}
		if (VISA == null) {
			checkError(2004);
		}
		if (VISA2 == null) {
			checkError(2004);
		}
		if (CVK == null) {
			checkError(2004);
		}
		if (verHex == null) {
			checkErrorEx(2004, 16);
		}

		// Same handling as getCVV1, calling getCVV20 instead.
		int ret = getCVV20(user, cardNo, VISA, VISA2, CVK, cvv, verHex);
		checkError(ret);
		retPara.retValue = getByteFromC(cvv);
		retPara.version = cByteToByte(verHex);

		return retPara;
	}

	/**
	 * 校验VISA CVV
	 * 
	 * @param user
	 * @param cardNo
	 * @param cvv
	 * @param VISA
	 * @param VISA2
	 * @param CVK
	 * @param verHex
	 * @throws SecException
	 */
	public static void checkCVV1(String user, String cardNo, byte[] cvv,
			byte[] VISA, byte[] VISA2, byte[] CVK, byte[] verHex)
			throws SecException {
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (cardNo == null) {
			checkError(2004);
		}
		if (VISA == null) {
			checkError(2004);
		}
		if (VISA2 == null) {
			checkError(2004);
		}
		if (CVK == null) {
			checkError(2004);
		}
		if (verHex == null) {
			checkError(2004);
		}
		if (cvv == null) {
			checkErrorEx(2004, 16);
		}

		// verHex is passed unchanged to checkCVV10. Success is a normal return, and a nonzero
		// status throws.
		int ret = checkCVV10(user, cardNo, cvv, VISA, VISA2, CVK, verHex);
		checkError(ret);
	}

	/**
	 * 校验MC CVV
	 * 
	 * @param user
	 * @param cardNo
	 * @param cvv
	 * @param VISA
	 * @param VISA2
	 * @param CVK
	 * @param verHex
	 * @throws SecException
	 */
	public static void checkCVV2(String user, String cardNo, byte[] cvv,
			byte[] VISA, byte[] VISA2, byte[] CVK, byte[] verHex)
			throws SecException {
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (cardNo == null) {
			checkError(2004);
		}
		if (VISA == null) {
			checkError(2004);
		}
		if (VISA2 == null) {
			checkError(2004);
		}
		if (CVK == null) {
			checkError(2004);
		}
		if (verHex == null) {
			checkError(2004);
		}
		if (cvv == null) {
			checkErrorEx(2004, 16);
		}

		// Same checks as checkCVV1, calling checkCVV20.
		int ret = checkCVV20(user, cardNo, cvv, VISA, VISA2, CVK, verHex);
		checkError(ret);
	}

	/**
	 * 校验密码
	 * 
	 * @param user
	 * @param node
	 * @param cardNo
	 * @param pinHex
	 * @param PVK
	 * @param checkData
	 * @param offset
	 * @param keyVersion
	 * @throws SecException
	 */
	public static void checkPin(String user, String node, String cardNo,
			byte[] pinHex, byte[] PVK, byte[] checkData, byte[] offset,
			byte[] keyVersion) throws SecException {
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (cardNo == null) {
			checkError(2004);
		}
		if (node == null) {
			checkError(2004);
		}
		if (pinHex == null) {
			checkErrorEx(2004, 16);
		}

		if (PVK == null) {
			checkError(2004);
		}

		if (checkData == null) {
			checkError(2004);
		}

		if ((offset == null)) {
			checkError(2004);
		}

		if (keyVersion == null) {
			checkError(2004);
		}

		// All eight inputs are checked before checkPin0. Success is a normal return.
		int ret = checkPin0(user, node, cardNo, pinHex, PVK, checkData, offset,
				keyVersion);
		checkError(ret);
	}

	/**
	 * 修改密码
	 * 
	 * @param user
	 * @param node
	 * @param cardNo
	 * @param pinHexNew
	 * @param pinHex
	 * @param PVK
	 * @param checkData
	 * @param offset
	 * @param offsetNew
	 * @return
	 * @throws SecException
	 */
	public static RetValue updatePin(String user, String node, String cardNo,
			byte[] pinHexNew, byte[] pinHex, byte[] PVK, byte[] checkData,
			byte[] offset, byte[] offsetNew) throws SecException {
		RetValue retPara = new RetValue();
		byte[] offsetNew1 = new byte[1024];
		byte[] keyVersion = new byte[16];
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (node == null) {
			checkErrorEx(2004, 2);
		}
		if (cardNo == null) {
			checkError(2004);
		}
		if (pinHexNew == null) {
			checkErrorEx(2004, 16);
		}
		if (pinHex == null) {
			checkError(2004);
		}

		if (PVK == null) {
			checkError(2004);
		}

		if (checkData == null) {
			checkError(2004);
		}
		if (offset == null) {
			checkError(2004);
		}

		if (offsetNew == null) {
			checkError(2004);
		}

		if (keyVersion == null) {
			checkError(2004);
		}

		// offsetNew is an input passed to the native call, while offsetNew1 is the 1024-byte
		// output that becomes retValue. keyVersion is a 16-byte output read up to its first zero.
		int ret = updatePin0(user, node, cardNo, pinHexNew, pinHex, PVK,
				checkData, offset, offsetNew, offsetNew1, keyVersion);
		checkError(ret);

		retPara.retValue = getByteFromC(offsetNew1);
		retPara.version = cByteToByte(keyVersion);

		return retPara;
	}

	/**
	 * 密码加密(渠道侧)
	 * 
	 * @param node
	 * @param cardNo
	 * @param pin6
	 * @param PIKey
	 * @return
	 * @throws SecException
	 */
	public static byte[] pinEncrypt_channel(String node, String cardNo,
			byte[] pin6, byte[] PIKey) throws SecException {
		byte[] pinHex = new byte[1024];
		if (node == null) {
			checkErrorEx(2004, 1);
		}
		if (cardNo == null) {
			checkErrorEx(2004, 2);
		}
		if (pin6 == null) {
			checkError(2004);
		}
		if (PIKey == null) {
			checkErrorEx(2004, 4);
		}

		// The result is read from a 1024-byte array through getByteFromC. A null PIKey is reported
		// with field 4.
		int ret = pinEncrypt_channel0(node, cardNo, pin6, PIKey, pinHex);
		checkError(ret);

		return getByteFromC(pinHex);
	}

	/**
	 * 产生密码操作密码偏移量(渠道侧)
	 * 
	 * @param KCV
	 * @param node
	 * @param cardNo
	 * @param pinHex
	 * @param PVK
	 * @param checkData
	 * @return
	 * @throws SecException
	 */
	public static RetValue genPinOffset_Channel(String KCV, String node,
			String cardNo, byte[] pinHex, byte[] PVK, byte[] checkData)
			throws SecException {
		RetValue retPara = new RetValue();
		byte[] offset = new byte[1024];
		byte[] verHex = new byte[16];
		if (KCV == null) {
			checkErrorEx(2004, 1);
		}
		if (node == null) {
			checkErrorEx(2004, 2);
		}
		if (cardNo == null) {
			checkError(2004);
		}
		if (checkData == null) {
			checkErrorEx(2004, 4);
		}
		if (pinHex == null) {
			checkError(2004);
		}

		if (PVK == null) {
			checkError(2004);
		}

		if (verHex == null) {
			checkErrorEx(2004, 16);
		}

		// Same outputs as genPinOffset. Here KCV takes the place of user as the first id.
		int ret = genPinOffset_Channel0(KCV, node, cardNo, pinHex, PVK,
				checkData, offset, verHex);
		checkError(ret);
		retPara.retValue = getByteFromC(offset);
		retPara.version = cByteToByte(verHex);

		return retPara;
	}

	/**
	 * 产生初始密码偏移量(渠道侧)
	 * 
	 * @param KCV
	 * @param cardNo
	 * @param pinHex
	 * @param PVK
	 * @param checkData
	 * @return
	 * @throws SecException
	 */
	public static RetValue genInitPinOffset_Channel(String KCV, String cardNo,
			byte[] pinHex, byte[] PVK, byte[] checkData) throws SecException {
		RetValue retPara = new RetValue();
		byte[] offset = new byte[1024];
		byte[] verHex = new byte[16];

		if (KCV == null) {
			checkErrorEx(2004, 1);
		}
		if (cardNo == null) {
			checkError(2004);
		}
		if (checkData == null) {
			checkErrorEx(2004, 4);
		}
		if (pinHex == null) {
			checkError(2004);
		}
		if (PVK == null) {
			checkError(2004);
		}
		if (verHex == null) {
			checkErrorEx(2004, 16);
		}

		// Same outputs as genInitPinOffset, with KCV in place of user.
		int ret = genInitPinOffset_Channel0(KCV, cardNo, pinHex, PVK,
				checkData, offset, verHex);

		checkError(ret);
		retPara.retValue = getByteFromC(offset);
		retPara.version = cByteToByte(verHex);

		return retPara;
	}

	/**
	 * 校验密码(渠道侧)
	 * 
	 * @param KCV
	 * @param node
	 * @param cardNo
	 * @param pinHex
	 * @param PVK
	 * @param checkData
	 * @param offset
	 * @param keyVersion
	 * @throws SecException
	 */
	public static void checkPin_Channel(String KCV, String node,
			String cardNo, byte[] pinHex, byte[] PVK, byte[] checkData,
			byte[] offset, byte[] keyVersion) throws SecException {
		if (KCV == null) {
			checkErrorEx(2004, 1);
		}
		if (node == null) {
			checkErrorEx(2004, 2);
		}
		if (cardNo == null) {
			checkError(2004);
		}
		if (pinHex == null) {
			checkErrorEx(2004, 16);
		}
		if (PVK == null) {
			checkErrorEx(2004, 4);
		}
		if (checkData == null) {
			checkError(2004);
		}

		if ((offset == null)) {
			checkError(2004);
		}

		if (keyVersion == null) {
			checkError(2004);
		}

		// Channel version of checkPin. Success is a normal return.
		int ret = checkPin_Channel0(KCV, node, cardNo, pinHex, PVK, checkData,
				offset, keyVersion);
		checkError(ret);
	}

	/**
	 * 修改密码(渠道侧)
	 * 
	 * @param KCV
	 * @param cardNo
	 * @param node
	 * @param pinHexNew
	 * @param pinHex
	 * @param PVK
	 * @param checkData
	 * @param offset
	 * @param offsetNew
	 * @throws SecException
	 */
	public static RetValue updatePin_Channel(String KCV, String cardNo,
			String node, byte[] pinHexNew, byte[] pinHex, byte[] PVK,
			byte[] checkData, byte[] offset, byte[] offsetNew)
			throws SecException {
		RetValue retPara = new RetValue();
		byte[] offsetNew1 = new byte[1024];
		byte[] verHex = new byte[16];
		if (KCV == null) {
			checkErrorEx(2004, 1);
		}
		if (cardNo == null) {
			checkErrorEx(2004, 2);
		}
		if (node == null) {
			checkError(2004);
		}
		if (pinHexNew == null) {
			checkError(2004);
		}
		if (pinHex == null) {
			checkError(2004);
		}

		if (PVK == null) {
			checkError(2004);
		}

		if (checkData == null) {
			checkError(2004);
		}
		if (offset == null) {
			checkError(2004);
		}

		if (offsetNew == null) {
			checkError(2004);
		}

		if (verHex == null) {
			checkError(2004);
		}

		// The parameters run KCV, cardNo, node, and the native call keeps that order, whereas
		// updatePin takes user, node, cardNo. The outputs are handled as in updatePin.
		int ret = updatePin_Channel0(KCV, cardNo, node, pinHexNew, pinHex, PVK,
				checkData, offset, offsetNew, offsetNew1, verHex);
		checkError(ret);

		retPara.retValue = getByteFromC(offsetNew1);
		retPara.version = cByteToByte(verHex);

		return retPara;
	}

	/**
	 * 密码盘信息偏移量加密(渠道侧)
	 * 
	 * @param KCV
	 * @param user
	 * @param credence
	 * @param KAK
	 * @param sessionID
	 * @return
	 * @throws SecException
	 */
	public static RetValue genCredenceOffset_Channel(String KCV, String user,
			byte[] credence, byte[] KAK, byte[] sessionID) throws SecException {
		RetValue retPara = new RetValue();
		byte[] offset = new byte[1024];
		byte[] verHex = new byte[16];
		if (KCV == null) {
			checkErrorEx(2004, 1);
		}
		if (user == null) {
			checkErrorEx(2004, 11);
		}
		if (credence == null) {
			checkError(2004);
		}
		if (KAK == null) {
			checkErrorEx(2004, 4);
		}
		if (sessionID == null) {
			checkError(2004);
		}

		// The offset comes from a 1024-byte array and the version from a 16-byte array up to its
		// first zero.
		int ret = genCredenceOffset_Channel0(KCV, user, credence, KAK,
				sessionID, offset, verHex);
		checkError(ret);
		retPara.retValue = getByteFromC(offset);
		retPara.version = cByteToByte(verHex);

		return retPara;
	}

	/**
	 * 校验密码盘信息(渠道侧)
	 * 
	 * @param KCV
	 * @param user
	 * @param credence
	 * @param KAK
	 * @param offset
	 * @param sessionID
	 * @param KAKVer
	 * @throws SecException
	 */
	public static boolean checkCredence_Channel(String KCV, String user,
			byte[] credence, byte[] KAK, byte[] offset, byte[] sessionID,
			byte[] KAKVer) throws SecException {
		if (KCV == null) {
			checkErrorEx(2004, 1);
		}
		if (user == null) {
			checkErrorEx(2004, 11);
		}
		if (credence == null) {
			checkError(2004);
		}
		if (KAK == null) {
			checkErrorEx(2004, 4);
		}
		if (offset == null) {
			checkError(2004);
		}
		if (sessionID == null) {
			checkError(2004);
		}

		if (KAKVer == null) {
			checkError(2004);
		}

		int ret = checkCredence_Channel0(KCV, user, credence, KAK, offset,
				sessionID, KAKVer);
		// Any nonzero status yields false without an exception, so a mismatch and a native failure
		// look the same to the caller.
		if (ret != 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 密码盘信息解密(渠道侧)
	 * 
	 * @param KCV
	 * @param user
	 * @param credence
	 * @param KAK
	 * @param offset
	 * @param sessionID
	 * @return
	 * @throws SecException
	 */
	public static byte[] revertCredence_Channel(String KCV, String user,
			byte[] credence, byte[] KAK, byte[] offset, byte[] sessionID)
			throws SecException {
		byte[] ret = new byte[256];
		if (KCV == null) {
			checkErrorEx(2004, 1);
		}
		if (user == null) {
			checkErrorEx(2004, 11);
		}
		if (credence == null) {
			checkError(2004);
		}

		if (KAK == null) {
			checkErrorEx(2004, 4);
		}

		if (offset == null) {
			checkError(2004);
		}
		if (sessionID == null) {
			checkErrorEx(2004, 16);
		}
		// The result is read from a 256-byte array, so it holds at most 252 bytes after the
		// prefix.
		int iRet = revertCredence_Channel0(KCV, user, credence, KAK, offset,
				sessionID, ret);
		checkError(iRet);
		return getByteFromC(ret);
	}

	/**
	 * 查询封装密钥版本
	 * 
	 * @param KCV
	 * @param node
	 * @throws SecException
	 */
	public static byte[] getStorageKeyVersion(String KCV, String node)
			throws SecException {
		byte[] verHex = new byte[16];
		if (KCV == null) {
			checkErrorEx(2004, 1);
		}
		if (node == null) {
			checkErrorEx(2004, 11);
		}

		int iRet = getStorageKeyVersion0(KCV, node, verHex);
		checkError(iRet);

		// The version is read up to its first zero byte, so it can be 0 to 16 bytes long.
		return cByteToByte(verHex);
	}

	/**
	 * 获取userId
	 * 
	 * @param nodeId
	 * @throws SecException
	 */
	public static String getSUserID(String nodeId) throws SecException {
		byte[] node = new byte[32];
		if (nodeId == null) {
			checkErrorEx(2004, 5);
		}

		int iRet = getSUserID0(nodeId, node);
		checkError(iRet);

		// node is a 32-byte output array holding a zero-terminated GBK string, which is decoded
		// into the returned id.
		return cByteToStr(node);
	}

	/**
	 * 获取nodeId
	 * 
	 * @param userId
	 * @throws SecException
	 */
	public static String getSNodeID(String userId) throws SecException {
		byte[] userNode = new byte[32];
		if (userId == null) {
			checkErrorEx(2004, 5);
		}

		int iRet = getSNodeID0(userId, userNode);
		checkError(iRet);

		// Reverse lookup of getSUserID, with the same 32-byte zero-terminated output.
		return cByteToStr(userNode);
	}

	// 大端序4字节转int
	public static int bytesToInt10(byte[] ary) {
		int value;
		// Big-endian: {0, 0, 0x01, 0x2C} gives 300. The masks stop sign extension of the shifted
		// bytes, since -1 shifted left by 8 would otherwise fill the upper bits. {0xFF, 0xFF,
		// 0xFF, 0xFE} gives -2, and only the first four elements are read.
		value = (ary[3] & 0xFF) | ((ary[2] << 8) & 0xFF00)
				| ((ary[1] << 16) & 0xFF0000) | ((ary[0] << 24) & 0xFF000000);
		return value;
	}

	/**
	 * 查询封装密钥
	 * 
	 * @param mac
	 * @param node
	 * @param userId
	 * @throws SecException
	 */
	public static RetValue getStorKeyInfo_SC(String mac, String node,
			String userId) throws SecException {
		RetValue retPara = new RetValue();
		byte[] verHex = new byte[16];
		byte[] enKeyInfo = new byte[1024];
		if (mac == null) {
			checkErrorEx(2004, 1);
		}
		if (userId == null) {
			checkErrorEx(2004, 4);
		}
		if (node == null) {
			checkErrorEx(2004, 11);
		}

		// enKeyInfo and verHex are both outputs here. enKeyInfo goes through getByteFromC, and
		// verHex is read up to its first zero.
		int iRet = getStorKeyInfo_SC0(mac, node, userId, enKeyInfo, verHex);
		checkError(iRet);
		retPara.retValue = getByteFromC(enKeyInfo);
		retPara.version = cByteToByte(verHex);

		return retPara;
	}

	/**
	 * 查询封装密钥
	 * 
	 * @param mac
	 * @param node
	 * @param userId
	 * @param verHex
	 * @throws SecException
	 */
	public static RetValue getStorKeyInfoByVersion_SC(String mac, String node,
			String userId, byte[] verHex) throws SecException {
		RetValue retPara = new RetValue();
		byte[] enKeyInfo = new byte[1024];
		if (mac == null) {
			checkErrorEx(2004, 1);
		}
		if (userId == null) {
			checkErrorEx(2004, 4);
		}
		if (node == null) {
			checkErrorEx(2004, 11);
		}
		if (verHex == null) {
			checkErrorEx(2004, 16);
		}

		// Here verHex is an input, and the returned version is just its bytes up to the first
		// zero. The native argument order is verHex before enKeyInfo, the reverse of
		// getStorKeyInfo_SC0.
		int iRet = getStorKeyInfoByVersion_SC0(mac, node, userId, verHex,
				enKeyInfo);
		checkError(iRet);
		retPara.retValue = getByteFromC(enKeyInfo);
		retPara.version = cByteToByte(verHex);

		return retPara;
	}

	/**
	 * 获取非对称MAC密钥
	 * 
	 * @param user
	 * @param inNodeID
	 * @param supervisor
	 * @throws SecException
	 */
	public static byte[] getP2CMacKeyInfo_User(String user, String inNodeID,
			String supervisor) throws SecException {
		byte[] enKeyInfo = new byte[2048];

		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (inNodeID == null) {
			checkErrorEx(2004, 2);
		}
		if (supervisor == null) {
			checkErrorEx(2004, 4);
		}
		// The public name says P2C, but the native entry is getMacKeyInfoUser0. The output comes
		// from a 2048-byte array.
		int iRet = getMacKeyInfoUser0(user, inNodeID, supervisor, enKeyInfo);
		checkError(iRet);
		return getByteFromC(enKeyInfo);
	}

	/**
	 * 非对称文件校验
	 * 
	 * @param user
	 * @param inNodeID
	 * @param supervisor
	 * @param plainText
	 * @param mac
	 * @throws SecException
	 */
	public static void p2cMacVerify_User(String user, String inNodeID,
			String supervisor, byte[] plainText, byte[] mac)
			throws SecException {
		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (inNodeID == null) {
			checkErrorEx(2004, 2);
		}
		if (supervisor == null) {
			checkErrorEx(2004, 4);
		}
		if (plainText == null) {
			checkErrorEx(2004, 6);
		}
		if (mac == null) {
			checkErrorEx(2004, 9);
		}

		// Success is a normal return. supervisor is passed unchanged to p2cMacVerifyUser0.
		int ret = p2cMacVerifyUser0(user, inNodeID, supervisor, plainText, mac);
		checkError(ret);
	}

	/**
	 * E2E密钥协商
	 * 
	 * @param KCV
	 * @param publickey
	 * @return
	 * @throws SecException
	 */
	public static byte[] getClientE2eKeyInfo(String KCV, byte[] publickey)
			throws SecException {

		if (KCV == null) {
			checkErrorEx(2004, 1);
		}
		if (publickey == null) {
			checkErrorEx(2004, 2);
		}

		// The 10240-byte array is allocated only after the null checks, so the result can be up to
		// 10236 bytes.
		byte[] retData = new byte[10240];
		int ret = GetClientE2EKey0(KCV, publickey, retData);
		checkError(ret);
		return getByteFromC(retData);
	}




    public static byte[] e2ePinEncrypt(String issId, byte[] indexes, byte[] pin) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == indexes) {
            checkErrorEx(2004, 2);
        }
        if (null == pin) {
            checkErrorEx(2004, 2);
        }

        // Sizes the output as the Base64 length of pin plus 128: 6 bytes give 8 + 128 = 136, and 7
        // bytes give 12 + 128 = 140.
        int realLen = 0;
        if (pin.length % 3 == 0) {
            realLen = pin.length / 3 * 4 + 128;
        } else {
            realLen = (pin.length / 3 + 1) * 4 + 128;

        }

        byte[] plainPin = new byte[realLen];
        checkError(E2EPinEncrypt0(issId, indexes, pin, plainPin));
        byte[] ret = getByteFromC(plainPin);

        return ret;
    }

    public static byte[] e2ePinDecrypt(int type, String issId, byte[] indexes, byte[] e2ePin) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == indexes) {
            checkErrorEx(2004, 2);
        }
        if (null == e2ePin) {
            checkErrorEx(2004, 2);
        }
        // The output array is the same length as e2ePin, so the plain result plus its four-byte
        // prefix has to fit within the input length.
        byte[] plainPin = new byte[e2ePin.length];
        checkError(E2EPinDecrypt0(type, issId, indexes, e2ePin, plainPin));
        byte[] ret = getByteFromC(plainPin);

        return ret;
    }

    public static byte[] e2ePwdEncrypt(String issId, byte[] indexes, byte[] pwd) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == indexes) {
            checkErrorEx(2004, 2);
        }
        if (null == pwd) {
            checkErrorEx(2004, 2);
        }

        // Same sizing as e2ePinEncrypt, based on pwd: 9 bytes give 12 + 128 = 140.
        int realLen = 0;
        if (pwd.length % 3 == 0) {
            realLen = pwd.length / 3 * 4 + 128;
        } else {
            realLen = (pwd.length / 3 + 1) * 4 + 128;

        }

        byte[] plainPwd = new byte[realLen];
        checkError(E2EPwdEncrypt0(issId, indexes, pwd, plainPwd));
        byte[] ret = getByteFromC(plainPwd);

        return ret;
    }

    public static byte[] e2ePwdDecrypt(int type, String issId, byte[] indexes, byte[] e2ePwd) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == indexes) {
            checkErrorEx(2004, 2);
        }
        if (null == e2ePwd) {
            checkErrorEx(2004, 2);
        }
        // The output is the same length as e2ePwd. The native entry is named E2EDecryptPwd0.
        byte[] plainPin = new byte[e2ePwd.length];
        checkError(E2EDecryptPwd0(type, issId, indexes, e2ePwd, plainPin));
        byte[] ret = getByteFromC(plainPin);

        return ret;
    }

    public static byte[] e2eSdEncrypt(int type, String issId, byte[] indexes) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == indexes) {
            checkErrorEx(2004, 2);
        }
        // Sized from indexes, the only data argument: 3 bytes of indexes give 4 + 128 = 132.
        int realLen = 0;
        if (indexes.length % 3 == 0) {
            realLen = indexes.length / 3 * 4 + 128;
        } else {
            realLen = (indexes.length / 3 + 1) * 4 + 128;

        }

        byte[] plainPwd = new byte[realLen];
        checkError(E2ESdEncrypt0(type, issId, indexes, plainPwd));
        byte[] ret = getByteFromC(plainPwd);

        return ret;
    }

    public static byte[] e2eSdDecrypt(int type, int pos, String issId, byte[] sd) throws SecException {
        // pos must be at least 1. Zero and negative values are reported through checkErrorEx field
        // 1.
        if (0 >= pos) {
            checkErrorEx(2004, 1);
        }
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == sd) {
            checkErrorEx(2004, 2);
        }
        byte[] plainPin = new byte[sd.length];
        checkError(E2ESdDecrypt0(type, pos, issId, sd, plainPin));
        byte[] ret = getByteFromC(plainPin);

        return ret;
    }


    public static byte[] e2eDataEncrypt_Fh(int type, String issId, byte[] data) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }

        if (null == data) {
            checkErrorEx(2004, 2);
        }

        // The output is twice the data length plus 128, for example 328 bytes for 100 bytes of
        // data.
        byte[] plainData = new byte[data.length * 2 + 128];
        checkError(E2EDataEncryptFh0(type, issId, data, plainData));
        byte[] ret = getByteFromC(plainData);

        return ret;
    }

    //data为明文
    public static byte[] e2eDataEncrypt_Zh(int type, String issId, String key, byte[] data) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == data) {
            checkErrorEx(2004, 2);
        }

        // Same sizing as e2eDataEncrypt_Fh. key is passed as given to E2EDataEncryptZh0.
        byte[] cipher = new byte[data.length * 2 + 128];
        checkError(E2EDataEncryptZh0(type, issId, key, data, cipher));
        byte[] ret = getByteFromC(cipher);

        return ret;
    }

    public static byte[] e2eDataDecrypt_Fh(int type, String issId, byte[] data) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }

        if (null == data) {
            checkErrorEx(2004, 2);
        }

        // The output is the same length as data, so the plain result plus its prefix has to fit
        // within it.
        byte[] plainData = new byte[data.length];
        checkError(E2EDataDecryptFh0(type, issId, data, plainData));
        byte[] ret = getByteFromC(plainData);

        return ret;
    }

    //返回解密后明文
    public static byte[] e2eDataDecrypt_Zh(int type, byte[] data) throws SecException {

        if (null == data) {
            checkErrorEx(2004, 2);
        }

        // Takes no issId. The output array is the same length as data.
        byte[] plainData = new byte[data.length];
        checkError(E2EDataDecryptZh0(type, data, plainData));
        byte[] ret = getByteFromC(plainData);

        return ret;
    }

    public static byte[] e2eGenMac(String issId, byte[] msg) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == msg) {
            checkErrorEx(2004, 2);
        }

        // The MAC output has a fixed size whatever the length of msg.
        int realLen = 1024;
        byte[] mac = new byte[realLen];
        checkError(E2EGenMac0(issId, msg, mac));
        byte[] ret = getByteFromC(mac);

        return ret;
    }

    public static void e2eVerifyMac(int type, String issId, byte[] msg, byte[] mac) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == msg) {
            checkErrorEx(2004, 2);
        }

        if (null == mac) {
            checkErrorEx(2004, 2);
        }

        // Success is a normal return. type, issId, msg and mac all go to E2EVerifyMac0.
        checkError(E2EVerifyMac0(type, issId, msg, mac));
    }

    /**
     * 根据主账号，失效期，服务代码生成卡片验证码
     *
     * @param aSerialNo   卡号序列号
     * @param aCardDomain 卡片域
     * @param aPAN        卡号
     * @param aExpireData 失效期
     * @param aServerCode 服务代码
     * @param aCvkIndex   用户
     * @param aCvkAlg     CVK算法
     * @return CVV
     * @throws SecException 安全相关异常类
     */
    public static RetE2EValue genCvv_Product(int aSerialNo, String aCardDomain, byte[] aPAN, byte[] aExpireData,
            byte[] aServerCode, byte[] aCvkIndex, int aCvkAlg) throws SecException {
        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aSerialNo < 0) {
            throw new SecException(getError(2004) + " error info: serialNo < 0 " + aSerialNo);
        }
        if (null == aPAN) {
            throw new SecException(getError(2004) + " error info: pan = null ");
        }
        if (null == aExpireData) {
            throw new SecException(getError(2004) + " error info: expireData = null ");
        }
        if (null == aServerCode) {
            throw new SecException(getError(2004) + " error info: serverCode = null ");
        }
        // Three outputs come from the native call: the main value with a length prefix, a 16-byte
        // array read up to its first zero, and a 4-byte integer.
        RetE2EValue ret = new RetE2EValue();
        byte[] plainStr = new byte[256]; //C 执行后会返回整个对象
        byte[] cvkGI = new byte[16];
        byte[] cvkAlg = new byte[4];
        checkError(GenCVVProduct0(aSerialNo, aCardDomain, aPAN, aExpireData, aServerCode, aCvkIndex, aCvkAlg, plainStr,
                cvkGI, cvkAlg));
        ret.retValue = getByteFromC(plainStr);
        ret.GI = cByteToByte(cvkGI);
        // byteToInt reads the 4 bytes little-endian, so {2, 0, 0, 0} gives 2. That range of values
        // is what checkCvv_Product later accepts in alg.
        ret.alg = byteToInt(cvkAlg);
        return ret;
    }

    /**
     * 用明文CVV和主账号，失效期，服务代码检验卡片验证码
     *
     * @param aSerialNo   卡号序列号
     * @param aCardDomain 卡片域
     * @param aPAN        卡号
     * @param aExpireData 失效期
     * @param aServerCode 服务代码
     * @param aCVV        明文CVV
     * @throws SecException 安全相关异常类
     */
    public static void checkCvv_Product(int aSerialNo, String aCardDomain, byte[] aPAN, byte[] aExpireData,
            byte[] aServerCode, RetE2EValue aCVV) throws SecException {

        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aSerialNo < 0) {
            throw new SecException(getError(2004) + " error info: serialNo < 0 " + aSerialNo);
        }
        if (null == aPAN) {
            throw new SecException(getError(2004) + " error info: pan = null ");
        }
        if (null == aExpireData) {
            throw new SecException(getError(2004) + " error info: expireData = null ");
        }
        if (null == aServerCode) {
            throw new SecException(getError(2004) + " error info: serverCode = null ");
        }
        // aCVV must be non-null, because its fields are read without a check on the object itself.
        if (null == aCVV.retValue) {
            throw new SecException(getError(2004) + " error info: cvv = null ");
        }
        if (null == aCVV.GI) {
            throw new SecException(getError(2004) + " error info: pCvkGI = null ");
        }
        // Accepts alg 1 through 4; 0 and negative values throw.
        if (aCVV.alg > 0 && aCVV.alg <= 4) {
            checkError(CheckCVVProduct0(aSerialNo, aCardDomain, aPAN, aExpireData, aServerCode, aCVV.retValue, aCVV.GI,
                    aCVV.alg));
        } else {
            throw new SecException(getError(2004) + " error info: cvv.alg Is not (0-4) " + aCVV.alg);
        }
    }

    /**
     * 用密文CVV和主账号，失效期，服务代码检验卡片验证码
     *
     * @param aSerialNo   卡号序列号
     * @param aCardDomain 卡片域
     * @param aPAN        卡号
     * @param aExpireData 失效期
     * @param aServerCode 服务代码
     * @param aE2ECvv     CVV密文
     * @param aCvkCvk     CVK版本密钥
     * @param aCvkAlg     CVK算法
     * @throws SecException 安全相关异常类
     */
    public static void e2eCheckCvv_Product(int aSerialNo, String aCardDomain, byte[] aPAN, byte[] aExpireData,
            byte[] aServerCode, byte[] aE2ECvv, byte[] aCvkCvk, int aCvkAlg) throws SecException {

        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aSerialNo < 0) {
            throw new SecException(getError(2004) + " error info: serialNo < 0 " + aSerialNo);
        }
        if (null == aPAN) {
            throw new SecException(getError(2004) + " error info: pan = null ");
        }
        if (null == aExpireData) {
            throw new SecException(getError(2004) + " error info: expireData = null ");
        }
        if (null == aServerCode) {
            throw new SecException(getError(2004) + " error info: serverCode = null ");
        }
        if (null == aE2ECvv) {
            throw new SecException(getError(2004) + " error info: e2eCvv = null ");
        }
        if (null == aCvkCvk) {
            throw new SecException(getError(2004) + " error info: cvkGI = null ");
        }
        // The same 1-to-4 rule as checkCvv_Product, applied to the separate aCvkAlg argument.
        if (aCvkAlg > 0 && aCvkAlg <= 4) {
            checkError(E2ECheckCVVProduct0(aSerialNo, aCardDomain, aPAN, aExpireData, aServerCode, aE2ECvv, aCvkCvk,
                    aCvkAlg));
        } else {
            throw new SecException(getError(2004) + " error info: cvkAlg Is not (0-4) " + aCvkAlg);
        }
    }

    /**
     * 根据主账号，失效期，服务代码，明文PIN生成PIN密文
     *
     * @param aSerialNo   卡号序列号
     * @param aCardDomain 卡片域
     * @param aPAN        卡号
     * @param aPin        明文PIN
     * @return 密文PIN
     * @throws SecException
     */
    public static RetE2EValue e2eInitPin_Product(int aSerialNo, String aCardDomain, byte[] aPAN, byte[] aPin)
            throws SecException {
        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aSerialNo < 0) {
            throw new SecException(getError(2004) + " error info: serialNo < 0 " + aSerialNo);
        }
        if (null == aPAN) {
            throw new SecException(getError(2004) + " error info: pan = null ");
        }
        if (null == aPin) {
            throw new SecException(getError(2004) + " error info: pin = null ");
        }
        // Same three-output layout as genCvv_Product: a prefixed value, a zero-terminated 16-byte
        // array and a little-endian int.
        RetE2EValue ret = new RetE2EValue();
        byte[] plainStr = new byte[256]; //C 执行后会返回整个对象
        byte[] pinGI = new byte[16];
        byte[] pinAlg = new byte[4];
        checkError(InitPinProduct0(aSerialNo, aCardDomain, aPAN, aPin, plainStr, pinGI, pinAlg));

        ret.retValue = getByteFromC(plainStr);
        ret.GI = cByteToByte(pinGI);
        ret.alg = byteToInt(pinAlg);

        return ret;
    }

    /**
     * 根据主账号，失效期，服务代码，PIN密文生成新PIN密文
     *
     * @param aSerialNo   卡号序列号
     * @param aCardDomain 卡片域
     * @param aPAN        卡号
     * @param aCurrE2EPin 当前密文PIN
     * @return 新密文PIN
     * @throws SecException
     */
    public static RetE2EValue e2eResetPin_Product(int aSerialNo, String aCardDomain, byte[] aPAN, byte[] aCurrE2EPin)
            throws SecException {
        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aSerialNo < 0) {
            throw new SecException(getError(2004) + " error info: serialNo < 0 " + aSerialNo);
        }
        if (null == aPAN) {
            throw new SecException(getError(2004) + " error info: pan = null ");
        }
        if (null == aCurrE2EPin) {
            throw new SecException(getError(2004) + " error info: e2ePin = null ");
        }
        // Outputs are decoded as in e2eInitPin_Product, and only after the native status has
        // passed checkError.
        RetE2EValue ret = new RetE2EValue();
        byte[] plainStr = new byte[256]; //C 执行后会返回整个对象
        byte[] pinGI = new byte[16];
        byte[] pinAlg = new byte[4];

        checkError(E2EResetPinProduct0(aSerialNo, aCardDomain, aPAN, aCurrE2EPin, plainStr, pinGI, pinAlg));

        ret.retValue = getByteFromC(plainStr);
        ret.GI = cByteToByte(pinGI);
        ret.alg = byteToInt(pinAlg);

        return ret;
    }

    /**
     * 用明文PIN和主账号，失效期，服务代码检验卡片验证码
     *
     * @param aSerialNo   卡号序列号
     * @param aCardDomain 卡片域
     * @param aPAN        卡号
     * @param aCurrE2EPin 当前密文PIN
     * @param aPinOffset  PIN密文偏移信息，请参考函数描述RetE2EValue定义
     * @throws SecException
     */
    public static void e2eCheckPin_Product(int aSerialNo, String aCardDomain, byte[] aPAN, byte[] aCurrE2EPin,
            RetE2EValue aPinOffset) throws SecException {
        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aSerialNo < 0) {
            throw new SecException(getError(2004) + " error info: serialNo < 0 " + aSerialNo);
        }
        if (null == aPAN) {
            throw new SecException(getError(2004) + " error info: pan = null ");
        }
        if (null == aCurrE2EPin) {
            throw new SecException(getError(2004) + " error info: e2ePin = null ");
        }
        if (null == aPinOffset.retValue) {
            throw new SecException(getError(2004) + " error info: pinOffset.retValue = null ");
        }
        if (null == aPinOffset.GI) {
            throw new SecException(getError(2004) + " error info: pinOffset.GI = null ");
        }
        // alg must be 1 to 4. aPinOffset must be non-null, since its fields are read directly.
        if (aPinOffset.alg > 0 && aPinOffset.alg <= 4) {
            checkError(E2ECheckPinProduct0(aSerialNo, aCardDomain, aPAN, aCurrE2EPin, aPinOffset.retValue,
                    aPinOffset.GI, aPinOffset.alg));
        } else {
            throw new SecException(getError(2004) + " error info: pinOffset.alg <= (0-4) " + aPinOffset.alg);
        }

    }

    /**
     * 修改PIN（根据主账号，失效期，服务代码，当前PIN密文，生成新PIN密文）
     *
     * @param aSerialNo        卡号序列号
     * @param aCardDomain      卡片域
     * @param aPAN             卡号
     * @param aCurrE2EPin      当前密文PIN
     * @param aCurrPinOffset   当前PIN密文偏移信息，请参考函数描述RetE2EValue定义
     * @param aNewPin          新的PIN明文
     * @return 新PIN密文信息
     * @throws SecException
     */
    public static RetE2EValue e2eChangePin_Product(int aSerialNo, String aCardDomain, byte[] aPAN, byte[] aCurrE2EPin,
            RetE2EValue aCurrPinOffset, byte[] aNewPin) throws SecException {
        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aSerialNo < 0) {
            throw new SecException(getError(2004) + " error info: serialNo < 0 " + aSerialNo);
        }
        if (null == aPAN) {
            throw new SecException(getError(2004) + " error info: pan = null ");
        }
        if (null == aCurrE2EPin) {
            throw new SecException(getError(2004) + " error info: oldE2ePin = null ");
        }
        if (null == aCurrPinOffset.retValue) {
            throw new SecException(getError(2004) + " error info: oldPinOffset.retValue = null ");
        }
        if (null == aCurrPinOffset.GI) {
            throw new SecException(getError(2004) + " error info: oldPinOffset.GI = null ");
        }
        // aNewPin is checked only after the alg range passes, so with a bad alg and a null new PIN
        // the alg error is the one reported.
        if (aCurrPinOffset.alg > 0 && aCurrPinOffset.alg <= 4) {

            RetE2EValue ret = new RetE2EValue();
            byte[] plainStr = new byte[256]; //C 执行后会返回整个对象
            byte[] pinGI = new byte[16];
            byte[] pinAlg = new byte[4];
            if (null == aNewPin) {
                throw new SecException(getError(2004) + " error info: newE2ePin = null ");
            }
            checkError(
                    E2EChangePinProduct0(aSerialNo, aCardDomain, aPAN, aCurrE2EPin, aCurrPinOffset.retValue, aCurrPinOffset.GI,
                            aCurrPinOffset.alg, aNewPin, plainStr, pinGI, pinAlg));

            ret.retValue = getByteFromC(plainStr);
            ret.GI = cByteToByte(pinGI);
            ret.alg = byteToInt(pinAlg);

            return ret;
        } else {
            throw new SecException(getError(2004) + " error info: oldPinOffset.alg Is not (0-4) " + aCurrPinOffset.alg);
        }
    }

    /**
     * 用明文CW和PIN分别验证卡片验证码和PIN密码正确性
     *
     * @param aSerialNo   卡号序列号
     * @param aCardDomain 卡片域
     * @param aPAN        卡号
     * @param aExpireData 失效期
     * @param aServerCode 服务代码
     * @param aCVV        明文CVV
     * @throws SecException 安全相关异常类
     */
    public static void checkCvvAndPin_Product(
            int aSerialNo,
            String aCardDomain,
            byte[] aPAN,
            byte[] aExpireData,
            byte[] aServerCode,
            RetE2EValue aCVV,
            byte[] aCurrE2EPin,
            RetE2EValue aPinOffset) throws SecException {

        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aSerialNo < 0) {
            throw new SecException(getError(2004) + " error info: serialNo < 0 " + aSerialNo);
        }
        if (null == aPAN) {
            throw new SecException(getError(2004) + " error info: pan = null ");
        }
        if (null == aExpireData) {
            throw new SecException(getError(2004) + " error info: expireDate = null ");
        }
        if (null == aServerCode) {
            throw new SecException(getError(2004) + " error info: serverCode = null ");
        }
        if (null == aCVV.retValue) {
            throw new SecException(getError(2004) + " error info: cvv.retValue = null ");
        }
        if (null == aCVV.GI) {
            throw new SecException(getError(2004) + " error info: cvv.version = null ");
        }
        // Both value groups are checked in full, first the CVV group and then the PIN group,
        // before the single native call.
        if (aCVV.alg <= 0 || aCVV.alg > 4) {
            throw new SecException(getError(2004) + " error info: cvv.alg Is not (0-4) " + aCVV.alg);
        }

        if (null == aPinOffset.retValue) {
            throw new SecException(getError(2004) + " error info: pinOffset.retValue = null ");
        }
        if (null == aPinOffset.GI) {
            throw new SecException(getError(2004) + " error info: pinOffset.GI = null ");
        }
        if (aPinOffset.alg <= 0 || aPinOffset.alg > 4) {
            throw new SecException(getError(2004) + " error info: pinOffset.alg Is not (0-4) " + aPinOffset.alg);
        }

        // aCurrE2EPin is passed as given. The native call checks the CVV and PIN groups together,
        // so one nonzero status covers both.
        checkError(
                CheckCvvAndPinProduct0(
                        aSerialNo,
                        aCardDomain,
                        aPAN,
                        aExpireData,
                        aServerCode,
                        aCVV.retValue,
                        aCVV.GI,
                        aCVV.alg,
                        aCurrE2EPin,
                        aPinOffset.retValue,
                        aPinOffset.GI,
                        aPinOffset.alg));
    }

    /**
     * 用密文CW和PIN分别验证卡片验证码和PIN密码正确性
     *
     * @param aSerialNo        卡号序列号
     * @param aCardDomain      卡片域
     * @param aPAN             卡号
     * @param aExpireData      失效期
     * @param aServerCode      服务代码
     * @param aE2ECvv          CVV密文
     * @param aCurrE2EPin      PIN密文
     * @param aPinOffset       PIN偏移值密文EX
     * @throws SecException 安全相关异常类
     */
    public static void e2eCheckCvvAndPin_Product(
            int aSerialNo,
            String aCardDomain,
            byte[] aPAN,
            byte[] aExpireData,
            byte[] aServerCode,
            RetE2EValue aE2ECvv,
            byte[] aCurrE2EPin,
            RetE2EValue aPinOffset) throws SecException {

        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aSerialNo < 0) {
            throw new SecException(getError(2004) + " error info: serialNo < 0 " + aSerialNo);
        }
        if (null == aPAN) {
            throw new SecException(getError(2004) + " error info: pan = null ");
        }
        if (null == aExpireData) {
            throw new SecException(getError(2004) + " error info: expireDate = null ");
        }
        if (null == aServerCode) {
            throw new SecException(getError(2004) + " error info: serverCode = null ");
        }
        if (null == aE2ECvv.retValue) {
            throw new SecException(getError(2004) + " error info: e2eCvv = null ");
        }
        if (null == aE2ECvv.GI) {
            throw new SecException(getError(2004) + " error info: cvkGI = null ");
        }
        if (aE2ECvv.alg <= 0 || aE2ECvv.alg > 4) {
            throw new SecException(getError(2004) + " error info: cvkAlg Is not (0-4) " + aE2ECvv.alg);
        }

        if (null == aPinOffset.retValue) {
            throw new SecException(getError(2004) + " error info: pinOffset.retValue = null ");
        }
        if (null == aPinOffset.GI) {
            throw new SecException(getError(2004) + " error info: pinOffset.GI = null ");
        }
        if (aPinOffset.alg <= 0 || aPinOffset.alg > 4) {
            throw new SecException(getError(2004) + " error info: pinOffset.alg Is not (0-4) " + aPinOffset.alg);
        }

        // Same layout as checkCvvAndPin_Product, but the CVV group is taken from aE2ECvv.
        checkError(
                E2ECheckCvvAndPinProduct0(
                        aSerialNo,
                        aCardDomain,
                        aPAN,
                        aExpireData,
                        aServerCode,
                        aE2ECvv.retValue,
                        aE2ECvv.GI,
                        aE2ECvv.alg,
                        aCurrE2EPin,
                        aPinOffset.retValue,
                        aPinOffset.GI,
                        aPinOffset.alg));
    }

    /**
     * @param aTranType       交易域序号
     * @param aCardDomain     卡片域
     * @param aRndA           A终端产生的随机数
     * @param aRndB           B终端产生的随机数
     * @return G方式二磁道等值数据符合性密文与GI
     * @throws SecException
     */
    public static RetE2EValue genKeySeal_Product(int aTranType, String aCardDomain, byte[] aRndA, byte[] aRndB)
            throws SecException {
        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aTranType < 0) {
            throw new SecException(getError(2004) + " error info: tradeIndex < 0 " + aTranType);
        }
        if (null == aRndA) {
            throw new SecException(getError(2004) + " error info: plainData1 = null ");
        }
        if (null == aRndB) {
            throw new SecException(getError(2004) + " error info: plainData2 = null ");
        }
        // The output array is 128 bytes here, smaller than the 256 used by the PIN and CVV
        // generators.
        RetE2EValue ret = new RetE2EValue();
        byte[] plainStr = new byte[128]; //C 执行后会返回整个对象
        byte[] pinGI = new byte[16];
        byte[] pinAlg = new byte[4];
        checkError(GenKeySealProduct0(aTranType, aCardDomain, aRndA, aRndB, plainStr, pinGI, pinAlg));

        ret.retValue = getByteFromC(plainStr);
        ret.GI = cByteToByte(pinGI);
        ret.alg = byteToInt(pinAlg);

        return ret;
    }

    /**
     * @param aTranType          交易域序号
     * @param aCardDomain        卡片域
     * @param aRndSrv            服务器产生的随机数
     * @param aE2EKeySeal        G方式二磁道等值数据符合性密文与GI
     * @throws SecException
     */
    public static void checkKeySeal_Product(
            int aTranType,
            String aCardDomain,
            byte[] aRndSrv,
            RetE2EValue aE2EKeySeal) throws SecException {
        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aTranType < 0) {
            throw new SecException(getError(2004) + " error info: serialNo < 0 " + aTranType);
        }
        if (null == aRndSrv) {
            throw new SecException(getError(2004) + " error info: plainData1 = null ");
        }
        if (null == aE2EKeySeal.retValue) {
            throw new SecException(getError(2004) + " error info: keySeal.retValue = null ");
        }
        if (null == aE2EKeySeal.GI) {
            throw new SecException(getError(2004) + " error info: keySeal.version = null ");
        }

        // alg must be 1 to 4, like the other RetE2EValue checks.
        if (aE2EKeySeal.alg <= 0 || aE2EKeySeal.alg > 4) {
            throw new SecException(getError(2004) + " error info: keySeal.alg Is not (0-4) " + aE2EKeySeal.alg);
        }

        checkError(
                CheckKeySealProduct0(
                        aTranType,
                        aCardDomain,
                        aRndSrv,
                        aE2EKeySeal.retValue,
                        aE2EKeySeal.GI,
                        aE2EKeySeal.alg));
    }

    /**
     * @param aDirection       密码机通信方向
     * @param aCardDomain        卡片域
     * @param aSrcAccNo          原始帐号
     * @param aDestAccNo         目的帐号
     * @param aE2EPin            卡号+服务代码+原始PIN明文
     * @param aRetPinO           二磁道等值数据中PIN密文（卡号+服务代码+原始PIN明文）
     * @param aPvkCpvkIndex      用户
     * @param aPvkAlg            PVK算法
     * @throws SecException
     */
    public static void e2eFpanCheckPin_Product(
            int aDirection,
            String aCardDomain,
            byte[] aSrcAccNo,
            byte[] aDestAccNo,
            byte[] aE2EPin,
            byte[] aRetPinO,
            byte[] aPvkCpvkIndex,
            int aPvkAlg) throws SecException {
        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        if (aDirection < 0) {
            throw new SecException(getError(2004) + " error info: serialNo < 0 " + aDirection);
        }
        if (null == aSrcAccNo) {
            throw new SecException(getError(2004) + " error info: panA = null ");
        }
        if (null == aDestAccNo) {
            throw new SecException(getError(2004) + " error info: panB = null ");
        }
        if (null == aE2EPin) {
            throw new SecException(getError(2004) + " error info: e2ePin = null ");
        }
        if (null == aRetPinO) {
            throw new SecException(getError(2004) + " error info: pinOffset = null ");
        }
        if (null == aPvkCpvkIndex) {
            throw new SecException(getError(2004) + " error info: pvkGI = null ");
        }

        // aPvkAlg must be 1 to 4; aDirection is only checked to be non-negative.
        if (aPvkAlg <= 0 || aPvkAlg > 4) {
            throw new SecException(getError(2004) + " error info: pvkAlg Is not (0-4) " + aPvkAlg);
        }

        checkError(
                E2EFpanCheckPinProduct0(aDirection, aCardDomain, aSrcAccNo, aDestAccNo, aE2EPin, aRetPinO, aPvkCpvkIndex,
                        aPvkAlg));
    }

    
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
        
        // Output size is the Base64 length of pwd plus 128: 16 bytes give 24 + 128 = 152.
        int retValuelen = 0;
        if((pwd.length)%3==0){
            retValuelen =  (pwd.length)/3*4 + 128;
        }else{
            retValuelen =  ((pwd.length)/3+1)*4 + 128;
        }
        RetE2EValue retE2EValue=new RetE2EValue();
        byte[] retValue = new byte[retValuelen];
        byte[] gi = new byte[16];
        byte[] alg = new byte[4];
        checkError(initPwdProduct0(serialNo, secNodeId, userId, serverCode, pwd, retValue, gi, alg));
        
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
        // The empty branch lets 1 to 4 through; everything else throws.
        if(oldPvkAlg > 0 && oldPvkAlg <= 4){//旧口令种子密钥算法号
        }else{
            throw new SecException(getError(2004)+" error info: oldPvkAlg Is not (0-4) "+oldPvkAlg);
        } 
        
        // Sized from newPwd, since the result carries the new password data.
        int retValuelen = 0;
        if((newPwd.length)%3==0){
            retValuelen =  (newPwd.length)/3*4 + 128;
        }else{
            retValuelen =  ((newPwd.length)/3+1)*4 + 128;
        }
        RetE2EValue retE2EValue=new RetE2EValue();
        byte[] retValue = new byte[retValuelen];
        byte[] gi = new byte[16];
        byte[] alg = new byte[4];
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
        if(pvkAlg > 0 && pvkAlg <= 4){//口令种子密钥算法号
        }else{
            throw new SecException(getError(2004)+" error info: pvkAlg Is not (0-4) "+pvkAlg); 
        } 
        // Success is a normal return. pvkAlg has already been limited to 1 to 4.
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
        
        // Sized like the other password resets' results: the Base64 length of e2ePwd plus 128.
        int retValuelen = ((e2ePwd.length)/3+1)*4 + 128;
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
        if(oldPvkAlg > 0 && oldPvkAlg <= 4){//旧口令种子密钥算法号
        }else{
            throw new SecException(getError(2004)+" error info: oldPvkAlg Is not (0-4) "+oldPvkAlg);
        } 
        
        // Sized from newE2EPwd in the same way: 10 bytes give 16 + 128 = 144.
        int retValuelen = 0;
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
        if(pvkAlg > 0 && pvkAlg <= 4){//口令种子密钥算法号
        }else{
            throw new SecException(getError(2004)+" error info: pvkAlg Is not (0-4) "+pvkAlg); 
        }
        // Success is a normal return. A nonzero status throws with the getError text.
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
        if(secNodeId==null){//安全节点标识 
            throw new SecException(getError(2004)+" error info: secNodeID = null ");
        }
        if(destNodeId==null){//目的节点标识，如果是和其他安全机交互，用“F00000T”
            throw new SecException(getError(2004)+" error info: destNodeID = null ");
        }
        if(message==null){//MapIn
            throw new SecException(getError(2004)+" error info: message = null ");
        }
        // Output is the Base64 length of 256 plus the message length: a 44-byte message gives 300,
        // hence 400 bytes.
        int MacValuelen = 0;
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
        // Output is the Base64 length of the message plus 512: 30 bytes give 40 + 512 = 552.
        int MacValuelen = 0;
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
        // The output array matches the message length, so the result plus its prefix must fit in
        // it.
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
        // Fixed output size, independent of the input lengths.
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
        // Fixed output size. The password result is read back through getByteFromC.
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
        // Fixed output size. sdIndex is passed unchecked.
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
        // The result comes from a 2048-byte array with its length prefix removed.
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
        // Only file paths and ids go to the native side, and only a status comes back.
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
        // keyType and keyIndex both equal to 255 is the one case that needs sourceCipherPik, so
        // only then is a null rejected.
        if(keyType == 255 && keyIndex == 255 && sourceCipherPik == null){//此时需要PIK密文
            throw new SecException(getError(2004)+" error info: sourceCipherPik = null ");
        }
        // Fixed 212-byte output array for the result and its length prefix.
        int len =212;
        byte[] retValue = new byte[len];
        byte[] pik = null;
        // In the 255/255 case the native call gets its own copy of sourceCipherPik rather than the
        // caller's array.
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
        if(keyType == 255 && keyIndex == 255 && targetCipherPik == null){//此时需要PIK密文
            throw new SecException(getError(2004)+" error info: targetCipherPik = null ");
        }
        // The output array is only 32 bytes, so the result can be at most 28 bytes after the
        // prefix.
        int len =32;
        byte[] retValue = new byte[len];
        byte[] pik = null;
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
        // Fixed output size of 10240 bytes, whatever the length of plainData.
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
        // A length of 44 passes, while 45 throws with the length in the message.
        if(clientCipherData.length % 4 == 0){//长度须为4的倍数
        }else{
            throw new SecException(getError(2004)+" error info: clientCipherData.length :"+clientCipherData.length+" error ");
        } 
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
        if(clientCipherData.length % 4 == 0){//长度须为4的倍数
        }else{
            throw new SecException(getError(2004)+" error info: clientCipherData.length :"+clientCipherData.length+" error ");
        } 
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
        if (clientId == null) {
            throw new SecException(getError(2004)+" error info: clientId = null ");
        }if(sdVersion==null){//版本号
            throw new SecException(getError(2004)+" error info: sdVersion = null ");
        }
        if(plainData==null){// 待加密的clientPlainData明文原文，可以为 UTF-8格式
            throw new SecException(getError(2004)+" error info: plainData = null ");
        } 
        
        // Base64 length of 9 plus the id and data lengths, plus 128. An 8-byte clientId and 10
        // bytes of data give 27 / 3 + 1 = 10 groups, so 40 + 128 = 168.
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
            throw new SecException(getError(2004)+" error info: plainData = null ");
        } 
        // Same multiple-of-4 rule as the client-id extractors.
        if(cipherData.length % 4 == 0){//长度须为4的倍数
        }else{
            throw new SecException(getError(2004)+" error info: cipherData.length :"+cipherData.length+" error ");
        } 
        // The output is the cipher length plus 128.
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
        // Fixed 512-byte MAC array, whatever the length of plainData.
        int maxLen = 512; 
        byte[] macBuf = new byte[maxLen]; 
        checkError(nodeMacUser0(secNodeId, destNodeId, clientId, sdVersion, plainData, macBuf));
        return getByteFromC(macBuf);
    }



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
        if (secNodeID == null) {
            throw new SecException(getError(2004) + " error info: secNodeID = null ");
        }
        if (destNodeID == null) {
            throw new SecException(getError(2004) + " error info: destNodeID = null ");
        }
        if (clientId == null) {
            throw new SecException(getError(2004) + " error info: clientId = null ");
        }
        // macValue is checked before plainData, so when both are null the message names macValue.
        if (macValue == null) {
            throw new SecException(getError(2004) + " error info: macValue = null ");
        }
        if (plainData == null) {
            throw new SecException(getError(2004) + " error info: plainData = null ");
        }
        checkError(nodeMacVerifyUser0(secNodeID, destNodeID, clientId, plainData, macValue));
    }

    public static void nodeMacVerify_User(String secNodeID, String destNodeID, byte[] clientId, byte[] plainData,
            byte[] macValue) throws SecException {
        // Delegates, so both names share exactly the same checks and native call.
        nodeMacVerify(secNodeID, destNodeID, clientId, plainData, macValue);
    }

    /**
     * enKeyInfo and verHex are both outputs, in that order. getStorKeyInfoByVersion_SC0 takes
     * verHex as an input before its enKeyInfo output.
     */
    public static native int getStorKeyInfo_SC0(String mac, String node, String userId, byte[] enKeyInfo,
            byte[] verHex);

    public static native int getStorKeyInfoByVersion_SC0(String mac, String node, String userId,
            byte[] verHex, byte[] enKeyInfo);

    public static native int pinEncrypt_Product0(String user, String cardNo, byte[] pin6, byte[] keyInfo,
            byte[] pinHex);

    /**
     * The pin array must already be at least length bytes long for the generated output. length
     * is passed straight to the native code without any check here.
     */
    public static native int genPin0(int length, byte[] pin);

    /**
     * offset and verHex are outputs. genInitPinOffset reads them through getByteFromC and
     * cByteToByte respectively.
     */
    public static native int genInitPinOffset0(String user, String cardNo, byte[] pinHex, byte[] PVK,
            byte[] checkData, byte[] offset, byte[] verHex);

    public static native int genPinOffset0(String user, String node, String cardNo, byte[] pinHex,
            byte[] PVK, byte[] checkData, byte[] offset, byte[] verHex);

    public static native int getCVV10(String user, String cardNo, byte[] VISA, byte[] VISA2, byte[] CVK,
            byte[] cvv, byte[] verHex);

    public static native int getCVV20(String user, String cardNo, byte[] VISA, byte[] VISA2, byte[] CVK,
            byte[] cvv, byte[] verHex);

    public static native int checkCVV10(String user, String cardNo, byte[] cvv, byte[] VISA, byte[] VISA2,
            byte[] CVK, byte[] verHex);

    public static native int checkCVV20(String user, String cardNo, byte[] cvv, byte[] VISA, byte[] VISA2,
            byte[] CVK, byte[] verHex);

    public static native int checkPin0(String user, String node, String cardNo, byte[] pinHex, byte[] PVK,
            byte[] checkData, byte[] offset, byte[] keyVersion);

    /**
     * offsetNew is an input and offsetNew1 an output, so the wrappers allocate only offsetNew1 and
     * keyVersion.
     */
    public static native int updatePin0(String user, String node, String cardNo, byte[] pinHexNew,
            byte[] pinHex, byte[] PVK, byte[] checkData, byte[] offset, byte[] offsetNew,
            byte[] offsetNew1, byte[] keyVersion);

    public static native int pinEncrypt_channel0(String node, String cardNo, byte[] pin6, byte[] PIKey,
            byte[] pinHex);

    public static native int genPinOffset_Channel0(String KCV, String node, String cardNo, byte[] pinHex,
            byte[] PVK, byte[] checkData, byte[] offset, byte[] verHex);

    public static native int genInitPinOffset_Channel0(String KCV, String cardNo, byte[] pinHex,
            byte[] PVK, byte[] checkData, byte[] offset, byte[] verHex);

    public static native int checkPin_Channel0(String KCV, String node, String cardNo, byte[] pinHex,
            byte[] PVK, byte[] checkData, byte[] offset, byte[] keyVersion);

    public static native int updatePin_Channel0(String KCV, String cardNo, String node, byte[] pinHexNew,
            byte[] pinHex, byte[] PVK, byte[] checkData, byte[] offset, byte[] offsetNew,
            byte[] offsetNew1, byte[] verHex);

    /**
     * offset and verHex are outputs, read as in genPinOffset.
     */
    public static native int genCredenceOffset_Channel0(String KCV, String user, byte[] credence,
            byte[] KAK, byte[] sessionID, byte[] offset, byte[] verHex);

    public static native int checkCredence_Channel0(String KCV, String user, byte[] credence, byte[] KAK,
            byte[] offset, byte[] sessionID, byte[] KAKVer);

    public static native int revertCredence_Channel0(String KCV, String user, byte[] credence, byte[] KAK,
            byte[] offset, byte[] sessionID, byte[] ret);

    public static native int getStorageKeyVersion0(String KCV, String node, byte[] verHex);

    /**
     * Supplies the message text used by checkError, checkErrorEx and every direct 2004 message in
     * this class. Being native, it can run only once the library is loaded.
     */
    public static native String getError(int errorCode);

    public static native String getStrError(int errorCode);

    /**
     * Called only from nodeInit, before nodeInit0.
     */
    private static native int setJniVer0(int major, int minor);

    private static native int nodeInit0(String secNodeId);

    private static native int nodeFinal0(String secNodeId);

    /**
     * contextBuf is an output buffer. genSecContext0 and initSecContext0 both fill a
     * caller-supplied contextBuf for the same four ids.
     */
    private static native int genSecContext0(String secNodeId, String destNodeId, String keyUsageId,
            String contextKey, byte[] contextBuf);

    private static native int initSecContext0(String secNodeId, String destNodeId, String keyUsageId,
            String contextKey, byte[] contextBuf);

    /**
     * Returns only a status. The context is passed as a string in the same position as for the
     * generators.
     */
    private static native int checkSecContext0(String secNodeId, String destNodeId, String keyUsageId,
            String contextKey);

    private static native int checkSecContext_User0(String secNodeId, String userName, String keyUsageId,
            String contextKey);

    private static native int genSecContext_User0(String secNodeId, String userName, String keyUsageId,
            String contextKey, byte[] contextBuf);

    /**
     * Writes a zero-terminated string into node, which getSUserID decodes as GBK.
     */
    private static native int getSUserID0(String nodeId, byte[] node);

    private static native int getSNodeID0(String userId, byte[] userNode);

    /**
     * mac is an output array that the native side fills with a four-byte length and then the MAC.
     */
    private static native int GenMAC_GM_RCCU0(String secNodeId, String destNodeId, int alg, byte[] keyType,
            byte[] inData, byte[] mac);

    /**
     * mac is an input here, and the status is the result of the comparison.
     */
    private static native int MACVerify_GM_RCCU0(String secNodeId, String destNodeId, int alg,
            byte[] inData, byte[] mac);

    private static native int Update_Cups_Wk_RCCU0(String secNodeId, String destNodeId, int keyFmt,
            int keyType, byte[] key, byte[] keyCheckValue);

    private static native int GenMACWithKey_GM_RCCU0(String secNodeId, String destNodeId, byte[] keyByZmk,
            int alg, byte[] keyType, byte[] inData, byte[] mac);

    /**
     * pinOut is the output. The wrapper reads it through getByteFromC.
     */
    private static native int PinByZpkToComm_RCCU0(String localEntityId, String sEntityId,
            String dEntityId, int alg, byte[] pinBlock, byte[] accountNo, byte[] pinOut);

    private static native int GenCVN_RCCU0(String secNodeId, int alg, byte[] pan, byte[] expireDate,
            byte[] serveCode, byte[] cvn);

    private static native int VerifyCVN_RCCU0(String secNodeId, int alg, byte[] pan, byte[] expireDate,
            byte[] serveCode, byte[] cvn);

    /**
     * pinOut is returned whole by PinEncryptByZPK_RCCU, without prefix handling.
     */
    private static native int PinEncryptByZPK_RCCU0(String secNodeId, String destNodeId, byte[] pinBlock,
            byte[] accountNo, byte[] pinOut);

    private static native int genPwdOffset_RCCU0(String secNodeId, String chanId, byte[] userId,
            byte[] pwd, byte[] offset);

    private static native int checkPwd_RCCU0(String secNodeId, String destNodeId, String keyUsageId,
            byte[] userName, byte[] cipherBlock, byte[] pwdOffset);

    private static native int pwdPubkeyToHash_RCCU0(String secNodeId, int flag, byte[] pwdByPub, int algo,
            byte[] hash);

    private static native int pwdPubkeyToPvk_RCCU0(String secNodeId, String keyUsageId, byte[] cipherBlock,
            byte[] userId, byte[] pvk);

    private static native int pwdTpkToPvk_RCCU0(String secNodeId, String destNodeId, String keyUsageId,
            byte[] cipherBlock, byte[] userId, byte[] pvk);

    private static native int pwdPvkToPvk_RCCU0(String secNodeId, String keyUsageIdOld,
            String keyUsageIdNew, byte[] userIdOld, byte[] pwdOffsetOld, byte[] userIdNew, byte[] pvk);

    private static native int pwdPubkeyToPwdTpk_RCCU0(String secNodeId, String destNodeId, byte[] pwdByPub,
            byte[] tpk);

    private static native int PwdTpkToPwdByZPK_RCCU0(String localNodeId, String secNodeId,
            String destNodeId, byte[] cipherBlock, byte[] pan, byte[] out);

    private static native int PwdPubkeyToZPK_RCCU0(String localNodeId, String destNodeId, int destAlg,
            byte[] pwdByPub, byte[] pan, byte[] out);

    /**
     * Only a status comes back. ARQC_Verify_RCCU maps it through checkError_ICard_RCCU.
     */
    private static native int ARQC_Verify_RCCU0(String secNodeId, int alg, byte[] cardBin, byte[] pan,
            byte[] atc, byte[] transData, byte[] ARQC);

    private static native int ARPC_Gen_RCCU0(String secNodeId, int alg, byte[] cardBin, byte[] pan,
            byte[] atc, byte[] arqc, byte[] ARC, byte[] out);

    /**
     * out receives the ARPC only on success; the wrapper reads it after checkError_ICard_RCCU
     * passes.
     */
    private static native int VerARQC_GenARPC_RCCU0(String secNodeId, int alg, byte[] cardBin, byte[] pan,
            byte[] atc, byte[] transData, byte[] arqc, byte[] ARC, byte[] out);

    private static native int GenMAC_UB_RCCU0(String secNodeId, int alg, byte[] cardBin,
            byte[] dispersedData, byte[] processData, byte[] iv, byte[] message, byte[] out);

    private static native int genSign_RCCU0(String localNodeId, byte[] fileName, byte[] passwd,
            byte[] plainMsg, byte[] out);

    private static native int signVerify_RCCU0(String localNodeId, byte[] fileName, byte[] plainMsg,
            byte[] signBuf);

    private static native int PinByRacalToComm_RCCU0(String localNodeId, String secNodeId,
            String destNodeId, byte[] pinOffset, byte[] accountNo, byte[] out);

    private static native int PinByCommToRacal_RCCU0(String localNodeId, String secNodeId,
            String destNodeId, byte[] cipherBlock, byte[] accountNo, byte[] out);

    private static native int PinByRacalKEYToComm_RCCU0(String secNodeId, String destNodeId, byte[] tpk,
            byte[] pinOffset, byte[] accountNo, byte[] out);

    private static native int PwdTpkToPvk_JK_RCCU0(String secNodeId, String destNodeId, byte[] userId,
            byte[] cipherBlock, byte[] out);

    private static native int VerifyPwd_JK_RCCU0(String secNodeId, String destNodeId, byte[] userId,
            byte[] cipherBlock, byte[] pwdOffset);

    private static native int PinEncrypt_JK_RCCU0(String secNodeId, String destNodeId, byte[] pin,
            byte[] pan, byte[] out);

    private static native int PinZPKExZPK_VASP_RCCU0(String localNodeId, String secNodeId,
            String destNodeId, int srcAlg, int destAlg, byte[] pinBlockBySourZpk, byte[] accountNo,
            byte[] out);

    private static native int GenMAC_VASP_RCCU0(String secNodeId, String destNodeId, int alg,
            String pKeyType, byte[] pInData, byte[] out);

    private static native int VerfiyMAC_VASP_RCCU0(String secNodeId, String destNodeId, int alg,
            String pKeyType, byte[] pInData, byte[] pMAC);

    /**
     * encFlag chooses the direction of the same primitive, which is why a single entry point
     * covers both encryption and decryption. outData must be sized by the caller for the result.
     */
    private static native int SM4_EncDec_RCCU0(byte[] key, int encFlag, byte[] inData, byte[] outData);

    /**
     * outData is a 1024-byte output supplied by SM2PrivateKey_Decrypt.
     */
    private static native int SM2PrivateKey_Decrypt0(String localEntity, byte[] cipherData, byte[] outData);

    private static native int SM4MAC0(byte[] key, byte[] pMAC, byte[] mac);

    /**
     * Three outputs, read by GenerateTAK_TPK_ABS_RCCU into RetKeyValue fields.
     */
    private static native int GenerateTAK_TPK_ABS_RCCU0(String localEntity, byte[] termNo, byte[] tmk,
            byte[] takByTMK, byte[] tpkByTMK, byte[] keyVerInfo);

    private static native int PinZPKExZPK_ATM_RCCU0(String localEntity, String sEntity, String dEntity,
            byte[] verInfo, byte[] accountNo, byte[] pinBlockBySourZPK, byte[] destPinBlock);

    /**
     * The verify method below takes the same (localEntity, keyType, verInfo) triple, so both sides
     * must agree on all three.
     */
    private static native int Gen_MACWithKeyVersion0(String localEntity, int keytype, byte[] verInfo,
            byte[] pMAB, byte[] mac);

    /**
     * mac is an input here. VerifyMAC_WithKeyVersion turns a zero status into true.
     */
    private static native int VerifyMAC_WithKeyVersion0(String localEntity, int keyType, byte[] verInfo,
            byte[] mac, byte[] pMAB);

    private static native int GetManagerKey_ICK0(String localEntity, String sAppType,
            byte[] pDispersedData, byte[] verInfo);

    private static native int GenMAC_ICK0(String localEntity, byte[] pLocalEntity, byte[] ICK,
            byte[] pMessage, byte[] pMac);

    private static native int ABS_PinDec_RCCU0(String localEntity, String sEntity, byte[] verInfo,
            byte[] accountNo, byte[] inPinBlock, byte[] zpkEncPinBlock);

    /**
     * pRand and pCheckCode are outputs, sized 64 and 32 bytes by the wrapper.
     */
    private static native int Envelop_DecryptData0(String localNodeId, byte[] envelope, byte[] pRand,
            byte[] pCheckCode);

    /**
     * pTMKByRand and pTMKVerInfo are outputs, allocated at 128 and 64 bytes.
     */
    private static native int GenerateTMK_RCCU0(String localNodeId, byte[] pTermNo, byte[] rand,
            byte[] pTMKByRand, byte[] pTMKVerInfo);

    private static native int UpdateTMK_RCCU0(String localNodeId, byte[] pTermNo, byte[] pCurTMKVerInfo,
            byte[] pTMKByCurTMK, byte[] pNewTMKVerInfo);

    private static native int Enable_CurrentTMK_RCCU0(String localNodeId, byte[] pCurTMKVerInfo,
            byte[] pOldTMKVerInfo, byte[] pCheckInfo, byte[] out);

    /**
     * Three 512-byte outputs, all read through getByteFromC.
     */
    private static native int GenerateTAK_TPK_RCCU0(String localEntity, byte[] termNo, byte[] tmkVerInfo,
            byte[] takByTMK, byte[] tpkByTMK, byte[] verInfo);

    private static native int PinZPKExZPK_TermToTPK_RCCU0(String localEntity, String sEntity,
            String dEntity, byte[] verInfo, byte[] accountNo, byte[] pinBlockBySourZPK, byte[] pinBlockByTpk);

    private static native int Gen_MACWithKey_RCCU0(String localEntity, byte[] key, byte[] pMAC, byte[] mac);

    private static native int GenCV_WithKeyVersion0(String localEntity, byte[] key, int keyAlg, byte[] cv);

    /**
     * encFlag picks the direction, as in SM4_EncDec_RCCU0. Here the key is chosen by keyVerInfo
     * rather than passed in as raw bytes.
     */
    private static native int SM4ENC_DEC_WithTMKVersion0(String localEntity, byte[] keyVerInfo,
            int encFlag, byte[] inData, byte[] outData);

    private static native int PinByTPKToZPK_RCCU0(String localEntity, String dEntity, String tpk,
            byte[] pinBlockByTpk, byte[] accountNo, byte[] zpkpinBlock);

    /**
     * alg sits between pinBlock and accountNo, matching the wrapper's parameter order.
     */
    private static native int PinEncryptByZPK_Ex_RCCU0(String secNodeId, String destNodeId,
            byte[] pinBlock, int alg, byte[] accountNo, byte[] pinOut);

    private static native int cryptoInit0(String secNodeId);

    private static native int cryptoFinal0(String secNodeId);

    /**
     * The output array comes last. Its (n+20)*2 size is set by the wrapper, not by the native
     * side.
     */
    private static native int pinEncrypt0(String localEntity, String dEntity, byte[] pinData,
            byte[] cipherData);

    private static native int pinDecrypt0(String localEntity, String dEntity, byte[] cipherData,
            byte[] pinData);

    /**
     * salt comes after the data in all four salted entries.
     */
    private static native int pinEncryptSalt0(String localEntity, String dEntity, byte[] pinData,
            byte[] salt, byte[] cipherData);

    private static native int pinDecryptSalt0(String localEntity, String dEntity, byte[] cipherData,
            byte[] salt, byte[] pinData);

    private static native int pkgEncryptSalt0(String localEntity, String dEntity, byte[] pkgData,
            byte[] salt, byte[] cipherData);

    private static native int pkgDecryptSalt0(String localEntity, String dEntity, byte[] cipherData,
            byte[] salt, byte[] pkgData);

    private static native int pkgEncrypt0(String localEntity, String dEntity, byte[] pkgData,
            byte[] cipherData);

    private static native int pkgDecrypt0(String localEntity, String dEntity, byte[] cipherData,
            byte[] pkgData);

    private static native int genSign0(String localEntity, byte[] pkgData, byte[] signData);

    private static native int signVerify0(String dEntity, byte[] pkgData, byte[] signData);

    private static native int genSignPKCS70(String localEntity, byte[] pkgData, byte[] signData);

    private static native int signVerifyPKCS70(String mkeyname, byte[] signstr, byte[] cert);

    /**
     * retdata is a 128-byte output read through getByteFromC by mac.
     */
    private static native int mac0(String mkeyname, String indata, byte[] inmacdata, byte[] retdata);

    private static native int mac_ESB0(String mkeyname, String indata, byte[] inmacdata, byte[] retdata);

    private static native int macVerify0(String mkeyname, String indata, byte[] inmacdata, byte[] mac);

    private static native int macVerify_ESB0(String mkeyname, String indata, byte[] inmacdata, byte[] mac);

    /**
     * digestAlgorithm is an int selector handled by the native code. The retdata buffer must be
     * big enough for the output of the chosen algorithm.
     */
    private static native int digest0(int digestAlgorithm, byte[] indata, byte[] retdata);

    private static native int base64encode0(byte[] indata, byte[] retdata);

    /**
     * Writes its own four-byte little-endian length before the decoded bytes, which base64_decode
     * reads itself.
     */
    private static native int base64decode0(byte[] indata, byte[] retdata0);

    /**
     * retvalue must hold at least retLen bytes. genRandom_Range0 also bounds each value by minValue
     * and maxValue.
     */
    private static native int genRandom0(int retLen, byte[] retvalue);

    /**
     * retvalue is returned whole by genRandom_Range.
     */
    private static native int genRandom_Range0(int minValue, int maxValue, int retLen, byte[] retvalue);

    /**
     * The file variants take path strings: encFileRT0 writes cipherFile, decFileRT0 writes plainFile.
     * They return only a status, so a failure can leave a partial output file, depending on the
     * native code.
     */
    private static native int encFileRT0(String protectedKey, String plainFile, String cipherFile,
            String alg);

    private static native int decFileRT0(String protectedKey, String plainFile, String cipherFile,
            String alg);

    private static native int fileSign0(String inkey, String infile, byte[] retdata);

    private static native int fileVerify0(String cert, String infile, byte[] sign);

    private static native int fileSignPKCS70(String inkey, String infile, byte[] retdata);

    private static native int fileVerifyPKCS70(String cert, String infile, byte[] sign);

    private static native int fileMAC0(String key, String alg, String infile, byte[] retdata);

    private static native int fileMACVerify0(String key, String alg, String infile, byte[] inmac);

    private static native int fileDigest0(int alg, String file, byte[] retdata);

    private static native int fileEnvelop0(String ciAlg, String mkeyname, String infile, String outfile);

    private static native int fileUnEnvelop0(String ciAlg, String mkeyname, String infile, String outfile);

    /**
     * version is a 4-byte output that encFile returns unchanged.
     */
    private static native int encFile0(String mkeyname, String encAlgorithm, String inFile, String outFile,
            byte[] version);

    private static native int decFile0(String mkeyname, String encAlgorithm, String encFile,
            String outFile, byte[] encFileVersion);

    /**
     * version is a 3-byte output that encMsg reads up to its first zero.
     */
    private static native int encMsg0(String mkeyname, String encAlgorithm, byte[] plainMsg,
            byte[] retdata, byte[] version);

    private static native int decMsg0(String mkeyname, String encAlgorithm, byte[] encMsg,
            byte[] encMsgVersion, byte[] retdata);

    private static native int genDac0(String mkeyname, String encAlgorithm, byte[] plainDac,
            byte[] retdata, byte[] version);

    private static native int dacVerify0(String mkeyname, String encAlgorithm, byte[] plainDac,
            byte[] encDac, byte[] encDacVersion);

    private static native int wkSeedDownload0(String mkeyid, String tmkeyid, byte[] seedkeyValue);

    private static native int wkSeedAgreement0(String newMasterKeyId, String istKeyId);

    private static native int wkSeedCheck0(String istKeyId, String newMasterKeyId);

    /**
     * These come in Node and Client flavours that share the same signature.
     */
    private static native int pinDecEncNode0(String mkeyname, String mkSk, String pkAlgorithm,
            byte[] encPin, byte[] retdata);

    private static native int pkgDecEncNode0(String mkeyname, String wkSk, String algorithm, byte[] encPkg,
            byte[] retdata);

    private static native int decEncFileNode0(String mkeyname, String filekey, String fileKeyAlgorithm,
            String encfile, String decfile);

    private static native int pinDecEncClient0(String mkeyname, String pinkey, String pkgkey,
            byte[] pindata, byte[] retdata);

    private static native int pkgDecEncClient0(String mkeyname, String pinmkey, String pkgkey,
            byte[] pkgdata, byte[] retdata);

    private static native int decEncFileClient0(String mkeyname, String filekey, String ciAlgorithm,
            String plainFile, String cipherFile);

    /**
     * out is sized from pbk by the wrapper.
     */
    private static native int pinEncryptUser0(String cmkId, String pkWkAlg, byte[] pin, byte[] pbk,
            byte[] out);

    private static native int pinDecryptUser0(String ppkId, String pkWkAlg, byte[] pinEnc, byte[] out);

    private static native int pkgEncryptUser0(String cmkId, String pkWkAlg, byte[] msg, byte[] pbk,
            byte[] out);

    private static native int pkgDecryptUser0(String ppkId, String pkWkAlg, byte[] msgEnc, byte[] out);

    private static native int macUser0(String enckeyid, String mackeyid, byte[] indata, byte[] inVersion,
            byte[] mac);

    private static native int macVerifyUser0(String user, String inNodeID, byte[] plainText, byte[] mac);

    private static native int encFileUser0(String user, String inNodeID, byte[] keyInfo, String plainFile,
            String encFile);

    private static native int decFileUser0(String user, String inNodeID, String encFile, String plainFile);

    private static native int fileMACUser0(String user, String inNodeID, byte[] keyInfo, String plainFile,
            byte[] mac);

    private static native int fileMACVerifyUser0(String user, String inNodeID, String plainFile, byte[] mac);

    private static native int getKeyInfoUser0(String em, String ip, byte[] keyinfo, byte[] infoVersion);

    private static native int getSecPolicy0(String ip, String is, byte[] keyinfo);

    private static native int getMessageSecPolicy0(String ip, String is, byte[] keyinfo);

    private static native int getTransSecPolicy0(String ip, String is, String trCode, byte[] keyinfo);

    private static native int getClientSecPolicy0(String trCode, byte[] keyinfo);

    private static native int getVersionFromEncData0(byte[] encData, byte[] version);

    private static native int getMacKeyInfoUser0(String user, String inNodeID, String supervisor,
            byte[] enKeyInfo);

    private static native int p2cMacVerifyUser0(String user, String inNodeID, String supervisor,
            byte[] plainText, byte[] mac);

    /**
     * retData is a 10240-byte output read through getByteFromC.
     */
    private static native int GetClientE2EKey0(String KCV, byte[] publickey, byte[] retData);

    /**
     * plainPin is the output, despite its name; the wrapper sizes it from the Base64 length of pin
     * plus 128.
     */
    private static native int E2EPinEncrypt0(String issId, byte[] indexes, byte[] pin, byte[] plainPin);

    /**
     * The leading type argument on the E2E methods selects a mode. E2ESdDecrypt0 adds a pos
     * argument after it.
     */
    private static native int E2EPinDecrypt0(int type, String issId, byte[] indexes, byte[] e2ePin,
            byte[] plainPin);

    private static native int E2EPwdEncrypt0(String issId, byte[] indexes, byte[] pwd, byte[] plainPwd);

    private static native int E2EDecryptPwd0(int type, String issId, byte[] indexes, byte[] e2ePwd,
            byte[] plainPin);

    private static native int E2ESdEncrypt0(int type, String issId, byte[] indexes, byte[] plainPwd);

    private static native int E2ESdDecrypt0(int type, int pos, String issId, byte[] sd, byte[] plainPin);

    private static native int E2EGenMac0(String issId, byte[] msg, byte[] mac);

    private static native int E2EVerifyMac0(int type, String issId, byte[] msg, byte[] mac);

    private static native int E2EDataEncryptFh0(int type, String issId, byte[] data, byte[] plainData);

    private static native int E2EDataEncryptZh0(int type, String issId, String key, byte[] data,
            byte[] cipher);

    private static native int E2EDataDecryptFh0(int type, String issId, byte[] data, byte[] plainData);

    private static native int E2EDataDecryptZh0(int type, byte[] data, byte[] plainData);

    /**
     * plainStr, cvvGI and cvvAlg are outputs: a prefixed value, a zero-terminated array and a
     * little-endian int.
     */
    private static native int GenCVVProduct0(int serialNo, String cardDomain, byte[] pan, byte[] expireData,
            byte[] serverCode, byte[] cvkIndex, int cvkAlg, byte[] plainStr, byte[] cvvGI, byte[] cvvAlg);

    private static native int CheckCVVProduct0(int serialNo, String cardDomain, byte[] pan,
            byte[] expireData, byte[] serverCode, byte[] cvv, byte[] cvvGI, int cvvAlg);

    private static native int E2ECheckCVVProduct0(int serialNo, String cardDomain, byte[] pan,
            byte[] expireData, byte[] serverCode, byte[] e2eCvv, byte[] cvkCvk, int cvkAlg);

    private static native int InitPinProduct0(int serialNo, String cardDomain, byte[] pan, byte[] pin,
            byte[] plainStr, byte[] pinGI, byte[] pinAlg);

    private static native int E2EResetPinProduct0(int serialNo, String cardDomain, byte[] pan,
            byte[] currE2EPin, byte[] plainStr, byte[] pinGI, byte[] pinAlg);

    private static native int E2ECheckPinProduct0(int serialNo, String cardDomain, byte[] pan,
            byte[] currE2EPin, byte[] pinOffset, byte[] pinOffsetGI, int pinOffsetAlg);

    private static native int E2EChangePinProduct0(int serialNo, String cardDomain, byte[] pan,
            byte[] currE2EPin, byte[] currPinOffset, byte[] currPinOffsetGI, int currPinOffsetAlg,
            byte[] newPin, byte[] plainStr, byte[] pinGI, byte[] pinAlg);

    private static native int CheckCvvAndPinProduct0(int serialNo, String cardDomain, byte[] pan,
            byte[] expireData, byte[] serverCode, byte[] cvv, byte[] cvvGI, int cvvAlg, byte[] currE2EPin,
            byte[] pinOffset, byte[] pinOffsetGI, int pinOffsetAlg);

    private static native int E2ECheckCvvAndPinProduct0(int serialNo, String cardDomain, byte[] pan,
            byte[] expireData, byte[] serverCode, byte[] e2eCvv, byte[] e2eCvvGI, int e2eCvvAlg,
            byte[] currE2EPin, byte[] pinOffset, byte[] pinOffsetGI, int pinOffsetAlg);

  /**
   * Same three-output layout as the CVV and PIN generators.
   */
  private static native int GenKeySealProduct0(int tranType, String cardDomain, byte[] rndA, byte[] rndB, byte[] plainStr, byte[] pinGI, byte[] pinAlg);
  
  private static native int CheckKeySealProduct0(int tranType, String cardDomain, byte[] rndSrv,
          byte[] e2eKeySeal, byte[] e2eKeySealGI, int e2eKeySealAlg);
  
  private static native int E2EFpanCheckPinProduct0(int direction, String cardDomain, byte[] srcAccNo, byte[] destAccNo, byte[] e2ePin, byte[] retPinO, byte[] pvkCpvkIndex, int pvkAlg);
  
  /**
   * retValue, gi and alg are outputs, read as in the other RetE2EValue producers.
   */
  private static native int initPwdProduct0(int serialNo, String secNodeId, byte[] userId, byte[] serverCode, byte[] pwd, byte[] retValue, byte[] gi, byte[] alg);
  
  private static native int changePwdProduct0(int serialNo, String secNodeId, byte[] userId, byte[] serverCode, byte[] oldPwd, byte[] oldPwdOffset, byte[] oldPvkGI, int oldPvkAlg, byte[] newPwd, byte[] retValue, byte[] gi, byte[] alg);
  
  private static native int checkPwdProduct0(int serialNo, String secNodeId, byte[] userId, byte[] serverCode, byte[] pwd, byte[] pwdOffset, byte[] pvkGI, int pvkAlg);
  
  private static native int e2eResetPwdProduct0(int serialNo, String secNodeId, byte[] userId, byte[] serverCode, byte[] e2ePwd, byte[] retValue, byte[] gi, byte[] alg);
  
  private static native int e2eChangePwdProduct0(int serialNo, String secNodeId, byte[] userId, byte[] serverCode, byte[] oldE2EPwd, byte[] oldPwdOffset, byte[] oldPvkGI, int oldPvkAlg, byte[] newE2EPwd, byte[] retValue, byte[] gi, byte[] alg);
  
  private static native int e2eCheckPwdProduct0(int serialNo, String secNodeId, byte[] userId, byte[] serverCode, byte[] e2ePwd, byte[] pwdOffset, byte[] pvkGI, int pvkAlg);
  
  /**
   * retValue is sized from the message length by eda_Mac.
   */
  private static native int edaMac0(String secNodeId, String destNodeId, byte[] message, byte[] retValue);
  
  private static native int edaMacVerifyMacEncrypt0(String secNodeId, String destNodeId, byte[] message, byte[] retValue);
  
  private static native int edaMacVerifyDecrypt0(String secNodeId, byte[] message, byte[] retValue);
  
  private static native int pinNodeDecAndE2EEncNode0(String secNodeId, String destNodeId, byte[] pan, byte[] nodeCipherPin, byte[] retValue);
  
  private static native int pwdNodeDecAndE2EEncNode0(String secNodeId, String destNodeId, byte[] userId, byte[] nodeCipherPwd, byte[] retValue);
  
  private static native int sdNodeDecAndE2EEncNode0(int sdIndex, String secNodeId, String destNodeId, byte[] nodeCipherSd, byte[] retValue);
  
  private static native int getNodeKeyInfoUser0(String secNodeId, String destNodeId, String userId, byte[] retValue);
  
  private static native int decAndVerifyMacNodeFileUser0(String secNodeId, String destNodeId, String userId, String cipherFile, String plainFile);
  
  /**
   * pik is either a copy of the caller's cipher PIK or fixed bytes, depending on keyType and
   * keyIndex.
   */
  private static native int pinBlockDecAndE2EEnc0(int formatIn, int formatOut, int keyType, int keyIndex, byte[] pik, int pinBlockFormat, byte[] sourceCipherPinBlock, String secNodeId, byte[] pan, byte[] retValue);
  
  private static native int e2ePinDecAndPinBlockEnc0(int formatIn, int formatOut, int keyType, int keyIndex, byte[] pik, int pinBlockFormat, byte[] e2ePin, String secNodeId, byte[] pan, byte[] retValue);
  
  private static native int e2eLmkEncrypt0(int keyIndex, String secNodeId, byte[] plainData, byte[] retValue);
  
  /**
   * retValue is a 128-byte output read through getByteFromC.
   */
  private static native int getClientIdFromCipherDataUser0(byte[] clientCipherData, byte[] retValue);
  
  private static native int getClientKeyVersionFromCipherDataUser0(byte[] clientCipherData, byte[] retValue);
  
  /**
   * outBuf is sized from the Base64 length of the inputs plus 128 by nodePkgEncrypt_User.
   */
  private static native int nodePkgEncryptUser0(String secNodeId, String destNodeId, byte[] clientId, byte[] sdVersion, byte[] plainData, byte[] outBuf);
  
  private static native int nodePkgDecryptUser0(String secNodeId, String destNodeId, byte[] clientId, byte[] cipherData, byte[] outBuf);
  
  private static native int nodeMacUser0(String secNodeId, String destNodeId, byte[] clientId, byte[] sdVersion, byte[] plainData, byte[] macBuf);
  
  /**
   * Only a status comes back. Both nodeMacVerify and nodeMacVerify_User reach this entry.
   */
  private static native int nodeMacVerifyUser0(String secNodeID, String destNodeID, byte[] clientId, byte[] plainData, byte[] macValue);
  
  /**
   * Used by most wrappers. 0 passes, and any other status throws with getError's text for that
   * status, so the wording of those errors comes from the library, not from this class.
   */
  private static void checkError(int code)
    throws SecException
  {
    if (code != 0) {
      
      throw new SecException(getError(code));
    }
  }
  
  /**
   * Maps statuses to fixed texts, each with the number appended; unlisted codes become "Unknow
   * Error! ErrCode=" plus the number. The negative codes listed carry socket, initialisation and
   * key-length texts.
   */
  private static void checkError_RCCU(int code)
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
   * Same negative codes as checkError_RCCU, with a different set of positive codes, so one number
   * can read differently in the two tables. Codes 46 and 80 share one text.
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
   * Covers argument errors detected in Java, not native statuses. Callers choose the code, and the
   * message is fixed text without getError; code 13 has no case and falls to the default.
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
   * Throws getError(code) plus a suffix picked by field. Code 0 returns without throwing, and a
   * field outside 1 to 26 gives the bare getError text. The suffix depends only on the number, so
   * the caller's choice of field sets the name the message shows.
   */
  private static void checkErrorEx(int code, int field)
    throws SecException
  {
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
   * Table for the IC-card ARQC and ARPC calls. Every message ends with the numeric code, and
   * unlisted codes become "Unknow Error!".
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
    // Stops at the first zero or at the array end, so {0x41, 0x42, 0, 0x43} gives len 2 and
    // decodes to "AB".
    for (len = 0; len < data.length && data[len] != 0; len++);
    
    String result = null;
    try
    {
      // Decoding uses GBK whatever the platform charset is. If the runtime cannot decode, the
      // method throws a SecException with getError(1)'s text.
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
    // Same scan as cByteToStr: {7, 9, 0, 5} gives a 2-byte copy {7, 9}, and an array without a
    // zero is copied whole.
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
    // Little-endian: {0x2C, 0x01, 0, 0} gives 44 + 256 = 300. A top byte of 128 or more overflows
    // to a negative int, and an array shorter than 4 throws ArrayIndexOutOfBoundsException.
    return (data[0] + 256) % 256 + (data[1] + 256) % 256 * 256 + (data[2] + 256) % 256 * 256 * 256 + (data[3] + 256) % 256 * 256 * 256 * 256;
  }
  
  // Extracts the payload that follows a little-endian 4-byte length prefix.
  private static byte[] getByteFromC(byte[] data)
    throws SecException
  {
    // Same little-endian read as byteToInt. For {3, 0, 0, 0, 'A', 'B', 'C', ...} len is 3 and the
    // result is "ABC". An array left all zero, as allocated, gives an empty result.
    int len = (data[0] + 256) % 256 + (data[1] + 256) % 256 * 256 + (data[2] + 256) % 256 * 256 * 256 + (data[3] + 256) % 256 * 256 * 256 * 256;
    
    byte[] result = new byte[len];
    // When the prefix equals the whole array length, only the bytes after the prefix exist to
    // copy. The result then keeps its full size, and its last four bytes stay zero.
    if (len == data.length) {
      len -= 4;
    }
    // A prefix above data.length - 4, other than exactly data.length, makes System.arraycopy throw
    // IndexOutOfBoundsException. A negative prefix has already failed at the allocation above.
    System.arraycopy(data, 4, result, 0, len);
    return result;
  }
  
}
