// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry here serves: only the members this app calls.
package com.tencent.tauth;

/**
 * QQ 分享的错误信息。
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
