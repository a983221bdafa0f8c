/*
 * Runs the app end to end through StartApp against the stub server. A fresh launch lands on
 * WelPagerActivity, and its start button opens MainActivityNew. The test then checks the side menu
 * and the first page, opens menu entry 3, and waits for its guide list to load rows from the
 * backend.
 */
package com.welreria.telematics.asapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallGoesThroughThePagerToTheMainScreen() throws Exception {
        com.welreria.telematics.backend.Server.start();
        Activity pager = StartApp.launch();
        assertTrue(pager instanceof WelPagerActivity);

        Activity main = StartApp.tapStart(pager);
        assertTrue(main instanceof MainActivityNew);
        assertEquals(6, ((ListView) main.findViewById(R.id.lvMenu)).getAdapter().getCount());
        assertTrue(StartApp.texts(main.findViewById(R.id.frame_container)).contains(main.getString(R.string.addCar)));
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        // Entry 3 of the side menu opens the page that holds carguide_lv.
        menu.performItemClick(menu.getChildAt(3), 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView guide = (ListView) main.findViewById(R.id.carguide_lv);
        // await idles the main looper for up to 10 s. More than one row means data arrived from
        // the backend.
        assertTrue(TestBackend.await(() -> guide.getAdapter().getCount() > 1));

        // The second launch goes straight to the main screen, because the first run has already
        // passed the pager.
        assertTrue(StartApp.launch() instanceof MainActivityNew);
    }
}
