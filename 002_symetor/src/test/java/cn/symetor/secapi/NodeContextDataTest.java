/*
 * Tests node start and stop, security contexts, PIN and package encryption between nodes A and B,
 * and user and storage key data, all through SecAPI. The class also holds the node IDs, the sample
 * message and the refusal helpers that MessageJobsTest imports statically. Each refusal is caught
 * as a SecException and compared by code or by the message of its cause.
 */
package cn.symetor.secapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.symetor.secapi.adv.RetValue;
import cn.symetor.secontext.SecontextImpl;

/** Node, security context, PIN and package jobs of 002_symetor's SecAPI with the in-memory key store handing out the keys. */
public class NodeContextDataTest {

	/**
	 * Package-private so that MessageJobsTest can import them statically.
	 */
	static final String A = "A00001", B = "B00001";
	static final byte[] DATA = "transfer 100.00 to 6222".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		SecAPI.nodeInit(A);
	}

	/**
	 * Lets a lambda throw checked exceptions, which Runnable does not allow.
	 */
	interface Call {
		void run() throws Exception;
	}

	/** The refusal of a call: only the library's own SecException counts, anything else fails the test. */
	static SecException failure(Call call) throws Exception {
		try {
			call.run();
		} catch (SecException e) {
			return e;
		}
		fail("accepted");
		// Never reached, because fail throws AssertionError; it only satisfies the compiler.
		return null;
	}

	/** The code of a refusal: its own, or that of the SecException it wraps. */
	static String code(SecException e) {
		// The wrapped exception's code wins, so a test expecting "2004" passes whether the check
		// threw directly or its SecException was wrapped.
		return e.getCause() instanceof SecException ? ((SecException) e.getCause()).getCode() : e.getCode();
	}

	/** The text of the first cause that a refusal keeps. */
	static String cause(SecException e) {
		// Use it only for refusals that carry a cause; here the cause holds a numeric code or the
		// agent's text.
		return e.getCause().getMessage();
	}

	@Test
	public void nodeStartsAndStops() throws Exception {
		SecAPI.nodeInit(B);
		SecAPI.nodeFinal(B);
		// Re-initialises A so that later tests in the same JVM start from an initialised A.
		SecAPI.nodeInit(A);
	}

	@Test
	public void contextMadeByOneNodePassesThePeersCheck() throws Exception {
		String ctx = SecAPI.initSecContext(A, B, "trace-1", "user-1");
		SecAPI.checkSecContext(B, A, "trace-1", ctx);
		// genSecContext builds the next context from the previous one, and the peer accepts it
		// under the same trace ID.
		String next = SecAPI.genSecContext(A, B, "trace-1", ctx);
		SecAPI.checkSecContext(B, A, "trace-1", next);
		// The client side builds its context for user alice. The node answers with
		// genSecContext_User, and both the node and the client accept the answer.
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
		// Swaps 'A' and 'B' and turns any other character into 'A', so exactly one character
		// always changes. The check then refuses it with the mismatched-check-code text.
		c[40] = c[40] == 'A' ? 'B' : 'A';
		assertTrue(failure(() -> SecAPI.checkSecContext(B, A, "trace-1", new String(c))).getMessage().contains("验证码不一致"));
		// A trace ID that differs from the one the context was made with gives the trace-mismatch
		// text.
		assertTrue(failure(() -> SecAPI.checkSecContext(B, A, "trace-2", ctx)).getMessage().contains("全局交易跟踪不一致"));
		// The user ID here is 34 characters long, and it is refused with cause -2801.
		assertEquals("-2801", cause(failure(() -> SecAPI.initSecContext(A, B, "trace-1", "u234567890123456789012345678901234"))));
		assertEquals("-2834", cause(failure(() -> SecAPI.genSecContext(A, B, "", ctx))));
	}

	@Test
	public void pinAndPackageDecryptAtThePeer() throws Exception {
		byte[] pin = SecAPI.pinEncrypt(A, B, "123456".getBytes());
		assertArrayEquals("123456".getBytes(), SecAPI.pinDecrypt(B, A, pin));
		byte[] salted = SecAPI.pinEncryptSalt(A, B, "salt".getBytes(), "123456".getBytes());
		assertArrayEquals("123456".getBytes(), SecAPI.pinDecryptSalt(B, A, "salt".getBytes(), salted));
		byte[] pkg = SecAPI.pkgEncrypt(A, B, DATA);
		// The package ciphertext must differ from its plaintext.
		assertFalse(Arrays.equals(DATA, pkg));
		assertArrayEquals(DATA, SecAPI.pkgDecrypt(B, A, pkg));
		byte[] pkgSalted = SecAPI.pkgEncryptSalt(A, B, "salt".getBytes(), DATA);
		assertArrayEquals(DATA, SecAPI.pkgDecryptSalt(B, A, "salt".getBytes(), pkgSalted));
		// A null or empty salt gives 2004 on every salted call, on both the encrypt and the
		// decrypt side.
		assertEquals("2004", code(failure(() -> SecAPI.pinEncryptSalt(A, B, null, "123456".getBytes()))));
		assertEquals("2004", code(failure(() -> SecAPI.pinDecryptSalt(B, A, new byte[0], salted))));
		assertEquals("2004", code(failure(() -> SecAPI.pkgEncryptSalt(A, B, null, DATA))));
		assertEquals("2004", code(failure(() -> SecAPI.pkgDecryptSalt(B, A, null, "abc".getBytes()))));
	}

	@Test
	public void userAndStorageKeyDataRoundTrip() throws Exception {
		byte[] ver = SecAPI.getKeyInfo_User(A, "alice").version;
		// The user decrypt calls take no version argument; decMsg needs the version that encMsg
		// returned.
		assertArrayEquals("123456".getBytes(), SecAPI.pinDecrypt_User(A, "alice", SecAPI.pinEncrypt_User(A, "alice", ver, "123456".getBytes())));
		assertArrayEquals(DATA, SecAPI.pkgDecrypt_User(A, "alice", SecAPI.pkgEncrypt_User(A, "alice", ver, DATA)));
		RetValue msg = SecAPI.encMsg(A, "P00001", DATA);
		assertArrayEquals(DATA, SecAPI.decMsg(A, "P00001", msg.retValue, msg.version));
	}

	@Test
	public void argumentChecksAndDetectedFailuresGiveCodes() throws Exception {
		assertEquals("2004", code(failure(() -> SecAPI.pinEncrypt(null, B, DATA))));
		assertEquals("2004", code(failure(() -> SecAPI.pkgEncrypt(A, B, new byte[0]))));
		byte[] cut = new byte[5];
		// pkgDecrypt reads its input as Base64 text, so five zero bytes fail in the JDK decoder
		// before any key is used.
		assertTrue(failure(() -> SecAPI.pkgDecrypt(B, A, cut)).getMessage().contains("Illegal base64 character"));
	}
}
