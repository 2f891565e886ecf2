package cn.symetor.secapi;

/**
 * SecAPI业务功能接口类
 */
public class SecAPI {


    /**
     * Encrypts a PIN for end-to-end transfer. The native call fills a caller-sized buffer, and the
     * result is read back through getByteFromC.
     */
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

        // Output room is 4 bytes for every started group of 3 input bytes, the same sizing rule
        // Base64 uses, plus 128 spare bytes. A 6-byte PIN gives 6/3*4+128 = 136; a 7-byte PIN
        // gives (7/3+1)*4+128 = 140.
        int realLen = 0;
        // An exact multiple of 3 needs no extra group. Rounding up unconditionally would add 4
        // unneeded bytes.
        if (pin.length % 3 == 0) {
            realLen = pin.length / 3 * 4 + 128;
        } else {
            realLen = (pin.length / 3 + 1) * 4 + 128;

        }

        // The native side writes into this array. If it is made smaller than the computed bound,
        // the encrypted output may not fit.
        byte[] plainPin = new byte[realLen];
        checkError(E2EPinEncrypt0(issId, indexes, pin, plainPin));
        byte[] ret = getByteFromC(plainPin);

        return ret;
    }

    /**
     * Decrypts an end-to-end PIN. The plaintext buffer is sized to the ciphertext, so the
     * plaintext is taken to be no longer than its encrypted form.
     */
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
        // getByteFromC reads the result back from this buffer, so its length is only an upper
        // bound on the returned array.
        byte[] plainPin = new byte[e2ePin.length];
        checkError(E2EPinDecrypt0(type, issId, indexes, e2ePin, plainPin));
        byte[] ret = getByteFromC(plainPin);

        return ret;
    }

    /**
     * Same sizing and flow as e2ePinEncrypt, but applied to a password and sent to a different
     * native routine.
     */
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

        // Same bound as for PINs. A 12-byte password gives 12/3*4+128 = 144.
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

    /**
     * Password counterpart of e2ePinDecrypt. The output buffer is sized to the input in the same
     * way.
     */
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
        byte[] plainPin = new byte[e2ePwd.length];
        checkError(E2EDecryptPwd0(type, issId, indexes, e2ePwd, plainPin));
        byte[] ret = getByteFromC(plainPin);

        return ret;
    }

    /**
     * The buffer is sized from indexes because there is no separate data argument here. It uses
     * the same 4-per-3 plus 128 rule; 5 index bytes give (5/3+1)*4+128 = 136.
     */
    public static byte[] e2eSdEncrypt(int type, String issId, byte[] indexes) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == indexes) {
            checkErrorEx(2004, 2);
        }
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

    /**
     * pos must be at least 1. Zero or a negative value is reported with the same code and argument
     * position as a null issId.
     */
    public static byte[] e2eSdDecrypt(int type, int pos, String issId, byte[] sd) throws SecException {
        if (0 >= pos) {
            checkErrorEx(2004, 1);
        }
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == sd) {
            checkErrorEx(2004, 2);
        }
        // The plaintext buffer matches the input length, as in the other decrypt calls.
        byte[] plainPin = new byte[sd.length];
        checkError(E2ESdDecrypt0(type, pos, issId, sd, plainPin));
        byte[] ret = getByteFromC(plainPin);

        return ret;
    }


    /**
     * The output buffer allows twice the input length plus 128. For example, 10 data bytes get
     * 10*2+128 = 148.
     */
    public static byte[] e2eDataEncrypt_Fh(int type, String issId, byte[] data) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }

        if (null == data) {
            checkErrorEx(2004, 2);
        }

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

        // Uses the same doubling rule as e2eDataEncrypt_Fh. key is passed on without a null check
        // here.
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

        // The output buffer is the same size as the input, following the other decrypt methods.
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

        byte[] plainData = new byte[data.length];
        checkError(E2EDataDecryptZh0(type, data, plainData));
        byte[] ret = getByteFromC(plainData);

        return ret;
    }

    /**
     * The MAC buffer has a fixed 1024 bytes whatever the message length. The actual MAC is read
     * back through getByteFromC.
     */
    public static byte[] e2eGenMac(String issId, byte[] msg) throws SecException {
        if (null == issId) {
            checkErrorEx(2004, 1);
        }
        if (null == msg) {
            checkErrorEx(2004, 2);
        }

        int realLen = 1024;
        byte[] mac = new byte[realLen];
        checkError(E2EGenMac0(issId, msg, mac));
        byte[] ret = getByteFromC(mac);

        return ret;
    }

    /**
     * Returns nothing. The outcome is known only from whether checkError raises a SecException for
     * the native return code.
     */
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
        // The card domain goes through checkErrorEx, while every other argument here throws a
        // SecException directly with a descriptive message.
        if (null == aCardDomain) {
            checkErrorEx(2004, 1);
        }
        // A serial number of 0 is allowed; only negative values are rejected.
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
        // The native call fills three out-buffers: 256 bytes for the value, 16 bytes for GI and 4
        // bytes for the algorithm. They are then unpacked into a RetE2EValue.
        RetE2EValue ret = new RetE2EValue();
        byte[] plainStr = new byte[256]; //C 执行后会返回整个对象
        byte[] cvkGI = new byte[16];
        byte[] cvkAlg = new byte[4];
        checkError(GenCVVProduct0(aSerialNo, aCardDomain, aPAN, aExpireData, aServerCode, aCvkIndex, aCvkAlg, plainStr,
                cvkGI, cvkAlg));
        ret.retValue = getByteFromC(plainStr);
        // GI and alg come back as raw bytes. They go through cByteToByte and byteToInt, not
        // getByteFromC, so they are converted differently from the value.
        ret.GI = cByteToByte(cvkGI);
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

        // aCVV itself is used without a null check. Only its fields are tested.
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
        if (null == aCVV.retValue) {
            throw new SecException(getError(2004) + " error info: cvv = null ");
        }
        if (null == aCVV.GI) {
            throw new SecException(getError(2004) + " error info: pCvkGI = null ");
        }
        // Only algorithm values 1 to 4 pass. A value of 0 falls into the error branch, whatever
        // the message text says.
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

        // Ciphertext form of checkCvv_Product. Here the GI and algorithm arrive as separate
        // arguments instead of inside a RetE2EValue.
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
        // Same 1 to 4 range as in checkCvv_Product.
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
        // Expiry date and service code are not taken here, despite the description above. Only the
        // PAN and PIN reach the native call.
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
        // Same three out-buffers as in genCvv_Product, with 256, 16 and 4 bytes.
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
        // Produces a new PIN ciphertext from the current one, returning value, GI and alg in the
        // same way as e2eInitPin_Product.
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
        // aPinOffset is dereferenced without a null check. Its value and GI must be non-null, and
        // alg must be 1 to 4.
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
        // Validation order matters for which error a caller sees. The offset is checked fully
        // before aNewPin.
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
        // The new PIN null check sits inside this branch, so a bad alg is reported before a null
        // aNewPin.
        if (aCurrPinOffset.alg > 0 && aCurrPinOffset.alg <= 4) {

            RetE2EValue ret = new RetE2EValue();
            byte[] plainStr = new byte[256]; //C 执行后会返回整个对象
            byte[] pinGI = new byte[16];
            byte[] pinAlg = new byte[4];
            if (null == aNewPin) {
                throw new SecException(getError(2004) + " error info: newE2ePin = null ");
            }
            // All three parts of the current offset are passed to the native call with the new
            // PIN. The new value, GI and alg come back through the same out-buffers.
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

        // Checks CVV and PIN together in one native call. Both RetE2EValue arguments are validated
        // the same way before the call.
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
        // Written as a reject test, but it keeps the same 1 to 4 rule that the other methods apply
        // with an accept test.
        if (aCVV.alg <= 0 || aCVV.alg > 4) {
            throw new SecException(getError(2004) + " error info: cvv.alg Is not (0-4) " + aCVV.alg);
        }

        // aCurrE2EPin is not null-checked here, unlike in the single-PIN check methods.
        if (null == aPinOffset.retValue) {
            throw new SecException(getError(2004) + " error info: pinOffset.retValue = null ");
        }
        if (null == aPinOffset.GI) {
            throw new SecException(getError(2004) + " error info: pinOffset.GI = null ");
        }
        if (aPinOffset.alg <= 0 || aPinOffset.alg > 4) {
            throw new SecException(getError(2004) + " error info: pinOffset.alg Is not (0-4) " + aPinOffset.alg);
        }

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

        // Ciphertext variant of checkCvvAndPin_Product, with identical checks on both RetE2EValue
        // arguments.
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
        // A transaction type of 0 is accepted; only negatives are rejected.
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
        RetE2EValue ret = new RetE2EValue();
        // The value buffer here is 128 bytes, half the 256 used by the CVV and PIN methods. GI and
        // alg keep 16 and 4 bytes.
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
        // Verifies a seal made by genKeySeal_Product. The seal's value, GI and alg are passed back
        // unchanged.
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

        // The seal's alg must be 1 to 4, as for the CVV and PIN values.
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
        // aDirection must be 0 or above. Its error message reuses the serialNo wording.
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

        // The PVK algorithm follows the same 1 to 4 rule as the other algorithm arguments.
        if (aPvkAlg <= 0 || aPvkAlg > 4) {
            throw new SecException(getError(2004) + " error info: pvkAlg Is not (0-4) " + aPvkAlg);
        }

        checkError(
                E2EFpanCheckPinProduct0(aDirection, aCardDomain, aSrcAccNo, aDestAccNo, aE2EPin, aRetPinO, aPvkCpvkIndex,
                        aPvkAlg));
    }
}
