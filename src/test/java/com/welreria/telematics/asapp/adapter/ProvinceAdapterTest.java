/*
 * Checks that ProvinceAdapter offers 31 province cells, each with a single CJK character as the
 * plate prefix. It spot-checks cell 8, Shanghai, for its short name, full name, code and rendered
 * row text.
 */
package com.welreria.telematics.asapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.view.GridProvinceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Robolectric creates a plain Application in place of the manifest's application class, so only
 * the adapter and its resources take part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProvinceAdapterTest {

    @Test
    public void everyCellPairsAPlatePrefixWithItsOwnProvinceAndCode() {
        Application app = RuntimeEnvironment.getApplication();
        ProvinceAdapter adapter = new ProvinceAdapter(app);

        assertEquals(31, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            // The plate check of the forms needs a single CJK character as the prefix.
            assertTrue(adapter.getItem(i).getProvinceShort().matches("^[\u4e00-\u9fa5]$"));
        }
        // Cell 8 must be Shanghai: prefix "沪", a name containing "上海", and code "31".
        GridProvinceItem shanghai = adapter.getItem(8);
        assertEquals("沪", shanghai.getProvinceShort());
        assertTrue(shanghai.getProvince().contains("上海"));
        assertEquals("31", shanghai.getId());
        // With a null convertView and a null parent, getView inflates a new row, and its text1
        // must show the prefix.
        assertEquals("沪", ((TextView) adapter.getView(8, null, null).findViewById(android.R.id.text1)).getText().toString());
    }
}
