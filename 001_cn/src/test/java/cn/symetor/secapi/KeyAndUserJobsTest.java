/*
 * Tests SecAPI's key-related jobs: versioned message encryption and DAC, work-key seeds,
 * re-encrypting ciphers and files from one party to another, security policies, key-info queries,
 * and user-side encryption, MAC and client-package calls. Most tests follow the same pattern of
 * making a value, checking that it passes, then checking that a changed input is refused through
 * assertNativeRefusal. Argument errors go through assertMessage or compare exact text built from
 * getError(2004).
 */
package cn.symetor.secapi;

import static cn.symetor.secapi.NodeMessageFileTest.assertMessage;
import static cn.symetor.secapi.NodeMessageFileTest.assertNativeRefusal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/** Versioned message, DAC, seed, translation, policy, key-info and user-side jobs. */
public class KeyAndUserJobsTest {

	/**
	 * Shared plaintext; every round trip here has to return these exact bytes.
	 */
	private static final byte[] MSG = "balance 2048.00".getBytes();

	@Test
	public void versionedMessageDecryptsUnderItsVersion() throws Exception {
		// encMsg returns both the cipher and the key version it used, and decMsg needs that
		// version; under version "99" the call is refused.
		RetValue enc = SecAPI.encMsg("SK1", "SM4", MSG);
		assertArrayEquals(MSG, SecAPI.decMsg("SK1", "SM4", enc.retValue, enc.version));
		assertNativeRefusal(() -> SecAPI.decMsg("SK1", "SM4", enc.retValue, "99".getBytes()));
	}

	@Test
	public void dacPassesAndAChangedMessageIsRefused() throws Exception {
		// The DAC verifies only with the version returned when it was made.
		RetValue dac = SecAPI.genDac("SK1", "SM4", MSG);
		SecAPI.dacVerify("SK1", "SM4", MSG, dac.retValue, dac.version);
		assertNativeRefusal(() -> SecAPI.dacVerify("SK1", "SM4", "changed".getBytes(), dac.retValue, dac.version));
	}

	@Test
	public void seedCheckPassesOnlyAfterDownloadOrAgreement() throws Exception {
		// The seed check must be refused before any agreement exists between the two nodes, so it
		// has to come before wkSeedAgreement; note that the check names the receiving node first.
		assertNativeRefusal(() -> SecAPI.wkSeedCheck("S00002", "S00001"));
		SecAPI.wkSeedAgreement("S00001", "S00002");
		SecAPI.wkSeedCheck("S00002", "S00001");
		// A downloaded seed must make the check pass just as an agreed seed does.
		SecAPI.wkSeedDownload("S00003", "S00004", "seed".getBytes());
		SecAPI.wkSeedCheck("S00004", "S00003");
	}

	@Test
	public void translatedCiphertextDecryptsAtTheNewParty() throws Exception {
		byte[] fromA = SecAPI.pinEncrypt("A00001", "M00001", MSG);
		// The cipher A00001 made for M00001 is re-encrypted for C00001, which then decrypts it
		// naming M00001 as the peer.
		assertArrayEquals(MSG, SecAPI.pinDecrypt("C00001", "M00001", SecAPI.pinDecEnc_Node("A00001", "M00001", "C00001", fromA)));
		byte[] pkg = SecAPI.pkgEncrypt("A00001", "M00001", MSG);
		assertArrayEquals(MSG, SecAPI.pkgDecrypt("C00001", "M00001", SecAPI.pkgDecEnc_Node("A00001", "M00001", "C00001", pkg)));
		// The client form keeps the user U1 and moves the cipher from key K1 to key K2.
		byte[] client = SecAPI.pinEncrypt("U1", "K1", MSG);
		assertArrayEquals(MSG, SecAPI.pinDecrypt("U1", "K2", SecAPI.pinDecEnc_Client("U1", "K1", "K2", client)));
		byte[] clientPkg = SecAPI.pkgEncrypt("U1", "K1", MSG);
		assertArrayEquals(MSG, SecAPI.pkgDecrypt("U1", "K2", SecAPI.pkgDecEnc_Client("U1", "K1", "K2", clientPkg)));
	}

