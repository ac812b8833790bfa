// Stand-in for the city picker library's CityInfoBean (com.lljjcoder citylist): one area of any level, with its children.
package com.lljjcoder.style.citylist.bean;

import java.util.ArrayList;

public class CityInfoBean {
    private String id;
    private String name;
    private String pinYin;
    private final ArrayList<CityInfoBean> cityList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    /** The child areas; callers add to this list directly. */
    public ArrayList<CityInfoBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
