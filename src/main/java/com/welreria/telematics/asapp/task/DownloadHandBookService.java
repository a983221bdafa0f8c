/*
 * Downloads offline vehicle handbook zip files in the background, keeping the queue, the worker
 * threads and the listener in static fields shared by every instance of this started service.
 * onStartCommand must run first: it creates the queue and thread lists and starts the dispatcher
 * thread, which each download thread interrupts when it ends. Each DownloadThread resumes writing
 * download/<partNum>.zip under the storage root, saves the byte offset to the database after every
 * chunk, and reports through the static DownloadListener. The static helpers combine the database
 * row, the zip file, the extracted handbook folder and the live thread and queue lists into one
 * status code, which enqueueDownload uses to accept or reject a task. Each finished or failed
 * download is also sent as an analytics event, and this service supplies that event's fields and
 * output file.
 */
package com.welreria.telematics.asapp.task;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.obnonex.analytics.core.EventSource;
import com.obnonex.analytics.tracker.EventTracker;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.adapter.CarGuideAdapter;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.HandBookDao;
import com.welreria.telematics.asapp.entity.json.HandBook;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 使用后台服务实现多线程下载离线车辆手册
 */
public class DownloadHandBookService extends Service implements EventSource<Integer, Object[]> {

	private static final String logTag = DownloadHandBookService.class.getSimpleName();
	/**
	 * Dispatcher thread started by onStartCommand, and started again only once it is no longer
	 * alive; every download thread interrupts it from its finally block.
	 */
	private static Thread workerThread;
	/**
	 * Bound to the looper of the thread that constructs the service, so network error reports
	 * posted from download threads run there.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Tasks waiting for a thread; tasks compare by part number, so enqueueDownload never adds the
	 * same part number twice; onDestroy sets it to null, and onStartCommand or enqueueDownload
	 * recreate it.
	 */
	static List<BookTask> pendingBooks = null;
	/**
	 * Created only in onStartCommand; cancelTask and resolveDownloadStatus iterate it without a
	 * null check, so they need the service to have been started.
	 */
	static List<DownloadThread> downloadThreads = null;
	static boolean initialized = false;
	static int startMode = START_STICKY;
	/**
	 * Single shared listener; the download threads call it directly on their own thread, and a
	 * null listener silences all callbacks.
	 */
	static DownloadListener progressListener = null;
	static int maxThreadCount = 2;

	/**
	 * Holds one handbook's download state; flags packs a user-marked bit with a 7-bit status.
	 */
	public static class BookTask {

		private String partNum;
		private long totalSize;
		private long offset = 0;
		private String url;
		private String bookName;
		private String uid;
		private String version;

		// 最高位（0x80）表示是否被用户触发过下载
		// 低 7 位用于存储下载状态
		private int flags = 0;

		public BookTask(HandBook book) {
			this.partNum = book.getPartNum();
			this.url = book.getUrl();
			this.bookName = book.getBookName();
			this.totalSize = 0;
			this.offset = 0;
			this.flags = 0;
			this.uid = book.getUid();
			this.version = book.getVersion();
		}

		public int getStatus() {
			return flags & 0x7f;
		}

		/**
		 * Keeps the marked bit and replaces the status: with flags 0x80, setStatus(5) gives 0x85,
		 * so getStatus returns 5 and isMarked stays true.
		 */
		public void setStatus(int status) {
			flags = (flags & 0x80) | status;
		}

		public String getPartNum() {
			return partNum;
		}

		public long getOffset() {
			return offset;
		}

		public void setOffset(long offset) {
			this.offset = offset;
		}

		public long getTotalSize() {
			return totalSize;
		}

		public void setTotalSize(long totalSize) {
			this.totalSize = totalSize;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUid() {
			return uid;
		}

		public boolean isMarked() {
			return ((flags & 0x80) >> 7) == 1;
		}

		public void setMarked(boolean marked) {
			if (marked) flags = flags | 0x80;
			else flags = (flags & 0x7f);
		}

		public String getVersion() {
			return version;
		}

		@Override
		public boolean equals(Object o) {
			// Equality is by part number only; a task whose part number is null or empty equals
			// nothing, not even itself, so contains and remove never match it.
			boolean flag = o != null && !TextUtils.isEmpty(partNum) && o instanceof BookTask;
			if (flag) {
				BookTask task = (BookTask) o;
				return partNum.equals(task.getPartNum());
			}
			return false;
		}
	}

