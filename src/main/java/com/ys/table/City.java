/*
 * Maps rows of a local City table keyed by business_district_direction_id, with static helpers
 * that read a filtered set, clear the table and store a list.
 */
package com.ys.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import com.ys.base.CAppContext;

import java.util.ArrayList;
import java.util.List;

@Table(name = "City")
public class City {
    @Column(name = "business_district_direction_id", isId = true)
    public String business_district_direction_id;
    @Column(name = "province")
    public String province;
    @Column(name = "city")
    public String city;
    @Column(name = "county")
    public String county;
    @Column(name = "direction")
    public String direction;


    /**
     * Returns only rows whose county equals one fixed value; any exception or a null result gives
     * an empty list.
     */
    public static List<City> getAllCity() {
        List<City> res = null;
        try {
            res = CAppContext.getInstance().getDb().selector(City.class)
                    .where("county", "=", "宜兴市")
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res == null ? new ArrayList<City>() : res;
    }

    /**
     * Returns false only when the delete throws a DbException, after logging it.
     */
    public static Boolean deleteAll() {
        try {
            CAppContext.getInstance().getDb().delete(City.class);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Each row is saved by its own call; a row that throws is skipped and the rest are still
     * saved, with no error reported.
     */
    public static void save(List<City> citys) {
        for (City city : citys) {
            try {
                CAppContext.getInstance().getDb().saveOrUpdate(city);
            } catch (Exception e) {
                continue;
            }
        }
    }
}
