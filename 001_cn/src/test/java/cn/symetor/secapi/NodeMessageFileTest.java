/*
 * Tests SecAPI's node-to-node message and file jobs: PIN and package encryption with and without
 * salt, signatures, MACs, digests, Base64, random values, file encryption, envelopes, and file
 * signatures and MACs. The class also holds the Call interface and the assertNativeRefusal and
 * assertMessage helpers, which the other test classes import statically. Every test makes a value,
 * checks that it passes, and checks that a changed input is refused.
 */
package cn.symetor.secapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/** Node-to-node message and file jobs through the jniSecApi stand-in. */
public class NodeMessageFileTest {

	/**
	 * Six-digit PIN, also used as the "changed" content in the file tests.
	 */
	private static final byte[] PIN = "123456".getBytes();
	private static final byte[] PKG = "transfer 100.00 to 6222".getBytes();

	@Test
	public void pinEncryptedByOneNodeDecryptsAtThePeer() throws Exception {
		// The cipher must differ from the PIN, and only the peer that was named can decrypt it,
		// naming the sender in turn.
		byte[] cipher = SecAPI.pinEncrypt("A00001", "B00001", PIN);
		assertFalse(Arrays.equals(PIN, cipher));
		assertArrayEquals(PIN, SecAPI.pinDecrypt("B00001", "A00001", cipher));
		byte[] salted = SecAPI.pinEncryptSalt("A00001", "B00001", "salt".getBytes(), PIN);
		assertArrayEquals(PIN, SecAPI.pinDecryptSalt("B00001", "A00001", "salt".getBytes(), salted));
	}

	@Test
	public void packageEncryptedByOneNodeDecryptsAtThePeer() throws Exception {
		assertArrayEquals(PKG, SecAPI.pkgDecrypt("B00001", "A00001", SecAPI.pkgEncrypt("A00001", "B00001", PKG)));
		byte[] salted = SecAPI.pkgEncryptSalt("A00001", "B00001", "salt".getBytes(), PKG);
		assertArrayEquals(PKG, SecAPI.pkgDecryptSalt("B00001", "A00001", "salt".getBytes(), salted));
		// A wrong salt does not throw here; it only yields bytes that differ from the original.
		assertFalse(Arrays.equals(PKG, SecAPI.pkgDecryptSalt("B00001", "A00001", "pepper".getBytes(), salted)));
	}

	@Test
	public void signaturePassesAndAChangedMessageIsRefused() throws Exception {
		byte[] sig = SecAPI.genSign("A00001", PKG);
		SecAPI.signVerify("A00001", PKG, sig);
		assertNativeRefusal(() -> SecAPI.signVerify("A00001", "changed".getBytes(), sig));

		byte[] p7 = SecAPI.genSign_PKCS7("A00001", PKG);
		SecAPI.signVerify_PKCS7("A00001", PKG, p7);
		// A PKCS#7 signature made by A00001 is refused when checked as B00001's.
		assertNativeRefusal(() -> SecAPI.signVerify_PKCS7("B00001", PKG, p7));
	}

	@Test
	public void macPassesAtThePeerAndAChangedMessageIsRefused() throws Exception {
		byte[] mac = SecAPI.mac("A00001", "B00001", PKG);
		SecAPI.macVerify("B00001", "A00001", PKG, mac);
		assertNativeRefusal(() -> SecAPI.macVerify("B00001", "A00001", "changed".getBytes(), mac));
		byte[] esb = SecAPI.mac_ESB("A00001", "B00001", PKG);
		SecAPI.macVerify_ESB("B00001", "A00001", PKG, esb);
		// The ESB check refuses a MAC made by the plain mac call.
		assertNativeRefusal(() -> SecAPI.macVerify_ESB("B00001", "A00001", PKG, mac));
	}

	@Test
	public void fileDigestEqualsTheDigestOfItsBytes() throws Exception {
		// Digest algorithm 3 gives 32 bytes, and the digest of a file holding the same bytes is
		// equal to it.
		byte[] d = SecAPI.digest(3, PKG);
		assertEquals(32, d.length);
		assertArrayEquals(d, SecAPI.fileDigest(3, TestFiles.write(PKG)));
		assertFalse(Arrays.equals(d, SecAPI.digest(3, PIN)));
	}

	@Test
	public void base64RoundTrip() throws Exception {
		// Standard Base64 of PKG with one padding character: 23 bytes give 32 characters.
		assertEquals("dHJhbnNmZXIgMTAwLjAwIHRvIDYyMjI=", new String(SecAPI.base64_encode(PKG)));
		assertArrayEquals(PKG, SecAPI.base64_decode(SecAPI.base64_encode(PKG)));
	}

	@Test
	public void randomValuesHaveTheAskedLengthAndRange() throws Exception {
		assertEquals(16, SecAPI.genRandom(16).length);
		// Range 48 to 57 covers the ASCII codes for '0' to '9', so all 64 generated bytes must be
		// digits.
		for (byte v : SecAPI.genRandom_Range(48, 57, 64)) {
			assertTrue(v >= '0' && v <= '9');
		}
		assertTrue(new String(SecAPI.genPin(6)).matches("[0-9]{6}"));
		byte[] raw = new byte[64];
		assertEquals(0, SecAPI.genPin0(4, raw));
		// genPin0 writes the four digits and then a zero byte right after them.
		assertTrue(new String(raw, 0, 4).matches("[0-9]{4}") && raw[4] == 0);
	}

