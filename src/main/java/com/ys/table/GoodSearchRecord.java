/*
 * Stores distinct product search terms as GoodSearchRecord rows. save adds a name only once,
 * getAll lists the names and deleteAll clears the table.
 */
package com.ys.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import com.ys.base.CAppContext;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

@Table(name = "GoodSearchRecord")
public class GoodSearchRecord extends EntityBase {


    /**
     * Defaults to false for new records, and save never sets it.
     */
    @Column(name = "check")
    public Boolean check = false;

    public static List<GoodSearchRecord> getAll() {
        List<GoodSearchRecord> res = null;
        try {
            // An exception or a null result both yield an empty list, so callers never get null.
            res = CAppContext.getInstance().getDb().selector(GoodSearchRecord.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public static Boolean deleteAll() {
        try {
            CAppContext.getInstance().getDb().delete(GoodSearchRecord.class);
        } catch (DbException e) {
            e.printStackTrace();
            // Reports failure instead of throwing; true means the delete call completed.
            return false;
        }
        return true;
    }

    public static void save(String name) {
        if (CommonUtil.isNullOrEmpty(name)) {
            return;
        }
        GoodSearchRecord res = null;
        try {
            // Looks for an existing row with the same name. A match ends the method without
            // writing, so repeated searches for "shoes" keep one row.
            res = CAppContext.getInstance().getDb().selector(GoodSearchRecord.class)
                    .where("name", "=", name)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res == null) {
            res = new GoodSearchRecord();
            res.setName(name);
            try {
                CAppContext.getInstance().getDb().save(res);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
