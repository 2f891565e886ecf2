/*
 * Appends timestamped lines to a log file named by the current day, creating the directory and
 * file when absent. The log text is a format string filled from the trailing arguments, and
 * getLineInfo can supply the caller's file name and line number as the loginfo prefix.
 */
package cn.symetor.secapi;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Jlog {

	public static String getLineInfo() {
		// Frame 1 skips getLineInfo's own frame, so the result names the method that called it.
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		return "[" + ste.getFileName() + "] ["
				+ ste.getLineNumber() + "] ";
	}

	public static void writelog(String loginfo, String log, Object... obj) {
		try {
			String osName = System.getProperty("os.name");
			File logDir = null;
			File logFile = null;
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
			String day = dayFormat.format(new Date().getTime());
			// Windows gets one fixed directory with the date in the file name; other systems get
			// one directory per day under HOME.
			if (osName.startsWith("Windows")) {
				logDir = new File("C:\\seclog");
				logFile = new File("C:\\seclog\\jsecapi" + day + ".log");
			} else {
				String home = System.getenv("HOME");
				logDir = new File(home + "/log/" + day);
				logFile = new File(home + "/log/" + day + "/JsecApi.log");
			}
			if (!logDir.exists()) {
				logDir.mkdirs();
			}
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			RandomAccessFile rf = new RandomAccessFile(logFile, "rw");
			try {
				SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
				String time = timeFormat.format(new Date().getTime());

				String line = "[" + time + "] " + loginfo + ":"
						+ String.format(log, obj) + "\r\n";
				// append at end of file
				rf.seek(rf.length());
				// getBytes encodes with the platform default charset.
				rf.write(line.getBytes());
			} finally {
				rf.close();
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, so logging never throws to the caller.
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	}

}
