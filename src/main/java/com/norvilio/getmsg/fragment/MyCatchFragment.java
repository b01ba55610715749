/*
 * Two-tab screen for keyword alerts: tab 1 edits a list of up to 20 keywords, and tab 2 pages
 * through locally stored messages filtered by the keyword chosen in a horizontal tag strip. The
 * keyword list is the shared state. It is serialized with ListUtils, cached in SPHelper under
 * "keywordList", pushed to both list adapters and uploaded to the server whole after every add or
 * delete. On creation the cached list is used if present; otherwise the server copy is fetched and
 * written to the cache. Messages come from MsgDaoImpl five at a time, and refresh and load-more
 * both go through qureySquareInfo.
 */
package com.norvilio.getmsg.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.activity.HomeActivity;
import com.norvilio.getmsg.activity.SquareDetailActivity;
import com.norvilio.getmsg.adapter.MyCatchHorizontalListAdapter;
import com.norvilio.getmsg.adapter.MyCatchKeywordListAdapter;
import com.norvilio.getmsg.adapter.SquareListAdapter;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.db.MsgDaoImpl;
import com.norvilio.getmsg.entity.Keywords;
import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.ui.HorizontalListView;
import com.norvilio.getmsg.ui.TextViewPlus;
import com.norvilio.getmsg.util.ConnectUrl;
import com.norvilio.getmsg.util.ListUtils;
import com.norvilio.getmsg.util.ScreenUtils;
import com.norvilio.getmsg.util.SwitchView;
import com.norvilio.getmsg.util.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCatchFragment extends Fragment {

    private TextViewPlus tb_1, tb_2;//tb_1:设置关键字。tb_2:查看关键字消息
    private LinearLayout ll_voice, ll_add;//ll_voice：语音控制区。ll_add：新增区域
    private TextView tv_tip;//提示文字
    private EditText et_keyword;//关键字输入栏
    private CheckBox cb_phone;//是否包含手机号码选择
    private SwitchView sv_msg;//语音按钮
    private ListView listView;//显示关键字列表和消息列表
    private HorizontalListView tagListView;//关键字横向标签列表
    private RelativeLayout rl_add;//新增  按钮
    private RefreshLayout refreshLayout;//刷新 控件

    private int currentType;//1:设置关键字。2:查看消息
    private List<Keywords> keywordList;//关键字列表
    private MyCatchKeywordListAdapter keywordListAdapter;//关键字列表展示
    private MyCatchHorizontalListAdapter horizontalListAdapter;//关键字横向滑动列表展示
    private SquareListAdapter squareListAdapter;//广场消息展示

    private List<SquareDetail> msgInfoList;//消息列表
    /**
     * Fetched lazily from MyApplication on the first message query and reused after that.
     */
    private MsgDaoImpl msgDao;
    /**
     * Filter passed to the message query; it is assigned only when a different tag is tapped in
     * the horizontal strip.
     */
    private String currentKeyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycatch, container, false);
        sv_msg = (SwitchView) view.findViewById(R.id.sv_msg);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tb_1 = (TextViewPlus) view.findViewById(R.id.tb_1);
        tb_2 = (TextViewPlus) view.findViewById(R.id.tb_2);
        et_keyword = (EditText) view.findViewById(R.id.et_keyword);
        cb_phone = (CheckBox) view.findViewById(R.id.cb_phone);
        rl_add = (RelativeLayout) view.findViewById(R.id.rl_add);
        ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
        ll_voice = (LinearLayout) view.findViewById(R.id.ll_voice);
        tagListView = (HorizontalListView) view.findViewById(R.id.tagListView);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh reloads the first page, and load-more appends the next page; setTab
        // enables both only on the message tab.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                qureySquareInfo(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                qureySquareInfo(false);
            }
        });

        // The voice switch state persists under "myCatchVoice" and is on by default; each toggle
        // saves first, then updates the view.
        sv_msg.setState(SPHelper.getBoolean("myCatchVoice", true));
        sv_msg.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                SPHelper.save("myCatchVoice", true);
                sv_msg.setState(true);
            }

            @Override
            public void toggleToOff() {
                SPHelper.save("myCatchVoice", false);
                sv_msg.setState(false);
            }
        });
        tb_1.setOnClickListener(listener);
        tb_2.setOnClickListener(listener);
        view.findViewById(R.id.bt_add).setOnClickListener(listener);
        listView = (ListView) view.findViewById(R.id.listview);
        keywordListAdapter = new MyCatchKeywordListAdapter(getActivity());

        horizontalListAdapter = new MyCatchHorizontalListAdapter(getActivity());
        squareListAdapter = new SquareListAdapter(getActivity(), false);
        squareListAdapter.setOnClickListener(listener);

        tagListView.setAdapter(horizontalListAdapter);
        keywordList = new ArrayList<>();
        msgInfoList = new ArrayList<>();

        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected index lives in the adapter, so tapping the already-selected tag
                // does nothing; a new tag switches the filter and reloads from page one.
                if (horizontalListAdapter.selectPosition != position) {
                    horizontalListAdapter.selectPosition = position;
                    currentKeyword = horizontalListAdapter.getItem(position).getKeyword();
                    horizontalListAdapter.notifyDataSetChanged();
                    qureySquareInfo(true);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long-press deletes only on the keyword tab. The row position is used directly as
                // an index into keywordList, so adapter rows must stay in keywordList order.
                if (currentType == 1) {//设置关键字
                    ScreenUtils.showForSureDialog(getActivity(), "温馨提示", "是否要删除关键词：" + keywordListAdapter.getItem(position).getKeyword() + "?", "立即删除", "暂不删除", false, new RequestBack() {
                        @Override
                        public void result(String result) throws JSONException {
                            // The dialog reports "true" only when the delete button is chosen; the
                            // shortened list is then saved and uploaded like an add.
                            if (result.equals("true")) {
                                keywordList.remove(position);
                                uploadKeyword();
                            }
                        }
                    });
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only message rows open the detail screen, and they pass the whole SquareDetail
                // entry as the "msgDetail" extra.
                if (currentType == 2) {
                    Intent intent = new Intent(getActivity(), SquareDetailActivity.class);
                    intent.putExtra("msgDetail", squareListAdapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
        // An empty cache string means no local copy, so the server is asked; a cached list skips
        // the server entirely.
        String listStr = SPHelper.getString("keywordList", "");
        if (!listStr.equals("")) {
            try {
                keywordList = ListUtils.String2List(listStr);
                horizontalListAdapter.setList(keywordList);
                keywordListAdapter.setList(keywordList);
                listView.setAdapter(keywordListAdapter);
                // currentType starts at 0, so this first setTab call always applies; any keywords
                // open the message tab, and none open the keyword tab.
                setTab(keywordList.size() > 0 ? 2 : 1);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {//本地无数据
            queryKeywords();
        }
        return view;
    }

    /**
     * Switches the visible panel, the list adapter and the refresh gestures. Calls with the tab
     * already shown return at once, so the message list is not queried again.
     */
    private void setTab(int type) {
        if (currentType != type) {
            currentType = type;
            if (type == 1) {//设置关键字
                tb_1.setSelected(true);
                tb_2.setSelected(false);
                ll_voice.setVisibility(View.VISIBLE);
                tagListView.setVisibility(View.GONE);
                rl_add.setVisibility(View.VISIBLE);
                ll_add.setVisibility(View.VISIBLE);
                listView.setAdapter(keywordListAdapter);
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadmore(false);
                if (keywordList.size() == 0) {
                    tv_tip.setVisibility(View.VISIBLE);
                } else {
                    tv_tip.setVisibility(View.GONE);
                }
            } else {//查看消息
                tb_1.setSelected(false);
                tb_2.setSelected(true);
                ll_voice.setVisibility(View.GONE);
                tagListView.setVisibility(View.VISIBLE);
                rl_add.setVisibility(View.GONE);
                ll_add.setVisibility(View.GONE);
                listView.setAdapter(squareListAdapter);
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadmore(true);
                // Messages are loaded only the first time the tab is shown with nothing loaded;
                // later visits keep the current page state.
                if (msgInfoList.size() == 0) {
                    qureySquareInfo(true);
                } else {
                    tv_tip.setVisibility(View.GONE);
                }
            }
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Share buttons inside message rows carry their row position as a tag under
                // R.id.tv_share, which selects the message whose content is shared.
                case R.id.tv_share://分享到微信
                    ((HomeActivity) getActivity()).ShareMsgToWx("myCatch", squareListAdapter.getItem((Integer) v.getTag(R.id.tv_share)).getContent());
                    break;
                case R.id.tb_1:
                    setTab(1);
                    break;
                case R.id.tb_2:
                    setTab(2);
                    break;
                case R.id.bt_add:
                    // Twenty is the cap: with 19 keywords one more may be added, and with 20 a
                    // notice is shown. Whitespace-only input counts as empty.
                    if (keywordList.size() < 20) {
                        if (et_keyword.getText().toString().trim().length() < 1) {
                            ToastUtil.show(getActivity(), "查询的内容不能为空");
                        } else {
                            addKeyword();
                        }
                    } else {
                        ScreenUtils.showForSureDialog(getActivity(), "温馨提示", "关键字限添加20条，如需新增，请删除不需要的关键字后再试", "我知道了", null, false, null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //添加一个关键字
    private void addKeyword() {
        // The reserved phrase is matched anywhere in the raw, untrimmed input, so any text
        // containing it is refused.
        if (!et_keyword.getText().toString().contains("人找车")) {
            for (Keywords ke : keywordList) {
                // Duplicates are detected by exact, case-sensitive comparison of the trimmed input
                // against each stored keyword.
                if (ke.getKeyword().equals(et_keyword.getText().toString().trim())) {
                    ScreenUtils.showForSureDialog(getActivity(), "温馨提示", "您已添加相同的关键字，请勿重复添加！如需修改，请删除之前的关键字后再添加！", "我知道了", null, false, null);
                    return;
                }
            }
            // New keywords go to the front, so the newest appears first in both lists; the
            // phone-number flag comes from the checkbox at the moment of adding.
            keywordList.add(0, new Keywords(et_keyword.getText().toString().trim(), cb_phone.isChecked()));
            et_keyword.setText("");
            uploadKeyword();
        } else {
            ScreenUtils.showForSureDialog(getActivity(), "温馨提示", "系统已包含人找车关键字，请勿重复添加！", "我知道了", null, false, null);
        }
    }

    //将关键字上传或者删除
    private void uploadKeyword() {
        // Handles both adding and deleting. It rebinds both adapters, updates the empty tip,
        // overwrites the cache, sets the "keywordChange" flag and sends the full serialized list,
        // with the customer id as storeId, to storekey/update. The null callback means the
        // response is not read here.
        horizontalListAdapter.setList(keywordList);
        keywordListAdapter.setList(keywordList);
        horizontalListAdapter.notifyDataSetChanged();
        keywordListAdapter.notifyDataSetChanged();
        if (keywordList.size() == 0) {
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            tv_tip.setVisibility(View.GONE);
        }
        String listStr = ListUtils.List2String(keywordList);
        SPHelper.save("keywordList", listStr);
        SPHelper.save("keywordChange", true);
        Map<String, String> map = new HashMap<>();
        map.put("storeId", MyApplication.wxUserInfo.getCustomerId());
        map.put("keys", listStr);
        map.put("dialogText", "处理中...");
        map.put("requestTag", "uploadKeyword");
        ConnectUrl.simpleRequest(getActivity(), map, ConnectUrl.physicalHttp + "storekey/update", true, null);
    }

    //查询关键字
    private void queryKeywords() {
        // Sends the current, usually still empty, list with the store id. Only a response with
        // code 0 is used, and its store_keys string becomes the new cache and the new keywordList.
        Map<String, String> map = new HashMap<>();
        map.put("storeId", MyApplication.wxUserInfo.getCustomerId());
        map.put("keys", ListUtils.List2String(keywordList));
        map.put("dialogText", "处理中...");
        map.put("requestTag", "queryKeywords");
        ConnectUrl.simpleRequest(getActivity(), map, ConnectUrl.physicalHttp + "storekey/find", true, new RequestBack() {
            @Override
            public void result(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                if (object.getInt("code") == 0) {
                    try {
                        String listStr = object.getJSONObject("data").getString("store_keys");
                        // The cache and the change flag are rewritten only when the server string
                        // differs from the cached one.
                        if (!SPHelper.getString("keywordList", "").equals(listStr)) {//本地数据与服务器不同，更新本地
                            SPHelper.save("keywordList", listStr);
                            SPHelper.save("keywordChange", true);
                        }
                        keywordList = ListUtils.String2List(listStr);
                        // The tab is chosen from the server list, just as on a cached start. The
                        // adapters are rebound right after it, because keywordList now refers to
                        // the freshly deserialized list.
                        if (keywordList.size() == 0) {
                            setTab(1);
                            tv_tip.setVisibility(View.VISIBLE);
                        } else {
                            tv_tip.setVisibility(View.GONE);
                            setTab(2);
                        }
                        horizontalListAdapter.setList(keywordList);
                        keywordListAdapter.setList(keywordList);
                        horizontalListAdapter.notifyDataSetChanged();
                        keywordListAdapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //查询广场的内容
    private void qureySquareInfo(boolean isShuaXin) {
        // The DAO is taken from the application on first use.
        if (msgDao == null) {
            msgDao = MyApplication.getInstance().getMsgDao();
        }
        // Refresh always asks for 1, while load-more passes the count already loaded plus one,
        // with a page size of 5. For example, after two loads holding 10 messages, load-more
        // passes 11.
        List<SquareDetail> list = msgDao.selectMyMsgWithPage(isShuaXin ? 1 : msgInfoList.size() + 1, 5, currentKeyword);
        // With no results, a toast is shown. A refresh also clears the list and shows the tip,
        // while a load-more keeps what is already displayed.
        if (list == null || list.size() == 0) {
            ToastUtil.show(getActivity(), "此分类暂无其他数据");
            if (isShuaXin) {
                if (tv_tip != null) {
                    tv_tip.setVisibility(View.VISIBLE);
                }
                msgInfoList.clear();
            }
        } else {
            if (tv_tip != null) {
                tv_tip.setVisibility(View.GONE);
            }
            if (isShuaXin) {
                // A refresh replaces the list with the DAO's result, and load-more appends to it.
                msgInfoList = list;
            } else {
                msgInfoList.addAll(list);
            }
        }
        // Both indicators are closed after 100 ms whichever gesture started the query, since this
        // method serves both.
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore(100);
            refreshLayout.finishRefresh(100);
        }
        squareListAdapter.setList(msgInfoList);
        squareListAdapter.notifyDataSetChanged();
    }
}
