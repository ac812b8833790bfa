/*
 * Serializable base type whose public id and addTime can be read directly or through accessors;
 * CommonUtil.objectToMap collects them as inherited fields.
 */
package core.po;

import java.io.Serializable;
import java.util.Date;

/**
 * 实体基类: 主键 id 与添加时间 addTime.
 */
public class IdEntity implements Serializable {
    public String id;
    public Date addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
}
