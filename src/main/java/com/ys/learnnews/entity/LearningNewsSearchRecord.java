/*
 * Search history kept in a local xUtils table. getAll never returns null, and deleteAll clears the
 * table and reports success. save adds a search term only if no row with that name exists yet.
 */
package com.ys.learnnews.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import com.ys.base.CAppContext;
import com.ys.table.EntityBase;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习新闻:搜索记录
 */
@Table(name = "LearningNewsSearchRecord")
public class LearningNewsSearchRecord extends EntityBase {

    @Column(name = "check")
    public Boolean check = false;

    public static List<LearningNewsSearchRecord> getAll() {
        List<LearningNewsSearchRecord> res = null;

        try {
            res = CAppContext.getInstance().getDb().selector(LearningNewsSearchRecord.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result or any exception gives an empty list.
        return res == null ? new ArrayList<LearningNewsSearchRecord>() : res;
    }

    public static Boolean deleteAll() {
        try {
            CAppContext.getInstance().getDb().delete(LearningNewsSearchRecord.class);
        } catch (DbException e) {
            e.printStackTrace();
            // false is returned only when the delete threw a DbException.
            return false;
        }
        return true;
    }

    public static void save(String name) {
        if (CommonUtil.isNullOrEmpty(name)) {
            return;
        }

        LearningNewsSearchRecord res = null;
        try {
            // Looking up by the name column keeps terms unique, so saving "java" twice leaves one
            // row. If the lookup throws, res stays null and a new row is inserted anyway.
            res = CAppContext.getInstance().getDb().selector(LearningNewsSearchRecord.class).where("name", "=", name).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (res == null) {
            res = new LearningNewsSearchRecord();
            res.setName(name);
            try {
                CAppContext.getInstance().getDb().save(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
