/*
 * Robolectric tests for the agent centre, its bill list, the cash-out screen and the WeChat entry
 * activity, each run after logging in with a test account. The tests build activities directly,
 * wait for texts, toasts or dialogs, and feed WeChat SDK response objects to WXEntryActivity
 * through open.
 */
package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvilio.getmsg.activity.BillActivity;
import com.norvilio.getmsg.activity.CashOutActivity;
import com.norvilio.getmsg.activity.SalesManActivity;
import com.norvilio.getmsg.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Agent centre and bills, cash out, WeChat's login and mini-program callbacks. */
public class AgentTest extends AppTestBase {

    @Test
    public void agentCentreShowsFiguresBillsAndSettles() throws Exception {
        login("13800000001", "123456");
        SalesManActivity activity = Robolectric.buildActivity(SalesManActivity.class).setup().get();
        final TextView money = activity.findViewById(R.id.tv_money);
        // The figures load asynchronously, so the test waits for the balance text before reading
        // the commission line.
        waitFor(() -> "￥128.50".equals(money.getText().toString()));
        assertEquals("累计获得提成：￥36", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        // Clearing earlier started activities makes getNextStartedActivity return the intent fired
        // by the bill button.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.bt_bill).performClick();
        BillActivity bills = Robolectric.buildActivity(BillActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final ListView list = bills.findViewById(R.id.listview);
        // The first page holds 10 bills. One pull up loads the remaining 2, and the 12th row's
        // balance reads 30.0.
        waitFor(() -> list.getCount() == 10);
        pullUp(list);
        waitFor(() -> list.getCount() == 12);
        View last = list.getAdapter().getView(11, null, list);
        assertEquals("余额：30.0", ((TextView) last.findViewById(R.id.tv_surplus)).getText().toString());
        // A second pull finds no more rows, so a toast says so and the count stays at 12.
        pullUp(list);
        waitForToast("暂无更多账单记录...");
        assertEquals(12, list.getCount());
        activity.findViewById(R.id.bt_settle).performClick();
        // Settling first shows the WeChat prompt toast, and an empty mini-program response then
        // makes the entry activity finish.
        waitForToast("请确认是否安装微信");
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        assertTrue(open(resp).isFinishing());
    }

    @Test
    public void cashOutSendsLoginCodeAndAmount() throws Exception {
        CashOutActivity activity = cashOut();
        ((EditText) activity.findViewById(R.id.tv_amount)).setText("60");
        activity.findViewById(R.id.tv_btn).performClick();
        waitForToast("请确认是否安装微信");
        // The login code in WeChat's auth response continues the cash-out, and the reply
        // {"state":"-1"} is shown as the dialog message.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode";
        open(resp);
        assertEquals("{\"state\":\"-1\"}", shadowOf(waitForDialog("state")).getMessage().toString());
    }

    @Test
    public void amountInputRules() throws Exception {
        CashOutActivity activity = cashOut();
        EditText amount = activity.findViewById(R.id.tv_amount);
        // Each pair is the typed text and the text kept. More than two decimals are cut, a leading
        // zero takes no further digit, and a lone point gets a zero in front. Amounts over the
        // balance drop to 128.5, and 0.5 stays.
        String[][] cases = {{"1.234", "1.23"}, {"05", "0"}, {".", "0."}, {"500", "128.5"}, {"0.5", "0.5"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            assertEquals(c[1], amount.getText().toString());
        }
        // Submitting the remaining 0.5 is refused with the minimum-amount toast.
        activity.findViewById(R.id.tv_btn).performClick();
        waitForToast("单次提现金额不能低于1");
    }

    @Test
    public void weChatCallbacksReachTheRegisteredCaller() throws Exception {
        final List<String> got = new ArrayList<>();
        // got records every result that WXEntryActivity passes to the registered request.
        WXEntryActivity.setRequest(got::add);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "c1";
        assertTrue(open(auth).isFinishing());
        // A mini-program response reports cashOutSuccess. A cancelled auth response only shows a
        // toast and adds nothing, which leaves exactly two results.
        open(new WXLaunchMiniProgram.Resp());
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        open(auth);
        waitForToast("用户取消微信登录");
        assertEquals(Arrays.asList("c1", "cashOutSuccess"), got);
    }

    private static CashOutActivity cashOut() throws Exception {
        login("13800000001", "123456");
        CashOutActivity activity = Robolectric.buildActivity(CashOutActivity.class,
                new Intent().putExtra("money", "128.50")).setup().get();
        final TextView balance = activity.findViewById(R.id.tv_balance);
        // The balance passed as the money extra is shown followed by 元 once loaded.
        waitFor(() -> "128.50元".equals(balance.getText().toString()));
        return activity;
    }

    private static WXEntryActivity open(BaseResp resp) {
        // Wraps the response in an intent built by VipTest.fromWeChat and starts the entry
        // activity with it.
        return Robolectric.buildActivity(WXEntryActivity.class, VipTest.fromWeChat(WXEntryActivity.class, resp)).setup().get();
    }

    /** Scrolls to the last row, once an earlier load has ended, and drags the list up, as a user loads more. */
    private static void pullUp(ListView list) {
        // Selecting the last row and idling 100 ms lets the list settle at the bottom before the
        // drag.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // A down at y 300, then a move and an up at y 50, make a 250-pixel upward drag, sent to
        // the list's parent view.
        for (int i = 0; i < 3; i++) {
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, i == 0 ? 300 : 50, 0));
        }
    }
}
