/*
 * Downloads an app update APK in a started service and reports the outcome through notification 0
 * and UpdateActivity. onStartCommand reads the "url" and "appVer" extras, derives apkName, posts a
 * progress notification and starts an UpdateThread, which runs downloadApk off the main thread.
 * downloadApk writes the stream to savePath/apkName and posts handler messages 1, 2 and 3 for
 * progress, success and failure. installApk turns the notification into a tap-to-install entry,
 * while showFailureNotification offers a retry and removes the file; both open UpdateActivity with
 * a status extra.
 */
package com.welreria.telematics.asapp.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.UpdateActivity;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.AssetUtil.FileDeleter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateService extends Service {
	/**
	 * Directory for the downloaded APK, set in onCreate; downloadApk creates it if missing and
	 * writes apkName inside it.
	 */
	private String savePath;

	private final int defaultState = 1;

	private String updateUrl = null;

	private String appVersion = "";
	/**
	 * Rebuilt on every start command as the app name, "_" and the version with dots replaced, so
	 * appVer "2.1.0" gives <app_name>_2_1_0.apk, and a missing appVer gives <app_name>_null.apk.
	 */
	private String apkName = "Test.apk"; 

	private Context context;

	private NotificationManager notificationManager;

	private Notification notification;

	private PendingIntent pendingIntent;

	RemoteViews remoteViews;
	/**
	 * Percent of the content length written so far, updated by the download thread after each
	 * buffer is read.
	 */
	int progress;

	private UpdateThread updateThread;

	/**
	 * Receives messages 1, 2 and 3 posted from the download thread.
	 */
	private Handler handler =  new UpdateServiceHandler(this);

	public UpdateService() {
		super();
	}

	/**
	 * Called from onCreate, which Android runs before onStartCommand, so context, savePath and
	 * notificationManager are set before any start command uses them.
	 */
	private void initSavePath() {
		this.context = this;
		this.savePath = FileDeleter.getDirectoryPath(getApplicationContext(), "SaicAfterSale" + File.separator
				+ "update");
		initNotificationManager();
	}

	private void initNotificationManager() {
		this.notificationManager = ((NotificationManager) this.context
				.getSystemService("notification"));
	}

	/**
	 * Every notification here uses id 0, so the progress, install and failure notifications
	 * replace one another rather than stacking.
	 */
	final void showNotification() {
		this.notificationManager.notify(0, this.notification);
	}

	/**
	 * Runs on UpdateThread. Streams the response in 1024-byte chunks into savePath/apkName,
	 * posting progress as it goes, then picks the final message; a MalformedURLException or
	 * IOException posts 3 from the catch blocks instead.
	 */
	private void downloadApk() {
		try {
			int total = 0;
			URL url = new URL(this.updateUrl);
			LogUtil.logError("update url:" + this.updateUrl);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			urlConn.setDoInput(true);
			urlConn.connect();
			InputStream is = urlConn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			int length = urlConn.getContentLength();
			System.out.println("length :" + length);
			File tmpFile = new File(this.savePath);
			if (!tmpFile.exists()) {
				// mkdir creates only the last directory level; if a parent is missing, the file
				// creation below throws IOException and the catch posts 3.
				tmpFile.mkdir();
			}
			File file = new File(this.savePath, this.apkName);
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			byte[] tmp = new byte[1024];
			int oldprogress = 0;
			while (true) {
				int n = bis.read(tmp);
				if (n == -1) {
					break;
				}
				fos.write(tmp, 0, n);
				total += n;
				// Example: 256000 of 512000 bytes read gives 50. Only a byte count that reaches
				// the reported content length gives 100; without a length (-1) it stays negative.
				this.progress = ((int) ((float) total / length * 100.0F));
				// notify the handler once per percent of progress
				if (this.progress - 1 >= oldprogress) {
					oldprogress++;
					this.handler.sendEmptyMessage(1);
				}
			}
			fos.close();
			is.close();
			// Message 2 is sent only for a complete download (all of the reported length, or the
			// whole stream when there is none) with a matching signer. Every other outcome,
			// including the exceptions below, sends 3.
			if ((length < 0 || this.progress == 100) && hasSameSigner(file))
				this.handler.sendEmptyMessage(2);
			else
				this.handler.sendEmptyMessage(3);
		} catch (MalformedURLException e) {
			this.handler.sendEmptyMessage(3);
			e.printStackTrace();
		} catch (IOException e) {
			this.handler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * Checks the downloaded APK before install. It must parse, declare this app's package name,
	 * and carry exactly as many signatures as the installed app, each found among the installed
	 * ones. Example: installed {A} against archive {A, B} fails on length, and an installed app
	 * with no signatures also fails.
	 */
	private boolean hasSameSigner(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] expected = installed.signatures;
			Signature[] actual = archive.signatures;
			if (expected == null || actual == null || expected.length == 0)
				return false;
			Signature[] a = expected.clone();
			Signature[] b = actual.clone();
			if (a.length != b.length)
				return false;
			for (Signature s : b) {
				if (!Arrays.asList(a).contains(s))
					return false;
			}
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns silently if the file is missing. Otherwise it turns notification 0 into a
	 * tap-to-install entry that auto-cancels and plays the default sound.
	 */
	final void installApk() {
		File file = new File(this.savePath, this.apkName);
		if (!file.exists())
			return;
		Intent i = new Intent("android.intent.action.VIEW");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + file.toString()),
				"application/vnd.android.package-archive");
		this.pendingIntent = PendingIntent.getActivity(this.context, 0, i, 0);
		this.notification.defaults |= Notification.DEFAULT_SOUND;
		this.notification.flags = Notification.FLAG_AUTO_CANCEL;
		this.notification.contentView = null;
		this.notification.icon = R.drawable.logo_medium;
		this.notification.setLatestEventInfo(this.context, this.apkName,
				"更新完成,点击安装。", this.pendingIntent);
		showNotification();
		Intent intent = new Intent(getApplicationContext(),
				UpdateActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// key_update_status 2 marks success here, while startFailureActivity passes 3.
		intent.putExtra("key_update_status", 2);
		startActivity(intent);
	}

	/**
	 * The notification's tap intent restarts this service with the same url and appVer extras, so
	 * onStartCommand begins a fresh download when no thread is running. The partial APK is deleted
	 * before UpdateActivity is opened with status 3.
	 */
	final void showFailureNotification() {
		Intent intent = new Intent(this.context, UpdateService.class)
				.putExtra("url", this.updateUrl).putExtra("appVer", this.appVersion);
		this.pendingIntent = PendingIntent.getService(this.context, 0, intent,
				0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this.context);
		builder.setAutoCancel(true);
		builder.setContentIntent(this.pendingIntent);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(
				builder);
		bigTextStyle.bigText("更新失败");
		builder.setStyle(bigTextStyle);
		builder.setContentText("更新失败");
		builder.setContentTitle(this.apkName);
		builder.setSmallIcon(R.drawable.logo_small);
		// The cast holds only when logo_medium is a bitmap resource; any other drawable type would
		// throw ClassCastException here.
		builder.setLargeIcon(((BitmapDrawable) this.context.getResources()
				.getDrawable(R.drawable.logo_medium)).getBitmap());
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setTicker(this.apkName);
		this.notification = builder.build();
		showNotification();
		File file = new File(this.savePath, this.apkName);
		if (file.exists())
			file.delete();
		startFailureActivity();
	}

	final void startFailureActivity() {
		Intent fintent = new Intent(this.context, UpdateActivity.class);
		fintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fintent.putExtra("key_update_status", 3);
		this.context.startActivity(fintent);
	}

	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onCreate() {
		initSavePath();
		super.onCreate();
	}

	public void onDestroy() {
		System.out.println("stop service=================");
		// Interrupts a download thread that is still running when the service is destroyed.
		if ((this.updateThread != null) && (this.updateThread.isAlive()))
			this.updateThread.interrupt();
		super.onDestroy();
	}

	/**
	 * intent is never null: a service killed during a download is restarted with its intent again.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Extras are read on every start, even when a download is already running, so updateUrl,
		// appVersion and apkName always reflect the latest intent.
		this.updateUrl = intent.getStringExtra("url");
		this.appVersion = intent.getStringExtra("appVer");
		if (!TextUtils.isEmpty(this.appVersion))
			this.appVersion = this.appVersion.replaceAll("\\.", "_");
		this.apkName = (this.context.getString(R.string.app_name) + "_"
				+ this.appVersion + ".apk");
		// A new download starts only when no UpdateThread is running; a repeated start during a
		// download only updates the fields above.
		if ((this.updateThread == null) || (!this.updateThread.isAlive())
				|| (this.updateThread.isInterrupted())) {
			// The old notification is cleared and a fresh progress notification at 0% is posted
			// before the thread starts.
			this.notificationManager.cancel(0);
			this.notification = new Notification();
			this.notification.icon = R.drawable.logo_small;
			this.notification.tickerText = "开始下载";
			// FLAG_NO_CLEAR keeps the progress notification from being swiped away during the
			// download.
			this.notification.flags = Notification.FLAG_NO_CLEAR;
			this.remoteViews = new RemoteViews(this.context.getPackageName(),
					R.layout.download_notification);
			this.remoteViews.setTextViewText(R.id.tv_progress, "0%");
			this.remoteViews.setProgressBar(R.id.progress, 100, 0, false);
			this.notification.contentView = this.remoteViews;
			this.remoteViews.setTextViewText(R.id.tv_progress, "0%");
			this.remoteViews.setTextViewText(R.id.tv_title, this.apkName);
			this.remoteViews.setProgressBar(R.id.progress, 100, 0, false);
			this.notification.contentView = this.remoteViews;
			showNotification();
			// Any leftover APK with the same name is removed, so no file from an earlier attempt
			// remains while the new download runs.
			File file = new File(this.savePath, this.apkName);
			if (file.exists())
				file.delete();
			this.updateThread = new UpdateThread();
			this.updateThread.start();
		}
		return START_REDELIVER_INTENT;
	}

	/**
	 * Runs downloadApk off the main thread, since Android rejects network calls on the main
	 * thread.
	 */
	private class UpdateThread extends Thread {
		private UpdateThread() {
		}

		public void run() {
			System.out.println("启动线程下载===================");
			UpdateService.this.downloadApk();
		}
	}
}
