/*
 * Handles the withdrawal of a store's earnings to a WeChat wallet. onCreate shows the balance
 * passed in the intent and refreshes it with getBalance, whose success reply also sets the upper
 * limit MAX_MARK1. A TextWatcher keeps the amount field to at most two decimals, with no leading
 * zeros and no value above that limit. Tapping the button calls wxLogin and registers requestBack
 * with WXEntryActivity. requestBack takes the code string it receives, posts it with the amount in
 * cents to ywy/withd, and shows the raw reply in a dialog. A different callback registered in
 * onCreate leads to cashout instead, which posts to the same endpoint and turns each state into a
 * toast.
 */
package com.norvilio.getmsg.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.util.ConnectUrl;
import com.norvilio.getmsg.util.ScreenUtils;
import com.norvilio.getmsg.util.ToastUtil;
import com.norvilio.getmsg.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：我的获利 - 提现申请
 */
public class CashOutActivity extends BaseActivity {

    /**
     * MAX_MARK1 is the input limit. In this class both fields are only ever compared with -1 and
     * are never set to it.
     */
    private double MIN_MARK,MAX_MARK1;
    private EditText amount;
    /**
     * Read once in onCreate to choose the starting limit.
     */
    private double money;
    private TextView tv_balance;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.iv_back: { // 返回
                    CashOutActivity.this.finish();
                    break;
                }

                case R.id.tv_btn: { // 去提现

                    // Empty text or an amount below 1 is refused; for example "0.5" is refused and
                    // "1" is accepted.
                    if(amount.getText().length() > 0 && !(Double.parseDouble(amount.getText().toString()) < 1) ) {
                        MyApplication.getInstance().wxLogin();
                        // This replaces the callback registered in onCreate, so after a tap
                        // WXEntryActivity holds requestBack.
                        WXEntryActivity.setRequest(requestBack);
                    } else {
                        ToastUtil.show(getApplicationContext(), "单次提现金额不能低于1");
                    }


                    break;
                }

