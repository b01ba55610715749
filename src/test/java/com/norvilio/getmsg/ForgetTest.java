package com.norvilio.getmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.norvilio.getmsg.activity.ForgetActivity;
import com.norvilio.getmsg.activity.LoginActivity;
import com.norvilio.getmsg.base.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Reset a forgotten password. */
public class ForgetTest extends AppTestBase {

    @Test
    public void resetsPasswordWithSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetActivity.class.getName(), intent.getComponent().getClassName());
        final ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class, intent).setup().get();
        final TextView button = activity.findViewById(R.id.tv_checkword);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000002");
        button.performClick();
        waitFor(() -> button.getText().toString().matches("[1-5]?[0-9]秒后重发"));
        assertFalse(button.isClickable());
        waitFor(() -> stub.lastCode("13800000002") != null);
        String code = stub.lastCode("13800000002");
        submit(activity, "13800000002", code.equals("123456") ? "654321" : "123456", "abc12345");
        waitForDialog("您的验证码已失效").dismiss();
        submit(activity, "13800000002", code, "abc12345");
        AlertDialog dialog = waitForDialog("您的用户信息已成功修改，请重新登录");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        login("13800000002", "abc12345");
        assertEquals("35", MyApplication.wxUserInfo.getCustomerId());
    }

    @Test
    public void checksFields() throws Exception {
        ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("1380000000");
        activity.findViewById(R.id.tv_checkword).performClick();
        waitForToast("请填写您的手机号");
        submit(activity, "13800000001", "123456", "12345");
        waitForToast("密码长度最少要为六位哦");
        submit(activity, "13800000001", "12345", "123456");
        waitForToast("您的验证码有误，请重新输入");
    }

    private static void submit(ForgetActivity activity, String phone, String code, String password) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_checkword)).setText(code);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_btn).performClick();
    }
}
