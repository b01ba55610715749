/*
 * Runs the app's main screen: a one-row grid of four tiles at the bottom either swaps the body
 * between three fragments, which are kept alive with hide/show, or opens customer service. When
 * the screen is created, init() checks for updates, registers push data and reads saved flags
 * together with the accessibility service state. From these it decides whether to open the guide
 * screen, play a first-run sound, or show one of two prompt dialogs. Every share path to WeChat,
 * Moments, QQ or QZone needs a user with a non-empty customer id and otherwise offers login. The
 * Back key sends the task to the home screen instead of closing the activity.
 */
package com.norvilio.getmsg.activity;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.adapter.HomeGridAdapter;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.entity.HomeGridInfo;
import com.norvilio.getmsg.fragment.MineFragment;
import com.norvilio.getmsg.fragment.MyCatchFragment;
import com.norvilio.getmsg.fragment.SquareFragment;
import com.norvilio.getmsg.simcpux.Util;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.util.ConnectUrl;
import com.norvilio.getmsg.util.DateString;
import com.norvilio.getmsg.util.LogUtils;
import com.norvilio.getmsg.util.ScreenUtils;
import com.norvilio.getmsg.util.ToastUtil;
import com.norvilio.getmsg.util.UpdateManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    /**
     * The tiles shown in the grid; onItemClick dispatches on each tile's text, so renaming a label
     * here also requires changing the matching string comparison in the click handler.
     */
    private List<HomeGridInfo> list;

    private GridView gridView;
    /**
     * Setting adapter.selectPosition marks the highlighted tile; it is set only for tiles that
     * switch fragments, so opening customer service leaves the previous highlight in place.
     */
    private HomeGridAdapter adapter;
    //当前fragment的上一个fragment
    private Fragment mContent;
    //定义一个FramentManager
    private FragmentManager manager;
    //定义一个FragmentTransaction
    private FragmentTransaction transaction;

    private boolean isAdded;
    /**
     * Time of the last counted Back press for exit(); starting at 0 makes the first press always
     * fall outside the 2000 ms window.
     */
    private long exitTime = 0;
    /**
     * Created lazily the first time their tile is chosen and reused afterwards, so each one keeps
     * its state while hidden.
     */
    private Fragment mineFragment,mycatchFragment,squareFragment;
    /**
     * Assigned by showShareWindow; the four share-target clicks dismiss it, so those branches rely
     * on the popup having been shown first.
     */
    private PopupWindow popupWindow;
    /**
     * Static so other classes can read it; set true in init() and onResume and cleared only in
     * onDestroy, since onPause leaves it unchanged, so it tracks a live activity rather than a
     * visible one.
     */
    public static boolean isForeground=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarColor(0xfffb4748);
        // ADJUST_PAN pans the window when the soft keyboard opens instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_home);
        //让APP保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // init runs before initView; the dialog callbacks in init that use gridView only run after
        // a user tap, by which time initView has assigned it.
        init();
        initView();
    }

    private void init() {
        //检测更新
        isForeground=true;
        // Starts the update check on every creation of this screen.
        UpdateManager updateManager = new UpdateManager(HomeActivity.this);
        updateManager.checkUpdate();
        MyApplication.getInstance().setTPushData(this, false,null);
        initNotify("阿甘小城", "", "");

        //用于区分首次安装应用是否需要展示新手引导界面
        boolean accessibilitySettingsOn=MyApplication.getInstance().
                isAccessibilitySettingsOn("com.norvilio.getmsg.service.AutoReplyService");
        try {
            // The guide opens only when it has never been shown and the accessibility service is
            // off; otherwise, with the service on, the first-notify sound plays once, because its
            // flag is saved before playing.
            if(!SPHelper.getBoolean("haveShowTip",false)&&!accessibilitySettingsOn){
                startActivity(new Intent(HomeActivity.this, LeadingActivity.class));
            }else if(!SPHelper.getBoolean("havePlayFirstNotify",false)&&accessibilitySettingsOn){
                SPHelper.save("havePlayFirstNotify",true);
                playSoundNow(R.raw.firstnotify);
            }
            //带有sendVip标记时，单独展示一个提示弹框
            if (SPHelper.getBoolean("sendVip", false)) {
                SPHelper.save("sendVip", false);
                ScreenUtils.showForSureDialog(this, "温馨提示",
                        "【特别提醒】需要抓取信息的群，请不要设置免打扰！", "我知道了", null, false,
                        new RequestBack() {
                            @Override
                            public void result(String result) throws JSONException {
                                if(accessibilitySettingsOn) {
                                    SPHelper.save("havePlayFirstNotify",true);
                                    playSoundNow(R.raw.firstnotify);
                                }
                            }
                        });
            }
            //如果是VIP会员且还是体验会员，每天展示一次推广弹框
            else if (MyApplication.wxUserInfo.isVip() && "体验会员".equals(MyApplication.wxUserInfo.getVipType())
                    && !DateString.getDateNow("yyyy-MM-dd").equals(SPHelper.getString("showVipTime", ""))) {
                SPHelper.save("showVipTime", DateString.getDateNow("yyyy-MM-dd"));
                Map<String, String> map = new HashMap<>();
                map.put("storeId", MyApplication.wxUserInfo.getCustomerId());
                map.put("dialogText", "数据查询中...");
                map.put("requestTag", "getMoneyData");
                // Asks the server for this customer's promotion data; the dialog is shown only
                // when the response's state is "1".
                ConnectUrl.interceptRequest(this, map, ConnectUrl.http + "ywy/ywys", false, new RequestBack() {
                    @Override
                    public void result(String result) throws JSONException {
                        JSONObject respond = new JSONObject(result);
                        if ("1".equals(respond.getString("state"))) {
                            //展示赠送VIP的剩余时间和已推荐人数
                            ScreenUtils.showForSureDialog(HomeActivity.this, "温馨提示",
                                    "●赠送的VIP还剩" + DateString.frendlyTime(MyApplication.wxUserInfo.getVipEndTime() - System.currentTimeMillis()) + "\n" +
                                            "●推荐3人，可获赠168元大红包（限额，先到先得）\n" +
                                            "●您目前已推荐" + respond.getString("totalZj") + "人\n",
                                    Html.fromHtml("<font>立即购买</font>"),
                                    Html.fromHtml("<font color=#4ec236>立即推荐</font>"),
                                    true, new RequestBack() {
                                        @Override
                                        public void result(String isSure) throws JSONException {
                                            // "true" comes from the first button and opens the
                                            // purchase screen; any other result opens the share
                                            // popup anchored on the grid.
                                            if ("true".equals(isSure))
                                                startActivity(new Intent(HomeActivity.this, BuyVipActivity.class));
                                            else
                                                //立即推广
                                                showShareWindow(gridView);
                                        }
                                    });
                        }
                    }
                });
            }
        }catch (Exception e){
        }
    }



    /**
     * Shared by the tv_share view and the popup's items: tv_share opens the popup, and each target
     * sends its share and then closes the popup.
     */
    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_share:
                    showShareWindow(v);
                    break;
                // The scene constant alone chooses between a chat share and a Moments share; the
                // message content is the same for both.
                case R.id.tv_wx://微信好友
                    ShareToWx(SendMessageToWX.Req.WXSceneSession);
                    popupWindow.dismiss();
                    break;
                case R.id.tv_moments://分享到朋友圈
                    ShareToWx(SendMessageToWX.Req.WXSceneTimeline);
                    popupWindow.dismiss();
                    break;
                case R.id.tv_qq://QQ
                    shareToQQ();
                    popupWindow.dismiss();
                    break;
                case R.id.tv_qzone://QQ空间
                    shareToQZone();
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    public void showShareWindow(View v){
        // Builds the popup from item_share_menu anchored on v and attaches listener to the four
        // listed ids; each call replaces popupWindow with a new window.
        popupWindow = ScreenUtils.showTipPop1(HomeActivity.this,v,
                R.layout.item_share_menu,true,listener,
                new int[] { R.id.tv_wx,R.id.tv_moments,R.id.tv_qq,R.id.tv_qzone });
    }
    /**
     * 分享抓取的消息给微信好友
     *
     * @param type    消息来源类型，"square"时使用顺风车标题
     * @param content 消息内容
     */
    public void ShareMsgToWx(String type, String content) {
        // Logged in means wxUserInfo is non-null and its customer id is non-empty; the same test
        // guards every share path.
        if (MyApplication.wxUserInfo != null && MyApplication.wxUserInfo.getCustomerId().length() > 0) {
            WXWebpageObject webpage = new WXWebpageObject();
            String contentStr = "";
            try {
                // The content is carried in the txt query parameter, so it is URL-encoded, e.g.
                // "a&b c" becomes "a%26b+c"; the fallback only escapes '&' and passes other
                // characters through unchanged.
                contentStr = URLEncoder.encode(content, "utf-8");
            } catch (UnsupportedEncodingException e) {
                contentStr = content.replaceAll("&", "%26");
            }
            webpage.webpageUrl = "https://share.example/Forrest_HK/HK/infor" +
                    ".jsp?storeId=" + MyApplication.wxUserInfo.getCustomerId() + "&txt=" + contentStr;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            // A type of "square" picks the ride-sharing title, and any other type uses the general
            // one.
            msg.title = type.equals("square") ? "群抓抓，顺风车抢客找车必备神器" : "群抓抓，抓你想要的！";
            msg.description = content;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
            // The app logo resource is converted to bytes to serve as the link's thumbnail.
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage";
            req.message = msg;
            // This path always shares to a single chat, unlike ShareToWx, whose caller chooses the
            // scene.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            MyApplication.api.sendReq(req);
        } else
            ScreenUtils.showForSureDialog(this, "温馨提示",
                    "为了正确记录您的分享数据，请登录后再试",
                    "立即登录",
                    "暂不登录", false, new RequestBack() {
                        @Override
                        public void result(String isSure) throws JSONException {
                            if ("true".equals(isSure)) {
                                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                                finish();
                            }
                        }
                    });
    }

    /**
     * Shares the registration page tagged with the user's customer id to the given WeChat scene,
     * or offers login when no user is logged in.
     */
    private void ShareToWx(int shareScene) {
        if (MyApplication.wxUserInfo != null && MyApplication.wxUserInfo.getCustomerId().length() > 0) {
            WXWebpageObject webpage = new WXWebpageObject();

            webpage.webpageUrl = "https://share.example/Forrest_HK/store/registerPager?storeId=" + MyApplication.wxUserInfo.getCustomerId();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "群抓抓，顺风车抢客找车必备神器";
            msg.description = "实时抓取微信群，QQ群中的人找车和车找人信息并马上通知你。";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage";
            req.message = msg;
            req.scene = shareScene;
            MyApplication.api.sendReq(req);
        }
        else
            ScreenUtils.showForSureDialog(this, "温馨提示",
                    "为了正确记录您的分享数据，请登录后再试",
                    "立即登录",
                    "暂不登录", false, new RequestBack() {
                        @Override
                        public void result(String isSure) throws JSONException {
                            if ("true".equals(isSure)) {
                                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                                finish();
                            }
                        }
                    });
    }

    /**
     * QQ分享同微信分享一样需要登录，未登录时提示登录
     */
    private boolean haveLogin() {
        // Returns true at once for a logged-in user; otherwise it shows the login dialog and
        // returns false without waiting for the answer.
        if (MyApplication.wxUserInfo != null && MyApplication.wxUserInfo.getCustomerId().length() > 0) return true;
        ScreenUtils.showForSureDialog(this, "温馨提示",
                "为了正确记录您的分享数据，请登录后再试",
                "立即登录",
                "暂不登录", false, new RequestBack() {
                    @Override
                    public void result(String isSure) throws JSONException {
                        if ("true".equals(isSure)) {
                            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                });
        return false;
    }

    /**
     * Reports the outcome of both QQ and QZone shares as toasts, including the SDK's error message
     * on failure.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.show(HomeActivity.this, "QQ分享取消");
        }
        @Override
        public void onComplete(Object response) {
            ToastUtil.show(HomeActivity.this, "QQ分享成功");
        }
        @Override
        public void onError(UiError e) {
            ToastUtil.show(HomeActivity.this, "QQ分享出错" + e.errorMessage);
        }
    };

    public void shareToQQ() {
        if (!haveLogin()) return;
        // Only logs whether QQ sharing is supported; the share is attempted either way.
        LogUtils.e("【  】" + Tencent.isSupportShareToQQ(HomeActivity.this,true));

        Bundle bundle = new Bundle();
        bundle.putString("title","群抓抓，顺风车抢客神器");
        bundle.putString("summary","实时抓取微信群，QQ群中的人找车和车找人信息并马上通知你。");
        // haveLogin has already confirmed wxUserInfo is non-null, so reading the customer id here
        // is guarded.
        bundle.putString("targetUrl", "https://share.example/Forrest_HK/store/registerPager?storeId=" + MyApplication.wxUserInfo.getCustomerId());
        bundle.putInt("req_type", 1);
        bundle.putString("imageUrl","https://p.qpic.cn/qqconnect/0/app_YOUR_QQ_APP_ID_1546480241/100?max-age=2592000&t=0?720.1677422165349");
        bundle.putString("appName","群抓抓");//app名字
        MyApplication.mTencent.shareToQQ(HomeActivity.this,bundle,qqShareListener);
    }

    public void shareToQZone(){
        if (!haveLogin()) return;
        Bundle bundle = new Bundle();
        bundle.putString("title","群抓抓，顺风车抢客神器");
        bundle.putString("summary","实时抓取微信群，QQ群中的人找车和车找人信息并马上通知你。");
        bundle.putString("targetUrl", "https://share.example/Forrest_HK/store/registerPager?storeId=" + MyApplication.wxUserInfo.getCustomerId());
        bundle.putInt("req_type", 1);
        ArrayList<String> array=new ArrayList<>();
        array.add("https://p.qpic.cn/qqconnect/0/app_YOUR_QQ_APP_ID_1546480241/100?max-age=2592000&t=0?720.1677422165349");
        // QZone takes its image as a list of URLs, while the QQ share above takes a single string.
        bundle.putStringArrayList("imageUrl",array);
        bundle.putString("appName","群抓抓");
        MyApplication.mTencent.shareToQzone(HomeActivity.this, bundle, qqShareListener);
    }

    /**
     * 查询当前用户所在位置的地域Id并保存
     *
     * @param city     城市
     * @param district 区县
     */
    void getAreaSubId(final String city, final String district) {
        Map<String, String> map = new HashMap<>();
        map.put("city", city);
        map.put("area", district);
        map.put("requestTag", "getAreaSubId");
        map.put("dialogText", "区域信息查询中...");
        // On state "1" the saved value joins city, district and areaSubId with underscores, e.g.
        // "A", "B" and 7 give "A_B_7". The application area is then reloaded, and
        // squareFragment.onResume() is called directly so the square list refreshes without a real
        // lifecycle change.
        ConnectUrl.simpleRequest(this, map, ConnectUrl.http + "masc/getsubid", true, new RequestBack() {
            @Override
            public void result(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("state").equals("1")) {
                    JSONObject data = jsonObject.getJSONObject("rows");
                    SPHelper.save("lastArea", city + "_" + district + "_" + data.getString("areaSubId"));
                    MyApplication.getInstance().initArea(true);
                    if (squareFragment != null)
                        squareFragment.onResume();
                }
            }
        });
    }

    private void initView() {
        list = new ArrayList<HomeGridInfo>();
        adapter = new HomeGridAdapter(this);
        gridView = findViewById(R.id.home_gridview);
        list.add(new HomeGridInfo(R.drawable.titlebar_1, "抓便民"));
        list.add(new HomeGridInfo(R.drawable.titlebar_5, "随心抓"));
        list.add(new HomeGridInfo(R.drawable.titlebar_3, "会员服务"));
        list.add(new HomeGridInfo(R.drawable.titlebar_4, "在线客服"));
        // Setting the column count to the list size keeps all four tiles in a single row.
        gridView.setNumColumns(list.size());
        findViewById(R.id.tv_share).setOnClickListener(listener);
        adapter.addList(list);
        gridView.setAdapter(adapter);
        // The square fragment is the starting content; switchContent also records it in mContent,
        // which onActivityResult later forwards to.
        if (squareFragment == null)
            squareFragment = new SquareFragment();
        //填充fragmentBody
        switchContent(squareFragment);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes list directly because the adapter was filled from this same
                // list.
                HomeGridInfo gridInfo = list.get(position);
                if (gridInfo.getText().equals("抓便民")) {
                    adapter.selectPosition = position;
                    if (squareFragment == null)
                        squareFragment = new SquareFragment();
                    switchContent(squareFragment);
                } else if (gridInfo.getText().equals("发布消息")) {
                    if (MyApplication.wxUserInfo != null && null != MyApplication.wxUserInfo.getCustomerId()) {
                        if (MyApplication.getInstance().city != null && MyApplication.getInstance().district != null)
                            MyApplication.getInstance().pushMSG();
                        else
                            ScreenUtils.showForSureDialog(HomeActivity.this, "温馨提示",
                                    "请选择您当前的位置后再发布！",
                                    "我知道了",
                                    null, false, new RequestBack() {
                                        @Override
                                        public void result(String isSure) throws JSONException {
                                            if ("true".equals(isSure)) {
                                                if (squareFragment == null)
                                                    squareFragment = new SquareFragment();
                                                switchContent(squareFragment);
                                            }
                                        }
                                    });
                    } else
                        ScreenUtils.showForSureDialog(HomeActivity.this, "温馨提示",
                                "请先登录后再发布消息！",
                                "微信登录",
                                "暂不发布", false, new RequestBack() {
                                    @Override
                                    public void result(String isSure) throws JSONException {
                                        if ("true".equals(isSure)) {
                                            //请求微信的API发起登录请求
                                            MyApplication.getInstance().wxLogin();
                                        }
                                    }
                                });
                } else if (gridInfo.getText().equals("随心抓")) {
                    adapter.selectPosition = position;
                    if (mycatchFragment == null)
                        mycatchFragment = new MyCatchFragment();
                    switchContent(mycatchFragment);
                } else if (gridInfo.getText().equals("会员服务")) {
                    adapter.selectPosition = position;
                    if (mineFragment == null)
                        mineFragment = new MineFragment();
                    switchContent(mineFragment);
                } else if (gridInfo.getText().equals("在线客服")) {
                    startActivity(new Intent(HomeActivity.this, CustomerServiceActivity.class));
                }
                // Redraws the grid so the tile at the new selectPosition shows as highlighted.
                adapter.notifyDataSetChanged();
            }
        });
        // Refreshes the grid after it has been filled and bound, before any tile has been tapped.
        adapter.notifyDataSetChanged();
    }

    /**
     * 替换Fragment
     *
     * @param to 需要切换的Fragment
     */
    public void switchContent(Fragment to) {
        // Choosing the fragment that is already shown does nothing, so repeated taps start no
        // transaction.
        if (mContent != to) {
            manager = getFragmentManager();
            //获取事务
            transaction = manager.beginTransaction();
            // Fragments are hidden rather than removed, so their views and state stay alive behind
            // the visible one.
            if (mContent != null)
                transaction.hide(mContent);
            // A fragment is added to containerBody only the first time it is shown; later it is
            // just shown again, which avoids adding it twice.
            if (!to.isAdded())
                transaction.add(R.id.containerBody, to);
            else
                transaction.show(to);
            // mContent is updated before commit, which only schedules the transaction, so it names
            // the target even before the switch is carried out.
            mContent = to;
            //事务提交
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinsh = true;
        // Back launches the home screen so the app keeps running in the background, and
        // super.onKeyDown is skipped for it, so the default Back handling never closes this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //切换到后台
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            isFinsh = false;
        } else {
            // Every other key keeps the default handling and its result.
            isFinsh = super.onKeyDown(keyCode, event);
        }
        return isFinsh;
    }

    /**
     * 将APP移至前台
     */
    public void moveToFront() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // MOVE_TASK_WITH_HOME brings this task forward with the home screen placed behind it.
        am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
    }

    private void exit() {
        // A first press, or one more than 2000 ms after the last counted press, only shows a toast
        // and restarts the window; presses at 0 ms and 1500 ms lead to the dialog.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.show(getApplicationContext(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else//退出APP
            ScreenUtils.showForSureDialog(HomeActivity.this, "温馨提示",
                    "为确保您能正常接收到消息，请不要退出此程序，此操作请慎重！",
                    "继续使用",
                    "强制退出", true, new RequestBack() {
                        @Override
                        public void result(String isSure) throws JSONException {
                            // "false" comes from the second button, which closes every activity
                            // through finishAll and then ends the process.
                            if (isSure.equals("false")) {
                                finishAll();
                                System.exit(0);
                            }
                        }
                    });
    }

    /**
     * Handles string results from elsewhere: "loginSuccess" shows a toast and "sendVIP" shows a
     * one-button notice with no callback.
     */
    RequestBack requestBack=new RequestBack() {
        @Override
        public void result(String result) throws JSONException {
            LogUtils.e("【Home RequestBack】" + result);
            if (result.equals("loginSuccess"))
                ToastUtil.show(HomeActivity.this, "登录成功");
            else if (result.equals("sendVIP"))
                ScreenUtils.showForSureDialog(HomeActivity.this, "温馨提示",
                        "群抓抓已赠送您七天VIP\n" +
                                "赶快体验吧！",
                        "立即体验",
                        null, false, null);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair shows the permission toast; every result is then
        // forwarded to the fragment currently shown.
        if (requestCode == 10086 && resultCode == 1) {
            ToastUtil.show(getApplicationContext(), "您取消了软件的部分权限获取，请在需要时前往设置打开");
        }
        mContent.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Sets the flag again on each return to the screen; it is cleared only in onDestroy.
        isForeground=true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag when the activity is destroyed.
        isForeground=false;
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}
