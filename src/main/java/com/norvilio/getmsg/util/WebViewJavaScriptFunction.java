package com.norvilio.getmsg.util;

/**
 * @class 作用: 定义webview JavaScript 函数接口
 */
public interface WebViewJavaScriptFunction {
    /**
     * Single callback for every JavaScript call, so the tag string is the only thing that tells
     * the calls apart.
     */
    void onJsFunctionCalled(String tag);
}
