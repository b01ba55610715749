package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.norvilio.getmsg.activity.LoginActivity;
import com.norvilio.getmsg.activity.SalesManActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.entity.WXUserInfo;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.util.ConnectUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Expired login and the public calls of ConnectUrl. */
public class ConnectUrlTest extends AppTestBase {

    @Test
    public void staleTicketClearsLoginAndOffersLoginAgain() throws Exception {
        login("13800000001", "123456");
        WXUserInfo first = MyApplication.wxUserInfo;
        MyApplication.wxUserInfo = null;
        login("13800000001", "123456");
        MyApplication.wxUserInfo = first;
        SalesManActivity activity = Robolectric.buildActivity(SalesManActivity.class).setup().get();
        AlertDialog dialog = waitForDialog("您的登录信息失效，请重新登录！");
        assertNull(MyApplication.wxUserInfo);
        assertNull(SPHelper.getString("storeId", null));
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void missingTicketAsksOnceAndQuitFinishesAll() throws Exception {
        login("13800000001", "123456");
        MyApplication.wxUserInfo.setTicket(null);
        SalesManActivity activity = Robolectric.buildActivity(SalesManActivity.class).setup().get();
        AlertDialog dialog = waitForDialog("您的登录信息失效，请重新登录！");
        assertNull(MyApplication.wxUserInfo);
        final List<String> got = new ArrayList<>();
        ConnectUrl.interceptRequest(activity, new HashMap<String, String>(), ConnectUrl.http + "ywy/ywys", true, got::add);
        waitFor(() -> got.size() == 1);
        assertEquals("TicketError", got.get(0));
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uploadsImagesInItsThreeForms() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        File a = image(activity, "a.png", "png-a"), b = image(activity, "b.png", "png-b");
        Map<String, String> map = new HashMap<>();
        map.put("storeId", "34");
        String album = ConnectUrl.http + "store/album";
        final List<String> got = new ArrayList<>();
        ConnectUrl.uploadImageInfo(activity, a.getPath(), map, album, got::add);
        waitFor(() -> got.size() == 1);
        ConnectUrl.uploadImageInfo(activity, Arrays.asList(a, b), map, album, got::add);
        waitFor(() -> got.size() == 2);
        ConnectUrl.testUrl(ConnectUrl.storeIcon("34"), got::add);
        waitFor(() -> got.size() == 3);
        assertEquals(Arrays.asList("{\"state\":\"1\",\"count\":1}", "{\"state\":\"1\",\"count\":2}", "png-b"), got);
        ConnectUrl.uploadImageInfo(activity, a.getPath(), map, album);
        waitForToast("上传成功");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestsAnswerTheirCallers() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        ConnectUrl.getMsgMoney(activity, got::add);
        waitFor(() -> got.size() == 1);
        assertEquals("0.05", SPHelper.getString("simpleMsgMoney", null));
        assertEquals("0.08", SPHelper.getString("awardsMsgMoney", null));
        ConnectUrl.simpleRequest(activity, new HashMap<String, String>(), "http://127.0.0.1:1/", true, got::add);
        waitForToast("网络出问题了");
        ConnectUrl.checkUrl(ConnectUrl.http + "store/getMrRecord", got::add);
        waitFor(() -> got.size() == 3);
        ConnectUrl.checkUrl("http://127.0.0.1:1/", got::add);
        waitFor(() -> got.size() == 4);
        assertEquals(Arrays.asList("0.05MM0.08MM0.08", "NETERROR", "true", "false"), got);
        assertEquals(ConnectUrl.imageHttp + "customer/7/customer_icon_7.png", ConnectUrl.customerIcon("7"));
    }

    private static File image(LoginActivity activity, String name, String content) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
