/*
 * Keeps the start-up logo settings as rows in the app's xUtils database and refreshes them from
 * the server. loadAll posts to the start-up setting URL. A successful parse replaces the stored
 * rows on a background thread and starts loading each logo image, while any failure only
 * initializes the CityPickerView. getAll reads back whatever the last successful refresh saved.
 */
package com.ys.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ys.base.CAppContext;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Table(name = "EXPStartUp")
public class EXPStartUp {
    @Column(name = "id", isId = true)
    public String id;

    @Column(name = "logo_id")
    public String logo_id;

    @Column(name = "logoUrl")
    public String logoUrl;

    public static List<EXPStartUp> getAll() {
        try {
            // Returns every stored row, but returns null rather than an empty list when the
            // database throws.
            return CAppContext.getInstance().getDb().selector(EXPStartUp.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void loadAll() {
        Map<String, String> params = new HashMap<>();
        // Sends an empty parameter map, so the request carries no fields.
        HttpUtil.post(params, CUrl.getStartUpSetting, new BaseParser<EXPStartUp>() {
            @Override
            public void pareserNetWorkError(String msg) {
                // All three failure callbacks do the same thing: they initialize the city picker
                // with a null second argument and leave the stored rows untouched.
                CityPickerView.getInstance().init(CAppContext.getInstance(), null);
            }

            @Override
            public void pareserSystemError(String msg) {
                CityPickerView.getInstance().init(CAppContext.getInstance(), null);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                CityPickerView.getInstance().init(CAppContext.getInstance(), null);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, final List<EXPStartUp> objects) {
                // The database writes and image requests run on a new thread rather than inside
                // the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Deleting first means rows missing from the new response do not
                            // survive. If saveOrUpdate then throws, the table is left empty and no
                            // images load.
                            CAppContext.getInstance().getDb().delete(EXPStartUp.class);
                            CAppContext.getInstance().getDb().saveOrUpdate(objects);
                            for (EXPStartUp obj : objects) {
                                ImageLoader.getInstance().loadImage(obj.logoUrl, null);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }
}
