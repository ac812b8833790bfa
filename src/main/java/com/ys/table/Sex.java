/*
 * Supplies a fixed two-item sex choice list with ids "0" and "1".
 */
package com.ys.table;

import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Sex")
public class Sex extends EntityBase {


    public Sex() {
    }

    public Sex(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Builds a new list on each call without reading the database.
     */
    public static List<Sex> getAll() {
        List<Sex> lsAirLine = new ArrayList<>();
        lsAirLine.add(new Sex("0", "男"));
        lsAirLine.add(new Sex("1", "女"));
        return lsAirLine;
    }


}
