/*
 * Carries one post in the message square as a Serializable bean. The author name, id and icon URL,
 * the time, content, type and message id are strings, alongside two int sub ids and a havePhone
 * flag. Every setter returns this, so a post can be built in one chained expression, and toString
 * dumps all ten fields.
 */
package com.norvilio.getmsg.entity;

import java.io.Serializable;

/**
 * 信息广场的每一条信息
 */
public class SquareDetail implements Serializable {

    private String authName;
    private String authId;
    private String authIconUrl;
    /**
     * Kept as text. Nothing here parses or checks its format, so whatever string is set comes back
     * unchanged.
     */
    private String msgTime;
    private String content;
    private String msgType;
    private String msgID;
    /**
     * Both int ids default to 0 until set, so a stored 0 cannot be told apart from a value that
     * was never set.
     */
    private int areaSubId;
    private int subId;
    /**
     * Stays false unless setHavePhone is called.
     */
    private boolean havePhone;

    public String getAuthName() {
        return this.authName;
    }

    public SquareDetail setAuthName(String authName) {
        this.authName = authName;
        return this;
    }

    public String getAuthId() {
        return this.authId;
    }

    public SquareDetail setAuthId(String authId) {
        this.authId = authId;
        return this;
    }

    public String getAuthIconUrl() {
        return this.authIconUrl;
    }

    public SquareDetail setAuthIconUrl(String authIconUrl) {
        this.authIconUrl = authIconUrl;
        return this;
    }

    public String getMsgTime() {
        return this.msgTime;
    }

    public SquareDetail setMsgTime(String msgTime) {
        this.msgTime = msgTime;
        return this;
    }

    public String getContent() {
        return this.content;
    }

    public SquareDetail setContent(String content) {
        this.content = content;
        return this;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public SquareDetail setMsgType(String msgType) {
        this.msgType = msgType;
        return this;
    }

    public String getMsgID() {
        return this.msgID;
    }

    public SquareDetail setMsgID(String msgID) {
        this.msgID = msgID;
        return this;
    }

    public int getAreaSubId() {
        return this.areaSubId;
    }

    public SquareDetail setAreaSubId(int areaSubId) {
        this.areaSubId = areaSubId;
        return this;
    }

    public int getSubId() {
        return this.subId;
    }

    public SquareDetail setSubId(int subId) {
        this.subId = subId;
        return this;
    }

    public boolean isHavePhone() {
        return this.havePhone;
    }

    public SquareDetail setHavePhone(boolean havePhone) {
        this.havePhone = havePhone;
        return this;
    }

    /**
     * String fields are wrapped in single quotes, so a null authName prints as authName='null'.
     * Ints and the boolean print bare, for example subId=0, havePhone=false.
     */
    @Override
    public String toString() {
        return "SquareDetail{" +
                "authName='" + authName + '\'' +
                ", authId='" + authId + '\'' +
                ", authIconUrl='" + authIconUrl + '\'' +
                ", msgTime='" + msgTime + '\'' +
                ", content='" + content + '\'' +
                ", msgType='" + msgType + '\'' +
                ", msgID='" + msgID + '\'' +
                ", areaSubId=" + areaSubId +
                ", subId=" + subId +
                ", havePhone=" + havePhone +
                '}';
    }
}
