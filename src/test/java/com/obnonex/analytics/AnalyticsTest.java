package com.obnonex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.obnonex.analytics.controller.CrashController;
import com.obnonex.analytics.controller.UploadController;
import com.obnonex.analytics.crash.CrashReporter;
import com.obnonex.analytics.event.AnalyticsEvents;
import com.obnonex.analytics.service.UploadAnalyticsFileService;
import com.obnonex.analytics.util.StorageUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsTest {

    /** A page as the app's BaseActivity makes it: user params, and pageOpen only while logged in. */
    public static class Page extends BaseAnalyticsActivity {
        static boolean loggedIn;

        @Override
        protected void initPage(Bundle savedInstanceState) {
        }

        @Override
        protected void onStart() {
            super.onStart();
            trackPageEvent(AnalyticsEvents.PageEvent.pageOpen);
        }

        @Override
        public String getPageName() {
            return "home";
        }

        @Override
        public boolean isPageEventHandled(AnalyticsEvents.PageEvent event) {
            return loggedIn;
        }

        @Override
        public Map<String, Object> appendUserParams(Context context, Map<String, Object> params) {
            params = super.appendUserParams(context, params);
            params.put("vin", "LVIN0001");
            params.put("userid", "42");
            return params;
        }
    }

    private static File logDir() {
        return new File(StorageUtil.getStoragePath(RuntimeEnvironment.getApplication()));
    }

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
    public void pageOpenIsWrittenWithVinAndUseridOnlyWhenThePageAllowsIt() throws Exception {
        Page.loggedIn = false;
        Robolectric.buildActivity(Page.class).create().start();
        assertEquals("", readAll(logDir()));

        Page.loggedIn = true;
        Robolectric.buildActivity(Page.class).create().start();
        JSONObject line = new JSONObject(readAll(logDir()).trim());
        assertEquals("pageOpen", line.getString("event"));
        assertEquals("home", line.getString("pageid"));
        assertEquals("LVIN0001", line.getString("vin"));
        assertEquals("42", line.getString("userid"));
    }

    /** Uploads are recorded, not sent: the backend stand-in is not part of this test. */
    static class RecordingUpload extends UploadController {
        final File root;
        final String token;
        final CountDownLatch uploaded = new CountDownLatch(1);

        RecordingUpload(File root, String token) {
            this.root = root;
            this.token = token;
        }

        @Override
        public File getRootDir(Context context) {
            return root;
        }

        @Override
        public Object getLock(Context context) {
            return this;
        }

        @Override
        public String getToken(Context context) {
            return token;
        }

        @Override
        protected String getFileName(Context context) {
            return "42_1";
        }

        @Override
        public long getUploadInterval() {
            return 50;
        }

        @Override
        public void upload(Context context) {
            uploaded.countDown();
        }
    }

    @Test
    public void uploadLoopPreparesTheLogsAndUploadsOnlyWithAToken() throws Exception {
        File root = Files.createTempDirectory("upload").toFile();
        logDir().mkdirs();
        Files.write(new File(logDir(), "42_1.txt").toPath(), "{\"event\":\"pageOpen\"}\n".getBytes(StandardCharsets.UTF_8));
        RecordingUpload noToken = new RecordingUpload(root, "");
        UploadAnalyticsFileService.setUploadController(noToken);
        ServiceController<UploadAnalyticsFileService> service = Robolectric.buildService(UploadAnalyticsFileService.class).create();
        assertFalse(noToken.uploaded.await(500, TimeUnit.MILLISECONDS));
        assertEquals("", readAll(logDir()));
        assertEquals("{\"event\":\"pageOpen\"}\n", readAll(new File(root, "upload")));

        RecordingUpload withToken = new RecordingUpload(root, "token");
        UploadAnalyticsFileService.setUploadController(withToken);
        assertTrue(withToken.uploaded.await(5, TimeUnit.SECONDS));
        service.destroy();
    }

    @Test
    public void crashIsWrittenToTheFileThatTheControllerNames() throws Exception {
        final File root = Files.createTempDirectory("crash").toFile();
        CrashController controller = new CrashController() {
            @Override
            public File getRootDir(Context context) {
                return root;
            }

            @Override
            public File createFile(File rootDir, File dir) {
                return new File(dir, "42_1.txt");
            }

            @Override
            public Object getLock(Context context) {
                return this;
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("vin", "-1");
        params.put("userid", "42");
        CrashReporter.report(RuntimeEnvironment.getApplication(), "java.lang.IllegalStateException\n\tat A.b", controller, params);

        JSONObject line = new JSONObject(readAll(root).trim());
        assertEquals("crash", line.getString("category"));
        assertEquals("java.lang.IllegalStateException\n\tat A.b", line.getString("stack"));
        assertEquals("42", line.getString("userid"));
    }
}
