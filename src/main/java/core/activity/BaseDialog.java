/*
 * Base for dialogs sized against the screen. The constructor stores a width spec and a height
 * spec. onCreate sets the layout from getContentViewId, resizes the window from those specs, then
 * runs xUtils injection against the decor view. The dialog holds at most one progress dialog at a
 * time and can hide the keyboard for whichever view has focus.
 */
package core.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import org.xutils.x;
import com.loadview.LoadViewHelper;
import com.loadview.OnLoadingAndRetryListener;
import com.zxg.common.R;

import core.util.CommonUtil;
import core.windget.MyProgressDialog;

import java.lang.reflect.Field;

public abstract class BaseDialog extends Dialog{

    /**
     * A negative spec is used as a layout constant, a spec above 1 is read as dp, and a spec from
     * 0 to 1 inclusive is a fraction of the screen.
     */
    private double widthPersent,heightPersent;
    private InputMethodManager inputMethodManager;

    public BaseDialog(Context context, double widthPersent, double heightPersent) {
        super(context, R.style.mydialog2);

        this.widthPersent=widthPersent;
        this.heightPersent=heightPersent;
        // Stored for hideSoftInput, which checks it for null.
        inputMethodManager= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The status bar is subtracted, so a height fraction of 1.0 fills the area below the bar.
        // If the reflective lookup fails it returns 0 and the full screen height is used.
        int height=dm.heightPixels-getStatusBarHeight(getContext());

        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        // Examples: -2 passes through as WRAP_CONTENT; 300 becomes 300dp in pixels; 300.7 is cut
        // to 300 first; 0.8 on a screen 1080 pixels wide gives 864. Exactly 1 is treated as a
        // fraction, which means the full width.
        if (widthPersent<0){
            p.width= (int) widthPersent;
        }else if (widthPersent>1){
            p.width= CommonUtil.dip2px(getContext(), (int) widthPersent);
        }else {
            p.width = (int) (width * widthPersent); //宽度按屏幕宽度的比例设置
        }
        if (heightPersent<0){
            p.height= (int) heightPersent;
        }else if (heightPersent>1){
            p.height= CommonUtil.dip2px(getContext(), (int) heightPersent);
        }else {
            p.height = (int) (height * heightPersent); //高度按屏幕高度的比例设置
        }
        getWindow().setAttributes(p);
        // Injection runs against the decor view after setContentView, so the dialog's own views
        // can be found.
        x.view().inject(this, getWindow().getDecorView());

    }

    protected abstract int getContentViewId();

    /**
     * Reads the platform's internal status_bar_height dimension id by reflection and converts it
     * to pixels. Any failure along the way is printed and the method returns 0.
     */
    public int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }




    protected LoadViewHelper helper;

    public void initLoadViewHelper(View view, OnLoadingAndRetryListener onLoadingAndRetryListener) {
        helper=new LoadViewHelper(view,onLoadingAndRetryListener);
    }

    public void initLoadViewHelper(View view) {
        helper=new LoadViewHelper(view,new OnLoadingAndRetryListener(){});
    }

    private MyProgressDialog progressDialog;

    /**
     * Same rule as the activity version. False makes the dialog non-cancelable and consumes the
     * back key, and only the newest dialog is kept.
     */
    protected void showProgressDialog(String title, boolean isAlllowCancel) {

        // An old dialog is dismissed only while it is still showing, and the field is then pointed
        // at the new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new MyProgressDialog(getContext());
        progressDialog.show();
        progressDialog.setMessage(title);
        progressDialog.setCanceledOnTouchOutside(false);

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

    }

    /**
     * Dismisses only the dialog held now. Dialogs replaced earlier are not tracked here.
     */
    protected void closeProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }


    public void showToastMsg(String msg) {
        CommonUtil.showToast(getContext(), msg);
    }
    /**
     *收起键盘
     */
    public void hideSoftInput() {
        if (inputMethodManager!=null){
            View v=getWindow().getCurrentFocus();
            // With no focused view in the window there is no window token to pass, so nothing
            // happens.
            if (v==null){
                return;
            }else {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // After hiding the keyboard, focus is cleared from the view that had it.
                v.clearFocus();
            }
        }

    }
}
