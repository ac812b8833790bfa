/*
 * News category fetched from the server. loadFromServer posts with no parameters and forwards the
 * parsed list to the listener without storing it locally.
 */
package com.ys.learnnews.entity;

import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.po.IdEntity;
import core.util.HttpUtil;

import java.util.List;

/*
* 学习新闻栏目
* */
public class EXPLearningNewsCat extends IdEntity {

    /**
     * Defaults to true, so a category counts as visible unless this field is set to false.
     */
    public Boolean visible = true;
    public String cat_name;
    public int sequence;

    public EXPLearningNewsCat() {

    }

    public static void loadFromServer(final OnloadCompleteListener listener) {

        HttpUtil.post(null, CUrl.getCats, new BaseParser<EXPLearningNewsCat>() {
            // Network and system errors produce no callback, so a caller waiting on complete gets
            // nothing on failure.
            @Override
            public void pareserNetWorkError(String message) {}

            @Override
            public void pareserSystemError(String message) {}

            @Override
            public void pareserError(CoreDomain toDomain, String text) {
                super.pareserError(toDomain, text);
            }

            @Override
            public void pareserAll(CoreDomain domain, List<EXPLearningNewsCat> list) {
                if (listener != null) {
                    listener.complete(list);
                }
            }
        });
    }

    public interface OnloadCompleteListener {
        public void complete(List<EXPLearningNewsCat> news);
    }

}
