/*
 * Base for portrait activities with no title bar. onCreate sets up the window, registers the
 * activity with the application's AppContext and sets the layout from getContentView. It then runs
 * xUtils view injection and calls setView and then initData, so both can use injected views.
 * onDestroy unregisters from EventBus when registered, dismisses the held progress dialog and
 * removes the activity from AppContext. Login state arrives as a CheckLoginEvent and is passed on
 * to two hooks that subclasses can override.
 */
package core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.x;
import com.loadview.LoadViewHelper;
import com.loadview.OnLoadingAndRetryListener;

import core.AppContext;
import core.event.CheckLoginEvent;
import core.util.CommonUtil;
import core.windget.MyProgressDialog;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends FragmentActivity {


    /**
     * helper stays null until one of these two overloads runs.
     */
    public void initLoadViewHelper(View view, OnLoadingAndRetryListener onLoadingAndRetryListener) {
        helper=new LoadViewHelper(view,onLoadingAndRetryListener);
    }

    public void initLoadViewHelper(View view) {
        // Passes a listener that overrides nothing.
        helper=new LoadViewHelper(view,new OnLoadingAndRetryListener(){});
    }

    public AppContext appContext;
    protected Activity context;
    /**
     * TAG is static, so all subclasses share it, and it holds the simple name of the instance
     * created most recently.
     */
    protected static String TAG = "";
    protected LoadViewHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes ahead of
        // the layout step.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        appContext = (AppContext) getApplication();
        // Paired with appContext.remove in onDestroy.
        appContext.addActivity(this);
        context = this;
        TAG = this.getClass().getSimpleName();
        setContentView(getContentView());
        // Injection has to follow setContentView so the views exist, and it has to come before
        // setView and initData.
        x.view().inject(this);
        setView();
        initData();
    }

    protected abstract int getContentView();

    protected abstract void initData();

    protected abstract void setView();

    /**
     * 几个空方法，用于被重载
     */
    protected void onNoLoginInEvent() {
    }

    protected void onLoginInEvent() {
    }

    protected View findViewByName(String viewName) {
        int resID = getResources().getIdentifier(viewName, "id", getPackageName());
        return findViewById(resID);
    }

    /**
     * EventBus calls this on the main thread once the activity is registered. Code -1 calls
     * onNoLoginInEvent and code 0 calls onLoginInEvent. Any other code is only logged.
     */
    public void onEventMainThread(CheckLoginEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.getMessage();
        Log.d(TAG, msg);
        if (event.getCode() == -1) {
            onNoLoginInEvent();
        } else if (event.getCode() == 0) {
            onLoginInEvent();
        }
    }

    protected MyProgressDialog progressDialog;

    /**
     * When isAlllowCancel is true, the dialog is made non-cancelable and the back key is consumed.
     * When it is false, the default cancel behaviour stays. Each call dismisses any dialog still
     * held in the field before replacing it.
     */
    protected void showProgressDialog(String title, boolean isAlllowCancel) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new MyProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage(title);
        // Touching outside never cancels, whatever the flag is.
        progressDialog.setCanceledOnTouchOutside(false);

        if (isAlllowCancel) {
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the back key, so it never reaches the dialog's
                        // cancel handling.
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    protected void closeProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }


    public void showToastMsg(String msg) {
        CommonUtil.showToast(context, msg);
    }

    public void startActivity(Class<?> class1) {
        startActivity(new Intent(BaseActivity.this, class1));
    }

    //拿到输入框中的值
    public String v(View v) {
        // TextView and its subclasses, EditText included, give their text. null or any other view
        // gives an empty string.
        String res = "";
        if (v instanceof TextView) {
            res = ((TextView) v).getText().toString();
        }
        if (v instanceof EditText) {
            res = ((EditText) v).getText().toString();
        }
        return res;
    }

    @SuppressLint("NewApi")
    protected void hideSoftInput() {
        // setSoftInputMode replaces the whole mode set in onCreate, so the adjust-resize flag is
        // no longer part of it.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check means an activity that never registered is not unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field means a later closeProgressDialog finds nothing to dismiss.
            progressDialog=null;
        }
        appContext.remove(this);
    }


    /**
     * Set the background transparency
     * alpha 1.0f closes the transparency
     * 0.0f indicates complete transparency
     */
    protected void backgroundApha(float alpha) {
        // The alpha applies to the whole window. For example, 0.5f makes it half transparent. The
        // change takes effect when the attributes are set back on the window.
        final WindowManager.LayoutParams windowLP = this.getWindow().getAttributes();
        windowLP.alpha = alpha;
        this.getWindow().setAttributes(windowLP);
    }

}
