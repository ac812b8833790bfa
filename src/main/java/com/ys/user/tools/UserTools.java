/*
 * Fetches the user-center data with one POST to CUrl.usercenter, carrying no parameters. The
 * result goes to a GetUserDataListener: parsed data goes to onGetUserData, and the network, system
 * and server error callbacks all go to onError with their message.
 */
package com.ys.user.tools;

import com.ys.user.entity.ExportUserCenter;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class UserTools {

    public interface GetUserDataListener {
        void onGetUserData(ExportUserCenter data);

        void onError(String msg);
    }

    /**
     * A null listener still sends the request, but its outcome is dropped.
     */
    public static void getUserData(final GetUserDataListener listener) {
        String url = CUrl.usercenter;
        Map<String, String> post = new HashMap<>();

        HttpUtil.post(post, url, new BaseParser<ExportUserCenter>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, ExportUserCenter data) {

                if (listener != null) {
                    listener.onGetUserData(data);
                }

            }

            @Override
            public void pareserNetWorkError(String message) {

                if (listener != null) {
                    listener.onError(message);
                }
            }

            @Override
            public void pareserSystemError(String message) {

                if (listener != null) {
                    listener.onError(message);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

}
