/*
 * Writes timestamped text lines to one log file, opened in the constructor and released by close.
 */
package com.obrebex.app.live.poll;

import com.obrebex.app.framework.utils.FileUtil;
import com.obrebex.app.live.config.Constants;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 轮询服务的调试日志，追加写入Constants.LOG_PATH下的文件，每行带时间。
 */
public class ConnectionLog {
	private static final String LOG_FILE = "poll.log";
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	private FileWriter writer;

	public ConnectionLog() throws IOException {
		// Opens in append mode, so lines from earlier runs are kept.
		writer = new FileWriter(FileUtil.makeDIRAndCreateFile(Constants.LOG_PATH + LOG_FILE), true);
	}

	public void println(String msg) throws IOException {
		writer.write(format.format(new Date()) + " " + msg + "\n");
		// Flushing after each line puts it on disk even if close is never reached.
		writer.flush();
	}

	/**
	 * After this, println throws IOException, since the writer is closed.
	 */
	public void close() throws IOException {
		writer.close();
	}
}
