/*
 * Exercises the message square on the home screen, the detail screen, search, and the hidden share
 * screen. seed() writes messages through the dao with times of 1700000000000 plus the seed number,
 * so a larger number is newer and also gives the id. The h2000dp qualifier sets a tall screen so
 * the loaded rows are laid out and getChildAt can reach them. home() builds HomeActivity, clears
 * the intents from setup and drains the looper. pullUp() fakes an upward drag to load the next
 * page. recordWx() collects the requests sent to WeChat.
 */
package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvilio.getmsg.activity.ComplaintActivity;
import com.norvilio.getmsg.activity.HiddenActivity;
import com.norvilio.getmsg.activity.HomeActivity;
import com.norvilio.getmsg.activity.LeadingActivity;
import com.norvilio.getmsg.activity.SearchActivity;
import com.norvilio.getmsg.activity.SquareDetailActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.ui.HorizontalListView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Browse, read, search and share the caught messages. */
@Config(qualifiers = "h2000dp")
public class SquareTest extends AppTestBase {

    @Test
    public void browsesSquare() throws Exception {
        // Seven people-looking-for-car messages, each with a phone ending in its number. Number 7
        // is newest.
        for (int i = 1; i <= 7; i++) seed("人找车", "人找车 第" + i + "条 1381234567" + i, i);
        seed("车找人", "车找人 下午出发", 8);
        seed("出租出售", "出租 两室一厅", 9);
        login("13800000001", "123456");
        List<BaseReq> sent = recordWx();
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.listview);
        // rows() leaves out the header: the first page shows 5 of the 7.
        assertEquals(5, rows(list));
        // Position 1 is the first message, because position 0 is the header. The newest, number 7,
        // comes first.
        assertEquals("人找车 第7条 13812345677", content(list, 1));
        pullUp(home);
        // The drag loads the last two. Position 7 is then the oldest, number 1.
        assertEquals(7, rows(list));
        assertEquals("人找车 第1条 13812345671", content(list, 7));

        // Child 2 is the second message row, number 6, so the complaint intent carries the phone
        // ending in 6.
        list.getChildAt(2).findViewById(R.id.tv_complaint).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ComplaintActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13812345676", intent.getStringExtra("phone"));
        list.getChildAt(1).findViewById(R.id.tv_share).performClick();
        // Sharing a row sends its content as the WeChat description.
        assertEquals("人找车 第7条 13812345677", ((SendMessageToWX.Req) sent.get(0)).message.description);
        // A row click passes the whole message, serialized, to the detail screen.
        list.performItemClick(list.getChildAt(1), 1, 0);
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals("人找车 第7条 13812345677", ((SquareDetail) intent.getSerializableExtra("msgDetail")).getContent());

        home.findViewById(R.id.tb_2).performClick();
        assertEquals("广场/车找人", ((TextView) home.findViewById(R.id.tv_type)).getText().toString());
        // Only seed 8 has the car-looking-for-people type.
        assertEquals(1, rows(list));
        HorizontalListView sorts = (HorizontalListView) home.findViewById(R.id.lv_sorts);
        // The second sort item switches category. Both tab labels change, and the list shows the
        // rental message.
        sorts.performItemClick(sorts.getChildAt(1), 1, 1);
        assertEquals("出租出售", ((TextView) home.findViewById(R.id.tb_1)).getText().toString());
        assertEquals("购房租房", ((TextView) home.findViewById(R.id.tb_2)).getText().toString());
        assertEquals("出租 两室一厅", content(list, 1));

