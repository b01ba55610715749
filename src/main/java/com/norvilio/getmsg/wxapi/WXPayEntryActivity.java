/*
 * Shows the outcome of a WeChat Pay request and, on success, refreshes the user's membership data.
 * WeChat starts this activity with an intent. onCreate, and onNewIntent for later deliveries, both
 * hand that intent to handleIntent, which calls back onResp. For pay responses, onResp picks a
 * message from the error code and toasts it before finishing. On success it first requests the
 * store's record from the server, and the reply updates the vip end time and type in the shared
 * user info.
 */
package com.norvilio.getmsg.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.util.ConnectUrl;
import com.norvilio.getmsg.util.LogUtils;
import com.norvilio.getmsg.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity  extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "WXPayEntryActivity";

	/**
	 * Kept as a field so onNewIntent can reuse the same API object that onCreate built.
	 */
	private IWXAPI api;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, MyApplication.APP_ID);
        
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this delivery, not the
		// one that first started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@SuppressLint("NewApi")
    @Override
	public void onResp(BaseResp resp) {
		Log.e(TAG,"onPayFinish, errCode = " + resp.errStr);

		// Stays empty for any pay code other than OK, COMM or cancel, so the toast then shows an
		// empty string.
		String msg = "";
		// Responses of any other type show no toast and leave the activity open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    msg = "支付成功";

                    //支付成功获取vip信息放在application中
                    Map<String, String> map = new HashMap<>();
                    // The customer id from the shared user info is sent under the storeId key.
                    map.put("storeId",MyApplication.wxUserInfo.getCustomerId());
                    map.put("requestTag","vipInfo");

                    ConnectUrl.simpleRequest(this, map, ConnectUrl.http + "store/getMrRecord", true, new RequestBack() {
                        @Override
                        public void result(String result) throws JSONException {
                            LogUtils.e("WXPayEntryActivity getMrRecord" + result);
                            // A "NETERROR" result leaves the stored vip info unchanged. Otherwise
                            // the reply must be a JSON object with vipMaturityTime readable as a
                            // long and memberType as a string. If either key is missing, a
                            // JSONException is thrown out of result.
                            if (!"NETERROR".equals(result)) {
                                JSONObject vipInfo = new JSONObject(result);
                                MyApplication.wxUserInfo.setVipEndTime(vipInfo.getLong("vipMaturityTime"));
                                MyApplication.wxUserInfo.setVipType(vipInfo.getString("memberType"));
                            }
                        }
                    });
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    msg = "支付失败";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    msg = "支付已取消";
                    break;
                default:
                    break;
            }
            ToastUtil.show(getApplicationContext(),msg);
            finish();
		}
	}
}
