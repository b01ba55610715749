/*
 * Title bar built by inflating the titlebar layout into this RelativeLayout and keeping references
 * to its back icon, title text and right icon. initTitleBar sets all three parts in one call.
 * setTitle, setTextColor and setImageRight change single parts afterwards.
 */
package com.norvilio.getmsg.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvilio.getmsg.R;

/**
 * 标题栏：左边返回图标，中间标题，右边可选图标（布局 titlebar.xml）。
 */
public class TitleBarView extends RelativeLayout {

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_right;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this bar, so the
        // findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);
        iv_back = (ImageView) findViewById(R.id.titilebar_back);
        tv_title = (TextView) findViewById(R.id.titilebar_title);
        iv_right = (ImageView) findViewById(R.id.titilebar_right);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTextColor(int color) {
        tv_title.setTextColor(color);
    }

    /**
     * @param leftImage  左边图标，0 保留默认的返回箭头
     * @param title      标题
     * @param rightImage 右边图标，-1 隐藏，0 不改变
     * @param listener   设给返回图标和右边图标
     */
    public void initTitleBar(int leftImage, CharSequence title, int rightImage, View.OnClickListener listener) {
        if (leftImage != 0) {
            iv_back.setImageResource(leftImage);
        }
        tv_title.setText(title);
        // There are three cases. -1 hides the right icon, 0 leaves it as it is, and any other
        // value is used as a drawable id and shown.
        if (rightImage == -1) {
            iv_right.setVisibility(View.GONE);
        } else if (rightImage != 0) {
            setImageRight(rightImage);
        }
        // Both icons share the same listener, so it has to tell them apart by the clicked view.
        iv_back.setOnClickListener(listener);
        iv_right.setOnClickListener(listener);
    }

    /**
     * 以资源 id（图片或颜色）设置背景；View.setBackground(Drawable) 不受影响。
     */
    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setImageRight(int imgId) {
        iv_right.setImageResource(imgId);
        // Makes the icon visible again, even after initTitleBar hid it with -1.
        iv_right.setVisibility(View.VISIBLE);
    }
}
