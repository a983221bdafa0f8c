package com.welreria.telematics.asapp.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welreria.telematics.asapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AfterSaleDbTest {

    private Context context;

    private SQLiteDatabase db;

    /** Opens SaicafterSale.db the way LocationApplication.getDatabaseHelper does. */
    private SQLiteDatabase open() {
        int version = context.getResources().getInteger(R.integer.sql_current_version);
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
        assertEquals(3, MessageDao.getUnreadCount(context, db, uid));

        MessageDao.saveLatestMessage(context, db, uid, "ANNUAL", 0, "m7");
        assertEquals(1, MessageDao.getUnreadCount(context, db, uid));

        assertTrue(MessageDao.deleteMessage(context, db, uid, "INSURANCE", true, "m9"));
        assertEquals(0, MessageDao.getUnreadCount(context, db, uid));
        MessageDao.saveMessage(context, db, uid, "INSURANCE", 1, "-1");
        assertEquals(1, MessageDao.getUnreadCount(context, db, uid));
    }

    @Test
    public void evaluatedOrderIsFoundAgainForItsUserOnly() {
        assertFalse(EvaluationDao.isEvaluated(context, db, "u1", "B100"));
        EvaluationDao.markEvaluated(context, db, "u1", "B100");

        assertTrue(EvaluationDao.isEvaluated(context, open(), "u1", "B100"));
        assertFalse(EvaluationDao.isEvaluated(context, db, "u2", "B100"));
        assertFalse(EvaluationDao.isEvaluated(context, db, "u1", "B101"));
    }

    @Test
    public void exhibitionDownloadProgressIsKeptUntilCleared() {
        assertNull(ExhibitionDao.queryProgress(context, db));
        assertEquals("", ExhibitionDao.queryRecord(context, db));
        assertTrue(ExhibitionDao.insertRecord(context, db));
        ExhibitionDao.updateApkSize(context, db, 10240000L);
        ExhibitionDao.updateStartOffset(context, db, 5120000L);

        SQLiteDatabase reopened = open();
        assertArrayEquals(new long[]{5120000L, 10240000L}, ExhibitionDao.queryProgress(context, reopened));
        assertEquals(5120000L, ExhibitionDao.queryStartOffset(context, reopened));
        assertFalse(ExhibitionDao.queryRecord(context, reopened).isEmpty());

        ExhibitionDao.saveProgress(context, reopened, 0, 0);
        assertArrayEquals(new long[]{0, 0}, ExhibitionDao.queryProgress(context, reopened));
        ExhibitionDao.clearData(context, reopened);
        assertNull(ExhibitionDao.queryProgress(context, reopened));
    }
}
