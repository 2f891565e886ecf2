/*
 * Converts between strings and bytes according to a selector byte. 0x31 uses Cp1047, 0x30 uses
 * US-ASCII, and any other value throws IOException. get returns one shared instance, created on
 * its first call with Constant.ENCODING.
 */
package cn.symetor.secontext.util;

import cn.symetor.secontext.constantcode.Constant;

import java.io.IOException;

public class KmcEncoding {
	public static final String EBCDIC = "Cp1047"; // ebcdic 编码
	/**
	 * Holds US-ASCII despite its name; both 0x30 branches use it.
	 */
	public static final String GBK = "US-ASCII";
	private byte encoding;
	private static KmcEncoding kmcEncoding = null;
	public KmcEncoding(byte encoding) {
		this.encoding = encoding;
	}
	
	public static KmcEncoding get(){
		if(kmcEncoding == null){
			kmcEncoding = new KmcEncoding(
					Constant.ENCODING);
		}
		return kmcEncoding;
	}
	public String byteToStr(byte[] bytes)throws IOException{
		if (encoding == 0x31)
			return new String(bytes, EBCDIC);
		if (encoding == 0x30)
			return new String(bytes, GBK);
		throw new IOException("\ufffd\ufffd\ufffd\ufffd\u05ea\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	}
	public byte[] strToByte(String s)throws IOException{
		// A null string is treated as empty and encodes as zero bytes.
		if(s == null)
			s="";
		if (encoding == 0x31)
			return s.getBytes(EBCDIC);
		if (encoding == 0x30)
			return s.getBytes(GBK);
		throw new IOException("\ufffd\ufffd\ufffd\ufffd\u05ea\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	}

}