	@Test
	public void translatedFileDecryptsAtTheNewParty() throws Exception {
		String plain = TestFiles.write(MSG), enc = TestFiles.path(), moved = TestFiles.path(), back = TestFiles.path();
		// The file goes A00001 to M00001, is re-encrypted for C00001, and decFile_RT takes the
		// peer first, then the output path, then the cipher file.
		SecAPI.encFile_RT("A00001", plain, enc, "M00001");
		SecAPI.decEncFile_Node("A00001", "M00001", "C00001", enc, moved);
		SecAPI.decFile_RT("M00001", back, moved, "C00001");
		assertArrayEquals(MSG, TestFiles.read(back));
		SecAPI.encFile_RT("U1", plain, enc, "K1");
		SecAPI.decEncFile_Client("U1", "K1", "K2", enc, moved);
		SecAPI.decFile_RT("U1", back, moved, "K2");
		assertArrayEquals(MSG, TestFiles.read(back));
	}

	@Test
	public void policiesNameTheirNodesAndTransaction() throws Exception {
		// Each policy string starts with its kind tag followed by its node and transaction ids
		// joined with "|".
		assertTrue(new String(SecAPI.getSecPolicy("A00001", "B00001")).startsWith("POLICY|A00001|B00001|"));
		assertTrue(new String(SecAPI.getMessageSecPolicy("A00001", "B00001")).startsWith("MSGPOLICY|A00001|B00001|"));
		assertTrue(new String(SecAPI.getTransSecPolicy("A00001", "B00001", "T100")).startsWith("TRANSPOLICY|A00001|B00001|T100|"));
		assertTrue(new String(SecAPI.getClientSecPolicy("T100")).startsWith("CLIENTPOLICY|T100|"));
	}

	@Test
	public void keyInfoQueriesAgreeOnTheStorageKeyVersion() throws Exception {
		byte[] version = SecAPI.getStorageKeyVersion("KCV1", "A00001");
		RetValue info = SecAPI.getStorKeyInfo_SC("MAC1", "A00001", "U1");
		// The version reported with the storage key info must equal the version returned by
		// getStorageKeyVersion.
		assertArrayEquals(version, info.version);
		assertArrayEquals(info.retValue, SecAPI.getStorKeyInfoByVersion_SC("MAC1", "A00001", "U1", version).retValue);
		// Looking up under version "02" must give different key info, which shows the version
		// actually selects the key.
		assertFalse(Arrays.equals(info.retValue, SecAPI.getStorKeyInfoByVersion_SC("MAC1", "A00001", "U1", "02".getBytes()).retValue));
		byte[] raw = new byte[16], info0 = new byte[1024];
		assertEquals(0, SecAPI.getStorageKeyVersion0("KCV1", "A00001", raw));
		assertEquals(0, SecAPI.getStorKeyInfoByVersion_SC0("MAC1", "A00001", "U1", version, info0));
		// The raw variant writes the key info starting at byte 4 of its buffer, so only that slice
		// is compared.
		assertArrayEquals(info.retValue, Arrays.copyOfRange(info0, 4, 4 + info.retValue.length));
		RetValue user = SecAPI.getKeyInfo_User("A00001", "U1");
		assertEquals("01", new String(user.version));
		// Both P2C key-info queries must return 32 bytes.
		assertEquals(32, SecAPI.getP2CMacKeyInfo_User("U1", "A00001", "S1").length);
		assertEquals(32, SecAPI.getP2CNodeKeyInfo_User("A00001", "B00001", "U1").length);
		assertTrue(SecAPI.getClientE2eKeyInfo("KCV1", "pubkey".getBytes()).length > 0);
	}

	@Test
	public void userCipherCarriesItsVersion() throws Exception {
		byte[] pin = SecAPI.pinEncrypt_User("U1", "SM4", "2.0".getBytes(), MSG);
		// The version string given at encryption is carried inside the cipher and can be read back
		// without decrypting.
		assertArrayEquals("2.0".getBytes(), SecAPI.getVersionFromEncData(pin));
		assertArrayEquals(MSG, SecAPI.pinDecrypt_User("U1", "SM4", pin));
		byte[] pkg = SecAPI.pkgEncrypt_User("U1", "SM4", "1.5".getBytes(), MSG);
		assertArrayEquals(MSG, SecAPI.pkgDecrypt_User("U1", "SM4", pkg));
	}

