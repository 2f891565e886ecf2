package cn.symetor.basecrypto;

/**
 * Failure of a BaseCrypto operation: unknown algorithm code, bad key or data.
 */
public class BaseCryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * cause is null for an unknown algorithm code; otherwise it is the library's exception.
	 */
	public BaseCryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
