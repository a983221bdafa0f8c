/*
 * Runs the QR label check end to end. A synthetic camera frame is rendered to a PNG, and its path
 * is put in the zbar.camera.image system property. The scan page is opened from side-menu row 2,
 * and the preview surface callbacks are fired by hand. The test then checks the label request's
 * fields, the vibration length and the texts of the result page. cleanUp clears that property
 * together with the session and backend after each test.
 */
package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.ScanResultActivity;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.util.UserSession;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The QR label check from the side menu: the guide, the camera frame, the label request and its result. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {

    /**
     * The label request is recorded here, so its form shows how the scanned text was split.
     */
    static final String LABEL = "/ASGW.Web/app/qrlabel/getLabelInfoByUser.do";
    /**
     * A 32-character serial; it must come back in the request unchanged.
     */
    static final String SERIAL = "0123456789ABCDEF0123456789ABCDEF";

    @After
    public void cleanUp() {
        System.clearProperty("zbar.camera.image");
        UserSession.getUserStatic(RuntimeEnvironment.getApplication()).clearLoginData();
        TestBackend.reset();
    }

    /** A 400 px camera frame with the QR code of the text in its middle. */
    static File cameraFrame(String text) throws Exception {
        // The matrix is 160 by 160 pixels, the size of the dark-module area drawn below.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // A pixel is dark only inside the square from 120 to 279 on both axes, read at an
                // offset of 120. For example, pixel (130,125) takes code(10,5). The 120 px white
                // border gives the decoder a quiet zone.
                boolean dark = x >= 120 && y >= 120 && x < 280 && y < 280 && code.get(x - 120, y - 120);
                // 0 is black and 0xFFFFFF is white in TYPE_INT_RGB.
                image.setRGB(x, y, dark ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("frame", ".png");
        // Written as PNG, so no lossy compression blurs the module edges.
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void scannedGenuineLabelOpensTheSuccessResult() throws Exception {
        // An empty not-exists prompt is the answer for a genuine label, which leads to the success
        // page.
        TestBackend.answer(LABEL, "{\"errorMessage\":\"\",\"labelInfoNotExistsPomptMessage\":\"\"}");
        // The material id is left-justified in 40 characters, then a space, then the serial.
        // "M-1001" becomes 6 characters plus 34 spaces, giving 73 characters in all. The request
        // must carry the trimmed id and the serial separately.
        System.setProperty("zbar.camera.image", cameraFrame(String.format("%-40s %s", "M-1001", SERIAL)).getPath());
        RepairStationJobTest.logInWithCar(RuntimeEnvironment.getApplication(), "R");
        // the phone is on vibrate: no beep, only the vibration
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // With the ringer on vibrate, only the vibration is expected after the scan.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Activity main = RepairStationJobTest.openFromMenu(2);
        // the page is committed 100 ms later, and its first-run guide 100 ms after that
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ShadowDialog.getLatestDialog().dismiss();
        // the system creates the preview surface, and the camera opens on it
        SurfaceView preview = (SurfaceView) main.findViewById(R.id.capture_preview);
        // Every registered callback gets surfaceCreated, just as when the system creates the
        // surface, and that is what starts the camera on the frame.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }

        assertTrue(TestBackend.await(() -> TestBackend.form(LABEL) != null));
        // The scan vibrates for 200 ms.
        assertEquals(200, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("M-1001", TestBackend.form(LABEL).get("martrlid"));
        assertEquals(SERIAL, TestBackend.form(LABEL).get("martrlSerNum"));
        assertEquals("上海市", TestBackend.form(LABEL).get("city"));
        // The result page is started only after the label answer is handled, hence a second wait
        // before following it.
        TestBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity result = StartApp.follow(main);
        assertEquals(ScanResultActivity.class, result.getClass());
        // The page must show exactly these texts in this order: title, success tip, material label
        // and id, serial label and serial.
        assertEquals(Arrays.asList(main.getString(R.string.scan_result_title), main.getString(R.string.scan_success_tip),
                main.getString(R.string.scan_result_matnr), "M-1001", main.getString(R.string.scan_result_serial_number), SERIAL),
                StartApp.texts(result.getWindow().getDecorView()));
    }
}
