/*
 * Tests SecAPI's E2E product jobs, which return RetE2EValue objects: CVV, PIN offsets, key seals,
 * password cards, EDA maps, and moving a PIN between node ciphers, LMK form and PIN blocks. A
 * value made by one call is handed whole, or as its retValue, GI and alg fields, to the matching
 * check, which must pass, while a changed input must be refused. Secrets sent for checking are
 * E2E-encrypted under domain DOM with index IDX by the e2e helper.
 */
package cn.symetor.secapi;

import static cn.symetor.secapi.NodeMessageFileTest.assertMessage;
import static cn.symetor.secapi.NodeMessageFileTest.assertNativeRefusal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** E2E product CVV, PIN, key seal, password card, EDA and PIN translation jobs. */
public class ProductJobsTest {

	private static final String DOM = "D00001";
	private static final byte[] PAN = "6222020200001234".getBytes(), EXP = "2812".getBytes(), SVC = "101".getBytes();
	/**
	 * Encryption index used for every E2E cipher made by the e2e helper.
	 */
	private static final byte[] IDX = {4, 5};

	/**
	 * E2E-encrypts a string under DOM with IDX, the form the product checks expect for a PIN or
	 * CVV.
	 */
	private static byte[] e2e(String plain) throws SecException {
		return SecAPI.e2ePinEncrypt(DOM, IDX, plain.getBytes());
	}

	@Test
	public void cvvPassesItsCheckPlainAndE2E() throws Exception {
		// The null argument is accepted, and the returned alg must echo the 2 that was requested.
		RetE2EValue cvv = SecAPI.genCvv_Product(1, DOM, PAN, EXP, SVC, null, 2);
		assertEquals(2, cvv.alg);
		SecAPI.checkCvv_Product(1, DOM, PAN, EXP, SVC, cvv);
		// The E2E check receives the CVV digits encrypted, together with the GI and alg from
		// generation.
		SecAPI.e2eCheckCvv_Product(1, DOM, PAN, EXP, SVC, e2e(new String(cvv.retValue)), cvv.GI, cvv.alg);
		// The same CVV checked against expiry "2901" is refused.
		assertNativeRefusal(() -> SecAPI.e2eCheckCvv_Product(1, DOM, PAN, "2901".getBytes(), SVC, e2e(new String(cvv.retValue)), cvv.GI, cvv.alg));
	}

	@Test
	public void pinOffsetFollowsInitResetChangeAndCrossPanCheck() throws Exception {
		RetE2EValue off = SecAPI.e2eInitPin_Product(1, DOM, PAN, "123456".getBytes());
		SecAPI.e2eCheckPin_Product(1, DOM, PAN, e2e("123456"), off);
		assertNativeRefusal(() -> SecAPI.e2eCheckPin_Product(1, DOM, PAN, e2e("123457"), off));
		// Resetting to the same PIN must give the same offset as the initial one.
		assertArrayEquals(off.retValue, SecAPI.e2eResetPin_Product(1, DOM, PAN, e2e("123456")).retValue);

		RetE2EValue changed = SecAPI.e2eChangePin_Product(1, DOM, PAN, e2e("123456"), off, e2e("888888"));
		SecAPI.e2eCheckPin_Product(1, DOM, PAN, e2e("888888"), changed);
		// The check against another PAN passes with serial 0 and is refused with serial 1 on the
		// next line.
		SecAPI.e2eFpanCheckPin_Product(0, DOM, PAN, "6222000000000000".getBytes(), e2e("888888"), changed.retValue, changed.GI, changed.alg);
		assertNativeRefusal(() -> SecAPI.e2eFpanCheckPin_Product(1, DOM, PAN, "6222000000000000".getBytes(), e2e("888888"), changed.retValue, changed.GI, changed.alg));
	}

	@Test
	public void cvvAndPinCheckedInOneCall() throws Exception {
		RetE2EValue cvv = SecAPI.genCvv_Product(1, DOM, PAN, EXP, SVC, null, 1);
		RetE2EValue off = SecAPI.e2eInitPin_Product(1, DOM, PAN, "123456".getBytes());
		SecAPI.checkCvvAndPin_Product(1, DOM, PAN, EXP, SVC, cvv, e2e("123456"), off);
		// A RetE2EValue is built by hand so that the combined E2E check gets the CVV in E2E form,
		// with the original GI and alg.
		RetE2EValue e2eCvv = new RetE2EValue();
		e2eCvv.retValue = e2e(new String(cvv.retValue));
		e2eCvv.GI = cvv.GI;
		e2eCvv.alg = cvv.alg;
		SecAPI.e2eCheckCvvAndPin_Product(1, DOM, PAN, EXP, SVC, e2eCvv, e2e("123456"), off);
		assertNativeRefusal(() -> SecAPI.checkCvvAndPin_Product(1, DOM, PAN, EXP, SVC, cvv, e2e("000000"), off));
	}

	@Test
	public void keySealChecksAgainstBothRandoms() throws Exception {
		RetE2EValue seal = SecAPI.genKeySeal_Product(1, DOM, "AAAA".getBytes(), "BBBB".getBytes());
		// The seal checks against the two randoms joined together; the first random alone is
		// refused.
		SecAPI.checkKeySeal_Product(1, DOM, "AAAABBBB".getBytes(), seal);
		assertNativeRefusal(() -> SecAPI.checkKeySeal_Product(1, DOM, "AAAA".getBytes(), seal));
	}

