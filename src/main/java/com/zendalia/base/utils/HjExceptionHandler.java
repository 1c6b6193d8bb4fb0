/*
 * Installs a process-wide handler for uncaught exceptions. The handler turns the failing
 * throwable's trace into text and then passes the exception to whatever default handler was set
 * before. initExceptionHandler must run first so that the earlier handler is saved.
 */
package com.zendalia.base.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 功能描述：程序异常的捕获处理。
 */
public class HjExceptionHandler implements Thread.UncaughtExceptionHandler {

	public static Thread.UncaughtExceptionHandler mExceptionHandler;

	/**
	 * 描述：初始化异常处理类
	 */
	public static void initExceptionHandler() {
		// Captured before the replacement so that the earlier crash behaviour still runs after
		// this handler.
		mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new HjExceptionHandler());
	}

	/**
	 * 描述：从异常捕获中读取所有的异常信息
	 */
	private String readCrashInfo(Throwable throwable) {
		StringBuffer sb = new StringBuffer();
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		Throwable cause = throwable.getCause();
		// Walks the cause chain, printing each cause's trace into the same writer after the top
		// one.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());
		return sb.toString();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		String result = readCrashInfo(throwable);
		result.contains("com.zendalia");
		if (mExceptionHandler != null) {
			mExceptionHandler.uncaughtException(thread, throwable);
		}
	}

}
