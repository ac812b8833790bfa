/*
 * Maps rows of a local Area table that form a tree: each row points to its parent through
 * parentId, and level separates provinces from lower levels. Static queries read provinces and
 * city-level rows, and getChildren walks one level down. loadAll downloads every area from the
 * server and stores it, then rebuilds the data of two city-picker components from the stored rows.
 * It reports success or error to an optional listener. getAllProvinces and getAllProvincesCitys
 * turn the stored tree into the bean shapes those pickers take.
 */
package com.ys.table;

import android.app.Activity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.lljjcoder.style.citylist.utils.CityListLoader;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.ys.base.CAppContext;
import com.ys.util.CUrl;
import com.ys.util.Cn2Spell;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Table(name = "Area")
public class Area implements Serializable {

    /**
     * Primary key; child rows store this value in parentId.
     */
    @Column(name = "id", isId = true)
    protected String id;// ID
    @Column(name = "areaName")
    private String areaName;
    @Column(name = "parentId")
    private String parentId;
    /**
     * Queries treat 0 as province rows and 1 as city rows.
     */
    @Column(name = "level")
    private int level;

    /**
     * Selects rows whose parentId equals this id; a database error is logged and an empty list is
     * returned instead.
     */
    public List<Area> getChildren() {
        try {
            return CAppContext.getInstance().getDb().selector(Area.class)
                    .where("parentId", "=", id)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * Matches level 1 or any name matching the like-pattern %市%, so rows from other levels are
     * included when their name matches.
     */
    public static List<Area> getAllCity() {
        try {
            return CAppContext.getInstance().getDb().selector(Area.class)
                    .where("level", "=", 1)
                    .or(WhereBuilder.b("areaName", "like", "%市%"))
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static List<Area> getAllProvince() {
        try {
            return CAppContext.getInstance().getDb().selector(Area.class)
                    .where("level", "=", 0)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * Runs the same query as getAllCity but keeps only the names in a set, so equal names collapse
     * into one; a database error yields an empty set.
     */
    public static Set<String> getAllCityNames() {
        Set<String> res = new HashSet<>();
        try {
            List<Area> datas = CAppContext.getInstance().getDb().selector(Area.class)
                    .where("level", "=", 1)
                    .or(WhereBuilder.b("areaName", "like", "%市%"))
                    .findAll();
            for (Area area : datas) {
                res.add(area.getAreaName());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return res;
    }


    public interface OnLoadAearLinstener {
        void success();

        void error();
    }

    /**
     * When both pickers already hold data, success is called at once on the caller's thread and no
     * request is sent.
     */
    public static void loadAll(final Activity activity, final OnLoadAearLinstener loadAearLinstener) {
        if (CityPickerView.getInstance().getDataLoaded() && CityListLoader.getInstance().getDataLoaded()) {
            if (loadAearLinstener != null) {
                loadAearLinstener.success();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();

        // Posts an empty parameter map; the reply is parsed into a list of Area rows.
        HttpUtil.post(params, CUrl.list_all_area_phone, new BaseParser<Area>() {
            @Override
            public void pareserNetWorkError(String message) {
                // Each failure path still initializes the picker with null data before reporting
                // error, so the picker is initialized even when the download fails.
                CityPickerView.getInstance().init(CAppContext.getInstance(), null);
                if (loadAearLinstener != null) {
                    loadAearLinstener.error();
                }
            }

            @Override
            public void pareserSystemError(String message) {
                CityPickerView.getInstance().init(CAppContext.getInstance(), null);

                if (loadAearLinstener != null) {
                    loadAearLinstener.error();
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                CityPickerView.getInstance().init(CAppContext.getInstance(), null);

                if (loadAearLinstener != null) {
                    loadAearLinstener.error();
                }
            }

            @Override
            public void pareserAll(final CoreDomain coreDomain, final List<Area> objects) {
                // Storage and tree building run on a new thread. The order matters: rows are saved
                // first because both builders read them back from the database, and only then are
                // the list loader and the picker filled.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // saveOrUpdate inserts new ids and overwrites existing ones, so rows
                            // already stored locally but absent from the reply stay in the table.
                            CAppContext.getInstance().getDb().saveOrUpdate(objects);
                            CityListLoader.getInstance().loadCityData(getAllProvincesCitys());
                            CityPickerView.getInstance().init(CAppContext.getInstance(), Area.getAllProvinces());
                            // Success reaches the listener only through the activity's UI thread,
                            // so a null activity means no callback. A DbException also ends the
                            // work without calling either listener method.
                            if (loadAearLinstener != null && activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadAearLinstener != null) {
                                            loadAearLinstener.success();
                                        }
                                    }
                                });
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
    }

    /**
     * 城市三联 查找省内容
     *
     * @return List<ProvinceBean>
     */
    public static ArrayList<ProvinceBean> getAllProvinces() {
        // Builds province, city and district beans with one child query per province and one per
        // city. For example, 2 provinces with 3 cities each cost 1 + 2 + 6 = 9 queries. Every name
        // also gets its pinyin through Cn2Spell.
        ArrayList<ProvinceBean> mProvinceBeanArrayList = new ArrayList<>();
        List<Area> provinces = getAllProvince();
        // Guards against a null query result; a failed query already returns an empty list, which
        // simply yields no provinces.
        if (provinces == null) {
            return mProvinceBeanArrayList;
        }
        for (Area p : provinces) {
            ProvinceBean pBean = new ProvinceBean();
            pBean.setId(p.getId());
            pBean.setName(p.getAreaName());
            pBean.setPinYin(Cn2Spell.getPinYin(p.getAreaName()));
            List<Area> citys = p.getChildren();
            // A province without child rows is still added, with an empty city list.
            if (citys != null)
                for (Area city : citys) {

                    CityBean cityBean = new CityBean();
                    cityBean.setId(city.getId());
                    cityBean.setName(city.getAreaName());
                    cityBean.setPinYin(Cn2Spell.getPinYin(city.getAreaName()));

                    List<Area> districts = city.getChildren();
                    if (districts != null) {
                        for (Area district : districts) {
                            DistrictBean districtBean = new DistrictBean();
                            districtBean.setId(district.getId());
                            districtBean.setName(district.getAreaName());
                            districtBean.setPinYin(Cn2Spell.getPinYin(district.getAreaName()));
                            cityBean.getCityList().add(districtBean);
                        }
                    }
                    pBean.getCityList().add(cityBean);
                }
            mProvinceBeanArrayList.add(pBean);
        }
        return mProvinceBeanArrayList;
    }

    /**
     * Same three-level walk and query count as getAllProvinces, but every level is a CityInfoBean,
     * the shape that CityListLoader.loadCityData takes.
     */
    public static ArrayList<CityInfoBean> getAllProvincesCitys() {
        ArrayList<CityInfoBean> mProvinceBeanArrayList = new ArrayList<>();
        List<Area> provinces = getAllProvince();
        if (provinces == null) {
            return mProvinceBeanArrayList;
        }
        for (Area p : provinces) {
            CityInfoBean pBean = new CityInfoBean();
            pBean.setId(p.getId());
            pBean.setName(p.getAreaName());
            pBean.setPinYin(Cn2Spell.getPinYin(p.getAreaName()));
            List<Area> citys = p.getChildren();
            if (citys != null)
                for (Area city : citys) {

                    CityInfoBean cityBean = new CityInfoBean();
                    cityBean.setId(city.getId());
                    cityBean.setName(city.getAreaName());
                    cityBean.setPinYin(Cn2Spell.getPinYin(city.getAreaName()));

                    List<Area> districts = city.getChildren();
                    if (districts != null) {
                        for (Area district : districts) {
                            CityInfoBean districtBean = new CityInfoBean();
                            districtBean.setId(district.getId());
                            districtBean.setName(district.getAreaName());
                            districtBean.setPinYin(Cn2Spell.getPinYin(district.getAreaName()));
                            cityBean.getCityList().add(districtBean);
                        }
                    }
                    pBean.getCityList().add(cityBean);
                }
            mProvinceBeanArrayList.add(pBean);
        }
        return mProvinceBeanArrayList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
