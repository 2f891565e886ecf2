/*
 * Tests SecAPI's RCCU jobs: node and terminal MACs, IC card keys, CUPS work-key updates, PIN block
 * and password translations, CVN, ARQC and ARPC, key-file signatures, the terminal master-key
 * lifecycle, envelopes and SM4. Several of these calls report success with a boolean or an int,
 * and failure with their own message text instead of the getError(2004) prefix, so those cases are
 * checked with exact text, endsWith or assertOwn. Terminal-key tests start from a fresh TMK
 * version made by tmkVersion.
 */
package cn.symetor.secapi;

import static cn.symetor.secapi.NodeMessageFileTest.assertNativeRefusal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/** RCCU MAC, card key, PIN block, password, CVN, cryptogram, terminal key and SM4 jobs. */
public class RccuJobsTest {

	/**
	 * Node ids used throughout; L is passed first to the calls that take a node before their
	 * source and target.
	 */
	private static final String L = "L00001", A = "A00001", B = "B00001";
	private static final byte[] ACC = "6222020200001234".getBytes(), TERM = "TERM0001".getBytes();
	private static final byte[] DATA = "0200 000000001000".getBytes();

	/**
	 * Cuts a zero-padded native buffer at its first zero byte; for example, {'A','B',0,'C'} gives
	 * "AB", and with no zero the whole array is kept.
	 */
	private static byte[] trim(byte[] raw) {
		int n = 0;
		while (n < raw.length && raw[n] != 0) {
			n++;
		}
		return Arrays.copyOf(raw, n);
	}

	/**
	 * Makes a new TMK for TERM on each call and returns only its version info, which the
	 * key-version calls take.
	 */
	private static byte[] tmkVersion() throws SecException {
		return SecAPI.GenerateTMK_RCCU(L, TERM, "0123456789ABCDEF".getBytes()).pTMKVerInfo;
	}

	@Test
	public void nodeMacsVerifyAndAChangedMessageIsRefused() throws Exception {
		byte[] gm = SecAPI.GenMAC_GM_RCCU(A, B, 1, "MAK".getBytes(), DATA);
		// On success MACVerify_GM_RCCU returns true; on a mismatch it throws a fixed message
		// ending in ErrCode=1.
		assertTrue(SecAPI.MACVerify_GM_RCCU(B, A, 1, DATA, gm));
		try {
			SecAPI.MACVerify_GM_RCCU(B, A, 1, "changed".getBytes(), gm);
			fail("accepted");
		} catch (SecException e) {
			assertEquals("校验值错,无密钥,验签失败! ErrCode=1", e.getMessage());
		}
		byte[] vasp = SecAPI.GenMAC_VASP_RCCU(A, B, 2, "MAK", DATA);
		// The VASP check returns 0 on success and refuses the same MAC under key name "PIK".
		assertEquals(0, SecAPI.VerfiyMAC_VASP_RCCU(B, A, 2, "MAK", DATA, vasp));
		assertNativeRefusal(() -> SecAPI.VerfiyMAC_VASP_RCCU(B, A, 2, "PIK", DATA, vasp));
	}

	@Test
	public void macsWithACallersKeyDependOnTheKey() throws Exception {
		byte[] k1 = "0123456789ABCDEF".getBytes(), k2 = "0123456789ABCDEE".getBytes();
		// The two keys differ only in their last character, and that alone must change the MAC;
		// the same key and data give the same MAC.
		assertFalse(Arrays.equals(SecAPI.SM4MAC(k1, DATA), SecAPI.SM4MAC(k2, DATA)));
		assertArrayEquals(SecAPI.Gen_MACWithKey_RCCU(L, k1, DATA), SecAPI.Gen_MACWithKey_RCCU(L, k1, DATA));
		assertFalse(Arrays.equals(SecAPI.GenMACWithKey_GM_RCCU(A, B, k1, 1, "MAK".getBytes(), DATA), SecAPI.GenMACWithKey_GM_RCCU(A, B, k2, 1, "MAK".getBytes(), DATA)));
	}

