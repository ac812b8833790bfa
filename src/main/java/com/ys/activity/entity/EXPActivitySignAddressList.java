/*
 * Holds one sign-in address with its longitude and latitude kept as strings.
 */
package com.ys.activity.entity;

import core.po.IdEntity;

public class EXPActivitySignAddressList extends IdEntity{

    public String sign_address;
    public String sign_lng;
    public String sign_lat;



}
