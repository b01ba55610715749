package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.view.accessibility.AccessibilityEvent;

import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.db.MsgDaoImpl;
import com.norvilio.getmsg.entity.Keywords;
import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.entity.WXUserInfo;
import com.norvilio.getmsg.service.AutoReplyService;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.util.ListUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The accessibility service catches group messages. */
public class CatchServiceTest extends AppTestBase {
    private AutoReplyService service;
    private MsgDaoImpl dao;

    @Before
    public void startServiceWithSoundOn() {
        service = Robolectric.setupService(AutoReplyService.class);
        dao = MyApplication.getInstance().getMsgDao();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    @Test
    public void catchesChatMessageIntoSquare() throws Exception {
        final List<String> told = new ArrayList<>();
        AutoReplyService.setRequestBack(new RequestBack() {
            @Override
            public void result(String msg) {
                told.add(msg);
            }
        });
        feed("张三: 人找车 明天去机场 13812345678");
        SquareDetail row = dao.selectWithPage(1, 10, null).get(0);
        assertEquals("张三", row.getAuthName());
        assertEquals("人找车 明天去机场 13812345678", row.getContent());
        assertEquals("人找车", row.getMsgType());
        assertEquals(Arrays.asList("HaveNewMsg_人找车"), told);
    }

    @Test
    public void sortsIntoSquareCategoriesOncePerDay() throws Exception {
        String[][] cases = {{"人找车", "a: 有没有去县城的车"}, {"车找人", "b: 车找人 下午三点出发"}, {"出租出售", "c: 出租 两室一厅"},
                {"购房租房", "d: 求租 一套房"}, {"招聘", "e: 诚聘 司机"}, {"出售", "f: 转让 电动车"},
                {"求购", "g: 求购 二手车"}, {"其他服务", "h: 上门修电脑"}};
        for (String[] c : cases) {
            feed(c[1]);
            feed(c[1]);
        }
        assertEquals(cases.length, dao.selectWithPage(1, 20, null).size());
        for (String[] c : cases) {
            List<SquareDetail> rows = dao.selectWithPage(1, 20, c[0]);
            assertEquals(c[1], rows.get(0).getAuthName() + ": " + rows.get(0).getContent());
            assertEquals(1, rows.size());
        }
    }

    @Test
    public void catchesUserKeywords() throws Exception {
        feed("王五: 明天搬家");
        keywords(new Keywords("搬家", false), new Keywords("货车", true));
        feed("王五: 明天搬家");
        feed("王五: 明天搬家");
        feed("赵六: 找货车拉货");
        feed("赵六: 找货车拉货 13912345678");
        assertEquals(2, dao.selectMyMsgWithPage(1, 10, null).size());
        assertEquals(1, dao.selectMyMsgWithPage(1, 10, "明天搬家").size());
        assertEquals(1, dao.selectMyMsgWithPage(1, 10, "13912345678").size());
    }

    @Test
    public void soundsForVipAndKeywordCatches() throws Exception {
        assertFalse(sounds("a: 人找车 去机场"));
        keywords(new Keywords("搬家", false));
        assertTrue(sounds("b: 明天搬家"));
        SPHelper.save("myCatchVoice", false);
        assertFalse(sounds("c: 后天搬家"));
        AutoReplyService.setUserInfo(new WXUserInfo().setVip(true).setVipEndTime(System.currentTimeMillis() + 86400000L));
        assertTrue(sounds("d: 车找人 有空位"));
        SPHelper.save("msgVoiceType", 1);
        assertFalse(sounds("e: 出租 单间"));
        assertTrue(sounds("f: 人找车 两位"));
        SPHelper.save("isReceiveWithVoice", false);
        assertFalse(sounds("g: 人找车 三位"));
    }

    private void feed(String text) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.getText().add(text);
        service.onAccessibilityEvent(event);
    }

    private static void keywords(Keywords... words) {
        SPHelper.save("keywordList", ListUtils.List2String(Arrays.asList(words)));
        SPHelper.save("keywordChange", true);
    }

    /** Whether the new-message ringtone is playing after the message came in. */
    private boolean sounds(String text) throws Exception {
        Field field = BaseActivity.class.getDeclaredField("mRingtone");
        field.setAccessible(true);
        field.set(null, null);
        feed(text);
        return field.get(null) != null && ((Ringtone) field.get(null)).isPlaying();
    }
}
