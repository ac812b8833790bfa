/*
 * Base entity with a text id and a name, both mapped to xUtils columns. id is the primary-key
 * column, so every subclass stored as a table shares that key.
 */
package com.ys.table;

import org.xutils.db.annotation.Column;

import java.io.Serializable;

/**
 * 实体基类: 编号 + 名称
 * 子类加 @Table 即成表, id 为主键列(文本), name 为名称列。
 */
public class EntityBase implements Serializable {

    @Column(name = "id", isId = true)
    protected String id;// ID

    @Column(name = "name")
    protected String name;// 名称

    public EntityBase() {
    }

    public EntityBase(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
