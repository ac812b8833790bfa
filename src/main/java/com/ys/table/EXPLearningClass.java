/*
 * Caches learning classes in a local table. loadFromServer fetches the list, replaces the table
 * contents with it and hands the list to an optional listener. getAll reads the cache back ordered
 * by sequence.
 */
package com.ys.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import com.ys.base.CAppContext;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

@Table(name = "EXPLearningClass")
public class EXPLearningClass extends EntityBase {

    @Column(name = "className")
    public String className;

    public String getClassName() {
        return className;
    }

    /**
     * Sort key for getAll, read in ascending order.
     */
    @Column(name = "sequence")
    public int sequence;

    public static List<EXPLearningClass> getAll() {
        List<EXPLearningClass> res = new ArrayList<>();
        try {
            // A database error is logged and the empty list created above is returned.
            res = CAppContext.getInstance().getDb().selector(EXPLearningClass.class).orderBy("sequence asc").findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return res;
    }

    public interface OnloadCompleteListener {
        void complete(List<EXPLearningClass> list);
    }

    public static void loadFromServer(final OnloadCompleteListener listener) {
        HttpUtil.post(null, CUrl.getLearningClass, new BaseParser<EXPLearningClass>() {

            // Network and system failures are ignored here, so the listener is never called in
            // those cases.
            @Override
            public void pareserNetWorkError(String message) {

            }

            @Override
            public void pareserSystemError(String message) {

            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
            }

            @Override
            public void pareserAll(final CoreDomain coreDomain, final List<EXPLearningClass> list) {

                try {
                    // Deleting first keeps classes that are missing from the reply out of the
                    // table. Errors in delete or save are only logged, and the listener still gets
                    // the server list even if the table was not fully rewritten.
                    CAppContext.getInstance().getDb().delete(EXPLearningClass.class);
                    CAppContext.getInstance().getDb().saveOrUpdate(list);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (listener != null)
                    listener.complete(list);

            }
        });
    }
}
