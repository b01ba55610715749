package com.norvilio.getmsg.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norvilio.getmsg.activity.LoginActivity;
import com.norvilio.getmsg.db.MsgDaoImpl;
import com.norvilio.getmsg.entity.WXUserInfo;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.util.LogUtils;
import com.norvilio.getmsg.util.ScreenUtils;
import com.norvilio.getmsg.util.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tpush.TPushClient;

import org.json.JSONException;

/**
 * 应用入口：登录用户、微信与QQ的接口、网络请求队列和本地消息库
 */
public class MyApplication extends Application {

    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /** 代理商提现小程序的原始ID */
    public static final String MINI_PROGRAM_ID = "WX_MINI_PROGRAM_ID_PLACEHOLDER";

    private static MyApplication instance;
    public static WXUserInfo wxUserInfo;
    public static IWXAPI api;
    public static Tencent mTencent;

    public String city, district;
    public boolean userInfoChanged;
    private RequestQueue requestQueue;
    private MsgDaoImpl msgDao;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
        initArea(false);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    public void cancelPendingRequests(String tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public MsgDaoImpl getMsgDao() {
        if (msgDao == null) {
            msgDao = new MsgDaoImpl(this);
        }
        return msgDao;
    }

    /**
     * 系统无障碍设置中是否已开启本应用的该服务
     */
    public boolean isAccessibilitySettingsOn(String serviceClassName) {
        if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services != null) {
            for (String service : TextUtils.split(services, ":")) {
                ComponentName name = ComponentName.unflattenFromString(service);
                if (name != null && getPackageName().equals(name.getPackageName()) && serviceClassName.equals(name.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 请求微信授权登录，code由WXEntryActivity交给其登记的RequestBack
     */
    public void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "getmsg_login";
        if (!api.sendReq(req)) {
            ToastUtil.show(this, "请确认是否安装微信");
        }
    }

    /**
     * 打开微信中的代理商提现小程序，结果由WXEntryActivity回调cashOutSuccess
     */
    public void cashOut() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MINI_PROGRAM_ID;
        req.path = "pages/index/index?storeId=" + wxUserInfo.getCustomerId();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        if (!api.sendReq(req)) {
            ToastUtil.show(this, "请确认是否安装微信");
        }
    }

    /**
     * 在新的任务中回到登录界面
     */
    public static void restartAPP(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 从lastArea（city_district_areaSubId）读出当前城市和区县
     *
     * @param isRefresh false时已有城市则不再读取
     */
    public void initArea(boolean isRefresh) {
        if (city != null && !isRefresh) {
            return;
        }
        String[] area = SPHelper.getString("lastArea", "").split("_");
        if (area.length == 3) {
            city = area[0];
            district = area[1];
        }
    }

    /**
     * 以登录门店的ID向推送服务注册本设备，失败时回调openJPushFail
     *
     * @param showDialog 是否显示处理中的进度框
     */
    public void setTPushData(final Context context, boolean showDialog, final RequestBack requestBack) {
        if (wxUserInfo == null) {
            return;
        }
        if (showDialog) {
            ScreenUtils.showProgressDialog(context, "推送服务开启中...");
        }
        TPushClient.register(context, wxUserInfo.getCustomerId(), new TPushClient.Callback() {
            @Override
            public void onSuccess(String token) {
                ScreenUtils.closeProgressDialog(context);
                LogUtils.d("push token " + token);
            }

            @Override
            public void onFail(int errCode, String msg) {
                ScreenUtils.closeProgressDialog(context);
                LogUtils.e("push register fail " + errCode + " " + msg);
                try {
                    if (requestBack != null) {
                        requestBack.result("openJPushFail");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发布消息：本应用没有发布界面，只记录所选区域
     */
    public void pushMSG() {
        LogUtils.d("pushMSG " + city + "_" + district);
    }
}
