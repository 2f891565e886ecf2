/*
 * Exercises SecAPI's message jobs from node A, which is initialised once before the tests. Most
 * checks are round trips: one call's output is fed to its inverse or verifier, and the result is
 * compared with the input. Refusals are caught with the helpers shared from NodeContextDataTest
 * and told apart by error code or by the text of their cause.
 */
package cn.symetor.secapi;

import static cn.symetor.secapi.NodeContextDataTest.A;
import static cn.symetor.secapi.NodeContextDataTest.B;
import static cn.symetor.secapi.NodeContextDataTest.DATA;
import static cn.symetor.secapi.NodeContextDataTest.cause;
import static cn.symetor.secapi.NodeContextDataTest.code;
import static cn.symetor.secapi.NodeContextDataTest.failure;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.symetor.secapi.adv.RetValue;

/** Policy, error text, translation, MAC, signature, digest, Base64, random, key info and seed jobs of 002_symetor's SecAPI. */
public class MessageJobsTest {

	/**
	 * A third node, used as the new destination when ciphertext is translated.
	 */
	private static final String C = "C00001";

	@BeforeClass
	public static void start() throws Exception {
		SecAPI.nodeInit(A);
	}

	@Test
	public void policyAndErrorText() throws Exception {
		assertTrue(new String(SecAPI.getSecPolicy(A, B)).startsWith("POLICY|" + A + "|" + B));
		// Pins the exact text that getError returns for the negative code -2004.
		assertEquals("AAAAAAAA2004", SecAPI.getError(-2004));
	}

	@Test
	public void translatedCiphertextDecryptsAtTheNewParty() throws Exception {
		byte[] fromA = SecAPI.pinEncrypt(A, B, "123456".getBytes());
		// pinDecEnc_Node re-encrypts a PIN block from the A–B pair so that C can decrypt it with B
		// named as the peer; the package variant is checked the same way.
		assertArrayEquals("123456".getBytes(), SecAPI.pinDecrypt(C, B, SecAPI.pinDecEnc_Node(A, B, C, fromA)));
		byte[] pkg = SecAPI.pkgEncrypt(A, B, DATA);
		assertArrayEquals(DATA, SecAPI.pkgDecrypt(C, B, SecAPI.pkgDecEnc_Node(A, B, C, pkg)));
		// The user key version read here is what the _User encrypt calls take. The _Client
		// translations name the user instead of a source node.
		byte[] ver = SecAPI.getKeyInfo_User(B, "alice").version;
		byte[] user = SecAPI.pinEncrypt_User(B, "alice", ver, "123456".getBytes());
		assertArrayEquals("123456".getBytes(), SecAPI.pinDecrypt(C, B, SecAPI.pinDecEnc_Client("alice", B, C, user)));
		byte[] userPkg = SecAPI.pkgEncrypt_User(B, "alice", ver, DATA);
		assertArrayEquals(DATA, SecAPI.pkgDecrypt(C, B, SecAPI.pkgDecEnc_Client("alice", B, C, userPkg)));
	}

	@Test
	public void macsAndDacsVerifyAndAChangedMessageIsRefused() throws Exception {
		byte[] mac = SecAPI.mac(A, B, DATA);
		SecAPI.macVerify(B, A, DATA, mac);
		// The refusal's own message carries the code followed by a colon, so the check looks for
		// "2021:" rather than using code().
		assertTrue(failure(() -> SecAPI.macVerify(B, A, "changed".getBytes(), mac)).getMessage().contains("2021:"));
		byte[] ver = SecAPI.getKeyInfo_User(A, "alice").version;
		byte[] userMac = SecAPI.mac_User(A, "alice", ver, DATA);
		SecAPI.macVerify_User(A, "alice", DATA, userMac);
		// A MAC made for alice does not verify when the same data is checked under bob.
		assertEquals("2021", code(failure(() -> SecAPI.macVerify_User(A, "bob", DATA, userMac))));
		// Verification needs both parts of the RetValue: the code in retValue and the key version
		// it was made with.
		RetValue dac = SecAPI.genDac(A, "P00001", DATA);
		SecAPI.dacVerify(A, "P00001", DATA, dac.retValue, dac.version);
		assertEquals("2021", code(failure(() -> SecAPI.dacVerify(A, "P00001", "changed".getBytes(), dac.retValue, dac.version))));
	}

