package com.obnonex.analytics.controller;

import android.content.Context;
import android.text.TextUtils;

import com.obnonex.analytics.tracker.EventTracker;
import com.obnonex.analytics.util.StorageUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Drives UploadAnalyticsFileService: the finished log files are joined into upload files under
 * getRootDir/upload and posted with the user's token.
 */
public abstract class UploadController {

	/** 日志上传地址 */
	static final String UPLOAD_URL = "https://gateway.example/ASGW.Web/app/analytics/uploadLogFile.do";

	public abstract File getRootDir(Context context);

	public abstract Object getLock(Context context);

	public abstract String getToken(Context context);

	/**
	 * Name of the next upload file, without extension; "" when there is none to make.
	 */
	protected abstract String getFileName(Context context);

	/**
	 * Closes the log file that events are appended to, so that prepareFiles takes it whole.
	 */
	public void flushCache(Context context) {
		EventTracker.closeCacheFile();
	}

	/**
	 * Joins the log files of the analytics directory into one upload file and deletes them. With no
	 * file name the logs wait for the next pass.
	 */
	public void prepareFiles(Context context) {
		String name = getFileName(context);
		String path = StorageUtil.getStoragePath(context);
		File rootDir = getRootDir(context);
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path) || rootDir == null) {
			return;
		}
		File[] logs = new File(path).listFiles();
		if (logs == null || logs.length == 0) {
			return;
		}
		File uploadDir = new File(rootDir, "upload");
		uploadDir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(uploadDir, name + ".txt"), true);
			for (File log : logs) {
				if (log.isFile() && log.getName().endsWith(".txt")) {
					out.write(readFile(log));
					log.delete();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * True when a user token and upload files are there and, after the first upload
	 * (lastUploadTime -1), the interval has passed.
	 */
	public boolean shouldUpload(Context context, long lastUploadTime) {
		File[] files = getUploadFiles(context);
		if (TextUtils.isEmpty(getToken(context)) || files == null || files.length == 0) {
			return false;
		}
		return lastUploadTime < 0 || System.currentTimeMillis() - lastUploadTime >= getUploadInterval();
	}

	/**
	 * Posts each upload file; a file is deleted once the server accepts it (empty errorMessage).
	 */
	public void upload(Context context) {
		File[] files = getUploadFiles(context);
		if (files == null) {
			return;
		}
		for (File file : files) {
			HttpURLConnection conn = null;
			try {
				String body = "token=" + URLEncoder.encode(getToken(context), "UTF-8")
						+ "&fileName=" + URLEncoder.encode(file.getName(), "UTF-8")
						+ "&content=" + URLEncoder.encode(new String(readFile(file), "UTF-8"), "UTF-8");
				conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.getOutputStream().write(body.getBytes("UTF-8"));
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
						&& TextUtils.isEmpty(new JSONObject(new String(readStream(conn.getInputStream()), "UTF-8")).optString("errorMessage"))) {
					file.delete();
				}
			} catch (Exception e) {
				// 上传失败时保留文件，下次再传
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Milliseconds between two passes of the upload loop.
	 */
	public long getUploadInterval() {
		return 60 * 1000;
	}

	private File[] getUploadFiles(Context context) {
		File rootDir = getRootDir(context);
		return rootDir == null ? null : new File(rootDir, "upload").listFiles();
	}

	private static byte[] readFile(File file) throws IOException {
		return readStream(new FileInputStream(file));
	}

	private static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
