/*
 * Holds a name and id pair and loads the list of them from the fixed
 * CUrl.getActivityMenuImgroupList endpoint with no parameters. A successful parse goes to the
 * listener when one is given. Parser errors use BaseParser's default handling.
 */
package com.ys.activity.entity;

import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.List;

public class EXPImGroupMenu {

    public String name;
    public String id;

    public static void getActivityMenuImgroupList(final OnloadCompleteListener listener) {
        HttpUtil.post(null, CUrl.getActivityMenuImgroupList, new BaseParser<EXPImGroupMenu>() {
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
            public void pareserAll(CoreDomain coreDomain, List<EXPImGroupMenu> list) {
                if (listener != null)
                    listener.complete(list);
            }
        });

    }

    public interface OnloadCompleteListener {
        void complete(List<EXPImGroupMenu> imGroupMenuList);
    }
}
