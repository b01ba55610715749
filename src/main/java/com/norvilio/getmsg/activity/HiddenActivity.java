/*
 * Shares a stored message to a WeChat chat without ever setting a layout. onCreate takes the DAO
 * from the application on first use, reads the first SquareDetail it returns for the category
 * string, and passes that record's content to ShareMsgToWx. ShareMsgToWx wraps the content in a
 * web-page link with a title and logo thumbnail, then sends the request through the application's
 * shared api object.
 */
package com.norvilio.getmsg.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.db.MsgDaoImpl;
import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.simcpux.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class HiddenActivity extends BaseActivity {

    private MsgDaoImpl msgDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (msgDao==null) {
            msgDao = MyApplication.getInstance().getMsgDao();
        }
        List<SquareDetail> list = msgDao.selectWithPage(0,1,"人找车");
        // An empty result means nothing is shared.
        if (!list.isEmpty()) ShareMsgToWx(list.get(0).getContent());
    }

    public void ShareMsgToWx(String s) {

        WXWebpageObject webpage = new WXWebpageObject();
        String str;
        try {
            // The text goes into a URL query parameter. If UTF-8 were unsupported, only ampersands
            // would be escaped, so the parameter still would not be split.
            str = URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            str = s.replaceAll("&", "%26");
        }
        webpage.webpageUrl = "https://share.example/Forrest_HK/HK/infor.jsp?storeId=34&txt="+ str;//分享承载url
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "群抓抓，顺风车抢客找车必备神器";
        msg.description = s;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneSession sends the share to a single chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.api.sendReq(req);
    }

}
