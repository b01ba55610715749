/*
 * Shows one captured message passed in as the "msgDetail" extra: author, capture time and content.
 * Content of type "人找车" has its mobile numbers masked and turned into clickable links. Tapping a
 * link goes through getClick, which dials for VIP users and otherwise offers the membership page
 * or WeChat login. getSquareDetail is a server path that fetches a message by msgId, decodes its
 * Base64 fields, normalizes fullwidth characters with ToDBC and adds its images to ll_img.
 * Clickable is the span type initText uses for those links.
 */
package com.norvilio.getmsg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.norvilio.getmsg.R;
import com.norvilio.getmsg.base.BaseActivity;
import com.norvilio.getmsg.base.MyApplication;
import com.norvilio.getmsg.base.RequestBack;
import com.norvilio.getmsg.entity.SquareDetail;
import com.norvilio.getmsg.util.Base64Util;
import com.norvilio.getmsg.util.ConnectUrl;
import com.norvilio.getmsg.util.DateString;
import com.norvilio.getmsg.util.LruImageCache;
import com.norvilio.getmsg.util.ScreenUtils;
import com.norvilio.getmsg.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：抓取广场消息详情界面
 */
public class SquareDetailActivity extends BaseActivity
{

    private TextView tv_name, tv_time, tv_content;
    private String msgId;
    private SquareDetail msg;
    private LinearLayout ll_img;
    private String numbers, phone;

