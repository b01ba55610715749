/*
 * Shows a list of locally stored messages filtered by a category and a sub-type. The list has a
 * header holding category chips, two sub-type tabs, a voice-alert switch and setup tips. The
 * category list is built once in onCreate from a fixed JSON string, and onCreateView wires the
 * header and starts the first load. Every category or tab change, pull-to-refresh, load-more, or
 * matching new-message callback from AutoReplyService ends in qureySquareInfo, which reads rows
 * for currentMsgType from the DAO and pushes the shared items list into the adapter. The callback
 * is registered in onResume and cleared in onDestroy.
 */
package com.norvilio.getmsg.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.activity.BuyVipActivity;
import com.norvilio.getmsg.activity.ComplaintActivity;
import com.norvilio.getmsg.activity.HomeActivity;
import com.norvilio.getmsg.activity.LeadingActivity;
import com.norvilio.getmsg.activity.SearchActivity;
import com.norvilio.getmsg.activity.SquareDetailActivity;
import com.norvilio.getmsg.adapter.GridViewAdapter;
import com.norvilio.getmsg.adapter.SquareListAdapter;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.db.MsgDaoImpl;
import com.norvilio.getmsg.entity.GridInfo;
import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.service.AutoReplyService;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.ui.HorizontalListView;
import com.norvilio.getmsg.ui.TextViewPlus;
import com.norvilio.getmsg.util.LogUtils;
import com.norvilio.getmsg.util.ScreenUtils;
import com.norvilio.getmsg.util.StringUtil;
import com.norvilio.getmsg.util.SwitchView;
import com.norvilio.getmsg.util.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareFragment extends Fragment {

    private RefreshLayout refreshLayout;
    private ListView listview;
    private SquareListAdapter adapter;
    private HorizontalListView lv_sorts;
    private GridViewAdapter gridAdapter;
    private List<GridInfo> sortList;
    /**
     * Index of the selected category chip; it is -1 until onCreateView sets it to 0, and a tap on
     * the already selected index is ignored.
     */
    private int currentSort = -1;
    private TextView tv_msg;
    /**
     * Rows shown by the adapter; a first-page load replaces this reference with the DAO's list,
     * and later loads append to it.
     */
    private List<SquareDetail> items;
    /**
     * Sub-type used as the DAO filter and compared with the type in new-message callbacks; a null
     * or empty value makes qureySquareInfo return without loading.
     */
    private String currentMsgType;
    /**
     * Fetched from MyApplication on the first load and reused afterwards.
     */
    private MsgDaoImpl msgDao;

    public SquareFragment() {
    }

    private SwitchView sv_msg;
    private RadioGroup radioGroup;
    private TextViewPlus tv_time;
    private TextViewPlus tb_1, tb_2;
    private TextView tv_type, tv_tip, tv_btn, tv_tip1, tv_tip2;
    private LinearLayout ll_tips, indicate;
    /**
     * Whether the AutoReplyService accessibility service is enabled; it is refreshed in each
     * onResume and read by qureySquareInfo to choose which tips to show.
     */
    private boolean haveAccessibility;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        adapter = new SquareListAdapter(getActivity(), true);
        adapter.setOnClickListener(listener);
        // Each entry gives a chip label (subName), one or two sub-types joined by '_' (sort), and
        // a number that becomes the drawable name "a" followed by that number.
        String sortStr = "[{\"subName\":\"人车互找\",\"sort\":\"人找车_车找人\",\"sub_icon\":\"1150\"},{\"subName\":\"租售房屋\",\"sort\":\"出租出售_购房租房\",\"sub_icon\":\"1152\"},{\"subName\":\"招聘求职\",\"sort\":\"招聘_求职\",\"sub_icon\":\"2396\"},{\"subName\":\"二手转让\",\"sort\":\"出售_求购\",\"sub_icon\":\"1154\"},{\"subName\":\"其他服务\",\"sort\":\"其他服务\",\"sub_icon\":\"2410\"}]";
        sortList = new ArrayList<>();
        JSONArray array;
        try {
            array = new JSONArray(sortStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                GridInfo info = new GridInfo();
                info.setName(json.getString("subName"));
                // getIdentifier resolves the drawable by name at runtime and yields 0 when no
                // resource of that name exists.
                info.setUrl(getResources().getIdentifier("a" + json.getString("sub_icon"), "drawable", getActivity().getPackageName()));
                info.setDetail(json.getString("sort"));
                sortList.add(info);
            }
        } catch (JSONException e) {
            // A parse failure keeps the entries added before it, so the chip list can end up
            // shorter.
            e.printStackTrace();
        }
        gridAdapter = new GridViewAdapter(sortList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.square, container, false);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads the first page, while load-more below appends the next
                // batch.
                qureySquareInfo(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                qureySquareInfo(false);
            }
        });
        listview = (ListView) view.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header added at the end of this method, so list position i
                // maps to adapter index i - 1; for example, tapping position 3 opens item 2.
                if (i > 0) {
                    Intent intent = new Intent(getActivity(), SquareDetailActivity.class);
                    intent.putExtra("msgDetail", adapter.getItem(i - 1));
                    startActivity(intent);
                }
            }
        });
        // The header scrolls with the list and shares the click listener with the adapter rows.
        View headView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.header, null);
        headView.findViewById(R.id.ll_search).setOnClickListener(listener);
        headView.setOnClickListener(listener);
        indicate = (LinearLayout) headView.findViewById(R.id.indicate);
        tv_msg = (TextView) headView.findViewById(R.id.tv_msg);
        tv_tip1 = (TextView) headView.findViewById(R.id.tv_tip1);
        tv_tip2 = (TextView) headView.findViewById(R.id.tv_tip2);
        tv_tip = (TextView) headView.findViewById(R.id.tv_tip);
        tv_btn = (TextView) headView.findViewById(R.id.tv_btn);
        headView.findViewById(R.id.tv_search).setOnClickListener(listener);
        sv_msg = (SwitchView) headView.findViewById(R.id.sv_msg);
        radioGroup = (RadioGroup) headView.findViewById(R.id.radio_group);
        tv_time = (TextViewPlus) headView.findViewById(R.id.tv_time);
        tv_time.setOnClickListener(listener);
        tv_btn.setOnClickListener(listener);
        tb_1 = (TextViewPlus) headView.findViewById(R.id.tb_1);
        tb_2 = (TextViewPlus) headView.findViewById(R.id.tb_2);
        ll_tips = (LinearLayout) headView.findViewById(R.id.ll_tips);
        tv_type = (TextView) headView.findViewById(R.id.tv_type);
        tb_1.setOnClickListener(listener);
        tb_2.setOnClickListener(listener);
        // The voice switch is on only when the saved preference (default true) is set and the user
        // is a VIP.
        sv_msg.setState(SPHelper.getBoolean("isReceiveWithVoice", true) && MyApplication.wxUserInfo.isVip());
        sv_msg.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                if (MyApplication.wxUserInfo.isVip()) {
                    radioGroup.setVisibility(View.VISIBLE);
                    SPHelper.save("isReceiveWithVoice", true);
                    sv_msg.setState(true);
                } else {
                    // For non-VIP users a "true" dialog result opens BuyVipActivity, and the
                    // switch is set back to off in either case.
                    ScreenUtils.showForSureDialog(getActivity(), "温馨提示", "此功能为会员专享功能，请在开通会员后使用！",
                            "立即开通", "我知道了", false, new RequestBack() {
                                @Override
                                public void result(String msg) throws JSONException {
                                    if ("true".equals(msg)) {
                                        startActivity(new Intent(getActivity(), BuyVipActivity.class));
                                    }

                                }
                            });
                    sv_msg.setState(false);
                }
            }

            @Override
            public void toggleToOff() {
                radioGroup.setVisibility(View.GONE);
                SPHelper.save("isReceiveWithVoice", false);
                sv_msg.setState(false);
            }
        });
        // The voice-type choices are visible under the same rule as the switch state.
        radioGroup.setVisibility(SPHelper.getBoolean("isReceiveWithVoice", true) && MyApplication.wxUserInfo.isVip() ? View.VISIBLE : View.GONE);
        // A saved type of 1 checks the first button; any other value, including the default 2,
        // checks the second.
        radioGroup.check(SPHelper.getInt("msgVoiceType", 2) == 1 ? R.id.radio_button1 : R.id.radio_button2);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radio_button1) {
                    SPHelper.save("msgVoiceType", 1);
                    // The toast is shown only while the fragment is attached to an activity.
                    if (isAdded())
                        ToastUtil.showLongToast("只在获取到人找车消息时系统才会语音提醒");
                } else if (i == R.id.radio_button2) {
                    SPHelper.save("msgVoiceType", 2);
                    if (isAdded())
                        ToastUtil.showLongToast("获取到新的消息时系统会语音提醒");
                }
            }
        });
        // The initial tab texts and currentMsgType match the two halves of the first JSON entry's
        // sort value, and currentSort 0 marks that chip as selected.
        tv_tip1.setText("你所在的群里暂没有人发新的 人找车 信息\n\n\n请仔细阅读使用说明");
        tb_1.setText("人找车");
        tb_2.setText("车找人");
        tb_1.setSelected(true);
        tv_type.setText("广场/人找车");
        currentMsgType = "人找车";
        currentSort = 0;
        // haveAccessibility still holds its default false at this call because onResume has not
        // run yet, so the accessibility tip shows until onResume updates it.
        qureySquareInfo(true);
        lv_sorts = (HorizontalListView) headView.findViewById(R.id.lv_sorts);
        lv_sorts.setAdapter(gridAdapter);
        lv_sorts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                if (currentSort != position) {
                    currentSort = position;
                    // The detail is split on '_': "A_B" puts A on the first tab and shows B on the
                    // second, while a value without '_' hides the second tab. The first tab is
                    // reselected in both cases.
                    String[] split = gridAdapter.getItem(position).getDetail().split("_");
                    tb_1.setText(split[0]);
                    tb_1.setSelected(true);
                    tv_tip1.setText("你所在的群里暂没有人发新的 " + split[0] + " 信息\n\n\n请仔细阅读使用说明");
                    tv_type.setText("广场/" + split[0]);
                    currentMsgType = split[0];
                    qureySquareInfo(true);
                    if (split.length < 2) {
                        tb_2.setVisibility(View.GONE);
                    } else {
                        tb_2.setSelected(false);
                        tb_2.setVisibility(View.VISIBLE);
                        tb_2.setText(split[1]);
                    }
                }
            }
        });
        // Adding the header shifts every list position by one, which the item click handler above
        // accounts for.
        listview.addHeaderView(headView);
        return view;
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tb_1:
                    // A click on the tab that is already selected does nothing, so no reload is
                    // triggered.
                    if (!tb_1.isSelected()) {
                        tv_type.setText("广场/" + tb_1.getText());
                        tb_1.setSelected(true);
                        tb_2.setSelected(false);
                        currentMsgType = tb_1.getText().toString();
                        qureySquareInfo(true);
                    }
                    break;
                case R.id.tb_2:
                    if (!tb_2.isSelected()) {
                        tv_type.setText("广场/" + tb_2.getText());
                        tb_1.setSelected(false);
                        tb_2.setSelected(true);
                        currentMsgType = tb_2.getText().toString();
                        qureySquareInfo(true);
                    }
                    break;
                case R.id.tv_search:
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                    break;
                case R.id.tv_complaint:
                    Intent intent = new Intent(getActivity(), ComplaintActivity.class);
                    // The row's position is stored as an Integer tag under the button's own id,
                    // and the phone number is taken from that item's content through
                    // StringUtil.checkPhoneNumber.
                    intent.putExtra("phone", StringUtil.checkPhoneNumber(adapter.getItem((Integer) view.getTag(R.id.tv_complaint)).getContent()));
                    startActivity(intent);
                    break;
                // Sharing requires the host activity to be a HomeActivity, since it is cast to
                // one.
                case R.id.tv_share:
                    ((HomeActivity) getActivity()).ShareMsgToWx("square", adapter.getItem((Integer) view.getTag(R.id.tv_share)).getContent());
                    break;
                case R.id.tv_time:
                    startActivity(new Intent(getActivity(), BuyVipActivity.class));
                    break;
                case R.id.ll_search:
                    if (MyApplication.getInstance().district != null) {

                    }
                    break;
                case R.id.tv_btn:
                    startActivity(new Intent(getActivity(), LeadingActivity.class));
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the service callback stops it from reloading this fragment after destruction.
        AutoReplyService.setRequestBack(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and clearing only in onDestroy keeps the callback set while the
        // fragment is paused.
        AutoReplyService.setRequestBack(requestBack);
        // The service is identified by its full class name.
        haveAccessibility = MyApplication.getInstance().isAccessibilitySettingsOn("com.norvilio.getmsg.service.AutoReplyService");
        // The VIP rule is reapplied on each resume, this time also checking wxUserInfo for null
        // before asking isVip.
        sv_msg.setState(SPHelper.getBoolean("isReceiveWithVoice", true) && MyApplication.wxUserInfo != null && MyApplication.wxUserInfo.isVip());
        radioGroup.setVisibility(SPHelper.getBoolean("isReceiveWithVoice", true) && MyApplication.wxUserInfo != null && MyApplication.wxUserInfo.isVip() ? View.VISIBLE : View.GONE);
        // The setup tip and its button are shown only while the accessibility service is off.
        if (!haveAccessibility) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_btn.setVisibility(View.VISIBLE);
        } else {
            tv_tip.setVisibility(View.GONE);
            tv_btn.setVisibility(View.GONE);
        }
    }

    RequestBack requestBack = new RequestBack() {
        @Override
        public void result(String msg) throws JSONException {
            LogUtils.e(msg);
            // Messages have the form "HaveNewMsg_<type>". Element 1 after splitting on '_' is the
            // type, and only a match with currentMsgType reloads the first page.
            if (msg.startsWith("HaveNewMsg")) {
                String msgType = msg.split("_")[1];
                if (currentMsgType.equals(msgType)) {
                    qureySquareInfo(true);
                }

            }
        }
    };

    /**
     * Loads one batch of at most 5 messages of currentMsgType from the local DAO. With isFirstPage
     * the list is replaced; otherwise the batch is appended. Both the refresh and load-more
     * indicators are always finished afterwards.
     */
    private void qureySquareInfo(boolean isFirstPage) {
        if (currentMsgType == null || currentMsgType.length() <= 0) return;
        if (msgDao == null)
            msgDao = MyApplication.getInstance().getMsgDao();
        // The first argument is 1 for a fresh load and otherwise the loaded count plus one. For
        // example, with 10 rows loaded the next request starts at 11 and asks for 5.
        List<SquareDetail> objects = msgDao.selectWithPage(isFirstPage ? 1 : items.size() + 1, 5, currentMsgType);
        // With results, the header message is set and the empty-state lines tv_tip1 and tv_tip2
        // are hidden, while the accessibility tip follows haveAccessibility.
        if (objects != null && objects.size() != 0) {
            if (tv_msg != null) {
                tv_msg.setText("请电话联系或尽快进入有新消息的群与乘客联系");
            }
            if (ll_tips != null) {
                if (!haveAccessibility) {
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_btn.setVisibility(View.VISIBLE);
                    tv_tip1.setVisibility(View.GONE);
                    tv_tip2.setVisibility(View.GONE);
                } else {
                    tv_tip.setVisibility(View.GONE);
                    tv_btn.setVisibility(View.GONE);
                    tv_tip1.setVisibility(View.GONE);
                    tv_tip2.setVisibility(View.GONE);
                }
            }
            if (isFirstPage) {
                // A first page replaces the reference with the DAO's list, so later appends go
                // into that same list.
                items = objects;
            } else {
                items.addAll(objects);
            }
        } else {
            // The toast appears for an empty first page and for an empty load-more alike. Only the
            // first-page case blanks the message, shows the empty-state lines and clears the rows.
            ToastUtil.show(getActivity(), "此分类暂无其他数据");
            if (isFirstPage) {
                if (tv_msg != null)
                    tv_msg.setText("");
                if (ll_tips != null) {
                    if (!haveAccessibility) {
                        tv_tip.setVisibility(View.VISIBLE);
                        tv_btn.setVisibility(View.VISIBLE);
                        tv_tip1.setVisibility(View.VISIBLE);
                        tv_tip2.setVisibility(View.VISIBLE);
                    } else {
                        tv_tip.setVisibility(View.GONE);
                        tv_btn.setVisibility(View.GONE);
                        tv_tip1.setVisibility(View.VISIBLE);
                        tv_tip2.setVisibility(View.VISIBLE);
                    }
                }
                items.clear();
            }
        }
        if (refreshLayout != null) {
            // Both indicators are finished whichever one started the load, with 100 passed as the
            // delay.
            refreshLayout.finishLoadmore(100);
            refreshLayout.finishRefresh(100);
        }
        // The adapter gets the items reference on every call because a first-page load may have
        // replaced it.
        adapter.setList(items);
        adapter.notifyDataSetChanged();
    }
}
