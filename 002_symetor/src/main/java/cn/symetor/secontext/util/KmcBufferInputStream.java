/*
 * Reads typed fields from a byte array in order: single bytes, fixed-width fields, fields with a
 * ten-digit length prefix, and 14-character timestamps. Text is decoded with KmcEncoding. It
 * mirrors KmcBufferOutputStream, so fields must be read in the order and at the widths they were
 * written.
 */
package cn.symetor.secontext.util;

import cn.symetor.secontext.constantcode.Constant;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KmcBufferInputStream extends ByteArrayInputStream{
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	private KmcEncoding kmcEncoding;
	public KmcBufferInputStream(byte[] buf) {
		super(buf);
		kmcEncoding = new KmcEncoding(Constant.ENCODING);
	}
	public void setEncoding(byte encoding) {
		kmcEncoding = new KmcEncoding(encoding);
	}
	public byte getByte()throws IOException{
		byte data[] = new byte[1];
		// At the end of the data, read returns -1 and leaves data[0] at 0, so reading past the end
		// yields 0 instead of throwing.
		read(data);
		return data[0];
	}
	public int getInteger()throws IOException{
		// The length prefix is exactly ten characters, matching putInteger's %010d; for example,
		// "0000000042" parses to 42.
		byte data[] = new byte[10];
		read(data);
		String s = kmcEncoding.byteToStr(data);
		return Integer.parseInt(s);
	}
	public byte[] getFixField(int length)throws IOException{
		byte data[] = new byte[length];
		read(data);	
		
		return data;
	}
	
	public String getFixFieldAsString(int length)throws IOException{
		return kmcEncoding.byteToStr(getFixField(length));
	}
	public byte[] getVarField()throws IOException{
		int length = getInteger();
		byte data[] = new byte[length];		
		read(data);		
		return data;
	}
	public String getVarFieldAsString() throws IOException{
		try{
			return kmcEncoding.byteToStr(getVarField());
		}catch(Exception e){
			// Any failure, including a prefix that does not parse, returns an empty string, but
			// the stream position has already moved.
			return "";
		}
	}
	public Date getDate()throws IOException{
		String s = getFixFieldAsString(14);
		try {
			return formatter.parse(s);
		} catch (Exception e) {
			throw new IOException("\u65e5\u671f\u6570\u636e\u9519\u8bef: " + s);
		}
	}
	public void read(KmcBuffer kmcBuffer) throws IOException {
		kmcBuffer.read(this);
	}	
	
	/**
	 * Copies only the bytes consumed so far, from the start of the buffer up to pos.
	 */
	public byte[] posToByteArray(){
		byte[] data = new byte[pos];
		System.arraycopy(buf,0,data,0,pos);
		return data;
	}
}
