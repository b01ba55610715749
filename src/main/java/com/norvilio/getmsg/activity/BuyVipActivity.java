/*
 * Lets a store choose a membership package and pay for it with the WeChat SDK. onCreate loads the
 * packages from store/getRechargePackage into the adapter. Tapping a row stores its position in
 * the adapter's selectPosition and puts its price on the buy button. The buy button first checks
 * that the installed WeChat supports payment. getPayInfo then sends the selected package id to
 * payinfo/storeVip, builds a PayReq from the returned order fields, signs it with genAppSign and
 * passes it to the api object held by MyApplication.
 */
package com.norvilio.getmsg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.adapter.BuyVipAdpter;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.entity.VipTypeInfo;
import com.norvilio.getmsg.simcpux.MD5;
import com.norvilio.getmsg.util.ConnectUrl;
import com.norvilio.getmsg.util.LogUtils;
import com.norvilio.getmsg.util.ToastUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：开通会员
 */
public class BuyVipActivity extends BaseActivity {

    private ListView listView;
    private BuyVipAdpter adpter;
    private List<VipTypeInfo> packages;
    private Button bt_buy;

    /**
     * One handler serves both the title bar back button (through initTitleBar) and the buy button,
     * and tells them apart by view id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.titilebar_back: { //返回
                    BuyVipActivity.this.finish();
                    break;
                }

                case R.id.bt_buy: { // 购买并支付
                    // 微信支付所需的最低 SDK 版本
                    if(MyApplication.api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT){
                        getPayInfo();
                    } else {
                        ToastUtil.show(getApplicationContext(), "请确认是否安装微信，或更新您的微信版本！");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarColor(0xFFFB4748); // 设置状态栏颜色
        setContentView(R.layout.activity_buy_vip);
        setTiteColor(0xFF000000);
        initTitleBar(0, "开通会员", -1, listener);

        bt_buy = (Button) findViewById(R.id.bt_buy);
        bt_buy.setOnClickListener(listener);

        listView = (ListView) findViewById(R.id.lv_vip);
        adpter = new BuyVipAdpter(this);
        packages = new ArrayList<>();
        listView.setAdapter(adpter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getPayInfo later reads selectPosition to choose the package, so the highlighted
                // row and the row that is bought are always the same.
                adpter.selectPosition = position;
                adpter.notifyDataSetChanged();
                bt_buy.setText("立即购买并支付 ￥" + adpter.getItem(position).getPackageMoney());
            }
        });

        // 查询套餐信息
        getPackage();

    }


    /**
     * 获取套餐并填充listveiw数据
     */
    private void getPackage() {

        Map<String,String> map = new HashMap<>();
        map.put("storeId", MyApplication.wxUserInfo.getCustomerId());
        map.put("requestTag","getPackage");
        LogUtils.e(map.toString());

        ConnectUrl.interceptRequest(this, map, ConnectUrl.http + "store/getRechargePackage", true, new RequestBack() {
            @Override
            public void result(String result) throws JSONException {

                // A "NETERROR" result is skipped without any message, and the list stays as it
                // was.
                if(!"NETERROR".equals(result)) {

                    JSONObject object = new JSONObject(result);

                    if ("1".equals(object.getString("state"))) {
                        JSONArray rows = object.getJSONArray("rows");

                        // 处理会员类型
                        for(int i = 0; i < rows.length(); i++){
                            JSONObject item = rows.getJSONObject(i);
                            VipTypeInfo info = new VipTypeInfo();
                            info.setPackageId(item.getString("hkPackageId"));
                            info.setPackageMoney(item.getDouble("hkPackageMoney"));
                            info.setPackageText(item.getString("hkPackageText"));
                            // Only an hkLimitOffer of exactly 1 marks a package as a flash sale;
                            // any other value means false.
                            info.setFlashSales(item.getInt("hkLimitOffer") == 1);
                            packages.add(info);
                        }
                        adpter.setList(packages);
                        adpter.notifyDataSetChanged();

                    } else if ("-1".equals(object.getString("state"))) {
                        ToastUtil.show(BuyVipActivity.this, object.optString("msg"));
                    } else {
                        ToastUtil.show(BuyVipActivity.this, "会员套餐查询出错");
                    }
                }
            }
        });
    }


    /**
     * 生成订单支付信息并发送给微信
     */
    private void getPayInfo() {

        // While selectPosition is -1, which counts as no selection, tapping buy does nothing at
        // all.
        if(adpter.selectPosition != -1) {
            // The button stays disabled while the order request is pending, so a second tap cannot
            // start another order.
            bt_buy.setEnabled(false);
            Map<String,String> map = new HashMap<>();
            map.put("storeId", MyApplication.wxUserInfo.getCustomerId());
            map.put("hkPackageId", adpter.getItem(adpter.selectPosition).getPackageId());
            map.put("requestTag","getPayInfo");

            ConnectUrl.interceptRequest(this, map, ConnectUrl.http + "payinfo/storeVip", false, new RequestBack() {
                @Override
                public void result(String result) throws JSONException {
                    // The button is enabled again first, so every reply path, including errors,
                    // gives it back.
                    bt_buy.setEnabled(true);
                    // These marker strings are checked before any JSON parsing. For any state
                    // other than "1", nothing is shown.
                    if("NETERROR".equals(result) || "TicketError".equals(result)){
                        ToastUtil.show(BuyVipActivity.this, "生成订单出错");
                    } else {

                        JSONObject object = new JSONObject(result);

                        if ("1".equals(object.getString("state"))) {
                            PayReq req = new PayReq();
                            req.appId = MyApplication.APP_ID;
                            req.partnerId = object.getString("mch_id");
                            req.prepayId = object.getString("prepay_id");
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = object.getString("nonce_str");
                            req.timeStamp = object.getString("timeStamp");

                            //传递参数
                            String appsource ="appid="+req.appId
                                    +"&noncestr="+req.nonceStr
                                    +"&package="+req.packageValue
                                    +"&partnerid="+req.partnerId
                                    +"&prepayid="+req.prepayId
                                    +"&timestamp="+req.timeStamp;
                            // The sign string joins the fields as key=value pairs with "&", with
                            // the keys in ascending alphabetical order (appid, noncestr, package,
                            // partnerid, prepayid, timestamp). Changing the order changes the
                            // signature.
                            req.sign = genAppSign(appsource, "YOUR_API_KEY");
                            MyApplication.api.sendReq(req);

                        }
                    }
                }
            });
        }
    }

    /**
     * Adds "&key=" and the key to the parameter string, hashes its bytes in the platform's default
     * charset with the MD5 helper, and returns the digest string in upper case.
     */
    private String genAppSign(String params, String apiKey) {
        return MD5.getMessageDigest((params + "&key=" + apiKey).getBytes()).toUpperCase();
    }
}
