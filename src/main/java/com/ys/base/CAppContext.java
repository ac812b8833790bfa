/*
 * Application object that holds the login flag, opens the local xUtils database on first use,
 * checks login with the server, logs out and lists stored start-up image URLs. checkLogin1 sets
 * isLogin from the server reply and signs in to IM on success. loginOut sends its request but
 * clears local session data and posts a CheckLoginEvent at once. The flag is static, so every
 * reader sees one shared value.
 */
package com.ys.base;

import com.ys.table.EXPStartUp;
import com.ys.tools.MessageNotifyTool;
import com.ys.util.CUrl;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import core.AppContext;
import core.event.CheckLoginEvent;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用入口: 登录状态, 本地数据库, 启动图.
 */
public class CAppContext extends AppContext {
    public static boolean isLogin = false;
    private DbManager db;

    public static CAppContext getInstance() {
        // Casts the base singleton, so it relies on the running application being this class.
        return (CAppContext) AppContext.getInstance();
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    public DbManager getDb() {
        // Opened on the first call and reused after; a DbException is rethrown unchecked so
        // callers need no try block.
        if (db == null) {
            DbManager.DaoConfig config = new DbManager.DaoConfig()
                    .setDbName("alfandroid.db")
                    .setDbVersion(1)
                    .setAllowTransaction(true);
            try {
                db = x.getDb(config);
            } catch (DbException e) {
                throw new IllegalStateException(e);
            }
        }
        return db;
    }

    /**
     * 检查登录, 结果由 BaseParser 以 CheckLoginEvent 发出
     */
    public void checkLogin1() {
        HttpUtil.post(new HashMap<String, String>(), CUrl.check_login, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String res) {
                // Only a non-null code equal to 0 counts as logged in; testing null first keeps
                // the Integer comparison from failing on unboxing.
                isLogin = coreDomain.getCode() != null && coreDomain.getCode() == 0;
                if (isLogin) com.elretec.base.TalkAppContext.loginIm();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                // A server-reported error clears the flag, while the empty network and system
                // handlers below leave it as it was.
                isLogin = false;
            }

            @Override
            public void pareserNetWorkError(String message) {
            }

            @Override
            public void pareserSystemError(String message) {
            }
        });
    }

    /**
     * 注销: 通知服务器, 清除会话与用户信息
     */
    public void loginOut() {
        HttpUtil.post(new HashMap<String, String>(), CUrl.loginout, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String message) {
            }

            @Override
            public void pareserSystemError(String message) {
            }
        });
        // Local state is cleared right after the request is sent, not in its reply, so logout
        // takes effect even offline.
        isLogin = false;
        com.elretec.base.TalkAppContext.logoutIm();
        MessageNotifyTool.setUid("");
        MessageNotifyTool.setImUserid("");
        MessageNotifyTool.setImPassword("");
        // Dropping all stored cookies means later requests carry none from this session.
        DbCookieStore.INSTANCE.removeAll();
        // Notifies CheckLoginEvent subscribers, here with code -1 and empty text, so screens can
        // react to the logout.
        EventBus.getDefault().post(new CheckLoginEvent(-1, "", null));
    }

    public List<String> getFlashImages() {
        List<String> images = new ArrayList<>();
        List<EXPStartUp> all = EXPStartUp.getAll();
        // A null result from the table yields an empty list.
        if (all != null) {
            for (EXPStartUp startUp : all) {
                images.add(startUp.logoUrl);
            }
        }
        return images;
    }
}
