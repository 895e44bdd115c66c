/*
 * Singleton uncaught-exception handler that logs the crash, then hands it to the handler that was
 * the default when init ran, or kills the process if there was none.
 */
package com.obrebex.app.framework.system;

import android.content.Context;

import com.obrebex.app.framework.utils.SLog;

/**
 * 未捕获异常处理：记录异常后交给原来的处理器（结束进程）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skips storing itself, because uncaughtException would then call itself again and again.
		if (current != this) {
			defaultHandler = current;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		SLog.e("CrashHandler", "uncaught in " + thread.getName(), ex);
		// Without a previous handler the process is killed directly, so the app does not go on in
		// an undefined state.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
