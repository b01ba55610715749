/*
 * Holds one district, the leaf level below CityInfo, as a mutable bean of id, code, name and
 * citycode, with setters that return this for chaining. It implements Serializable like CityInfo,
 * so a CityInfo's district list can be serialized along with it.
 */
package com.norvilio.getmsg.entity;

import java.io.Serializable;

public class DistrictInfo implements Serializable {
    private int code;
    private int id;
    private String name;
    private int citycode;

    public int getId() {
        return this.id;
    }

    public DistrictInfo setId(int id) {
        this.id = id;
        return this;
    }

    public int getCode() {
        return this.code;
    }

    public DistrictInfo setCode(int code) {
        this.code = code;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public DistrictInfo setName(String name) {
        this.name = name;
        return this;
    }

    public int getCitycode() {
        return this.citycode;
    }

    public DistrictInfo setCitycode(int citycode) {
        this.citycode = citycode;
        return this;
    }
}
