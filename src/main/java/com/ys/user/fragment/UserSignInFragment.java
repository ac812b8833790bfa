/*
 * Runs the sign-in form: it reads the account and password, checks only that neither is empty, and
 * posts them with this device's push client id to the login endpoint. On success it stores the
 * credentials and the returned user and IM ids through MessageNotifyTool, sets
 * CAppContext.isLogin, starts the IM login, opens IndexMainActivity if it is not running, and
 * finishes the host. The navigation clicks pass to the host activity, which is captured in
 * onActivityCreated. Until then, or under any other host, those guarded clicks do nothing.
 */
package com.ys.user.fragment;

import alfandroid.dzuo.net.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.ys.base.CAppContext;
import com.elretec.base.CBaseFragment;
import com.ys.tools.MessageNotifyTool;
import com.ys.user.activity.IndexMainActivity;
import com.ys.user.activity.UserSignInOrUpActivity;
import com.ys.util.CTextUtils;
import com.ys.util.CUrl;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class UserSignInFragment extends CBaseFragment {

    @ViewInject(R.id.mobile)
    EditText mobile_edt;
    @ViewInject(R.id.password)
    EditText password_edt;
    @ViewInject(R.id.tv_forgot_pwd)
    TextView mForgotPwdTV;
    @ViewInject(R.id.tv_sign_up)
    TextView mSignUpTV;
    @ViewInject(R.id.btn_code_login)
    TextView btn_code_login;
    @ViewInject(R.id.needOffsetView)
    View needOffsetView;

    public View getNeedOffsetView() {
        return needOffsetView;
    }

    /**
     * Stays null unless the host is a UserSignInOrUpActivity; see onActivityCreated.
     */
    UserSignInOrUpActivity activity;

    public static UserSignInFragment newInstance() {
        UserSignInFragment fragment = new UserSignInFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.user_fragment_sign_in,
                container, false);

        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        setHeadText("登陆");
        // Both links keep their text from the layout and only gain styling.
        mSignUpTV.setText(CTextUtils.getRedBoldUnderline(getActivity(), mSignUpTV.getText().toString(), R.color.textTitleGray));
        mForgotPwdTV.setText(CTextUtils.getRedBoldUnderline(getActivity(), mForgotPwdTV.getText().toString(), R.color.textTitleGray));
        btn_code_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.onLoginByCode();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `context` comes from the base fragment; a host of any other type leaves `activity` null.
        if (context instanceof UserSignInOrUpActivity) {
            activity = (UserSignInOrUpActivity) context;
        }
    }

    /**
     * xUtils binds these four ids to this method by annotation; the code-login button is wired by
     * hand in initView instead.
     */
    @Event({R.id.tv_forgot_pwd, R.id.btn_sign_in, R.id.head_goback,
            R.id.tv_sign_up})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgot_pwd:
                if (activity != null) {
                    activity.onFindPassword();
                }
                break;
            case R.id.tv_sign_up:
                if (activity != null) {
                    activity.onSignUp();
                }
                break;
            case R.id.head_goback:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.btn_sign_in:
                checkFormat();
                break;
        }
    }

    /**
     * The mobile field is checked first, so with both fields empty only the account message
     * appears; nothing beyond emptiness is validated.
     */
    private void checkFormat() {
        String mobile = mobile_edt.getText().toString().trim();
        String pwd = password_edt.getText().toString().trim();
        if (mobile.isEmpty()) {
            showToastMsg("帐号格式不正确");
            return;
        }
        if (pwd.isEmpty()) {
            showToastMsg("密码不能为空");
            return;
        }
        requestSignIn(mobile, pwd);
    }

    private void requestSignIn(final String mobile, final String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("loginName", mobile);
        params.put("password", pwd);
        params.put("ClientID", PushManager.getInstance().getClientid(context));
        // Each of the four callbacks closes this dialog before it shows its message.
        showProgressDialog("正在登录", true);
        HttpUtil.post(params, CUrl.login, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                // A null or empty server message falls back to the default success text.
                showToastMsg(CommonUtil.null2String(coreDomain.getMessage()).equals("") ? "登录成功" : coreDomain.getMessage());
                // `object` is the response data as a JSON string; userId, imUserid and imPassword
                // are read from it.
                JSONObject data = JSON.parseObject(object);
                String uid = data.getString("userId");
                activity.setmIsFinish(true);
                MessageNotifyTool.setLoginMobile(mobile);
                MessageNotifyTool.setLoginPwd(pwd);
                MessageNotifyTool.setUid(uid);
                MessageNotifyTool.setImUserid(data.getString("imUserid"));
                MessageNotifyTool.setImPassword(data.getString("imPassword"));
                CAppContext.isLogin = true;//登录成功
                com.elretec.base.TalkAppContext.loginIm();

                // Starts the main screen only when no instance is running, which avoids a second
                // copy; the sign-in host is finished in either case.
                if (AppContext.getInstance().getRuningActivity(IndexMainActivity.class) == null) {
                    Intent intent = new Intent(context, IndexMainActivity.class);
                    startActivity(intent);
                }

                activity.finish();

            }
        });
    }

    @Override
    public void onVisableChange(boolean isVisable) {

    }
}
