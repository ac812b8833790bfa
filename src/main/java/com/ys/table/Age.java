/*
 * Builds age choices as EntityBase items whose id and name are the same number as text.
 */
package com.ys.table;

import java.util.ArrayList;
import java.util.List;

public class Age extends EntityBase {
    public Age() {

    }

    public Age(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static List<Age> getAll() {
        List<Age> lsData = new ArrayList<Age>();
        // Covers 1 to 109 inclusive, which is 109 entries; each id equals its name, e.g. "1".
        for (int i = 1; i < 110; i++) {
            lsData.add(new Age("" + i, "" + i));
        }
        return lsData;
    }


}
