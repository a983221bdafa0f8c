/*
 * Downloads an APK into a fixed file under the exhibition directory and can resume it, keeping the
 * byte offset, total size and a status in a database table. doInBackground first stops any earlier
 * task held in the static currentTask. shouldDownload then uses resolveStatus and the query
 * helpers to decide whether to start fresh, resume or do nothing, and downloadApk runs the
 * transfer on the background thread. Each chunk is written to the file and its offset saved, so a
 * later task can continue from there. Progress, completion and errors go to one static
 * DownloadListener shared by all instances, and requestStop sets a volatile flag that the read
 * loop checks.
 */
package com.welreria.telematics.asapp.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.ExhibitionDao;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * apk下载异步任务：支持中断续传.
 */
public class ApkDownloadTask extends AsyncTask<Void, Void, String> {

    /**
     * 日志Tag.
     */
    private static final String TAG = ApkDownloadTask.class.getSimpleName();

    /**
     * 异步任务上下文.
     */
    private Context context;

    /**
     * 是否终止下载.
     */
    private volatile boolean stopRequested = false;

    /**
     * 当前的后台下载任务.
     */
    private static ApkDownloadTask currentTask;

    /**
     * 下载监听对象.
     */
    private static DownloadListener listener;

    /**
     * 有参构造函数.
     * @param context 上下文
     */
    public ApkDownloadTask(Context context) {
        this.context = context;
    }

