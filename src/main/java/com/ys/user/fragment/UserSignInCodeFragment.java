/*
 * Signs a user in with a phone number and an SMS code. The code button opens a VerifyDialog and,
 * once that dialog succeeds, locks itself behind a 60-second countdown. Submitting trims both
 * fields, rejects empty ones, and posts them with the push client id to the code-login URL. A
 * successful reply is parsed as JSON, and the phone, code, user id and IM credentials are stored
 * in MessageNotifyTool. The code then marks the app logged in, starts the IM login, opens the main
 * screen if it is not already running, and closes the host. The forgot-password and sign-up links
 * hand off to the host activity.
 */
package com.ys.user.fragment;

import alfandroid.dzuo.net.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.ys.user.dialog.VerifyDialog;
import com.ys.util.CTextUtils;
import com.ys.util.CUrl;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class UserSignInCodeFragment extends CBaseFragment {
    @ViewInject(R.id.tv_forgot_pwd)
    TextView mForgotPwdTV;
    @ViewInject(R.id.tv_sign_up)
    TextView mSignUpTV;
    @ViewInject(R.id.mobile)
    EditText mobile_edt;
    @ViewInject(R.id.code)
    EditText code;
    @ViewInject(R.id.btn_getcode)
    TextView btn_getcode;
    /**
     * Created in initView, started only from the VerifyDialog success callback, and cancelled in
     * onDetach.
     */
    CountDownTimer mSendCaptchaCountDownTimer;
    public UserSignInCodeFragment() {
        // Required empty public constructor
    }

    public static UserSignInCodeFragment newInstance() {
        UserSignInCodeFragment fragment = new UserSignInCodeFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.user_fragment_code_sign_in, container,
                false);
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        setHeadText("短信登陆");
        // Runs 60000 ms in 1000 ms ticks, and whole seconds are shown: 7900 ms left becomes "7 s".
        // onFinish re-enables the button and restores its label.
        mSendCaptchaCountDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getcode.setText(millisUntilFinished / 1000 + " s   ");
            }

            @Override
            public void onFinish() {
                btn_getcode.setEnabled(true);
                btn_getcode.setText("获取验证码");
            }
        };
        // Both links keep their layout text and are restyled by CTextUtils.getRedBoldUnderline
        // with a white color resource.
        mSignUpTV.setText(CTextUtils.getRedBoldUnderline(getActivity(),mSignUpTV.getText().toString(),com.hx.huanxin.R.color.white));
        mForgotPwdTV.setText(CTextUtils.getRedBoldUnderline(getActivity(),mForgotPwdTV.getText().toString(),com.hx.huanxin.R.color.white));


    }
    /**
     * Set only when the host is a UserSignInOrUpActivity and null otherwise, so each branch checks
     * for null before calling it.
     */
    UserSignInOrUpActivity activity;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(context instanceof UserSignInOrUpActivity) {
            activity =(UserSignInOrUpActivity) context;
        }

    }

    @Override
    public void onVisableChange(boolean visible) {

    }

    @Event({R.id.btn_sign_in,R.id.tv_forgot_pwd,R.id.tv_sign_up,R.id.head_goback,R.id.btn_getcode})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.btn_sign_in:
                checkFormat();
                break;
            case R.id.head_goback:
                if(activity != null) {
                    // Back here finishes the whole host activity instead of stepping back within
                    // it.
                    activity.finish();
                }
                break;
            case R.id.tv_forgot_pwd:
                if(null != activity) {
                    activity.onFindPassword();
                }

                break;
            case R.id.tv_sign_up:
                if(null != activity) {
                    activity.onSignUp();
                }
                break;
            case R.id.btn_getcode:
                // Only emptiness is checked here. The untrimmed phone text goes to the dialog,
                // while checkFormat trims it.
                if(mobile_edt.getText().toString().isEmpty()){
                    showToastMsg("手机号码不能为空");return;
                }
                new VerifyDialog(context, mobile_edt.getText().toString(), "4", new VerifyDialog.OnCallbackListner() {
                    @Override
                    public void success() {
                        btn_getcode.setEnabled(false);
                        mSendCaptchaCountDownTimer.start();
                    }

                    @Override
                    public void error(String msg) {

                    }
                }).show();
                break;
        }
    }


    /****
     * 登陆检测
     */
    private void checkFormat() {
        // Both values are trimmed, so input made only of spaces counts as empty. pwd holds the SMS
        // code.
        String mobile  = mobile_edt.getText().toString().trim();
        String pwd  = code.getText().toString().trim();
        if(mobile.isEmpty()){
            showToastMsg("帐号格式不正确");
            return;
        }
        if(pwd.isEmpty()){
            showToastMsg("验证码不能为空");
            return;
        }
        requestSignIn(mobile,pwd);
    }



    /****
     * 请求登陆
     */
    private void requestSignIn(final String mobile, final String pwd) {
        Map<String,String> params = new HashMap<>();
        params.put("phone",mobile);
        params.put("code",pwd);
        //推送客户端ID
        params.put("cid",PushManager.getInstance().getClientid(context));
        showProgressDialog("正在登录",true);
        HttpUtil.post(params, CUrl.loginByPhoneCode, new BaseParser<String>() {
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
                // null2String turns a null message into an empty string, so a missing or empty
                // server message shows the default success text instead.
                showToastMsg(CommonUtil.null2String(coreDomain.getMessage()).equals("")?"登录成功":coreDomain.getMessage());
                // The reply body is read as a JSON object with the keys userId, imUserid and
                // imPassword.
                JSONObject data = JSON.parseObject(object);
                String uid =data.getString("userId");
                if(activity != null) {
                    activity.setmIsFinish(true);
                }
                // The SMS code is stored as the login password, along with the phone number and
                // user id. All of this is stored before isLogin is set and the IM login starts.
                MessageNotifyTool.setLoginMobile(mobile);
                MessageNotifyTool.setLoginPwd(pwd);
                MessageNotifyTool.setUid(uid);
                MessageNotifyTool.setImUserid(data.getString("imUserid"));  //IM注册Userid
                MessageNotifyTool.setImPassword(data.getString("imPassword")); //IM注册密码
                CAppContext.isLogin = true;
                com.elretec.base.TalkAppContext.loginIm();
                // The main screen is started only if none is already running, so a login never
                // stacks a second one. A sign-in host closes either way.
                if (AppContext.getInstance().getRuningActivity(IndexMainActivity.class) == null) {
                    Intent intent = new Intent(context, IndexMainActivity.class);
                    UserSignInCodeFragment.this.startActivity(intent);
                }
                if(activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown so its callbacks do not reach the button after the fragment
        // detaches.
        mSendCaptchaCountDownTimer.cancel();
    }

}
