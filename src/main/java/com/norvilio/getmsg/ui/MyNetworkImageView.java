/*
 * Network image view that shows the same avatar drawable while its image loads and again when
 * loading fails.
 */
package com.norvilio.getmsg.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.norvilio.getmsg.R;

/**
 * 网络图片（头像），由 Volley 加载。
 */
public class MyNetworkImageView extends NetworkImageView {

    public MyNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultImageResId(R.drawable.ic_avatar);
        setErrorImageResId(R.drawable.ic_avatar);
    }
}
