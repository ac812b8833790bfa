package com.hx.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elretec.base.TalkAppContext;
import com.hx.huanxin.ui.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.ys.base.CAppContext;
import com.ys.tools.MessageNotifyTool;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.AppTestBase;

/** Job 9: signed in to the chat service, a one-to-one text is shown and reaches the other user. */
public class ChatTest extends AppTestBase {

    @Test
    public void sendTextToAnotherUser() throws Exception {
        // What the sign-in screens store and call (UserSignInFragment / UserSignInCodeFragment).
        MessageNotifyTool.setImUserid("im13800000001");
        MessageNotifyTool.setImPassword("imPwd001");
        TalkAppContext.loginIm();
        assertEquals("im13800000001", EMClient.getInstance().getCurrentUser());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.toActivity(from, "im13800000002", 1);
        View root = next(from).getWindow().getDecorView();
        EaseChatInputMenu input = find(root, EaseChatInputMenu.class);
        input.getEditText().setText("你好，周六见");
        sendButton(input).performClick();
        until("the sent row", () -> shows(root, "你好，周六见"));

        CAppContext.getInstance().loginOut();
        assertNull(EMClient.getInstance().getCurrentUser());
        EMClient.getInstance().login("im13800000002", "imPwd002", null);
        EMMessage got = EMClient.getInstance().chatManager().getConversation("im13800000001").getLastMessage();
        assertEquals(EMMessage.Direct.RECEIVE, got.direct());
        assertEquals("你好，周六见", ((EMTextMessageBody) got.getBody()).getMessage());
        EMClient.getInstance().logout(true);
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button sendButton(View view) {
        if (view instanceof Button && "发送".contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        View found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount() && found == null; i++) {
                found = sendButton(((ViewGroup) view).getChildAt(i));
            }
        }
        return (Button) found;
    }
}
