package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.TestBackend;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The 360 exhibition page from the side menu: the app's download over the mobile network and its install. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionJobTest {

    @After
    public void cleanUp() {
        TestBackend.reset();
    }

    @Test
    public void downloadAfterTheMobileNetworkWarningHandsTheApkToTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String apk = new String(new char[25000]).replace('\0', 'P');
        TestBackend.answer("/app/download", apk);
        Activity main = RepairStationJobTest.openFromMenu(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Button download = (Button) main.findViewById(R.id.exhibition_btn_download);
        assertTrue(TestBackend.await(() -> main.getString(R.string.exhibitionroom_360_download).equals(download.getText().toString())));

        download.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.carguide_list_not_wifi),
                ((TextView) warning.findViewById(R.id.dialog_2btn_tv_message)).getText().toString());
        warning.findViewById(R.id.dialog_2btn_tv_right_btn).performClick();
        assertTrue(TestBackend.await(() -> main.getString(R.string.exhibitionroom_360_install).equals(download.getText().toString())));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(25000, new File(install.getData().getPath()).length());
    }
}
