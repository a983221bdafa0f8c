/*
 * Backs a swipe-enabled list of handbooks in which each row shows one book and the download state
 * of its matching BookTask, kept at the same index in downloadItems. Rows move through integer
 * statuses: a click asks the server for a download address, the address result queues the
 * download, progress and completion callbacks update the row, and an unzip step then lets the book
 * be opened in a viewer chosen by its content type. Book rows, versions and progress are read from
 * and written to the local database through HandBookDao. The static taskMap holds at most one
 * pending address request per part number and is shared with other code, and the static
 * holderItems map links bound rows to downloading tasks. Callbacks that can arrive off the main
 * thread reach the UI only through runnables posted to the supplied handler.
 */
package com.welreria.telematics.asapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.welreria.telematics.asapp.HandBookDirectoryActivity;
import com.welreria.telematics.asapp.HandBookPicActivity;
import com.welreria.telematics.asapp.MediaPlayerListActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.fragment.BaseFragment;
import com.welreria.telematics.asapp.database.HandBookDao;
import com.welreria.telematics.asapp.entity.HandBookInfoEntity;
import com.welreria.telematics.asapp.entity.json.HandBook;
import com.welreria.telematics.asapp.task.DownloadCallback;
import com.welreria.telematics.asapp.task.DownloadHandBookService;
import com.welreria.telematics.asapp.task.DownloadHandBookService.BookTask;
import com.welreria.telematics.asapp.task.HandBookUrlTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.MessageDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list adapter, the download service's listener, the callback for address requests and
 * the click handler of the non-wifi confirmation dialog.
 */
