/*
 * Checked exception carrying only a message; UnionEsscAPI throws it when construction fails.
 */
package com.dalrevex.api;

public class UnionEsscException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnionEsscException(String message){
		super(message);
	}
}