	@Test
	public void userMacPassesAndAChangedMessageIsRefused() throws Exception {
		byte[] mac = SecAPI.mac_User("U1", "A00001", "1.1".getBytes(), MSG);
		SecAPI.macVerify_User("U1", "A00001", MSG, mac);
		assertNativeRefusal(() -> SecAPI.macVerify_User("U1", "A00001", "changed".getBytes(), mac));
		// A MAC made by mac_User does not pass p2cMacVerify_User for session S1.
		assertNativeRefusal(() -> SecAPI.p2cMacVerify_User("U1", "A00001", "S1", MSG, mac));
	}

	@Test
	public void userFilesRoundTripAndTheirMacChecks() throws Exception {
		String plain = TestFiles.write(MSG), enc = TestFiles.path(), back = TestFiles.path();
		SecAPI.encFile_User("U1", "A00001", "07".getBytes(), plain, enc);
		SecAPI.decFile_User("U1", "A00001", enc, back);
		assertArrayEquals(MSG, TestFiles.read(back));
		byte[] mac = SecAPI.fileMac_User("U1", "A00001", "4.2".getBytes(), plain);
		SecAPI.fileMacVefiry_User("U1", "A00001", plain, mac);
		// Checking the plain file's MAC against the encrypted file must be refused.
		assertNativeRefusal(() -> SecAPI.fileMacVefiry_User("U1", "A00001", enc, mac));
		// The encrypted user file is not accepted by the P2C node-file decrypt-and-verify call.
		assertNativeRefusal(() -> SecAPI.p2cDecAndVerifyMacNodeFile_User("A00001", "B00001", "U1", enc, back));
	}

	@Test
	public void clientPackageCarriesClientIdAndVersion() throws Exception {
		byte[] cipher = SecAPI.nodePkgEncrypt_User("A00001", "B00001", "CLIENT7".getBytes(), "03".getBytes(), MSG);
		// The client cipher length is a multiple of 4; a length of 5 is rejected in
		// argumentChecks.
		assertEquals(0, cipher.length % 4);
		// The client id and key version can be read from the cipher without the node keys.
		assertArrayEquals("CLIENT7".getBytes(), SecAPI.getClientIdFromClientCipherData_User(cipher));
		assertArrayEquals("03".getBytes(), SecAPI.getClientKeyVersionFromClientCipherData_User(cipher));
		assertArrayEquals(MSG, SecAPI.nodePkgDecrypt_User("B00001", "A00001", "CLIENT7".getBytes(), cipher));
		// Decrypting while naming a different client id is refused.
		assertNativeRefusal(() -> SecAPI.nodePkgDecrypt_User("B00001", "A00001", "CLIENT8".getBytes(), cipher));
	}

	@Test
	public void nodeMacPassesAndAChangedMessageIsRefused() throws Exception {
		byte[] mac = SecAPI.nodeMac_User("A00001", "B00001", "CLIENT7".getBytes(), "3|/opt/client/app.d".getBytes(), MSG);
		// The same MAC must pass both nodeMacVerify and nodeMacVerify_User.
		SecAPI.nodeMacVerify("B00001", "A00001", "CLIENT7".getBytes(), MSG, mac);
		SecAPI.nodeMacVerify_User("B00001", "A00001", "CLIENT7".getBytes(), MSG, mac);
		assertNativeRefusal(() -> SecAPI.nodeMacVerify("B00001", "A00001", "CLIENT7".getBytes(), "changed".getBytes(), mac));
	}

	@Test
	public void argumentChecks() {
		assertMessage(" error info: keyVersion = null ", () -> SecAPI.decMsg("SK1", "SM4", MSG, null));
		assertMessage(" error info: dac = null ", () -> SecAPI.dacVerify("SK1", "SM4", MSG, null, "01".getBytes()));
		assertMessage(" error info: keyUseID = null ", () -> SecAPI.getStorageKeyVersion("KCV1", null));
		try {
			// A 5-byte cipher fails the Java-side length check, and the message ends with the
			// actual length.
			SecAPI.nodePkgDecrypt_User("B00001", "A00001", "CLIENT7".getBytes(), new byte[5]);
			fail("accepted");
		} catch (SecException e) {
			assertEquals(SecAPI.getError(2004) + " error info: cipherData.length :5 error ", e.getMessage());
		}
	}
}
