/*
 * Shows the agent center: on creation and on each restart it requests commission totals for the
 * current customer and fills six text views, but only when the reply's state is "1". The back
 * button closes the screen and the bill button opens BillActivity. The settle button first
 * registers requestBack with WXEntryActivity and then starts the cash-out through MyApplication.
 * requestBack reacts only to the result "cashOutSuccess", which brings this app's task back to the
 * foreground through moveToFront.
 */
package com.norvilio.getmsg.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.util.ConnectUrl;
import com.norvilio.getmsg.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：代理商中心
 */
public class SalesManActivity extends BaseActivity
{

    /**
     * Filled only by getData's callback; they keep their layout text until a reply with state "1"
     * arrives.
     */
    private TextView tv_count, tv_money, tv_money1, tv_money2, tv_customer1, tv_customer2;

    View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.titilebar_back:
                    finish();
                    break;
                case R.id.bt_settle:
                    // The callback is registered before cashOut is started, so it is already in
                    // place when a result is delivered back.
                    WXEntryActivity.setRequest(requestBack);
                    MyApplication.getInstance().cashOut();
                    break;
                case R.id.bt_bill:
                    startActivity(new Intent(SalesManActivity.this, BillActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setActionBarColor(0);
        setContentView(R.layout.activity_sales_man);

        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money1 = (TextView) findViewById(R.id.tv_money1);
        tv_money2 = (TextView) findViewById(R.id.tv_money2);
        tv_customer1 = (TextView) findViewById(R.id.tv_customer1);
        tv_customer2 = (TextView) findViewById(R.id.tv_customer2);
        findViewById(R.id.titilebar_back).setOnClickListener(listener);
        findViewById(R.id.bt_settle).setOnClickListener(listener);
        findViewById(R.id.bt_bill).setOnClickListener(listener);
        getData();
    }

    @Override
    protected void onRestart()
    {
        // Reloading here refreshes the totals when the user comes back to this screen, for example
        // from BillActivity or the cash-out flow.
        getData();
        super.onRestart();
    }

    RequestBack requestBack = new RequestBack()
    {
        @Override
        public void result(String result) throws JSONException
        {
            // Any other result string is ignored.
            if (result.equals("cashOutSuccess"))
            {
                //将本应用切换到前台
                moveToFront();
            }
        }
    };

    /** 获取结算金额数据 */
    private void getData()
    {
        Map<String, String> map = new HashMap<>();
        // Expects MyApplication.wxUserInfo to be non-null when this screen runs; its customer id
        // is sent as storeId.
        map.put("storeId", MyApplication.wxUserInfo.getCustomerId());
        map.put("dialogText", "数据查询中...");
        map.put("requestTag", "getMoneyData");
        ConnectUrl.interceptRequest(this, map, ConnectUrl.http + "ywy/ywys", false, new RequestBack()
        {
            @Override
            public void result(String result) throws JSONException
            {
                JSONObject object = new JSONObject(result);
                // Each getString throws JSONException if its key is missing; on any other state
                // the views keep their previous values.
                if ("1".equals(object.getString("state"))) {
                    tv_money.setText("￥" + object.getString("ztc"));
                    tv_money1.setText("总消费：" + object.getString("fee") + "元");
                    tv_money2.setText("总消费：" + object.getString("jjfee") + "元");

                    tv_customer1.setText("直接客户：" + object.getString("totalZj") + "个");
                    tv_customer2.setText("间接客户：" + object.getString("totalJj") + "个");
                    tv_count.setText("累计获得提成：￥" +object.getString("sumTc"));
                }
            }
        });
    }

    /**
     * 将本应用置顶到最前端
     * 当本应用位于后台时，则将它切换到最前端
     */
    public void moveToFront()
    {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 running tasks and moves the first one whose top activity belongs to
        // this package to the front; if none matches, nothing happens.
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList)
        {
            if (taskInfo.topActivity.getPackageName().equals(getPackageName()))
            {
                activityManager.moveTaskToFront(taskInfo.id, 0);
                break;
            }
        }
    }

}
