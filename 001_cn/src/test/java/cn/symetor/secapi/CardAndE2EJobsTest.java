/*
 * Exercises SecAPI's card jobs (product and channel PIN offsets, credence offsets, CVV1 and CVV2)
 * and its E2E encrypt, decrypt and MAC calls, mostly as chains where one call's output is the next
 * call's input. Refusals are checked with assertNativeRefusal and Java-side argument checks with
 * assertMessage, both shared from NodeMessageFileTest, so the two failure kinds are told apart by
 * their message prefix. The tests share only constants, so they can run in any order.
 */
package cn.symetor.secapi;

import static cn.symetor.secapi.NodeMessageFileTest.assertMessage;
import static cn.symetor.secapi.NodeMessageFileTest.assertNativeRefusal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Product and channel PIN, credence and CVV jobs, E2E encrypt and MAC jobs. */
public class CardAndE2EJobsTest {

	/**
	 * Sixteen-digit card number used as the PAN by every test in this class.
	 */
	private static final String CARD = "6222020200001234";
	/**
	 * Key labels passed unchanged to every offset, check and update call, so a PIN check succeeds
	 * only when the same pair is given again.
	 */
	private static final byte[] PVK = "PVK1".getBytes(), CHK = "CHK1".getBytes();

	@Test
	public void productPinOffsetChecksAndFollowsAPinChange() throws Exception {
		// The clear PIN is encrypted first, because the offset calls take the PIN cipher and not
		// the clear digits.
		byte[] pinHex = SecAPI.pinEncrypt_Product("U1", CARD, "123456".getBytes(), "KI".getBytes());
		RetValue init = SecAPI.genInitPinOffset("U1", CARD, pinHex, PVK, CHK);
		SecAPI.checkPin("U1", "A00001", CARD, pinHex, PVK, CHK, init.retValue, init.version);
		RetValue off = SecAPI.genPinOffset("U1", "A00001", CARD, pinHex, PVK, CHK);
		// For the same PIN, genInitPinOffset and genPinOffset must give equal offsets, so either
		// one can be stored and checked later.
		assertArrayEquals(init.retValue, off.retValue);

		byte[] newHex = SecAPI.pinEncrypt_Product("U1", CARD, "654321".getBytes(), "KI".getBytes());
		// updatePin takes the new cipher, then the old cipher and its old offset, and returns a
		// new offset and version; the last line of this test shows the old PIN no longer passes
		// against that new offset.
		RetValue changed = SecAPI.updatePin("U1", "A00001", CARD, newHex, pinHex, PVK, CHK, off.retValue, new byte[0]);
		SecAPI.checkPin("U1", "A00001", CARD, newHex, PVK, CHK, changed.retValue, changed.version);
		assertNativeRefusal(() -> SecAPI.checkPin("U1", "A00001", CARD, pinHex, PVK, CHK, changed.retValue, changed.version));
	}

	@Test
	public void channelPinOffsetChecksAndFollowsAPinChange() throws Exception {
		byte[] pinHex = SecAPI.pinEncrypt_channel("A00001", CARD, "123456".getBytes(), "PIK".getBytes());
		RetValue init = SecAPI.genInitPinOffset_Channel("KCV1", CARD, pinHex, PVK, CHK);
		SecAPI.checkPin_Channel("KCV1", "A00001", CARD, pinHex, PVK, CHK, init.retValue, init.version);
		RetValue off = SecAPI.genPinOffset_Channel("KCV1", "A00001", CARD, pinHex, PVK, CHK);
		byte[] newHex = SecAPI.pinEncrypt_channel("A00001", CARD, "999999".getBytes(), "PIK".getBytes());
		RetValue changed = SecAPI.updatePin_Channel("KCV1", CARD, "A00001", newHex, pinHex, PVK, CHK, off.retValue, new byte[0]);
		SecAPI.checkPin_Channel("KCV1", "A00001", CARD, newHex, PVK, CHK, changed.retValue, changed.version);
		// Here it is the offset from before the change that fails, this time against the new PIN.
		assertNativeRefusal(() -> SecAPI.checkPin_Channel("KCV1", "A00001", CARD, newHex, PVK, CHK, init.retValue, init.version));
	}

	@Test
	public void credenceOffsetChecksAndRevertsToTheCredence() throws Exception {
		byte[] credence = "5000.00".getBytes(), kak = "KAK1".getBytes(), session = "S-1".getBytes();
		RetValue off = SecAPI.genCredenceOffset_Channel("KCV1", "U1", credence, kak, session);
		// checkCredence_Channel reports a mismatch by returning false instead of throwing, so both
		// results are asserted directly.
		assertTrue(SecAPI.checkCredence_Channel("KCV1", "U1", credence, kak, off.retValue, session, off.version));
		assertFalse(SecAPI.checkCredence_Channel("KCV1", "U1", "9000.00".getBytes(), kak, off.retValue, session, off.version));
		// Reverting with the stored offset must give back exactly the credence bytes it was made
		// from.
		assertArrayEquals(credence, SecAPI.revertCredence_Channel("KCV1", "U1", credence, kak, off.retValue, session));
	}

