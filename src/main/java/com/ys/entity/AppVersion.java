/*
 * Plain holder for an app version's message, numeric code, name and download address.
 */
package com.ys.entity;

public class AppVersion {
    public String msg;
    public int version_code;
    public String version_name;
    public String download_url;
}