public class CarGuideAdapter extends BaseAdapter implements
        DownloadHandBookService.DownloadListener, DownloadCallback, MessageDialog.ButtonClickCallback {
    /**
     * Returned by handleItemClick when the click starts nothing whose status the row should show.
     */
    private static final int OPERATE_NONE = -1;
    Context context;
    List<HandBook> books;
    List<DownloadHandBookService.BookTask> downloadItems;

    BaseFragment loadingCallback;
    SwipeListView listView;
    Handler handler;

    /**
     * Index of the row whose swipe menu is open, or -1 when none is; while it is set, only that
     * row counts as selectable.
     */
    int openPosition = -1;
    /**
     * Cleared by isEnabled while a row is open, so clicks on other rows are refused during that
     * time.
     */
    boolean itemsEnabled = true;
    private int itemWidth;
    private int itemHeight;
    private int screenWidth;

    /**
     * Static, so it is shared by every adapter instance; bindItemStatus keeps an entry only for a
     * holder whose current item is downloading.
     */
    static Map<ViewHolder, DownloadHandBookService.BookTask> holderItems = new HashMap<ViewHolder, DownloadHandBookService.BookTask>();

    /**
     * Keyed by part number, so a second click on the same book does not start another address
     * request while one is pending; stopTask, onSuccess and onFailure remove the entry.
     */
    private static Map<String, AsyncTask<?, ?, ?>> taskMap = new HashMap<String, AsyncTask<?, ?, ?>>();

    private DownloadHandBookService.BookTask pendingItem;//当没有wifi情况下，下载中暂停、点击下载或更新三种状态，临时存储当前的item
    private MessageDialog confirmDialog;

    /**
     * The item list is built from the database before the adapter registers itself with the
     * download service, and screenWidth must be set before measureItemSize, which uses it for the
     * list's swipe offset.
     */
    public CarGuideAdapter(Context context, List<HandBook> books, BaseFragment loadingCallback,
                           Handler handler, SwipeListView listView) {
        this.context = context;
        this.books = books;
        this.listView = listView;
        this.loadingCallback = loadingCallback;
        this.handler = handler;
        syncItems(books);
        DownloadHandBookService.setListener(this);
        confirmDialog = new MessageDialog(context, true);
        confirmDialog.setButtonListener(this);
        this.screenWidth = AppUtils.getScreenWidth(context);
        measureItemSize();
    }

    /**
     * Puts the task for a book at the given index: a null item means a new task is built from
     * stored offset and size, or a fresh database row is created, while a given item is moved from
     * wherever it sits to that index.
     */
    @SuppressWarnings("deprecation")
    private void addItem(HandBook book, int position, DownloadHandBookService.BookTask item) {
        if (book == null) {
            return;
        }
        if (item == null) {
            item = new DownloadHandBookService.BookTask(book);
            // get downloaded offset and total size from the database
            long[] offsetAndSize = HandBookDao.getHandBookOffsetAndSize(context, LocationApplication
                    .getDatabaseHelper(context).getReadableDatabase(), book.getPartNum(),
                    book.getUid());
            // A negative offset or size means the database has no row for this book yet.
            if (offsetAndSize[0] >= 0 && offsetAndSize[1] >= 0) {
                item.setOffset(offsetAndSize[0]);
                item.setTotalSize(offsetAndSize[1]);
            } else {
                // Stores the book and its current version so later reads and checkUpdate find a
                // row for it.
                SQLiteDatabase db = LocationApplication.getDatabaseHelper(context).getReadableDatabase();
                HandBookDao.insertHandBook(context, db, book, book.getUid());
                HandBookDao.updateHandBookVersion(context, db, book.getPartNum(),
                        book.getVersion(), book.getUid());
            }
            // The status is worked out from the database rather than kept, so a reopened list
            // shows progress made earlier.
            int status = DownloadHandBookService.resolveDownloadStatus(item,
                    LocationApplication.getDatabaseHelper(context)
                            .getReadableDatabase(), context, book.getUid());
            item.setStatus(status);
        } else {
            // Removing before inserting keeps the list free of duplicates when syncItems reorders
            // an existing task to a new index.
            downloadItems.remove(item);
        }
        downloadItems.add(position, item);
        // Runs for reused and new tasks alike, so any task can gain the update mark here.
        checkUpdate(book, position, item);
    }

    /**
     * Acts on a click on a row's action area and returns the status the row should move to (2 for
     * waiting, 5 for paused) or OPERATE_NONE.
     */
    int handleItemClick(int position, String uid) {
        DownloadHandBookService.BookTask item = downloadItems.get(position);
        int oldStatus = DownloadHandBookService.resolveDownloadStatus(item,
                LocationApplication.getDatabaseHelper(context).getReadableDatabase(), context,
                uid);
        LogUtil.logErrorWithTag("", "被点击时的状态为:" + oldStatus);
        // A book marked for update takes the download path regardless of its status; with no
        // network nothing happens, and off wifi the item is held in pendingItem until the dialog
        // is confirmed.
        if (item.isMarked()) {
            // if not connected, do nothing
            if (AppUtils.isNetworkAvailable(context)) {
                // download while wifi connected
                if (1 == AppUtils.getNetworkType(context)) {
                    startDownload(books.get(position), item);
                } else {// non-wifi
                    confirmDialog.setMessage(context.getString(R.string.carguide_list_not_wifi));
                    pendingItem = item;
                    confirmDialog.show();
                }
            }
            return OPERATE_NONE;
        }
        // status: 0 idle, 1 downloading, 2 waiting, 3 downloaded, 4 unzipped, 5 paused
        switch (oldStatus) {
            // Idle falls through into the paused case after resetting the offset, so a fresh
            // download starts from byte zero while a paused one resumes from its stored offset.
            case 0:
                item.setOffset(0);
            case 5:
                LogUtil.logErrorWithTag("", "暂停状态被点击");
                // resume downloading, if not connected, do nothing
                if (AppUtils.isNetworkAvailable(context)) {
                    // download while wifi connected
                    if (1 == AppUtils.getNetworkType(context)) {
                        startDownload(books.get(position), item);
                    } else {
                        confirmDialog.setMessage(context.getString(R.string.carguide_list_not_wifi));
                        pendingItem = item;
                        confirmDialog.show();
                    }
                }
                // Returns waiting even when no network is available and nothing was started.
                return 2;
            case 1:
                LogUtil.logErrorWithTag("", "下载中状态被点击");
            // Downloading falls through into waiting, so both only log and then stop the task with
            // a refresh.
            case 2:
                LogUtil.logErrorWithTag("", "等待中状态被点击");
                // stop downloading
                stopTask(item, oldStatus, uid, true);
                return 5;
            case 3:
                unzipItem(position);
                return OPERATE_NONE;
            case 4:
                openBook(position, books.get(position));
                return OPERATE_NONE;
            default:
                return OPERATE_NONE;
        }
    }

    /**
     * Removes a book fully: its running work, its database row and files, and its reading history,
     * search history and favourites.
     */
    private void deleteBook(Context context, HandBook book, DownloadHandBookService.BookTask item) {
        stopTask(item, item.getStatus(), book.getUid(), false);
        SQLiteDatabase db = LocationApplication.getDatabaseHelper(context).getReadableDatabase();
        HandBookDao.deleteHandBook(context, db, book.getPartNum(), book.getUid());
        HandBookDao.deleteHandBookFiles(context, db, book.getPartNum(), book.getUid());
        HandBookDao.deleteHandBookHistory(context, db, book.getUid(), book.getPartNum());
        HandBookDao.deleteSearchHistory(context, db, book.getUid(), book.getPartNum());
        HandBookDao.deleteHandBookFav(context, db, book.getUid(), book.getModelName(), book.getPartNum());
    }

    /**
     * Resets the row's progress views and holderItems entry first, because a recycled row may
     * still carry the state of another book.
     */
    @SuppressWarnings("deprecation")
    private void bindItemStatus(ViewHolder holder, DownloadHandBookService.BookTask item) {
        holder.percentView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.INVISIBLE);
        holderItems.remove(holder);
        switch (item.getStatus()) {
            case 1: {
                holder.statusText.setText(R.string.carguide_list_status_downloading);
                holder.percentView.setVisibility(View.VISIBLE);
                holder.percentView.setText(formatSize(item.getOffset(), 0) + "/");
                AnimationDrawable drawable = (AnimationDrawable) context.getResources()
                        .getDrawable(R.drawable.anim_downloading);
                holder.statusIcon.setImageDrawable(drawable);
                drawable.start();
                ((View) holder.statusIcon.getParent()).invalidate();
                holder.progressBar.setVisibility(View.VISIBLE);
                // Only a downloading row is registered, which lets progress updates find the view
                // of a running task.
                holderItems.put(holder, item);
                long offset = item.getOffset();
                long totalSize = item.getTotalSize();
                if (offset == 0 || totalSize == 0) {
                    holder.progressBar.setProgress(0);
                } else {
                    // Percent done as a whole number; for example an offset of 512 with a total of
                    // 2048 gives 512 * 100 / 2048 = 25.
                    holder.progressBar.setProgress((int) (offset * 100 / totalSize));
                }
            }
            break;
            case 2:
                holder.statusText.setText(R.string.carguide_list_status_download_waiting);
                holder.statusIcon.setImageResource(R.drawable.mggt_stop);
                holder.percentView.setVisibility(View.VISIBLE);
                holder.percentView.setText(formatSize(item.getOffset(), 0) + "/");
                holder.progressBar.setVisibility(View.VISIBLE);
                long offset = item.getOffset();
                long totalSize = item.getTotalSize();
                if (offset == 0 || totalSize == 0) {
                    holder.progressBar.setProgress(0);
                } else {
                    holder.progressBar.setProgress((int) (offset * 100 / totalSize));
                }
                break;
            case 3:
                holder.statusText.setText(R.string.carguide_list_status_download_finish);
                holder.statusIcon.setImageResource(R.drawable.mggt_downloaded);
                break;
            case 0:
                holder.statusText.setText(R.string.carguide_list_status_download);
                holder.statusIcon.setImageResource(R.drawable.mggt_download);
                break;
            case 4:
                holder.statusText.setText(R.string.carguide_list_status_download_finish);
                holder.statusIcon.setImageResource(R.drawable.mggt_downloaded);
                break;
            case 5:
                holder.statusText.setText(R.string.carguide_list_status_download_stop);
                holder.statusIcon.setImageResource(R.drawable.mggt_stop);
                holder.percentView.setVisibility(View.VISIBLE);
                holder.percentView.setText(formatSize(item.getOffset(), 0) + "/");
                holder.progressBar.setVisibility(View.VISIBLE);
                long off = item.getOffset();
                long totalS = item.getTotalSize();
                if (off == 0 || totalS == 0) {
                    holder.progressBar.setProgress(0);
                } else {
                    holder.progressBar.setProgress((int) (off * 100 / totalS));
                }
                break;
            default:
                holder.statusText.setText(R.string.carguide_list_status_download);
                holder.statusIcon.setImageResource(R.drawable.mggt_download);
        }
        // An update mark replaces the label and hides progress for idle, downloaded, unzipped and
        // paused rows; downloading and waiting rows keep their progress.
        if (item.isMarked() && (item.getStatus() == 0
                || item.getStatus() == 4
                || item.getStatus() == 3
                || item.getStatus() == 5)) {
            holder.statusText.setText(R.string.carguide_list_status_update);
            holder.statusIcon.setImageResource(R.drawable.mggt_refresh);
            holder.percentView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
        ((View) holder.statusIcon.getParent()).invalidate();
    }

    /**
     * Formats a byte count with one decimal using iUnit as the starting unit index; a negative
     * size or index yields an empty string.
     */
    public static String formatSize(long size, int iUnit) {
        if (size < 0 || iUnit < 0)
            return "";
        DecimalFormat df = new DecimalFormat("#.0");
        // Under one kilo the raw number is kept; for example 500 gives "500B".
        float dSize = (float) size / 1024f;
        if (dSize < 1) {
            return size + unitName(iUnit);
        }
        // For example 1536 bytes gives 1.5 kilo, so the result is "1.5K"; 1048576 bytes reaches
        // the next branch and gives "1.0M".
        if ((double) dSize / 1024.0 < 1) {
            return df.format(dSize) + unitName(iUnit + 1);
        } else if (((double) dSize / 1024.0) / 1024.0 < 1) {
            return df.format((double) dSize / 1024.0) + unitName(iUnit + 2);
        } else
            return df.format(((double) dSize / 1024.0) / 1024.0) + unitName(iUnit + 3);
    }

    /**
     * Exposes the live static map itself, so callers share its entries with every adapter.
     */
    public static Map<String, AsyncTask<?, ?, ?>> getTaskMap() {
        return taskMap;
    }

    /**
     * Reports the click to the fragment, then starts the viewer activity for the book's content
     * type, passing a HandBookInfoEntity under the "intent_info_data" key.
     */
    void openBook(int pos, HandBook book) {
        loadingCallback.trackItemClick(listView, null, pos, -1L);
        String lastFileName = HandBookDao.getHandBookLastFileName(context, LocationApplication
                        .getDatabaseHelper(context).getReadableDatabase(),
                book.getUid(),
                book.getPartNum());
        Intent intent = new Intent();
        HandBookInfoEntity vhe = new HandBookInfoEntity();
        vhe.setRootFolderName(book.getPartNum());
        vhe.setTitle(book.getBookName());
        vhe.setUid(book.getUid());
        intent.putExtra("intent_info_data", vhe);
        // Picture and book types carry the model name; the second book type uses "all" and type 2,
        // while the first uses type 0 and both pass the last file name read.
        switch (book.getContentType()) {
            case HandBook.TYPE_PIC:
                vhe.setVehicleType(book.getModelName());
                intent.setClass(context, HandBookPicActivity.class);
                break;
            case HandBook.TYPE_MEDIA:
                intent.setClass(context, MediaPlayerListActivity.class);
                break;
            case HandBook.TYPE_BOOK:
                vhe.setVehicleType(book.getModelName());
                vhe.setType(0);
                vhe.setLastFileName(lastFileName);
                intent.putExtra("intent_info_data", vhe);
                intent.setClass(context, HandBookDirectoryActivity.class);
                break;
            case HandBook.TYPE_BOOK_2:
                vhe.setVehicleType("all");
                vhe.setType(2);
                vhe.setLastFileName(lastFileName);
                intent.putExtra("intent_info_data", vhe);
                intent.setClass(context, HandBookDirectoryActivity.class);
                break;
            // An unknown content type returns without starting any activity.
            default:
                return;
        }
        context.startActivity(intent);
    }

    /**
     * Shows the progress message before starting the unzip thread, which gets this adapter, the
     * position and whether a user click asked for it.
     */
    private void unzipBook(int pos, boolean fromUserClick) {
        loadingCallback.showProgress("解压中\n请稍候...");
        new HandBookUnzipThread(this, pos, fromUserClick).start();
    }

    /**
     * Deletes the unpacked folder and writes the same status value onComplete writes for a
     * finished download, so the book can be unpacked again.
     */
    private void clearBookData(Context context, HandBook book) {
        HandBookDao.deleteHandBookFolder(context, LocationApplication.getDatabaseHelper(context)
                        .getReadableDatabase(), book.getPartNum(),
                book.getUid());
        HandBookDao.updateHandBookStatus(context, LocationApplication.getDatabaseHelper(context)
                        .getReadableDatabase(), book.getPartNum(),
                1, book.getUid());
    }

    private void unzipItem(int pos) {
        unzipBook(pos, true);
    }

    /**
     * Updates only the first task with the same part number and hands the view update to the
     * handler, since this callback is not assumed to run on the main thread; the given state is
     * returned as is.
     */
    @Override
    public int onProgress(long offset, int state, DownloadHandBookService.BookTask task) {
        String partNum = task.getPartNum();
        for (int i = 0; i < downloadItems.size(); i++) {
            DownloadHandBookService.BookTask item = downloadItems.get(i);
            if (item.getPartNum().equals(partNum)) {
                item.setOffset(offset);
                handler.post(new ProgressUpdateTask(this, task, offset));
                break;
            }
        }
        return state;
    }

    /**
     * A tap on a row other than the open one opens an unzipped book or unpacks a downloaded one;
     * other statuses do nothing.
     */
    public void onItemSelected(int position) {
        if (position != openPosition) {
            BookTask item = downloadItems.get(position);
            int status = DownloadHandBookService.resolveDownloadStatus(item, LocationApplication
                            .getDatabaseHelper(context).getReadableDatabase(), context,
                    books.get(position).getUid());
            if (status == 4) {
                openBook(position, books.get(position));
            } else if (status == 3) {
                unzipItem(position);
            }
        }
    }

    /**
     * Clears every record of the book at this index, then builds a new task for the replacement
     * book at the same index; the books list itself is not changed here.
     */
    public void replaceItem(Context context, int position, HandBook book) {
        deleteBook(context, books.get(position), downloadItems.get(position));
        downloadItems.remove(position);
        addItem(book, position, null);
    }

    /**
     * The result is the BookTask that asked for the address; a task no longer in taskMap for that
     * part number has been cancelled or replaced, and its result is ignored.
     */
    @Override
    public void onSuccess(AsyncTask<?, ?, ?> task, Object result, String tag) {
        LogUtil.logErrorWithTag("", "url请求成功");
        BookTask item = (BookTask) result;
        if (taskMap.get(item.getPartNum()) != null) {
            if (task == taskMap.get(item.getPartNum())) {
                taskMap.remove(item.getPartNum());
                // If the service does not accept the task, the status is read again, and a failure
                // toast is posted only when the book is left idle or paused.
                if (!DownloadHandBookService.enqueueDownload(item, LocationApplication
                                .getDatabaseHelper(context).getReadableDatabase(), context,
                        item.getUid())) {
                    int status = DownloadHandBookService.resolveDownloadStatus(item,
                            LocationApplication.getDatabaseHelper(context)
                                    .getReadableDatabase(), context, item.getUid());
                    item.setStatus(status);
                    if (status == 0 || status == 5) {
                        handler.post(new DownloadFailToastTask(this));
                    }
                }
            }
        }
    }

    /**
     * The item comes from the request itself, because a failure carries no result object.
     */
    @Override
    public void onFailure(AsyncTask<?, ?, ?> task, Throwable error, String tag) {
        LogUtil.logErrorWithTag("", "url请求失败");
        BookTask item = ((HandBookUrlTask) task).getUrlReceiver();
        if (taskMap.get(item.getPartNum()) != null) {
            if (task == taskMap.get(item.getPartNum())) {
                taskMap.remove(item.getPartNum());
                int status = DownloadHandBookService.resolveDownloadStatus(item, LocationApplication
                                .getDatabaseHelper(context).getReadableDatabase(), context,
                        item.getUid());
                item.setStatus(status);
                // The status is restored from the database before the error runnable is posted
                // with the request's tag.
                handler.post(new ErrorRunnable(this, tag));
            }
        }
    }

    /**
     * 将对应的条目标记为下载中
     */
    @Override
    public void onDownloadStart(BookTask task) {
        // Both the list's own task and the service's task are set to downloading, as they can be
        // different objects with the same part number.
        String partNum = task.getPartNum();
        for (int i = 0; i < downloadItems.size(); i++) {
            DownloadHandBookService.BookTask item = downloadItems.get(i);
            if (item.getPartNum().equals(partNum)) {
                item.setStatus(1);
                task.setStatus(1);
                // A refresh is posted for each match; the loop has no break, so every item with
                // this part number is updated.
                handler.post(new RefreshAdapterTask(this));
            }
        }
    }

    @Override
    public void onError(BookTask item, String tag) {
        // The failure is handled by a runnable posted with a 100 ms delay instead of at once.
        handler.postDelayed(new DownloadFailTask(this, item, tag), 100);
    }

    public void setItemsEnabled(boolean enabled) {
        itemsEnabled = enabled;
    }

    public int getOpenPosition() {
        return openPosition;
    }

    /**
     * Sets the downloaded status on the service's task; the list task with the same part number is
     * not looked up here.
     */
    @Override
    public void onComplete(BookTask item) {
        item.setStatus(3);
        HandBookDao.updateHandBookStatus(context, LocationApplication.getDatabaseHelper(context)
                .getReadableDatabase(), item.getPartNum(), 1, item
                .getUid()); // update download complete to database
        handler.post(new RefreshAdapterAfterTask(this));
    }

    public void setOpenPosition(int position) {
        openPosition = position;
    }

    /**
     * With a row open, every other row is refused; otherwise only downloaded, unzipped and paused
     * rows are selectable, so idle and active rows act only through their action area.
     */
    public boolean isSelectable(int position) {
        if (openPosition >= 0) {
            if (position != openPosition) {
                return false;
            }
        }
        int status = downloadItems.get(position).getStatus();
        if (status == 4 || status == 3 || status == 5) {
            return true;
        }
        return false;
    }

    /**
     * Uses the smaller of the two list sizes, because syncItems never removes tasks for books that
     * are no longer listed.
     */
    @Override
    public int getCount() {
        if (books != null && downloadItems != null) {
            return books.size() <= downloadItems.size() ? books.size() : downloadItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int pos) {
        if (books == null) {
            return null;
        }
        return books.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * Reuses the row's ViewHolder through the view tag and gives the delete button the size
     * measured once in measureItemSize.
     */
    @Override
    public View getView(int pos, View view, ViewGroup group) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_carguide, group, false);
            holder = new ViewHolder(view);
            holder.deleteButton.setHeight(itemHeight);
            holder.deleteButton.setWidth(itemWidth);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // populate data to each item widget
        HandBook book = books.get(pos);
        DownloadHandBookService.BookTask item = downloadItems.get(pos);
        // set icon
        try {
            // The drawable is named by the image name up to its first dot, for example
            // "guide_a.png" gives "guide_a"; a name with no dot throws, and the exception is
            // caught so the old icon stays.
            holder.icon.setImageResource(context
                            .getResources()
                            .getIdentifier(
                                    book.getImgName().substring(0,
                                            book.getImgName().indexOf(".")), "drawable",
                                    context.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // set name
        String bookName = book.getBookName();
        // A name with spaces is split at the last one; for example "Alpha Beta Gamma" shows "Alpha
        // Beta" on the first line and "Gamma" on the second.
        if (!TextUtils.isEmpty(bookName) && bookName.contains(" ")) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(bookName.substring(0, bookName.lastIndexOf(" ")));
            bookName = bookName.substring(bookName.lastIndexOf(" ") + 1);
        } else {
            holder.nameView.setVisibility(View.INVISIBLE);
        }
        holder.subNameView.setText(bookName);
        // set size
        holder.sizeView.setText(book.getBookSize());

        // set status icon,percent and progress
        bindItemStatus(holder, item);
        // New listeners are set on every bind, so a recycled row always acts on its current
        // position, book and task.
        holder.actionLayout.setOnClickListener(new ItemClickListener(this, pos, book, item));
        holder.deleteButton.setOnClickListener(new HandBookClickListener(this, pos));

        // The parent is cast to SwipeListView, so this adapter only works in that list; each bind
        // syncs the row's open or closed state with openPosition.
        if (pos == openPosition) {
            ((SwipeListView) group).openAnimate(pos);
        } else {
            ((SwipeListView) group).closeAnimate(pos);
        }

        return view;
    }

    /**
     * Has a side effect: while a row is open, clicks are turned off and a runnable holding this
     * adapter is posted 100 ms later.
     */
    @Override
    public boolean isEnabled(int position) {
        if (openPosition >= 0) {
            itemsEnabled = false;
            handler.postDelayed(new ReenableRunnable(this), 100);
            return false;
        } else if (itemsEnabled && isSelectable(position)) {
            return super.isEnabled(position);
        }
        return false;
    }

    /**
     * The left button only closes the dialog; the right one starts the download held in
     * pendingItem, finding its book by the item's index in downloadItems.
     */
    @Override
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_2btn_tv_left_btn:
                confirmDialog.dismiss();
                break;
            case R.id.dialog_2btn_tv_right_btn:
                confirmDialog.dismiss();
                HandBook book = books.get(downloadItems.indexOf(pendingItem));
                startDownload(book, pendingItem);
                break;
            default:
                break;
        }
    }

    /**
     * Shows waiting at once, then for a marked book clears the old copy and rebuilds its task; the
     * download itself begins only after the address request succeeds.
     */
    private void startDownload(HandBook book, BookTask item) {
        int oldStatus = item.getStatus();
        item.setStatus(2);
        notifyDataSetChanged();
        // removeDownloadRecords also stops any running work for the old copy, and the new task
        // replaces the old one in both the list and the item variable.
        if (item.isMarked()) { // if updating book, delete the old copy and add it again
            removeDownloadRecords(context, book, item);
            downloadItems.remove(item);
            addItem(book, books.indexOf(book), null);
            item = downloadItems.get(books.indexOf(book));
        }
        String bookId = book.getPartNum();
        boolean success = HandBookDao.updateHandBookVersion(context,
                LocationApplication.getDatabaseHelper(context).getReadableDatabase(), bookId, book
                        .getVersion(), book.getUid());
        // When the version cannot be stored the book keeps its update mark and returns to its
        // earlier status.
        if (!success) {
            item.setMarked(true);
            item.setStatus(oldStatus);
        } else {
            item.setMarked(false);
            // At most one address request runs per part number; a second click while one is
            // pending only logs.
            if (taskMap.get(item.getPartNum()) == null) {
                LogUtil.logErrorWithTag("", "新建一个url请求");
                HandBookUrlTask urlTask = new HandBookUrlTask(context, item);
                urlTask.setCallback(this);
                taskMap.put(item.getPartNum(), urlTask);
                String token = UserSession.getToken(context);
                String tmpUserId = UserSession.getUserId(context);
                // A task with no user id or the user id "-1" requests the address without user id
                // or token.
                if (TextUtils.isEmpty(item.getUid()) || item.getUid().equals("-1")) {
                    tmpUserId = null;
                    token = null;
                }
                urlTask.execute(item.getPartNum(), tmpUserId, token);
            } else {
                LogUtil.logErrorWithTag("", "请求url的task已经存在");
            }
        }
    }

    /**
     * Unlike deleteBook, keeps history, search history and favourites, since the book is being
     * downloaded again.
     */
    private void removeDownloadRecords(Context context, HandBook book, DownloadHandBookService.BookTask item) {
        stopTask(item, item.getStatus(), book.getUid(), false);
        SQLiteDatabase db = LocationApplication.getDatabaseHelper(context).getReadableDatabase();
        HandBookDao.deleteHandBook(context, db, book.getPartNum(), book.getUid());
        HandBookDao.deleteHandBookFiles(context, db, book.getPartNum(), book.getUid());
    }

    /**
     * The status parameter is only used after it is read again when refresh is set; without
     * refresh the item's status and the list are left as they are.
     */
    private void stopTask(DownloadHandBookService.BookTask item, int status, String uid, boolean refresh) {
        // Removing the entry before cancelling makes any later onSuccess or onFailure for this
        // request ignore it.
        AsyncTask<?, ?, ?> urlTask = taskMap.get(item.getPartNum());
        if (urlTask != null) {
            taskMap.remove(item.getPartNum());
            urlTask.cancel(true);
        }
        DownloadHandBookService.cancelTask(item);
        if (refresh) {
            status = DownloadHandBookService.resolveDownloadStatus(item, LocationApplication
                    .getDatabaseHelper(context).getReadableDatabase(), context, uid);
            item.setStatus(status);
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the task for update when the book's version is higher than the stored one; for example
     * stored "1.2" against "1.3" marks it.
     */
    private void checkUpdate(HandBook book, int position, DownloadHandBookService.BookTask item) {
        SQLiteDatabase db = LocationApplication.getDatabaseHelper(context).getReadableDatabase();
        String oldVersion = HandBookDao.getBookVersion(context, db, book.getPartNum(), book.getUid());
        // An empty stored version is treated as "0.1", so any higher book version marks the task.
        String version = TextUtils.isEmpty(oldVersion) ? "0.1" : oldVersion;
        try {
            float old = Float.parseFloat(version);
            float now = Float.parseFloat(book.getVersion());
            if (now > old) {
                item.setMarked(true);
            }
        } catch (NumberFormatException e) {
            // A version that is not a number leaves the mark unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Matches tasks by part number so progress held in memory survives a new book list; each
     * book's task is placed at the book's index.
     */
    private void syncItems(List<HandBook> bookList) {
        if (downloadItems == null) {
            downloadItems = new ArrayList<DownloadHandBookService.BookTask>();
        }
        if (bookList != null) {
            for (int i = 0; i < bookList.size(); i++) {
                HandBook book = bookList.get(i);
                BookTask found = null;
                for (BookTask existing : downloadItems) {
                    if (existing != null && existing.getPartNum().equals(book.getPartNum())) {
                        found = existing;
                        break;
                    }
                }
                addItem(book, i, found);
            }
        }
    }

    /**
     * Measures a throwaway row once so every row's delete button matches the right panel's width
     * and the top row's height.
     */
    private void measureItemSize() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lv_carguide, listView, false);
        ViewHolder holder = new ViewHolder(view);
        holder.topLayout.measure(View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
                ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));
        // The list's left offset is the screen width minus this width, so a swipe reveals just the
        // right panel.
        itemWidth = holder.rightLayout.getMeasuredWidth();
        listView.setOffsetLeft(screenWidth - holder.rightLayout.getMeasuredWidth());
        itemHeight = holder.topLayout.getMeasuredHeight();
    }

    /**
     * Maps 0 to 3 to B, K, M and G; any larger index gives "T" and a negative one an empty string.
     */
    public static String unitName(int iUnit) {
        if (iUnit < 0)
            return "";
        String[] unit = {"B", "K", "M", "G"};
        switch (iUnit) {
            case 0:
                return unit[0];
            case 1:
                return unit[1];
            case 2:
                return unit[2];
            case 3:
                return unit[3];
            default:
                return "T";
        }
    }

    /**
     * A null or empty list is ignored, so the adapter keeps showing its old books.
     */
    public void setBooks(List<HandBook> mBooks) {
        if (mBooks != null && mBooks.size() >= 1) {
            this.books = mBooks;
            syncItems(books);
        }
    }

    /**
     * Finds the first book with this part number; if one is found, its unpacked files are removed
     * and it is unpacked again without a user click.
     */
    public void openBookByPartNum(String partNum) {
        int position = -1;
        if (!TextUtils.isEmpty(partNum)) {
            if (books != null) {
                for (int i = 0; i < books.size(); i++) {
                    HandBook book = books.get(i);
                    if (book != null) {
                        if (partNum.equals(book.getPartNum())) {
                            position = i;
                            break;
                        }
                    }
                }
            }
        }
        if (position >= 0) {
            HandBook book = books.get(position);
            clearBookData(context, book);
            unzipBook(position, false);
        }
    }

    /**
     * Holds the views of one row, looked up once when the row is inflated and reused through the
     * view tag.
     */
    public class ViewHolder {
        public ImageView icon;

        public TextView nameView;

        public TextView subNameView;

        public TextView sizeView;

        public LinearLayout topLayout;

        public RelativeLayout actionLayout;

        public ProgressBar progressBar;

        public TextView statusText;

        public ImageView statusIcon;

        public TextView percentView;

        public LinearLayout rightLayout;

        public Button deleteButton;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.carGuide_iv_FileImg);
            nameView = (TextView) view.findViewById(R.id.carGuide_tv_FileName);
            subNameView = (TextView) view.findViewById(R.id.carGuide_tv_FileName_2);
            percentView = (TextView) view.findViewById(R.id.carGuide_tv_DownloadingPercent);
            sizeView = (TextView) view.findViewById(R.id.carGuide_tv_FileSize);
            progressBar = (ProgressBar) view.findViewById(R.id.carGuide_pgbar_progress);
            statusIcon = (ImageView) view.findViewById(R.id.carGuide_iv_DownloadBtnImg);
            statusText = (TextView) view.findViewById(R.id.carGuide_tv_DownloadTxt);
            actionLayout = (RelativeLayout) view.findViewById(R.id.carGuide_rl_DownloadBtn);
            rightLayout = (LinearLayout) view.findViewById(R.id.carGuide_ll_right);
            topLayout = (LinearLayout) view.findViewById(R.id.carGuide_ll_top);
            deleteButton = (Button) view.findViewById(R.id.carGuide_btn_del);
        }
    }
}
