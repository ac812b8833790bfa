/*
 * Base class for support-library fragments that adds lazy data loading, EventBus cleanup, progress
 * dialog tracking and keyboard and window helpers. Three flags record that the view was created,
 * the activity was created and the fragment is visible to the user. Whichever of onActivityCreated
 * or setUserVisibleHint first sees all three true triggers initData, and isDataLoad stops it from
 * running again after that. onCreate caches the activity and the application, which the dialog and
 * toast helpers read through context. onDestroyView unregisters from EventBus and dismisses every
 * progress dialog that was opened.
 */
package core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import core.util.MyLogger;
import core.windget.MyProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    public final String TAG = this.getClass().getSimpleName();
    protected Activity context;
    protected LoadViewHelper helper;
    private InputMethodManager inputMethodManager;
    /**
     * Every dialog that showProgressDialog opens is kept here, so closeProgressDialog can dismiss
     * all of them even when several are stacked.
     */
    protected List<MyProgressDialog> progressDialogs = new ArrayList<MyProgressDialog>();

    public AppContext appContext;
    protected Fragment instance;

    protected Boolean isViewLoad = false;
    protected Boolean isDataLoad = false;
    protected Boolean isActivityCreated = false;
    protected Boolean isUserVisibleHint = false;   //fragment实现懒加载使用

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MyLogger.d(TAG, "onViewCreated");
        // Binds the subclass's annotated fields to the created view before initView runs, so
        // initView can use them.
        x.view().inject(this, getView());
        this.instance = this;
        initView();
        // Set only after initView, so a visibility change that arrives earlier neither loads data
        // nor reports to onVisableChange.
        isViewLoad = true;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.d(TAG, "onActivityCreated");
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        isActivityCreated = true;
        // isActivityCreated was just set, so this test really checks visibility, view state and
        // whether loading already happened. Posting to the view's queue runs initData after the
        // current frame work, and the flag is set inside the runnable.
        if ( isActivityCreated && isUserVisibleHint && isViewLoad && !isDataLoad) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    isDataLoad = true;
                    BaseFragment.this.initData();
                }
            });
        }
    }

    protected View findViewById(int id) {
        return getView().findViewById(id);
    }

    /**
     * android fragment实现懒加载
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A ViewPager adapter can call this before the fragment is attached; then only the flag is
        // stored, and loading is left to onActivityCreated.
        isUserVisibleHint=isVisibleToUser;
        MyLogger.d(getClass().getSimpleName(), "setUserVisibleHint" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (isActivityCreated && isUserVisibleHint && isViewLoad && !isDataLoad) {
            isDataLoad = true;
            // Unlike the path in onActivityCreated, this runs initData synchronously inside the
            // visibility callback.
            initData();
        }
        if (isViewLoad) {
            // Reported only once the view exists, so subclasses can touch their views in
            // onVisableChange.
            onVisableChange(isVisibleToUser);
        }
    }

    /**
     * fragment 是否可见回调用
     * @param isVisibleToUser
     */
    public abstract void onVisableChange(boolean isVisibleToUser);

    protected abstract void initData();

    protected void initView() {

    }


    public void initLoadViewHelper(View view, OnLoadingAndRetryListener onLoadingAndRetryListener) {
        helper = new LoadViewHelper(view, onLoadingAndRetryListener);
    }

    public void initLoadViewHelper(View view) {

        helper = new LoadViewHelper(view, new OnLoadingAndRetryListener() {

        });
    }

    /**
     * 根据id名称 获取view
     *
     * @param name
     * @return
     */
    protected View findViewByName(String name) {
        // getIdentifier returns 0 when no id has that name, and the search covers the whole
        // activity, not just this fragment's view.
        int resID = getResources().getIdentifier(name, "id", getActivity().getPackageName());
        return getActivity().findViewById(resID);
    }

    /**
     * fragment 替换
     *
     * @param newFragment
     * @param resID
     */
    protected void replaceFragment(Fragment newFragment, int resID) {
        FragmentTransaction trasection = getFragmentManager().beginTransaction();
        // A fragment that is not yet added replaces the container's content; one already added is
        // only shown. Exceptions from the replace or commit are swallowed.
        if (!newFragment.isAdded()  ) {
            try {

                getFragmentManager().beginTransaction();
                trasection.replace(resID, newFragment);
                trasection.commit();

            } catch (Exception e) {

            }
        } else {

            trasection.show(newFragment);
            trasection.commit();
        }

    }

    protected void onNoLoginInEvent() {

    }

    protected void onLoginInEvent() {

    }

    protected void showProgressDialog(String tip, boolean isCanCancle) {
        // Relies on context from onCreate, so this must be called after onCreate.
        MyProgressDialog progressDialog = new MyProgressDialog(context);

        progressDialog.show();
        progressDialog.setMessage(tip);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!isCanCancle) {
            progressDialog.setCancelable( false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming the back key keeps a non-cancelable dialog open, while other keys
                    // pass through.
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
        for(MyProgressDialog progressDialog:progressDialogs){
            if (progressDialog != null)
                progressDialog.dismiss();
        }
        // Cleared after dismissing, so a later call does nothing until new dialogs are shown.
        progressDialogs.clear();

    }


    public void showToastMsg(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @SuppressLint("NewApi")
    protected void hideSoftInput() {
        this.getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 获取view 上面的东西
     *
     * @param view
     * @return
     */
    public String v(View view) {
        String res = "";
        // EditText is a TextView subclass, so the first branch already covers it. A null view or a
        // view without text yields "".
        if (view instanceof TextView) {
            res = ((TextView) view).getText().toString();
        }

        if (view instanceof EditText) {
            res = ((EditText) view).getText().toString();
        }

        return res;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the application class is AppContext.
        appContext =(AppContext) getActivity().getApplication();
        context = getActivity();

    }

    protected void initEventBus() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration made by initEventBus lasts only until the view is destroyed, and the
        // tracked dialogs are closed at the same point.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        closeProgressDialog();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    protected void hideSoftKeyboard() {
        // Does nothing before onActivityCreated sets the input manager, when the window's soft
        // input mode is already STATE_HIDDEN, or when no view has focus, because a focused view's
        // window token is needed.
        if (inputMethodManager != null && getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showSoftKeyboard(View view) {
        if (inputMethodManager != null) {
            // SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    protected void backgroundAlpha(float bgAlpha) {
        // The attributes are read from getActivity() and written through context, which both hold
        // the same activity once onCreate has run. The alpha applies to the whole window, and
        // FLAG_DIM_BEHIND is added again on every call.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
