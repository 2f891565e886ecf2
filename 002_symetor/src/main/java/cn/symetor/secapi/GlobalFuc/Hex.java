package cn.symetor.secapi.GlobalFuc;

/**
 * Hex text of bytes, for log messages.
 */
public class Hex {
	public static String encode(byte[] data) {
		// Upper case, matching Tools.binaryToBCD for the same bytes.
		return org.bouncycastle.util.encoders.Hex.toHexString(data).toUpperCase();
	}
}
