package com.norvilio.getmsg.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ContentValues;
import android.view.accessibility.AccessibilityEvent;

import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.db.MsgDaoImpl;
import com.norvilio.getmsg.entity.Keywords;
import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.entity.WXUserInfo;
import com.norvilio.getmsg.sputil.SPHelper;
import com.norvilio.getmsg.util.ConnectUrl;
import com.norvilio.getmsg.util.ListUtils;
import com.norvilio.getmsg.util.LogUtils;
import com.norvilio.getmsg.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 无障碍服务：读取微信、QQ群消息的通知（“发送者: 内容”），按关键词分类存入广场（squareInfo），
 * 含用户关键词的存入随心抓（myMsgInfo），并按设置提醒
 */
public class AutoReplyService extends AccessibilityService {

    /** contentStrs1中表示车找人的词，其余为人找车 */
    private static final List<String> CAR_FIND_PEOPLE = Arrays.asList("车找人", "车找客", "车讯", "欢迎乘车", "包车");

    private static WXUserInfo userInfo;
    private static RequestBack requestBack;
    private List<Keywords> keywordList;
    private MsgDaoImpl msgDao;

    public static void setUserInfo(WXUserInfo wxUserInfo) {
        userInfo = wxUserInfo;
    }

    public static void setRequestBack(RequestBack back) {
        requestBack = back;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            return;
        }
        for (CharSequence text : event.getText()) {
            String[] msg = text.toString().split(":", 2);
            if (msg.length == 2 && msg[0].trim().length() > 0 && msg[1].trim().length() > 0) {
                catchMsg(msg[0].trim(), msg[1].trim());
            }
        }
    }

    private void catchMsg(String authName, String content) {
        if (msgDao == null) {
            msgDao = MyApplication.getInstance().getMsgDao();
        }
        String phone = StringUtil.checkPhoneNumber(content);
        String msgType = getMsgType(content);
        if (!msgDao.isHaveSameMsg("squareInfo", authName, content)) {
            SquareDetail detail = new SquareDetail().setAuthName(authName).setContent(content).setMsgType(msgType)
                    .setHavePhone(phone != null).setMsgID(UUID.randomUUID().toString().replace("-", ""))
                    .setMsgTime(String.valueOf(System.currentTimeMillis()));
            msgDao.insert(detail);
            try {
                if (requestBack != null) {
                    requestBack.result("HaveNewMsg_" + msgType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 语音提醒仅对会员开放；msgVoiceType为1时只提醒人找车
            if (SPHelper.getBoolean("isReceiveWithVoice", true) && userInfo != null && userInfo.isVip()
                    && (SPHelper.getInt("msgVoiceType", 2) != 1 || "人找车".equals(msgType))) {
                BaseActivity.playSound(this);
                if (BaseActivity.mBuilder != null) {
                    BaseActivity.showNotify("新的" + msgType + "消息", authName + "：" + content, content, -1);
                }
            }
        }
        catchMyMsg(authName, content, phone);
    }

    /**
     * 含用户关键词（需要时还须含手机号）的消息存入随心抓
     */
    private void catchMyMsg(String authName, String content, String phone) {
        if (keywordList == null || SPHelper.getBoolean("keywordChange", false)) {
            SPHelper.save("keywordChange", false);
            try {
                keywordList = ListUtils.String2List(SPHelper.getString("keywordList", ""));
            } catch (Exception e) {
                keywordList = new ArrayList<>();
            }
        }
        for (Keywords keywords : keywordList) {
            if (content.contains(keywords.getKeyword()) && (!keywords.isNeedPhone() || phone != null)) {
                if (!msgDao.isHaveSameMsg("myMsgInfo", authName, content)) {
                    ContentValues values = new ContentValues();
                    values.put("msgId", UUID.randomUUID().toString().replace("-", ""));
                    values.put("authName", authName);
                    values.put("msgTime", String.valueOf(System.currentTimeMillis()));
                    values.put("content", content);
                    msgDao.doInsert("myMsgInfo", null, values);
                    if (SPHelper.getBoolean("myCatchVoice", true)) {
                        BaseActivity.playSound(this);
                    }
                }
                return;
            }
        }
    }

    /**
     * 按ConnectUrl中的关键词给出广场分类，与SquareFragment的分类标签同名
     */
    private static String getMsgType(String content) {
        String word = firstWord(content, ConnectUrl.contentStrs1);
        if (word != null) {
            return CAR_FIND_PEOPLE.contains(word) ? "车找人" : "人找车";
        }
        word = firstWord(content, ConnectUrl.contentStrs3);
        if (word != null) {
            return "出租".equals(word) ? "出租出售" : "购房租房";
        }
        if (firstWord(content, ConnectUrl.contentStrs4) != null) {
            return "招聘";
        }
        if (firstWord(content, ConnectUrl.contentStrs5) != null) {
            return "出售";
        }
        if (firstWord(content, ConnectUrl.contentStrs6) != null) {
            return "求购";
        }
        return "其他服务";
    }

    /**
     * 内容中最先出现的关键词，没有时为null
     */
    private static String firstWord(String content, String[] words) {
        String first = null;
        int at = Integer.MAX_VALUE;
        for (String word : words) {
            int index = content.indexOf(word);
            if (index >= 0 && index < at) {
                at = index;
                first = word;
            }
        }
        return first;
    }

    @Override
    public void onInterrupt() {
        LogUtils.d("AutoReplyService onInterrupt");
    }
}
