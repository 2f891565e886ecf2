/*
 * Runs SecAPI's file and card jobs against real files in a temporary folder shared by the class.
 * Each test checks that data comes back unchanged, or that a changed file or a wrong PIN, CVV or
 * credence is refused, or that bad arguments give their error codes. Node A is initialised once
 * before the tests. A and B come from NodeContextDataTest, and C and P are further parties. The
 * failure, code and cause helpers turn an expected exception into its error code or its cause
 * message.
 */
package cn.symetor.secapi;

import static cn.symetor.secapi.NodeContextDataTest.A;
import static cn.symetor.secapi.NodeContextDataTest.B;
import static cn.symetor.secapi.NodeContextDataTest.cause;
import static cn.symetor.secapi.NodeContextDataTest.code;
import static cn.symetor.secapi.NodeContextDataTest.failure;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.symetor.secapi.adv.RetValue;

/** File, card PIN, CVV, channel PIN and credence jobs of 002_symetor's SecAPI, on real files. */
public class FileAndCardJobsTest {

	/**
	 * One folder serves the whole class and is removed after the last test.
	 */
	@ClassRule
	public static final TemporaryFolder DIR = new TemporaryFolder();

	private static final String C = "C00001", P = "P00001";
	/**
	 * 8180 and 8192 sit just under and at 8192 bytes, and 20000 spans more than two such lengths,
	 * so sizes near and across that boundary are covered.
	 */
	private static final int[] SIZES = {1, 100, 8180, 8192, 20000};
	private static final byte[] PAN = "6222020200001234".getBytes(), SC = "101".getBytes();
	/**
	 * The static counter gives every path in the class its own name: f0, f1 and so on.
	 */
	private static int files;

	@BeforeClass
	public static void start() throws Exception {
		SecAPI.nodeInit(A);
	}

	private static String write(byte[] data) throws Exception {
		String path = fresh();
		Files.write(new File(path).toPath(), data);
		return path;
	}

	private static String fresh() {
		// Only a name is made; the file is not created, so the job under test must create it.
		return new File(DIR.getRoot(), "f" + files++).getPath();
	}