        home.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tv_btn).performClick();
        assertEquals(LeadingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voiceSwitchIsForVipOnly() throws Exception {
        login("13800000001", "123456");
        HomeActivity home = home();
        View voice = home.findViewById(R.id.sv_msg);
        // For a user who is not a VIP, the switch only shows the members-only dialog and the
        // choices stay hidden.
        voice.performClick();
        waitForDialog("此功能为会员专享功能");
        assertEquals(View.GONE, home.findViewById(R.id.radio_group).getVisibility());
        // A VIP with an end time a day ahead can open the voice choices.
        MyApplication.wxUserInfo.setVip(true).setVipEndTime(System.currentTimeMillis() + 86400000L);
        voice.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.radio_group).getVisibility());
        home.findViewById(R.id.radio_button1).performClick();
        // The read's default of 2 means the click stored 1.
        assertEquals(1, SPHelper.getInt("msgVoiceType", 2));
        assertTrue(ShadowToast.showedToast("只在获取到人找车消息时系统才会语音提醒"));
        // A third click turns voice off and hides the choices again.
        voice.performClick();
        assertFalse(SPHelper.getBoolean("isReceiveWithVoice", true));
        assertEquals(View.GONE, home.findViewById(R.id.radio_group).getVisibility());
    }

    @Test
    public void detailMasksPhoneAndDialsForVip() throws Exception {
        SquareDetail msg = new SquareDetail().setAuthName("张三").setContent("人找车 明天去机场 13812345678").setMsgType("人找车")
                .setMsgTime("1700000000000");
        SquareDetailActivity detail = Robolectric.buildActivity(SquareDetailActivity.class,
                new Intent().putExtra("msgDetail", msg)).setup().get();
        TextView content = (TextView) detail.findViewById(R.id.tv_content);
        // The middle four digits are masked, and a link text is added after the content.
        assertEquals("人找车 明天去机场 138****5678 查看联系方式", content.getText().toString());
        // The first clickable span is that link. Clicking it is gated: first by login, then by
        // VIP, and only then does it dial.
        ClickableSpan span = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0];
        span.onClick(content);
        waitForDialog("您尚未登录");
        login("13800000001", "123456");
        span.onClick(content);
        waitForDialog("该信息的联系方式仅对会员用户开放");
        MyApplication.wxUserInfo.setVip(true).setVipEndTime(System.currentTimeMillis() + 86400000L);
        span.onClick(content);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the full, unmasked number.
        assertEquals("tel:13812345678", dial.getDataString());

        // For the other message type the detail shows the number in full, with no link.
        msg.setMsgType("车找人");
        detail = Robolectric.buildActivity(SquareDetailActivity.class, new Intent().putExtra("msgDetail", msg)).setup().get();
        assertEquals("人找车 明天去机场 13812345678", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void searchesCaughtMessages() throws Exception {
        // Twelve messages contain the airport word; the thirteenth does not.
        for (int i = 1; i <= 12; i++) seed("人找车", "去机场 " + i, i);
        seed("人找车", "去火车站", 13);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.listview);
        // An empty search leaves the list empty.
        search.findViewById(R.id.bt_search).performClick();
        assertEquals(0, list.getCount());
        ((EditText) search.findViewById(R.id.et_search)).setText("机场");
        search.findViewById(R.id.bt_search).performClick();
        // The first page holds 10. The drag loads the remaining 2, and index 11 is the oldest.
        // There is no header here, so getCount is read directly.
        assertEquals(10, list.getCount());
        pullUp(search);
        assertEquals(12, list.getCount());
        assertEquals("去机场 1", content(list, 11));
    }

    @Test
    public void sharesNewestPeopleFindCar() throws Exception {
        List<BaseReq> sent = recordWx();
        Robolectric.buildActivity(HiddenActivity.class).setup(); // nothing caught yet: nothing to share
        assertTrue(sent.isEmpty());
        seed("人找车", "人找车 早上", 1);
        seed("人找车", "人找车 晚上", 2);
        seed("车找人", "车找人 中午", 3);
        Robolectric.buildActivity(HiddenActivity.class).setup();
        // The newest people-looking-for-car message, at time 2, is shared. The other type at time
        // 3 is skipped even though it is newer.
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("人找车 晚上", req.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
    }

    private static void seed(String type, String content, long time) {
        MyApplication.getInstance().getMsgDao().insert(new SquareDetail().setAuthName("群友").setContent(content)
                .setMsgType(type).setMsgID("m" + time).setMsgTime(String.valueOf(1700000000000L + time)));
    }

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clears the intents started during setup, so each test reads only what its own clicks
        // start.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static int rows(ListView list) {
        // The header counts as a list item, so it is subtracted.
        return list.getCount() - list.getHeaderViewsCount();
    }

    private static String content(ListView list, int position) {
        return ((SquareDetail) list.getItemAtPosition(position)).getContent();
    }

    /** Drags the list up at its end, as a user loads more. */
    private static void pullUp(Activity activity) {
        // Idling first finishes pending loading and layout, so the drag starts from a settled
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        View layout = activity.findViewById(R.id.refreshLayout);
        long now = SystemClock.uptimeMillis();
        // Down at y 400, then move to y 100: an upward drag of 300 px, all stamped with the same
        // time.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        // Runs the load that the release started.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
