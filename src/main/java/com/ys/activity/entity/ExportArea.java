/*
 * Describes an area with its parent id, name, sequence, level and common flag. getByCityNameList
 * posts the city name under the key cityName to CUrl.list_zone_phone and hands the parsed list to
 * the listener. Network and system errors are ignored, and parser errors use the BaseParser
 * default, so only a success reaches the listener.
 */
package com.ys.activity.entity;

import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.po.IdEntity;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportArea  extends IdEntity{

    public String parentId;
    public String areaName ;
    public int sequence;
    public int level  ;
    public boolean common  ;

    public static void getByCityNameList(String cityName, final OnloadCompleteListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("cityName", cityName);
        HttpUtil.post(data, CUrl.list_zone_phone, new BaseParser<ExportArea>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
            }

            @Override
            public void pareserNetWorkError(String message) {

            }

            @Override
            public void pareserSystemError(String message) {

            }

            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportArea> list) {
                if (listener != null)
                    listener.complete(list);
            }
        });

    }

    public interface OnloadCompleteListener {
        void complete(List<ExportArea> areaList);
    }
}
