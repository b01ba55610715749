package com.norvilio.getmsg.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 网络图片（头像），由 Volley 加载。
 */
public class MyNetworkImageView extends NetworkImageView {

    public MyNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