	@Test
	public void signaturesVerifyWithTheNodesRsaKeys() throws Exception {
		byte[] sig = SecAPI.genSign(A, DATA);
		SecAPI.signVerify(A, DATA, sig);
		// A changed message gives 2007 for signatures, where MACs give 2021.
		assertEquals("2007", code(failure(() -> SecAPI.signVerify(A, "changed".getBytes(), sig))));
		byte[] p7 = SecAPI.genSign_PKCS7(A, DATA);
		SecAPI.signVerify_PKCS7(A, DATA, p7);
		assertEquals("2007", code(failure(() -> SecAPI.signVerify_PKCS7(A, "changed".getBytes(), p7))));
	}

	@Test
	public void digestEqualsTheJdksForMemoryAndFile() throws Exception {
		byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(DATA);
		// The algorithm code 0x50003 must give SHA-256, checked byte for byte against the JDK,
		// both in memory and for the same bytes read back from a file.
		assertArrayEquals(sha256, SecAPI.digest(0x50003, DATA));
		File f = File.createTempFile("digest", ".dat");
		f.deleteOnExit();
		Files.write(f.toPath(), DATA);
		assertArrayEquals(sha256, SecAPI.fileDigest(0x50003, f.getPath()));
	}

	@Test
	public void base64RoundTrip() throws Exception {
		// The 23 bytes of DATA give 7 full three-byte groups plus 2 leftover bytes, so the text is
		// 32 characters ending in a single '='.
		assertEquals("dHJhbnNmZXIgMTAwLjAwIHRvIDYyMjI=", new String(SecAPI.base64_encode(DATA)));
		assertArrayEquals(DATA, SecAPI.base64_decode(SecAPI.base64_encode(DATA)));
	}

	@Test
	public void randomValuesKeepTheirLengthAndBounds() throws Exception {
		assertEquals(24, SecAPI.genRandom(24).length);
		for (byte b : SecAPI.genRandom_Range(2, 9, 50)) {
			// Subtracting 48 (the ASCII code of '0') gives the digit. Both bounds are exclusive
			// here, so only '3' to '8' pass: '3' is 51, 51-48=3, and 3>2.
			assertTrue(b - 48 > 2 && b - 48 < 9);
		}
		assertTrue(new String(SecAPI.genPin(6)).matches("[0-9]{6}"));
	}

	@Test
	public void keyInfoAndStorageKeyVersionComeFromTheKeyStore() throws Exception {
		RetValue info = SecAPI.getKeyInfo_User(A, "alice");
		assertTrue(info.retValue.length > 0);
		// The version comes back as three ASCII digits. encMsg stamps the same current version on
		// its output.
		assertEquals("001", new String(SecAPI.getStorageKeyVersion(A, "P00001")));
		RetValue msg = SecAPI.encMsg(A, "P00001", DATA);
		assertEquals("001", new String(msg.version));
	}

	@Test
	public void seedIsAgreedThenDownloadedAndChecked() throws Exception {
		// The order is required: the check fails before the agreement and passes after it. Version
		// "002" then downloads, while "009" is refused with the agent's cause text.
		assertEquals("checkCurrentKeyInfo error", cause(failure(() -> SecAPI.wkSeedCheck("S00001", "S00002"))));
		SecAPI.wkSeedAgreement("S00001", "S00002");
		SecAPI.wkSeedCheck("S00001", "S00002");
		SecAPI.wkSeedDownload("S00001", "S00002", "002".getBytes());
		assertEquals("downloadCurrentKeyInfo", cause(failure(() -> SecAPI.wkSeedDownload("S00001", "S00002", "009".getBytes()))));
	}

	@Test
	public void argumentChecksGiveTheirCodes() throws Exception {
		assertEquals("2004", code(failure(() -> SecAPI.mac(A, null, DATA))));
		// The code 2008 refuses both the range 0 to 300 and a three-digit PIN.
		assertEquals("2008", code(failure(() -> SecAPI.genRandom_Range(0, 300, 4))));
		assertEquals("2008", code(failure(() -> SecAPI.genPin(3))));
		// 0x12345 is 65536+8192+768+64+5 = 74565, which is the decimal number in the cause text.
		assertEquals("unknown hash algorithm 74565", cause(failure(() -> SecAPI.digest(0x12345, DATA))));
	}
}
