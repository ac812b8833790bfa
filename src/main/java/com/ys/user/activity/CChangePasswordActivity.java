/*
 * Screen for changing the signed-in user's password. The three password fields are checked locally
 * first, and the first failing check shows a toast and stops. Once all checks pass, the old and
 * new passwords are posted to CUrl.changepassword while a progress dialog is shown. Every result
 * callback closes that dialog, and only the success callback also closes the screen.
 */
package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseActivity;
import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class CChangePasswordActivity extends CBaseActivity {
    @ViewInject(R.id.oldpassword)
    EditText oldpassword;
    @ViewInject(R.id.password)
    EditText password;
    @ViewInject(R.id.rpassword)
    EditText rpassword;

    /**
     * Adds no extras, so the screen needs nothing from its caller.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, CChangePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.c_fragment_changepassword_phone;
    }

    @Override
    public void initData() {
    }

    @Override
    protected void setView() {
        setHeadText("修改密码");
    }

    /**
     * Both the submit button and the header back arrow are bound to this handler through the
     * xUtils Event annotation.
     */
    @Event({R.id.btn_step2, R.id.head_goback})
    private void onClick(View view) {
        switch (view.getId()) {
            // The break after the block ends this case, so submitting never falls through to
            // finish().
            case R.id.btn_step2: {
                checkFormat2();
            }
            break;

            case R.id.head_goback: {
                finish();
                break;
            }
        }
    }


    /**
     * Checks run in a fixed order: old password, new password, confirmation, then match. For
     * example, old "a", new "b" and confirmation "c" passes the empty checks but fails the match,
     * so no request is sent. The texts are compared exactly, so spaces count.
     */
    private void checkFormat2() {
        if (oldpassword.getText().toString().isEmpty()) {
            showToastMsg("请输入原密码");
            return;
        }

        if (password.getText().toString().isEmpty()) {
            showToastMsg("请输入新密码");
            return;
        }


        if (rpassword.getText().toString().isEmpty()) {
            showToastMsg("请输入确认密码");
            return;
        }


        if (!password.getText().toString().equals(rpassword.getText().toString())) {
            showToastMsg("两次密码输入不一致");
            return;
        }


        showProgressDialog("", false);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("oldPassword", oldpassword.getText().toString());
        // The new password is read from the confirmation field, which the match check above has
        // already made equal to the new-password field.
        paramsMap.put("newPassword", rpassword.getText().toString());
        HttpUtil.post(paramsMap, CUrl.changepassword, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserSystemError(String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserError(CoreDomain d, String msg) {
                closeProgressDialog();
                showToastMsg(msg);

            }

            // On success the toast shows the server's message from the parsed domain object before
            // the screen closes.
            @Override
            public void pareserAll(CoreDomain d, String data) {
                closeProgressDialog();
                showToastMsg(d.getMessage());
                finish();
            }
        });
    }


}
