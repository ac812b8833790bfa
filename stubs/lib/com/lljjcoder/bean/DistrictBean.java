// Stand-in for the city picker library's DistrictBean (com.lljjcoder citypickerview): a district, the lowest level.
package com.lljjcoder.bean;

public class DistrictBean {
    private String id;
    private String name;
    private String pinYin;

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

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