	private static byte[] read(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	private static byte[] data(int size) {
		byte[] d = new byte[size];
		// Seeding with the size gives the same content for that size on every run.
		new Random(size).nextBytes(d);
		return d;
	}

	@Test
	public void filesEncryptedAndDecryptedComeBackUnchanged() throws Exception {
		// The user key version is read once; encFile_User needs it but decFile_User does not.
		byte[] ver = SecAPI.getKeyInfo_User(A, "alice").version;
		for (int size : SIZES) {
			byte[] d = data(size);
			String plain = write(d), rt = fresh(), back = fresh();
			// A sends to B, so B decrypts naming A as the other party.
			SecAPI.encFile_RT(A, B, plain, rt);
			SecAPI.decFile_RT(B, A, rt, back);
			assertArrayEquals("RT " + size, d, read(back));

			String stored = fresh(), back2 = fresh();
			// The key version that encFile returns must be handed back to decFile.
			byte[] kv = SecAPI.encFile(A, P, plain, stored);
			SecAPI.decFile(A, P, stored, back2, kv);
			assertArrayEquals("storage " + size, d, read(back2));

			String user = fresh(), back3 = fresh();
			SecAPI.encFile_User(A, "alice", ver, plain, user);
			SecAPI.decFile_User(A, "alice", user, back3);
			assertArrayEquals("user " + size, d, read(back3));
		}
	}

	@Test
	public void translatedFileDecryptsAtTheNewParty() throws Exception {
		byte[] d = data(9000);
		String plain = write(d), fromA = fresh(), toC = fresh(), back = fresh();
		SecAPI.encFile_RT(A, B, plain, fromA);
		// A failed write into a missing directory must leave no plain.tmp in the working
		// directory.
		failure(() -> SecAPI.decEncFile_Node(A, B, C, fromA, new File(DIR.getRoot(), "no/such/dir").getPath()));
		assertFalse(new File("plain.tmp").exists());
		// The file from A to B is re-encrypted for C, so C decrypts it naming B as the sender.
		SecAPI.decEncFile_Node(A, B, C, fromA, toC);
		SecAPI.decFile_RT(C, B, toC, back);
		assertArrayEquals(d, read(back));

		String user = fresh(), toC2 = fresh(), back2 = fresh();
		SecAPI.encFile_User(B, "alice", SecAPI.getKeyInfo_User(B, "alice").version, plain, user);
		// A file under alice's user key at B is re-encrypted for C.
		SecAPI.decEncFile_Client("alice", B, C, user, toC2);
		SecAPI.decFile_RT(C, B, toC2, back2);
		assertArrayEquals(d, read(back2));
	}

	@Test
	public void fileMacVerifiesAndAChangedFileIsRefused() throws Exception {
		// The two files come from different seeds and lengths, so they differ.
		String file = write(data(10000)), changed = write(data(10001));
		byte[] mac = SecAPI.fileMAC(A, B, file);
		SecAPI.fileMACVerify(B, A, file, mac);
		// The MAC made over the first file must not verify the second.
		assertEquals("2021", code(failure(() -> SecAPI.fileMACVerify(B, A, changed, mac))));
		byte[] userMac = SecAPI.fileMac_User(A, "alice", SecAPI.getKeyInfo_User(A, "alice").version, file);
		SecAPI.fileMacVefiry_User(A, "alice", file, userMac);
		assertEquals("2021", code(failure(() -> SecAPI.fileMacVefiry_User(A, "alice", changed, userMac))));
	}

	@Test
	public void fileSignatureVerifiesAndAChangedFileIsRefused() throws Exception {
		String file = write(data(10000)), changed = write(data(99));
		byte[] sig = SecAPI.fileSign(A, file);
		SecAPI.fileVerify(A, file, sig);
		assertEquals("2007", code(failure(() -> SecAPI.fileVerify(A, changed, sig))));
		String missing = fresh();
		// Signing a missing file fails and must not create the file.
		failure(() -> SecAPI.fileSign(A, missing));
		assertFalse(new File(missing).exists());
		byte[] p7 = SecAPI.fileSign_PKCS7(A, file);
		SecAPI.fileVerify_PKCS7(A, file, p7);
		// Verifying A's PKCS7 signature as B fails in RSA public-key decryption, and that
		// BaseCrypto message is the cause.
		assertEquals("public key decrypt", cause(failure(() -> SecAPI.fileVerify_PKCS7(B, file, p7))));
	}

	@Test
	public void envelopeOpensToTheOriginal() throws Exception {
		for (int size : SIZES) {
			byte[] d = data(size);
			String env = fresh(), back = fresh();
			// B both seals and opens the envelope.
			SecAPI.fileEnvelop(B, write(d), env);
			SecAPI.fileUnEnvelop(B, env, back);
			assertArrayEquals("size " + size, d, read(back));
		}
	}

	@Test
	public void productPinOffsetChecksAndFollowsAPinChange() throws Exception {
		byte[] pinBlock = SecAPI.pinEncrypt_Product(A, B, "123456".getBytes(), PAN);
		RetValue init = SecAPI.genInitPinOffset(A, P, PAN, "123456".getBytes(), SC);
		// The offset made from the encrypted block must equal the one made from the clear PIN.
		RetValue off = SecAPI.genPinOffset(A, B, P, pinBlock, PAN, SC);
		assertArrayEquals(init.retValue, off.retValue);
		SecAPI.checkPin(A, B, P, off.version, PAN, SC, pinBlock, off.retValue);
		byte[] wrong = SecAPI.pinEncrypt_Product(A, B, "123457".getBytes(), PAN);
		SecException wrongPin = failure(() -> SecAPI.checkPin(A, B, P, off.version, PAN, SC, wrong, off.retValue));
		assertEquals("2060", code(wrongPin));
		// The message carries the code followed by a colon.
		assertTrue(wrongPin.getMessage().contains("2060:"));

		byte[] newBlock = SecAPI.pinEncrypt_Product(A, B, "654321".getBytes(), PAN);
		// A PIN change needs the old block, the new block and the old offset, and it returns a new
		// version and offset for later checks.
		RetValue changed = SecAPI.updatePin(A, B, P, off.version, PAN, SC, pinBlock, newBlock, off.retValue);
		SecAPI.checkPin(A, B, P, changed.version, PAN, SC, newBlock, changed.retValue);
	}

	@Test
	public void cvvChecksAndAWrongCvvIsRefused() throws Exception {
		RetValue cvv = SecAPI.getCVV1(A, P, PAN, "2812".getBytes(), SC);
		// The CVV is exactly three decimal digits.
		assertTrue(new String(cvv.retValue).matches("[0-9]{3}"));
		SecAPI.checkCVV1(A, P, cvv.version, PAN, "2812".getBytes(), SC, cvv.retValue);
		RetValue cvv2 = SecAPI.getCVV2(A, P, PAN, "2812".getBytes(), SC);
		SecAPI.checkCVV2(A, P, cvv2.version, PAN, "2812".getBytes(), SC, cvv2.retValue);
		// Adding 1 modulo 1000 and padding to three digits always gives a different CVV; for
		// example, 999 becomes 000 and 042 becomes 043.
		byte[] wrong = String.format("%03d", (Integer.parseInt(new String(cvv.retValue)) + 1) % 1000).getBytes();
		assertEquals("2060", code(failure(() -> SecAPI.checkCVV1(A, P, cvv.version, PAN, "2812".getBytes(), SC, wrong))));
	}

	@Test
	public void channelPinOffsetChecksAndFollowsAChange() throws Exception {
		byte[] user = "U0001".getBytes();
		byte[] cipher = SecAPI.pinEncrypt_channel(A, B, "pass1234".getBytes(), user);
		RetValue init = SecAPI.genInitPinOffset_Channel(A, P, "pass1234".getBytes(), SC, user);
		RetValue off = SecAPI.genPinOffset_Channel(A, B, P, cipher, SC, user);
		assertArrayEquals(init.retValue, off.retValue);
		SecAPI.checkPin_Channel(A, B, P, off.version, user, cipher, SC, off.retValue);
		byte[] wrong = SecAPI.pinEncrypt_channel(A, B, "pass1235".getBytes(), user);
		assertEquals("2060", code(failure(() -> SecAPI.checkPin_Channel(A, B, P, off.version, user, wrong, SC, off.retValue))));
		// The password that was refused is reused as the new one.
		RetValue changed = SecAPI.updatePin_Channel(A, B, P, off.version, user, cipher, wrong, SC, off.retValue);
		SecAPI.checkPin_Channel(A, B, P, changed.version, user, wrong, SC, changed.retValue);
	}

	@Test
	public void credenceOffsetChecksAndReverts() throws Exception {
		byte[] user = "U0001".getBytes(), credence = "50000.00".getBytes();
		RetValue off = SecAPI.genCredenceOffset_Channel(A, P, SC, user, credence);
		// A credence check answers false instead of throwing.
		assertTrue(SecAPI.checkCredence_Channel(A, P, SC, user, off.retValue, off.version, credence));
		assertFalse(SecAPI.checkCredence_Channel(A, P, SC, user, off.retValue, off.version, "90000.00".getBytes()));
		// Revert recovers the original credence bytes from the offset.
		assertArrayEquals(credence, SecAPI.revertCredence_Channel(A, P, SC, user, off.retValue, off.version));
	}

	@Test
	public void argumentChecksGiveTheirCodes() throws Exception {
		// A five-digit PAN and a three-digit PIN both give 2008, a null PAN gives 2004, and a
		// two-character CVV gives 2008.
		assertEquals("2008", code(failure(() -> SecAPI.pinEncrypt_Product(A, B, "123456".getBytes(), "62220".getBytes()))));
		assertEquals("2008", code(failure(() -> SecAPI.pinEncrypt_Product(A, B, "123".getBytes(), PAN))));
		assertEquals("2004", code(failure(() -> SecAPI.genInitPinOffset(A, P, null, "123456".getBytes(), SC))));
		assertEquals("2008", code(failure(() -> SecAPI.checkCVV1(A, P, "001".getBytes(), PAN, "2812".getBytes(), SC, "12".getBytes()))));
		String missing = new File(DIR.getRoot(), "missing").getPath();
		// The cause is the platform's file-not-found message for the input path, and the failed
		// job must not create that file.
		assertEquals(missing + " (No such file or directory)", cause(failure(() -> SecAPI.encFile_RT(A, B, missing, fresh()))));
		assertFalse(new File(missing).exists());
	}
}
