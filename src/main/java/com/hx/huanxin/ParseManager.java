/*
 * Fetches user nickname and avatar profiles over HTTP from two endpoint URLs that are fixed when
 * the singleton is first built. Every lookup puts IM user ids into a form map and hands it to
 * HttpUtil.post with a BaseParser subclass. The parser relays to an EMValueCallBack: network,
 * system and server errors become onError with code 999, and a parsed result becomes onSuccess.
 * getUserInfo instead returns the parsed EaseUser straight from HttpUtil.postAsync. Callers get
 * the instance through getInstance before any lookup.
 */
package com.hx.huanxin;

import android.text.TextUtils;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

public class ParseManager {

    private static final String TAG = ParseManager.class.getSimpleName();
    // -------需要改成第三方昵称与头像数据来源地址---------//
    /** 获取用户昵称和头像地址 **/
    private final String listUserInfoUrl;
    /**
     * Endpoint for a single user's profile, used by both asyncGet methods and getUserInfo; the
     * field above serves only the batch lookup in getContactInfos.
     */
    private final String userInfoUrl;
    // ------------------------------------------------//

    private static final String ParseAppID = "YOUR_PARSE_APP_ID";
    private static final String ParseClientKey = "YOUR_PARSE_CLIENT_KEY";
    private static final String parseServer = "http://parse.easemob.com/parse/";

    /**
     * Created by the first getInstance call and then reused for every later call.
     */
    private static ParseManager instance;

    private static final String CONFIG_USERNAME = "username";
    private static final String CONFIG_NICK = "nickname";
    private static final String CONFIG_AVATAR = "avatar";
    private static final String CONFIG_TABLE_NAME = "hxuser";

    private ParseManager(String userInfoUrl, String listUserInfoUrl) {
        this.userInfoUrl = userInfoUrl;
        this.listUserInfoUrl = listUserInfoUrl;
    }

    /**
     * Returns the existing instance when there is one, so only the URLs from the first call take
     * effect and later arguments are ignored.
     */
    public static ParseManager getInstance(String userInfoUrl, String listUserInfoUrl) {
        if (instance == null) {
            instance = new ParseManager(userInfoUrl, listUserInfoUrl);
        }
        return instance;
    }

    /**
     * Sends all ids as one comma-joined imUserids field, e.g. ["u1","u2"] becomes "u1,u2", and an
     * empty list sends an empty string. The parser's list result goes to onSuccess; with a null
     * callback both outcomes are dropped.
     */
    public void getContactInfos(List<String> usernames, final EMValueCallBack<List<EaseUser>> callback) {

        HashMap<String, String> post = new HashMap<>();
        post.put("imUserids", TextUtils.join(",", usernames));

        HttpUtil.post(post, listUserInfoUrl, new BaseParser<EaseUser>(){
            @Override
            public void pareserNetWorkError(String netWorkError) {
                if (callback != null){
                    // Every failure path reports the same code 999, so callers can tell causes
                    // apart only by the message text.
                    callback.onError(999, netWorkError);
                }
            }

            @Override
            public void pareserSystemError(String systemError) {
                if (callback != null){
                    callback.onError(999, systemError);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String error) {
                if (callback != null){
                    callback.onError(999, error);
                }
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EaseUser> object) {
                if (callback != null){
                    callback.onSuccess(object);
                }
            }
        });
    }

    /**
     * Same request and callback handling as asyncGetUserInfo, but the id is whatever EMClient
     * reports as the logged-in user at call time.
     */
    public void asyncGetCurrentUserInfo(final EMValueCallBack<EaseUser> callback) {
        String username = EMClient.getInstance().getCurrentUser();

        HashMap<String, String> post = new HashMap<>();
        post.put("imUserid", username);

        HttpUtil.post(post, userInfoUrl, new BaseParser<EaseUser>(){
            @Override
            public void pareserNetWorkError(String netWorkError) {
                if (callback != null){
                    callback.onError(999, netWorkError);
                }
            }

            @Override
            public void pareserSystemError(String systemError) {
                if (callback != null){
                    callback.onError(999, systemError);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String error) {
                if (callback != null){
                    callback.onError(999, error);
                }
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, EaseUser object) {
                if (callback != null){
                    callback.onSuccess(object);
                }
            }
        });
    }

    /**
     * Posts the id as imUserid to the single-user URL and passes the parsed EaseUser or the error
     * text to the callback when it is not null.
     */
    public void asyncGetUserInfo(String username,final EMValueCallBack<EaseUser> callback) {
        HashMap<String, String> post = new HashMap<>();
        post.put("imUserid", username);

        HttpUtil.post(post, userInfoUrl, new BaseParser<EaseUser>(){
            @Override
            public void pareserNetWorkError(String netWorkError) {
                if (callback != null){
                    callback.onError(999, netWorkError);
                }
            }

            @Override
            public void pareserSystemError(String systemError) {
                if (callback != null){
                    callback.onError(999, systemError);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String error) {
                if (callback != null){
                    callback.onError(999, error);
                }
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, EaseUser object) {
                if (callback != null){
                    callback.onSuccess(object);
                }
            }
        });
    }

    /**
     * Builds the same imUserid request as asyncGetUserInfo, but returns whatever
     * HttpUtil.postAsync yields, parsed as EaseUser, instead of going through a callback.
     */
    public EaseUser getUserInfo(String username) {
        HashMap<String, String> post = new HashMap<>();
        post.put("imUserid", username);
        EaseUser easeUser = HttpUtil.postAsync(post, userInfoUrl, EaseUser.class);
        return easeUser;
    }

    public String uploadParseAvatar(byte[] data) {
        return "";
    }

    public boolean updateParseNickName(String nickName) {
        return true;
    }
}
