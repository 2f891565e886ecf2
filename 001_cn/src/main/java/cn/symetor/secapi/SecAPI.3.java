package cn.symetor.secapi;

/**
 * SecApi java类 用于与本地库交互
 */
public class SecAPI {

    /**
     * localEntity must be exactly 6 characters. termNo must be 1 to 32 bytes, and the version info
     * exactly 44 bytes. The three outputs are copied into a new RetTakTpkValue, each through its
     * own 512-byte buffer.
     */
    public static RetTakTpkValue GenerateTAK_TPK_RCCU(String localEntity,
                                                      byte[] termNo, byte[] tmkVerInfo) throws SecException {
        byte[] takByTMK = new byte[512];
        byte[] tpkByTMK = new byte[512];
        byte[] verInfo = new byte[512];
        if (localEntity != null && localEntity.length() == 6) {
            // Unlike GenerateTAK_TPK_ABS_RCCU, an empty terminal number is rejected here.
            if (termNo != null && termNo.length <= 32 && termNo.length > 0) {
                if (tmkVerInfo != null && tmkVerInfo.length == 44) {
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
     * All three entity names must be 6 characters and verInfo exactly 44 bytes. The account number
     * may be up to 128 bytes and the source PIN block up to 256 bytes. The result is read from a
     * 512-byte buffer.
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
     * The key may be up to 16 bytes and the MAC data up to 8175 bytes. An empty key or empty data
     * passes these checks.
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
        return getByteFromC(mac);
    }

    /**
     * key_Alg accepts only 0 or 1, and the key must be exactly 44 bytes. The result is read from a
     * 128-byte buffer.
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
     * The keyVerInfo must be exactly 44 bytes. encFlag is passed to the native call without a Java
     * range check, and the output buffer is a fixed 128 bytes.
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
     * The TPK string must be exactly 33 characters. The result is read from a 64-byte buffer.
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
     * The direction flag sets both the output size and the input rule. With flag 0, any input up
     * to 5460 bytes is accepted. With flag 1, the input length must be a multiple of 16 and no
     * more than 4096.
     */
    public static byte[] SM4_EncDec_RCCU(byte[] key, int encFlag, byte[] inData)
            throws SecException {
        byte[] outData;
        // The output buffer is sized before the key and flag are checked, so a flag other than 0
        // or 1 still goes through the else branch first. The later flag check then rejects it.
        if (encFlag == 0) {
            // Flag 0 allows room for 20 extra bytes. For example, a 5460-byte input gets a
            // 5480-byte buffer.
            outData = new byte[inData.length + 20];
            if (inData.length > 5460) {
                throw new SecException(getError(2004) + " cipherData Length Error, must less than 5460! ");
            }
        } else {
            // The other direction doubles the padded length. For example, a 4096-byte input gets
            // (4096 + 20) * 2 = 8232 bytes.
            outData = new byte[(inData.length + 20) * 2];
            // Zero-length input passes this test, because 0 % 16 is 0.
            if (inData.length % 16 != 0 || inData.length > 4096) {
                throw new SecException(getError(2004) + " plainDataLength Error, InData length must be a multiple of 16 And less than 4096! ");
            }
        }
        if (key == null || key.length != 16) {
            throw new SecException(getError(2004) + " Key Error, key length must be 16 ! ");
        }

        if (encFlag != 0 && encFlag != 1) {
            throw new SecException(getError(2004) + " encFlag must be 0 Or 1 (0 dec, 1 enc)! ");
        }

        if (inData == null) {
            throw new SecException(getError(2004) + " InData is null! ");
        }
        checkError(SM4_EncDec_RCCU0(key, encFlag, inData, outData));
        return getByteFromC(outData);
    }

    /**
     * Cipher data may be up to 4096 bytes. The plain result is read from a 1024-byte buffer.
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
     * The key must be exactly 16 bytes, and the data may be up to 8192 bytes.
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
     * termNo may be empty here, up to 32 bytes, and the TMK must be exactly 16 bytes. The results
     * are read from 32-, 32- and 64-byte buffers into a new RetKeyValue.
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
     * The checks are the same as in PinZPKExZPK_TermToTPK_RCCU, but the result is read from a
     * 256-byte buffer.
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
     * There is no destination entity here; only the source entity is checked. The result is read
     * from a 256-byte buffer.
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
     * keytype must be in the range 0 to 3. verInfo must be exactly 44 bytes, and the MAC data may
     * be up to 8192 bytes.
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
     * Unlike the other methods, the native status is not passed to checkError. Any nonzero result,
     * whether a MAC mismatch or another native failure, comes back as false rather than as an
     * exception.
     */
    public static boolean VerifyMAC_WithKeyVersion(String localEntity,
                                                   int keyType, byte[] verInfo, byte[] mac, byte[] pMAB)
            throws SecException {
        int retValue;
        if (localEntity != null && localEntity.length() == 6) {
            if (keyType >= 0 && keyType <= 3) {
                if (verInfo != null && verInfo.length == 44) {
                    if (pMAB != null && pMAB.length <= 8192) {
                        // The MAC to verify must be exactly 12 bytes.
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
        // True only when the native call returned 0.
        return retValue == 0;
    }

    /**
     * sAppType may be up to 12 characters, including empty. The dispersal data must be exactly 16
     * bytes.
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
     * pLocal_Entity here is a 16-byte array, separate from the 6-character localEntity string. ICK
     * must also be 16 bytes, and the message may be up to 8192 bytes.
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
     * The cipher buffer is sized from the plain data as (length + 20) * 2. For example, a 12-byte
     * PIN block gets 64 bytes. A null localEntity or dEntity is reported with sub-codes 1 and 2
     * through checkErrorEx.
     */
    public static byte[] pinEncrypt(String localEntity, String dEntity,
                                    byte[] pinData) throws SecException {
        byte[] cipherData = new byte[(pinData.length + 20) * 2];
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (pinData == null) {
            checkErrorEx(2004, 6);
        }
        checkError(pinEncrypt0(localEntity, dEntity, pinData, cipherData));
        return getByteFromC(cipherData);
    }

    /**
     * The plain buffer is the cipher length plus 20 bytes. For example, 32 bytes of cipher data
     * get a 52-byte buffer. A null cipherData is reported with sub-code 7, plain data with 6.
     */
    public static byte[] pinDecrypt(String localEntity, String dEntity,
                                    byte[] cipherData) throws SecException {
        byte[] pinData = new byte[cipherData.length + 20];
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (cipherData == null) {
            checkErrorEx(2004, 7);
        }
        checkError(pinDecrypt0(localEntity, dEntity, cipherData, pinData));
        return getByteFromC(pinData);
    }

    /**
     * Same sizing as pinEncrypt. The salt is passed to the native call after pinData. A null salt
     * is reported through checkError with code 2004 alone, without a sub-code.
     */
    public static byte[] pinEncryptSalt(String localEntity, String dEntity,
                                        byte[] salt, byte[] pinData) throws SecException {
        byte[] cipherData = new byte[(pinData.length + 20) * 2];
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
        checkError(pinEncryptSalt0(localEntity, dEntity, pinData,
                salt, cipherData));
        return getByteFromC(cipherData);
    }

    /**
     * Same sizing as pinDecrypt: the cipher length plus 20. The salt follows cipherData in the
     * native argument order.
     */
    public static byte[] pinDecryptSalt(String localEntity, String dEntity,
                                        byte[] salt, byte[] cipherData) throws SecException {
        byte[] pinData = new byte[cipherData.length + 20];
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
        checkError(pinDecryptSalt0(localEntity, dEntity, cipherData,
                salt, pinData));
        return getByteFromC(pinData);
    }

    /**
     * Package data uses the same buffer rule as PIN data: (length + 20) * 2. For example, 100
     * bytes of package data get 240 bytes.
     */
    public static byte[] pkgEncryptSalt(String localEntity, String dEntity,
                                        byte[] salt, byte[] pkgData) throws SecException {
        byte[] cipherData = new byte[(pkgData.length + 20) * 2];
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
        checkError(pkgEncryptSalt0(localEntity, dEntity, pkgData,
                salt, cipherData));
        return getByteFromC(cipherData);
    }

    /**
     * The package plain buffer is the cipher length plus 20.
     */
    public static byte[] pkgDecryptSalt(String localEntity, String dEntity,
                                        byte[] salt, byte[] cipherData) throws SecException {
        byte[] pkgData = new byte[cipherData.length + 20];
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
        checkError(pkgDecryptSalt0(localEntity, dEntity, cipherData,
                salt, pkgData));
        return getByteFromC(pkgData);
    }

    /**
     * The cipher buffer is (pkgData length + 20) * 2. No salt is used here.
     */
    public static byte[] pkgEncrypt(String localEntity, String dEntity,
                                    byte[] pkgData) throws SecException {
        byte[] cipherData = new byte[(pkgData.length + 20) * 2];
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (pkgData == null) {
            checkErrorEx(2004, 6);
        }
        checkError(pkgEncrypt0(localEntity, dEntity, pkgData, cipherData));
        return getByteFromC(cipherData);
    }

    /**
     * The plain buffer is the cipher length plus 20.
     */
    public static byte[] pkgDecrypt(String localEntity, String dEntity,
                                    byte[] cipherData) throws SecException {
        byte[] pkgData = new byte[cipherData.length + 20];
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (dEntity == null) {
            checkErrorEx(2004, 2);
        }
        if (cipherData == null) {
            checkErrorEx(2004, 7);
        }
        checkError(pkgDecrypt0(localEntity, dEntity, cipherData, pkgData));
        return getByteFromC(pkgData);
    }

    /**
     * The signature buffer is a fixed 512 bytes, whatever the size of the package data. Sub-code 6
     * reports null package data.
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
     * Nothing is returned. The native status is passed to checkError, and the signature is not
     * compared in Java. A null signData is reported with sub-code 8.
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
     * The PKCS7 buffer grows with the input, because the signed data is sized from pkgData. For
     * example, 100 bytes get 100 + 51200 = 51300 bytes.
     */
    public static byte[] genSign_PKCS7(String localEntity, byte[] pkgData)
            throws SecException {
        byte[] signData = new byte[pkgData.length + 51200];
        if (localEntity == null) {
            checkErrorEx(2004, 1);
        }
        if (pkgData == null) {
            checkErrorEx(2004, 6);
        }
        checkError(genSignPKCS70(localEntity, pkgData, signData));
        return getByteFromC(signData);
    }
}
