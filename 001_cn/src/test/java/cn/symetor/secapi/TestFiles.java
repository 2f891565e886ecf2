/*
 * Writes bytes to temporary files marked for deletion when the JVM exits and returns their paths,
 * so tests can hand file jobs real paths and read the results back.
 */
package cn.symetor.secapi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Temporary files for the file jobs. */
final class TestFiles {

	private TestFiles() {
	}

	static String write(byte[] data) throws IOException {
		File f = File.createTempFile("secapi", ".dat");
		f.deleteOnExit();
		Files.write(f.toPath(), data);
		return f.getPath();
	}

	static String path() throws IOException {
		return write(new byte[0]);
	}

	static byte[] read(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}
}
