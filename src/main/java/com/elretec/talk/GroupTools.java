/*
 * Sends group-join and friend requests and reports the outcome through CallbackListener. Each
 * method builds a parameter map, shows a progress dialog, and sends the map with HttpUtil.get to a
 * CUrl endpoint. Each of the BaseParser's four outcomes closes the dialog and then, if a listener
 * was given, calls success for a parsed result or error otherwise. Network and system failures
 * pass a null CoreDomain to error, while a parser error passes its CoreDomain through.
 */
package com.elretec.talk;

import android.content.Context;

import core.activity.BaseTools;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天群工具类
 */
public class GroupTools extends BaseTools {

    /**
     * 回调
     */
    public interface CallbackListener<T> {
        void success(CoreDomain coreDomain, T data);

        /**
         * coreDomain is null for network and system failures and set for server-reported errors,
         * so implementations must null-check it.
         */
        void error(CoreDomain coreDomain, String error);
    }

    /**
     * 申请加入群
     */
    public static void applyJoinGroup(Context context, String imgroupId, String title, CallbackListener<String> callbackListener) {
        String url = CUrl.saveApplyImgroup;
        Map<String, String> post = new HashMap<String, String>();
        // String concatenation turns a null id into the text null rather than throwing.
        post.put("imgroupId", "" + imgroupId);
        post.put("title", title);
        // Every parser branch below closes this dialog before notifying the listener, so no
        // outcome leaves it showing.
        GroupTools.showProgressDialog(context, "正在提交数据", true);
        HttpUtil.get(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String data) {
                GroupTools.closeProgressDialog();
                if (callbackListener != null) {
                    // A null listener is allowed; the request still runs and only the dialog is
                    // closed.
                    callbackListener.success(coreDomain, data);
                }
            }

            @Override
            public void pareserNetWorkError(String error) {
                GroupTools.closeProgressDialog();
                if (callbackListener != null) {
                    callbackListener.error(null, error);
                }
            }

            @Override
            public void pareserSystemError(String error) {
                GroupTools.closeProgressDialog();
                if (callbackListener != null) {
                    callbackListener.error(null, error);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String error) {
                GroupTools.closeProgressDialog();
                if (callbackListener != null) {
                    callbackListener.error(coreDomain, error);
                }
            }
        });
    }

    /**
     * 添加好友
     */
    public static void addFriend(Context context, String id, CallbackListener<String> callbackListener) {
        String url = CUrl.saveApplyUserFriend;
        Map<String, String> post = new HashMap<String, String>();
        // As in applyJoinGroup, a null id is sent as the text null.
        post.put("toUserId", "" + id);
        // The friend request always carries an empty title.
        post.put("title", "");
        GroupTools.showProgressDialog(context, "正在提交数据", true);
        HttpUtil.get(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String data) {
                GroupTools.closeProgressDialog();
                if (callbackListener != null) {
                    callbackListener.success(coreDomain, data);
                }
            }

            @Override
            public void pareserNetWorkError(String error) {
                GroupTools.closeProgressDialog();
                if (callbackListener != null) {
                    callbackListener.error(null, error);
                }
            }

            @Override
            public void pareserSystemError(String error) {
                GroupTools.closeProgressDialog();
                if (callbackListener != null) {
                    callbackListener.error(null, error);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String error) {
                GroupTools.closeProgressDialog();
                if (callbackListener != null) {
                    callbackListener.error(coreDomain, error);
                }
            }
        });
    }
}
