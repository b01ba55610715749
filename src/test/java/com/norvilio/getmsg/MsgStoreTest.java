/*
 * Tests MsgDaoImpl directly on Robolectric's SQLite with no screen involved. It covers insert,
 * select, update and delete, paged queries by type and by content, the same-message check limited
 * to today, and the upgrade from schema versions 1 and 2 to version 3. Each test builds its own
 * dao on the application context. message() fixes the author, so tests differ only in id, time,
 * type and content.
 */
package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvilio.getmsg.db.MsgDaoImpl;
import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.util.DateString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local message store. */
@RunWith(RobolectricTestRunner.class)
public class MsgStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesPagesAndSearchesMessages() {
        MsgDaoImpl dao = new MsgDaoImpl(context);
        long now = System.currentTimeMillis();
        // Times run from now-11000 for m1 to now for m12, so m12 is newest. Even i gets one type
        // and odd i the other, six each.
        for (int i = 1; i <= 12; i++) {
            assertTrue(dao.insert(message("m" + i, now - 1000L * (12 - i), i % 2 == 0 ? "人找车" : "车找人", "第" + i + "条 去机场")));
        }
        SquareDetail first = dao.select("m1");
        assertEquals("车找人", first.getMsgType());

        assertTrue(dao.update(first.setContent("第1条 去火车站")));
        assertEquals("第1条 去火车站", dao.select("m1").getContent());

        // The first argument acts as a starting row counted from 1, newest first. With 12 rows, 1
        // and size 5 give m12 to m8. 11 and size 5 leave only rows 11 and 12, which are m2 and m1.
        List<SquareDetail> page1 = dao.selectWithPage(1, 5, null);
        List<SquareDetail> page3 = dao.selectWithPage(11, 5, null);
        assertEquals(5, page1.size());
        assertEquals("m12", page1.get(0).getMsgID());
        assertEquals(2, page3.size());
        assertEquals("m1", page3.get(1).getMsgID());
        assertEquals(6, dao.selectWithPage(1, 10, "人找车").size());
        // 11, not 12: m1 was edited above to the railway-station text, so it no longer contains
        // the airport word.
        assertEquals(11, dao.selectWithPageAndSelection(1, 20, "机场").size());
        assertEquals("m1", dao.selectWithPageAndSelection(1, 20, "火车站").get(0).getMsgID());

        assertTrue(dao.delete("m1"));
        assertNull(dao.select("m1"));
    }

    @Test
    public void findsSameMessageOnlyFromToday() {
        MsgDaoImpl dao = new MsgDaoImpl(context);
        long todayZero = DateString.getTodayZero();
        // t1 is one second after today's midnight and y1 one second before it.
        dao.insert(message("t1", todayZero + 1000, "人找车", "明早8点去机场"));
        dao.insert(message("y1", todayZero - 1000, "人找车", "今晚去火车站"));
        assertTrue(dao.isHaveSameMsg("squareInfo", "司机1", "明早8点去机场"));
        // The same content from a different author is not a match.
        assertFalse(dao.isHaveSameMsg("squareInfo", "司机2", "明早8点去机场"));
        // The author matches but the message is from before today, so it is not counted.
        assertFalse(dao.isHaveSameMsg("squareInfo", "司机1", "今晚去火车站"));
    }

    @Test
    public void upgradesVersionOneAndTwo() {
        for (int version = 1; version <= 2; version++) {
            // Deleting first means each pass rebuilds an old-format file from scratch.
            context.deleteDatabase("aganMSG.db");
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("aganMSG.db"), null);
            // The old schema is built by hand. Version 2 differs only by also having myMsgInfo.
            old.execSQL("CREATE TABLE sorts (id integer primary key autoincrement, areaSubId integer, city)");
            old.execSQL("CREATE TABLE squareInfo (id integer primary key autoincrement, msgId, areaSubId integer, subId integer, "
                    + "authName, authId, authIconUrl, msgTime, content, msgType)");
            old.execSQL("INSERT INTO squareInfo (msgId, authName, msgTime, content, msgType) VALUES ('old', '老王', '1', '旧消息', '人找车')");
            if (version == 2) {
                old.execSQL("CREATE TABLE myMsgInfo (id integer primary key autoincrement, msgId, authName, authId, authIconUrl, msgTime, content)");
            }
            // Setting the old version makes the dao's open run the upgrade path on first use.
            old.setVersion(version);
            old.close();

            MsgDaoImpl dao = new MsgDaoImpl(context);
            // The row written under the old schema survives the upgrade.
            assertEquals("旧消息", dao.select("old").getContent());
            // The insert carries the phone flag and still succeeds on the upgraded table.
            assertTrue(dao.insert(message("new", 2, "人找车", "新消息").setHavePhone(true)));
            SQLiteDatabase db = dao.getDataBase();
            assertEquals(3, db.getVersion());
            // Writes straight into myMsgInfo. For version 1 that table exists only because the
            // upgrade created it.
            db.execSQL("INSERT INTO myMsgInfo (msgId, msgTime, content) VALUES ('my1', '3', '关键字消息')");
            db.close();
            assertEquals("my1", dao.selectMyMsgWithPage(1, 5, "关键字").get(0).getMsgID());
        }
    }

    private static SquareDetail message(String id, long time, String type, String content) {
        return new SquareDetail().setMsgID(id).setAuthName("司机1").setMsgTime(String.valueOf(time)).setMsgType(type).setContent(content);
    }
}
