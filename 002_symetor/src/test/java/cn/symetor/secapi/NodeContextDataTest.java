package cn.symetor.secapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secontext.SecontextImpl;

/** J1, J4-J6 of 002_symetor's SecAPI with the in-memory key store handing out the keys. */
public class NodeContextDataTest {

	static final String A = "A00001", B = "B00001";
	static final byte[] DATA = "transfer 100.00 to 6222".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		SecAPI.nodeInit(A);
	}

	interface Call {
		void run() throws Exception;
	}

	static String failure(Call call) {
		try {
			call.run();
		} catch (Exception e) {
			StringBuilder chain = new StringBuilder();
			for (Throwable c = e; c != null; c = c.getCause()) {
				chain.append(c.getMessage()).append(" / ");
			}
			return chain.toString();
		}
		fail("accepted");
		return null;
	}

	@Test
	public void nodeStartsAndStops() throws Exception {
		SecAPI.nodeInit(B);
		SecAPI.nodeFinal(B);
		SecAPI.nodeInit(A);
	}

	@Test
	public void contextMadeByOneNodePassesThePeersCheck() throws Exception {
		String ctx = SecAPI.initSecContext(A, B, "trace-1", "user-1");
		SecAPI.checkSecContext(B, A, "trace-1", ctx);
		String next = SecAPI.genSecContext(A, B, "trace-1", ctx);
		SecAPI.checkSecContext(B, A, "trace-1", next);
		SecontextImpl client = new SecontextImpl();
		String clientCtx = client.initSecContext_Client("alice", A, "trace-1");
		String user = SecAPI.genSecContext_User(A, "alice", "trace-1", clientCtx);
		SecAPI.checkSecContext_User(A, "alice", "trace-1", user);
		client.checkSecContext_Client("alice", A, "trace-1", user);
	}

	@Test
	public void changedContextIsRefused() throws Exception {
		String ctx = SecAPI.initSecContext(A, B, "trace-1", "user-1");
		char[] c = ctx.toCharArray();
		c[40] = c[40] == 'A' ? 'B' : 'A';
		failure(() -> SecAPI.checkSecContext(B, A, "trace-1", new String(c)));
		failure(() -> SecAPI.checkSecContext(B, A, "trace-2", ctx));
	}

	@Test
	public void pinAndPackageDecryptAtThePeer() throws Exception {
		byte[] pin = SecAPI.pinEncrypt(A, B, "123456".getBytes());
		assertArrayEquals("123456".getBytes(), SecAPI.pinDecrypt(B, A, pin));
		byte[] salted = SecAPI.pinEncryptSalt(A, B, "salt".getBytes(), "123456".getBytes());
		assertArrayEquals("123456".getBytes(), SecAPI.pinDecryptSalt(B, A, "salt".getBytes(), salted));
		byte[] pkg = SecAPI.pkgEncrypt(A, B, DATA);
		assertFalse(Arrays.equals(DATA, pkg));
		assertArrayEquals(DATA, SecAPI.pkgDecrypt(B, A, pkg));
		byte[] pkgSalted = SecAPI.pkgEncryptSalt(A, B, "salt".getBytes(), DATA);
		assertArrayEquals(DATA, SecAPI.pkgDecryptSalt(B, A, "salt".getBytes(), pkgSalted));
	}

	@Test
	public void userAndStorageKeyDataRoundTrip() throws Exception {
		byte[] ver = SecAPI.getKeyInfo_User(A, "alice").version;
		assertArrayEquals("123456".getBytes(), SecAPI.pinDecrypt_User(A, "alice", SecAPI.pinEncrypt_User(A, "alice", ver, "123456".getBytes())));
		assertArrayEquals(DATA, SecAPI.pkgDecrypt_User(A, "alice", SecAPI.pkgEncrypt_User(A, "alice", ver, DATA)));
		RetValue msg = SecAPI.encMsg(A, "P00001", DATA);
		assertArrayEquals(DATA, SecAPI.decMsg(A, "P00001", msg.retValue, msg.version));
	}

	@Test
	public void argumentChecksAndDetectedFailuresGiveCodes() {
		assertEquals("2004", codeOf(failure(() -> SecAPI.pinEncrypt(null, B, DATA))));
		assertEquals("2004", codeOf(failure(() -> SecAPI.pkgEncrypt(A, B, new byte[0]))));
		byte[] cut = new byte[5];
		failure(() -> SecAPI.pkgDecrypt(B, A, cut));
	}

	static String codeOf(String message) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b(\\d{4})\\b").matcher(message);
		return m.find() ? m.group(1) : message;
	}
}
