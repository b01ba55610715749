package com.norvilio.getmsg.entity;

/**
 * 首页底部宫格项：图标和文字
 */
public class HomeGridInfo {
    private int picID;
    private String text;

    public HomeGridInfo(int picID, String text) {
        this.picID = picID;
        this.text = text;
    }

    public int getPicID() {
        return picID;
    }

    public String getText() {
        return text;
    }
}
