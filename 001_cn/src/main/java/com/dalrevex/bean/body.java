package com.dalrevex.bean;

/**
 * Payload of a successful UnionEsscAPI call: the translated PIN block or the processed data.
 */
public class body {
	/**
	 * Both fields start null and stay null until set; each setter stores the given reference as
	 * is.
	 */
	private String pinBlock;
	private String data;

	public String getPinBlock() {
		return pinBlock;
	}

	public void setPinBlock(String pinBlock) {
		this.pinBlock = pinBlock;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
