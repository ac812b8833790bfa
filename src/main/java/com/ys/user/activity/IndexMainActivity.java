/*
 * Runs the app's main tabbed screen. setView puts five fragments into a ViewPager that is linked
 * to a FadeTabIndicator and opens on page 2. A page listener recolours the status bar and, when a
 * logged-out user selects page 0, sends them back to the previous page (prv) and starts login.
 * Each time the window attaches, it asks the server for an app update and for a tooltip. The
 * updateShow and firstShowTip flags keep either dialog from repeating, and an update dialog
 * suppresses a tooltip that arrives after it. A finished APK download is stored in appFile and
 * installed, on Android O and later after a possible trip to the unknown-sources settings screen
 * whose result returns through onActivityResult.
 */
package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.hugo.android.scanner.CaptureActivity;

import com.elretec.talk.fragment.TalkMessageFragment;
import org.xutils.view.annotation.ViewInject;
import com.tencent.bugly.beta.Beta;
import com.ys.activity.fragment.AttentionActivityFragment;
import com.elretec.base.CBaseActivity;
import com.ys.base.StartUpService;
import com.ys.base.UpdateDialog;
import com.ys.entity.AppVersion;
import com.ys.learnnews.fragment.TabNewsFragment;
import com.ys.material.fragment.TabMaterialFragment;
import com.ys.tools.QrcodeTools;
import com.ys.user.adapter.IndexTabPagerAdapter;
import com.ys.user.dialog.DownLoadFileDialog;
import com.ys.user.dialog.ShowToolTipDialog;
import com.ys.user.entity.TooltipJson;
import com.ys.user.fragment.UserMeFragment;
import com.ys.user.view.CommonHeaderView;
import com.ys.util.CUrl;
import com.ys.util.MessageDialog;
import com.ys.util.OpenFileUtils;
import com.ys.util.Tips;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.StatusBarUtil;
import core.view.FadeTabIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 主界面
 */

@RuntimePermissions
public class IndexMainActivity extends CBaseActivity {
	/**
	 * Request code for the QR scanner started in showCamera; onActivityResult matches results on
	 * it.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 0x9991;
	/**
	 * Request code for the unknown-sources settings screen; a RESULT_OK under this code makes
	 * onActivityResult call openInstallApk.
	 */
	public static int INSTALL_PERMISS_CODE = 0x500;//安装程序

	Boolean firstStart = false;
	@ViewInject(R.id.fade_tab_indicator)
	FadeTabIndicator mFadeTabIndicator;
	@ViewInject(R.id.view_pager)
	ViewPager mViewPager;
	private ArrayList<Fragment> mFragments;
	IndexTabPagerAdapter mAdapter;
	UserMeFragment me;
	TalkMessageFragment indexFragment;
	private Fragment tab2Fragment;
	/**
	 * Last page the listener accepted; it starts at 2 to match the first page set in setView and
	 * is where a refused tap on page 0 returns.
	 */
	int prv = 2;
	/**
	 * Filled in setView and read by initTip to size the tooltip dialog.
	 */
	private int screenWidth = 0;
	/**
	 * Set once the tooltip dialog has been shown, so later onAttachedToWindow calls do not fetch
	 * it again.
	 */
	boolean firstShowTip = false;
	/**
	 * Set when the update dialog is shown; it blocks both a later tooltip and any further update
	 * checks.
	 */
	boolean updateShow = false;

