package com.norvilio.getmsg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.sputil.SPHelper;

/**
 * 新手引导：如何开启抓取服务（无障碍服务）
 */
public class LeadingActivity extends BaseActivity {

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_open:
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarColor(0xfffb4748);
        setContentView(R.layout.activity_leading);
        // 看过引导后首页不再自动打开
        SPHelper.save("haveShowTip", true);
        findViewById(R.id.bt_open).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
    }
}
