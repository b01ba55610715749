/*
 * Sends the app's HTTP requests through the Volley queue held by MyApplication and holds the URL
 * pieces and request codes that callers combine. Results go back to callers through RequestBack,
 * either as the raw response body or as the strings "NETERROR", "TicketError", "true" or "false".
 * The maps given to the request methods carry two control keys, dialogText and requestTag, which
 * choose the progress dialog text and the queue tag. Login fills the static
 * MyApplication.wxUserInfo and SPHelper. interceptRequest reads that state to add session fields
 * and clears it when the session is rejected. The static isIntercepted flag, shared by every
 * interceptRequest call, lets only one re-login dialog be open at a time.
 */
package com.norvilio.getmsg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvilio.getmsg.activity.LoginActivity;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.entity.WXUserInfo;
import com.norvilio.getmsg.service.AutoReplyService;
import com.norvilio.getmsg.sputil.SPHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectUrl {

    /**
     * 图片相关要用到的一些参数
     */
    // 保存到SD卡的路径
    public static final String EXT_DIR = Environment.getExternalStorageDirectory() + "/AppGetMsg";
    // 请求码
    public static final int IMAGE_REQUEST_CODE = 0;
    /**
     * Request codes that callers match in onActivityResult; each of the three values differs so
     * the results can be told apart.
     */
    public static final int CAMERA_REQUEST_CODE = 1;
    public static final int RESIZE_REQUEST_CODE = 2;
    public static int state = 0;

    /**
     * 记录是否是通过拦截器拦截的跳转到登录页面的flage
     */
    private static Boolean isIntercepted = false;

    /**
     * 默认请求连接超时时间、请求最大请求次数
     */
    public static int DEFAULT_TIMEOUT_MS = 1000 * 10;
    /**
     * Used with DEFAULT_TIMEOUT_MS in Volley's DefaultRetryPolicy by interceptRequest,
     * simpleRequest and testUrl. With the default backoff multiplier of 1 the timeout doubles on
     * each retry (10 s, 20 s, 40 s, 80 s), so one request can make up to four attempts.
     */
    public static int DEFAULT_MAX_RETRIES = 3;
    /**
     * Each keyword array is a separate category of message text; the arrays are public and
     * mutable, so any caller can change them.
     */
    public static String[] contentStrs1 = new String[]{"人找车", "一个人", "两个人", "车找人", "车找客", "车讯", "约车", "欢迎乘车", "包车", "有不有", "有没有",};//关键词
    public static String[] contentStrs3 = new String[]{"求租", "出租"};//关键词
    public static String[] contentStrs4 = new String[]{"招聘", "招生", "诚聘",};//关键词
    public static String[] contentStrs5 = new String[]{"转让",};//关键词
    public static String[] contentStrs6 = new String[]{"求购", "厂家直销",};//关键词


    /**
     * Base addresses; endpoint URLs are built by plain concatenation of a base, a module segment
     * and an action name.
     */
    public static String physicalHttp = "https://expert.example/web/";
    public static String http = "https://api.example/service/";
    public static String imageHttp = "https://api.example/service/album/hk/";

    /**
     * Module path segments, each ending in "/" so that an action name can be appended directly.
     */
    public static String url = "store/";
    public static String commodity = "commodity/";
    public static String c_cooperation = "cooperation/";
    public static String c_model = "model/";
    public static String c_chat = "chart/";//聊天

    /**
     * Action names; for example http + url + login gives the base followed by "store/login2",
     * which is the address login() posts to.
     */
    public static String login = "login2";
    public static String coopQuery = "coop/query";
    public static String forget = "forget";
    public static String storeInfo = "storeInfo";
    public static String storeMsg = "storeMsg/";
    public static String alterStoreInformation = "info";
    public static String downLoadPhoto = "album";
    public static String paylog = "paylog/find";
    public static String yzm ="store/yzm";
    public static String updatePayPwd = "store/updatePayPwd";


    /**
     * 获取门店图标
     */
    public static String storeIcon(String storeId) {
        // The id appears twice; storeId "12" gives imageHttp + "store/12/store_icon_12.png".
        return imageHttp + "store/" + storeId + "/store_icon_" + storeId + ".png";
    }

    /**
     * 获取客户头像
     */
    public static String customerIcon(String customerId) {
        // Built the same way as storeIcon; customerId "7" gives imageHttp +
        // "customer/7/customer_icon_7.png".
        return imageHttp + "customer/" + customerId + "/customer_icon_" + customerId + ".png";
    }

    /**
     * Checks the input locally, posts the encrypted credentials, and on success starts the
     * Activity "to" and finishes "from". No RequestBack is used; all outcomes are shown through
     * toasts and navigation.
     */
    public static void login(final String phoneNumber, final String password, final Activity from, final Class to) {
        // Only the length is checked, so any 11-character string passes. The dialog on "from" is
        // closed on both rejection paths so it does not stay open when no request is sent.
        if (phoneNumber.length() != 11) {
            ScreenUtils.closeProgressDialog(from);
            ToastUtil.show(from, "请填写正确的手机号");
        } else if (password.length() < 6) {
            ToastUtil.show(from, "请填写完整的密码");
            ScreenUtils.closeProgressDialog(from);
        } else {
            StringRequest loginRequest = new StringRequest(Request.Method.POST, http + url + login, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        // The dialog is closed before parsing, so it also closes when the body is
                        // not valid JSON and the catch below swallows the error.
                        ScreenUtils.closeProgressDialog(from);
                        JSONObject object = new JSONObject(s);
                        LogUtils.e(s);
                        // The state string selects the outcome: "1" is success; any other value
                        // goes to the error branch.
                        switch (object.getString("state")) {
                            case "1":
                                // Replaces the global user object, so later interceptRequest calls
                                // use the new ticket. The response's storeId is stored as the
                                // customer id.
                                MyApplication.wxUserInfo = new WXUserInfo();
                                MyApplication.wxUserInfo.setCustomerId(object.getString("storeId"));
                                MyApplication.wxUserInfo.setTicket(object.getString("tick"));
                                SPHelper.save("phoneNumber", phoneNumber);
                                // The password is saved DES-encrypted through the shared DESHelper
                                // instance, while the phone number is saved as typed.
                                SPHelper.save("password", DESHelper.getInstense().encrypt(password));
                                SPHelper.save("storeId", object.getString("storeId"));
                                // optString returns "" when experState is absent, so sendVip is
                                // saved as false unless the value is exactly "1".
                                SPHelper.save("sendVip", "1".equals(object.optString("experState")));

                                LogUtils.e("66666666----" + object.getString("vip"));
                                // A vip value of "1" delays navigation until a second request
                                // returns the membership details. Any other value, including a
                                // missing one, navigates at once. getString throws when vip is
                                // absent, so that case reaches the catch and nothing happens.
                                switch (object.getString("vip")) {
                                    case "1":
                                        MyApplication.wxUserInfo.setVip(true);
                                        Map<String, String> map = new HashMap<>();
                                        map.put("storeId", object.getString("storeId"));
                                        map.put("requestTag", "vipInfo");
                                        // The map has no dialogText, so no second dialog is shown.
                                        // The tag "vipInfo" is removed from the map before the
                                        // request is sent.
                                        simpleRequest(from, map, http + "store/getMrRecord", true, new RequestBack() {
                                            @Override
                                            public void result(String result) throws JSONException {
                                                LogUtils.e("getMrRecord" + result);
                                                // On NETERROR the VIP end time and type stay unset
                                                // and AutoReplyService is not updated, but the
                                                // navigation below still runs.
                                                if (!"NETERROR".equals(result)) {
                                                    JSONObject vipInfo = new JSONObject(result);
                                                    // If either field is missing, the JSONException goes
                                                    // out of this callback into simpleRequest's listener
                                                    // and is caught there, so the navigation below is
                                                    // skipped.
                                                    MyApplication.wxUserInfo.setVipEndTime(vipInfo.getLong("vipMaturityTime"));
                                                    MyApplication.wxUserInfo.setVipType(vipInfo.getString("memberType"));
                                                    AutoReplyService.setUserInfo(MyApplication.wxUserInfo);
                                                }
                                                // Finishing "from" after starting "to" keeps the
                                                // back button from returning to the page that
                                                // started the login.
                                                from.startActivity(new Intent(from, to));
                                                from.finish();
                                            }
                                        });
                                        break;
                                    default:
                                        MyApplication.wxUserInfo.setVip(false);
                                        AutoReplyService.setUserInfo(MyApplication.wxUserInfo);
                                        from.startActivity(new Intent(from, to));
                                        from.finish();
                                        break;
                                }
                                break;
                            default:
                                // A login started from any page other than LoginActivity, for
                                // example an automatic login with saved credentials, shows the
                                // message and then sends the user to LoginActivity. On
                                // LoginActivity itself only the toast appears.
                                if (from.getClass() != LoginActivity.class) {
                                    switch (object.getString("state")) {
                                        // "-2" means wrong credentials and "-1" means an unknown
                                        // account. Any other failure state shows no toast but
                                        // still redirects.
                                        case "-2":
                                            ToastUtil.show(from, "帐号或密码有误，请确认后再登录！");
                                            break;
                                        case "-1":
                                            ToastUtil.show(from, "此帐号不存在");
                                            break;
                                        default:
                                            break;
                                    }
                                    from.startActivity(new Intent(from, LoginActivity.class));
                                    from.finish();
                                } else {
                                    switch (object.getString("state")) {
                                        case "-2":
                                            ToastUtil.show(from, "帐号或密码有误，请确认后再登录！");
                                            break;
                                        case "-1":
                                            ToastUtil.show(from, "此帐号不存在");
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ScreenUtils.closeProgressDialog(from);
                    // A network failure gives the same redirect rule as a rejected login; only
                    // LoginActivity shows a toast and keeps the user on the page.
                    if (from.getClass() != LoginActivity.class) {
                        from.startActivity(new Intent(from, LoginActivity.class));
                        from.finish();
                    } else {
                        ToastUtil.show(from, "网络出问题了，无法登录");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("phones", DESHelper.getInstense().encrypt(phoneNumber));
                    params.put("pwds", DESHelper.getInstense().encrypt(password));
                    return params;
                }
            };
            // Queued under the tag "login", which is shared by every login request.
            MyApplication.getInstance().addToRequestQueue(loginRequest, "login");
        }
    }

    /**
     * 上传图片信息到服务器
     *
     * @param imagePath   图片的绝对路径
     * @param httpUrl     路径
     */
    public static void uploadImageInfo(final Activity activity, String imagePath, final Map<String, String> map, String httpUrl, final RequestBack requestBack) {
        // The dialog opens before the file is checked. Only the success path closes it.
        ScreenUtils.showProgressDialog(activity, "图片上传中...");
        File file = new File(imagePath);
        if (file == null) {
            ToastUtil.show(activity.getApplicationContext(), "图片路径异常，请重新选择图片");
        } else {
            // Sends the file as the multipart part "file", with every map entry as an extra field.
            MultipartRequest uoloadInfoRequest = new MultipartRequest(httpUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            ScreenUtils.closeProgressDialog(activity);
                            try {
                                // The callback gets the raw body. On failure this overload only
                                // shows a toast and never calls the callback.
                                if (requestBack != null) {
                                    requestBack.result(arg0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    ScreenUtils.closeProgressDialog(activity);
                    // The toast uses the application context instead of the Activity.
                    ToastUtil.show(MyApplication.getInstance(), "网络出现故障了");
                }
            }, "file", file, map);
            MyApplication.getInstance().addToRequestQueue(uoloadInfoRequest, "uoloadInfoRequest");
        }
    }

    /**
     * 上传多张图片，没有图片时按map中的dialogText显示进度框
     */
    public static void uploadImageInfo(final Activity activity, List<File> files, final Map<String, String> map, String httpUrl, final RequestBack requestBack) {
        // With no files, a dialog appears only when dialogText is present and not the literal
        // string "null". It uses the cancellable flag and is then removed from the map. With files
        // the fixed text is shown, and dialogText, if present, stays in the map and is sent as a
        // field.
        if (files == null || files.size() <= 0) {
            if (!"null".equals(map.get("dialogText")) && null != map.get("dialogText")) {
                ScreenUtils.showProgressDialog(activity, map.get("dialogText"), true);
                map.remove("dialogText");
            }
        } else {
            ScreenUtils.showProgressDialog(activity, "图片上传中...");
        }
        MultipartRequest uoloadInfoRequest = new MultipartRequest(httpUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        ScreenUtils.closeProgressDialog(activity);
                        try {
                            if (requestBack != null) {
                                requestBack.result(arg0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ScreenUtils.closeProgressDialog(activity);
                try {
                    if (requestBack != null) {
                        // Unlike the single-file overloads, this one tells the caller about a
                        // failure by passing "NETERROR" before the toast.
                        requestBack.result("NETERROR");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.show(MyApplication.getInstance(), "网络出现故障了");
            }
        }, "file", files, map);
        // requestTag only chooses the queue tag here. It is not removed, so it is also sent as a
        // form field.
        if (null != map.get("requestTag")) {
            MyApplication.getInstance().addToRequestQueue(uoloadInfoRequest, map.get("requestTag"));
        } else {
            MyApplication.getInstance().addToRequestQueue(uoloadInfoRequest, "uoloadInfoRequest");
        }
    }

    /**
     * 上传图片，成功后关闭当前页面
     */
    public static void uploadImageInfo(final Activity activity, String imagePath, final Map<String, String> map, String httpUrl) {
        // This overload handles the result itself instead of calling back: it parses the state and
        // closes the Activity on success.
        ScreenUtils.showProgressDialog(activity, "图片上传中...");
        File file = new File(imagePath);
        if (file == null) {
            ToastUtil.show(activity.getApplicationContext(), "图片路径异常，请重新选择图片");
        } else {
            MultipartRequest uoloadInfoRequest = new MultipartRequest(httpUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            ScreenUtils.closeProgressDialog(activity);
                            LogUtils.d("[posterSave]" + arg0);
                            try {
                                // The state "1" finishes the Activity so the user returns to the
                                // previous page. Any other state shows an error toast and keeps
                                // the page open. An unparsable body only prints a stack trace.
                                JSONObject object = new JSONObject(arg0);
                                switch (object.getString("state")) {
                                    case "1":
                                        ToastUtil.show(activity.getApplicationContext(), "上传成功");
                                        activity.finish();
                                        break;
                                    default:
                                        ToastUtil.show(activity.getApplicationContext(), "数据上传出错");
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    ScreenUtils.closeProgressDialog(activity);
                    ToastUtil.show(MyApplication.getInstance(), "网络出现故障了");
                }
            }, "file", file, map);
            MyApplication.getInstance().addToRequestQueue(uoloadInfoRequest, "uoloadInfoRequest");
        }
    }

    /**
     * 自定义拦截器的简单请求，自带对登录信息的验证功能
     * 请求数据并回调，已登录时customerId和tick默认带到MAP中
     *
     * @param context 传承上下文
     * @param url     连接地址
     * @param map     传递参数，其中dialogText和requestTag会被取出，不随请求发送
     */
    public static void interceptRequest(final Context context, final Map<String, String> map, String url, boolean isCloseable, final RequestBack requestBack) {
        // A dialog is shown only for a real text, meaning not null and not the string "null". The
        // key is removed so it is not posted.
        if (!"null".equals(map.get("dialogText")) && null != map.get("dialogText")) {
            ScreenUtils.showProgressDialog(context, map.get("dialogText"), isCloseable);
            map.remove("dialogText");
        }
        // The tag is read and then removed, so it never reaches the server. A null tag falls back
        // to "simpleRequest" when the request is queued.
        final String requestTag = map.get("requestTag");
        map.remove("requestTag");
        // Session fields are added only when wxUserInfo is set. Without a logged-in user the map
        // is posted as the caller built it.
        if (MyApplication.wxUserInfo != null) {
            map.put("app", "android");
            map.put("isLogin", "1");//1为已登录
            // A user object without a ticket means the session cannot be used. The saved login is
            // cleared and the request is never sent, so requestBack is not called on this path.
            if (MyApplication.wxUserInfo.getTicket() == null) {
                ScreenUtils.closeProgressDialog(context);
                // isIntercepted keeps several failing requests from stacking dialogs: the first
                // one shows the dialog, and the rest only close their progress dialog and return.
                if (!isIntercepted) {
                    MyApplication.wxUserInfo = null;
                    AutoReplyService.setUserInfo(null);
                    SPHelper.remove("storeId");
                    SPHelper.remove("phoneNumber");
                    SPHelper.remove("password");
                    SPHelper.save("isLogin", false);
                    // The dialog cannot be cancelled, so the user has to choose one of the two
                    // buttons. That choice is what resets isIntercepted.
                    ScreenUtils.showForSureDialog(context, "温馨提示", "您的登录信息失效，请重新登录！", "立即登录", "退出程序", false, new RequestBack() {
                        @Override
                        public void result(String result) throws JSONException {
                            isIntercepted = false;
                            // "true" (the first button) restarts the app to reach the login
                            // screen. Any other result finishes every BaseActivity.
                            if (result.equals("true")) {
                                MyApplication.restartAPP(context);
                            } else {
                                BaseActivity.finishAll();
                            }
                        }
                    });
                    // Set after the dialog is shown, and stays true until the user presses one of
                    // its buttons.
                    isIntercepted = true;
                }
                return;
            } else {

                // A customerId supplied by the caller is kept, while tick is always replaced with
                // the current ticket.
                if (!map.containsKey("customerId")) {
                    map.put("customerId", MyApplication.wxUserInfo.getCustomerId());
                }
                map.put("tick", MyApplication.wxUserInfo.getTicket());
            }
        }
        LogUtils.e(map.toString());
        StringRequest simpleRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ScreenUtils.closeProgressDialog(context);
                        LogUtils.e(s);
                        try {
                            JSONObject object = new JSONObject(s);
                            switch (object.getString("state")) {
                                // "1000" is the server's session-expired state. It clears the
                                // saved login the same way as a missing ticket, and then, unlike
                                // the missing-ticket path, still calls back with "TicketError" so
                                // the caller can stop waiting.
                                case "1000":
                                    if (!isIntercepted) {
                                        MyApplication.wxUserInfo = null;
                                        AutoReplyService.setUserInfo(null);
                                        SPHelper.remove("storeId");
                                        SPHelper.remove("phoneNumber");
                                        SPHelper.remove("password");
                                        SPHelper.save("isLogin", false);
                                        ScreenUtils.showForSureDialog(context, "温馨提示", "您的登录信息失效，请重新登录！", "立即登录", "退出程序", false, new RequestBack() {
                                            @Override
                                            public void result(String result) throws JSONException {
                                                isIntercepted = false;
                                                if (result.equals("true")) {
                                                    MyApplication.restartAPP(context);
                                                } else {
                                                    BaseActivity.finishAll();
                                                }
                                            }
                                        });
                                        isIntercepted = true;
                                    }
                                    if (requestBack != null) {
                                        requestBack.result("TicketError");
                                    }
                                    break;
                                default:
                                    // Every other state, including success, goes to the caller as
                                    // the unparsed body. A body that is not JSON or has no state
                                    // key is only logged, and the callback is not called.
                                    if (requestBack != null) {
                                        requestBack.result(s);
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                try {
                    volleyError.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // On a network error the dialog is closed first, the caller then gets "NETERROR",
                // and a toast is shown last.
                ScreenUtils.closeProgressDialog(context);
                try {
                    if (requestBack != null) {
                        requestBack.result("NETERROR");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.show(context, "网络出问题了");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                LogUtils.d(map.toString());
                // The request posts the caller's own map object, which now has the control keys
                // removed and, for a logged-in user, the session fields added.
                return map;
            }
        };

        // Gives up to four attempts with growing timeouts, as described at DEFAULT_MAX_RETRIES.
        simpleRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestTag == null) {
            MyApplication.getInstance().addToRequestQueue(simpleRequest, "simpleRequest");
        } else {
            MyApplication.getInstance().addToRequestQueue(simpleRequest, requestTag);
        }
    }

    /**
     * 请求数据并回调
     *
     * @param url     连接地址
     * @param map     传递参数，其中dialogText和requestTag会被取出，不随请求发送
     */
    public static void simpleRequest(final Context context, final Map<String, String> map, String url, boolean isCloseable, final RequestBack requestBack) {
        if (!"null".equals(map.get("dialogText")) && null != map.get("dialogText")) {
            ScreenUtils.showProgressDialog(context, map.get("dialogText"), isCloseable);
            map.remove("dialogText");
        }
        final String requestTag = map.get("requestTag");
        map.remove("requestTag");
        LogUtils.e(map.toString());
        StringRequest simpleRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ScreenUtils.closeProgressDialog(context);
                        LogUtils.e(s);
                        try {
                            if (requestBack != null) {
                                requestBack.result(s);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                try {
                    volleyError.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                ScreenUtils.closeProgressDialog(context);
                try {
                    if (requestBack != null) {
                        requestBack.result("NETERROR");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.show(context, "网络出问题了");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                LogUtils.d(map.toString());
                return map;
            }
        };

        simpleRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestTag == null) {
            MyApplication.getInstance().addToRequestQueue(simpleRequest, "simpleRequest");
        } else {
            MyApplication.getInstance().addToRequestQueue(simpleRequest, requestTag);
        }
    }

    /**
     * 查询短信余额并保存
     */
    public static void getMsgMoney(final Context context, final RequestBack requestBack) {
        Map<String, String> map = new HashMap<>();
        // The storeId saved at login is used. If none was saved, "0" is sent.
        map.put("storeId", SPHelper.getString("storeId", "0"));
        map.put("requestTag", "PushFragment");
        // The map has no dialogText, so no dialog is shown whatever the value of isCloseable. The
        // tag "PushFragment" becomes the queue tag.
        simpleRequest(context, map, http + "storemsg/querySm", true, new RequestBack() {
            @Override
            public void result(String result) throws JSONException {
                // A network failure comes as NETERROR, not JSON: the caller gets it as it is.
                if ("NETERROR".equals(result)) {
                    if (requestBack != null) requestBack.result(result);
                    return;
                }
                JSONObject object = new JSONObject(result);
                // Only state "1" saves the balances and calls back. Any other state ends without
                // calling requestBack, so the caller gets no result.
                switch (object.getString("state")) {
                    case "1":
                        SPHelper.save("simpleMsgMoney", object.getString("ptMoney"));
                        SPHelper.save("awardsMsgMoney", object.getString("yjMoney"));
                        if (requestBack != null) {
                            // Joins three values with "MM": ptMoney "10" and yjMoney "5" give
                            // "10MM5MM5", which the caller splits on "MM".
                            requestBack.result(object.getString("ptMoney") + "MM" + object.getString("yjMoney") + "MM" + object.getString("yjMoney"));
                        }
                        break;
                }
            }
        });
    }

    /**
     * 检测网络链接是否有效
     */
    public static void testUrl(final String url, final RequestBack requestBack) {
        StringRequest simpleRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.e(s);
                        try {
                            if (requestBack != null) {
                                requestBack.result(s);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                try {
                    volleyError.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    if (requestBack != null) {
                        requestBack.result("NETERROR");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        simpleRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(simpleRequest, "testUrl");

    }

    /**
     * 测试URL是否可用
     */
    public static void checkUrl(final String address, @NonNull final RequestBack requestBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(address);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    // The 3-second limits apply to each connect and each read, so the check takes
                    // much less time than the Volley retry policy.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    try {
                        // A failed connect, such as an unknown host or a timeout, gives "false" at
                        // once and skips reading the status code.
                        conn.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestBack.result("false");
                        return;
                    }
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    // Any informational, success or redirect status counts as reachable: 200 or
                    // 302 gives "true", while 404 or 500 gives "false".
                    if (code >= 100 && code < 400) {
                        requestBack.result("true");
                    } else {
                        requestBack.result("false");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        requestBack.result("false");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }).start();

    }


}
