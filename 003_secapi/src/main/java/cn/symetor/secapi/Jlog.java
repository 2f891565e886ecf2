package cn.symetor.secapi;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Jlog {

	public static String getLineInfo() {
		// Index 1 is the direct caller, since index 0 is this method itself.
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		return "[" + ste.getFileName() + "] ["
				+ ste.getLineNumber() + "] ";
	}

	public static void writelog(String loginfo, String log, Object... obj) {
		try {
			String s = System.getProperty("os.name");
			File file = null;
			File fil = null;
			SimpleDateFormat df0 = new SimpleDateFormat("yyyyMMdd");
			String day = df0.format(new Date().getTime());
			// Windows writes one file per day under C:\seclog; elsewhere each day gets its own
			// folder under $HOME/log.
			if (s.startsWith("Windows")) {
				file = new File("C:\\seclog");
				fil = new File("C:\\seclog\\jsecapi" + day + ".log");
			} else {
				String tmp = System.getenv("HOME");
				file = new File(tmp + "/log/" + day);
				fil = new File(tmp + "/log/" + day + "/JsecApi.log");
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			if (!fil.exists()) {
				fil.createNewFile();
			}
			RandomAccessFile rf = new RandomAccessFile(fil, "rw");
			try {
				SimpleDateFormat df1 = new SimpleDateFormat("HH:mm:ss");
				String date = df1.format(new Date().getTime());

				// log is a String.format pattern, so a literal % in it must be written %%.
				String tmp = "[" + date + "] " + loginfo + ":"
						+ String.format(log, obj) + "\r\n";
				// append at end of file
				rf.seek(rf.length());
				// Bytes use the platform default charset, and each call opens and closes the file.
				rf.write(tmp.getBytes());
			} finally {
				rf.close();
			}
		} catch (Exception e) {
			// Logging failures are printed and swallowed, never thrown to the caller.
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	}

}
