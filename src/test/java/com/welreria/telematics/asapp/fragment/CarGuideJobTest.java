/*
 * Drives the car guide (the handbook list from the main menu) under Robolectric, with TestBackend
 * answering the book list and download address requests and a local HttpServer serving a zip built
 * in memory. downloadAndOpen chains the steps that most tests share: it registers the answers,
 * starts the zip server, reports wifi, opens the guide, waits for a book row, taps download, waits
 * for the finished label, taps the row and waits for a started activity. Callers then step into
 * that activity with StartApp.follow. The per-test zip server and the last Range header are held
 * in fields. The session, the files under the app directory, the handbook tables and the
 * TestBackend answers are app-wide, which is why tearDown clears all of them after every test.
 */
package com.welreria.telematics.asapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.VideoView;
import android.widget.ListView;
import android.widget.ViewFlipper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welreria.telematics.asapp.HandBookDirectoryActivity;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.StartApp;
import com.welreria.telematics.asapp.TestBackend;
import com.welreria.telematics.asapp.HandBookInfoActivity;
import com.welreria.telematics.asapp.MediaPlayerActivity;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.entity.HandBookInfoEntity;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JSONHelper;
import com.welreria.telematics.asapp.task.DownloadHandBookService;
import com.welreria.telematics.asapp.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The owner's handbook from the main menu's 用车指南. TestBackend answers the list and the download
 * address; the zip itself is binary, which TestBackend does not serve, so a server in this test
 * answers the download address that it names (download.example on a free port).
 */
@RunWith(RobolectricTestRunner.class)
public class CarGuideJobTest {

    /**
     * One shared book, part number C001 with contentType 4, which opens as a chapter directory.
     * The row assertions look for its name words and its size text "2K".
     */
    static final String BOOK = "{\"bookList\":[{\"partNum\":\"C001\",\"bookName\":\"Car Class\",\"imgName\":\"book_manual.png\","
            + "\"contentType\":4,\"bookSize\":\"2K\",\"version\":\"1.0\"}]}";

    /**
     * Set only by serve, so it stays null in tests that never download, which is why tearDown
     * checks it.
     */
    private HttpServer zipServer;
    /**
     * The Range header of the latest request to the zip server, or null before any request. The
     * download test expects "bytes=0-", a request from the first byte.
     */
    String range;