	/**
	 * Downloads one task's zip, resuming from the saved offset, and reports the result to the
	 * listener and the analytics tracker.
	 */
	class DownloadThread extends Thread {

		/**
		 * Set from other threads through cancel(); checked at the top of each attempt and before
		 * each read, so cancellation stops the download at the next chunk.
		 */
		volatile boolean cancelled = false;
		BookTask task;
		/**
		 * Set in the finally block, so it is true however run exits; cancelAllDownloads and
		 * resolveDownloadStatus skip finished threads.
		 */
		boolean finished = false;
		private String storageRoot;
		final DownloadHandBookService owner = DownloadHandBookService.this;

		public DownloadThread(BookTask task, String storageRoot) {
			this.task = task;
			this.storageRoot = storageRoot;
		}

		public void cancel() {
			cancelled = true;
		}

		public BookTask getTask() {
			return task;
		}

		@Override
		public void run() {
			RandomAccessFile raf = null;
			InputStream in = null;
			boolean completed = false;
			// Incremented before the check, so the third pass stops: at most two requests are
			// made, and only a 500 response leads to a second one.
			int errorCount = 0;
			try {
				LogUtil.logErrorWithTag(logTag, "开始当前下载");
				while (true) {
					errorCount++;
					if (cancelled || errorCount >= 3) {
						if (cancelled) {
							LogUtil.logErrorWithTag(logTag, "已取消当前下载");
							return;
						}
						if (progressListener != null) {
							progressListener.onError(task, getString(R.string.server_connetException));
						}
						return;
					}
					String rootDir = AppUtils.getAppDirPath(storageRoot) + File.separator + "download";
					File downloadDirFile = new File(rootDir);
					downloadDirFile.mkdirs();
					File zipFile = new File(downloadDirFile, task.getPartNum() + ".zip");
					if (!zipFile.exists()) {
						zipFile.createNewFile();
					}
					// Mode "rwd" writes file content synchronously to storage, so the bytes on
					// disk keep pace with the offset saved to the database.
					raf = new RandomAccessFile(zipFile, "rwd");
					long startOffset = 0;
					// Resumes from the smaller of the file length and the saved offset: a
					// 4000-byte file with offset 5000 resumes at 4000, while a 6000-byte file with
					// offset 5000 seeks to 5000 and overwrites from there.
					if (raf.length() <= task.getOffset()) {
						startOffset = raf.length();
					} else {
						startOffset = task.getOffset();
					}
					raf.seek(startOffset);
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(task.getUrl());
					BasicHttpParams param = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(param, 30000);
					HttpConnectionParams.setSoTimeout(param, 30000);
					post.setParams(param);
					post.addHeader("range", "bytes=" + startOffset + "-");
					HttpResponse response = client.execute(post);
					int statusCode = response.getStatusLine().getStatusCode();
					// Only 200 is treated as success; any other code except 500 ends with the
					// server error callback.
					if (statusCode == HttpURLConnection.HTTP_OK) {
						// Only a download starting at zero records the content length as the total
						// size, both on the task and in the database row.
						if (startOffset <= 0) {
							long tls = response.getEntity().getContentLength();
							task.setTotalSize(tls);
							SQLiteDatabase database = LocationApplication.getDatabaseHelper(DownloadHandBookService.this).getReadableDatabase();
							HandBookDao.updateHandBookBookSize(DownloadHandBookService.this, database, task.getPartNum(), task.getTotalSize(), storageRoot);
						}
						in = response.getEntity().getContent();
						byte[] buffer = new byte[10240];
						int len = -1;
						SQLiteDatabase database = LocationApplication.getDatabaseHelper(DownloadHandBookService.this).getReadableDatabase();
						LogUtil.logErrorWithTag(logTag, "开始读取文件流");
						// Checks cancelled before each read; each chunk is written, the running
						// offset grows by its length, and progress is sent as a percentage of the
						// total size.
						while ((!cancelled) && (len = in.read(buffer)) >= 0) {
							if (zipFile.exists()) {
								raf.write(buffer, 0, len);
								startOffset += len;
								if (progressListener != null) {
									progressListener.onProgress(startOffset, (int) ((startOffset * 100L) / task.getTotalSize()), task);
								}
								// Saving the offset after every chunk lets a later enqueueDownload
								// find the download partial (status 5) and resume it.
								HandBookDao.updateHandBookStartOffset(DownloadHandBookService.this, database, task.getPartNum(), startOffset, storageRoot);
							} else {
								// If the zip is deleted mid-download, this exception reaches the
								// catch block, which posts a network error report instead of a
								// server error.
								throw new Exception();
							}
						}
						LogUtil.logErrorWithTag(logTag, "文件流读取完毕");

						if (cancelled) {
							LogUtil.logErrorWithTag(logTag, "已取消当前下载");
							return;
						}

						if (progressListener != null) {
							// The stream counts as complete only when the bytes received exactly
							// reach the recorded total size; a short stream reports a server
							// error.
							if (startOffset == task.getTotalSize()) {// 下载完毕
								completed = true;
								progressListener.onComplete(task);
							} else {
								progressListener.onError(task, getString(R.string.server_exception));
							}
						}
						return;
					} else {
						// 服务器返回500时重试
						if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
							// The file is closed and the response consumed before retrying,
							// because the next pass reopens the file and makes a new request.
							raf.close();
							raf = null;
							if (response.getEntity() != null) {
								response.getEntity().consumeContent();
							}
							continue;
						}
						if (progressListener != null) {
							progressListener.onError(task, getString(R.string.server_exception));
						}
						return;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				if (progressListener != null) {
					// Timeouts go straight to the listener with the timeout message; every other
					// exception, including the deleted-file case, is reported through the UI
					// handler.
					if (e instanceof SocketTimeoutException) {
						progressListener.onError(task, getString(R.string.time_out));
					} else {
						uiHandler.post(new NetworkErrorReporter(DownloadThread.this));
					}
				}
			}
			finally {
				// 下载成功/失败都要上报下载结果，服务器返回500错误除外
				finished = true;
				// Runs on every exit path, including cancel, error and the 500-retry limit, so the
				// dispatcher is woken whenever a thread ends.
				workerThread.interrupt();// 中断调度线程
				LogUtil.logErrorWithTag(logTag, "--------线程开始结束---------");
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Cancelled downloads send no event; others send status 3 when completed is set,
				// otherwise 5.
				if (!cancelled) {
					EventTracker.track(DownloadHandBookService.this, DownloadHandBookService.this, 0, new Object[]{task, completed ? 3 : 5});
				}
				LogUtil.logErrorWithTag(logTag, "********线程流已关闭*********");
				LogUtil.logErrorWithTag(logTag, "--------线程下载结束---------");
			}
		}
	}

