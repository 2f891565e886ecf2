/*
 * Runs UnionEsscAPI's PIN translation and data encryption jobs end to end, and checks the argument
 * checks that run before the native call. Each test builds its own UnionEsscAPI through api().
 * Every job returns a TUnionTransInfo, and the tests compare its response code, success flag,
 * remark and return body. assertResult holds the shape that every rejected call must have.
 */
package com.dalrevex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** UnionEsscAPI's jobs with sxxh.ini on the class path and the jniSecApi stand-in loaded. */
public class UnionEsscAPITest {

	/**
	 * Each key name is 19 characters, the length the checks below demand; ReadConfigFile maps QS
	 * to 400001.
	 */
	private static final String ZEK = "ZEK0000000000200001", ZPK = "ZPK0000000000200001", QS = "QSZPK00000000400001";
	private static final String DATA = "0123456789abcdef0123456789ABCDEF";

	/**
	 * Every constructor argument is null or zero, and the jobs below still succeed with it.
	 */
	private static UnionEsscAPI api() throws UnionEsscException {
		return new UnionEsscAPI(null, null, 0, null, null, 0, null);
	}

	@Test
	public void settingsAreReadFromSxxhIni() throws Exception {
		assertEquals("100001", UnionEsscAPI.ReadConfigFile("LocalID"));
		assertEquals("400001", UnionEsscAPI.ReadConfigFile(QS));
		assertNull(UnionEsscAPI.ReadConfigFile("NoSuchKey"));
	}

	@Test
	public void dataEncryptedThenDecryptedComesBackInBothModes() throws Exception {
		UnionEsscAPI api = api();
		// Appending the 32-character DATA 128 times gives exactly 4096 characters, a multiple of
		// 16 as encryption requires.
		StringBuilder longest = new StringBuilder();
		while (longest.length() < 4096) {
			longest.append(DATA);
		}
		// Type 1 needs a 16-character IV, as the -6 case below shows, so the same 16-character IV
		// is passed for both types.
		for (int type = 0; type <= 1; type++) {
			TUnionTransInfo enc = api.UnionEncryptPlainData(ZEK, longest.toString(), type, "1234567890ABCDEF");
			assertEquals(1, enc.getIsSuccess());
			assertNotEquals(longest.toString(), enc.getReturnBody().getData());
			TUnionTransInfo dec = api.UnionDecryptEncData(ZEK, enc.getReturnBody().getData(), type, "1234567890ABCDEF");
			assertEquals(0, dec.getResponseCode());
			assertEquals(longest.toString(), dec.getReturnBody().getData());
		}
	}

	@Test
	public void pinBlockTranslatesAndBack() throws Exception {
		UnionEsscAPI api = api();
		TUnionTransInfo out = api.UnionTranslatePin(ZPK, QS, "0A1B2C3D4E5F6789", "6222020200001234");
		assertEquals(1, out.getIsSuccess());
		String moved = out.getReturnBody().getPinBlock();
		assertNotEquals("0A1B2C3D4E5F6789", moved);
		// Translating back with the two keys swapped must restore the original block.
		assertEquals("0A1B2C3D4E5F6789", api.UnionTranslatePin(QS, ZPK, moved, "6222020200001234").getReturnBody().getPinBlock());
		TUnionTransInfo bad = api.UnionTranslatePin(ZPK, QS, "not a pin block", "6222020200001234");
		// A malformed block gets -40 and the remark below rather than an exception.
		assertEquals(-40, bad.getResponseCode());
		assertEquals("PinZPKExZPK_VASP_RCCU0 Error !", bad.getResponseRemark());
	}

	@Test
	public void checksBeforeTheNativeCallGiveCodesNotExceptions() throws Exception {
		UnionEsscAPI api = api();
		// PIN translation checks put the same negative code in both the code and the success flag;
		// the data checks keep the success flag at -1 and vary the code.
		assertResult(-1, -1, "fullKeyName1's length is not 19 !fullKeyName1=ZPK", api.UnionTranslatePin("ZPK", QS, "00", "1"));
		// A 19-character name with no entry in the config file gets a null srcId, so the
		// six-character check fails.
		assertResult(-1, -1, "ReadConfigFile Error, srcId's length is not 6 !srcId=null", api.UnionTranslatePin("ZPK0000000000999999", QS, "00", "1"));
		assertResult(-3, -3, "pinBlock is null !", api.UnionTranslatePin(ZPK, QS, "", "1"));
		assertResult(-3, -3, "accNo is null !", api.UnionTranslatePin(ZPK, QS, "00", ""));
		// Three characters is not a multiple of 16.
		assertResult(-7, -1, "data's length is not 16 times ! len=3", api.UnionEncryptPlainData(ZEK, "abc", 0, ""));
		assertResult(-5, -1, "encFlag is error ! encFlag=2", api.UnionEncryptPlainData(ZEK, DATA, 2, ""));
		assertResult(-6, -1, "iv's length is not 16 ! iv=12", api.UnionEncryptPlainData(ZEK, DATA, 1, "12"));
		assertResult(-3, -1, "encData is null !", api.UnionDecryptEncData(ZEK, "", 0, ""));
	}

	/**
	 * Every rejected call carries no return body.
	 */
	private static void assertResult(int code, int success, String remark, TUnionTransInfo info) {
		assertEquals(code, info.getResponseCode());
		assertEquals(success, info.getIsSuccess());
		assertEquals(remark, info.getResponseRemark());
		assertNull(info.getReturnBody());
	}
}
