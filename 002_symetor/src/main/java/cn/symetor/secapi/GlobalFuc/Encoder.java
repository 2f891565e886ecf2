/*
 * Interface for encoders that write encoded or decoded bytes to an OutputStream, each method
 * returning an int.
 */
package cn.symetor.secapi.GlobalFuc;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {

	 public int encode(byte[] data, int offset, int length, OutputStream out) throws IOException;

	 public int decode(byte[] data, int offset, int length, OutputStream out) throws IOException;

	 public int decode(String data, OutputStream out) throws IOException;
}
