/*
 * Resets a forgotten password in two steps: first request an SMS code for an 11-character phone
 * number, then submit the phone, the code and the new password. Requesting a code starts a
 * 60-second countdown on the code button and posts to store/yzm. The network callbacks can cut
 * that countdown short by zeroing the shared time counter. Submitting posts DES-encrypted fields
 * to store/forget and reports the outcome in an AlertDialog, closing the screen on success. Both
 * requests carry the tag "ForgetActivity" so that onDestroy can cancel them along with the timer.
 */
package com.norvilio.getmsg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.util.ConnectUrl;
import com.norvilio.getmsg.util.DESHelper;
import com.norvilio.getmsg.util.LogUtils;
import com.norvilio.getmsg.util.ScreenUtils;
import com.norvilio.getmsg.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity {
    private EditText checkwordE, phone, password;
    private TextView checkwordT, btn;
    /**
     * Hold the most recently built requests; each click replaces them with new ones.
     */
    private StringRequest checkwordRequest, registerRequest;
    /**
     * Seconds left on the countdown. The timer task reads and decrements it, and the request
     * callbacks set it to 0 to end the countdown early.
     */
    private int time;
    /**
     * Created on a background thread once a code is requested, so it stays null until then.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarColor(getResources().getColor(R.color.nomal_red));
        setContentView(R.layout.activity_forget);

        btn = (TextView) findViewById(R.id.tv_btn);
        btn.setOnClickListener(listener);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(listener);

        phone = (EditText) findViewById(R.id.et_phone);
        checkwordE = (EditText) findViewById(R.id.et_checkword);
        checkwordT = (TextView) findViewById(R.id.tv_checkword);
        checkwordT.setOnClickListener(listener);

        password = (EditText) findViewById(R.id.et_password);

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_checkword:
                    getCheckword(phone.getText().toString().trim());
                    break;
                case R.id.tv_btn:
                    reset(phone.getText().toString().trim(), checkwordE.getText().toString().trim(), password.getText().toString().trim());
                    break;
                case R.id.iv_back:
                    ForgetActivity.this.finish();
                default:
                    break;
            }
        }
    };

    /**
     * 获取短信验证码
     */
    private void getCheckword(final String phoneNumber) {
        // The length is checked on trimmed text, so exactly 11 characters are needed; no other
        // format check is made here.
        if (phoneNumber.length() != 11) {
            ToastUtil.show(getApplicationContext(), "请填写您的手机号");
        } else {
            // The button is disabled before the request is sent, so further taps cannot start a
            // second countdown while one is running.
            checkwordT.setClickable(false);
            time = 60;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Ticks start immediately and repeat every 1000 ms.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // View changes are posted through handler instead of running on the
                            // Timer's own thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    checkwordT.setBackgroundResource(R.drawable.gray_corner_stroke);
                                    // Post-decrement: the first tick shows 60 and leaves 59, so
                                    // the labels run from 60 down to 1, and the tick that shows 1
                                    // drops time to 0 and restores the button straight away. After
                                    // a failure sets time to 0, the next tick briefly shows 0,
                                    // drops it to -1 and restores the button.
                                    checkwordT.setText(time-- + "秒后重发");
                                    checkwordT.setTextColor(0xffbcbcbc);
                                    if (time <= 0) {
                                        checkwordT.setClickable(true);
                                        checkwordT.setTextColor(0xff00a9fb);
                                        checkwordT.setBackgroundResource(R.drawable.authcode_blue);
                                        checkwordT.setText(R.string.getCheckword);
                                        // Cancelling here ends the ticks. The same Timer is also
                                        // cancelled in onDestroy if the screen closes first.
                                        timer.cancel();
                                    }
                                }
                            });
                        }
                    }, 0, 1000);
                }
            }).start();
            checkwordRequest = new StringRequest(Request.Method.POST, ConnectUrl.http + "store/yzm", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // 验证码只发到手机，由服务器在 store/forget 时核对
                        if ("-2".equals(jsonObject.getString("state"))) {
                            ToastUtil.show(getApplicationContext(), "您的账户还没注册吧");
                        } else if ("-1".equals(jsonObject.getString("state"))) {
                            ToastUtil.show(getApplicationContext(), "验证码发送次数过多，请明日再试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure zeroes the counter, so the next tick re-enables the
                        // button and the user can ask again right away.
                        time = 0;
                        ToastUtil.show(getApplicationContext(), "网络出问题了，验证码没给发送");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure does the same, ending the countdown on the next tick.
                    time = 0;
                    ToastUtil.show(getApplicationContext(), "网络出问题了，验证码没给发送");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phoneNumber);
                    return map;
                }
            };
            MyApplication.getInstance().addToRequestQueue(checkwordRequest, "ForgetActivity");
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure: a phone number of 11
     * characters, then a password of at least 6, then a code of exactly 6.
     */
    private void reset(final String phone, final String checkword, final String password) {
        LogUtils.d(phone);
        if (phone.length() != 11) {
            ToastUtil.show(getApplicationContext(), "请填写您的手机号");
        } else if (password.length() < 6) {
            ToastUtil.show(getApplicationContext(), "密码长度最少要为六位哦");
        } else if (checkword.length() != 6) {
            ToastUtil.show(getApplicationContext(), "您的验证码有误，请重新输入");
        } else {
            // Both callbacks close this progress dialog first, so it is dismissed whatever the
            // outcome.
            ScreenUtils.showProgressDialog(this, "数据提交中，请稍候...");
            registerRequest = new StringRequest(Request.Method.POST, ConnectUrl.http + "store/forget", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        ScreenUtils.closeProgressDialog(ForgetActivity.this);
                        JSONObject result = new JSONObject(response);
                        LogUtils.d("【register】" + response);
                        if ("1".equals(result.getString("state"))) {
                            // Clears the locally saved password, then shows the success dialog,
                            // which cannot be cancelled.
                            SPHelper.save("password", "");
                            showDialog(true, 1);
                        } else {
                            // Other states are passed to showDialog as integers; -2 selects the
                            // expired-code message.
                            showDialog(false, Integer.parseInt(result.getString("state")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Code 0 is the generic network-problem message, shared with the error
                        // listener.
                        showDialog(false, 0);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ScreenUtils.closeProgressDialog(ForgetActivity.this);
                    showDialog(false, 0);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // All three fields are encrypted with the shared DESHelper instance and sent
                    // under the keys phones, pwds and yzm.
                    map.put("phones", DESHelper.getInstense().encrypt(phone));
                    map.put("pwds", DESHelper.getInstense().encrypt(password));
                    map.put("yzm", DESHelper.getInstense().encrypt(checkword));
                    return map;
                }
            };
            MyApplication.getInstance().addToRequestQueue(registerRequest, "ForgetActivity");
        }
    }

    /**
     * flag chooses between success and failure. code is read only on failure, where 0 and -2 each
     * map to a message.
     */
    private void showDialog(boolean flag, int code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        if (flag) {
            // On success, back and outside taps do nothing; the button is the only way out, and it
            // finishes this activity.
            builder.setCancelable(false);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle("修改成功");
            builder.setMessage("您的用户信息已成功修改，请重新登录");
            builder.setPositiveButton("返回登录界面", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ForgetActivity.this.finish();
                }
            });
        } else {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle("修改失败");
            switch (code) {
                case 0:
                    builder.setMessage("网络连接异常，请稍后再试。");
                    break;
                case -2:
                    builder.setMessage("您的验证码已失效，请重新获取验证码...");
                    break;
            }
            builder.setPositiveButton("确定", null);
        }
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown if one was started, and cancels any queued requests tagged with this
        // screen's name.
        if (timer != null) timer.cancel();
        MyApplication.getInstance().cancelPendingRequests("ForgetActivity");
    }
}
