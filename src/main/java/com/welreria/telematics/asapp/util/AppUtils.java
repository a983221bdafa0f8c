/*
 * Collects static helpers used across the app's screens: input checks and a watcher that strips
 * disallowed password characters, date arithmetic on yyyy-MM-dd strings, file and zip handling
 * under external storage, task and package queries through ActivityManager and PackageManager, and
 * toasts for network and session errors. Storage paths and screen size are looked up lazily and
 * kept in static fields, so the first successful lookup serves the rest of the process.
 * getAppDirPath and getExhibitionDir build on getAppDir, which builds on getExternalStoragePath.
 * handleVolleyError first runs isNetworkAvailable, which toasts by itself when there is no active
 * network, and only then maps the error type to a message.
 */
package com.welreria.telematics.asapp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obnonex.analytics.util.StorageUtil;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.wzcx.Model;
import com.welreria.telematics.asapp.util.AssetUtil.DrawableUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Cached app folder under external storage, filled by getAppDir only once a storage path is
     * known.
     */
    private static String appDirPath;
    /**
     * -1 means not yet measured; getScreenHeight fills it on first call and never measures again.
     */
    private static int screenHeight = -1;
    /**
     * -1 means not yet measured; getScreenWidth fills it on first call and never measures again.
     */
    private static int screenWidth = -1;
    /**
     * Absolute external storage path, set by getExternalStoragePath the first time storage reports
     * mounted; null before that.
     */
    private static String sdCardPath;

    /**
     * Attached to a password field, it undoes each insertion that holds a character outside the
     * allowed set and shows a warning toast.
     */
    public static class PasswordWatcher implements TextWatcher {

        private EditText editText;
        private Context context;
        private String warningMessage;

        public PasswordWatcher(EditText editText, Context context, String warningMessage) {
            this.editText = editText;
            this.context = context;
            this.warningMessage = warningMessage;
        }

        /**
         * Uses the app's standard password-limit warning when the caller gives no message.
         */
        public PasswordWatcher(EditText editText, Context context) {
            this.editText = editText;
            this.context = context;
            this.warningMessage = context.getString(R.string.warningPwdLimit);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Remove newly typed characters that are not letters, digits or ASCII symbols
            if (count > 0 && !AppUtils.matchesPattern("[a-zA-Z`\\-=~!@#$%^&*()_+\\[\\]\\\\{}|;':\",./<>?\\d]*", charSequence.subSequence(start, start + count).toString())) {
                // The whole inserted chunk is removed, not just its bad characters: pasting "a中"
                // at position 2 of "xy" leaves "xy".
                StringBuffer stringBuffer = new StringBuffer(charSequence);
                stringBuffer.delete(start, start + count);
                // setText fires onTextChanged again for the whole new text, but that text holds
                // only characters that already passed, so the check does not trigger a second
                // time.
                this.editText.setText(stringBuffer.toString());
                // Puts the cursor back where the rejected input began.
                this.editText.setSelection(start);
                LogUtil.showShortToast(this.context, this.warningMessage);
            }
        }
    }

    /**
     * Clickable text span that opens the dialer with a number filled in; ACTION_DIAL does not
     * place the call itself.
     */
    public static class PhoneDialSpan extends ClickableSpan {

        private Context context;
        private String phoneNumber;

        public PhoneDialSpan(Context context, String phoneNumber) {
            this.phoneNumber = phoneNumber;
            this.context = context;
        }

        protected void dialPhone(String phoneNumber) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            // NEW_TASK is needed because the stored context may not be an Activity, and starting
            // an activity from a non-Activity context requires it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }

        @Override
        public void onClick(View view) {
            dialPhone(this.phoneNumber);
        }
    }

    /**
     * Returns false for null, empty or whitespace-only input; otherwise true as soon as one
     * character passes isChineseChar.
     */
    public static boolean containsChinese(String str) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
            return false;
        }
        int i = 0;
        while (i < str.length()) {
            if (isChineseChar(str.charAt(i))) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Returns the input unchanged when it does not parse as yyyy-MM-dd, since format is only
     * reassigned after a successful parse.
     */
    public static String addMonths(String format, int addTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd");
        try {
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(format));
            // Calendar is lenient, so out-of-range months roll into other years (month 11 plus 2
            // lands in month 1 of the next year), and a day 31 set into a 30-day month spills into
            // the following month.
            calendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH)+addTime);
            format = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    public static boolean checkEditTextEmpty(Context context, EditText editText) {
        return checkEditTextEmpty(context, editText, false);
    }

    /**
     * With trim set, whitespace-only text counts as empty.
     */
    public static boolean checkEditTextEmpty(Context context, EditText editText, boolean trim) {
        boolean isEmpty = false;
        String currentText = editText.getText().toString();
        if (TextUtils.isEmpty(trim ? currentText.trim() : currentText)) {
            // Focus moves to the empty field so the user lands on what must be filled.
            editText.requestFocus();
            isEmpty = true;
        }
        return isEmpty;
    }

    public static String maskLastFour(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int length = text.length();
        // Replaces the last four characters with "****": an 11-character "13812345678" gives
        // "1381234****"; a text of four or fewer characters, such as "abc", gives just "****".
        return text.substring(0, Math.max(0, length - 4)) + "****";
    }

    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Keeps the order of carModelList; a model is added at most once even when its id appears
     * several times in modelIds, because of the break.
     */
    public static ArrayList<Model> filterModelsById(ArrayList<Model> carModelList, String[] modelIds) {
        ArrayList<Model> brandModelList = new ArrayList();
        Iterator it = carModelList.iterator();
        while (it.hasNext()) {
            Model carModel = (Model) it.next();
            for (int i = 0; i < modelIds.length; i++) {
                if (carModel.id.equals(modelIds[i])) {
                    brandModelList.add(carModel);
                    break;
                }
            }
        }
        return brandModelList;
    }

    public static String getAppDirPath(String parent) {
        return getAppDir() + File.separator + parent;
    }

    /**
     * Null when the analytics storage path is empty; otherwise the folder, created with its
     * parents if missing.
     */
    public static File getAnalyticsDir(Context context) {
        String path = StorageUtil.getStoragePath(context);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static String getAppDir() {
        // Kept for the life of the process once external storage has been seen mounted.
        if (TextUtils.isEmpty(appDirPath)) {
            String storagePath = getExternalStoragePath();
            // While no storage path is known, nothing is cached, so every call looks again.
            if (TextUtils.isEmpty(storagePath)) {
                return storagePath + File.separator + "SaicAfterSale";
            }
            appDirPath = storagePath + File.separator + "SaicAfterSale";
        }
        return appDirPath;
    }

    public static String getExhibitionDir() {
        return getAppDir() + File.separator + "exhibition";
    }

    /**
     * "input_method" is the INPUT_METHOD_SERVICE name; a null view makes the call a no-op.
     */
    public static void showSoftInput(Context context, View view) {
        if (view != null) {
            ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(view, 0);
        }
    }

    /**
     * Hiding works through the view's window token, so the view must be attached to a window for
     * it to take effect.
     */
    public static void hideSoftInput(Context context, View editText) {
        if (editText != null) {
            ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Called when a page of the main screen comes back to the front. Its page event is logged
     * from onStart, so nothing more is due here.
     */
    public static void onPageResume(Activity activity) {
    }

    public static void hideSoftInput(Activity activity) {
        // Does nothing when no view has focus or the focused view has no window yet.
        if (!(activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null)) {
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Returns false for an empty path and true when the path already does not exist; otherwise
     * true only if every file and folder below it was deleted.
     */
    public static boolean deleteRecursive(String delFile) {
        if (TextUtils.isEmpty(delFile)) {
            return false;
        }
        File f = new File(delFile);
        if (!f.exists()) {
            return true;
        }
        boolean result = true;
        // Children go first because File.delete removes a directory only when it is empty; a
        // failed child does not stop the rest from being tried.
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            // listFiles returns null on an I/O error, so this case just falls through to deleting
            // the directory itself.
            if (children != null) {
                for (File child : children) {
                    if (!deleteRecursive(child.getAbsolutePath())) {
                        result = false;
                    }
                }
            }
            if (!f.delete()) {
                result = false;
            }
        } else if (!f.delete()) {
            result = false;
        }
        return result;
    }

    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * -1 marks an empty path or a missing file, so it can't be confused with a real empty file of
     * length 0.
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        if (!file.exists()) {
            return -1;
        }
        return file.length();
    }

    /**
     * Null for a null context or an empty task list; otherwise the first entry the ActivityManager
     * reports for the current tasks.
     */
    public static ActivityManager.RunningTaskInfo getTopTask(Context context) {
        ActivityManager.RunningTaskInfo backTask = null;
        if (context == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            return null;
        }
        if (!(runningTaskInfos == null || runningTaskInfos.get(0) == null)) {
            backTask = runningTaskInfos.get(0);
        }
        return backTask;
    }

    public static ActivityManager.RunningTaskInfo getTopTaskForPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Scans up to 1000 running tasks and returns the first whose top activity belongs to
        // packageName, or null when none does.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1000);
        if (runningTaskInfos == null) {
            return null;
        }
        Iterator it = runningTaskInfos.iterator();
        while (it.hasNext()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) it.next();
            if (runningTaskInfo != null) {
                if (runningTaskInfo.topActivity != null && packageName.equals(runningTaskInfo.topActivity.getPackageName())) {
                    return runningTaskInfo;
                }
            }
        }
        return null;
    }

    // Number of activities in the task whose base activity belongs to this app;
    // the package name is only checked for being non-empty
    public static int getTaskActivityCount(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        // Returns the activity count of the first listed task whose base activity is in this app,
        // scanning at most 1000 tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1000);
        if (runningTaskInfos == null) {
            return 0;
        }
        Iterator it = runningTaskInfos.iterator();
        while (it.hasNext()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) it.next();
            if (runningTaskInfo != null && runningTaskInfo.baseActivity != null
                    && context.getPackageName().equals(runningTaskInfo.baseActivity.getPackageName())) {
                return runningTaskInfo.numActivities;
            }
        }
        return 0;
    }

    /**
     * True when the start date is on or before the end date; a parse failure of either string
     * gives false.
     */
    public static boolean isDateBefore(String startDateString, String endDateString) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = sdf.parse(startDateString);
            Date endDate = sdf.parse(endDateString);
            if (startDate.before(endDate) || startDate.equals(endDate)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when dateString2 falls no later than dateString1 plus days, including dates before
     * dateString1; empty input, a parse failure, or a date at or before the epoch gives false.
     */
    public static boolean isDateWithinDays(String dateString1, String dateString2, int days) {
        if (TextUtils.isEmpty(dateString1) || TextUtils.isEmpty(dateString2)) {
            return false;
        }
        boolean result = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
        Calendar calendar2 = Calendar.getInstance(Locale.getDefault());
        try {
            calendar1.setTime(simpleDateFormat.parse(dateString1));
            // dateString1 is set to midnight so that adding days lands on a whole-day boundary.
            calendar1.set(calendar1.HOUR_OF_DAY, 0);
            calendar1.set(calendar1.MINUTE, 0);
            calendar1.set(calendar1.SECOND, 0);
            calendar1.set(calendar1.MILLISECOND, 0);

            calendar2.setTime(simpleDateFormat.parse(dateString2));
            Date date1 = calendar1.getTime();
            Date date2 = calendar2.getTime();
            // A parsed time below 1 ms is treated as invalid input.
            if (date1.getTime() < 1 || date2.getTime() < 1) {
                return false;
            }
            // Example: date1 on day D with days 7 gives D+7; a date2 of D+7 is not before it, so
            // true, while D+8 gives false.
            calendar1.add(Calendar.DAY_OF_YEAR, days);
            if (!calendar1.before(calendar2)) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Walks the view tree depth first and returns true at the first view of the given TextView
     * class whose tag is set and differs from its current text.
     */
    public static boolean hasTagMismatch(ViewGroup viewGroup, Class<? extends TextView> clazz) {
        if (viewGroup == null) {
            return false;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                if (hasTagMismatch((ViewGroup) childView, clazz)) {
                    return true;
                }
            } else if (clazz.isInstance(childView)) {
                Object tag = childView.getTag();
                // String.equals(tag) is false for a tag that is not a String, so such a tag always
                // counts as a mismatch; views without a tag are skipped.
                if (!(tag == null || clazz.cast(childView).getText().toString().equals(tag))) {
                    return true;
                }
            } else {
                continue;
            }
        }
        return false;
    }

    public static Drawable getWeatherIcon(Context context, String weather, int type) {
        System.out.println(weather);
        // Keeps only the text before the first "到" if the string has one, else before the first
        // "转", so a combined forecast maps to its first weather.
        if (!weather.contains("转")) {
            if (weather.contains("到")) {
                weather = weather.substring(0, weather.indexOf("到"));
            }
        } else if (weather.contains("到")) {
            weather = weather.substring(0, weather.indexOf("到"));
        } else {
            weather = weather.substring(0, weather.indexOf("转"));
        }
        // A part after "-" is dropped the same way.
        if (weather.contains("-")) {
            weather = weather.split("-", -1)[0];
        }
        // Empty text after the cuts falls back to the "nodata" key.
        if (TextUtils.isEmpty(weather)) {
            weather = "nodata";
        }
        Drawable d;
        if (type == 0) {
            // type 0, type 1 and any other value pick three icon sets with their own size factors;
            // each falls back to the "nodata" icon of the same set when the looked-up drawable is
            // null.
            d = DrawableUtil.loadDrawable(context, "img_tianqi/home_icon_" + WeatherIconMap.weatherIcons.get(weather), 13.3f);
            if (d == null) {
                return DrawableUtil.loadDrawable(context, "img_tianqi/home_icon_" + WeatherIconMap.weatherIcons.get("nodata"), 13.3f);
            }
            return d;
        } else if (type == 1) {
            d = DrawableUtil.loadDrawable(context, "img_tianqi/weather_icon_white_" + WeatherIconMap.weatherIcons.get(weather), 2.5f);
            if (d == null) {
                return DrawableUtil.loadDrawable(context, "img_tianqi/weather_icon_white_" + WeatherIconMap.weatherIcons.get("nodata"), 2.5f);
            }
            return d;
        } else {
            d = DrawableUtil.loadDrawable(context, "img_tianqi/weather_icon_grey_" + WeatherIconMap.weatherIcons.get(weather), 6.0f);
            if (d == null) {
                return DrawableUtil.loadDrawable(context, "img_tianqi/weather_icon_grey_" + WeatherIconMap.weatherIcons.get("nodata"), 6.0f);
            }
            return d;
        }
    }

    /**
     * Returns true when a toast for the error was shown; false for null input, for an unrecognised
     * error type, or when the network is down, in which case isNetworkAvailable already toasted.
     */
    public static boolean handleVolleyError(VolleyError volleyError, Context context) {
        if (volleyError == null || context == null) {
            return false;
        }
        if (!isNetworkAvailable(context)) {
            return false;
        }
        if (volleyError instanceof TimeoutError) {
            LogUtil.showShortToast(context, context.getString(R.string.time_out));
            return true;
        } else if (volleyError instanceof NoConnectionError) {
            LogUtil.showShortToast(context, context.getString(R.string.time_out));
            return true;
        } else if (volleyError instanceof ServerError) {
            LogUtil.showShortToast(context, context.getString(R.string.server_connetException));
            return true;
        } else if (volleyError instanceof NetworkError) {
            LogUtil.showShortToast(context, context.getString(R.string.network_out));
            return true;
        } else if (!(volleyError instanceof AuthFailureError)) {
            return false;
        } else {
            LogUtil.showShortToast(context, context.getString(R.string.no_permission));
            return true;
        }
    }

    /**
     * Same as handleSessionErrorWithRedirect with redirect on.
     */
    public static void handleSessionError(Activity context, String errorMessage) {
        handleSessionErrorWithRedirect(context, errorMessage, true);
    }

    public static void handleSessionErrorWithRedirect(Activity context, String errorMessage, boolean redirect) {
        // Only the exact text "token error" takes this branch, which shows the token message and
        // never leaves the screen.
        if (errorMessage.equals("token error")) {
            LogUtil.showShortToast(context, context.getResources().getString(R.string.token_invalid));
            if (context instanceof Refreshable) {
                ((Refreshable) context).getRightClickListener();
                return;
            }
            return;
        }
        // Any other message is treated as an invalid login: toast, hide the keyboard, then
        // optionally go to the login screen.
        LogUtil.showShortToast(context, context.getResources().getString(R.string.login_illegal));
        hideSoftInput(context);
        Intent i;
        Bundle bd ;
        // The main activity runs its own logout; any other activity starts the main activity and
        // finishes itself. With redirect false, only the toast and keyboard hiding happen.
        if (redirect && (context instanceof MainActivityNew)) {
            ((MainActivityNew) context).logoutToLogin();
        } else if(redirect){
            i = new Intent(context, MainActivityNew.class);
            // Together they return to an existing MainActivityNew instead of stacking a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            bd = new Bundle();
            // The bundle under "bdl" tells MainActivityNew which page to show, keyed "fragToShow"
            // with the logout button id.
            bd.putInt("fragToShow", R.id.bt_loginOut);
            i.putExtra("bdl", bd);
            context.startActivity(i);
            try {
                // finish runs after startActivity so the current screen is removed from the back
                // stack behind the main activity.
                context.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(context, true);
    }

    /**
     * Toasts only when there is no active network; an active network that reports itself
     * unavailable returns false silently.
     */
    public static boolean isNetworkAvailable(Context context, boolean needShowToast) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        if (needShowToast) {
            Toast.makeText(context, context.getString(R.string.network_out), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * A lookup by name: NameNotFoundException leaves packageInfo null, so a missing package gives
     * false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * True only when the base activity of the first listed task belongs to this app.
     */
    public static boolean isAppInForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager.RunningTaskInfo backTask = getTopTask(context);
        if (backTask == null || backTask.baseActivity == null || !context.getPackageName().equals(backTask.baseActivity.getPackageName())) {
            return false;
        }
        return true;
    }

    /**
     * Like isAppInstalled but returns false right away for a null or empty name.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        if (!(packageName == null || "".equals(packageName))) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageInfo = null;
            }
            if (packageInfo != null) {
                installed = true;
            }
        }
        return installed;
    }

    /**
     * True for null or empty text; the context is not used.
     */
    public static boolean isTextViewEmpty(Context context, TextView textView) {
        boolean isEmpty = false;
        if (TextUtils.isEmpty(textView.getText())) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Delegates with an encoding label of "unicode"; see readFileWithEncoding for how the bytes
     * are decoded.
     */
    public static String readUnicodeFile(String filePath, String fileName) {
        return readFileWithEncoding(filePath, fileName, "unicode");
    }

    // The encoding only has to be non-empty; the content is always decoded as UTF-8
    public static String readFileWithEncoding(String filePath, String fileName, String encoding) {
        // Missing arguments, a missing file or a directory all give "" instead of an exception.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(encoding)) {
            return "";
        }
        File file = new File(filePath, fileName);
        if (!file.exists() || file.isDirectory()) {
            return "";
        }
        // The whole file is collected in memory in 1 KB reads before being decoded in one step.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int len = fileInputStream.read(buffer);
                if (len < 0) {
                    // A negative read means end of file; the finally block then closes both
                    // streams before this value is returned.
                    return new String(baos.toByteArray(), "utf-8");
                }
                baos.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Any error while reading also returns "", so "" cannot tell an empty file from a
            // failure.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        try {
            // Reads the internal status_bar_height dimension id via reflection
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            // The field holds a resource id, which is converted to pixels for this device; any
            // failure along the way returns 0.
            return context.getResources().getDimensionPixelSize(Integer.parseInt(c.getField("status_bar_height").get(o).toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Null is turned into "", which org.json rejects as not an object, so both null and non-JSON
     * input throw JSONException; a valid object without the key gives "".
     */
    public static String getErrorMessage(String responseString) throws JSONException {
        if (responseString == null) {
            responseString = "";
        }
        return new JSONObject(responseString).optString("errorMessage", "");
    }

    public static boolean isEmptyOrNullString(CharSequence str) {
        // The check ignores case, so "NULL" and "Null" count as empty too.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.toString());
    }

    /**
     * The text to show for a value: "" when it is empty or "null".
     */
    public static String toDisplayText(String text) {
        return isEmptyOrNullString(text) ? "" : text;
    }

    /**
     * True for null and for any object whose toString is empty.
     */
    public static boolean isEmpty(Object obj) {
        return obj == null || TextUtils.isEmpty(obj.toString());
    }

    public static boolean isChineseChar(char c) {
        // Accepts only characters from U+4E00 through U+9FA5, inclusive.
        if (c < '一' || c > '龥') {
            return false;
        }
        return true;
    }

    public static boolean matchesPattern(String pattern, String text) {
        if (TextUtils.isEmpty(pattern)) {
            // An empty pattern falls back to three, four and three digits joined by dashes, such
            // as "123-4567-890"; an invalid pattern or a null text returns false.
            pattern = "^\\d{3}-\\d{4}-\\d{3}$";
        }
        try {
            return Pattern.compile(pattern).matcher(text).matches();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean matchesPhoneNumber(String pattern, String phoneNumber) {
        if (TextUtils.isEmpty(pattern)) {
            // The default accepts 11 digits starting with 1, such as "13812345678"; an invalid
            // pattern or a null number returns false.
            pattern = "^(1)\\d{10}$";
        }
        try {
            return Pattern.compile(pattern).matcher(phoneNumber).matches();
        } catch (Exception e) {
            return false;
        }
    }

    // The view's tag -1 holds the time of the previous click
    public static boolean isFastClick(View v) {
        // Returns false for a null view and for the first click on a view.
        if (v == null) {
            return false;
        }
        long currentTimestamp = System.currentTimeMillis();
        // The timestamp is stored on every call, so a steady run of clicks each less than 500 ms
        // apart keeps returning true.
        if (isEmpty(v.getTag(-1))) {
            v.setTag(-1, currentTimestamp);
            return false;
        }
        long lastTimestamp = (Long) v.getTag(-1);
        v.setTag(-1, currentTimestamp);
        // Example: clicks at t and t+300 ms give true; a third one at t+900 ms is 600 ms after the
        // second, so false.
        return currentTimestamp - lastTimestamp < 500;
    }

    public static int getScreenWidth(Context context) {
        // Measured once per process; later calls return the first value even after the display
        // changes, such as on rotation.
        if (screenWidth < 0) {
            screenWidth = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight < 0) {
            screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    /**
     * Returns the active network's ConnectivityManager type, such as TYPE_MOBILE 0 or TYPE_WIFI 1,
     * or -1 when there is no manager or no active network.
     */
    public static int getNetworkType(Context context) {
        int type = -1;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        if (cm != null) {
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo != null) {
                type = netWorkInfo.getType();
            }
        }
        return type;
    }

    /**
     * Extracts every entry under destPath, creating it first if needed; returns true on
     * completion, and I/O errors surface as IOException.
     */
    public static boolean unzipFile(String zipFile, String destPath) throws IOException {
        File zipFile2 = new File(zipFile);
        File path = new File(destPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        // The trailing separator makes the prefix test below reject sibling folders that merely
        // share the name, such as "out2" for "out".
        String destCanonicalPath = path.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile2);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File outFile = new File(new String((destPath + File.separator + entry.getName()).getBytes("utf-8"), "utf-8"));
                // Skip entries that would end up outside the target directory
                if (!outFile.getCanonicalPath().startsWith(destCanonicalPath)) {
                    // Skipped entries are dropped without any error.
                    continue;
                }
                // Directory entries are only created; a file entry also creates its missing parent
                // folders first, since entries need not come after their folders.
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    InputStream input = zip.getInputStream(entry);
                    OutputStream output = null;
                    try {
                        if (!outFile.exists()) {
                            outFile.getParentFile().mkdirs();
                            outFile.createNewFile();
                        }
                        output = new FileOutputStream(outFile);
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int len = input.read(buffer);
                            // An existing file is overwritten from its start, because
                            // FileOutputStream truncates it.
                            if (len <= 0) {
                                break;
                            }
                            output.write(buffer, 0, len);
                            output.flush();
                        }
                    } finally {
                        // The nested finally closes the output stream even when closing the entry
                        // stream throws.
                        try {
                            input.close();
                        } finally {
                            if (output != null) {
                                output.close();
                            }
                        }
                    }
                }
            }
        } finally {
            zip.close();
        }
        return true;
    }

    public static String getExternalStoragePath() {
        // Returns null until storage has once been seen mounted; after that the cached path is
        // returned without checking the state again.
        if (TextUtils.isEmpty(sdCardPath) && "mounted".equals(Environment.getExternalStorageState())) {
            sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdCardPath;
    }

    /**
     * The value for one query parameter of a map app's intent: URI. "&" and "#" are escaped, as
     * they would end the parameter or the URI; a null value gives "null", as concatenation did.
     */
    public static String escapeIntentUriValue(String value) {
        // Example: "A&B#1" becomes "A%26B%231"; other characters pass through unchanged.
        return String.valueOf(value).replace("&", "%26").replace("#", "%23");
    }

    /**
     * "" for null or empty text, otherwise the text without leading and trailing whitespace.
     */
    public static String getTextTrimmed(TextView textView) {
        return TextUtils.isEmpty(textView.getText()) ? "" : textView.getText().toString().trim();
    }

    /**
     * Returns "" for a null date.
     */
    public static String getChineseWeekday(Date time) {
        String dayWeek = "";
        if (time==null)
            return dayWeek;
        String[] weekdays = new String[]{"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(time);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day - 1 indexes the array,
        // which starts with Sunday's name.
        int day = cal.get(Calendar.DAY_OF_WEEK);
        return weekdays[day - 1];
    }
}
