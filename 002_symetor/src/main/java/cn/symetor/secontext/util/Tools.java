package cn.symetor.secontext.util;

import java.util.Arrays;

/**
 * Byte helpers for security-context fields.
 */
public class Tools {

	private static final Tools INSTANCE = new Tools();

	public static Tools get() {
		return INSTANCE;
	}

	/** Upper-case hex text of the bytes. */
	public String binaryToBCD(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// & 0xFF keeps a negative byte to two digits, e.g. -1 gives "FF".
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/** Prints the bytes as hex. */
	public static void lookbyte(byte[] data) {
		System.out.println(get().binaryToBCD(data));
	}

	/** Exactly len bytes: in left-aligned, cut if longer, right-padded with zeros. */
	public static byte[] put0right(byte[] in, int len) {
		// E.g. {1,2} with len 4 gives {1,2,0,0}.
		return Arrays.copyOf(in, len);
	}

	/** Equal once the shorter is right-padded with zeros, as a fixed-width field holds a value. */
	public static boolean compareBytes(byte[] a, byte[] b, int mode) {
		// Trailing zeros do not count: {1,2} equals {1,2,0} but not {1,2,3}; mode plays no part.
		int n = Math.max(a.length, b.length);
		return Arrays.equals(Arrays.copyOf(a, n), Arrays.copyOf(b, n));
	}
}
