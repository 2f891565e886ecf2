package com.ccb.secagent.exception;

/** Stand-in for the bank's security agent error texts. */
public class CodeMessage {
	public static String getErrCode(String code, String arg) {
		return "security agent error " + code + (arg == null || arg.isEmpty() ? "" : ": " + arg);
	}
}
