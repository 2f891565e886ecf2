/*
 * Checked exception that carries only a message string.
 */
package cn.symetor.secapi;

public class SecException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecException(String s)  {
		super(s);
	}
}
