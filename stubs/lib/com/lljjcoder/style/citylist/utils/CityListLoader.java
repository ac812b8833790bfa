// Stand-in for the city picker library's CityListLoader (com.lljjcoder citylist): holds the area tree given by the app.
package com.lljjcoder.style.citylist.utils;

import com.lljjcoder.style.citylist.bean.CityInfoBean;

import java.util.ArrayList;

public class CityListLoader {
    private static final CityListLoader INSTANCE = new CityListLoader();

    private volatile ArrayList<CityInfoBean> provinces;

    private CityListLoader() {
    }

    public static CityListLoader getInstance() {
        return INSTANCE;
    }

    /** Keeps the provinces (with their cities and districts); may be called off the main thread. */
    public void loadCityData(ArrayList<CityInfoBean> data) {
        provinces = data == null ? null : new ArrayList<>(data);
    }

    /** True once loadCityData was given at least one province. */
    public boolean getDataLoaded() {
        ArrayList<CityInfoBean> p = provinces;
        return p != null && !p.isEmpty();
    }
}