	@Test
	public void terminalMacVerifiesUnderItsKeyVersion() throws Exception {
		byte[] ver = tmkVersion();
		byte[] mac = SecAPI.Gen_MACWithKeyVersion(L, 2, ver, DATA);
		// Terminal MACs are 12 bytes long; checking under algorithm 1 instead of 2 returns false
		// instead of throwing.
		assertEquals(12, mac.length);
		assertTrue(SecAPI.VerifyMAC_WithKeyVersion(L, 2, ver, mac, DATA));
		assertFalse(SecAPI.VerifyMAC_WithKeyVersion(L, 1, ver, mac, DATA));
	}

	@Test
	public void icCardMacsAndManagedKeysComeFromTheirInputs() throws Exception {
		byte[] disp = "0000111122223333".getBytes();
		assertEquals(32, SecAPI.GetManagerKey_ICK(L, "APP1", disp).length);
		// The managed key depends on the application id.
		assertFalse(Arrays.equals(SecAPI.GetManagerKey_ICK(L, "APP1", disp), SecAPI.GetManagerKey_ICK(L, "APP2", disp)));
		assertFalse(Arrays.equals(SecAPI.GenMAC_ICK(L, disp, disp, DATA), SecAPI.GenMAC_ICK(L, disp, disp, ACC)));
		// The UB MAC is 16 bytes long.
		assertEquals(16, SecAPI.GenMAC_UB_RCCU(A, 0, "622202".getBytes(), disp, "0001".getBytes(), disp, DATA).length);
	}

