package cn.symetor.secapi;

public class SecAPI {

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
		// Each null argument is reported as 2004 together with a per-argument number. The same
		// number is reused across methods for different parameters (for example 1 for user, KCV,
		// node or mac), so the number alone does not name a parameter.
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
		// The native call runs only after every argument has passed its null check, and its return
		// code is handed to checkError.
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
			// In this method a null inNodeID is reported with 2, while the other user-side file
			// methods use 4 for it.
			checkErrorEx(2004, 2);
		}
		if (encFile == null) {
			checkErrorEx(2004, 15);
		}
		if (plainFile == null) {
			checkErrorEx(2004, 14);
		}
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
		// This is a fixed 64-byte output buffer that the native call fills. The returned array
		// comes from getByteFromC, not from the raw buffer.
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
		// This is a fixed 1024-byte output buffer for the encrypted PIN, filled by the native call
		// before conversion by getByteFromC.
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
			// A null keyInfo goes through checkError(2004) with no extra number, unlike user,
			// cardNo and pin6 above.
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
		// The native call writes the generated PIN into this 64-byte buffer. The length check
		// below rejects only zero and negative values; no upper bound against 64 is checked here.
		byte[] pin = new byte[64];

		// Zero and negative lengths are reported as 2004 with 10 before the native call is
		// reached.
		if (length <= 0) {
			checkErrorEx(2004, 10);
		}
		int ret = genPin0(length, pin);
		checkError(ret);

		// This method converts with cByteToByte, whereas most buffers in this class are converted
		// with getByteFromC.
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
		// The offset and version outputs use separate fixed buffers of 1024 and 16 bytes. The
		// offset goes through getByteFromC and the version through cByteToByte.
		byte[] offset = new byte[1024];
		byte[] verHex = new byte[16];

		if (user == null) {
			checkErrorEx(2004, 1);
		}
		if (cardNo == null) {
			// From here on, most null arguments use plain checkError(2004), so they share one code
			// and cannot be told apart by the number.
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
		// The version always comes from the 16-byte verHex buffer filled by the native call.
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
		// In this method cvv is the argument reported with 16, while the other nulls use plain
		// 2004.
		if (cvv == null) {
			checkErrorEx(2004, 16);
		}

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
		// Here pinHex is the argument reported with 16, whereas node and cardNo use plain 2004.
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

		// offsetNew is passed to the native call as an input, and the new offset is written into
		// the local offsetNew1. The returned retValue is built from offsetNew1, so the caller's
		// offsetNew array is not what comes back.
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
		// On the channel side, node takes number 1 and PIKey takes number 4.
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
		// In this method checkData, not PVK, is the argument reported with 4.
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
		// In this method PVK is reported with 4, while checkData uses plain 2004, the reverse of
		// genPinOffset_Channel.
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

		// As in updatePin, the result comes from the local offsetNew1 buffer, not from the
		// caller's offsetNew. Note that this method takes cardNo before node, unlike updatePin,
		// and the native call keeps that order.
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
		// Here user is reported with 11, which is the same number that node uses in
		// getStorageKeyVersion and getStorKeyInfo_SC.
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

		// Unlike the other methods, this one does not pass the native result to checkError. Every
		// nonzero code collapses to false, so callers cannot tell a failed check from any other
		// native failure.
		int ret = checkCredence_Channel0(KCV, user, credence, KAK, offset,
				sessionID, KAKVer);
		// Only 0 counts as success, which is the same convention the other methods hand to
		// checkError.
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
		// This is a fixed 256-byte buffer for the decrypted credence, smaller than the 1024-byte
		// offset buffers used elsewhere.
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
		// sessionID is reported with 16 here but with plain 2004 in genCredenceOffset_Channel and
		// checkCredence_Channel.
		if (sessionID == null) {
			checkErrorEx(2004, 16);
		}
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
		// The version is a fixed 16-byte buffer, the same size as every other version buffer in
		// this class.
		byte[] verHex = new byte[16];
		if (KCV == null) {
			checkErrorEx(2004, 1);
		}
		if (node == null) {
			checkErrorEx(2004, 11);
		}

		int iRet = getStorageKeyVersion0(KCV, node, verHex);
		checkError(iRet);

		return cByteToByte(verHex);
	}

	/**
	 * 获取userId
	 * 
	 * @param nodeId
	 * @throws SecException
	 */
	public static String getSUserID(String nodeId) throws SecException {
		// This is a 32-byte buffer that the native call fills with the user ID.
		byte[] node = new byte[32];
		if (nodeId == null) {
			checkErrorEx(2004, 5);
		}

		int iRet = getSUserID0(nodeId, node);
		checkError(iRet);

		return new String(node);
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

		// The same applies here: the full 32-byte buffer becomes the String, including any
		// trailing zero bytes, decoded with the default charset.
		return new String(userNode);
	}

	// 大端序4字节转int
	public static int bytesToInt10(byte[] ary) {
		int value;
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
		// In this method userId is checked before node even though node comes first in the
		// signature, and 4 and 11 mark them respectively.
		if (userId == null) {
			checkErrorEx(2004, 4);
		}
		if (node == null) {
			checkErrorEx(2004, 11);
		}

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

		int iRet = getStorKeyInfoByVersion_SC0(mac, node, userId, verHex,
				enKeyInfo);
		checkError(iRet);
		retPara.retValue = getByteFromC(enKeyInfo);
		// Here the version is built from the caller's own verHex array rather than from a fresh
		// 16-byte buffer, unlike getStorKeyInfo_SC.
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
		// This is a 2048-byte output buffer, twice the size of the other key-info buffers.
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

		// This 10240-byte buffer is the largest output buffer here, and it is allocated only after
		// both null checks.
		byte[] retData = new byte[10240];
		// The native method name uses different capitalisation (GetClientE2EKey0) from the Java
		// method that wraps it.
		int ret = GetClientE2EKey0(KCV, publickey, retData);
		checkError(ret);
		return getByteFromC(retData);
	}

}
