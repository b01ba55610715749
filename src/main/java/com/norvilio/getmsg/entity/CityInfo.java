/*
 * Holds one city as a mutable bean in a ProvinceInfo → CityInfo → DistrictInfo tree, with id,
 * code, name, provincecode and a list of DistrictInfo children. Each setter returns this, so a
 * city can be filled in one chained expression, and nothing is validated or copied on the way in.
 */
package com.norvilio.getmsg.entity;

import java.io.Serializable;
import java.util.List;

public class CityInfo implements Serializable {
    private  List<DistrictInfo> district;
    private  int                code;
    private String name;
    private int id;
    /**
     * Stored as a plain int. Nothing here ties it to the ProvinceInfo whose list holds this city.
     */
    private int provincecode;

    public List<DistrictInfo> getDistrict() {
        return this.district;
    }

    public CityInfo setDistrict(List<DistrictInfo> district) {
        this.district = district;
        return this;
    }

    public int getId() {
        return this.id;
    }

    public CityInfo setId(int id) {
        this.id = id;
        return this;
    }


    public int getCode() {
        return this.code;
    }

    public CityInfo setCode(int code) {
        this.code = code;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public CityInfo setName(String name) {
        this.name = name;
        return this;
    }

    public int getProvincecode() {
        return this.provincecode;
    }

    public CityInfo setProvincecode(int provincecode) {
        this.provincecode = provincecode;
        return this;
    }
}
