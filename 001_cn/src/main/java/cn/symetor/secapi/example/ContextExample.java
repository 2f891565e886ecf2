package cn.symetor.secapi.example;

import cn.symetor.secapi.SecAPI;

/**
 * Example: node A00001 makes a security context for its peer B00001, and the peer checks it.
 */
public class ContextExample {

	public static void main(String[] args) throws Exception {
		SecAPI.nodeInit("A00001");
		String context = SecAPI.initSecContext("A00001", "B00001", "trace-0001", "user-0001");
		System.out.println("context made by A00001 for B00001: " + context);
		SecAPI.checkSecContext("B00001", "A00001", "trace-0001", context);
		System.out.println("context checked by B00001: accepted");
		// Only A00001 was started with nodeInit, so only A00001 is finalised; B00001 checks the
		// context without its own init.
		SecAPI.nodeFinal("A00001");
	}
}
