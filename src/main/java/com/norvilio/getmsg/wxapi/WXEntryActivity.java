/*
 * Receives the results WeChat sends back after a login or mini-program launch and passes them to a
 * callback registered in advance. onCreate builds an API object with the app's id and gives the
 * launching intent to handleIntent, which calls onReq or onResp on this activity. The callback is
 * held in a static field, so setRequest must run before the WeChat request is sent, and every
 * later instance reuses it. Each branch of onResp calls finish(), so the activity closes as soon
 * as a response is handled.
 */
package com.norvilio.getmsg.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.util.LogUtils;
import com.norvilio.getmsg.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Shared by all instances of this activity and null until setRequest is called. Each call to
     * setRequest replaces the previous callback.
     */
    private static RequestBack requestBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, MyApplication.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Call this before starting the WeChat login or mini-program launch, because onResp reads the
     * callback as soon as WeChat returns.
     */
    public static void setRequest(RequestBack request) {
        requestBack = request;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.e("onReq " + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        // The error code decides the path. Denied and cancelled responses show a message and
        // close. Any other non-OK code closes without a message. Only ERR_OK goes on to check the
        // response type.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝
                ToastUtil.show(getApplicationContext(), "用户拒绝授权，微信登录失败");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消
                ToastUtil.show(getApplicationContext(), "用户取消微信登录");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    // The one-time login code goes to the registered callback. Exceptions from the
                    // callback, or a missing one, are caught and told, so finish() still runs.
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        //用户同意
                        String code = ((SendAuth.Resp) resp).code;
                        //调用自己写的处理
                        try {
                            requestBack.result(code);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(getApplicationContext(), "微信登录失败");
                        }
                        finish();
                        break;
                    // On return from the mini-program, extMsg is only logged. The callback, if one
                    // is set, always receives the fixed string "cashOutSuccess", whatever extMsg
                    // holds.
                    case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: {
                        // 微信回调获取数据
                        WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
                        String extraData = launchMiniProResp.extMsg;
                        if(requestBack!=null){
                            LogUtils.e("" + extraData);
                            try {
                                finish();
                                requestBack.result("cashOutSuccess");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                        break;
                    }
                    default:
                        finish();
                        break;
                }
                break;
            default:
                finish();
                break;
        }
    }


    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            // When WeChat passes in a non-null message, the app's own launch activity is started,
            // bringing the app to the front.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // The message's extInfo is shown only when its media object is a WXAppExtendObject. Other
        // media types are ignored.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
