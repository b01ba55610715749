/*
 * Searches locally stored messages by keyword and shows them in a paged list. The keyword comes
 * from the search button or the keyboard search action, and qureySquareInfo reads pages of 10 from
 * the MsgDaoImpl held by MyApplication. Pull-to-refresh reloads from the first page and pull-up
 * loads the next one. Tapping a row opens SquareDetailActivity with that row's SquareDetail as the
 * "msgDetail" extra.
 */
package com.norvilio.getmsg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.adapter.SquareListAdapter;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.db.MsgDaoImpl;
import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.ui.EditTextPlus;
import com.norvilio.getmsg.util.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：搜索界面
 */
public class SearchActivity extends BaseActivity
{

    private TextView tv_tip;
    /**
     * Backing list for the adapter; a reset replaces it with the query result, and a load-more
     * appends to it.
     */
    private List<SquareDetail> items;
    private SquareListAdapter adapter;
    private EditTextPlus et_search;
    private MsgDaoImpl msgDao;
    private ListView listview;
    private RefreshLayout refreshLayout;
    /**
     * Starts empty, so refresh and load-more do nothing until a search has set it.
     */
    private String keyword = "";

    View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.bt_search:
                    // Trimmed, so a blank text searches nothing, as with the keyboard search
                    // action below.
                    keyword = et_search.getText().toString().trim();
                    qureySquareInfo(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setActionBarColor(0XFFFB4748);
        setContentView(R.layout.activity_search);

        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.bt_search).setOnClickListener(listener);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        items = new ArrayList<>();
        adapter = new SquareListAdapter(this, true);
        et_search = (EditTextPlus) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                ToastUtil.show(getApplicationContext(), actionId + "");
                if (actionId == EditorInfo.IME_ACTION_SEARCH)//搜索按键action
                {
                    // A blank entry is ignored here; unlike the button path, a non-blank keyword
                    // is stored untrimmed.
                    if (et_search.getText().toString().trim().length() > 0)
                    {
                        ToastUtil.show(SearchActivity.this, et_search.getText().toString());
                        keyword = et_search.getText().toString();
                        qureySquareInfo(true);
                    }
                }
                // Returning false leaves the action unconsumed, so the default handling still
                // runs.
                return false;
            }
        });
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id)
            {
                Intent intent = new Intent(SearchActivity.this, SquareDetailActivity.class);
                // adapter.getItem supplies the object that SquareDetailActivity reads back from
                // the "msgDetail" extra.
                intent.putExtra("msgDetail", adapter.getItem(position));
                startActivity(intent);
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                qureySquareInfo(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener()
        {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout)
            {
                qureySquareInfo(false);
            }
        });
    }

    /**
     * 按关键字从数据库中分页搜索消息
     * @param flag true重置数据
     */
    private void qureySquareInfo(boolean flag)
    {
        // With no keyword, the refresh and load-more indicators are still closed after 100 ms, so
        // a pull gesture does not keep spinning.
        if (keyword.length() <= 0) {
            if (refreshLayout != null)
            {
                refreshLayout.finishLoadmore(100);
                refreshLayout.finishRefresh(100);
            }
            return;
        }

        // The DAO is fetched lazily on the first real query and then reused.
        if (msgDao == null) msgDao = MyApplication.getInstance().getMsgDao();
        // The first argument is 1 on reset, otherwise one more than the rows already shown, e.g.
        // 11 after 10 rows; 10 is the page size, passed with the keyword.
        List<SquareDetail> squareDetails = msgDao.selectWithPageAndSelection(flag ? 1 : items.size() + 1, 10, keyword);

        if (squareDetails != null && squareDetails.size() != 0)
        {
            tv_tip.setVisibility(View.GONE);
            // A reset swaps in the new list and paging appends to it, so items.size() grows and
            // gives the next offset.
            if (flag) items = squareDetails;
            else items.addAll(squareDetails);

        } else
        {
            ToastUtil.show(this, "此关键字暂无其他数据");
            // Only a reset with no hits clears the list and shows the empty tip; an empty
            // load-more keeps what is already shown.
            if (flag)
            {
                tv_tip.setVisibility(View.VISIBLE);
                items.clear();
            }
        }

        if (refreshLayout != null)
        {
            refreshLayout.finishLoadmore(100);
            refreshLayout.finishRefresh(100);
        }
        // The adapter is handed the current list every time, because a reset replaces the items
        // reference.
        adapter.setList(items);
        adapter.notifyDataSetChanged();
    }

}
