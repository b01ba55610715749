// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry here serves: only the members this app calls.
package com.tencent.tauth;

/**
 * QQ 分享结果回调。
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
