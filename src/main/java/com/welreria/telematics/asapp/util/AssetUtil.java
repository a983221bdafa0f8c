package com.welreria.telematics.asapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.welreria.telematics.asapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading the app's assets and pictures, and its files on the external storage.
 */
public class AssetUtil {

    /**
     * Pictures: the weather icons in the assets, and car pictures kept under SaicAfterSale/image.
     */
    public static class DrawableUtil {

        /**
         * The asset's text as UTF-8, or null when it can't be read.
         */
        public static String readAssetText(Context context, String fileName) {
            InputStream in = null;
            try {
                in = context.getAssets().open(fileName);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * An asset picture whose bounds are its pixel size times the density, divided by scale;
         * null when the asset is missing.
         */
        public static Drawable loadDrawable(Context context, String assetPath, float scale) {
            try {
                InputStream in = context.getAssets().open(assetPath);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap == null) {
                    return null;
                }
                float factor = context.getResources().getDisplayMetrics().density / scale;
                return withBounds(context, bitmap, Math.round(bitmap.getWidth() * factor),
                        Math.round(bitmap.getHeight() * factor));
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * The car picture of the url, read from the local copy under SaicAfterSale/image (named by
         * the url's last part), or null when there is none. Its bounds are set: the picture's size
         * times the density, or with thumbnail the size of the default picture.
         */
        public static Drawable loadDrawable(Context context, String url, boolean thumbnail) {
            if (url == null || url.length() == 0) {
                return null;
            }
            File file = new File(FileDeleter.getDirectoryPath(context, "SaicAfterSale" + File.separator + "image"),
                    Uri.parse(url).getLastPathSegment() + "");
            Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
            if (bitmap == null) {
                return null;
            }
            if (thumbnail) {
                Drawable defaultDrawable = getDefaultDrawable(context);
                return withBounds(context, bitmap, defaultDrawable.getIntrinsicWidth(), defaultDrawable.getIntrinsicHeight());
            }
            float density = context.getResources().getDisplayMetrics().density;
            return withBounds(context, bitmap, Math.round(bitmap.getWidth() * density),
                    Math.round(bitmap.getHeight() * density));
        }

        private static Drawable withBounds(Context context, Bitmap bitmap, int width, int height) {
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, width, height);
            return drawable;
        }

        /**
         * The picture shown when a car has none.
         */
        public static Drawable getDefaultDrawable(Context context) {
            return context.getResources().getDrawable(R.drawable.default_car);
        }
    }

    /**
     * Paths relative to the external storage, or to the app's own files while it is not mounted.
     */
    public static class FileDeleter {

        /**
         * The absolute path of the directory, created when it is missing.
         */
        public static String getDirectoryPath(Context context, String relPath) {
            File dir = new File(getRoot(context), relPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        }

        public static boolean deleteFile(String relPath) {
            return new File(Environment.getExternalStorageDirectory(), relPath).delete();
        }

        private static File getRoot(Context context) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return Environment.getExternalStorageDirectory();
            }
            return context.getFilesDir();
        }
    }
}