	/**
	 * 回调接口
	 */
	public interface DownloadListener {

		/**
		 * 下载进度更新
		 *
		 * @param totalSize 正在下载的车辆手册已下载总大小
		 * @param progress  正在下载的车辆手册已下载进度（0~100）
		 * @param task      当前正在下载的离线车辆手册对象
		 */
		public int onProgress(long totalSize, int progress, BookTask task);

		/**
		 * 下载完毕
		 */
		public void onComplete(BookTask task);

		/**
		 * 下载出错
		 */
		public void onError(BookTask task, String msg);

		/**
		 * 开始下载
		 */
		public void onDownloadStart(BookTask task);
	}


	/**
	 * Sums file lengths recursively through subfolders; it expects an existing directory, because
	 * listFiles returns null otherwise.
	 */
	public static long getDirectorySize(File directory) {
		long length = 0;
		File[] files = directory.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				length += getDirectorySize(file);
			} else {
				length += file.length();
			}
		}
		return length;
	}

	/**
	 * A queued task is only removed from the queue; a task already running has its thread
	 * cancelled instead, which stops it at the next chunk.
	 */
	public static void cancelTask(BookTask task) {
		for (int i = 0; i < pendingBooks.size(); i++) {
			BookTask pendingTask = pendingBooks.get(i);
			if (pendingTask.equals(task)) {
				pendingBooks.remove(pendingTask);
				return;
			}
		}
		for (DownloadThread downloadThread : downloadThreads) {
			if (downloadThread != null && downloadThread.isAlive() && downloadThread.getTask().equals(task)) {
				downloadThread.cancel();
				break;
			}
		}
	}

