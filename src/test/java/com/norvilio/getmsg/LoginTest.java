/*
 * Checks the login screen against the app's backend. A good phone and password store the customer
 * and the store id, then open the home screen. Each kind of bad input instead ends in its own
 * toast, and no user is kept.
 */
package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.norvilio.getmsg.activity.HomeActivity;
import com.norvilio.getmsg.activity.LoginActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.util.ConnectUrl;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start and log in with phone and password. */
public class LoginTest extends AppTestBase {

    @Test
    public void logsInAndOpensHome() throws Exception {
        // The shared login helper returns the activity it used, so the test can read the intent
        // that activity started.
        LoginActivity activity = login("13800000001", "123456");
        assertEquals("34", MyApplication.wxUserInfo.getCustomerId());
        // The preference and the logged-in user both hold 34, so the store id is saved from the
        // same login answer.
        assertEquals("34", SPHelper.getString("storeId", null));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksFieldsAndAnswers() throws Exception {
        // setup() runs create, start and resume, so the fields and the button exist before any
        // text is typed.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A 10-digit phone is refused first, before the password is looked at.
        submit(activity, "1380000000", "123456");
        waitForToast("请填写正确的手机号");
        // The phone is valid but the password has only 5 characters.
        submit(activity, "13800000001", "12345");
        waitForToast("请填写完整的密码");
        // Both fields are well formed, so the server's answer decides the result: a wrong password
        // here, then an unknown phone.
        submit(activity, "13800000001", "000000");
        waitForToast("帐号或密码有误，请确认后再登录！");
        submit(activity, "13900000000", "123456");
        waitForToast("此帐号不存在");
        // Port 1 on loopback refuses the connection. ConnectUrl.http is static, so every later
        // request in this run goes to this address.
        ConnectUrl.http = "http://127.0.0.1:1/service/";
        submit(activity, "13800000001", "123456");
        waitForToast("网络出问题了，无法登录");
        // None of the five attempts succeeded, so no user object was set.
        assertNull(MyApplication.wxUserInfo);
    }

    /**
     * Fills both fields and clicks, just as a user would, so all checks run on each call.
     */
    private static void submit(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
    }
}
