/*
 * Describes one activity class and loads the list of classes from a caller-given url.
 * getActivityClassList posts no parameters, and the BaseParser hands a successful list to the
 * listener when one is given. Network and system errors are swallowed, so in those cases the
 * listener is never called. Parser errors fall through to BaseParser's own handling.
 */
package com.ys.activity.entity;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.po.IdEntity;
import core.util.HttpUtil;

import java.util.List;

public class EXPActivityClass extends IdEntity{

    public int sequence ;
    public String name ;
    /**
     * class_type is private and has no accessor here.
     */
    private  String class_type;
    public  String info;

    public static void getActivityClassList(String url, final OnloadCompleteListener listener) {
        HttpUtil.post(null, url, new BaseParser<EXPActivityClass>() {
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
            public void pareserAll(CoreDomain coreDomain, List<EXPActivityClass> list) {
                if (listener != null)
                    listener.complete(list);
            }
        });

    }

    public interface OnloadCompleteListener {
        void complete(List<EXPActivityClass> classList);
    }
}
