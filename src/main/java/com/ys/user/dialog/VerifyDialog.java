/*
 * Gates an SMS verification code request behind a picture captcha. When the dialog is created it
 * fetches a captcha into the VerifyCodeView, and tapping that view fetches a new one. The submit
 * button sends the phone, the type and the typed captcha to the SMS code endpoint. A successful
 * send dismisses the dialog and then calls the listener's success, and closing through the close
 * image calls error and dismisses. Request failures only show a toast and leave the dialog open,
 * and a server-side rejection also reloads the captcha so the next try uses a fresh image.
 */
package com.ys.user.dialog;

import alfandroid.dzuo.net.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.util.CUrl;
import com.ys.view.VerifyCodeView;

import core.activity.BaseDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

//图形验证码校验后获取短信验证码
public class VerifyDialog extends BaseDialog {

    EditText livePassword_edt;

    /**
     * Request type fixed at construction and sent as the "type" parameter of the SMS request.
     */
    private final String type;
    private String phone;
    VerifyCodeView verifyCodeView;
    ImageView close_img;
    TextView submit_tv;
    /**
     * May be null; every call through it is null-checked, so null simply means nobody hears of
     * success or of the user closing.
     */
    OnCallbackListner onCallbackListner;

    public VerifyDialog(Activity context,String phone, String type,OnCallbackListner onCallbackListner) {
        super(context, 1, 1);
        this.phone = phone;
        this.type = type;
        this.onCallbackListner=onCallbackListner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        // Back presses and outside taps cannot dismiss the dialog, so it ends only through the
        // close image or a successful send, and both paths reach the listener.
        setCancelable(false);
        // keylistener is a field set during construction, so it already exists when onCreate runs.
        setOnKeyListener(keylistener);
        livePassword_edt=(EditText)findViewById(R.id.livePassword_edt);
        verifyCodeView=(VerifyCodeView)findViewById(R.id.verifyCodeView);
        close_img=(ImageView)findViewById(R.id.close_img);
        submit_tv=(TextView)findViewById(R.id.submit_tv);
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                            // Uses the phone given to the constructor; the captcha text is read
                            // from the edit field at the moment of the click.
                            getCode(phone);
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCallbackListner!=null){
                    // The listener hears of the close before the dialog is dismissed.
                    onCallbackListner.error("用户关闭图形码验证");
                }
                dismiss();
            }
        });




        verifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getKaptcha();
            }
        });
        // Initial captcha load; it must come after the findViewById calls because the response
        // callback writes into verifyCodeView.
        getKaptcha();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.eleclive_verifylivepassword_dialog;
    }

    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes only the first back key event (repeat count 0) by returning true;
            // auto-repeat events return false and fall through as unhandled.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };
    //获取短信验证码
    private void getCode(final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone",phone);
        // String concatenation turns a null type into the text "null" instead of leaving the
        // parameter out.
        params.put("type",""+this.type);
        params.put("version","1");
        // The typed captcha is sent as entered with no empty check, so an empty field still goes
        // to the server.
        params.put("kaptcha",""+livePassword_edt.getText().toString());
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
                // On a server-side rejection a new captcha is fetched, so the retry is checked
                // against a fresh image.
                getKaptcha();
            }
            @Override
            public void pareserAll(CoreDomain obj, String data) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                // Dismiss runs before success, so the listener is called with the dialog already
                // closed.
                dismiss();
                if(onCallbackListner!=null){
                    onCallbackListner.success();
                }
            }
        });
    }


    /**
     * 获取图形验证码
     *
     */
    protected void getKaptcha() {
        String url = CUrl.kaptcha;
        // Empty parameter map; the captcha request carries no arguments.
        Map<String, String> post = new HashMap<>();
        showProgressDialog("正在获取图形码", true);
        HttpUtil.get(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String s) {
                closeProgressDialog();
                // The response string is stored as the view's tag and also rendered by refresh, so
                // the latest captcha value can be read back from the view.
                verifyCodeView.setTag(s);
                verifyCodeView.refresh(s);
            }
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
        });
    }

    /**
     * success fires only after a successful SMS send, and error only when the user closes the
     * dialog, with a fixed message; network and server errors reach neither method.
     */
    public interface OnCallbackListner{
        void success();
        void error(String message);

    }
}
