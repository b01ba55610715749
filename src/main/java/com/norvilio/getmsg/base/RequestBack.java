package com.norvilio.getmsg.base;

import org.json.JSONException;

/**
 * 通用回调：网络请求的结果、对话框的选择（"true" / "false"）等都以字符串交回
 */
public interface RequestBack {
    void result(String result) throws JSONException;
}
