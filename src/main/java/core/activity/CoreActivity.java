/*
 * Base for portrait AppCompat activities. onCreate registers with AppContext, sets the layout and
 * runs xUtils injection, then calls setView and then initData. Any number of progress dialogs can
 * be open at once, because each one goes into a list owned by this instance. closeProgressDialog
 * dismisses all of them, and onDestroy calls it. The activity can also swap fragments into a
 * container and hide the keyboard through the input method manager it captures in onCreate.
 */
package core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.x;
import com.loadview.LoadViewHelper;
import com.loadview.OnLoadingAndRetryListener;

import core.AppContext;
import core.util.CommonUtil;
import core.windget.MyProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class CoreActivity extends AppCompatActivity {


    public void initLoadViewHelper(View view, OnLoadingAndRetryListener onLoadingAndRetryListener) {
        helper = new LoadViewHelper(view, onLoadingAndRetryListener);
    }

    public void initLoadViewHelper(View view) {
        helper = new LoadViewHelper(view, new OnLoadingAndRetryListener() {
        });
    }

    public AppContext appContext;
    protected Activity context;
    public static final String TAG = "BaseActivityByZxg";
    protected LoadViewHelper helper;
    private InputMethodManager inputMethodManager;
    /**
     * Grows by one with each showProgressDialog. closeProgressDialog dismisses the entries but
     * does not remove them.
     */
    protected List<MyProgressDialog> progressDialogs = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // hideSoftKeyboard uses this without a null check, so it depends on onCreate having run.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        appContext = (AppContext) getApplication();
        appContext.addActivity(this);
        context = this;
        setContentView(getContentView());
        x.view().inject(this);
        setView();
        initData();
    }

    protected abstract int getContentView();

    public abstract void initData();

    /**
     * setting view before initData() ;
     */
    protected abstract void setView();



    protected View findViewByName(String viewName) {
        int resID = getResources().getIdentifier(viewName, "id", getPackageName());
        return findViewById(resID);
    }

    /**
     * 几个空方法，用于被重载
     */
    protected void onNoLoginInEvent() {
    }

    protected void onLoginInEvent() {
    }


    /**
     * A fragment not added yet replaces whatever sits in the container with that id. A fragment
     * already added is only shown, so it has to be in this activity's container already.
     * Exceptions on the replace path are caught and ignored.
     */
    protected void replaceFragment(Fragment newFragment, int id) {
        FragmentTransaction trasection = getSupportFragmentManager().beginTransaction();
        if (!newFragment.isAdded()) { // 先判断是否被add过
            try {
                getFragmentManager().beginTransaction();
                trasection.replace(id, newFragment);
                trasection.commit(); // 用新的fragment替换容器中的内容

            } catch (Exception e) {
            }
        } else {
            // show only affects a fragment that was hidden. The other fragments in the container
            // are left as they are.
            trasection.show(newFragment); // 显示已添加的fragment
            trasection.commit();
        }
    }

    /**
     * Nothing already open is dismissed, so repeated calls stack dialogs on top of each other.
     */
    protected void showProgressDialog(String title, boolean isAlllowCancel) {

        MyProgressDialog progressDialog = new MyProgressDialog(context);
        progressDialog.show();
        progressDialog.setMessage(title);
        progressDialog.setCanceledOnTouchOutside(false);

        // false makes the dialog non-cancelable and consumes the back key. true keeps the default
        // cancel behaviour.
        if (!isAlllowCancel) {
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        progressDialogs.add(progressDialog);
    }

    protected void closeProgressDialog() {
        for (MyProgressDialog progressDialog : progressDialogs) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    public void showToastMsg(String msg) {
        CommonUtil.showToast(context, msg);
    }

    protected void hideSoftKeyboard() {
        // The mode is compared with ==, so hiding is skipped only when the mode is exactly
        // SOFT_INPUT_STATE_HIDDEN with no other flags.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

            // A focused view supplies the window token. With no focused view nothing happens.
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismisses every dialog this activity opened before it is removed from AppContext.
        closeProgressDialog();
        appContext.remove(this);
    }


    /**
     * Set the background transparency
     * alpha 1.0f closes the transparency
     * 0.0f indicates complete transparency
     */
    protected void backgroundApha(float alpha) {
        // For example, 0.5f makes the whole window half transparent. The attributes have to be set
        // back for the change to apply.
        final WindowManager.LayoutParams windowLP = this.getWindow().getAttributes();
        windowLP.alpha = alpha;
        this.getWindow().setAttributes(windowLP);
    }

    //获取混合视图中的值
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
}
