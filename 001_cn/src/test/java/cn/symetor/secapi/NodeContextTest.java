/*
 * Tests the node lifecycle calls, security-context creation and checking between nodes and for
 * users, the node and user id mapping, and the error-text calls. Contexts are strings that one
 * node makes for a peer under a trace id; the peer checks them by naming itself first and then the
 * sender. A refused context shows up as a SecException whose message has the native refusal
 * prefix.
 */
package cn.symetor.secapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Node, crypto module, context, id and error-text jobs through SecAPI with the jniSecApi stand-in loaded. */
public class NodeContextTest {

	@Test
	public void nodeAndCryptoModuleStartAndStop() throws Exception {
		// Init and final calls are made in nested order: node, then crypto module, then crypto
		// final, then node final.
		SecAPI.nodeInit("A00001");
		SecAPI.cryptoInit("A00001");
		SecAPI.cryptoFinal("A00001");
		SecAPI.nodeFinal("A00001");
	}

	@Test
	public void contextMadeByOneNodePassesThePeersCheck() throws Exception {
		// An empty user string is accepted when making the context.
		String ctx = SecAPI.initSecContext("A00001", "B00001", "trace-1", "");
		SecAPI.checkSecContext("B00001", "A00001", "trace-1", ctx);

		// genSecContext derives a new context from the previous one; it must differ from it yet
		// still pass the peer's check.
		String next = SecAPI.genSecContext("A00001", "B00001", "trace-1", ctx);
		assertNotEquals(ctx, next);
		SecAPI.checkSecContext("B00001", "A00001", "trace-1", next);
	}

	@Test
	public void changedOrMisdirectedContextIsRefused() throws Exception {
		String ctx = SecAPI.initSecContext("A00001", "B00001", "trace-1", "user-1");
		// Each call changes one thing from a valid context: the user text inside it, the node
		// doing the check, or the trace id.
		assertRefused("B00001", "A00001", "trace-1", ctx.replace("user-1", "user-2"));
		assertRefused("C00001", "A00001", "trace-1", ctx);
		assertRefused("B00001", "A00001", "trace-2", ctx);
	}

	/**
	 * Requires a SecException carrying the native refusal prefix; if the check returns normally,
	 * the test fails.
	 */
	private static void assertRefused(String node, String peer, String trace, String ctx) {
		try {
			SecAPI.checkSecContext(node, peer, trace, ctx);
			fail("context accepted");
		} catch (SecException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("jniSecApi stand-in"));
		}
	}

	@Test
	public void userContextPassesItsCheckAndAChangedOneDoesNot() throws Exception {
		String ctx = SecAPI.genSecContext_User("A00001", "alice", "", "first");
		SecAPI.checkSecContext_User("A00001", "alice", "", ctx);
		try {
			SecAPI.checkSecContext_User("A00001", "bob", "", ctx);
			fail("context of another user accepted");
		} catch (SecException expected) {
		}
		try {
			// Making a context for this user with a trace id must throw, rather than return a
			// context that checkSecContext_User would refuse.
			SecAPI.genSecContext_User("A00001", "张三", "trace-1", "first");
			fail("a context its own check refuses was made");
		} catch (SecException expected) {
		}
	}

	@Test
	public void nodeAndUserIdsMapToEachOther() throws Exception {
		// Converting a node id to a user id and back must give the original node id.
		assertEquals("A00001", SecAPI.getSNodeID(SecAPI.getSUserID("A00001")));
	}

	@Test
	public void nullArgumentNamesTheFieldAfterGetErrorText() {
		try {
			SecAPI.initSecContext("A00001", null, "trace-1", "user-1");
			fail("null accepted");
		} catch (SecException e) {
			// The argument error text is getError(2004) followed by " error info: ", the field
			// name and " = null ", which the shared helpers compare exactly.
			assertEquals(SecAPI.getError(2004) + " error info: destSecNodeID = null ", e.getMessage());
		}
	}

	@Test
	public void errorTextsNameTheirCode() {
		// Both error-text lookups must include the numeric code they were given.
		assertTrue(SecAPI.getError(2004).contains("2004"));
		assertTrue(SecAPI.getStrError(5).contains("5"));
	}
}
