/*
 * Drives the 360 showroom page, reached from side-menu position 4, through Robolectric, and resets
 * TestBackend after each test. One test installs a fake package at version 1.3 with an ACTION_MAIN
 * launcher activity, so the page offers an update. answerUpdate then taps the page button and one
 * dialog button and returns the next activity started from main: first the launcher, then a delete
 * request. The other test serves a 25000-character body for /app/download, accepts the
 * mobile-network warning and checks that the saved file reaches the installer whole.
 */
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
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** The 360 showroom page from the side menu: downloading and installing the showroom app, and an old one's update dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionJobTest {

    /**
     * Package name that the fake installed package and its launcher component both use; the
     * uninstall intent must carry it as package: followed by this name.
     */
    private static final String SHOWROOM = "com.welreria.telematics.exhibition360";

    @After
    public void cleanUp() {
        // Resets TestBackend after every test in this class, so answers set up by one test do not
        // carry over to the next.
        TestBackend.reset();
    }

    /** Taps the showroom's button and one of the buttons of the update dialog that it shows. */
    private static Intent answerUpdate(Activity main, Button button, int dialogButton) {
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The page button must open a dialog before either of its buttons can be tapped.
        assertTrue(dialog.isShowing());
        dialog.findViewById(dialogButton).performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity consumes the intent it returns, so two calls in a row read the
        // launcher start and then the uninstall request in that order.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void outdatedShowroomOffersToOpenItOrUninstallIt() throws Exception {
        Activity main = StartApp.tapStart(StartApp.launch());
        PackageInfo old = new PackageInfo();
        old.packageName = SHOWROOM;
        // Version 1.3 must count as outdated, so the button shows the update label rather than the
        // download label.
        old.versionName = "1.3";
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.installPackage(old);
        ComponentName start = new ComponentName(SHOWROOM, SHOWROOM + ".Start");
        packages.addActivityIfNotPresent(start);
        // The left dialog button is expected to start exactly this component, which is why it is
        // registered with an ACTION_MAIN filter.
        packages.addIntentFilterForActivity(start, new IntentFilter(Intent.ACTION_MAIN));

        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        // Clicks menu row 4 with the adapter's own view for that row; idling the main looper then
        // runs any work the click queued on the main thread.
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        ShadowLooper.idleMainLooper();
        Button button = (Button) main.findViewById(R.id.exhibition_btn_download);
        assertTrue(TestBackend.await(() -> main.getString(R.string.exhibitionroom_360_update).equals(button.getText().toString())));

        // The left button opens the installed showroom and the right button asks to uninstall it.
        assertEquals(start, answerUpdate(main, button, R.id.dialog_2btn_tv_left_btn).getComponent());
        Thread.sleep(500); // AppUtils.isFastClick ignores a second tap within 500 ms
        Intent uninstall = answerUpdate(main, button, R.id.dialog_2btn_tv_right_btn);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + SHOWROOM, uninstall.getDataString());
    }

    @Test
    public void downloadAfterTheMobileNetworkWarningHandsTheApkToTheInstaller() throws Exception {
        // External storage is set to mounted before the page opens, because the download writes a
        // file whose path is read back at the end.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Builds 25000 'P' characters; each is one byte, so the saved file must be 25000 bytes
        // long.
        String apk = new String(new char[25000]).replace('\0', 'P');
        TestBackend.answer("/app/download", apk);
        Activity main = RepairStationJobTest.openFromMenu(4);
        // Advances the main looper by 250 ms so that delayed work posted on opening the page runs
        // before the label is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Button download = (Button) main.findViewById(R.id.exhibition_btn_download);
        assertTrue(TestBackend.await(() -> main.getString(R.string.exhibitionroom_360_download).equals(download.getText().toString())));

        download.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        // The first dialog must be the non-Wi-Fi warning, and its right button confirms the
        // download.
        assertEquals(main.getString(R.string.carguide_list_not_wifi),
                ((TextView) warning.findViewById(R.id.dialog_2btn_tv_message)).getText().toString());
        warning.findViewById(R.id.dialog_2btn_tv_right_btn).performClick();
        assertTrue(TestBackend.await(() -> main.getString(R.string.exhibitionroom_360_install).equals(download.getText().toString())));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Checks the size of the file at the install intent's path: all 25000 bytes of the served
        // body must have been written.
        assertEquals(25000, new File(install.getData().getPath()).length());
    }
}
