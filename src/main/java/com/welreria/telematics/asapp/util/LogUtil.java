/*
 * Shows toasts and, only when debugEnabled is set, writes to Logcat, standard output or a
 * timestamped HTML file. The two toast methods differ only in duration and put a placeholder in
 * place of a null or empty text. The logging, printing and file-saving methods all check the same
 * private flag first.
 */
package com.welreria.telematics.asapp.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志打印及Toast提示工具类，在发布前把debugEnabled 设为false，防止调用控制台打印
 */
public class LogUtil {

    private static String TAG = ObjectInputStream.GetField.class.getName();
    /**
     * Private and assigned nowhere in this class, so as written every logging, printing and
     * file-saving method here does nothing; toasts do not depend on it.
     */
    private static boolean debugEnabled = false;

    public static void showShortToast(Context context, Object text) {
        if (context != null) {
            String textStr;
            // A null text, or one whose toString is empty, shows "no msg"; a null context shows no
            // toast at all.
            if (text == null) {
                textStr = "no msg";
            } else {
                if (TextUtils.isEmpty(text.toString())) {
                    textStr = "no msg";
                } else {
                    textStr = text.toString();
                }
            }
            Toast.makeText(context, textStr, Toast.LENGTH_SHORT).show();
        }
    }

    public static void printToSystemOut(Object text) {
        if (debugEnabled) {
            String textStr;
            // toString is called on text before the empty check, so the caller must pass a
            // non-null value.
            if (TextUtils.isEmpty(text.toString())) {
                textStr = "system out print no msg";
            } else {
                textStr = text.toString();
            }
            System.out.println(textStr);
        }
    }

    public static void logError(String value) {
        if (debugEnabled) {
            Log.e(TAG, value);
        }
    }

    public static void logErrorWithTag(String tag, String value) {
        if (debugEnabled) {
            Log.e(tag, value);
        }
    }

    public static void showLongToast(Context context, Object text) {
        if (context != null) {
            String textStr;
            if (text == null) {
                textStr = "no msg";
            } else {
                if (TextUtils.isEmpty(text.toString())) {
                    textStr = "no msg";
                } else {
                    textStr = text.toString();
                }
            }
            Toast.makeText(context, textStr, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The parameter holds the HTML text to write, not a Context. The file is named with the
     * current time to the second under AppUtils.getAppDir()/Test, so two calls in the same second
     * target the same file and the later content replaces the earlier.
     */
    public static void saveToHtmlFile(String context) {
        if (debugEnabled) {
            File dir = new File(AppUtils.getAppDir() + File.separator + "Test");
            File file = new File(dir, new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date()) + ".html");
            if (!file.exists()) {//文件不存在则创建
                try {
                    dir.mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // getBytes encodes with the platform's default charset.
                fos.write(context.getBytes());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