    /** A signed-in owner with a verified car of model M1, whose own books are listed. */
    static void signIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // userId "0042" becomes the folder name in owners' paths, as in
        // "/0042/handbook/G001/pages/a.html".
        UserSession.setUserInfo(app, JSONHelper.parseObject("{\"userId\":\"0042\",\"token\":\"tok\"}", UserInfo.class));
        // The model "M1" is what the book list request then sends as modelName.
        VehicleInfo car = JSONHelper.parseObject("{\"vehicleModel\":\"M1\",\"hasVerfied\":\"true\"}", VehicleInfo.class);
        UserSession.setVehicleInfo(app, car);
        UserSession.setLogin(app, true);
    }

    /**
     * Builds a one-book list for the given part number. The tests pass contentType 1 for a picture
     * grid and 2 for a video list, while BOOK uses 4 for a directory.
     */
    static String ownBook(String partNum, int contentType) {
        return "{\"bookList\":[{\"partNum\":\"" + partNum + "\",\"bookName\":\"Own Book\",\"imgName\":\"book_manual.png\","
                + "\"contentType\":" + contentType + ",\"bookSize\":\"2K\",\"version\":\"1.0\"}]}";
    }

    @After
    public void tearDown() {
        // Logging out first keeps the next test from starting signed in, and so keeps it on the
        // "-1" folder.
        UserSession.getUserStatic(RuntimeEnvironment.getApplication()).clearLoginData();
        if (zipServer != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            zipServer.stop(0);
        }
        // Cancelled before the directory is deleted, so a transfer still running does not write
        // files into the tree removed next.
        DownloadHandBookService.cancelAllDownloads(RuntimeEnvironment.getApplication());
        // Removes both the unzipped books and the downloaded zips, for example "-1/handbook/C001"
        // and "-1/download/C001.zip".
        AppUtils.deleteRecursive(AppUtils.getAppDir());
        // The database helper outlives the test: its books, versions and favourites go too.
        android.database.sqlite.SQLiteDatabase db = LocationApplication.getDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String table : new String[]{"handbook", "handbook_detail", "handbook_history", "handbook_search_history", "handbook_fav"}) {
            // A null where clause deletes every row, so each of the five tables starts empty.
            db.delete(table, null, null);
        }
        // Drops registered answers and recorded forms, so TestBackend.form in the next test sees
        // only that test's requests.
        TestBackend.reset();
    }

    /** The main screen with 用车指南 tapped in its menu. */
    static Activity openGuide() throws Exception {
        // tapStart moves past the start screen to the main screen that holds the menu.
        Activity main = StartApp.tapStart(StartApp.launch());
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        // Menu position 3 is the guide entry. This needs the menu to have at least four child rows
        // created.
        menu.performItemClick(menu.getChildAt(3), 3, 0);
        // Runs the posted fragment work so the guide fragment attaches and sends its list request.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static ListView layOut(ListView list) {
        int width = AppUtils.getScreenWidth(list.getContext());
        // A ListView creates no child rows until it is measured and laid out. Screen width by 800
        // pixels, both EXACTLY, gives it room for the first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 800);
        return list;
    }

    static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.carguide_lv);
    }

    static View row(Activity main, int position) {
        ListView list = layOut(list(main));
        // getChildAt indexes visible children only, so the adapter position is shifted by the
        // first visible one, for example position 1 with first visible 0 gives child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String status(Activity main, int position) {
        // Reads the row's download status label, such as the download or download-finished string.
        return ((TextView) row(main, position).findViewById(R.id.carGuide_tv_DownloadTxt)).getText().toString();
    }

    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected wifi network as active. Every test that downloads calls this before
        // the download tap.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A handbook zip: every entry under the part number, with text that deflates well. */
    static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Arguments alternate name and text, for example zip("a", "x") gives one entry "a"
            // with the byte "x". An odd count throws at namesAndTexts[i + 1].
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String page(String text) {
        StringBuilder padding = new StringBuilder();
        // page("X") yields an h1 of X followed by 40 identical "<p>X</p>" lines.
        for (int i = 0; i < 40; i++) {
            padding.append("<p>").append(text).append("</p>\n");
        }
        return "<html><body><h1>" + text + "</h1>" + padding + "</body></html>";
    }

    /** The shared book C001: two lessons in one chapter, with a search index. */
    static byte[] courses() throws Exception {
        // Each lesson's page sits at courses/<type>/<category>/<id>/index.html, which is why
        // getLastFileName later reads "common/c1/2" for lesson 2. The search index holds two
        // entries, each ending in "[FE]," with three "[SPLIT]"-separated fields. Both texts
        // contain "brake" and neither contains "wheel", which the search test relies on.
        return zip("C001/courses.json", "[{\"categoryName\":\"Driving\",\"type\":\"common\",\"category\":\"c1\",\"id\":\"1\",\"name\":\"Start the car\"},"
                        + "{\"categoryName\":\"Driving\",\"type\":\"common\",\"category\":\"c1\",\"id\":\"2\",\"name\":\"Park the car\"}]",
                "C001/courses/common/c1/1/index.html", page("Press the brake and push start"),
                "C001/courses/common/c1/2/index.html", page("Pull the hand brake when parked"),
                "C001/index/search.inx", "C001\\courses\\common\\c1\\1\\index.html[SPLIT]Press the brake and push start[SPLIT]Start the car[FE],"
                        + "C001\\courses\\common\\c1\\2\\index.html[SPLIT]Pull the hand brake when parked[SPLIT]Park the car[FE],");
    }

    /** Serves the zip at the address that getDownloadUrl names, keeping the range the app asked for. */
    void serve(final byte[] zip) throws Exception {
        // Port 0 binds a free loopback port, read back below through getAddress().getPort().
        zipServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        zipServer.createContext("/", exchange -> {
            // HttpServer's Headers look up names case-insensitively, so a "Range" header is found
            // under "range".
            range = exchange.getRequestHeaders().getFirst("range");
            // The request body is drained before the reply is written.
            exchange.getRequestBody().readAllBytes();
            // Always answers 200 with the whole zip and its exact length, whatever range was
            // asked.
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        zipServer.start();
        // The dataUrl names download.example with this server's port, so each test's address
        // differs.
        TestBackend.answer("/app/book/getDownloadUrl.do",
                "{\"dataUrl\":\"http://download.example:" + zipServer.getAddress().getPort() + "/book.zip\"}");
    }

    /** Opens the guide, downloads the shared book over wifi and taps it, which unzips and opens it. */
    Activity downloadAndOpen(byte[] zip) throws Exception {
        return downloadAndOpen(BOOK, zip);
    }

    /** The same for the first book of the given list. */
    Activity downloadAndOpen(String books, byte[] zip) throws Exception {
        TestBackend.answer("/app/book/getBookList.do", books);
        serve(zip);
        wifi();
        final Activity main = openGuide();
        // The adapter count includes the footer row seen at position 1, so a count above 1 means a
        // book row has arrived.
        TestBackend.await(() -> list(main).getAdapter().getCount() > 1);
        row(main, 0).findViewById(R.id.carGuide_rl_DownloadBtn).performClick();
        // Polls the label of row 0 until the download and its status update finish.
        TestBackend.await(() -> main.getString(R.string.carguide_list_status_download_finish).equals(status(main, 0)));
        ((View) row(main, 0).findViewById(R.id.carGuide_ll_top)).performClick();
        // Returns once the book's screen has been asked for, leaving it for the caller to follow.
        TestBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    @Test
    public void signedOutListShowsTheSharedBooksAndLeadsToLogin() throws Exception {
        TestBackend.answer("/app/book/getBookList.do", BOOK);
        final Activity main = openGuide();
        TestBackend.await(() -> list(main).getAdapter().getCount() > 1);

        // Signed out, no car model is known, so modelName is sent empty.
        assertEquals("", TestBackend.form("/app/book/getBookList.do").get("modelName"));
        List<String> texts = StartApp.texts(row(main, 0));
        // The row's texts must hold both words of "Car Class", the size "2K" and the download
        // label.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Car", "Class", "2K", main.getString(R.string.carguide_list_status_download))));
        // Row 1 is the footer, whose button leads a signed-out user to the login page.
        row(main, 1).findViewById(R.id.view_lv_footerview_carguide_btn_tologin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.login), ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aListErrorIsToasted() throws Exception {
        // The list answer's errorMessage is shown as a toast word for word.
        TestBackend.answer("/app/book/getBookList.do", "{\"errorMessage\":\"手册服务维护中\"}");
        openGuide();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手册服务维护中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedDownloadAddressIsToastedAndTheDownloadOfferedAgain() throws Exception {
        TestBackend.answer("/app/book/getBookList.do", BOOK);
        // An empty dataUrl with an errorMessage makes the app toast the message and keep the row's
        // download label.
        TestBackend.answer("/app/book/getDownloadUrl.do", "{\"dataUrl\":\"\",\"errorMessage\":\"无此手册\"}");
        wifi();
        final Activity main = openGuide();
        TestBackend.await(() -> list(main).getAdapter().getCount() > 1);
        row(main, 0).findViewById(R.id.carGuide_rl_DownloadBtn).performClick();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("无此手册", ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.carguide_list_status_download), status(main, 0));
    }

    @Test
    public void readerShowsTheLessonAndItsFavouriteIsListed() throws Exception {
        Activity directory = StartApp.follow(downloadAndOpen(courses()));
        ExpandableListView chapters = (ExpandableListView) directory.findViewById(R.id.handbookdirectory_elv_content);
        chapters.expandGroup(0);
        // After the first group expands, flat position 0 is the group header, 1 is "Start the car"
        // and 2 is "Park the car".
        chapters.performItemClick(null, 2, 0);
        Activity reader = StartApp.follow(directory);

        assertEquals("Park the car", ((TextView) reader.findViewById(R.id.tv_title)).getText().toString());
        // The page WebView is looked up in the flipper's child 1.
        WebView page = (WebView) ((ViewFlipper) reader.findViewById(R.id.handbookinfo_vf_SwitchWebPages)).getChildAt(1).findViewById(R.id.wv);
        // Signed out, books live under the "-1" folder.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/-1/handbook/C001/courses/common/c1/2/index.html"));
        ((CheckBox) reader.findViewById(R.id.ckbox_ok)).setChecked(true);
        reader.findViewById(R.id.imgbtn_back).performClick();
        // Going back returns the lesson as its result, keyed by "intent_info_data".
        assertEquals("common/c1/2", ((HandBookInfoEntity) shadowOf(reader).getResultIntent().getSerializableExtra("intent_info_data")).getLastFileName());

        // The directory's ok button opens the favourites list, which should now hold the lesson.
        directory.findViewById(R.id.imgbtn_ok).performClick();
        Activity favourites = StartApp.follow(directory);
        ListView favList = (ListView) favourites.findViewById(R.id.handbook_fav_lv_list);
        assertTrue(StartApp.texts(favList).toString(), StartApp.texts(favList).contains("Park the car"));
        // The list is laid out first, since it has no child rows until then.
        layOut(favList).getChildAt(0).findViewById(R.id.handbook_fav_ll_front).performClick();
        assertEquals("common/c1/2", ((HandBookInfoEntity) shadowOf(favourites).getNextStartedActivity().getSerializableExtra("intent_info_data")).getLastFileName());
    }

    @Test
    public void searchFindsLessonsOpensOneHighlightedAndKeepsTheKeyword() throws Exception {
        Activity directory = StartApp.follow(downloadAndOpen(courses()));
        directory.findViewById(R.id.imgbtn_search).performClick();
        Activity search = StartApp.follow(directory);
        EditText keyword = (EditText) search.findViewById(R.id.handbook_search_edt_keyvalue);
        keyword.setText("wheel");
        // "wheel" is in neither lesson text, so the search ends in a toast.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("没有搜索到相关知识", ShadowToast.getTextOfLatestToast());

        keyword.setText("brake");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.findViewById(R.id.handbookSearch_lv_result);
        // "brake" is in both lessons, so both appear. Result 1 is lesson 2, as the next assertion
        // shows.
        assertEquals(2, results.getAdapter().getCount());
        results.performItemClick(null, 1, 0);
        Intent reader = shadowOf(search).getNextStartedActivity();
        assertEquals("common/c1/2", ((HandBookInfoEntity) reader.getSerializableExtra("intent_info_data")).getLastFileName());
        // The keyword goes with the reader's intent so the page can be highlighted.
        assertEquals("brake", reader.getStringExtra("intent_search_word"));

        // Emptying the box shows the history list, which keeps "brake".
        keyword.setText("");
        ListView history = (ListView) search.findViewById(R.id.handbookSearch_lv_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertTrue(StartApp.texts(history).toString(), StartApp.texts(history).contains("brake"));
    }

    @Test
    public void deleteRemovesTheFilesAndOffersTheDownloadAgain() throws Exception {
        Activity main = downloadAndOpen(courses());
        list(main).setAdapter(list(main).getAdapter());
        ((com.fortysevendeg.swipelistview.SwipeListView) list(main)).openAnimate(0);
        int delete = main.getResources().getDimensionPixelSize(R.dimen.del_btn_width);
        assertEquals(-delete, row(main, 0).findViewById(R.id.carGuide_ll_top).getTranslationX(), 0);
        assertEquals(delete, row(main, 0).findViewById(R.id.carGuide_btn_del).getWidth());
        row(main, 0).findViewById(R.id.carGuide_btn_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Deleting removes both the unzipped folder and the downloaded zip, so the row offers the
        // download again.
        assertFalse(new File(AppUtils.getAppDir(), "-1/handbook/C001").exists());
        assertFalse(new File(AppUtils.getAppDir(), "-1/download/C001.zip").exists());
        assertEquals(main.getString(R.string.carguide_list_status_download), status(main, 0));
    }

    @Test
    public void aDamagedBookIsUnzippedAgainFromTheReader() throws Exception {
        Activity main = downloadAndOpen(courses());
        Activity directory = StartApp.follow(main);
        // Removing one unzipped lesson leaves the book incomplete on disk.
        File lesson = new File(AppUtils.getAppDir(), "-1/handbook/C001/courses/common/c1/1/index.html");
        assertTrue(lesson.delete());
        ExpandableListView chapters = (ExpandableListView) directory.findViewById(R.id.handbookdirectory_elv_content);
        chapters.expandGroup(0);
        // Flat position 1 is the first lesson, whose file was just deleted.
        chapters.performItemClick(null, 1, 0);
        Activity reader = StartApp.follow(directory);

        assertEquals(main.getString(R.string.carguide_list_data_error_upzip_again), ShadowToast.getTextOfLatestToast());
        // The reader sends the user back to the main screen, which unzips the book again.
        Intent back = shadowOf(reader).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), back.getComponent().getClassName());
        // The system hands the intent to the running main screen (CLEAR_TOP with SINGLE_TOP).
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        // Waits until the unzip has restored the deleted page.
        TestBackend.await(() -> lesson.exists());
        assertTrue(lesson.exists());
    }

    @Test
    public void downloadUnzipsAndOpensTheBooksDirectory() throws Exception {
        Activity main = downloadAndOpen(courses());

        // The download address request names the book by its part number.
        assertEquals("C001", TestBackend.form("/app/book/getDownloadUrl.do").get("partNum"));
        assertEquals("bytes=0-", range);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HandBookDirectoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(AppUtils.getAppDir(), "-1/handbook/C001/courses.json").exists());
        // The row keeps its finished label after the book opens.
        assertEquals(main.getString(R.string.carguide_list_status_download_finish), status(main, 0));
    }

    @Test
    public void anOwnersPictureBookOpensItsPageFromTheGrid() throws Exception {
        // Signed in with car M1, so the list request carries the model and files go under the
        // "0042" folder.
        signIn();
        // contentType 1 opens a grid built from lights.config. Each entry names an icon, a title
        // and a page, here "a", which maps to pages/a.html.
        Activity grid = StartApp.follow(downloadAndOpen(ownBook("G001", 1), zip("G001/lights.config", "[{\"icon\":\"icons/a.png\",\"title\":\"Dashboard\",\"page\":\"a\"}]",
                "G001/pages/a.html", page("The fuel light means the tank is low"), "G001/icons/a.png", "x")));
        assertEquals("M1", TestBackend.form("/app/book/getBookList.do").get("modelName"));
        GridView icons = (GridView) grid.findViewById(R.id.handbookpic_gv);
        // The grid is not laid out, so its first item's view is built straight from the adapter.
        assertTrue(StartApp.texts(icons.getAdapter().getView(0, null, icons)).contains("Dashboard"));
        icons.performItemClick(null, 0, 0);
        Activity reader = StartApp.follow(grid);

        assertEquals(HandBookInfoActivity.class, reader.getClass());
        WebView page = (WebView) ((ViewFlipper) reader.findViewById(R.id.handbookinfo_vf_SwitchWebPages)).getChildAt(1).findViewById(R.id.wv);
        // Tapping the item opens the page of the chosen entry under the user's folder.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/0042/handbook/G001/pages/a.html"));
    }

    @Test
    public void anOwnersVideoBookPlaysTheChosenVideo() throws Exception {
        signIn();
        StringBuilder padding = new StringBuilder();
        // 200 repeats of "padding " make a 1600-character padding.txt entry.
        for (int i = 0; i < 200; i++) {
            padding.append("padding ");
        }
        // contentType 2 opens a video list from movies.config, where each entry names its title,
        // size, icon and movie file.
        Activity videos = StartApp.follow(downloadAndOpen(ownBook("V001", 2), zip("V001/movies.config",
                "[{\"title\":\"Intro\",\"size\":\"3.2M\",\"icon\":\"intro.png\",\"movie\":\"intro.mp4\"}]",
                "V001/intro.mp4", "movie", "V001/intro.png", "x", "V001/padding.txt", padding.toString())));
        ListView list = (ListView) videos.findViewById(R.id.mediaplayer_list_lv_content);
        assertTrue(StartApp.texts(list).contains("Intro"));
        list.performItemClick(null, 0, 0);
        Activity player = StartApp.follow(videos);

        assertEquals(MediaPlayerActivity.class, player.getClass());
        VideoView video = (VideoView) player.findViewById(R.id.video);
        // The player receives the chosen movie's path under the user's folder.
        assertTrue(shadowOf(video).getVideoPath(), shadowOf(video).getVideoPath().endsWith("/0042/handbook/V001/intro.mp4"));
    }
}
