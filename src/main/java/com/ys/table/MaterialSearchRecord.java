/*
 * Applies the same pattern to material search terms: MaterialSearchRecord rows hold each distinct
 * name once, and getAll, deleteAll and save all work on that one table.
 */
package com.ys.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import com.ys.base.CAppContext;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

@Table(name = "MaterialSearchRecord")
public class MaterialSearchRecord extends EntityBase {


    /**
     * Stored in the "check" column and starts as false; nothing in this class changes it.
     */
    @Column(name = "check")
    public Boolean check = false;

    public static List<MaterialSearchRecord> getAll() {
        // Starts as null so that a failed query and an empty result both fall through to the
        // empty-list fallback below.
        List<MaterialSearchRecord> res = null;
        try {
            res = CAppContext.getInstance().getDb().selector(MaterialSearchRecord.class).findAll();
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
            CAppContext.getInstance().getDb().delete(MaterialSearchRecord.class);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void save(String name) {
        // Null or empty names are ignored, and nothing is written.
        if (CommonUtil.isNullOrEmpty(name)) {
            return;
        }
        MaterialSearchRecord res = null;
        try {
            res = CAppContext.getInstance().getDb().selector(MaterialSearchRecord.class)
                    .where("name", "=", name)
                    .findFirst();
        } catch (Exception e) {
            // A failed lookup leaves res null, so the code goes on to insert the name as if it
            // were new.
            e.printStackTrace();
        }
        if (res == null) {
            res = new MaterialSearchRecord();
            res.setName(name);
            try {
                CAppContext.getInstance().getDb().save(res);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
