/*
 * Runs the first step of sign-up. It collects a phone number, an SMS code, a password typed twice
 * and an optional referrer phone. Each field is checked through a VText wrapper, and the result is
 * posted as a UserVo to the registration URL. The code button opens a VerifyDialog, and only when
 * that dialog succeeds does it lock itself behind a 60-second countdown. On a successful post, the
 * same UserVo goes to the host activity's next step, or the host closes when it is not a
 * UserSignInOrUpActivity. The countdown is created in initView and cancelled in onDetach.
 */
package com.ys.user.fragment;

import alfandroid.dzuo.net.R;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.elretec.base.CBaseFragment;
import com.ys.user.activity.UserSignInOrUpActivity;
import com.ys.user.activity.WebUrlActivity;
import com.ys.user.dialog.VerifyDialog;
import com.ys.user.vo.UserVo;
import com.ys.util.CUrl;

import core.listener.VText;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.Map;

/**
 * 用户注册Fragment
 */
public class UserRegFragment extends CBaseFragment {
    @ViewInject(R.id.mobile)
    EditText mobile;
    @ViewInject(R.id.code)
    EditText code;
    @ViewInject(R.id.btn_getcode)
    TextView btn_getcode;
    @ViewInject(R.id.password)
    EditText password;
    @ViewInject(R.id.rpassword)
    EditText rpassword;
    @ViewInject(R.id.referrer_phone)
    EditText referrer_phone;
    @ViewInject(R.id.ck_regProtocol)
    CheckBox ck_regProtocol;
    @ViewInject(R.id.tv_regProtocol)
    TextView tv_regProtocol;
    @ViewInject(R.id.btn_sign_in)
    Button btn_sign_in;

    /**
     * Each wrapper binds one EditText to a rule and a field label. checkFormat reads them in form
     * order, so the toast shows the message of the first failing field only.
     */
    private VText v_mobile,v_code
            ,v_referrer,v_password
            ,v_rpassword,v_referrer_phone;
    /**
     * Created once in initView, started only from the VerifyDialog success callback, and cancelled
     * in onDetach so no tick touches the button after detach.
     */
    CountDownTimer mSendCaptchaCountDownTimer;

    public UserRegFragment() {
        // Required empty public constructor
    }

    public static UserRegFragment newInstance() {
        UserRegFragment fragment = new UserRegFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.user_fragment_reg, container,
                false);
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        setHeadText("注册");
        // Runs 60000 ms in 1000 ms ticks, and integer division shows whole seconds: 42500 ms left
        // becomes "42 s". onFinish re-enables the button and puts the original label back.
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

        v_referrer = VText.validate(mobile,VText.Regex.TEXT,"邀请码");
        v_mobile = VText.validate(mobile,VText.Regex.PHOEN,"手机号码");
        v_code= VText.validate(code,VText.Regex.TEXT,"验证码");
        v_password= VText.validate(password,VText.Regex.TEXT,"密码");
        v_rpassword= VText.validate(rpassword,VText.Regex.TEXT,"确认密码");
        v_referrer_phone= VText.validate(referrer_phone,VText.Regex.TEXT,"推荐人手机号码");
        // Focus is requested first so that the keyboard shown 500 ms later belongs to the phone
        // field.
        mobile.requestFocus();
        //延时弹出软键盘
        mobile.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(mobile);
            }
        },500);
        tv_regProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration protocol page, CUrl.regProtocol, inside WebUrlActivity.
                // The string flags are passed through unchanged.
                WebUrlActivity.toActivity(context,"", new String[]{CUrl.regProtocol},"true","false");
            }
        });

    }

    @Override
    public void onVisableChange(boolean visible) {

    }
    /**
     * Set only when the host is a UserSignInOrUpActivity and null otherwise, which is why every
     * use checks for null.
     */
    UserSignInOrUpActivity activity;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(context instanceof UserSignInOrUpActivity) {
            activity =(UserSignInOrUpActivity) context;
        }
    }

    @Event({R.id.head_goback,R.id.btn_sign_in,R.id.btn_getcode})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.head_goback:
                if(activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.btn_sign_in:
                checkFormat();
                break;
            case R.id.btn_getcode:
                //获取手机验证码
                if(v_mobile.getHasError()) {
                    showToastMsg(v_mobile.getErrorMessage()); return;
                }

                new VerifyDialog(context, v_mobile.getText().toString(), "1", new VerifyDialog.OnCallbackListner() {
                    @Override
                    public void success() {
                        // The button stays disabled until the countdown's onFinish. The error
                        // callback does nothing, so after a failure the button stays enabled for
                        // another try.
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
     * 注册用户检测
     */
    private void checkFormat() {
        // The protocol checkbox is checked before any field, so an unchecked box hides every field
        // error.
        if(!ck_regProtocol.isChecked()){
            showToastMsg("同意隐私协议才能注册");
            return;
        }
        UserVo userVo = new UserVo();
        if(v_mobile.getHasError()) {
            showToastMsg(v_mobile.getErrorMessage());
            return;
        }
        userVo.phone = v_mobile.getText();
        if(v_code.getHasError()) {
            showToastMsg(v_code.getErrorMessage());
            return;
        }
        userVo.code = v_code.getText();
        if(v_password.getHasError()) {
            showToastMsg(v_password.getErrorMessage());
            return;
        }
        if(v_rpassword.getHasError()) {
            showToastMsg(v_rpassword.getErrorMessage());
            return;
        }
        // The two passwords are compared only after both have passed their own validators.
        if(!v_password.getText().equals(v_rpassword.getText())) {
            showToastMsg("两次密码输入不一致");
            return;
        }
        userVo.password = v_password.getText();
        userVo.rpassword = v_rpassword.getText();
        // The referrer phone is copied without consulting its validator's error flag, so this
        // field never blocks submission.
        userVo.inviter = v_referrer_phone.getText(); //推荐人
        requestSignIn(userVo);
    }

    /*****
     * 请求用户注册
     * @param userVo
     */
    private void requestSignIn(final UserVo userVo) {
        // The progress dialog opens before the post, and each of the four parser callbacks closes
        // it before its toast.
        showProgressDialog("正在注册",true);
        // CommonUtil.objectToMap turns the UserVo fields into the form parameters sent with the
        // post.
        Map<String,String> params = CommonUtil.objectToMap(userVo);
        HttpUtil.post(params, CUrl.saveRegister, new BaseParser<String>() {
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
                // Shows the server message, then goes on to the second step (name, ID card, area)
                // in the host activity, or closes the host when it is not a UserSignInOrUpActivity.
                showToastMsg(coreDomain.getMessage());
                if (activity!= null)
                    activity.onRegNext(userVo);
                else
                    getActivity().finish();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown so its callbacks do not update a button whose fragment has left its
        // host.
        mSendCaptchaCountDownTimer.cancel();
    }
}
