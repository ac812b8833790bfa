/*
 * Builds the lists behind the app's grid menus. Each list method adds its entries in a fixed order
 * through getGridMenuVo, which sets the title, drawable resource and login flag on a new GridMenu.
 * Every call returns a newly built ArrayList, so changing one result does not affect later calls.
 */
package com.ys.tools;

import alfandroid.dzuo.net.R;

import com.ys.entity.GridMenu;

import java.util.ArrayList;
import java.util.List;

public class MenuTools {

    /**
     * Two entries, and only the first is marked as needing login.
     */
    public static List<GridMenu> getMePage3() {
        List<GridMenu> res = new ArrayList<>();
        res.add(getGridMenuVo("联系客服", R.drawable.icon_kefu, true));
        res.add(getGridMenuVo("系统设置", R.drawable.icon_system_setting, false));
        return res;
    }

    /**
     * Ten entries, every one marked as needing login; the icon resource suffixes 1 to 10 follow
     * the list order.
     */
    public static List<GridMenu> getMePage1() {
        List<GridMenu> res = new ArrayList<>();
        res.add(getGridMenuVo("活动积分", R.drawable.user_me_fragment_icon_menu_1, true));
        res.add(getGridMenuVo("我的消息", R.drawable.user_me_fragment_icon_menu_2, true));
        res.add(getGridMenuVo("我的报名", R.drawable.user_me_fragment_icon_menu_3, true));
        res.add(getGridMenuVo("我的收藏", R.drawable.user_me_fragment_icon_menu_4, true));
        res.add(getGridMenuVo("我的圈子", R.drawable.user_me_fragment_icon_menu_5, true));
        res.add(getGridMenuVo("我的发起", R.drawable.user_me_fragment_icon_menu_6, true));
        res.add(getGridMenuVo("活动审核", R.drawable.user_me_fragment_icon_menu_7, true));
        res.add(getGridMenuVo("志愿圈审核", R.drawable.user_me_fragment_icon_menu_8, true));
        res.add(getGridMenuVo("组织审核", R.drawable.user_me_fragment_icon_menu_9, true));
        res.add(getGridMenuVo("我的服务队", R.drawable.user_me_fragment_icon_menu_10, true));
        return res;
    }

    /**
     * Leaves the enable flag at whatever GridMenu sets by default.
     */
    public static synchronized GridMenu getGridMenuVo(final String title, final int resId, final Boolean needLogin) {
        final GridMenu menu = new GridMenu();
        menu.setResId(resId);
        menu.setTitle(title);
        menu.setNeedLogin(needLogin);
        return menu;
    }

    /**
     * Works like the three-argument form but also sets the enable flag.
     */
    public static GridMenu getGridMenuVo(final String title, final String activityName, final int resId, final Boolean needLogin, final Boolean enable) {
        final GridMenu menu = new GridMenu();
        menu.setResId(resId);
        menu.setTitle(title);
        menu.setNeedLogin(needLogin);
        menu.setEnable(enable);
        return menu;
    }

    /**
     * Four entries; only the first requires login, and the other three are marked as not needing
     * it.
     */
    public static List<GridMenu> getIndexMenuPage() {
        List<GridMenu> res = new ArrayList<>();
        res.add(getGridMenuVo("人气榜", R.drawable.hot_fragment_icon_menu1, true));
        res.add(getGridMenuVo("活动日历", R.drawable.hot_fragment_icon_menu2, false));
        res.add(getGridMenuVo("我的报名", R.drawable.hot_fragment_icon_menu3, false));
        res.add(getGridMenuVo("关注", R.drawable.hot_fragment_icon_menu4, false));
        return res;
    }

}
