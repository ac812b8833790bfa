/*
 * Supplies a fixed list of banks written in code as EntityBase items, with the bank code as id and
 * the display name as name; getAll builds it without touching the database.
 */
package com.ys.table;

import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Bank")
public class Bank extends EntityBase {

    public Bank() {

    }

    /**
     * bankCode goes into the inherited id field, so lookups by id compare against these codes.
     */
    public Bank(String bankCode, String name) {
        this.id = bankCode;
        this.name = name;
    }

    /**
     * Returns a new list on each call, in the order written below, so callers may modify it
     * freely.
     */
    public static List<Bank> getAll() {
        List<Bank> lsAirLine = new ArrayList<Bank>();
        lsAirLine.add(new Bank("0", "中国银行"));
        lsAirLine.add(new Bank("1", "中国建设银行"));
        lsAirLine.add(new Bank("3", "中国工商银行"));
        lsAirLine.add(new Bank("4", "中国农业银行"));
        lsAirLine.add(new Bank("5", "中国农业银行"));
        lsAirLine.add(new Bank("6", "中国邮政储蓄银行"));
        lsAirLine.add(new Bank("7", "交通银行"));
        lsAirLine.add(new Bank("8", "招商银行"));
        lsAirLine.add(new Bank("9", "上海浦东发展银行"));
        lsAirLine.add(new Bank("10", "兴业银行"));
        lsAirLine.add(new Bank("11", "华夏银行"));
        lsAirLine.add(new Bank("12", "广东发展银行"));
        lsAirLine.add(new Bank("13", "中国民生银行"));
        lsAirLine.add(new Bank("14", "国家开发银行"));
        lsAirLine.add(new Bank("15", "光大银行"));
        lsAirLine.add(new Bank("16", "广发银行"));
        lsAirLine.add(new Bank("17", "浦发银行"));
        lsAirLine.add(new Bank("18", "平安银行"));
        lsAirLine.add(new Bank("19", "中信银行"));
        return lsAirLine;
    }


}