                default:
                    break;
            }
        }
    };

    // code获取之后的回调
    RequestBack requestBack = new RequestBack() {
        @Override
        public void result(String result) throws JSONException {
            Map<String,String> map = new HashMap<>();

            // The amount is sent in cents and rounded rather than truncated. For example, "1.15"
            // times 100 gives 114.99999999999999, which rounds to 115, whereas a cast to long
            // would send 114.
            map.put("amount", "" + Math.round(Double.parseDouble(amount.getText().toString()) * 100));
            map.put("storeId", MyApplication.wxUserInfo.getCustomerId());
            map.put("code", result);
            map.put("requestTag", "cashOut");
            map.put("dialogText", "操作处理中...");

            ConnectUrl.interceptRequest(CashOutActivity.this, map, ConnectUrl.http + "ywy/withd", false, new RequestBack() {
                @Override
                public void result(String result) throws JSONException {
                    // Each case label only records what a state means; all of them fall through to
                    // default, which shows the raw reply text in a dialog.
                    String state = new JSONObject(result).getString("state");

                    // 所有状态都弹出提示框显示返回结果
                    switch (state) {
                        case "1": // 提现成功
                        case "-1": // 微信转账失败
                        case "-2": // 账户余额不足，提现失败
                        case "-3": // 单次提现金额过低
                        default:{
                            ScreenUtils.showForSureDialog(CashOutActivity.this, "温馨提示", result, "我知道了", null, false, null);
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarColor(0);
        setContentView(R.layout.activity_cash_out);

        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.tv_btn).setOnClickListener(listener);

        tv_balance = (TextView) findViewById(R.id.tv_balance); // 账户余额

        // The intent's value is shown until getBalance's success reply overwrites it with the
        // fetched balance.
        tv_balance.setText(getIntent().getStringExtra("money"));

        amount = (EditText)findViewById(R.id.tv_amount); // 提现金额
        getBalance();
        // This callback closes the progress dialog, requires at least 100, and passes the amount
        // in cents to cashout. A tap on the button replaces it with requestBack.
        WXEntryActivity.setRequest(new RequestBack() {
            @Override
            public void result(String result) throws JSONException {
                ScreenUtils.closeProgressDialog(CashOutActivity.this);
                if(amount.getText().length() > 0 && !(Double.parseDouble(amount.getText().toString()) < 100) ) {
                    cashout(result, Double.parseDouble(amount.getText().toString()) * 100);

                } else {
                    ToastUtil.show(getApplicationContext(), "单次提现金额不能低于一百");
                }
            }
        });
        // 限制提现金额的输入格式及上限
        MIN_MARK = 0;
        // money is not assigned anywhere in this class, so it is 0 here and the limit starts at
        // 2000. getBalance's success reply then replaces it with the real balance.
        MAX_MARK1 = money == 0 ? 2000 : money;

        amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Cuts the text to two decimals; for example "1.234" has 3 digits after the dot at
                // index 1, so it becomes "1.23".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        // setText calls this watcher again with the shortened text, and
                        // setSelection keeps the caret at the end.
                        amount.setText(s);
                        amount.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the caret after the dot, at position 2.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    amount.setText(s);
                    amount.setSelection(2);
                }

                // A leading zero followed by anything but a dot is cut to "0", so "05" becomes
                // "0". The return skips the limit check for that edit.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amount.setText(s.subSequence(0, 1));
                        amount.setSelection(1);
                        return;
                    }
                }

                // The check runs only when the edit starts at index 2 or later. For example, with
                // a limit of 2000, typing the fourth character of "2500" (start 3) resets the text
                // to "2000.0".
                if (start > 1 && MIN_MARK != -1 && MAX_MARK1 != -1) {
                    double num = Double.parseDouble(s.toString());
                    if (num > MAX_MARK1) {
                        amount.setText(String.valueOf(MAX_MARK1));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Applies the limit again after every edit. Text that will not parse, such as an
                // empty field, counts as 0.0 and is never capped.
                if (s != null && !s.equals("")) {
                    double markVal = 0.0;
                    if (MIN_MARK != -1 && MAX_MARK1 != -1) {
                        try {
                            markVal = Double.parseDouble(s.toString());
                        } catch (NumberFormatException e) {
                            markVal = 0.0;
                        }
                        if (markVal > MAX_MARK1) {
                            amount.setText(String.valueOf(MAX_MARK1));
                            amount.setSelection(amount.getText().toString()
                                    .length());
                        }
                    }
                }

            }
        });
    }


    /**
     * 获取账号余额
     */
    private void getBalance() {
        Map<String, String> map = new HashMap<>();
        map.put("storeId", storeId);
        map.put("requestTag", "getBalance");
        map.put("dialogText", "数据查询中...");

        ConnectUrl.interceptRequest(this, map, ConnectUrl.http + "ywy/ywys", true, new RequestBack() {
            @Override
            public void result(String result) throws JSONException {
                JSONObject object = new JSONObject(result);

                String state = object.getString("state");

                // Any state other than "1" or "-1" leaves the displayed balance and the limit
                // unchanged.
                switch (state) {
                    case "-1": {
                        ToastUtil.show(getApplicationContext(), "获取结算余额出错，请返回重试！");
                        break;
                    }
                    case "1": { // 成功
                        tv_balance.setText(object.getString("ztc") + "元");

                        // The limit becomes the server's "ztc" balance, so from then on the
                        // watcher caps input at the balance.
                        MAX_MARK1 = Double.parseDouble(object.getString("ztc"));
                        break;
                    }
                }
            }
        });
    }

    /**
     * 申请提现到微信钱包
     */
    private void cashout(String code, double money) {
        Map<String,String> map = new HashMap<>();
        map.put("storeId", storeId);
        // The amount arrives already in cents and is rounded to a whole number; for example 150.5
        // yuan arrives as 15050.0 and is sent as "15050".
        map.put("amount", String.valueOf(Math.round(money)));
        map.put("code", code);
        map.put("dialogText", "操作处理中...");

        ConnectUrl.interceptRequest(this, map, ConnectUrl.http + "ywy/withd", true, new RequestBack() {
            @Override
            public void result(String result) throws JSONException {
                String state = new JSONObject(result).getString("state");

                switch (state){
                    case "1": { // 提现成功
                        ToastUtil.show(getApplicationContext(), "提现成功");
                        // RESULT_OK tells the calling screen that the withdrawal succeeded before
                        // this screen closes; every other state keeps the screen open.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    }
                    case "-1": { // 微信转账失败
                        ToastUtil.show(getApplicationContext(), "微信转账失败！");
                        break;
                    }

                    case "-2": { // 账户余额不足，提现失败
                        ToastUtil.show(getApplicationContext(), "账户余额不足，提现失败");
                        break;
                    }

                    case "-3": { // 单次提现金额过低
                        ToastUtil.show(getApplicationContext(), "单次提现不能低于50元");
                        break;
                    }

                    default:{
                        ToastUtil.show(getApplicationContext(), "系统繁忙，提现失败");
                        break;
                    }

                }
            }
        });
    }

}
