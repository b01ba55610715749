/*
 * Lets a user look up the complaints filed against a phone or WeChat number, and file a new one.
 * Lookups run through queryComplain, which is started by the search button, the keyboard search
 * action, pull-to-refresh, load-more, and an optional "phone" intent extra that fills in the field
 * and searches on start. searchStr holds the last submitted query, so load-more keeps using it
 * even if the text field has since changed. Results build up in complainList, which backs a
 * SimpleAdapter that shows each map's "content" value. Submitting goes through saveComplain, which
 * posts the form and reports the server state in a dialog.
 */
package com.norvilio.getmsg.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.ui.EditTextPlus;
import com.norvilio.getmsg.util.ConnectUrl;
import com.norvilio.getmsg.util.ScreenUtils;
import com.norvilio.getmsg.util.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉
 */
public class ComplaintActivity extends BaseActivity {

    private EditText et_phone, et_content;
    private EditTextPlus et_search;
    private TextView tv_tip;
    private RefreshLayout refreshLayout;
    private String searchStr;
    private ListView listView;
    /**
     * Backs the adapter built in onCreate. Each entry is a map with the single key content, and
     * the list's size also decides the next page number for load-more.
     */
    private List<Map<String, String>> complainList;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarColor(0xfffb4748);//统一顶部颜色
        setContentView(R.layout.activity_complaint);

        String phone = getIntent().getStringExtra("phone");

        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.bt_search).setOnClickListener(listener);
        findViewById(R.id.bt_complain).setOnClickListener(listener);

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        et_search = (EditTextPlus) findViewById(R.id.et_search);
        et_content = (EditText) findViewById(R.id.et_content);
        et_phone = (EditText) findViewById(R.id.et_phone);
        listView = (ListView) findViewById(R.id.listview);
        // Returns true for every action, so the editor consumes them all, but only the search
        // action starts a query.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStr = et_search.getText().toString();
                    queryComplain(true);
                }
                return true;
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                queryComplain(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                queryComplain(false);
            }
        });
        complainList = new ArrayList<>();
        adapter = new SimpleAdapter(this,complainList,R.layout.item_complain,new String[]{"content"},new int[]{R.id.tv_content});
        listView.setAdapter(adapter);
        // Without the extra, the screen starts with an empty list and waits for a manual search.
        if (phone!=null){
            et_search.setText(phone);
            et_search.setSelection(phone.length());
            searchStr = phone;
            queryComplain(true);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.bt_search:
                    searchStr = et_search.getText().toString();
                    queryComplain(true);
                    break;
                case R.id.bt_complain:
                    // Both checks run on the raw text. The number must be at least 6 characters,
                    // untrimmed, while the content only needs one non-space character.
                    if (et_phone.getText().toString().length()<6){
                        ToastUtil.showShortToastCenter("请输入完整的手机号或微信号");
                    }else if (et_content.getText().toString().trim().length()<1){
                        ToastUtil.showShortToastCenter("请输入投诉内容");
                    }else{
                        saveComplain(et_phone.getText().toString(),et_content.getText().toString());
                    }
                    break;
            }
        }
    };

    /**
     * 提交投诉信息到服务器
     */
    private void saveComplain(String phone, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("complaint_txt", content);
        // Ties the complaint to the logged-in customer, so wxUserInfo must be non-null here or
        // this line throws.
        map.put("store_id", MyApplication.wxUserInfo.getCustomerId());
        map.put("requestTag", "saveComplain");
        map.put("dialogText", "数据提交中...");
        ConnectUrl.interceptRequest(this, map, ConnectUrl.http + "complaint/save", true, new RequestBack() {
            @Override
            public void result(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                // State 1 is success, and the dialog's callback closes the screen. State -1 means
                // this number has reached its complaint limit. Any other state is shown as a busy
                // server.
                if (object.getString("state").equals("1")) {
                    ScreenUtils.showForSureDialog(ComplaintActivity.this, "提交成功", "我们已收到您的投诉信息，系统将会处理，感谢您对我们平台的支持！","关闭",null,false, new RequestBack() {
                        @Override
                        public void result(String result) throws JSONException {
                            finish();
                        }
                    });
                } else if (object.getString("state").equals("-1")) {
                    ScreenUtils.showForSureDialog(ComplaintActivity.this, "提交失败", "为保护用户，三个月内只能投诉十次，您当前已投诉10次！","我知道了",null,false,null);
                } else {
                    ScreenUtils.showForSureDialog(ComplaintActivity.this, "提交失败", "系统繁忙，请稍后再试！","我知道了",null,false,null);
                }
            }
        });
    }

    /**
     * 查询投诉信息
     */
    private void queryComplain(final boolean isRefresh) {
        // Guards every path into the query. The refresh and load-more indicators are still closed
        // here so that a pull gesture does not stay spinning after the toast.
        if (searchStr==null||searchStr.length()<6){
            ToastUtil.showShortToastCenter("请输入完整的手机号或微信号");
            refreshLayout.finishRefresh(500);
            refreshLayout.finishLoadmore(500);
        }else{
            Map<String, String> map = new HashMap<>();
            map.put("phone",searchStr);
            // Refresh always asks for page 1. Load-more works out the next page from what is
            // already loaded, rounding up so a partial last page counts: 20 items gives
            // ceil(2.0)+1 = 3, and 0 items gives page 1.
            map.put("page",isRefresh?"1":String.valueOf((int) Math.ceil(complainList.size()/10.0)+1));
            map.put("rows","10");
            map.put("requestTag", "saveComplain");
            map.put("dialogText", "数据提交中...");
            ConnectUrl.interceptRequest(this, map, ConnectUrl.http + "complaint/selectBy", true, new RequestBack() {
                @Override
                public void result(String result) throws JSONException {
                    // The indicators are closed before parsing, so a malformed response still ends
                    // the gesture.
                    refreshLayout.finishRefresh(500);
                    refreshLayout.finishLoadmore(500);
                    JSONObject object = new JSONObject(result);
                    if (object.getString("state").equals("1")) {
                        // Only a refresh replaces the list; load-more appends to it.
                        if (isRefresh){
                            complainList.clear();
                        }
                        tv_tip.setVisibility(View.VISIBLE);
                        // The header shows the searched number and the server's total count, both
                        // highlighted in red.
                        tv_tip.setText(Html.fromHtml("<font>以下是<font color='#fb4748'>"+searchStr+ "</font>近三月的投诉记录,共<font color='#fb4748'>"+ object.getString("total")+ "</font>条</font>"));
                        JSONArray rows = object.getJSONArray("rows");
                        for (int i=0;i<rows.length();i++){
                            Map<String,String> map = new HashMap<>();
                            map.put("content",rows.getJSONObject(i).getString("complaint_txt"));
                            complainList.add(map);
                            // The adapter is notified after each appended row, not once after the
                            // loop.
                            adapter.notifyDataSetChanged();
                        }
                    } else if (object.getString("state").equals("-1")) {
                        // State -1 means no records were found. On refresh, the old results and
                        // the header are cleared. On load-more, the list is kept and only the
                        // dialog wording changes.
                        if (isRefresh){
                            tv_tip.setVisibility(View.GONE);
                            complainList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        ScreenUtils.showForSureDialog(ComplaintActivity.this, "查询结果", isRefresh?"当前号码暂未查询到近三个月的记录！":"当前号码三个月内暂未查询到其他记录！","我知道了",null,false,null);
                    } else {
                        ScreenUtils.showForSureDialog(ComplaintActivity.this, "查询结果", "系统繁忙，请稍后再试！","我知道了",null,false,null);
                    }
                }
            });
        }
    }
}