	@Test
	public void passwordCardInitChangeAndCheck() throws Exception {
		byte[] user = "U1".getBytes(), code = "0123456789ABCDEF".getBytes();
		RetE2EValue pwd = SecAPI.initPwd_Product(1, "A00001", user, code, "pass01".getBytes());
		SecAPI.checkPwd_Product(1, "A00001", user, code, "pass01".getBytes(), pwd.retValue, pwd.GI, pwd.alg);
		RetE2EValue changed = SecAPI.changePwd_Product(1, "A00001", user, code, "pass01".getBytes(), pwd.retValue, pwd.GI, pwd.alg, "pass02".getBytes());
		// After the change, the old password fails against the new offset.
		assertNativeRefusal(() -> SecAPI.checkPwd_Product(1, "A00001", user, code, "pass01".getBytes(), changed.retValue, changed.GI, changed.alg));

		byte[] e2ePwd = SecAPI.e2ePwdEncrypt("A00001", new byte[] {4}, "7788".getBytes());
		RetE2EValue reset = SecAPI.e2eResetPwd_Product(1, "A00001", user, code, e2ePwd);
		SecAPI.e2eCheckPwd_Product(1, "A00001", user, code, e2ePwd, reset.retValue, reset.GI, reset.alg);
		byte[] e2eNew = SecAPI.e2ePwdEncrypt("A00001", IDX, "pass04".getBytes());
		RetE2EValue e2eChanged = SecAPI.e2eChangePwd_Product(1, "A00001", user, code, e2ePwd, reset.retValue, reset.GI, reset.alg, e2eNew);
		SecAPI.e2eCheckPwd_Product(1, "A00001", user, code, e2eNew, e2eChanged.retValue, e2eChanged.GI, e2eChanged.alg);

		// A node cipher from B00001 is turned into the E2E form under A00001; it must pass the
		// same check and reset to the same value as the E2E-encrypted "7788".
		byte[] lmkPwd = SecAPI.pwdNodeDecAndE2EEnc_Node("A00001", "B00001", user, SecAPI.pinEncrypt("B00001", "A00001", "7788".getBytes()));
		SecAPI.e2eCheckPwd_Product(1, "A00001", user, code, lmkPwd, reset.retValue, reset.GI, reset.alg);
		assertArrayEquals(reset.retValue, SecAPI.e2eResetPwd_Product(1, "A00001", user, code, lmkPwd).retValue);
	}

	@Test
	public void edaMapIsVerifiedEncryptedAndDecrypted() throws Exception {
		byte[] msg = "order 42".getBytes();
		// The map made by A00001 for B00001 is verified and re-encrypted by B00001; only A00001
		// can then decrypt it, and C00001 is refused.
		byte[] map = SecAPI.eda_Mac("A00001", "B00001", msg);
		byte[] encrypted = SecAPI.eda_MacVerify_Mac_Encrypt("B00001", "A00001", map);
		assertArrayEquals(msg, SecAPI.eda_MacVerify_Decrypt("A00001", encrypted));
		assertNativeRefusal(() -> SecAPI.eda_MacVerify_Decrypt("C00001", encrypted));
		// Flipping the low bit of byte 2 must make the MAC check refuse the map.
		map[2] ^= 1;
		assertNativeRefusal(() -> SecAPI.eda_MacVerify_Mac_Encrypt("B00001", "A00001", map));
	}

	@Test
	public void pinMovesToTheLmkAndBackToAPinBlock() throws Exception {
		byte[] lmk = SecAPI.e2eLmkEncrypt(0, "A00001", "123456".getBytes());
		// The PIN, password and SD translations of the same node cipher must all give the same
		// bytes as e2eLmkEncrypt.
		assertArrayEquals(lmk, SecAPI.pinNodeDecAndE2EEnc_Node("A00001", "B00001", PAN, SecAPI.pinEncrypt("B00001", "A00001", "123456".getBytes())));
		assertArrayEquals(lmk, SecAPI.pwdNodeDecAndE2EEnc_Node("A00001", "B00001", "U1".getBytes(), SecAPI.pinEncrypt("B00001", "A00001", "123456".getBytes())));
		assertArrayEquals(lmk, SecAPI.sdNodeDecAndE2EEnc_Node(1, "A00001", "B00001", SecAPI.pinEncrypt("B00001", "A00001", "123456".getBytes())));

		byte[] block = SecAPI.e2ePinDecAndPinBlockEnc(1, 2, 1, 1, null, 1, lmk, "A00001", PAN);
		// PIN block encryption and decryption with the first two ints swapped must return the
		// original LMK form.
		assertArrayEquals(lmk, SecAPI.pinBlockDecAndE2EEnc(2, 1, 1, 1, null, 1, block, "A00001", PAN));
	}

	@Test
	public void argumentChecksGiveTheirOwnMessages() {
		RetE2EValue bad = new RetE2EValue();
		bad.retValue = new byte[3];
		bad.GI = new byte[3];
		bad.alg = 5;
		// The alg of a CVV must be between 0 and 4, and the text ends with the value given; a
		// negative serialNo is also refused with its value.
		assertMessage(" error info: cvv.alg Is not (0-4) 5", () -> SecAPI.checkCvv_Product(1, DOM, PAN, EXP, SVC, bad));
		assertMessage(" error info: serialNo < 0 -1", () -> SecAPI.e2eInitPin_Product(-1, DOM, PAN, "1".getBytes()));
		// With these arguments the null fifth argument is reported as sourceCipherPik.
		assertMessage(" error info: sourceCipherPik = null ", () -> SecAPI.pinBlockDecAndE2EEnc(1, 1, 255, 255, null, 1, new byte[2], "A00001", PAN));
	}
}
