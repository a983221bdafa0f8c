package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.ListView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** The 360 showroom page from the menu, with an old showroom app installed. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionJobTest {

    private static final String SHOWROOM = "com.welreria.telematics.exhibition360";

    @After
    public void cleanUp() {
        TestBackend.reset();
    }

    /** Taps the showroom's button and one of the buttons of the update dialog that it shows. */
    private static Intent answerUpdate(Activity main, Button button, int dialogButton) {
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(dialogButton).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void outdatedShowroomOffersToOpenItOrUninstallIt() throws Exception {
        Activity main = StartApp.tapStart(StartApp.launch());
        PackageInfo old = new PackageInfo();
        old.packageName = SHOWROOM;
        old.versionName = "1.3";
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.installPackage(old);
        ComponentName start = new ComponentName(SHOWROOM, SHOWROOM + ".Start");
        packages.addActivityIfNotPresent(start);
        packages.addIntentFilterForActivity(start, new IntentFilter(Intent.ACTION_MAIN));

        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        ShadowLooper.idleMainLooper();
        Button button = (Button) main.findViewById(R.id.exhibition_btn_download);
        assertTrue(TestBackend.await(() -> main.getString(R.string.exhibitionroom_360_update).equals(button.getText().toString())));

        assertEquals(start, answerUpdate(main, button, R.id.dialog_2btn_tv_left_btn).getComponent());
        Thread.sleep(500); // AppUtils.isFastClick ignores a second tap within 500 ms
        Intent uninstall = answerUpdate(main, button, R.id.dialog_2btn_tv_right_btn);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + SHOWROOM, uninstall.getDataString());
    }
}
