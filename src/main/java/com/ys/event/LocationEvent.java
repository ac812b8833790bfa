/*
 * Carries one location fix: time, latitude and longitude, accuracy in metres, address text and
 * city. All fields are public and set in the constructor.
 */
package com.ys.event;

import java.util.Date;

/**
 * 定位成功事件, 由 LocationUtil 在每次拿到定位结果时发出
 */
public class LocationEvent {

    public LocationEvent(Date updatetime, Double latitude, Double longitude, float accuracy, String address, String city) {
        this.updatetime = updatetime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.address = address;
        this.city = city;
    }

    public Date updatetime;// 定位时间
    public Double latitude;// 纬度
    public Double longitude;// 经度
    public float accuracy;// 精度(米)
    public String address;// 地址描述
    public String city;// 城市, 取不到时为空串
}