	@Test
	public void cvvChecksAndAWrongCvvIsRefused() throws Exception {
		byte[] exp = "2812".getBytes(), svc = "101".getBytes(), cvk = "CVK1".getBytes();
		RetValue cvv1 = SecAPI.getCVV1("U1", CARD, exp, svc, cvk);
		// CVV1 must be exactly three decimal digits; building the wrong value below depends on
		// that.
		assertTrue(new String(cvv1.retValue).matches("[0-9]{3}"));
		SecAPI.checkCVV1("U1", CARD, cvv1.retValue, exp, svc, cvk, cvv1.version);
		RetValue cvv2 = SecAPI.getCVV2("U1", CARD, exp, svc, cvk);
		SecAPI.checkCVV2("U1", CARD, cvv2.retValue, exp, svc, cvk, cvv2.version);
		// A wrong CVV is the real one plus one, modulo 1000, padded back to three digits; for
		// example "999" becomes "000". It therefore always differs from the real CVV and still has
		// the right format.
		byte[] wrong = String.format("%03d", (Integer.parseInt(new String(cvv1.retValue)) + 1) % 1000).getBytes();
		assertNativeRefusal(() -> SecAPI.checkCVV1("U1", CARD, wrong, exp, svc, cvk, cvv1.version));
	}

	@Test
	public void publicIntNativesReturnTheirCode() {
		// The raw int natives write into buffers supplied by the caller and return a code instead
		// of throwing.
		byte[] off = new byte[1024], ver = new byte[16];
		assertEquals(0, SecAPI.genInitPinOffset0("U1", CARD, "00".getBytes(), PVK, CHK, off, ver));
		// Bytes 4 to 15 of the offset buffer are passed back as the offset with version "01"; the
		// matching cipher "00" must give code 0, while "01" in the next line must give code 1.
		assertEquals(0, SecAPI.checkPin0("U1", "A00001", CARD, "00".getBytes(), PVK, CHK, Arrays.copyOfRange(off, 4, 16), "01".getBytes()));
		assertEquals(1, SecAPI.checkPin0("U1", "A00001", CARD, "01".getBytes(), PVK, CHK, Arrays.copyOfRange(off, 4, 16), "01".getBytes()));
	}

	@Test
	public void e2eSecretsDecryptWithTheirIndexes() throws Exception {
		// Decryption needs the same index bytes that were used to encrypt; with index {9} below,
		// the call is refused.
		byte[] idx = {1, 2, 3};
		byte[] pin = SecAPI.e2ePinEncrypt("ISS1", idx, "123456".getBytes());
		assertArrayEquals("123456".getBytes(), SecAPI.e2ePinDecrypt(0, "ISS1", idx, pin));
		byte[] pwd = SecAPI.e2ePwdEncrypt("ISS1", idx, "passw0rd".getBytes());
		assertArrayEquals("passw0rd".getBytes(), SecAPI.e2ePwdDecrypt(0, "ISS1", idx, pwd));
		assertNativeRefusal(() -> SecAPI.e2ePinDecrypt(0, "ISS1", new byte[] {9}, pin));
		byte[] sd = SecAPI.e2eSdEncrypt(1, "ISS1", "Q7".getBytes());
		assertArrayEquals("Q7".getBytes(), SecAPI.e2eSdDecrypt(1, 1, "ISS1", sd));
		// The result of e2eLmkEncrypt is only required to differ from the plain bytes.
		assertFalse(Arrays.equals("123456".getBytes(), SecAPI.e2eLmkEncrypt(0, "A00001", "123456".getBytes())));
	}

	@Test
	public void e2eDataRoundTrip() throws Exception {
		byte[] data = "account statement".getBytes();
		assertArrayEquals("OK".getBytes(), SecAPI.e2eDataDecrypt_Fh(1, "ISS1", SecAPI.e2eDataEncrypt_Fh(1, "ISS1", "OK".getBytes())));
		assertArrayEquals(data, SecAPI.e2eDataDecrypt_Zh(1, SecAPI.e2eDataEncrypt_Zh(1, "ISS1", "ZK1", data)));
		// A null key name for the Zh encryption must still round-trip.
		assertArrayEquals(data, SecAPI.e2eDataDecrypt_Zh(1, SecAPI.e2eDataEncrypt_Zh(1, "ISS1", null, data)));
	}

	@Test
	public void e2eMacPassesAndAChangedMessageIsRefused() throws Exception {
		byte[] mac = SecAPI.e2eGenMac("ISS1", "hello".getBytes());
		SecAPI.e2eVerifyMac(0, "ISS1", "hello".getBytes(), mac);
		assertNativeRefusal(() -> SecAPI.e2eVerifyMac(0, "ISS1", "hellO".getBytes(), mac));
	}

	@Test
	public void argumentChecks() {
		// For a null card number the message is exactly the getError(2004) text, with nothing
		// after it.
		assertMessage("", () -> SecAPI.genInitPinOffset("U1", null, new byte[1], PVK, CHK));
		// A null PIN cipher is reported under the field name keyVersion.
		assertMessage(" error info: keyVersion = null ", () -> SecAPI.checkPin("U1", "A00001", CARD, null, PVK, CHK, new byte[1], new byte[1]));
		// With both leading ints set to 0, e2eSdDecrypt reports a secNodeID error, whereas the
		// call with 1 and 1 above succeeds.
		assertMessage(" error info: secNodeID = null ", () -> SecAPI.e2eSdDecrypt(0, 0, "ISS1", new byte[4]));
		// A null cipher given to e2eDataDecrypt_Zh is reported as destSecNodeID.
		assertMessage(" error info: destSecNodeID = null ", () -> SecAPI.e2eDataDecrypt_Zh(1, null));
	}
}
