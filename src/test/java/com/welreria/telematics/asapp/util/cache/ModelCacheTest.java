/*
 * Saves a one-element list of violation-query models through ModelCache, reads it back with
 * AssetUtil.DrawableUtil.loadModels, and checks that the name and input value survive. It then
 * deletes the cache file and expects the next read to return null rather than an empty list.
 */
package com.welreria.telematics.asapp.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welreria.telematics.asapp.entity.wzcx.Model;
import com.welreria.telematics.asapp.util.AssetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModelCacheTest {

    /** ViolationQueryFragment saves, MyCarFragment reads, logging out and unbinding delete the same file. */
    @Test
    public void savedTemplateIsReadBackUntilTheCarIsUnbound() {
        // Robolectric builds and sets up a real Activity, so the save and the load both get a
        // working Context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Model engine = new Model();
        engine.setName("engineno");
        engine.setInputValue("A1234");
        ArrayList<Model> models = new ArrayList<Model>();
        models.add(engine);

        assertTrue(ModelCache.save(activity, models, null, null));
        ArrayList<Model> read = AssetUtil.DrawableUtil.loadModels(activity, null, null);
        assertEquals(1, read.size());
        assertEquals("engineno", read.get(0).name);
        assertEquals("A1234", read.get(0).inputValue);

        // The test deletes this relative path directly, so it passes only while ModelCache writes
        // the models to exactly this file.
        assertTrue(AssetUtil.FileDeleter.deleteFile("SaicAfterSale/violationModel/model.json"));
        assertNull(AssetUtil.DrawableUtil.loadModels(activity, null, null));
    }
}
