/*
 * Shows the store's recharge records in a pull-to-refresh list, ten rows per page. The first load
 * from onCreate and every pull-down call getBillData(true), which asks for page 1 and replaces the
 * list. Pull-up calls getBillData(false), which works out the next page from the rows already held
 * and appends to them. Each reply's rows become ContentValues in the shared bills list, which is
 * handed to the adapter again, and both the refresh and load-more indicators are closed once the
 * reply is handled.
 */
package com.norvilio.getmsg.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.adapter.BillListAdapter;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.util.ConnectUrl;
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
 * Describe：账实充值页面
 */
public class BillActivity extends BaseActivity {

    private ListView listview;
    private BillListAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Records gathered across all loaded pages; its size decides which page load-more asks for, so
     * it only stays in step with the server if it grows by whole pages of ten.
     */
    private List<ContentValues> bills;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarColor(0);
        setContentView(R.layout.activity_bill);

        findViewById(R.id.titilebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getBillData(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getBillData(false);
            }
        });

        adapter = new BillListAdapter(this);
        bills = new ArrayList<>();
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);

        // The first load uses the refresh path, so it asks for page 1 and starts from an empty
        // list.
        getBillData(true);
    }

    private void getBillData(final boolean isRefresh) {

        Map<String,String> map = new HashMap<>();
        map.put("storeId", MyApplication.wxUserInfo.getCustomerId());
        // The next page is the number of pages already held, rounded up, plus one. For example, 20
        // held rows give 29/10+1 = 3 and 25 rows give 34/10+1 = 4. A refresh always asks for page
        // 1.
        map.put("page", isRefresh ? "1" : String.valueOf((bills.size() + 9) / 10 + 1));
        map.put("rows", "10");
        // The progress text and the request tag travel in the same map as the query fields and are
        // passed to ConnectUrl with them.
        map.put("dialogText", "数据查询中...");
        map.put("requestTag","getBillData");

        ConnectUrl.interceptRequest(this, map, ConnectUrl.http + "ywy/find", false, new RequestBack() {
            @Override
            public void result(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                if("1".equals(object.getString("state"))){
                    JSONArray rows = object.getJSONArray("rows");

                    // Only a refresh clears the list; load-more appends after the pages already
                    // shown.
                    if(isRefresh) { // 刷新
                        bills.clear();
                    }

                    for(int i = 0; i < rows.length(); i++){
                        JSONObject info = rows.getJSONObject(i);
                        // 添加数据
                        ContentValues value = new ContentValues();
                        value.put("zsId", info.getInt("zsId")); // 充值记录Id
                        value.put("zsTimes", info.getLong("zsTimes")); // 充值时间
                        value.put("zsMoney", info.getDouble("zsMoney")); // 充值金额
                        value.put("zsSurplus", info.getDouble("zsSurplus"));
                        bills.add(value);
                    }

                    // The same list object is given to the adapter after each page, and then the
                    // view is redrawn.
                    adapter.setList(bills);
                    adapter.notifyDataSetChanged();


                } else if("-1".equals(object.getString("state"))){ // 没有更多的数据
                    // State "-1" means there are no rows. A refresh empties the visible list so
                    // stale records do not stay on screen, while load-more keeps what is shown and
                    // only shows a toast.
                    if(isRefresh) {
                        ToastUtil.show(BillActivity.this, "暂无账单记录...");
                        bills.clear();
                        adapter.setList(bills);
                        adapter.notifyDataSetChanged();

                    }else {
                        ToastUtil.show(BillActivity.this, "暂无更多账单记录...");
                    }
                }  else {
                    ToastUtil.show(BillActivity.this, "数据查询出错...");
                }

                // Closes both indicators after a 100 ms delay, whichever gesture started the
                // request, for every state the reply carries.
                if(refreshLayout != null){
                    refreshLayout.finishLoadmore(100);
                    refreshLayout.finishRefresh(100);
                }
            }
        });
    }

}
