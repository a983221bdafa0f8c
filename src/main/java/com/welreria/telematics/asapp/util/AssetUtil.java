package com.welreria.telematics.asapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.view.JsonItem;
import com.welreria.telematics.asapp.entity.wzcx.Model;
import com.welreria.telematics.asapp.util.cache.ModelCache;
import com.welreria.telematics.asapp.volley.JSONHelper;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reading the app's assets, pictures and cached files, and its files on the external storage.
 */
public class AssetUtil {

    /**
     * The items of a JSON array in the assets (the love-car room's carClass.json); an empty list
     * when the asset is missing or is no such array.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<JsonItem> getJsonData(Context context, String fileName) {
        String json = DrawableUtil.readAssetText(context, fileName);
        if (json != null) {
            try {
                return (ArrayList<JsonItem>) JSONHelper.parseCollection(json, ArrayList.class, JsonItem.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<JsonItem>();
    }

    /**
     * Pictures: the weather icons in the assets, and car pictures kept under SaicAfterSale/image.
     */
    public static class DrawableUtil {

        /**
         * The asset's text as UTF-8, or null when it can't be read.
         */
        public static String readAssetText(Context context, String fileName) {
            try {
                return readText(context.getAssets().open(fileName));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The violation template that ModelCache.save wrote (null dir and fileName: its default
         * file), or null when there is none or it can't be read.
         */
        @SuppressWarnings("unchecked")
        public static ArrayList<Model> loadModels(Context context, String dir, String fileName) {
            File file = ModelCache.getFile(dir, fileName);
            if (!file.exists()) {
                return null;
            }
            try {
                return (ArrayList<Model>) JSONHelper.parseCollection(readText(new FileInputStream(file)),
                        ArrayList.class, Model.class);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The stream's text as UTF-8; the stream is closed.
         */
        private static String readText(InputStream in) throws IOException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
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
