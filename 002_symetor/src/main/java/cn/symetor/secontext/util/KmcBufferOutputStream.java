/*
 * Builds a byte buffer of typed fields in the layout KmcBufferInputStream reads: raw bytes,
 * encoded characters, fixed-width fields, fields with a ten-digit length prefix, and 14-character
 * timestamps. Text goes through the shared KmcEncoding instance, so the output bytes follow
 * Constant.ENCODING.
 */
package cn.symetor.secontext.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KmcBufferOutputStream extends ByteArrayOutputStream
{
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    private KmcEncoding kmcEncoding;

    public KmcBufferOutputStream()
    {
        // Uses the shared instance from KmcEncoding.get, whereas the input stream creates its own
        // instance and can switch it with setEncoding.
        this.kmcEncoding = KmcEncoding.get();
    }

    //按字节写入，不编码不改变，即直接写入二进制
    public void putByte(byte value) throws IOException
    {
        write(value);
    }
	
    public void putByteByEncoding(byte value) throws IOException
    {
		byte[] raw = new byte[1];
		raw[0] = value;
		// new String(raw) decodes with the platform default charset before the byte is re-encoded,
		// so the byte written can differ from value.
		String text = new String(raw);
		byte[] data = kmcEncoding.strToByte(text);
        write(data);
    }

    public void putInteger(int value) throws IOException
    {
        // For example, 42 becomes "0000000042", and -42 becomes "-000000042", still ten
        // characters.
        byte[] data = kmcEncoding.strToByte(String.format("%010d", value));
        write(data);
    }

    /**
     * This form demands an exact length. The String form below instead pads short text with zero
     * bytes, so "abc" with length 6 writes three bytes and then three zeros.
     */
    public void putFixField(byte[] data, int length) throws IOException
    {
        // 安全上下文限定长度必须完全符合
        if (data.length != length)
        	throw new IOException("\u6570\u636e\u957f\u5ea6\u4e0d\u4e00\u81f4");
        write(data);
    }

    public void putFixField(String s, int length) throws IOException
    {
        byte[] data = kmcEncoding.strToByte(s);
        if (data.length > length)
            throw new IOException("\u6570\u636e\u957f\u5ea6\u592a\u957f");
        write(data);
        for (int i = data.length; i < length; i++)
            write(0);
    }

    public void putVarField(byte[] data) throws IOException
    {
        // The prefix counts encoded bytes, not characters.
        putInteger(data.length);
        write(data);
    }

    public void putVarField(String s) throws IOException
    {
    	byte[] bs = kmcEncoding.strToByte(s);
        putVarField(bs);
    }

    public void putDate(Date date) throws IOException
    {
        String s = formatter.format(date);
        write(kmcEncoding.strToByte(s));
    }

    public void write(KmcBuffer kmcBuffer) throws IOException
    {
        kmcBuffer.write(this);
    }
}
