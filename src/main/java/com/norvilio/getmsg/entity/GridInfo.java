/*
 * Holds one grid cell as a bean with a name, a detail, an int url and an id, each set through a
 * setter that returns this for chaining. Unlike most of the entities here, it is not Serializable.
 */
package com.norvilio.getmsg.entity;

/**
 * 宫格类
 */
public class GridInfo {
    private String name,detail;
    private int url,id;

    public String getName() {
        return name;
    }

    public GridInfo setName(String name) {
        this.name = name;
        return this;
    }

    public int getUrl() {
        return url;
    }

    public GridInfo setUrl(int url) {
        this.url = url;
        return this;
    }

    public int getId() {
        return id;
    }

    public GridInfo setId(int id) {
        this.id = id;
        return this;
    }

    public String getDetail() {
        return detail;
    }

    public GridInfo setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    /**
     * Prints name, url and id only. Detail is left out, and url is wrapped in quotes even though
     * it is an int.
     */
    @Override
    public String toString() {
        return "GridInfo{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", id=" + id +
                '}';
    }
}
