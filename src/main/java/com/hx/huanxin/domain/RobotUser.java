/*
 * Contact entry for a robot whose username is stored lowercased.
 */
package com.hx.huanxin.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

    public RobotUser(String username) {
        super(username.toLowerCase());
    }

}
