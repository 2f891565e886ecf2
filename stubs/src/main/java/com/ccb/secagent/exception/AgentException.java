package com.ccb.secagent.exception;

/** Stand-in for the bank's security agent exception: a failure with the agent's error code. */
public class AgentException extends Exception {
	private static final long serialVersionUID = 1L;
	private final String code;

	public AgentException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
