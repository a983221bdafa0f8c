/*
 * Checks the analytics SDK as the app uses it, on a logged-in user with userId "0042" and VIN
 * "LVIN0001". Opening a page writes a pageOpen line to the user's log file. The upload service
 * posts that log over TLS with the token and then empties both folders. A crash report writes a
 * crash line with the stack into the same analytics directory.
 */
package com.welreria.telematics.asapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obnonex.analytics.service.UploadAnalyticsFileService;
import com.obnonex.analytics.util.StorageUtil;
import com.welreria.telematics.asapp.NoticeDetailActivity;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JSONHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The SDK's jobs as the app joins them: LocationApplication, its pages, AnalyticsConfig and CrashHandler. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Context app;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The userid "0042" and token "tok" set here are what the later assertions expect to see
        // in the logs and the upload form.
        UserSession.setUserInfo(app, JSONHelper.parseObject("{\"userId\":\"0042\",\"token\":\"tok\"}", UserInfo.class));
        VehicleInfo car = new VehicleInfo();
        car.setVinNo("LVIN0001");
        UserSession.setVehicleInfo(app, car);
        UserSession.setLogin(app, true);
    }

    @After
    public void logOut() {
        // clearLoginData clears the user, vehicle and login flag set in logIn, so the next test
        // starts from its own setup.
        UserSession.getUserStatic(app).clearLoginData();
    }

    /**
     * This joins the contents of every file in the folder, in listing order. It returns an empty
     * string when listFiles gives null, as it does for a missing folder.
     */
    private static String readAll(File dir) throws Exception {
        StringBuilder text = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }

    @Test
    public void pageOpenReachesTheUsersLogFileWithVinAndUserid() throws Exception {
        // Create and start are enough to trigger the pageOpen event. The log file is written
        // before the assertions run, with no waiting.
        Robolectric.buildActivity(NoticeDetailActivity.class).create().start();

        File[] logs = new File(StorageUtil.getStoragePath(app)).listFiles();
        assertEquals(1, logs.length);
        // The file name starts with "42_" even though the userid is "0042".
        assertTrue(logs[0].getName().startsWith("42_"));
        // Exactly one JSON line is expected, and trim removes its trailing newline before parsing.
        JSONObject line = new JSONObject(readAll(logs[0].getParentFile()).trim());
        assertEquals("pageOpen", line.getString("event"));
        assertEquals("NoticeDetailActivity", line.getString("pageid"));
        assertEquals("LVIN0001", line.getString("vin"));
        assertEquals("0042", line.getString("userid"));
    }

    /** The upload goes to the backend over TLS, with the user's token and the joined logs. */
    @Test
    public void uploadLoopJoinsTheLogsAndPostsThemWithTheToken() throws Exception {
        // The upload folder outlives a run; files that earlier tests' uploads left there go first.
        AppUtils.deleteRecursive(AppUtils.getAppDirPath("upload"));
        File logDir = AppUtils.getAnalyticsDir(app);
        // This seeds one log file, named with the user's "42_" prefix, as the only content for the
        // upload loop to pick up.
        Files.write(new File(logDir, "42_1.txt").toPath(), "{\"event\":\"pageOpen\"}\n".getBytes(StandardCharsets.UTF_8));
        String upload = "/ASGW.Web/app/analytics/uploadLogFile.do";
        // answer also starts the shared listener, so it must run before the service sends
        // anything.
        TestBackend.answer(upload, "{}");
        // Only create is called, with no start command, so creating the service is enough to begin
        // the upload loop.
        ServiceController<UploadAnalyticsFileService> service = Robolectric.buildService(UploadAnalyticsFileService.class).create();
        try {
            assertTrue(TestBackend.await(() -> TestBackend.form(upload) != null));
            Map<String, String> post = TestBackend.form(upload);
            assertEquals("tok", post.get("token"));
            // The whole form is the failure message, so a wrong fileName shows every posted field.
            assertTrue(post.toString(), post.get("fileName").startsWith("42_") && post.get("fileName").endsWith(".txt"));
            assertEquals("{\"event\":\"pageOpen\"}\n", post.get("content"));
            assertTrue(TestBackend.overTls(upload));
            assertEquals(0, logDir.listFiles().length);
            File uploadDir = new File(AppUtils.getAppDir(), "upload");
            // This waits at most about 5 s, 100 rounds of 50 ms, for the service to clear the
            // upload folder after its post.
            for (int i = 0; i < 100 && uploadDir.listFiles().length > 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(0, uploadDir.listFiles().length);
        } finally {
            // Destroying the service in finally stops the upload loop even when an assertion
            // fails, so it cannot carry into later tests.
            service.destroy();
        }
    }

    @Test
    public void crashIsReportedToTheUsersFileInTheAnalyticsDirectory() throws Exception {
        // The report runs on its own thread. As a daemon thread, it cannot keep the JVM alive if
        // it never finishes.
        CrashReportThread report = new CrashReportThread(CrashHandler.getInstance(), new IllegalStateException("boom"));
        report.setDaemon(true);
        report.start();

        File logDir = AppUtils.getAnalyticsDir(app);
        // The crash line is complete once the folder's text ends with a newline. The loop waits up
        // to about 5 s for that.
        for (int i = 0; i < 100 && !readAll(logDir).endsWith("\n"); i++) {
            Thread.sleep(50);
        }
        File[] logs = logDir.listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("42_"));
        JSONObject line = new JSONObject(readAll(logDir).trim());
        assertEquals("crash", line.getString("category"));
        // The stack text begins with the exception's class and message,
        // "java.lang.IllegalStateException: boom".
        assertTrue(line.getString("stack").startsWith("java.lang.IllegalStateException: boom"));
        assertEquals("LVIN0001", line.getString("vin"));
        assertEquals("0042", line.getString("userid"));
    }
}