	public static void toActivity(Context context) {
		Intent intent = new Intent(context, IndexMainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initEventBus();
		// If the real display is larger than the usable area, a system bar takes space, and on
		// KitKat and later the status bar is made translucent.
		if (hasSoftKeys(getWindowManager())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		} else {
			int SDK_INT = android.os.Build.VERSION.SDK_INT;
		}
	}

	@Override
	protected void onLoginInEvent() {
		super.onLoginInEvent();
		// The header view is held in a static field that may not exist yet, so it is refreshed
		// only when present.
		if (CommonHeaderView.commonHeaderView != null) {
			CommonHeaderView.commonHeaderView.refreshData();//登录状态改变
		}
	}

	@Override
	protected void setStatusBar() {
		StatusBarUtil.setColor(context, getResources().getColor(R.color.main_color), 0);
	}

	@Override
	protected int getContentView() {
		return R.layout.index_main;
	}

	public FadeTabIndicator getmFadeTabIndicator() {
		return mFadeTabIndicator;
	}

	@Override
	public void initData() {

	}

	/**
	 * Posts an empty form to the tooltip URL; failures are ignored, so firstShowTip stays false
	 * and the next window attach tries again.
	 */
	void initTip() {
		String url = CUrl.get_tooltip;
		Map<String, String> post = new HashMap<String, String>();
		HttpUtil.post(post, url, new BaseParser<TooltipJson>() {
			@Override
			public void pareserAll(CoreDomain obj, TooltipJson tooltipJson) {
				// Dialog is three quarters of the screen wide, with a 3:4 width-to-height body
				// plus 40dp; for example, screenWidth 1080 gives width 810 and height 1080 px plus
				// 40dp in pixels.
				int width = 3 * screenWidth / 4;
				int height = 4 * width / 3 + CommonUtil.dip2px(IndexMainActivity.this.context, 40);

				// Checked when the response arrives, because the update reply may have come first
				// and already shown its dialog.
				if (updateShow)
					return;
				ShowToolTipDialog dialog = new ShowToolTipDialog(IndexMainActivity.this.context,
						CommonUtil.px2dip(IndexMainActivity.this.context, width),
						CommonUtil.px2dip(IndexMainActivity.this.context, height), tooltipJson);
				dialog.show();
				firstShowTip = true;
			}

			@Override
			public void pareserNetWorkError(String obj) {
			}

			@Override
			public void pareserSystemError(String obj) {
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
			}
		});
	}

	/**
	 * Compares getRealMetrics, the full panel, with getMetrics, the area apps can use; for
	 * example, real 1080x2340 against usable 1080x2210 returns true. getRealMetrics needs API 17.
	 */
	@TargetApi(17)
	public static boolean hasSoftKeys(WindowManager windowManager) {
		Display d = windowManager.getDefaultDisplay();

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		d.getRealMetrics(realDisplayMetrics);

		int realHeight = realDisplayMetrics.heightPixels;
		int realWidth = realDisplayMetrics.widthPixels;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		d.getMetrics(displayMetrics);

		int displayHeight = displayMetrics.heightPixels;
		int displayWidth = displayMetrics.widthPixels;

		return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
	}

	@Override
	protected void setView() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		StartUpService.start(context, 2);
		initEventBus();
		me = new UserMeFragment();
		mFragments = new ArrayList<Fragment>();
		indexFragment = new TalkMessageFragment();
		tab2Fragment = new AttentionActivityFragment();
		// The order of adds fixes the page indexes: 0 talk messages, 1 attention, 2 news, 3
		// material, 4 me. The page listener and onBackPressed rely on these indexes.
		mFragments.add(indexFragment);
		mFragments.add(tab2Fragment);
		mFragments.add(new TabNewsFragment());
		mFragments.add(new TabMaterialFragment());
		mFragments.add(me);

		mAdapter = new IndexTabPagerAdapter(getSupportFragmentManager(), mFragments);
		// A limit of 60 is far above five pages, so every fragment stays alive once it has been
		// created.
		mViewPager.setOffscreenPageLimit(60);
		mViewPager.setAdapter(mAdapter);
		mFadeTabIndicator.setViewPager(mViewPager);
		mViewPager.setCurrentItem(2);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				// Page 0 requires login, page 4 keeps whatever status bar colour it has, and every
				// other page gets the main colour from setStatusBar.
				switch (position) {
				case 0:
					StatusBarUtil.setColor(context, getResources().getColor(R.color.main_color), 0);
					if (!appContext.isLogin()) {
						// The switch back to prv runs 100 ms later, outside this selection
						// callback.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mFadeTabIndicator.setCurrentItem(prv);
							}
						}, 100);
						startLogin();
						// Returning here skips the prv update, so prv still names the page to go
						// back to.
						return;
					}
					break;
				case 4:
					break;
				default:
					setStatusBar();
				}
				prv = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Requests location permission; the granted handler is empty, so this only triggers the
		// system prompt.
		IndexMainActivityPermissionsDispatcher.getLOCATIONPermissionWithPermissionCheck(this);

		// The scan button in the first fragment goes through the camera permission check before
		// showCamera opens the scanner.
		indexFragment.setOnViewClickListener(new TalkMessageFragment.OnViewClickListener() {
			@Override
			public void onQrcodeBtnClick() {
				IndexMainActivityPermissionsDispatcher.showCameraWithPermissionCheck(IndexMainActivity.this);

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// On page 0, or when logged out, a confirm dialog closes every activity; otherwise back
		// jumps to page 0. For example, pressing back on page 3 while logged in goes to page 0,
		// and a second press shows the dialog.
		if (mViewPager.getCurrentItem() == 0 || !appContext.isLogin()) {
			new AlertDialog.Builder(IndexMainActivity.this).setMessage(Tips.prompt_exit).setPositiveButton(Tips.ok, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					appContext.finishAllActivity();
					finish();
				}
			}).setNegativeButton(Tips.cancel, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		} else {
			mFadeTabIndicator.setCurrentItem(0);// 回到第一帧
		}
	}

	public void showPager(int tab) {
		// The indicator is injected when the view is set up, so calls made before that do nothing.
		if (mFadeTabIndicator != null)
			mFadeTabIndicator.setCurrentItem(tab);
	}

	/**
	 * On API 19 and later, clears the top padding of the content root's first child and pads the
	 * fragment's own view by the status bar height instead.
	 */
	public void resetFragmentView(Fragment fragment) {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			View view = findViewById(android.R.id.content);
			if (view != null) {
				ViewGroup viewGroup = (ViewGroup) view;
				viewGroup = (ViewGroup) viewGroup.getChildAt(0);
				if (viewGroup.getPaddingTop() != 0) {
					viewGroup.setPadding(0, 0, 0, 0);
				}

			}
			if (fragment.getView() != null) {
				fragment.getView().setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
			}
		}
	}

	/**
	 * Shows the text msg as a badge on tab index; hideCircle removes it.
	 */
	public void showCircle(int index, String msg) {
		mFadeTabIndicator.showTextBadge(index, msg);
	}

	public void hideCircle(int index) {
		mFadeTabIndicator.hiddenBadge(index);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result is first forwarded to the first two fragments, whatever its request code,
		// before this activity checks its own codes.
		if (indexFragment != null) {
			indexFragment.onActivityResult(requestCode, resultCode, data);
		}

		if (tab2Fragment != null) {
			tab2Fragment.onActivityResult(requestCode, resultCode, data);
		}

		if (resultCode == RESULT_OK) {
			if (requestCode == INSTALL_PERMISS_CODE) {
				openInstallApk();
			}
		}

		if (requestCode == SCANNIN_GREQUEST_CODE) {
			// The scanner returns its decoded text under the "result" extra, which QrcodeTools
			// then handles.
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				QrcodeTools.processQrcodeStr(context, result);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Sends the installed version code and the platform type. No version comparison happens here;
	 * every successful parse sets updateShow and shows the dialog.
	 */
	private void checkUpdate() {
		String url = CUrl.get_appversion;
		Map<String, String> post = new HashMap<String, String>();
		post.put("version_code", appContext.getVersionCode() + "");
		post.put("type", "android");
		HttpUtil.post(post, url, new BaseParser<AppVersion>() {
			@Override
			public void pareserAll(CoreDomain obj, final AppVersion appVersion) {
				updateShow = true;
				UpdateDialog dialog = new UpdateDialog(context, appVersion.version_name, appVersion.msg, new UpdateDialog.OnClickListener() {
					@Override
					public void onUpdate() {
						// A URL ending in "apk", in any letter case, is downloaded inside the app;
						// any other URL is opened with ACTION_VIEW.
						if (appVersion.download_url.toLowerCase().endsWith("apk")) {
							new DownLoadFileDialog(context, String.format("正在下载最新%s版本...", appVersion.version_name), appVersion.download_url, new DownLoadFileDialog.DownloadCommpleteListener() {
								@Override
								public void commplete(File file) {
									// The file is kept in a field because installation may have to
									// wait for the settings screen to return.
									appFile = file;
									setInstallPermission();
								}
							}).show();
						} else {
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(appVersion.download_url);
							intent.setData(content_url);

							startActivity(intent);
						}
					}

					@Override
					public void onCancle() {
					}
				});
				dialog.show();
				// Also asks Bugly's Beta module to check for an upgrade.
				Beta.checkUpgrade(false, false);
			}

			@Override
			public void pareserNetWorkError(String obj) {
			}

			@Override
			public void pareserSystemError(String obj) {
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
			}
		});
	}


	/**
	 * Window attach triggers both server checks; the flags stop repeats once a dialog has been
	 * shown.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		setStatusBar();
		if (!updateShow) {
			checkUpdate();
		}

		if (!firstShowTip)
			initTip();
	}

	/**
	 * On Android O and later without install permission, shows an alert whose button opens the
	 * settings screen, and the install then waits for onActivityResult. Otherwise it installs at
	 * once.
	 */
	public void setInstallPermission() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
			if(!haveInstallPermission) {
				MessageDialog.showAlert(IndexMainActivity.this, "安装权限","需要打开允许来自此来源，请去设置中开启此权限" , new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							toInstallPermissionSettingIntent();
						}

					}
				});

			} else {
				openInstallApk();
			}
		} else {
			openInstallApk();
		}
	}

	/**
	 * Null until a download completes; openInstallApk does nothing while it is null.
	 */
	private File appFile;
	private void openInstallApk() {
		if (appFile != null) {
			OpenFileUtils.openFile(context, appFile.getAbsolutePath());
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void toInstallPermissionSettingIntent() {
		// The "package:" URI opens the unknown-sources page for this app alone.
		Uri packageURI = Uri.parse("package:" + getPackageName());
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
		startActivityForResult(intent, INSTALL_PERMISS_CODE);
	}

	@NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
	public void getLOCATIONPermission() {
	}

	@OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
	void onLOCATIONDenied() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the results to the dispatcher so the matching granted or denied method runs.
		IndexMainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@NeedsPermission(Manifest.permission.CAMERA)
	void showCamera() {
		Intent intent = new Intent();
		intent.setClass(context, CaptureActivity.class);
		// CLEAR_TOP removes any activities above an existing scanner instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}

	@OnPermissionDenied(Manifest.permission.CAMERA)
	void onCameraDenied() {
		showToastMsg("请开启相机权限");
	}
}
