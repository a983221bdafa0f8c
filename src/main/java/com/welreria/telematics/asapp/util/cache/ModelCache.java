package com.welreria.telematics.asapp.util.cache;

import android.content.Context;
import android.os.Environment;

import com.welreria.telematics.asapp.entity.wzcx.Model;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The violation query's template (its Model list) kept as JSON in SaicAfterSale/violationModel/model.json
 * on the external storage, the file that logging out, editing and unbinding the car delete through
 * AssetUtil.FileDeleter. AssetUtil.DrawableUtil.loadModels reads it back.
 */
public class ModelCache {

    /**
     * The cache file; a null dir or fileName names the template's default.
     */
    public static File getFile(String dir, String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(),
                dir == null ? "SaicAfterSale/violationModel" : dir), fileName == null ? "model.json" : fileName);
    }

    /**
     * Writes the models as a JSON array; true when the file was written.
     */
    public static boolean save(Context context, ArrayList<Model> models, String dir, String fileName) {
        String json = JSONHelper.toJSON(models);
        if (json == null) {
            return false;
        }
        File file = getFile(dir, fileName);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(json.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
