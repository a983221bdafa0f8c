/*
 * Runs the app's SQLite DAOs against a real database opened through AfterSaleDbHelper under
 * Robolectric, covering pushed-message unread counts, evaluated orders, exhibition download
 * progress, handbook rows, favourites and search history, and the cached violation query. Each
 * test writes through one DAO and reads back through the same DAO. Most tests also write the same
 * keys under a second user id, such as "00099999" or "-1", to show that rows stay apart per user.
 * Every DAO call takes the application context and the handle from setUp, and a few tests open a
 * second handle to show that data outlives the first one.
 */
package com.welreria.telematics.asapp.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.HandBookFav;
import com.welreria.telematics.asapp.entity.HandBookInfoEntity;
import com.welreria.telematics.asapp.entity.SearchHistoryEntity;
import com.welreria.telematics.asapp.entity.json.HandBook;
import com.welreria.telematics.asapp.entity.wzcx.Model;
import com.welreria.telematics.asapp.entity.wzcx.WZCXUserCache;
import com.welreria.telematics.asapp.task.DownloadHandBookService;
import com.welreria.telematics.asapp.util.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AfterSaleDbTest {

    /**
     * The Robolectric application, set before each test and passed to every DAO call and to
     * open().
     */
    private Context context;

    /**
     * The handle that most assertions use, opened afresh in setUp before each test.
     */
    private SQLiteDatabase db;

    /** Opens SaicafterSale.db the way LocationApplication.getDatabaseHelper does. */
    private SQLiteDatabase open() {
        // Reads the schema version from the same resource the app uses, so that opening a second
        // helper at that version runs no upgrade between the two handles.
        int version = context.getResources().getInteger(R.integer.sql_current_version);
        // getReadableDatabase hands back a writable database when it can, and the tests write
        // through this handle as well.
        return new AfterSaleDbHelper(context, "SaicafterSale.db", null, version).getReadableDatabase();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = open();
    }

    @Test
    public void pushedMessageCountsUnreadUntilReadAndItsCategoryIsDeleted() {
        String uid = "00012345";
        MessageDao.saveMessage(context, db, uid, "ANNUAL", 1, "-1");
        MessageDao.saveMessage(context, db, uid, "ANNUAL", 1, "-1");
        MessageDao.saveMessage(context, db, uid, "INSURANCE", 1, "-1");
        MessageDao.saveMessage(context, db, "00099999", "ANNUAL", 1, "-1");
        // Three unread: two ANNUAL and one INSURANCE for uid, while the other user's ANNUAL
        // message is left out of the count.
        assertEquals(3, MessageDao.getUnreadCount(context, db, uid));

        // Saving the latest ANNUAL message with 0 drops the count from 3 to 1, so both earlier
        // ANNUAL rows stop counting, not only one of them.
        MessageDao.saveLatestMessage(context, db, uid, "ANNUAL", 0, "m7");
        assertEquals(1, MessageDao.getUnreadCount(context, db, uid));

        // Deleting the only unread category returns true and brings the count to zero.
        assertTrue(MessageDao.deleteMessage(context, db, uid, "INSURANCE", true, "m9"));
        assertEquals(0, MessageDao.getUnreadCount(context, db, uid));
        // A new message in a category that was just deleted counts as unread again, so the delete
        // does not block later pushes.
        MessageDao.saveMessage(context, db, uid, "INSURANCE", 1, "-1");
        assertEquals(1, MessageDao.getUnreadCount(context, db, uid));
    }

    @Test
    public void evaluatedOrderIsFoundAgainForItsUserOnly() {
        assertFalse(EvaluationDao.isEvaluated(context, db, "u1", "B100"));
        // The mark is keyed by user id and order number together, as the checks below show from
        // both sides.
        EvaluationDao.markEvaluated(context, db, "u1", "B100");

        // Checked through a second helper to show that the mark is stored in the database and not
        // held by the first handle.
        assertTrue(EvaluationDao.isEvaluated(context, open(), "u1", "B100"));
        assertFalse(EvaluationDao.isEvaluated(context, db, "u2", "B100"));
        assertFalse(EvaluationDao.isEvaluated(context, db, "u1", "B101"));
    }

    @Test
    public void exhibitionDownloadProgressIsKeptUntilCleared() {
        // With no record yet, progress is null and the record string is empty, so callers have to
        // test for both.
        assertNull(ExhibitionDao.queryProgress(context, db));
        assertEquals("", ExhibitionDao.queryRecord(context, db));
        // insertRecord creates the single record that the later size and offset updates write
        // into.
        assertTrue(ExhibitionDao.insertRecord(context, db));
        ExhibitionDao.updateApkSize(context, db, 10240000L);
        ExhibitionDao.updateStartOffset(context, db, 5120000L);

        SQLiteDatabase reopened = open();
        // The progress array holds the offset first and the size second, here {5120000, 10240000},
        // read through a newly opened handle.
        assertArrayEquals(new long[]{5120000L, 10240000L}, ExhibitionDao.queryProgress(context, reopened));
        assertEquals(5120000L, ExhibitionDao.queryStartOffset(context, reopened));
        assertFalse(ExhibitionDao.queryRecord(context, reopened).isEmpty());

        // Zeroing the progress keeps the record, so the query returns {0, 0} and not null.
        ExhibitionDao.saveProgress(context, reopened, 0, 0);
        assertArrayEquals(new long[]{0, 0}, ExhibitionDao.queryProgress(context, reopened));
        // Only clearData removes the record, after which the query returns null as it did before
        // the insert.
        ExhibitionDao.clearData(context, reopened);
        assertNull(ExhibitionDao.queryProgress(context, reopened));
    }

    /**
     * Builds a handbook with a fixed name and type, so that part number, user and model are the
     * only values that vary between books.
     */
    private HandBook book(String partNum, String uid, String model) {
        HandBook book = new HandBook();
        book.setPartNum(partNum);
        book.setBookName("Owner Manual");
        book.setContentType(HandBook.TYPE_BOOK);
        book.setUid(uid);
        book.setModelName(model);
        return book;
    }

    /**
     * Keeps the part numbers in list order, so the assertions check order as well as content.
     */
    private List<String> partNums(List<HandBook> books) {
        List<String> partNums = new ArrayList<>();
        for (HandBook book : books) {
            partNums.add(book.getPartNum());
        }
        return partNums;
    }

    /** The callers pass the part number first and the user id last, whatever the parameters say. */
    @Test
    public void handbookStatusAndDownloadOffsetsAreKeptPerBookAndUser() {
        String uid = "00012345";
        // The user's own copy of P001 and a copy shared under "-1" with model "all" have the same
        // part number, which shows that every row is keyed by user as well as by part.
        HandBook manual = book("P001", uid, "BP34");
        HandBook shared = book("P001", "-1", "all");
        HandBookDao.saveHandBookList(context, db, uid, "BP34", new ArrayList<>(Arrays.asList(manual, book("P002", uid, "BP34"))));
        HandBookDao.saveHandBookList(context, db, "-1", "all", new ArrayList<>(Arrays.asList(shared)));
        // CarGuideListFragment saves each list it gets: a book the server drops leaves the cache.
        HandBookDao.saveHandBookList(context, db, uid, "BP34", new ArrayList<>(Arrays.asList(manual, book("P003", uid, "BP34"))));
        // The second save leaves P001 and P003: P002 is dropped, and the "-1" list is not mixed
        // into this user's books.
        assertEquals(Arrays.asList("P001", "P003"), partNums(HandBookDao.getHandBookDetails(context, db, uid)));
        // CarGuideAdapter.addItem: a book without a row gets one, with the list's version.
        assertArrayEquals(new long[]{-1, -1}, HandBookDao.getHandBookOffsetAndSize(context, db, "P001", uid));
        // Each book is inserted under its own uid, which gives one row for the user and one for
        // "-1".
        for (HandBook book : Arrays.asList(manual, shared)) {
            assertTrue(HandBookDao.insertHandBook(context, db, book, book.getUid()));
        }
        assertTrue(HandBookDao.updateHandBookVersion(context, db, "P001", "1.2", uid));
        assertTrue(HandBookDao.updateHandBookVersion(context, db, "P001", "1.0", "-1"));
        // The two versions stay apart: "1.2" for the user and "1.0" for "-1", with the same part
        // number.
        assertEquals("1.2", HandBookDao.getBookVersion(context, db, "P001", uid));
        assertEquals("1.0", HandBookDao.getBookVersion(context, db, "P001", "-1"));

        // DownloadHandBookService: size on the first chunk, the offset after each chunk, then done.
        assertTrue(HandBookDao.updateHandBookBookSize(context, db, "P001", 2048, uid));
        // The offset is 1024 of a 2048 size, halfway through the file.
        assertTrue(HandBookDao.updateHandBookStartOffset(context, db, "P001", 1024, uid));
        // The array is {offset, size}, here {1024, 2048}.
        assertArrayEquals(new long[]{1024, 2048}, HandBookDao.getHandBookOffsetAndSize(context, db, "P001", uid));
        // The shared row, which was never written to, still reports the {0, 0} it got on insert.
        assertArrayEquals(new long[]{0, 0}, HandBookDao.getHandBookOffsetAndSize(context, db, "P001", "-1"));
        // A book halfway through its download is not yet listed as downloaded.
        assertTrue(partNums(HandBookDao.getDownloadedHandBooks(context, db, uid, false)).isEmpty());
        // The offset now equals the size, 2048 of 2048, which is the case in which the next lines
        // find the book downloaded.
        HandBookDao.updateHandBookStartOffset(context, db, "P001", 2048, uid);
        assertEquals(2048, HandBookDao.getHandBookBookSize(context, db, "P001", uid));
        // With its offset at its size, P001 appears in the downloaded list.
        assertEquals(Arrays.asList("P001"), partNums(HandBookDao.getDownloadedHandBooks(context, db, uid, false)));
        // The "-1" row is still at {0, 0} and does not appear.
        assertTrue(HandBookDao.getDownloadedHandBooks(context, db, "-1", false).isEmpty());

        // The task wraps the user's manual, and its status is looked up per user through the
        // database.
        DownloadHandBookService.BookTask task = new DownloadHandBookService.BookTask(manual);
        // Status is 0 before any status is stored, then mirrors the stored value, 1 and then 2.
        assertEquals(0, DownloadHandBookService.getDownloadStatus(task, db, context, uid));
        assertTrue(HandBookDao.updateHandBookStatus(context, db, "P001", 1, uid));
        assertEquals(1, DownloadHandBookService.getDownloadStatus(task, db, context, uid));
        HandBookDao.updateHandBookStatus(context, db, "P001", 2, uid);
        assertEquals(2, DownloadHandBookService.getDownloadStatus(task, db, context, uid));
        // Another user's row for the same part still reports 0.
        assertEquals(0, DownloadHandBookService.getDownloadStatus(task, db, context, "-1"));

        // Deleting the book (CarGuideAdapter.deleteBook) removes its row for this user only.
        assertTrue(HandBookDao.deleteHandBook(context, db, "P001", uid));
        // After the delete the user's row is gone, so the query reports {-1, -1} again.
        assertArrayEquals(new long[]{-1, -1}, HandBookDao.getHandBookOffsetAndSize(context, db, "P001", uid));
        // The shared row keeps its {0, 0}, since the delete touched this user's row only.
        assertArrayEquals(new long[]{0, 0}, HandBookDao.getHandBookOffsetAndSize(context, db, "P001", "-1"));
    }

    @Test
    public void favouriteIsFoundByPageAndDeleted() throws IOException {
        String uid = "00012345";
        // Books live on mounted external storage; the app directory is found afresh on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the cached directory path so that getAppDir works it out again with the storage
        // state set above.
        ReflectionHelpers.setStaticField(AppUtils.class, "appDirPath", null);
        // The page sits at appDir/uid/handbook/partNum/topics/fileName.html, and the saved
        // favourite's excerpt is taken from this file.
        File page = new File(AppUtils.getAppDir() + "/" + uid + "/handbook/P001/topics", "p1.html");
        page.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(page)) {
            writer.write("<html><body><p>Fasten the seat belt before driving. The belt warning lamp stays on until then.</p></body></html>");
        }
        // The entity holds the title "Seat belts", the book P001 and the page p1, which the list
        // of favourites below reads back.
        HandBookInfoEntity info = new HandBookInfoEntity("Seat belts", "P001", "p1", null, null, 0);
        info.setUid(uid);
        info.setVehicleType("BP34");

        // HandBookInfoFavCheckListener: checking the box saves the page once.
        assertTrue(HandBookDao.saveHandBookFav(context, db, uid, "BP34", info));
        // A second save of the same page returns false, so a page is stored as a favourite at most
        // once.
        assertFalse(HandBookDao.saveHandBookFav(context, db, uid, "BP34", info));
        // A favourite is found only when user, model, book and page all match, as the three false
        // checks that follow show, one for each key.
        assertTrue(HandBookDao.isHandBookFavExists(context, db, uid, "BP34", "P001", "p1"));
        assertFalse(HandBookDao.isHandBookFavExists(context, db, uid, "BP34", "P001", "p2"));
        assertFalse(HandBookDao.isHandBookFavExists(context, db, uid, "BP35", "P001", "p1"));
        assertFalse(HandBookDao.isHandBookFavExists(context, db, "00099999", "BP34", "P001", "p1"));

        // HandBookFavActivity lists the book's favourites for this user and model.
        List<HandBookFav> favs = HandBookDao.getHandBookFavs(context, db, uid, "BP34", "P001");
        assertEquals(1, favs.size());
        assertEquals("p1", favs.get(0).getFileName());
        assertEquals("Seat belts", favs.get(0).getTitle());
        // The content is the page's text without its HTML tags, cut to its first 50 characters:
        // the text up to "warn" is exactly 50 long.
        assertEquals("Fasten the seat belt before driving. The belt warn", favs.get(0).getContent());
        assertTrue(HandBookDao.getHandBookFavs(context, db, uid, "BP34", "P002").isEmpty());
        assertTrue(HandBookDao.getHandBookFavs(context, db, uid, "BP35", "P001").isEmpty());

        // Unchecking the box (or a swipe delete in the list) removes it by page.
        assertFalse(HandBookDao.deleteHandBookFavByFileName(context, db, uid, "BP34", "P001", "p2"));
        assertTrue(HandBookDao.deleteHandBookFavByFileName(context, db, uid, "BP34", "P001", "p1"));
        assertFalse(HandBookDao.isHandBookFavExists(context, db, uid, "BP34", "P001", "p1"));
        assertTrue(HandBookDao.getHandBookFavs(context, db, uid, "BP34", "P001").isEmpty());
    }

    /**
     * Reads at most 6 rows for the book and checks that each one belongs to the book that was
     * asked for.
     */
    private List<String> keywords(String uid, String partNum) {
        List<String> keywords = new ArrayList<>();
        for (SearchHistoryEntity history : HandBookDao.getSearchHistory(context, db, uid, partNum, 6)) {
            assertEquals(partNum, history.getPartNum());
            keywords.add(history.getContent());
        }
        return keywords;
    }

    @Test
    public void searchHistoryIsKeptPerBookNewestFirst() {
        String uid = "00012345";
        // Seven keywords are saved for P001, one more than the 6 that keywords() reads.
        for (String keyword : Arrays.asList("k1", "k2", "k3", "k4", "k5", "k6", "k7")) {
            HandBookDao.insertSearchHistory(context, db, uid, "P001", keyword);
        }
        HandBookDao.insertSearchHistory(context, db, uid, "P002", "tyre");
        HandBookDao.insertSearchHistory(context, db, "00099999", "P001", "oil");
        // Newest first, with the limit of 6 leaving out k1, the oldest.
        assertEquals(Arrays.asList("k7", "k6", "k5", "k4", "k3", "k2"), keywords(uid, "P001"));

        // HandBookSearchActivity.startSearch moves a keyword searched again to the top.
        HandBookDao.deleteSearchHistoryByKeyword(context, db, uid, "P001", "k3");
        HandBookDao.insertSearchHistory(context, db, uid, "P001", "k3");
        // After a delete and a new insert, k3 is newest and the others keep their order.
        assertEquals(Arrays.asList("k3", "k7", "k6", "k5", "k4", "k2"), keywords(uid, "P001"));

        // A row's delete button removes that row only.
        SearchHistoryEntity top = HandBookDao.getSearchHistory(context, db, uid, "P001", 6).get(0);
        HandBookDao.deleteSearchHistoryById(context, db, "00099999", top.getPartNum(), top.getId());
        HandBookDao.deleteSearchHistoryById(context, db, uid, top.getPartNum(), top.getId());
        // With k3 gone, k1 comes back as the sixth row, which shows that the limit trims only what
        // is read and k1 was stored all along.
        assertEquals(Arrays.asList("k7", "k6", "k5", "k4", "k2", "k1"), keywords(uid, "P001"));

        // Clearing the history empties this book's list for this user only.
        HandBookDao.deleteSearchHistory(context, db, uid, "P001");
        // Clearing removes only this user's P001 history: the user's P002 keyword and the other
        // user's P001 keyword remain.
        assertTrue(keywords(uid, "P001").isEmpty());
        assertEquals(Arrays.asList("tyre"), keywords(uid, "P002"));
        assertEquals(Arrays.asList("oil"), keywords("00099999", "P001"));
    }

    /**
     * Builds a query with a fixed plate, plate region and city code, and a single input field
     * named engineNum, so that user, city name and engine value are what each save varies.
     */
    private WZCXUserCache violationQuery(String uid, String cityName, String engineNum) {
        Model model = new Model();
        model.setName("engineNum");
        model.setInputValue(engineNum);
        WZCXUserCache cache = new WZCXUserCache();
        cache.setUserId(uid);
        cache.setCarNum("沪A12345");
        cache.setEcarBelong("31");
        cache.setCityCode("310100");
        cache.setCityName(cityName);
        cache.setModel(new ArrayList<>(Arrays.asList(model)));
        return cache;
    }

    @Test
    public void violationQueryIsCachedPerUserAndReplacedOnTheNextQuery() {
        // Before any save this user has no cache.
        assertFalse(WzcxUserCacheStore.hasUserCache(context, db, "00012345"));
        assertTrue(WzcxUserCacheStore.saveUserCache(context, db, violationQuery("00012345", "上海", "E1")));
        assertTrue(WzcxUserCacheStore.saveUserCache(context, db, violationQuery("-1", "北京", "E9")));
        // A second save for the same user replaces the first, since the loaded cache has the
        // second city name and engine value.
        assertTrue(WzcxUserCacheStore.saveUserCache(context, db, violationQuery("00012345", "上海市", "E2")));

        WZCXUserCache cache = WzcxUserCacheStore.loadUserCache(context, db, "00012345");
        assertEquals("00012345", cache.getUserId());
        assertEquals("沪A12345", cache.getCarNum());
        assertEquals("31", cache.getEcarBelong());
        assertEquals("310100", cache.getCityCode());
        assertEquals("上海市", cache.getCityName());
        assertEquals("engineNum", cache.getModel().get(0).getName());
        // The model list survives the round trip, with the name and the input value of its single
        // field.
        assertEquals("E2", cache.getModel().get(0).getInputValue());
        // The "-1" entry saved in between is kept apart and keeps its own city.
        assertEquals("北京", WzcxUserCacheStore.loadUserCache(context, db, "-1").getCityName());
        assertFalse(WzcxUserCacheStore.hasUserCache(context, db, "00099999"));
        // A user who never saved gets null, and hasUserCache reports false.
        assertNull(WzcxUserCacheStore.loadUserCache(context, db, "00099999"));
    }
}
