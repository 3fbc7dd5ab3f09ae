/*
 * Picks a log directory once, then starts or stops a single background LogcatWriter that appends
 * this process's logcat lines to a dated file there. Call start to begin capture and stop to end
 * it; calling start after stop creates a new writer.
 */
package cn.lanbebex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

//记录缓存中的日志文件
public final class LogRecorder {
	private LogcatWriter writer = null;
	private int pid;
	private static String logDir = null;
	private static LogRecorder instance = null;

	public static LogRecorder getInstance(Context context) {
		if (instance == null) {
			instance = new LogRecorder(context);
		}
		return instance;
	}

	private LogRecorder(Context context) {
		// Prefers an LDDownload folder on external storage when it is mounted, otherwise a miniGPS
		// folder under the app's private files directory.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			logDir = android.os.Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator + "LDDownload";
		} else {
			logDir = context.getFilesDir().getAbsolutePath() + File.separator
					+ "miniGPS";
		}

		File file = new File(logDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		// The process id becomes the writer's filter tag, so only lines mentioning it are kept.
		this.pid = android.os.Process.myPid();
	}

	public final void start() {
		// Prevents a second writer from starting while one is still active.
		if (this.writer == null) {
			this.writer = new LogcatWriter(this, pid + "", logDir);
			this.writer.start();
		}
	}

	public final void stop() {
		if (this.writer != null) {
			this.writer.stopRunning();
			this.writer = null;
		}
	}
}
