/*
 * Pairs a keyword string with a needPhone flag in a Serializable bean. It can be built empty and
 * filled through the chaining setters, or set in full through the two-argument constructor. In the
 * empty form, needPhone stays false.
 */
package com.norvilio.getmsg.entity;

import java.io.Serializable;

/**
 * 关键字类
 */
public class Keywords implements Serializable {
    private String keyword;
    private boolean needPhone;

    public Keywords() {
    }

    public Keywords(String keyword, boolean needPhone) {
        this.keyword = keyword;
        this.needPhone = needPhone;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public Keywords setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public boolean isNeedPhone() {
        return this.needPhone;
    }

    public Keywords setNeedPhone(boolean needPhone) {
        this.needPhone = needPhone;
        return this;
    }
}
