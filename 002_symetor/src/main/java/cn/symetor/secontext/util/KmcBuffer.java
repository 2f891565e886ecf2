/*
 * Contract for objects that write themselves to KmcBufferOutputStream and read themselves back
 * from KmcBufferInputStream.
 */
package cn.symetor.secontext.util;

import java.io.IOException;

public interface KmcBuffer {
	public void write(KmcBufferOutputStream os) throws IOException;
	public void read(KmcBufferInputStream is) throws IOException;
}
