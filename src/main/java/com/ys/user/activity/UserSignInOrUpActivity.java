/*
 * Hosts the sign-in, registration, code-login and password-recovery screens in one container,
 * swapping them in with slide animations and adding each swap to the back stack. Fragments move
 * between screens by calling the public on methods here. onLogin pops back one entry, and
 * onRegNext replaces the first registration step with the second. Once setmIsFinish(true) is
 * called, back closes the activity instead of popping a fragment.
 */
package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.xutils.view.annotation.Event;
import com.ys.base.CAppContext;
import com.elretec.base.CBaseActivity;
import com.ys.user.fragment.UserFindPasswordFragment;
import com.ys.user.fragment.UserRegFragment;
import com.ys.user.fragment.UserRegNextFragment;
import com.ys.user.fragment.UserSignInCodeFragment;
import com.ys.user.fragment.UserSignInFragment;
import com.ys.user.vo.UserVo;

import core.util.StatusBarUtil;

public class UserSignInOrUpActivity extends CBaseActivity {
	private FragmentManager mFragmentManager;
	private boolean mIsFinish = false;
	private UserSignInFragment loginFragment;

	public static void toActivity(Context context) {
		Intent intent = new Intent(context, UserSignInOrUpActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.user_sign_in_or_up_activity;
	}

	// 设置沉浸式状态栏
	@Override
	protected void setStatusBar() {
		StatusBarUtil.setTranslucentForImageView(context, 0, null);
	}


	@Override
	protected void setView() {
		mFragmentManager = getSupportFragmentManager();
		// The sign-in fragment comes from the layout and is looked up by its id, not created here.
		loginFragment = (UserSignInFragment) mFragmentManager.findFragmentById(R.id
				.storeSignInFragment);
	}

	@Override
	public void initData() {

	}

	public void hideBackButton() {

	}

	@Override
	public void onBackPressed() {
		// With mIsFinish set, back skips the fragment back stack and closes the activity.
		if (mIsFinish) {
			finish();
		} else {
			super.onBackPressed();
		}
	}


	@Event(R.id.left)
	private void onAppBarClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				onBackPressed();
				break;
		}
	}

	/**
	 * Each of these transactions goes on the back stack, so back or onLogin returns to the screen
	 * that opened it.
	 */
	public void onFindPassword() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out,
				R.anim.c_slide_left_in, R.anim.c_slide_right_out);
		transaction.replace(R.id.fragment_container, UserFindPasswordFragment.newInstance());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void onSignUp() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out,
				R.anim.c_slide_left_in, R.anim.c_slide_right_out);
		UserRegFragment regFragment = UserRegFragment.newInstance();
		transaction.replace(R.id.fragment_container, regFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void onLoginByCode() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out,
				R.anim.c_slide_left_in, R.anim.c_slide_right_out);
		transaction.replace(R.id.fragment_container, UserSignInCodeFragment.newInstance());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void onLogin() {
		// Returns at once to the previous back-stack entry, which is sign-in when the current
		// screen was opened directly from it.
		mFragmentManager.popBackStackImmediate();
	}

	/**
	 * Takes the registration step's place on the back stack, so back and onLogin return to
	 * sign-in, not to the first step.
	 */
	public void onRegNext(UserVo userVo) {
		// The pop runs immediately, not queued, so it is done before the replace below is
		// committed.
		mFragmentManager.popBackStackImmediate();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out,
				R.anim.c_slide_left_in, R.anim.c_slide_right_out);
		transaction.replace(R.id.fragment_container, UserRegNextFragment.newInstance(userVo));
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void setmIsFinish(boolean mIsFinish) {
		this.mIsFinish = mIsFinish;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls isLogin on the app context after the activity is destroyed; its return value is
		// not used.
		CAppContext.getInstance().isLogin();
	}
}
