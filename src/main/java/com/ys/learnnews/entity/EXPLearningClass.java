/*
 * Learning column entity cached in a local xUtils table. getAll reads the cached rows sorted by
 * sequence. loadFromServer fetches the current list, replaces the whole table with it and hands
 * the list to the listener.
 */
package com.ys.learnnews.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import com.ys.base.CAppContext;
import com.ys.table.EntityBase;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 企学学习——专栏实体
 */
@Table(name = "EXPLearningClass")
public class EXPLearningClass extends EntityBase {

    public boolean selected; //是否已被选中

    @Column(name = "sequence")
    public int sequence;

    @Column(name = "className")
    public String className;

    public String getClassName() {
        return className;
    }

    public static List<EXPLearningClass> getAll(){
        List<EXPLearningClass> res = new ArrayList<>();
        try {
            // On DbException the initial empty list is returned instead.
            res = CAppContext.getInstance().getDb().selector(EXPLearningClass.class).orderBy("sequence asc").findAll();
        }catch (DbException e){
            e.printStackTrace();
        }
        return res;
    }

    public static void loadFromServer(final OnloadCompleteListener listener) {
        HttpUtil.post(null, CUrl.getLearningClass, new BaseParser<EXPLearningClass>() {
            // Network and system errors are swallowed, so the listener is never called on those
            // failures.
            @Override
            public void pareserNetWorkError(String message) {

            }

            @Override
            public void pareserSystemError(String message) {

            }

            @Override
            public void pareserError(CoreDomain toDomain, String text) {
                super.pareserError(toDomain, text);
            }

            @Override
            public void pareserAll(CoreDomain domain, List<EXPLearningClass> list) {

                try {
                    // All old rows are deleted before saving, so columns the server no longer
                    // sends disappear locally. If either step throws, the listener still gets the
                    // server list.
                    CAppContext.getInstance().getDb().delete(EXPLearningClass.class);
                    CAppContext.getInstance().getDb().saveOrUpdate(list);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.complete(list);
                }
            }
        });
    }

    public interface OnloadCompleteListener {
        public void complete(List<EXPLearningClass> news);
    }

}
