/*
 * Runs a logcat command on a background thread and copies each line containing the given tag,
 * prefixed with a timestamp, into a log file. The owner builds it with the tag and directory,
 * calls start, and later calls stopRunning. The finally block then destroys the process and closes
 * the reader and the file.
 */
package cn.lanbebex.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

// Logcat记录器
// BufferedReader 读写字符的流  FileOutputStream 文件输出流
final class LogcatWriter extends Thread {
	private BufferedReader reader = null;
	private FileOutputStream output = null;
	private boolean running = true;
	private String tag = null;
	private String command = null;
	private Process process;

	//构造函数
	public LogcatWriter(LogRecorder paramLogRecorder, String pid, String dir) {
		this.tag = pid;
		try {
			// The file name is fixed at construction by that day's date and opened in append mode,
			// so restarts on the same day add to one file. If opening fails, output stays null and
			// lines are read but not written.
			this.output = new FileOutputStream(new File(dir, "GPS-MJ-"
					+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(System
							.currentTimeMillis())) + ".log"), true);
		} catch (FileNotFoundException localFileNotFoundException) {
			localFileNotFoundException.printStackTrace();
		}
		this.command = ("logcat *:e *:i | grep \"(" + this.tag + ")\"");
	}

	public final void stopRunning() {
		// Only clears the flag. The loop sees it after the next readLine returns, so the thread
		// can stay blocked until logcat produces another line.
		this.running = false;
	}

	@Override
	public final void run() {
		
		try {
			this.process = Runtime.getRuntime().exec(this.command);
			this.reader = new BufferedReader(new InputStreamReader(
					this.process.getInputStream()), 1024);
			while (running) {
				String line = this.reader.readLine();
				// A null line means the logcat stream has ended.
				if (line == null || !running) {
					return;
				}
				if (line.length() == 0) continue;
				if (this.output != null && line.contains(this.tag)) {
					// Each kept line becomes the current "yyyy-MM-dd HH:mm:ss" time, a space, the
					// raw line and a newline.
					String entry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()))
							+ " " + line + "\n";
					this.output.write(entry.getBytes());
				}
			}
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		} finally {
			if (this.process != null) {
				this.process.destroy();
				this.process = null;
			}
			if (this.reader != null) {
				try {
					this.reader.close();
					this.reader = null;
				} catch (IOException localIOException2) {
					localIOException2.printStackTrace();
				}
			}
			if (this.output != null) {
				 try {
				 this.output.close();
				 } catch (IOException localIOException3) {
				 localIOException3.printStackTrace();
				 }
				this.output = null;
			}
		}
	}
}
