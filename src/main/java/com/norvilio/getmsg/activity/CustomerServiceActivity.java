package com.norvilio.getmsg.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.util.ConnectUrl;

/**
 * 在线客服：显示服务端的客服页面
 */
public class CustomerServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarColor(0xfffb4748);
        setContentView(R.layout.activity_customer_service);
        initTitleBar(0, "在线客服", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ConnectUrl.http + "customer/service");
    }
}
