/*
 * Top level of a ProvinceInfo → CityInfo → DistrictInfo tree: a Serializable bean holding the
 * province's id, code and name and its list of CityInfo children. Setters return this for chaining
 * and keep the given list reference as is, so later changes to that list show through getCity.
 */
package com.norvilio.getmsg.entity;

import java.io.Serializable;
import java.util.List;

public class ProvinceInfo implements Serializable {

    private int id;
    private int code;
    private String name;
    private List<CityInfo> city;

    public int getId() {
        return this.id;
    }

    public ProvinceInfo setId(int id) {
        this.id = id;
        return this;
    }

    public int getCode() {
        return this.code;
    }

    public ProvinceInfo setCode(int code) {
        this.code = code;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public ProvinceInfo setName(String name) {
        this.name = name;
        return this;
    }

    public List<CityInfo> getCity() {
        return this.city;
    }

    public ProvinceInfo setCity(List<CityInfo> city) {
        this.city = city;
        return this;
    }
}