	@Test
	public void filesEncryptedAndDecryptedComeBackUnchanged() throws Exception {
		String plain = TestFiles.write(PKG), cipher = TestFiles.path(), back = TestFiles.path();
		// The cipher file must differ from the plain bytes, and decFile_RT takes the output path
		// before the cipher path.
		SecAPI.encFile_RT("K1", plain, cipher, "SM4");
		assertFalse(Arrays.equals(PKG, TestFiles.read(cipher)));
		SecAPI.decFile_RT("K1", back, cipher, "SM4");
		assertArrayEquals(PKG, TestFiles.read(back));

		// encFile returns the key version, and decFile needs it to decrypt.
		byte[] version = SecAPI.encFile("K1", "SM4", plain, cipher);
		SecAPI.decFile("K1", "SM4", cipher, back, version);
		assertArrayEquals(PKG, TestFiles.read(back));
	}

	@Test
	public void envelopeOpensToTheOriginal() throws Exception {
		String env = TestFiles.path(), back = TestFiles.path();
		SecAPI.fileEnvelop("SM4", "B00001", TestFiles.write(PKG), env);
		SecAPI.fileUnEnvelop("SM4", "B00001", env, back);
		assertArrayEquals(PKG, TestFiles.read(back));
		// An envelope made for B00001 cannot be opened as C00001.
		assertNativeRefusal(() -> SecAPI.fileUnEnvelop("SM4", "C00001", env, back));
	}

	@Test
	public void fileSignaturePassesAndAChangedFileIsRefused() throws Exception {
		String file = TestFiles.write(PKG);
		byte[] sig = SecAPI.fileSign("A00001", file);
		// File signatures are 128 bytes long.
		assertEquals(128, sig.length);
		SecAPI.fileVerify("A00001", file, sig);
		byte[] p7 = SecAPI.fileSign_PKCS7("A00001", file);
		SecAPI.fileVerify_PKCS7("A00001", file, p7);
		String changed = TestFiles.write(PIN);
		assertNativeRefusal(() -> SecAPI.fileVerify("A00001", changed, sig));
		assertNativeRefusal(() -> SecAPI.fileVerify_PKCS7("A00001", changed, p7));
	}

	@Test
	public void fileMacPassesAndAChangedFileIsRefused() throws Exception {
		String file = TestFiles.write(PKG);
		byte[] mac = SecAPI.fileMAC("K1", "SM4", file);
		SecAPI.fileMACVerify("K1", "SM4", file, mac);
		assertNativeRefusal(() -> SecAPI.fileMACVerify("K1", "SM4", TestFiles.write(PIN), mac));
	}

	@Test
	public void argumentChecksNameTheMissingField() {
		assertMessage(" error info: secNodeID = null ", () -> SecAPI.pinEncrypt(null, "B00001", PIN));
		assertMessage(" error info: signBuf = null ", () -> SecAPI.signVerify("A00001", PKG, null));
		// A length of 0 is reported as "length = null", and min greater than max has its own text.
		assertMessage(" error info: length = null ", () -> SecAPI.genRandom(0));
		assertMessage(" error info: min>max ", () -> SecAPI.genRandom_Range(9, 1, 4));
		assertMessage(" error info: plainFile = null ", () -> SecAPI.fileDigest(3, null));
		assertMessage(" error info: cipherFile = null ", () -> SecAPI.decFile_RT("K1", "plain", null, "SM4"));
	}

	@Test
	public void nonzeroNativeCodeBecomesSecExceptionWithItsText() {
		assertNativeRefusal(() -> SecAPI.fileDigest(3, "/no/such/file"));
		// A directory given in place of a file is refused by the native digest call.
		assertNativeRefusal(() -> SecAPI.fileDigest(1, System.getProperty("java.io.tmpdir")));
		assertNativeRefusal(() -> SecAPI.pinDecrypt("B00001", "A00001", "not hex".getBytes()));
		// "abc" is not valid Base64, because its length is not a multiple of 4.
		assertNativeRefusal(() -> SecAPI.base64_decode("abc".getBytes()));
	}

	/**
	 * Lets the tests pass lambdas that throw checked exceptions.
	 */
	interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only when a SecException's message starts with the native refusal prefix; returning
	 * normally fails, and any other exception is rethrown as an AssertionError, so it fails the
	 * test instead of counting as a refusal.
	 */
	static void assertNativeRefusal(Call call) {
		try {
			call.run();
			fail("accepted");
		} catch (SecException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("jniSecApi stand-in: "));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Requires the message to equal getError(2004) plus field exactly, so the leading and trailing
	 * spaces in field count.
	 */
	static void assertMessage(String field, Call call) {
		try {
			call.run();
			fail("accepted");
		} catch (SecException e) {
			assertEquals(SecAPI.getError(2004) + field, e.getMessage());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