	public static void setListener(DownloadListener listener) {
		progressListener = listener;
	}

	/**
	 * Clears the queue and cancels every live, unfinished thread, then empties the thread list;
	 * returns false only for a null context.
	 */
	public static boolean cancelAllDownloads(Context context) {
		if (context == null) {
			return false;
		}
		if (pendingBooks != null) {
			pendingBooks.clear();
		}
		if (downloadThreads != null) {
			for (DownloadThread downloadThread : downloadThreads) {
				if (downloadThread != null && downloadThread.isAlive() && !downloadThread.cancelled && !downloadThread.finished) {
					downloadThread.cancel();
				}
			}
			downloadThreads.clear();
		}
		return true;
	}

	/**
	 * Counts the handbook as extracted when the files under handbook/<partNum> are larger in total
	 * than the recorded zip size: a 1,000,000-byte zip with 1,500,000 bytes extracted gives true.
	 * mkdirs creates the folder first, so an empty new folder sums to 0 and gives false.
	 */
	public static boolean isHandbookFileComplete(Context context, SQLiteDatabase database, BookTask task, String storageRoot) {
		boolean result = false;
		File rootDirectory = new File(AppUtils.getAppDir() + File.separator + storageRoot + File.separator + "handbook", task.getPartNum());
		rootDirectory.mkdirs();
		long bookSize = HandBookDao.getHandBookBookSize(context, database, task.getPartNum(), storageRoot);//汽车手册大小
		try {
			if (rootDirectory.exists() && rootDirectory.isDirectory()) {
				long directorySize = getDirectorySize(rootDirectory);
				result = directorySize > bookSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Synchronized so two callers cannot both pass the duplicate check; a duplicate part number
	 * returns false.
	 */
	public static synchronized boolean enqueueDownload(BookTask task, SQLiteDatabase database, Context context, String storageRoot) {
		if (database != null && database != null && database.isOpen() && context != null) {
			if (pendingBooks == null) {
				pendingBooks = new ArrayList<BookTask>();
			} else if (pendingBooks.contains(task)) {
				return false;
			}
			int downloadStatus = resolveDownloadStatus(task, database, context, storageRoot);
			// A fresh task has its offset, size and status columns reset to 0 and is queued only
			// if a row matched; a read-only database or any status other than 0 or 5 returns
			// false.
			if (downloadStatus == 0 && !database.isReadOnly()) {//未开始下载
				ContentValues values = new ContentValues();
				values.put(context.getString(R.string.sql_column_startOffset), 0);
				values.put(context.getString(R.string.sql_column_bookSize), 0);
				values.put(context.getString(R.string.sql_column_status), 0);
				int rowsUpdated = database.update(context.getString(R.string.sql_table_handbook), values, context.getString(R.string.sql_where_clause_partnum), new String[]{task.getPartNum(), storageRoot});
				if (rowsUpdated >= 1) {
					pendingBooks.add(task);
					return true;
				}
			} else if (downloadStatus == 5) {//上次下载到一半终止的
				pendingBooks.add(task);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Derives a display status: 1 running, 2 queued, 3 zip complete, 4 handbook extracted, 5
	 * partial, 0 not started. Live threads are checked first, then the stored status column
	 * decides which file checks apply.
	 */
	public static int resolveDownloadStatus(BookTask task, SQLiteDatabase database, Context context, String storageRoot) {
		int result = 0;
		if (task == null) {
			return result;
		}
		for (DownloadThread downloadThread : downloadThreads) {//是否在下载线程中
			if (downloadThread != null && downloadThread.isAlive() && downloadThread.getTask().equals(task) && !downloadThread.cancelled && !downloadThread.finished) {
				return 1;
			}
		}
		int downloadStatus = getDownloadStatus(task, database, context, storageRoot);
		switch (downloadStatus) {
			case 0:
				// A task-map entry from the adapter that is not cancelled counts as queued, like a
				// task in this service's own queue.
				if (CarGuideAdapter.getTaskMap().get(task.getPartNum()) != null && !CarGuideAdapter.getTaskMap().get(task.getPartNum()).isCancelled()) {
					return 2;
				}
				if (pendingBooks != null && pendingBooks.size() > 0) {//是否在下载队列中
					for (int i = 0; i < pendingBooks.size(); i++) {
						BookTask pendingTask = pendingBooks.get(i);
						if (pendingTask.equals(task)) {
							return 2;
						}
					}
				}
				if (hasPartialDownload(task, database, context, storageRoot)) {
					result = 5;
				}
				break;
			case 1:
				if (isZipDownloaded(task, database, context, storageRoot)) {
					result = 3;    //zip包已下载完
				} else {
					// A stored status whose zip is not complete has its saved offset reset to 0,
					// so the next download starts over.
					HandBookDao.updateHandBookStartOffset(context, database, task.getPartNum(), 0, storageRoot);
					result = 0;
				}
				break;
			case 2:
				// Stored status 2 checks the extracted files before the zip, so an extracted
				// handbook reports 4 even when the zip is also complete.
				if (isHandbookFileComplete(context, database, task, storageRoot)) {
					result = 4;
				} else {
					if (isZipDownloaded(task, database, context, storageRoot)) {
						result = 3;    //zip包已下载完
					} else {
						HandBookDao.updateHandBookStartOffset(context, database, task.getPartNum(), 0, storageRoot);
						result = 0;
					}
				}
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Complete means a non-empty zip exists and the saved offset equals the recorded size and is
	 * above zero: 2048000 of 2048000 gives true, and 0 of 0 gives false.
	 */
	public static boolean isZipDownloaded(BookTask task, SQLiteDatabase database, Context context, String storageRoot) {
		boolean result = false;
		if (task == null || database == null || !database.isOpen() || context == null || TextUtils.isEmpty(storageRoot)) {
			return result;
		}
		String rootDir = AppUtils.getAppDirPath(storageRoot) + File.separator + "download";
		File zipFile = new File(rootDir, task.getPartNum() + ".zip");
		if (zipFile.exists() && !zipFile.isDirectory() && zipFile.length() > 0) {
			Cursor cursor = database.rawQuery(context.getString(R.string.sql_select_onebook_startoffset_totalsize), new String[]{task.getPartNum(), storageRoot});
			if (cursor != null) {
				try {
					if (cursor.getCount() < 1) {
						return false;
					}
					cursor.moveToFirst();
					int startOffset = cursor.getInt(cursor.getColumnIndex(context.getString(R.string.sql_column_startOffset)));
					int bookSize = cursor.getInt(cursor.getColumnIndex(context.getString(R.string.sql_column_bookSize))); //汽车手册大小
					if (startOffset > 0 && startOffset == bookSize) {
						result = true;
					} else {
						result = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns the stored status column, or 0 for missing inputs, no matching row or a failed
	 * query.
	 */
	public static int getDownloadStatus(BookTask task, SQLiteDatabase database, Context context, String storageRoot) {
		int status = 0;
		if (task == null || database == null || !database.isOpen() || context == null || TextUtils.isEmpty(storageRoot)) {
			return status;
		}
		Cursor cursor = database.rawQuery(context.getString(R.string.sql_select_onebook_status), new String[]{task.getPartNum(), storageRoot});
		if (cursor != null) {
			try {
				if (cursor.getCount() < 1) {
					return status;
				}
				cursor.moveToFirst();
				status = cursor.getInt(cursor.getColumnIndex(context.getString(R.string.sql_column_status)));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return status;
	}

	/**
	 * Partial means a non-empty zip exists and the saved offset is below the recorded size, for
	 * example 500 of 2000; a missing row or a failed query gives false.
	 */
	public static boolean hasPartialDownload(BookTask task, SQLiteDatabase database, Context context, String storageRoot) {
		if (task == null || database == null || !database.isOpen() || context == null) {
			return false;
		}
		Cursor cursor = database.rawQuery(context.getString(R.string.sql_select_onebook_startoffset_totalsize), new String[]{task.getPartNum(), storageRoot});
		if (cursor != null) {
			try {
				if (cursor.getCount() < 1) {
					return false;
				}
				cursor.moveToFirst();
				int bookSize = cursor.getInt(cursor.getColumnIndex(context.getString(R.string.sql_column_bookSize))); //汽车手册大小
				int startOffset = cursor.getInt(cursor.getColumnIndex(context.getString(R.string.sql_column_startOffset)));
				String rootDir = AppUtils.getAppDirPath(storageRoot) + File.separator + "download";
				File zipFile = new File(rootDir, task.getPartNum() + ".zip");
				if (zipFile.exists() && !zipFile.isDirectory() && zipFile.length() > 0 && startOffset < bookSize) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pendingBooks != null) {
			pendingBooks.clear();
			pendingBooks = null;
		}
		if (downloadThreads != null) {
			for (DownloadThread downloadThread : downloadThreads) {
				if (downloadThread != null && downloadThread.isAlive() && !downloadThread.finished) {
					downloadThread.cancel();
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (pendingBooks == null) {
			pendingBooks = new ArrayList<BookTask>();
		}
		if (downloadThreads == null) {
			downloadThreads = new ArrayList<DownloadThread>();
		}
		if (workerThread == null || !workerThread.isAlive()) {
			workerThread = new DownloadDispatcher(this);
			workerThread.start();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean shouldTrack(Integer eventId, Object[] args) {
		return true;
	}

	@Override
	public Map<String, Object> appendEventParams(Integer eventId, Object[] args, Map<String, Object> data) {
		// Only event 0 with a BookTask and an Integer status is filled; a task without a version
		// reports "v0.1", and statuses other than 1, 3 and 5 add no type.
		if (eventId != null && eventId == 0) {
			if (args != null && args.length == 2 && args[0] instanceof BookTask && args[1] instanceof Integer) {
				data.put("module", "list_guide");
				data.put("element", "download");
				BookTask task = (BookTask) args[0];
				String bookVersion = task.getVersion();
				if (TextUtils.isEmpty(bookVersion)) {
					bookVersion = "v0.1";
				}
				data.put("ssabooksid", task.getPartNum());
				data.put("type2", bookVersion);
				int downloadStatus = (Integer) args[1];
				switch (downloadStatus) {
					case 1:
						data.put("type", "download");
						break;
					case 3:
						data.put("type", "done");
						break;
					case 5:
						data.put("type", "fail");
						break;
				}
			}
		}
		return data;
	}

	@Override
	public String getCategory() {
		return "sys";
	}

	@Override
	public String getEventName() {
		return "guide_list";
	}

	@Override
	public Object getLock() {
		return LocationApplication.getInstance().getLock();
	}

	@Override
	public String getPriority() {
		return "3";
	}

	@Override
	public File getOutputDir() {
		return AppUtils.getAnalyticsDir(this);
	}

	@Override
	public File createOutputFile(File serialFile, File outputDir) {
		// Only a logged-in user with a non-empty id and an existing output folder gets a file,
		// named <userId>_<millis>.txt in the folder that holds serialFile; otherwise null is
		// returned.
		if (UserSession.isLogin(this) && outputDir != null && outputDir.exists() && outputDir.isDirectory() && !TextUtils.isEmpty(UserSession.getUserIdTrimmed(this))) {
			return new File(serialFile.getParentFile(),
					UserSession.getUserIdTrimmed(this) + "_" + new Date().getTime() + ".txt");
		}
		return null;
	}

	@Override
	public Map<String, Object> appendCommonParams(Context context, Map<String, Object> data) {
		// Adds the tracker's base fields, then the VIN and user id, using "-1" for either one when
		// it is empty.
		data = EventTracker.buildBaseParams(context, data);
		String vin = UserSession.getVinNo(context);
		String userid = UserSession.getUserId(context);
		if (TextUtils.isEmpty(vin)) {
			vin = "-1";
		}
		if (TextUtils.isEmpty(userid)) {
			userid = "-1";
		}
		data.put("vin", vin);
		data.put("userid", userid);
		return data;
	}
}
