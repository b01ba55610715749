package com.norvilio.getmsg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.util.ConnectUrl;
import com.norvilio.getmsg.util.ScreenUtils;

/**
 * 登录界面（启动页）：手机号和密码登录，忘记密码入口
 */
public class LoginActivity extends BaseActivity {

    private EditText et_phone, et_password;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_login:
                    ScreenUtils.showProgressDialog(LoginActivity.this, "登录中...");
                    ConnectUrl.login(et_phone.getText().toString().trim(), et_password.getText().toString().trim(),
                            LoginActivity.this, HomeActivity.class);
                    break;
                case R.id.tv_forget:
                    startTo(ForgetActivity.class);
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
        setContentView(R.layout.activity_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.bt_login).setOnClickListener(listener);
        findViewById(R.id.tv_forget).setOnClickListener(listener);
    }
}
