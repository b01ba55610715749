/*
 * Tests buying VIP and WeChat's pay result. One test checks the package list, the price on the buy
 * button, and the toast when WeChat can't take the payment. The other covers the success and
 * cancel paths of WXPayEntryActivity. fromWeChat() builds its start intent through the SDK's own
 * sending code, so the activity gets a response in WeChat's format.
 */
package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.norvilio.getmsg.activity.BuyVipActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Buy VIP and WeChat's pay result. */
public class VipTest extends AppTestBase {

    @Test
    public void listsPackagesAndNeedsWeChatToPay() throws Exception {
        login("13800000001", "123456");
        BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.lv_vip);
        // The packages load asynchronously, so the test waits until all three are listed.
        waitFor(() -> list.getCount() == 3);
        // Picking position 1 puts its price, 80.0, on the button.
        list.performItemClick(null, 1, 1);
        Button buy = activity.findViewById(R.id.bt_buy);
        assertEquals("立即购买并支付 ￥80.0", buy.getText().toString());
        buy.performClick();
        // The test environment has no WeChat app, so paying ends in this toast.
        waitForToast("请确认是否安装微信，或更新您的微信版本！");
    }

    @Test
    public void payResultRefreshesVipInfoOrTellsCancel() throws Exception {
        login("13800000001", "123456");
        PayResp resp = new PayResp();
        // errCode 0 is a successful payment: the activity shows success and finishes itself.
        resp.errCode = 0;
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, resp)).setup().get();
        waitForToast("支付成功");
        assertTrue(activity.isFinishing());
        // Afterwards the user info is fetched again; for this account it comes back as an ordinary
        // user with end time 0.
        waitFor(() -> "普通用户".equals(MyApplication.wxUserInfo.getVipType()));
        assertEquals(0, MyApplication.wxUserInfo.getVipEndTime());
        // errCode -2 is a cancel and gives its own toast.
        resp.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, resp)).setup();
        waitForToast("支付已取消");
    }

    /** The intent WeChat starts an entry activity with, built by the SDK's own channel. */
    static Intent fromWeChat(Class<?> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle the entry activity reads back.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        // The content carries the app id.
        args.content = "weixin://sendresp?appid=" + MyApplication.APP_ID;
        args.bundle = bundle;
        // Cleared so the next started activity is the one the SDK sends.
        shadowOf(app).clearNextStartedActivities();
        // send starts the entry activity from the application, and the intent it started is handed
        // back to the caller.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }
}
