/*
 * Runs the password-recovery screen. The user first requests an SMS code for a phone number, then
 * submits that code with a new password typed twice. Each form field is wrapped in a VText
 * validator built in initView, and both click paths check these validators before any request is
 * sent. Requesting a code posts the phone with type "2"; on success the code button is disabled
 * behind a 60-second countdown that enables it again. Submitting posts the phone, the code and
 * both passwords to the recovery endpoint, and success hands control back to the host sign-in
 * activity through onLogin.
 */
package com.ys.user.fragment;

import alfandroid.dzuo.net.R;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseFragment;
import com.ys.user.activity.UserSignInOrUpActivity;
import com.ys.util.CUrl;

import core.listener.VText;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 */

public class UserFindPasswordFragment extends CBaseFragment {

    @ViewInject(R.id.phone)
    EditText phone;

    @ViewInject(R.id.code)
    EditText code;

    @ViewInject(R.id.password)
    EditText password;

    @ViewInject(R.id.rpassword)
    EditText rpassword;

    @ViewInject(R.id.btn_getcode)
    TextView btn_getcode;
    @ViewInject(R.id.step1_lay)
    View step1_lay;

    private VText v_phone;

    private VText v_code;

    private VText v_password;
    private VText v_rpassword;

    /**
     * Created in initView and started only after a code was sent successfully.
     */
    private CountDownTimer mSendCaptchaCountDownTimer;

    /**
     * Stays null when the host is some other activity; every use is null-checked, so back
     * navigation and the post-reset handoff then do nothing.
     */
    UserSignInOrUpActivity activity;

    public static UserFindPasswordFragment newInstance() {
        UserFindPasswordFragment fragment = new UserFindPasswordFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_fragment_findpassword_phone, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof UserSignInOrUpActivity) {
            activity = (UserSignInOrUpActivity) context;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // 60000 ms in total with a tick every 1000 ms gives about sixty label updates before
        // onFinish.
        mSendCaptchaCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time to whole seconds; for example, 42750
                // ms left shows "42 s".
                btn_getcode.setText((millisUntilFinished / 1000) + " s    ");
            }

            @Override
            public void onFinish() {
                // Enables the button again after getCode's success callback disabled it, and
                // restores its original label.
                btn_getcode.setEnabled(true);
                btn_getcode.setText("获取验证码");
            }
        };
        setHeadText("找回密码");
        // Each validator pairs a field with a pattern and a label. The click handlers only read
        // getHasError, getErrorMessage and getText from the validators, so they must be built
        // before any click arrives.
        v_phone = VText.validate(phone, VText.Regex.PHOEN, "手机号码");
        v_code = VText.validate(code, VText.Regex.TEXT, "验证码");
        v_password = VText.validate(password, VText.Regex.TEXT, "密码");
        v_rpassword = VText.validate(rpassword, VText.Regex.TEXT, "确认密码");
    }

    /**
     * xUtils routes clicks on these three view ids to this method.
     */
    @Event({R.id.head_goback, R.id.btn_getcode,R.id.btn_step2})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_goback:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.btn_step2:
                checkFormat2();
                break;
            case R.id.btn_getcode:
                // Only the phone is validated before a code is requested; the code and password
                // fields are not needed yet.
                if (v_phone.getHasError()) {
                    showToastMsg(v_phone.getErrorMessage());
                    return;
                }
                getCode(v_phone.getText());
        }
    }

    private void getCode(String phone) {

        Map<String, String> params = new HashMap<>();
        params.put("phone",phone);
        // Fixed request type for this screen, unlike VerifyDialog, which takes its type from its
        // caller.
        params.put("type","2");
        showProgressDialog("正在获取验证码", true);
        HttpUtil.post(params, CUrl.getMobileVerifyCode, new BaseParser<String>() {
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
            public void pareserError(CoreDomain obj, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }
            @Override
            public void pareserAll(CoreDomain obj, String data) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                // The button is disabled only on success, so after a network or server error the
                // user can tap again at once.
                btn_getcode.setEnabled(false);
                mSendCaptchaCountDownTimer.start();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one message at a
     * time: phone, code, password, confirmation, then whether the two passwords match.
     */
    private void checkFormat2() {
        if (v_phone.getHasError()) {
            showToastMsg(v_phone.getErrorMessage());
            return;
        }
        if (v_code.getHasError()) {
            showToastMsg(v_code.getErrorMessage());
            return;
        }
        if (v_password.getHasError()) {
            showToastMsg(v_password.getErrorMessage());
            return;
        }
        if (v_rpassword.getHasError()) {
            showToastMsg(v_rpassword.getErrorMessage());
            return;
        }
        // Compared only after both fields pass on their own; for example, "abc123" against
        // "abc124" fails here with the mismatch message.
        if (!v_password.getText().equals(v_rpassword.getText())) {
            showToastMsg("两次密码输入不一致");
            return;
        }
        showProgressDialog("", false);
        Map<String, String> params = new HashMap<>();
        params.put("phone", v_phone.getText());
        params.put("code", v_code.getText());
        // Both copies are sent even though they were just checked to be equal.
        params.put("newPassword", v_password.getText());
        params.put("rePassword", v_rpassword.getText());
        HttpUtil.post(params, CUrl.getpassword, new BaseParser<String>() {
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
            public void pareserError(CoreDomain obj, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }
            @Override
            public void pareserAll(CoreDomain obj, String data) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                if (activity != null) {
                    // After a successful reset the host activity is asked to switch to login;
                    // nothing happens if no host was captured.
                    activity.onLogin();
                }
            }
        });
    }


    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown so no tick or finish callback touches the button after the fragment
        // is detached.
        mSendCaptchaCountDownTimer.cancel();
    }

}
