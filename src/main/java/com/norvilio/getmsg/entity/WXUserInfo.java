/*
 * Holds a WeChat user's profile and membership data: nickname, openid, avatar URL, unionid,
 * ticket, customer id and the VIP fields. Setters return this for chaining. isVip is the one
 * accessor that computes its answer, combining vipType, the stored flag and vipEndTime.
 */
package com.norvilio.getmsg.entity;

/**
 * 微信用户信息类
 */
public class WXUserInfo {

    private String nickname;
    private String openid;
    private String headimgurl;
    private String unionid;
    private String ticket;
    private String customerId;
    private boolean isVip;
    private String vipType;
    /**
     * Compared with System.currentTimeMillis() in isVip, so it must hold epoch milliseconds. Left
     * at 0, it counts as already expired.
     */
    private long vipEndTime;

    public String getNickname() {
        return this.nickname;
    }

    public WXUserInfo setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getOpenid() {
        return this.openid;
    }

    public WXUserInfo setOpenid(String openid) {
        this.openid = openid;
        return this;
    }

    public String getHeadimgurl() {
        return this.headimgurl;
    }

    public WXUserInfo setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
        return this;
    }

    public String getUnionid() {
        return this.unionid;
    }

    public WXUserInfo setUnionid(String unionid) {
        this.unionid = unionid;
        return this;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public WXUserInfo setCustomerId(String customerId) {
        this.customerId = customerId;
        return this;
    }

    public String getTicket() {
        return this.ticket;
    }

    public WXUserInfo setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    /**
     * && binds tighter than ||. The result is true for vipType 永久会员 whatever the flag or end time,
     * and otherwise only when the flag is set and now is before vipEndTime. For example, a true
     * flag with vipEndTime 1000 gives false once the clock is past 1000 ms.
     */
    public boolean isVip() {
        return "永久会员".equals(vipType) || isVip && System.currentTimeMillis() < vipEndTime;
    }

    public WXUserInfo setVip(boolean vip) {
        isVip = vip;
        return this;
    }

    public String getVipType() {
        return this.vipType;
    }

    public WXUserInfo setVipType(String vipType) {
        this.vipType = vipType;
        return this;
    }

    public long getVipEndTime() {
        return this.vipEndTime;
    }

    public WXUserInfo setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
        return this;
    }
}
