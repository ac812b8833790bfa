package com.hx.huanxin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.hx.huanxin.ui.ChatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.ys.user.activity.UserSignInOrUpActivity;

import org.junit.Test;

import alfandroid.dzuo.net.R;
import support.AppTestBase;

/** Job 9: the app's sign-in signs in to the chat service; a one-to-one text reaches the other user. */
public class ChatTest extends AppTestBase {

    @Test
    public void signInThenSendTextToAnotherUser() throws Exception {
        UserSignInOrUpActivity signIn = start(UserSignInOrUpActivity.class, new Intent());
        ((EditText) signIn.findViewById(R.id.mobile)).setText("13800000001");
        ((EditText) signIn.findViewById(R.id.password)).setText("123456");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        settle();
        System.out.println("DBG toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " im=" + com.ys.tools.MessageNotifyTool.getImUserid() + " login=" + com.ys.base.CAppContext.isLogin + " cur=" + EMClient.getInstance().getCurrentUser() + " btn=" + signIn.findViewById(R.id.btn_sign_in));
        until("the chat sign-in", () -> "im13800000001".equals(EMClient.getInstance().getCurrentUser()));
        while (shadowOf(signIn).getNextStartedActivity() != null) {
            // the main screen the sign-in opens
        }

        ChatActivity.toActivity(signIn, "im13800000002", 1);
        View root = next(signIn).getWindow().getDecorView();
        EaseChatInputMenu input = find(root, EaseChatInputMenu.class);
        input.getEditText().setText("你好，周六见");
        sendButton(input).performClick();
        until("the sent row", () -> shows(root, "你好，周六见"));

        EMClient.getInstance().logout(true);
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
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = sendButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
