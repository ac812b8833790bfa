/*
 * Plain holder of device, operating-system and app details, plus IP and city, all as public
 * strings.
 */
package com.ys.user.entity;

public class EXPDeviceInfo {

    public String device_id;

    public String os_type;

    public String os_version;

    public String os_name;

    public String os_version_code;

    public String app_version;

    public String app_version_code;

    public String ip;

    public String city;

}
