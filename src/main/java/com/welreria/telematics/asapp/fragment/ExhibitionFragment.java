/*
 * Drives a screen that offers a separate package, named by exhibitionroom_360_package_name, above
 * a looping image banner. The download button's text also serves as its state: updateButtonState,
 * the package callbacks and InstallReadyTask set it, and onClick dispatches on it to open,
 * install, update or download. The static downloadTask is started, stopped and replaced here, and
 * its progress, error and completion callbacks post Runnables to handler, so views change on the
 * handler's thread. Progress is read from ExhibitionDao, first by a background
 * DownloadStatusThread in initViews. Auto-scroll runs as a self-reposting AutoScrollTask between
 * onResume and onPause.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.adapter.BannerPagerAdapter;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.ExhibitionDao;
import com.welreria.telematics.asapp.task.ApkDownloadTask;
import com.welreria.telematics.asapp.task.Exhibition360BroadcastReceiver;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.view.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 展厅
 */
public class ExhibitionFragment extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener,
        Exhibition360BroadcastReceiver.PackageChangeListener,
        ApkDownloadTask.DownloadListener {

    private ProgressBar progressBar;
    Button downloadButton;
    RelativeLayout progressLayout;
    private TextView percentText;

    /**
     * Full width of the progress area in pixels, set to the screen width in onCreateView;
     * setProgress sizes the percent label by it.
     */
    private int maxBarWidth;

    private Button cancelButton;
    private Button continueButton;
    private LinearLayout percentLayout;
    private Dialog cancelDialog;

    MessageDialog wifiDialog;
    /**
     * AutoScrollTouchListener sets this while a finger is on the banner; while it is true,
     * AutoScrollTask neither scrolls nor reposts.
     */
    boolean userTouching = false;

    RadioGroup dotsGroup;
    ViewPager bannerPager;
    BannerPagerAdapter bannerAdapter;

    /**
     * Static, so a running download outlives this fragment's views and any new instance sees it;
     * cancel and pause set it back to null after stopping it.
     */
    static ApkDownloadTask downloadTask;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment; every
     * callback and the status check post here before touching views.
     */
    private Handler handler = new Handler();

    /**
     * The last AutoScrollTask posted; stopAutoScroll removes only this one.
     */
    private Runnable scrollTask;

    MessageDialog updateDialog;

    /**
     * Looks for the package named by exhibitionroom_360_package_name and reports whether its
     * versionName is below 1.4. An empty package list, an absent package or a version that will
     * not parse gives false.
     */
    private boolean hasOutdatedPackage() {
        List<PackageInfo> pkgInfoList = activity.getPackageManager()
                .getInstalledPackages(0);
        String pkgName = activity.getString(R.string.exhibitionroom_360_package_name);
        try {
            if (pkgInfoList == null || pkgInfoList.size() <= 0) {
                return false;
            }
            for (PackageInfo pkgInfo : pkgInfoList) {
                if (pkgInfo != null && pkgName.equals(pkgInfo.packageName)) {
                    return isOlderVersion(pkgInfo.versionName, "1.4");
                }
            }
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares the dot-separated numbers part by part and pads the shorter version with zeros.
     * Example: "1.3.9" against "1.4" has 1 equal to 1, then 3 below 4, so true; "1.4.0" against
     * "1.4" ends equal and returns false.
     */
    private static boolean isOlderVersion(String version, String target) {
        String[] local = version.split("\\.");
        String[] wanted = target.split("\\.");
        for (int i = 0; i < Math.max(local.length, wanted.length); i++) {
            int l = i < local.length ? Integer.parseInt(local[i].trim()) : 0;
            int w = i < wanted.length ? Integer.parseInt(wanted[i].trim()) : 0;
            if (l != w) {
                return l < w;
            }
        }
        return false;
    }

    /**
     * Opens the system uninstall screen through ACTION_DELETE with a package: URI; a failure to
     * launch is only printed.
     */
    final void uninstallPackage() {
        try {
            Uri packageUri = Uri.fromParts("package", activity
                    .getString(R.string.exhibitionroom_360_package_name), null);
            Intent intent = new Intent("android.intent.action.DELETE", packageUri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page count is realCount but never less than four, and page i shows image number (i %
     * realCount) + 1, so realCount must not be zero. Example: realCount 2 gives four pages showing
     * images 1, 2, 1, 2.
     */
    private void setupBanner(int realCount) {
        int count = 4;
        ArrayList<View> items = new ArrayList<>();
        if (realCount >= 4) {
            count = realCount;
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The tag holds the drawable id looked up by name; getIdentifier returns 0 when no
            // such drawable exists.
            imageView.setTag(Integer.valueOf(getResources()
                    .getIdentifier("exhibition_bg_img_" + ((i % realCount) + 1), "drawable", activity
                            .getPackageName())));
            items.add(imageView);
        }
        bannerAdapter = new BannerPagerAdapter(items);
        // The indicator wraps page indexes by realCount rather than by the page count, so repeated
        // pages map back onto the same dots.
        bannerPager.setOnPageChangeListener(new PageIndicatorListener(this, realCount));
        bannerPager.setOnTouchListener(new AutoScrollTouchListener(this));
        bannerPager.setAdapter(bannerAdapter);
    }

    /**
     * Must run before bindListeners and before anything else that touches these views, which stay
     * null until they are assigned here.
     */
    private void bindViews(View rootView) {
        downloadButton = (Button) rootView.findViewById(R.id.exhibition_btn_download);
        progressBar = (ProgressBar) rootView.findViewById(R.id.exhibition_pgbar_progress);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.exhibition_rl_progress);
        percentText = (TextView) rootView.findViewById(R.id.exhibition_tv_percent);
        cancelButton = (Button) rootView.findViewById(R.id.exhibition_btn_cancel);
        continueButton = (Button) rootView.findViewById(R.id.exhibition_btn_conitnue);
        percentLayout = (LinearLayout) rootView.findViewById(R.id.exhibition_ll_percent);
        dotsGroup = (RadioGroup) rootView.findViewById(R.id.exhibition_rg_dots);
        bannerPager = (ViewPager) rootView.findViewById(R.id.exhibition_vp_bg);
    }

    /**
     * Shows the progress layout in place of the download button. isContinue selects the continue
     * label, otherwise the stop label, and onClick later compares that label to choose between
     * pause and resume. The percent is downloaded*100/total from the stored pair, e.g. 512 of 2048
     * gives 25; a total of zero or less shows 0 and avoids the division.
     */
    void updateProgressUi(boolean isContinue) {
        if (isContinue) {
            continueButton.setText(activity.getString(R.string.exhibitionroom_360_btn_txt_continue));
        } else {
            continueButton.setText(activity.getString(R.string.exhibitionroom_360_btn_txt_stop));
        }
        long[] downloadData = ExhibitionDao.queryProgress(activity, LocationApplication.getDatabaseHelper(activity).getReadableDatabase());
        if (downloadData != null && downloadData.length == 2) {
            int progress;
            if (downloadData[1] <= 0) {
                progress = 0;
            } else {
                // Multiplying in long before dividing keeps the whole percent and cannot overflow
                // before the int cast.
                progress = (int) ((downloadData[0] * 100) / downloadData[1]);
            }
            setProgress(progress);
            percentText.setText(new StringBuilder(String.valueOf(progress))
                    .append(activity.getString(R.string.exhibitionroom_360_tv_percent)).toString());
        }
        downloadButton.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one dot per real image, checks only the first and removes the right margin of the last.
     * The cast is valid because inflating with dotsGroup as the parent gives the view RadioGroup
     * layout params.
     */
    private void createDots(int realCount) {
        RadioButton rbTmp = null;
        for (int i = 0; i < realCount; i++) {
            rbTmp = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.item_rg_exhibition_dot, dotsGroup, false);
            dotsGroup.addView(rbTmp);
            if (i == 0) {
                rbTmp.setChecked(true);
            } else {
                rbTmp.setChecked(false);
            }
        }
        if (rbTmp != null) {
            ((RadioGroup.LayoutParams) rbTmp.getLayoutParams()).rightMargin = 0;
        }
        dotsGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Clamps progress to 0..100 and updates the bar and label, then sets percentLayout to the same
     * share of maxBarWidth so the label tracks the bar. At 0, or when that share is narrower than
     * the label text, the layout uses -2 (WRAP_CONTENT). Example: at a width of 1080 and 3 percent
     * the share is 32 px, and a label wider than that wraps.
     */
    final void setProgress(int progress) {
        int p = progress;
        String tvPercent = activity.getString(R.string.exhibitionroom_360_tv_percent);
        if (p <= 0) {
            p = 0;
            progressBar.setProgress(0);
            percentText.setText(new StringBuilder(String.valueOf(0)).append(tvPercent).toString());
        } else if (p >= 100) {
            p = 100;
            progressBar.setProgress(100);
            percentText.setText(new StringBuilder(String.valueOf(100)).append(tvPercent).toString());
        } else {
            progressBar.setProgress(p);
            percentText.setText(new StringBuilder(String.valueOf(p)).append(tvPercent).toString());
            if (maxBarWidth * p / 100 < percentText.getPaint()
                    .measureText(percentText.getText().toString())) {
                p = 0;
            }
        }
        if (p == 0) {
            percentLayout.getLayoutParams().width = -2;
        } else {
            percentLayout.getLayoutParams().width = (maxBarWidth * p) / 100;
        }
    }

    /**
     * Every post goes through here after the previous task is removed, so at most one scroll is
     * pending whether the call comes from resume, a touch ending or a tick; the next step runs
     * 5000 ms later.
     */
    final void startAutoScroll() {
        stopAutoScroll();
        scrollTask = new AutoScrollTask(this);
        handler.postDelayed(scrollTask, 5000);
    }

    final void stopAutoScroll() {
        if (scrollTask != null) {
            handler.removeCallbacks(scrollTask);
        }
    }

    /**
     * When the package is installed the label is update if the installed version is older and open
     * otherwise. Without the package it is install only when the stored pair says complete and the
     * apk on disk has exactly the total size; in every other case it is download.
     */
    final void updateButtonState() {
        downloadButton.setVisibility(View.VISIBLE);
        if (AppUtils.isAppInstalled(activity, activity.getString(R.string.exhibitionroom_360_package_name))) {
            if (hasOutdatedPackage()) {
                downloadButton.setText(activity.getString(R.string.exhibitionroom_360_update));
            } else {
                downloadButton.setText(activity.getString(R.string.exhibitionroom_360_goto));
            }
        } else {
            long[] downloadData = ExhibitionDao.queryProgress(activity, LocationApplication.getDatabaseHelper(activity).getReadableDatabase());
            // A record that says complete still gets the download label when the file is missing
            // or has a different size.
            if (downloadData != null && downloadData.length == 2
                    && downloadData[0] > 0 && downloadData[0] == downloadData[1]
                    && AppUtils.getFileSize(AppUtils.getExhibitionDir()
                            + File.separator + "download" + File.separator + "exhibition"
                            + ".apk") == downloadData[1]) {
                downloadButton.setText(activity.getString(R.string.exhibitionroom_360_install));
            } else {
                downloadButton.setText(activity.getString(R.string.exhibitionroom_360_download));
            }
        }
    }

    /**
     * Called from DownloadStatusThread; only the database read happens here, and the view decision
     * is posted back through DownloadStatusCheckTask.
     */
    final void checkDownloadState() {
        long[] downloadData = ExhibitionDao.queryProgress(activity, LocationApplication.getDatabaseHelper(activity).getReadableDatabase());
        handler.post(new DownloadStatusCheckTask(this, downloadData));
    }

    private void bindListeners() {
        downloadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        dotsGroup.setOnTouchListener(new ConsumeTouchListener(this));
    }

    /**
     * Launches the first activity the package returns for ACTION_MAIN. If none matches, nothing
     * happens, and a launch failure shows an error toast. When the package is gone, the button
     * only goes back to the download label.
     */
    final void openExhibitionApp() {
        if (AppUtils.isAppInstalled(activity, activity.getString(R.string.exhibitionroom_360_package_name))) {
            try {
                Intent resolveIntent = new Intent("android.intent.action.MAIN");
                resolveIntent.setPackage(activity.getString(R.string.exhibitionroom_360_package_name));
                for (ResolveInfo resolveInfo : activity.getPackageManager()
                        .queryIntentActivities(resolveIntent, 0)) {
                    resolveIntent.setComponent(new ComponentName(activity
                            .getString(R.string.exhibitionroom_360_package_name),
                            resolveInfo.activityInfo.name));
                    activity.startActivity(resolveIntent);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.showShortToast(activity, "对不起，对应的应用程序错误，请删除重装");
            }
        } else {
            downloadButton.setText(activity.getString(R.string.exhibitionroom_360_download));
        }
    }

    /**
     * Switches to the progress view with the stop label and stops any earlier task before the
     * static reference is replaced. The new task gets the application context, which outlives the
     * activity.
     */
    final void startDownload() {
        updateProgressUi(false);
        if (downloadTask != null) {
            downloadTask.requestStop();
        }
        downloadTask = new ApkDownloadTask(activity.getApplicationContext());
        downloadTask.execute(new Void[0]);
    }

    /**
     * Stops and forgets the task, clears the stored progress, deletes the download folder and
     * resets the bar, then recomputes the button label with that data gone.
     */
    final void cancelDownloadAndReset() {
        if (downloadTask != null) {
            downloadTask.requestStop();
        }
        downloadTask = null;
        ExhibitionDao.clearData(activity, LocationApplication.getDatabaseHelper(activity).getReadableDatabase());
        AppUtils.deleteRecursive(AppUtils.getExhibitionDir() + File.separator + "download");
        setProgress(0);
        downloadButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
        updateButtonState();
    }

    /**
     * Leaves the stored progress and files in place and only flips the label to continue, so a
     * later click goes through checkNetworkAndDownload again.
     */
    final void pauseDownload() {
        if (downloadTask != null) {
            downloadTask.requestStop();
        }
        downloadTask = null;
        continueButton.setText(activity.getString(R.string.exhibitionroom_360_btn_txt_continue));
    }

    /**
     * Does nothing without a network. Network type 1 starts the download at once; any other type
     * shows wifiDialog, whose right button calls startDownload through
     * ExhibitionDialogClickListener.
     */
    private void checkNetworkAndDownload() {
        if (AppUtils.isNetworkAvailable(activity)) {
            if (1 == AppUtils.getNetworkType(activity)) {
                startDownload();
            } else {
                wifiDialog.setMessage(activity.getString(R.string.carguide_list_not_wifi));
                wifiDialog.show();
            }
        }
    }

    final boolean installApk() {
        File downloadDir = new File(AppUtils.getExhibitionDir() + File.separator + "download",
                "exhibition.apk");
        if (!downloadDir.exists()) {
            return false;
        }
        Intent i = new Intent("android.intent.action.VIEW");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + downloadDir.toString()),
                "application/vnd.android.package-archive");
        activity.startActivity(i);
        return true;
    }

    /**
     * Built once and reused; through UpdateDialogClickListener its left button opens the installed
     * package and its right button starts the uninstall.
     */
    private void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new MessageDialog(activity, true);
            updateDialog.setMessage("检测到展厅有新版本，是否更新？\n（更新需要先卸载旧版本）");
            updateDialog.setButtonTexts(new String[]{"直接打开", "立即更新"});
            updateDialog.setButtonListener(new UpdateDialogClickListener(this));
        }
        updateDialog.show();
    }

    /**
     * Posts instead of touching views so the update runs on the handler's thread; totalSize is not
     * used.
     */
    @Override
    public int onProgress(long totalSize, int progress) {
        handler.post(new ProgressUpdateTask(this, progress));
        return 0;
    }

    /**
     * ErrorToastTask shows the text and also pauses the download.
     */
    @Override
    public void onError(String error) {
        handler.post(new ErrorToastTask(this, error));
    }

    /**
     * The order matters. Views are bound before listeners and dialogs use them, the banner pages
     * exist before the dots and the jump, and the status thread starts last, after every view it
     * may update is set. The middle index 1073741823 is a multiple of 9, so the indicator maps it
     * to dot 0, the dot createDots checks.
     */
    @Override
    protected void initViews() {
        bindViews(getView());
        bindListeners();
        wifiDialog = new MessageDialog(activity, true);
        wifiDialog.setButtonListener(new ExhibitionDialogClickListener(this));
        setupBanner(9);
        createDots(9);
        bannerPager.setCurrentItem(Integer.MAX_VALUE / 2);
        new DownloadStatusThread(this).start();
    }

    /**
     * InstallReadyTask attempts the install on the handler's thread.
     */
    @Override
    public void onComplete() {
        handler.post(new InstallReadyTask(this));
    }

    /**
     * A newly added package can still be older than 1.4, so hasOutdatedPackage chooses between
     * update and open.
     */
    @Override
    public void onPackageAdded() {
        progressLayout.setVisibility(View.INVISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        if (hasOutdatedPackage()) {
            downloadButton.setText(activity.getString(R.string.exhibitionroom_360_update));
        } else {
            downloadButton.setText(activity.getString(R.string.exhibitionroom_360_goto));
        }
    }

    /**
     * Stored progress is reset to 0 of 0, so updateButtonState no longer reports a finished
     * download.
     */
    @Override
    public void onPackageRemoved() {
        progressLayout.setVisibility(View.INVISIBLE);
        ExhibitionDao.saveProgress(activity, LocationApplication.getDatabaseHelper(activity).getReadableDatabase(), 0, 0);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setText(activity.getString(R.string.exhibitionroom_360_download));
    }

    /**
     * A replaced package gets the open label without the version check that onPackageAdded does.
     */
    @Override
    public void onPackageReplaced() {
        progressLayout.setVisibility(View.INVISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setText(activity.getString(R.string.exhibitionroom_360_goto));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * Clicks that AppUtils.isFastClick rejects are ignored. The download button's current text
     * decides the action, so each place that sets that text also decides what the next click does.
     */
    @Override
    public void onClick(View v) {
        if (!AppUtils.isFastClick(v)) {
            switch (v.getId()) {
                case R.id.exhibition_btn_download:
                    // Any other text, including the download label, deletes the old download
                    // folder and starts over.
                    String buttonTag = downloadButton.getText().toString();
                    if (activity.getString(R.string.exhibitionroom_360_goto).equals(buttonTag)) {
                        openExhibitionApp();
                        return;
                    } else if (activity.getString(R.string.exhibitionroom_360_install).equals(buttonTag)) {
                        installApk();
                        return;
                    } else if (activity.getString(R.string.exhibitionroom_360_update).equals(
                            buttonTag)) {
                        // The version is checked again at click time; if the package is no longer
                        // outdated, the click does nothing.
                        if (hasOutdatedPackage()) {
                            showUpdateDialog();
                            return;
                        }
                        return;
                    } else {
                        AppUtils.deleteRecursive(AppUtils.getExhibitionDir()
                                + File.separator + "download");
                        checkNetworkAndDownload();
                        return;
                    }
                case R.id.exhibition_btn_cancel:
                    // Built once. The neutral button has no listener and only closes the dialog;
                    // the positive one cancels through CancelDownloadListener.
                    if (cancelDialog == null) {
                        cancelDialog = new AlertDialog.Builder(activity).setMessage("是否取消下载？")
                                .setPositiveButton("确定", new CancelDownloadListener(this))
                                .setNeutralButton("取消", null).create();
                    }
                    cancelDialog.show();
                    return;
                case R.id.exhibition_btn_conitnue:
                    // The label set by updateProgressUi or pauseDownload shows whether a download
                    // runs: stop pauses it, and any other text resumes through the network check.
                    if (((Button) v).getText()
                            .equals(activity.getString(R.string.exhibitionroom_360_btn_txt_stop))) {
                        pauseDownload();
                        return;
                    } else {
                        checkNetworkAndDownload();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen width serves as the full bar width for setProgress. Both static listeners
        // point at this fragment from here until onDestroyView clears them.
        maxBarWidth = AppUtils.getScreenWidth(activity);
        Exhibition360BroadcastReceiver.setListener(this);
        ApkDownloadTask.setListener(this);
        return LayoutInflater.from(activity)
                .inflate(R.layout.fragment_exhibition_360, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopAutoScroll in onPause.
        startAutoScroll();
    }

    @Override
    public void onDestroyView() {
        // Drops the static references to this fragment before its views are destroyed.
        Exhibition360BroadcastReceiver.setListener(null);
        ApkDownloadTask.setListener(null);
        super.onDestroyView();
    }
}
