// Stand-in for EaseUI's com.hyphenate.easeui.EaseConstant: the chat types and the argument
// keys EaseChatFragment reads. Not final: the app's com.hx.huanxin.Constant extends it.
package com.hyphenate.easeui;

public class EaseConstant {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    /** Fragment argument: one of the CHATTYPE_* values (int). */
    public static final String EXTRA_CHAT_TYPE = "chatType";
    /** Fragment argument: the other user's IM id, or the group id (String). */
    public static final String EXTRA_USER_ID = "userId";
}