    View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.titilebar_back:
                    finish();
                    break;
            }
        }
    };

    RequestBack requestBack = new RequestBack()
    {
        @Override
        public void result(String result) throws JSONException
        {
            if (result.equals("paySuccess"))
            {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setActionBarColor(0XFFFB4748);
        setContentView(R.layout.activity_square_detail);
        setTiteColor(Color.BLACK);
        initTitleBar(0, "消息详情", Color.WHITE, listener);

        // getExtras() must be non-null and hold a SquareDetail under "msgDetail", as
        // SearchActivity puts it; the cast fails otherwise.
        msg = (SquareDetail) getIntent().getExtras().get("msgDetail");

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);

        // msgTime must be a decimal long string here, or Long.parseLong throws
        // NumberFormatException.
        tv_time.setText("抓取于：" + DateString.getTimeFormat("yyyy年MM月dd HH:mm", Long.parseLong(msg.getMsgTime())));
        tv_name.setText(msg.getAuthName());
        // The literal is on the left of equals, so a null type falls through to plain text.
        if ("人找车".equals(msg.getMsgType())) initText(msg.getContent());
        else tv_content.setText(msg.getContent());

        ll_img = (LinearLayout) findViewById(R.id.ll_img);
    }

    /**
     * 获取消息详情
     */
    private void getSquareDetail()
    {
        Map<String, String> map = new HashMap<>();
        // Without a logged-in user, "0" and "--" are sent in place of the customer id and openid.
        map.put("customerId", MyApplication.wxUserInfo != null ? MyApplication.wxUserInfo.getCustomerId() : "0");
        map.put("openid", MyApplication.wxUserInfo != null ? MyApplication.wxUserInfo.getOpenid() : "--");
        map.put("appId", "YOUR_WX_APP_ID");
        map.put("msgCircleId", msgId);
        map.put("index", "0");
        map.put("dialogText", "数据加载中");

        ConnectUrl.interceptRequest(this, map, ConnectUrl.http + "msgcircle/browseASId", true, new RequestBack()
        {
            @Override
            public void result(String result) throws JSONException
            {
                JSONObject object = new JSONObject(result);
                String state = object.getString("state");
                switch (state)
                {
                    case "1":
                        // Only the first row of "rows" is used; an empty array makes getJSONObject
                        // throw JSONException.
                        JSONObject item = object.getJSONArray("rows").getJSONObject(0);
                        msg = new SquareDetail();
                        msg.setAuthIconUrl(item.getString("msgphoto"));
                        msg.setAuthId(item.getString("cSId"));
                        msg.setMsgID(item.getString("msgCircleId"));
                        // On this path msgTime is stored already formatted as a date string.
                        msg.setMsgTime(DateString.getTimeFormat("yyyy年MM月dd HH:mm", item.getLong("msgCircleTime")));
                        msg.setAuthName(Base64Util.decode(item.getString("cSName")));
                        // The content is Base64-decoded first, then ToDBC turns fullwidth
                        // characters into halfwidth ones.
                        String content = ToDBC(Base64Util.decode(item.getString("msgCircleContent")));
                        msg.setContent(content);

                        tv_name.setText(msg.getAuthName());//声明：浏览消息成功才显示
                        int width = ScreenUtils.getScreenWidth(SquareDetailActivity.this);
                        // msgCircleNo gives the image count; image i is read from
                        // circle/<msgCircleType><cSId>/<msgSjs>/i.png under ConnectUrl.imageHttp,
                        // so the first of three images is 0.png.
                        for (int i = 0; i < item.getInt("msgCircleNo"); i++)
                        {
                            String url = ConnectUrl.imageHttp + "circle/"
                                    + item.getString("msgCircleType") + item.getString("cSId") + "/"
                                    + item.getString("msgSjs") + "/" + i + ".png";
                            NetworkImageView iv = new NetworkImageView(SquareDetailActivity.this);
                            iv.setImageUrl(url, LruImageCache.getImageLoader());
                            // Width is capped at the screen width and height at four screen
                            // widths; adjustViewBounds lets the view size follow the image within
                            // those caps.
                            iv.setMaxWidth(width);
                            iv.setMaxHeight(width * 4);
                            iv.setAdjustViewBounds(true);
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            // An empty view with a 15 px minimum height goes after each image as a
                            // spacer.
                            View view = new View(SquareDetailActivity.this);
                            view.setMinimumHeight(15);
                            ll_img.addView(iv);
                            ll_img.addView(view);
                        }
                        if (item.getString("isPeopleCar").equals("人找车"))
                            initText(msg.getContent());
                        else tv_content.setText(msg.getContent());
                        break;
                    // Any other state value is silently ignored.
                    case "0":
                    case "-1":
                        ToastUtil.show(SquareDetailActivity.this, "获取消息详情失败！");
                        break;
                }
            }
        });
    }

    /**
     * 全角转半角
     */
    public static String ToDBC(String input)
    {
        // Works on a char array copy, so the input string itself is not changed; a null input
        // throws.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            // The ideographic space U+3000 becomes an ASCII space.
            if (c[i] == '\u3000')
            {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f')
            {
                // Fullwidth forms U+FF01 to U+FF5E sit 65248 above ASCII 0x21 to 0x7E, so
                // subtracting maps them across; for example, U+FF21 (65313) becomes 'A' (65).
                c[i] = (char) (c[i] - 65248);

            }
        }
        return new String(c);
    }

    /**
     * 解析内容中的手机号引入超链接
     *
     * @param str
     */
    private void initText(final String str)
    {
        // Matches 11-digit mobile numbers that start with 1 followed by a digit from 3 to 9, with
        // an optional 86 prefix.
        Pattern pattern = Pattern.compile("(?:(?:1[3-9]\\d{9})|(?:861[3-9]\\d{9}))");
        // The matcher runs over the original str, so its positions must be shifted onto the
        // growing text.
        Matcher matcher = pattern.matcher(str);
        String text = str;
        List<Map<String, Object>> datas = new ArrayList<>();
        while (matcher.find())
        {
            // Each earlier match appended " 查看联系方式", which is seven characters, so positions in
            // text lie 7 per earlier match past those in str; masking keeps lengths, so this is
            // the only shift.
            int startP = datas.size() * 7;
            // Digits 4–7 of the mobile number (after any 86) become "****", so the length is
            // unchanged there. For example, "13812345678" becomes "138****5678 查看联系方式".
            text = text.substring(0, matcher.end() - 8 + startP) + "****" +
                    text.substring(matcher.end() - 4 + startP, matcher.end() + startP) +
                    " 查看联系方式" + text.substring(matcher.end() + startP);
            Map<String, Object> map = new HashMap<>();
            // Stores the start of the masked number in text, and the unmasked number that the link
            // will pass to getClick.
            map.put("index", matcher.start() + startP);
            map.put("data", matcher.group());
            datas.add(map);
        }
        SpannableString spanableInfo = new SpannableString(text);
        for (final Map<String, Object> data : datas)
        {
            int index = (int) data.get("index");
            // The span runs from the number's start over its length plus seven, covering the
            // masked number and its appended label, e.g. 11 + 7 = 18 characters for a plain mobile
            // number.
            spanableInfo.setSpan(new Clickable(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getClick((String) data.get("data"));
                }
            }), index, index + ((String) data.get("data")).length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv_content.setText(spanableInfo);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 联系方式
     *
     * @param phone
     */
    private void getClick(final String phone)
    {
        // There are three outcomes: a logged-in VIP gets the dialer, a logged-in non-VIP is
        // offered membership, and a guest is offered WeChat login.
        if (MyApplication.wxUserInfo != null)
        {
            if (MyApplication.wxUserInfo.isVip())
            {//vip用户跳转到拨号界面
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call; the number is the raw match, including any 86 prefix.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);

            } else
            {//非vip用户弹出提示框
                ScreenUtils.showForSureDialog(this, "温馨提示", "该信息的联系方式仅对会员用户开放，请开通会员后查看！",
                        "开通会员", "我再想想", false, new RequestBack()
                        {
                            @Override
                            public void result(String result) throws JSONException
                            {
                                // Only the result "true" opens BuyVipActivity; any other result
                                // does nothing.
                                if (result.equals("true"))
                                {
                                    //跳转至会员界面
                                    startActivity(new Intent(SquareDetailActivity.this, BuyVipActivity.class));
                                }
                            }
                        });
            }
        } else
        {
            //提示未登录
            ScreenUtils.showForSureDialog(this, "温馨提示", "您尚未登录，请微信登录后再查看联系方式！",
                    "立即登录", "暂不登录", false, new RequestBack()
                    {
                        @Override
                        public void result(String result) throws JSONException
                        {
                            if (result.equals("true"))
                            {
                                //微信登录
                                MyApplication.getInstance().wxLogin();
                            }
                        }
                    });
        }
    }

    /**
     * 可点击的文本片段，带下划线并使用指定颜色
     */
    class Clickable extends ClickableSpan
    {
        /**
         * Set by initText; each span gets its own listener, bound to one phone number.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l)
        {
            mListener = l;
        }

        @Override
        public void onClick(View v)
        {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // super applies the default link styling first, and then the underline and color are
            // set here so links use R.color.text_click; getResources is reached through the
            // enclosing activity, so this class is not static.
            super.updateDrawState(ds);
            ds.setUnderlineText(true);//设置下划线
            ds.setColor(getResources().getColor(R.color.text_click));//设置颜色
        }
    }

}