    /**
     * 查询数据库文件下载状态.
     * @param db   可读数据库
     * @param context 上下文
     * @return 下载状态
     */
    public static int resolveStatus(SQLiteDatabase db, Context context) {
        // i stays 0 unless the tracked task is running and not stopped, which gives 1. Otherwise
        // the stored status decides: stored 0 with a partial file gives 5, and stored 1 with a
        // complete file gives 3. Stored 1 with an incomplete file clears the saved offset and
        // gives 0, and any other case gives 0.
        int i = 0;
        if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING && !currentTask.stopRequested) {
            i = 1;
        } else {
            switch (queryStatus(db, context)) {
                case 0:
                    if (isPartiallyDownloaded(db, context)) {
                        return 5; // 文件已部分下载
                    }
                    break;
                case 1:
                    if (isDownloadComplete(db, context)) {
                        return 3; // 文件下载已完成
                    } else {
                        // With the offset at 0, the next download starts from the first byte
                        // instead of resuming from a stale position.
                        ExhibitionDao.updateStartOffset(context, db, 0L);
                    }
                    break;
            }
        }
        return i;
    }

    /**
     * 下载apk.
     * @param db 可读数据库
     */
    private void downloadApk(SQLiteDatabase db) {
        LogUtil.logErrorWithTag(TAG, "开始当前下载");
        InputStream is = null;
        RandomAccessFile raf = null;
        HttpPost request = null;
        HttpResponse response;
        // Requests are only sent while i is 1 or 2, so there are at most two attempts, and only a
        // 500 reply leads to the second one. On the third pass the loop ends and reports a
        // connection error.
        int i = 0;
        try {
            while (true) {
                i++;
                // 重试次数用尽或已取消时结束
                if (i >= 3 || stopRequested) {
                    if (stopRequested) {
                        LogUtil.logErrorWithTag(TAG, "已取消当前下载");
                    } else if (null != listener) {
                        listener.onError(context.getString(R.string.server_connetException));
                    }
                    break;
                }
                // 构建文件地址
                File dir = new File(AppUtils.getExhibitionDir() + File.separator + "download");
                // The file is created empty if absent so that RandomAccessFile and the length
                // checks below have something to open.
                dir.mkdirs();
                File file = new File(dir, "exhibition.apk");

                if (!file.exists()) {
                    file.createNewFile();
                }

                // 读取本地存储的已下载部分文件大小
                long offset = ExhibitionDao.queryStartOffset(context, db);
                long apkSize = ExhibitionDao.queryApkSize(context, db);
                // Mode "rwd" writes each update of the file content to storage synchronously,
                // keeping the on-disk length in step with the offset saved after each chunk.
                raf = new RandomAccessFile(file, "rwd");

                // 偏移量不超过已写入文件的长度
                if (raf.length() <= offset) {
                    // For example, a stored offset of 5000 with only 3000 bytes on disk resumes at
                    // 3000. A file longer than the offset keeps the offset, and the bytes past it
                    // get overwritten.
                    offset = raf.length();
                }

                // 定位到offset处开始下载
                raf.seek(offset);

                // 执行下载
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // Zero retries turns off the client's own retrying, so the outer loop is the only
                // retry path.
                httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
                request = new HttpPost("https://download.example/app/download?id=10000001006851");
                BasicHttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params, 30000);
                HttpConnectionParams.setSoTimeout(params, 30000);
                request.setParams(params);
                // The Range header asks for everything from offset onward; a server honouring it
                // replies 206, otherwise 200 with the whole file.
                request.addHeader("RANGE", "bytes=" + String.valueOf(offset) + "-");
                response = httpClient.execute(request);
                int code = response.getStatusLine().getStatusCode();
                // Only 200 and 206 are accepted, and 500 is the one failure code that is retried;
                // any other code reports a server error and stops.
                if (code != 200 && code != 206) {
                    if (code == 500) {
                        raf.close();
                        raf = null;
                        request.abort();
                        httpClient.getConnectionManager().shutdown();
                        // The file and connection are released before continuing, and raf is
                        // nulled so the finally block does not close it a second time.
                        continue;
                    } else {
                        if (null != listener) {
                            listener.onError(context.getString(R.string.server_exception));
                        }
                        break;
                    }
                } else {
                    // A full 200 reply carries the whole file, so writing starts again from the beginning.
                    if (code == 200 && offset > 0) {
                        // For example, asking for bytes from 4000 but getting 200 truncates the
                        // file and rewrites it from byte 0.
                        offset = 0;
                        raf.setLength(0);
                        raf.seek(0);
                    }
                    // 首次下载时记录文件总大小
                    if (offset <= 0) {
                        // The total size is only recorded when writing starts at byte 0, so a
                        // resumed 206 reply does not replace it with the smaller length of the
                        // remaining part.
                        apkSize = response.getEntity().getContentLength();
                        ExhibitionDao.updateApkSize(context, db, apkSize);
                    }
                    is = response.getEntity().getContent();
                    byte[] b = new byte[10240];
                    int len;
                    LogUtil.logErrorWithTag(TAG, "开始读取文件流");
                    while (!stopRequested) {
                        // The stop flag is checked before every read, so a stop takes effect
                        // between chunks; a read already blocked waits up to the 30 s socket
                        // timeout.
                        if ((len = is.read(b)) < 0) { // 读到流末尾
                            break;
                        } else {
                            if (!file.exists()) {
                                // If the file is deleted during the transfer, this throws into the
                                // catch block, which reports an error with an empty message.
                                throw new Exception();
                            }
                            raf.write(b, 0, len); // 否则文件追加
                        }
                        offset += len; // 累计文件偏移量
                        if (null != listener) {
                            // Percent is taken against the saved total, e.g. offset 512000 of
                            // apkSize 1024000 gives 50.
                            listener.onProgress(offset, (int) (offset * 100 / apkSize));
                        }
                        // The offset is saved after every chunk, so an interrupted download can be
                        // resumed by a later task through status 5.
                        ExhibitionDao.updateStartOffset(context, db, offset); //更新下载文件大小
                    }
                    LogUtil.logErrorWithTag(TAG, "文件流读取完毕");
                    // After a stop the loop ends without onComplete, leaving the partial file and
                    // saved offset for a later resume.
                    if (stopRequested) {
                        LogUtil.logErrorWithTag(TAG, "已取消当前下载");
                        break;
                    }
                    if (null != listener) {
                        listener.onComplete();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors that happen after a stop request are not reported, since the stop itself
            // caused the interruption.
            if (null != listener && !stopRequested) {
                if (e instanceof SocketTimeoutException) {
                    // A timeout gets its own message, and every other exception is reported with
                    // an empty string.
                    listener.onError(context.getString(R.string.time_out));
                } else {
                    listener.onError("");
                }
            }
        } finally {
            LogUtil.logErrorWithTag(TAG, "--------线程开始结束---------");
            // Cleanup runs on every path, so the file handle, request and response stream are
            // released even after an exception.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (request != null) {
                request.abort();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.logErrorWithTag(TAG, "********线程流已关闭*********");
            LogUtil.logErrorWithTag(TAG, "--------线程下载结束---------");
        }

    }

    /**
     * 注册下载监听器.
     * @param listener 下载监听器
     */
    public static void setListener(DownloadListener listener) {
        // The listener is static, so registering one replaces it for every task, including one
        // already running.
        ApkDownloadTask.listener =  listener;
    }

    /**
     * 是否能够执行下载任务.
     * @param context 上下文
     * @return true:可以下载;false:不可以下载
     */
    private boolean shouldDownload(Context context, SQLiteDatabase db) {
        boolean doDownload = false;
        // A null or closed database or a null context means no download.
        if (db == null || !db.isOpen() || db == null || !db.isOpen() || context == null) {
            return doDownload;
        }
        int status = resolveStatus(db, context);
        // A fresh start needs a writable database: it inserts the record if none exists, otherwise
        // resets offset, size and status to 0.
        if (status == 0 && !db.isReadOnly()) {
            if (TextUtils.isEmpty(ExhibitionDao.queryRecord(context, db))) {
                doDownload = ExhibitionDao.insertRecord(context, db);
            } else {
                ContentValues values = new ContentValues();
                values.put(context.getString(R.string.sql_column_startOffset), 0);
                values.put(context.getString(R.string.sql_column_apkSize), 0);
                values.put(context.getString(R.string.sql_column_status), 0);
                // With a null where clause the reset applies to every row in the table; at least
                // one changed row counts as success.
                int affectedRow = db.update(context.getString(R.string.sql_table_exhibition), values, null, null);
                if (affectedRow >= 1) {
                    doDownload = true;
                }
            }
        } else if (status == 5) {
            // Status 5 resumes without resetting, so downloadApk continues from the saved offset;
            // statuses 1 and 3 start nothing.
            doDownload = true;
        }
        return doDownload;
    }

    /**
     * 本地下载任务状态.
     * @param db 数据库
     * @param context 上下文
     * @return 下载状态
     */
    public static int queryStatus(SQLiteDatabase db, Context context) {
        // Returns 0 when the database is unusable or the query yields no rows; otherwise the
        // status column of the first row.
        int status = 0;
        if (db == null || !db.isOpen() || context == null) {
            return status;
        }
        Cursor cursor = db.rawQuery(context.getString(R.string.sql_select_exhibition_status), null);
        if(null != cursor && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            status = cursor.getInt(cursor.getColumnIndex(context.getString(R.string.sql_column_status)));
        }
        if (null != cursor) {
            cursor.close();
        }
        return status;
    }

    /**
     * 判断下载文件是否被部分下载.
     * @param db      读数据库
     * @param context 上下文
     * @return true:部分下载;false:未下载
     */
    public static boolean isPartiallyDownloaded(SQLiteDatabase db, Context context) {
        // Starts true and is cleared by any failing condition or a missing row.
        boolean isPartialDownloaded = true;
        if (db == null || !db.isOpen() || context == null) {
            return false;
        }
        Cursor cursor = db.rawQuery(context.getString(R.string.sql_select_exhibition_startoffset_totalsize), null);
        if (null != cursor && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            int apkSize = cursor.getInt(cursor.getColumnIndex(context.getString(R.string.sql_column_apkSize)));
            int offset = cursor.getInt(cursor.getColumnIndex(context.getString(R.string.sql_column_startOffset)));
            File file = new File(AppUtils.getExhibitionDir()
                    + File.separator + "download", "exhibition.apk");
            //以下4个条件都满足时为部分下载状态：
            if (!file.exists() || file.isDirectory() || file.length() <= 0
                    || offset >= apkSize) {
                // For example, a non-empty file with offset 3000 and apkSize 10000 counts as
                // partial; offset 10000 of 10000 does not.
                isPartialDownloaded = false;
            }
        } else {
            isPartialDownloaded = false;
        }
        if (null != cursor) {
            cursor.close();
        }
        return isPartialDownloaded;
    }

    /**
     * 判断下载文件是否已完成下载.
     * @param db      可读数据库
     * @param context 上下文
     * @return true:下载完成;false:未下载或未完成下载
     */
    public static boolean isDownloadComplete(SQLiteDatabase db, Context context) {
        boolean isFullyDownloaded = true;
        if (db == null || !db.isOpen() || context == null) {
            return false;
        }
        File file = new File(AppUtils.getExhibitionDir()
                + File.separator + "download", "exhibition.apk");
        //文件不存在、为目录或为空时视为未完成下载：
        if (!file.exists() || file.isDirectory() || file.length() <= 0) {
            isFullyDownloaded = false;
        } else {
            // 查询已记录的文件下载情况
            Cursor cursor = db.rawQuery(context.getString(R.string.sql_select_exhibition_startoffset_totalsize), null);
            if (null != cursor && cursor.getCount() >= 1) {
                cursor.moveToFirst();
                int offset = cursor.getInt(cursor.getColumnIndex(context.getString(R.string.sql_column_startOffset)));
                int apkSize = cursor.getInt(cursor.getColumnIndex(context.getString(R.string.sql_column_apkSize)));
                // Complete needs a positive offset that has reached the saved size, e.g. 10000 of
                // 10000; 9000 of 10000 or offset 0 is not complete.
                if (offset <= 0 || offset < apkSize) {
                    isFullyDownloaded = false;
                }
            } else {
                isFullyDownloaded = false;
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return isFullyDownloaded;
    }

    @Override
    protected String doInBackground(Void... params) {
        // 取消当前下载任务.
        if (null != currentTask) {
            // The earlier task only sees its flag at its next loop check, and clearing the field
            // keeps resolveStatus from returning 1 for it.
            currentTask.requestStop();
            currentTask = null;
        }
        final SQLiteDatabase db = LocationApplication.getDatabaseHelper(context).getReadableDatabase();
        if (shouldDownload(context, db)) {
            // 将当前下载任务备案.
            currentTask = this;
            // The task is registered before downloading so that a task started later can stop this
            // one.
            downloadApk(db);
        }
        // Cleared only if no newer task has replaced it, so a newer running download stays
        // tracked.
        if (currentTask == this) {
            currentTask = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String payload) {
        // The payload is always null, because doInBackground returns null.
        onFinished(payload);
    }

    /**
     * 子类拓展完成回调.
     * @param payload 返回结果
     */
    protected void onFinished(String payload) {
    }

    /**
     * 当前下载任务是否已终止.
     * @return true: 已终止; false: 未终止
     */
    public boolean isStopped() {
        return stopRequested;
    }

    /**
     * 取消下载.
     */
    public void requestStop() {
        // This only sets the flag; the background loop notices it at its next check and then
        // closes its resources.
        stopRequested = true;
    }

    /**
     * 下载监听器.
     */
    public static interface DownloadListener {

        /**
         * 下载完成.
         */
        void onComplete();

        /**
         * 文件下载中.
         * @param progress 当前进度
         * @param percent  百分比
         */
        int onProgress(long progress, int percent);

        /**
         * 文件下载出错.
         * @param msg 返回消息
         */
        void onError(String msg);
    }
}
