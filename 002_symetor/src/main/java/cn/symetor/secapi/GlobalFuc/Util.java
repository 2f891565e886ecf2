/*
 * Static helpers for byte comparison, little-endian int encoding, TLV length fields and
 * fixed-width BigInteger output, plus debug logging. The length helpers work as a chain: lenofLen
 * reads the marker byte, getLenbuf extracts the length bytes, and lenofBuf or Bytetoint turns them
 * into a number. Loading the class calls DAJCE.setDebug once. Debug text is appended to a dated
 * file under the user's home da_log directory.
 */
package cn.symetor.secapi.GlobalFuc;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Some global function
 */

public final class Util
{
	private Util()
	{
	}

	static
	{
		DAJCE.setDebug();
	}

	/**
	 * compares two byte arrays.
	 */
	public static boolean compareBytes(byte[] byteArr1, byte[] byteArr2)
	{
		// Arrays of different length return false without scanning; a null argument throws
		// NullPointerException.
		if (byteArr1.length != byteArr2.length)
		{
			return false;
		}
		for (int i = 0; i < byteArr1.length; i++)
		{
			if (byteArr1[i] != byteArr2[i])
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Convert integer to little endian byte array
	 */
	public static byte[] intToBytes(int x)
	{
		// For non-negative x the bytes come out least significant first, for example 300 (0x12C)
		// gives {0x2C, 0x01, 0x00, 0x00}.
		byte[] rv = new byte[4];
		Integer xo0 = new Integer(x);
		Integer xo1 = new Integer(x / 256);

		rv[3] = (byte) (x >> 24);
		rv[2] = (byte) (x >> 16);
		rv[1] = xo1.byteValue();
		rv[0] = xo0.byteValue();
		return rv;
	}

	// TLV中的Len
	public static byte[] inttoByteArray(int x)
	{
		// Encodes 200 as {0x81, 0xC8} and 300 as {0x82, 0x01, 0x2C}; only the low 16 bits are kept
		// in the long form, and negatives return null.
		byte[] rv;

		if (x >= 256)
		{
			Integer xo1 = new Integer(x);
			Integer xo = new Integer(x / 256);
			rv = new byte[3];
			rv[0] = (byte) 0x82;
			rv[1] = xo.byteValue();
			rv[2] = xo1.byteValue();
		} else if (x >= 128)
		{
			Integer xo = new Integer(x);
			rv = new byte[2];
			rv[0] = (byte) 0x81;
			rv[1] = xo.byteValue();
		} else if (x >= 0)
		{
			Integer xo = new Integer(x);
			rv = new byte[1];
			rv[0] = xo.byteValue();
		} else
			rv = null;

		return rv;
	}

	public static int Bytetoint(byte[] lenBytes)
	{
		int rv = 0;
		int i = 0, len = lenBytes.length;
		for (i = 0; i < len; i++)
		{
			// Adding 256 and taking mod 256 maps each signed byte to 0..255, and the values
			// accumulate big-endian, so {0x01, 0x2C} gives 300.
			rv = rv * 256 + (lenBytes[i] + 256) % 256;
		}
		return rv;
	}

	public static int lenofLen(byte[] code, int pos)
	{
		int rv = 1;

		int flag = code[pos];

		if (flag < 0)
		{ // 多个字节表示Len
			// A marker with the high bit set counts itself plus its following bytes: 0x82 is -126,
			// and -125 + 128 gives 3; short form gives 1.
			rv = (flag + 1) + 128;
		}

		return rv;
	}

	// 用字节数组表示的Len内容数据的长度
	public static int lenofBuf(byte[] lenBytes)
	{
		int rv = 0;

		int len = lenBytes.length;
		if (len == 1)
		{
			rv = (lenBytes[0] + 256) % 256;
		} else
		{ // 处理长度大于256的几种情况，没有考虑长度大于65536的情况
			// Reads the first two bytes big-endian, so {0x01, 0x2C} gives 300; any bytes beyond
			// index 1 are ignored.
			rv = ((lenBytes[1] + 256) % 256) + ((lenBytes[0] + 256) % 256) * 256;
		}

		return rv;
	}

	// 得到Len的内容数据
	public static byte[] getLenbuf(byte[] code, int pos, int lenl)
	{
		byte[] lenbuf = null;
		if (lenl == 1)
		{
			lenbuf = new byte[1];
			lenbuf[0] = code[pos];
		} else
		{ // 处理长度大于256的几种情况，没有考虑长度大于65536的情况
			// The long form skips the marker at pos and copies the lenl - 1 bytes after it, while
			// the short form returns the marker byte itself.
			lenbuf = new byte[lenl - 1];
			System.arraycopy(code, pos + 1, lenbuf, 0, lenl - 1);
		}

		return lenbuf;
	}

	public static byte[] toFixedLenByteArray(BigInteger x, int resultByteLen)
	{
		int big_sign = x.signum();
		if (big_sign != 1)
		{
			throw new IllegalArgumentException("BigInteger not positive.");
		}

		// toByteArray adds a zero sign byte when the top bit is set, so 0xFF gives {0x00, 0xFF};
		// dropping it and left-padding to 4 yields {0, 0, 0, 0xFF}.
		byte[] x_bytes = x.toByteArray();
		int x_len = x_bytes.length;
		if (x_len <= 0)
		{
			throw new IllegalArgumentException("BigInteger too small.");
		}
		int x_off = 0;
		if (x_bytes[0] == 0)
		{ // Remove leading zero
			x_off++;
			x_len--;
		}

		if (x_len > resultByteLen)
		{
			throw new IllegalArgumentException("BigInteger too large.");
		}

		byte[] res_bytes = new byte[resultByteLen];
		int res_off = resultByteLen - x_len;
		System.arraycopy(x_bytes, x_off, res_bytes, res_off, x_len);
		return res_bytes;
	}

	public static void Debug_Message(String message)
	{
		String path = System.getProperty("user.home");
		File f = new File(path + "/da_log/");
		// Writes only when the directory already exists and the debug flag equals 1; the directory
		// is never created.
		if (f.isDirectory() && (DAJCE.DAJCE_DEBUG_VERSION == 1))
		{
			DeMessage(message);
		}
	}

	private static String	FileName	= null;
	private static FileOutputStream debugFile = null;

	public static synchronized void DeMessage(String message)
	{
		{
			try
			{
				// The name is set on the first call and kept afterwards, so the date in it is the
				// date of the first message. The file is reopened in append mode and closed on
				// every call, no line separator is added, and errors are printed rather than
				// thrown.
				if (FileName == null)
				{
					String path = System.getProperty("user.home");
					Date date = new Date();
					DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
					String dateString = df.format(date);

					FileName = path + "/da_log/" + DAJCE.DAJCE_DEBUG_FILE_NAME + "-" + dateString + ".log";
				}

				// append to log file
				debugFile = new FileOutputStream(FileName, true);

				// write text message.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss  ");

				debugFile.write((df.format(new Date())).getBytes());
				debugFile.write(message.getBytes());

				debugFile.close();
			}catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

}
