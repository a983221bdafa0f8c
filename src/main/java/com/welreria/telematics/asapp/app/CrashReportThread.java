/*
 * Thread that turns a throwable's stack trace into text, reports it with the vin (or -1 when
 * empty) and the user id, then appends the same text to a new timestamped file in the log
 * directory.
 */
package com.welreria.telematics.asapp.app;

import android.os.Looper;
import android.text.TextUtils;

import com.obnonex.analytics.crash.CrashReporter;
import com.welreria.telematics.asapp.util.LogDirectory;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.util.AssetUtil.FileDeleter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

// 上报崩溃信息，并写入本地日志文件
class CrashReportThread extends Thread {
	private final Throwable throwable;
	final CrashHandler handler;

	CrashReportThread(CrashHandler handler, Throwable throwable) {
		this.handler = handler;
		this.throwable = throwable;
	}

	@Override
	public void run() {
		// Gives this thread a message queue; Looper.loop at the end then runs it, so the thread
		// does not end after the file is written.
		Looper.prepare();
		StringWriter errors = new StringWriter();
		PrintWriter pw = new PrintWriter(errors);
		throwable.printStackTrace(pw);
		if (pw != null) {
			pw.close();
		}
		String error = errors.toString();
		Map<String, Object> param = new HashMap<String, Object>();
		String vin = UserSession.getVinNo(handler.context);
		param.put("vin", TextUtils.isEmpty(vin) ? "-1" : vin);
		param.put("userid", UserSession.getUserId(handler.context));
		CrashReporter.report(handler.context, error, new CrashUploadConfig(this), param);

		// Current millis in the name gives each crash its own file; append mode only matters if a
		// name repeats.
		String crashFileName = "SaicAfterSaleCrash-" + System.currentTimeMillis() + ".txt";
		File crashDirFile = new File(FileDeleter.getDirectoryPath(handler.context, LogDirectory.logDir));
		if (!crashDirFile.exists()) {
			crashDirFile.mkdirs();
		}

		File crashFile = new File(crashDirFile, crashFileName);
		FileOutputStream trace = null;
		try {
			trace = new FileOutputStream(crashFile, true);
			// The text is encoded to GBK and decoded back, then written in the platform default
			// charset, so characters GBK cannot hold come out as question marks.
			byte[] data = error.getBytes("GBK");
			String content = new String(data, "GBK");
			data = content.getBytes();
			trace.write(data);
			trace.flush();
		} catch (Exception ex) {
			// 写入失败时忽略
		} finally {
			if (trace != null) {
				try {
					trace.close();
				} catch (Exception ignored) {
				}
			}
		}
		Looper.loop();
	}
}