	@Test
	public void cupsWorkKeyUpdateTakesHexKeysWithTheirCheckValue() throws Exception {
		byte[] key = "0123456789ABCDEF".getBytes();
		StringBuilder hex = new StringBuilder();
		for (byte v : SecAPI.digest(1, key)) {
			hex.append(String.format("%02X", v));
		}
		// The check value is the first six hex digits, in upper case, of the algorithm-1 digest of
		// the key bytes.
		String cv = hex.substring(0, 6);
		assertEquals(0, SecAPI.Update_Cups_Wk_RCCU(A, B, 0, 1, key, cv.getBytes()));
		// The wrong value changes only the first digit: it becomes '1' if it was '0' and '0'
		// otherwise, so "A1B2C3" becomes "01B2C3".
		String wrong = (cv.charAt(0) == '0' ? "1" : "0") + cv.substring(1);
		try {
			SecAPI.Update_Cups_Wk_RCCU(A, B, 0, 1, key, wrong.getBytes());
			fail("accepted");
		} catch (SecException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("ErrCode=1"));
		}
		try {
			SecAPI.Update_Cups_Wk_RCCU(A, B, 0, 1, "not a key".getBytes(), "A1B2C3".getBytes());
			fail("accepted");
		} catch (SecException e) {
			// A key that is not hex fails with code 15, whereas a wrong check value gives code 1.
			assertTrue(e.getMessage(), e.getMessage().endsWith("ErrCode=15"));
		}
	}

	@Test
	public void pinBlockTranslationsEqualEncryptingUnderTheTargetKey() throws Exception {
		byte[] pin = "0412345FFFFFFFFF".getBytes();
		// The ZPK encryption returns a zero-padded buffer, so it is trimmed before comparing with
		// the translation results.
		byte[] underS = trim(SecAPI.PinEncryptByZPK_RCCU(L, A, pin, ACC));
		byte[] underD = trim(SecAPI.PinEncryptByZPK_RCCU(L, B, pin, ACC));
		// Translating from A's key to B's key must equal encrypting directly under B's key.
		assertArrayEquals(underD, SecAPI.PinByZpkToComm_RCCU(L, A, B, 1, underS, ACC));
		byte[] underD2 = trim(SecAPI.PinEncryptByZPK_Ex_RCCU(L, B, pin, 2, ACC));
		assertArrayEquals(underD2, SecAPI.PinZPKExZPK_VASP_RCCU(L, A, B, 1, 2, underS, ACC));

		byte[] ver = tmkVersion();
		byte[] underTpk = SecAPI.PinZPKExZPK_TermToTPK_RCCU(L, A, B, ver, ACC, underS);
		// The terminal-to-TPK and ATM translations must agree, and ABS_PinDec_RCCU brings the TPK
		// form back to the cipher under A.
		assertArrayEquals(underTpk, SecAPI.PinZPKExZPK_ATM_RCCU(L, A, B, ver, ACC, underS));
		assertArrayEquals(underS, SecAPI.ABS_PinDec_RCCU(L, A, ver, ACC, underTpk));

		byte[] racal = SecAPI.PinByCommToRacal_RCCU(L, A, B, underS, ACC);
		// The translation to Racal form and back must return the original cipher; invalid input
		// ("zz") is refused.
		assertArrayEquals(underS, SecAPI.PinByRacalToComm_RCCU(L, A, B, racal, ACC));
		assertFalse(Arrays.equals(underS, SecAPI.PinByRacalKEYToComm_RCCU(A, B, "TPK1".getBytes(), underS, ACC)));
		assertFalse(Arrays.equals(underS, SecAPI.PinByTPKToZPK_RCCU(L, B, "X0123456789ABCDEF0123456789ABCDEF", underS, ACC)));
		assertNativeRefusal(() -> SecAPI.PinByRacalToComm_RCCU(L, A, B, "zz".getBytes(), ACC));
		assertFalse(Arrays.equals(pin, SecAPI.PinEncrypt_JK_RCCU(A, B, pin, ACC)));
	}

	@Test
	public void passwordOffsetsCheckAndMoveBetweenKeys() throws Exception {
		byte[] cipher = "A1B2C3D4".getBytes(), user = "U1".getBytes();
		byte[] off = SecAPI.pwdTpkToPvk_RCCU(A, B, "PVK1", cipher, user);
		assertTrue(SecAPI.checkPwd_RCCU(A, B, "PVK1", user, cipher, off));
		assertFalse(SecAPI.checkPwd_RCCU(A, B, "PVK1", user, "A1B2C3D5".getBytes(), off));
		// Empty input gives false rather than an exception.
		assertFalse(SecAPI.checkPwd_RCCU(A, B, "PVK1", user, new byte[0], new byte[0]));
		// Moving the offset from PVK1 to PVK2 and to user U2 must still pass the check for the
		// same cipher.
		byte[] moved = SecAPI.pwdPvkToPvk_RCCU(A, "PVK1", "PVK2", user, off, "U2".getBytes());
		assertTrue(SecAPI.checkPwd_RCCU(A, B, "PVK2", "U2".getBytes(), cipher, moved));
		assertFalse(Arrays.equals(off, SecAPI.genPwdOffset_RCCU(A, "PVK1", user, "secret".getBytes())));
		assertEquals(off.length, SecAPI.pwdPubkeyToPvk_RCCU(A, "PVK1", cipher, user).length);

		byte[] jk = SecAPI.PwdTpkToPvk_JK_RCCU(A, B, user, cipher);
		SecAPI.VerifyPwd_JK_RCCU(A, B, user, cipher, jk);
		// The JK offset is refused for a different user and for empty input, unlike checkPwd_RCCU.
		assertNativeRefusal(() -> SecAPI.VerifyPwd_JK_RCCU(A, B, "U2".getBytes(), cipher, jk));
		assertNativeRefusal(() -> SecAPI.VerifyPwd_JK_RCCU(A, B, user, new byte[0], new byte[0]));
	}

	@Test
	public void passwordTranslationsComeFromTheirInputs() throws Exception {
		byte[] byPub = "0A0B0C0D".getBytes();
		// The hash from the public-key password is 64 bytes long.
		assertEquals(64, SecAPI.pwdPubkeyToHash_RCCU(A, 1, byPub, 2).length);
		byte[] tpk = SecAPI.pwdPubkeyToPwdTpk_RCCU(A, B, byPub);
		byte[] viaTpk = SecAPI.PwdTpkToPwdByZPK_RCCU(A, B, L, tpk, ACC);
		// Going through the TPK form must equal the direct public-key-to-ZPK translation.
		assertArrayEquals(viaTpk, SecAPI.PwdPubkeyToZPK_RCCU(A, L, 1, byPub, ACC));
	}

	@Test
	public void cvnVerifiesAndAWrongOneIsRefused() throws Exception {
		byte[] cvn = SecAPI.GenCVN_RCCU(A, 1, ACC, "2812".getBytes(), "101".getBytes());
		assertTrue(SecAPI.VerifyCVN_RCCU(A, 1, ACC, "2812".getBytes(), "101".getBytes(), cvn));
		try {
			SecAPI.VerifyCVN_RCCU(A, 1, ACC, "2901".getBytes(), "101".getBytes(), cvn);
			fail("accepted");
		} catch (SecException e) {
			// A failed CVN check throws getError(2004) followed by its own text instead of
			// returning false.
			assertEquals(SecAPI.getError(2004) + "VerifyCVN_RCCU CVN error", e.getMessage());
		}
	}

	@Test
	public void arqcFromTheCardMacVerifiesAndGivesTheArpc() throws Exception {
		byte[] bin = "622202".getBytes(), atc = "0001".getBytes();
		// A MAC made with GenMAC_UB_RCCU over the same inputs serves as a valid ARQC.
		byte[] genuine = SecAPI.GenMAC_UB_RCCU(A, 0, bin, ACC, atc, "0000000000000000".getBytes(), DATA);
		SecAPI.ARQC_Verify_RCCU(A, 0, bin, ACC, atc, DATA, genuine);
		// The combined verify-and-generate call must return the same ARPC as ARPC_Gen_RCCU.
		assertArrayEquals(SecAPI.ARPC_Gen_RCCU(A, 0, bin, ACC, atc, genuine, "00".getBytes()), SecAPI.VerARQC_GenARPC_RCCU(A, 0, bin, ACC, atc, DATA, genuine, "00".getBytes()));
	}

	@Test
	public void wrongArqcIsRefusedAndArpcDependsOnTheResponseCode() throws Exception {
		byte[] bin = "622202".getBytes(), atc = "0001".getBytes(), arqc = "1122334455667788".getBytes();
		try {
			SecAPI.ARQC_Verify_RCCU(A, 0, bin, ACC, atc, DATA, arqc);
			fail("accepted");
		} catch (SecException e) {
			assertEquals("ARQC/TC/AAC校验失败! ErrCode=1", e.getMessage());
		}
		// The ARPC depends on the response code: "00" and "05" must differ.
		assertFalse(Arrays.equals(SecAPI.ARPC_Gen_RCCU(A, 0, bin, ACC, atc, arqc, "00".getBytes()), SecAPI.ARPC_Gen_RCCU(A, 0, bin, ACC, atc, arqc, "05".getBytes())));
		try {
			SecAPI.VerARQC_GenARPC_RCCU(A, 0, bin, ACC, atc, DATA, arqc, "00".getBytes());
			fail("accepted");
		} catch (SecException e) {
			assertEquals("ARQC/TC/AAC校验失败! ErrCode=1", e.getMessage());
		}
	}

	@Test
	public void keyFileSignatureVerifies() throws Exception {
		byte[] sig = SecAPI.genSign_RCCU(L, "/keys/l.pem".getBytes(), "pw".getBytes(), DATA);
		SecAPI.signVerify_RCCU(L, "/keys/l.pem".getBytes(), DATA, sig);
		assertNativeRefusal(() -> SecAPI.signVerify_RCCU(L, "/keys/l.pem".getBytes(), "changed".getBytes(), sig));
	}

	@Test
	public void terminalMasterKeyIsUpdatedEnabledAndIssuesWorkKeys() throws Exception {
		RetTMKValue tmk = SecAPI.GenerateTMK_RCCU(L, TERM, "0123456789ABCDEF".getBytes());
		// TMK version info is 44 bytes long, both when generated and when updated.
		assertEquals(44, tmk.pTMKVerInfo.length);
		RetUpdateTMKValue next = SecAPI.UpdateTMK_RCCU(L, TERM, tmk.pTMKVerInfo);
		assertEquals(44, next.pNewTMKVerInfo.length);
		byte[] cv = SecAPI.GenCV_WithKeyVersion(L, next.pNewTMKVerInfo, 0);
		assertEquals(24, cv.length);
		// Enabling takes the new version, then the old one, then the new key's 24-byte check
		// value, and returns the new version; with the versions swapped it is refused.
		assertArrayEquals(next.pNewTMKVerInfo, SecAPI.Enable_CurrentTMK_RCCU(L, next.pNewTMKVerInfo, tmk.pTMKVerInfo, cv));
		assertNativeRefusal(() -> SecAPI.Enable_CurrentTMK_RCCU(L, tmk.pTMKVerInfo, next.pNewTMKVerInfo, cv));

		RetTakTpkValue keys = SecAPI.GenerateTAK_TPK_RCCU(L, TERM, next.pNewTMKVerInfo);
		// The TAK and TPK made under the new TMK carry its version, and the two keys must differ.
		assertArrayEquals(next.pNewTMKVerInfo, keys.pVerInfo);
		assertFalse(Arrays.equals(keys.pTAKByTMK, keys.pTPKByTMK));
		RetKeyValue abs = SecAPI.GenerateTAK_TPK_ABS_RCCU(L, TERM, "0123456789ABCDEF".getBytes());
		assertEquals(44, abs.KeyVerInfo.length);
		// A terminal other than TERM is refused.
		assertNativeRefusal(() -> SecAPI.GenerateTAK_TPK_RCCU(L, "OTHER".getBytes(), next.pNewTMKVerInfo));
	}

	@Test
	public void envelopeGivesItsRandomAndCheckCode() throws Exception {
		RetEnvValue env = SecAPI.Envelop_DecryptData(L, "00112233445566778899".getBytes());
		// The envelope gives a 10-byte random and a 16-byte check code; input that is not hex is
		// refused.
		assertEquals(10, env.pRand.length);
		assertEquals(16, env.pCheckCode.length);
		assertNativeRefusal(() -> SecAPI.Envelop_DecryptData(L, "not hex!".getBytes()));
	}

	@Test
	public void sm4RoundTripsWithAClearKeyAndATerminalKey() throws Exception {
		byte[] key = "0123456789ABCDEF".getBytes(), plain = "0123456789abcdef0123456789abcdef".getBytes();
		// encFlag is 1 to encrypt and 0 to decrypt, both with a clear key and with a TMK version.
		assertArrayEquals(plain, SecAPI.SM4_EncDec_RCCU(key, 0, SecAPI.SM4_EncDec_RCCU(key, 1, plain)));
		byte[] ver = tmkVersion();
		assertArrayEquals(DATA, SecAPI.SM4ENC_DEC_WithTMKVersion(L, ver, 0, SecAPI.SM4ENC_DEC_WithTMKVersion(L, ver, 1, DATA)));
		assertNativeRefusal(() -> SecAPI.SM4ENC_DEC_WithTMKVersion(L, ver, 7, DATA));
		// Flag 7 is refused, as is 64 bytes of zeros given as plain data here.
		assertNativeRefusal(() -> SecAPI.SM4ENC_DEC_WithTMKVersion(L, ver, 1, new byte[64]));
		assertNativeRefusal(() -> SecAPI.SM2PrivateKey_Decrypt(L, "xyz".getBytes()));
		// The hex input "A1B2C3" gives 3 bytes; input that is not hex is refused.
		assertEquals(3, SecAPI.SM2PrivateKey_Decrypt(L, "A1B2C3".getBytes()).length);
	}

	@Test
	public void bytesToInt10ReadsBigEndian() {
		// Reads four bytes with the first byte most significant.
		assertEquals(0x01020304, SecAPI.bytesToInt10(new byte[] {1, 2, 3, 4}));
	}

	@Test
	public void argumentChecksGiveTheirOwnMessages() {
		// These checks throw their own messages, not getError(2004) plus a field, so assertOwn
		// matches only the end of the text.
		assertOwn("GenMAC_GM_RCCU Alg is not 1 or 2", () -> SecAPI.GenMAC_GM_RCCU(A, B, 3, "MAK".getBytes(), DATA));
		assertOwn(" MAC Error, is null or length is not 12! ", () -> SecAPI.VerifyMAC_WithKeyVersion(L, 1, new byte[44], new byte[8], DATA));
		assertOwn(" pVerInfo Error, is null or length is not 6! ", () -> SecAPI.Gen_MACWithKeyVersion(L, 1, new byte[43], DATA));
		assertOwn(" encFlag must be 0 Or 1 (0 dec, 1 enc)! ", () -> SecAPI.SM4_EncDec_RCCU("0123456789ABCDEF".getBytes(), 2, new byte[16]));
		try {
			// A mode of 3 must throw with a message that does not start with the getError(2004)
			// text.
			SecAPI.PinEncryptByZPK_Ex_RCCU(A, B, "1234".getBytes(), 3, ACC);
			fail("accepted");
		} catch (SecException e) {
			assertFalse(e.getMessage().startsWith(SecAPI.getError(2004)));
		}
	}

	/**
	 * Requires a SecException whose message ends with text; returning normally or any other
	 * exception fails the test.
	 */
	private static void assertOwn(String text, NodeMessageFileTest.Call call) {
		try {
			call.run();
			fail("accepted");
		} catch (SecException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith(text));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
