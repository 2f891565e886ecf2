/*
 * Writes one line through Jlog.writelog and checks that the line lands at the end of today's file
 * under $HOME/log/yyyyMMdd/JsecApi.log, after a closing bracket, as the job name, a colon, the
 * formatted text and a CRLF.
 */
package cn.symetor.secapi;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class JlogTest {

	@Test
	public void writelogAppendsTheFormattedLineToTheDaysFile() throws Exception {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File log = new File(System.getenv("HOME") + "/log/" + day + "/JsecApi.log");

		Jlog.writelog("nodeInit", "node %s code %d", "A00001", 2004);

		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text, text.endsWith("] nodeInit:node A00001 code 2004\r\n"));
	}
}
