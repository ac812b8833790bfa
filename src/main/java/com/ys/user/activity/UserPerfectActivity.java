/*
 * Shows the signed-in user's profile and lets them edit it. It fetches the profile from the
 * user-center URL, fills the views and seeds the region picker. Each edited field is sent to the
 * details URL as a one-key post, and a successful save reloads UserMeFragment when it exists and
 * calls initData again, so the screen redraws from the server's answer, not from the local edit. A
 * new avatar takes a longer chain: a chooser dialog, a permission check through
 * UserPerfectActivityPermissionsDispatcher, the gallery or camera, a system crop, a decode and
 * re-save of the crop, an upload, and then a save of the returned photo id. mTmpFile and
 * mUritempFile carry the camera file and the crop output from one onActivityResult call to the
 * next.
 */
package com.ys.user.activity;

import alfandroid.dzuo.net.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.muzhi.camerasdk.utils.FileUtils;
import com.elretec.base.CBaseActivity;
import com.ys.entity.ExportAccessory;
import com.ys.table.Area;
import com.ys.user.dialog.SelectInputDialog;
import com.ys.user.entity.ExportUserCenter;
import com.ys.user.fragment.UserMeFragment;
import com.ys.util.CUrl;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation pairs the class with UserPerfectActivityPermissionsDispatcher, which calls
 * showCamera or showPhotoAlbum once their permissions are held and routes a refusal to
 * onCameraDenied or onPhotoAlbumDenied.
 */
@RuntimePermissions
public class UserPerfectActivity extends CBaseActivity {

	@ViewInject(R.id.head_goback)
	protected ImageView head_goback;
	@ViewInject(R.id.head_operate)
	protected ImageView head_operate;
	@ViewInject(R.id.head_title)
	protected TextView head_title;
	@ViewInject(R.id.photoUrl)
	AutoLoadCircleImageView photoUrl;
	@ViewInject(R.id.trueName)
	TextView trueName;
	@ViewInject(R.id.mobile_tv)
	TextView mobile_tv;
	@ViewInject(R.id.idcard_tv)
	TextView idcard_tv;
	@ViewInject(R.id.area_tv)
	TextView area_tv;
	@ViewInject(R.id.address_tv)
	TextView address_tv;

	/**
	 * Holds the profile most recently passed to setData.
	 */
	private ExportUserCenter userdetailJson;
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

	private Boolean permissionCam = true;
	private Boolean permissionStore = true;

	/**
	 * Starting selection for the region picker; setData replaces all three only when areaName
	 * splits into exactly three space-separated names, and the picker's onSelected overwrites any
	 * of them that the user picked.
	 */
	String province = "江苏省";
	String city = "常州市";
	String district = "天宁区";

	/**
	 * Needs no extras, because the profile is fetched from the server rather than passed in.
	 */
	public static void toActivity(Context context) {
		Intent intent = new Intent(context, UserPerfectActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getContentView() {
		return R.layout.user_perfect_activity;
	}

	@Override
	protected void setView() {
		setHeadText("个人资料");
	}

	/**
	 * Posts an empty map to the user-center URL; on success the body is parsed into
	 * ExportUserCenter and handed to setData, while each error path only shows its message and
	 * leaves the views as they were.
	 */
	@Override
	public void initData() {
		String url = CUrl.usercenter;
		Map<String, String> post = new HashMap<String, String>();
		HttpUtil.post(post, url, new BaseParser<String>() {

			@Override
			public void pareserAll(CoreDomain coreDomain, String data) {
				ExportUserCenter huiyuan = JSON.parseObject(data, ExportUserCenter.class);
				setData(huiyuan);
			}

			@Override
			public void pareserNetWorkError(String message) {
				showToastMsg(message);
			}

			@Override
			public void pareserSystemError(String message) {
				showToastMsg(message);
			}

			@Override
			public void pareserError(CoreDomain obj, String msg) {
				showToastMsg(msg);
			}
		});
	}

	/**
	 * Sends a single field per request, e.g. saveData("addressDetail", text) posts
	 * {addressDetail=text}; network and system errors only show a message, but a business error
	 * (pareserError) also closes the activity.
	 */
	protected void saveData(String name, String value) {
		Map<String, String> post = new HashMap<>();
		post.put(name, value);
		String url = CUrl.perfect_details;
		HttpUtil.post(post, url, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String obj) {
				showToastMsg(coreDomain.getMessage());
				// The static fragment reference is only used when it is non-null.
				if (UserMeFragment.mFragment != null) {
					UserMeFragment.mFragment.setDataLoad(false);
				}
				// Re-fetching after each save is what puts the saved value on screen; nothing is
				// written to the views directly.
				initData();
			}

			@Override
			public void pareserNetWorkError(String message) {
				showToastMsg(message);
			}

			@Override
			public void pareserSystemError(String message) {
				showToastMsg(message);
			}

			@Override
			public void pareserError(CoreDomain obj, String msg) {
				showToastMsg(msg);
				finish();
			}
		});
	}

	/**
	 * Empty name, ID card, area and address fields get a blank text with a 点击完善 hint; fields
	 * joined onto "" show the text "null" when they are null instead of throwing.
	 */
	protected void setData(ExportUserCenter obj) {
		userdetailJson = obj;
		if (CommonUtil.isNullOrEmpty(obj.trueName)) {
			trueName.setText("");
			trueName.setHint("点击完善");
		} else {
			trueName.setText("" + obj.trueName);
		}
		// setPhoto also pushes the URL to UserMeFragment and makes it reload, so every profile
		// load here refreshes that fragment as well.
		setPhoto("" + obj.photoUrl);
		mobile_tv.setText("" + obj.mobile);
		if (CommonUtil.isNullOrEmpty(obj.idCardNo)) {
			idcard_tv.setText("");
			idcard_tv.setHint("点击完善");
		} else {
			idcard_tv.setText("" + obj.idCardNo);
		}
		if (CommonUtil.isNullOrEmpty(obj.areaName)) {
			area_tv.setText("");
			area_tv.setHint("点击完善");
		} else {
			area_tv.setText("" + obj.areaName);
		}
		if (CommonUtil.isNullOrEmpty(obj.addressDetail)) {
			address_tv.setText("");
			address_tv.setHint("点击完善");
		} else {
			address_tv.setText("" + obj.addressDetail);
		}
		photoUrl.load("" + obj.photoUrl);
		// An areaName of three space-separated names becomes the picker's default; any other count
		// (an empty string gives one part) keeps the previous names.
		String[] areas = CommonUtil.null2String(obj.areaName).split(" ");
		if (areas.length == 3) {
			province = areas[0];
			city = areas[1];
			district = areas[2];
		}
		// The picker is set up again after each load so its starting wheels follow the saved area.
		initCitySelector();
	}

	/**
	 * Updates UserMeFragment's photo and makes it reload before loading the image here; each call
	 * on the static reference has its own null check.
	 */
	void setPhoto(String url) {
		if (UserMeFragment.mFragment != null) {
			UserMeFragment.mFragment.setPhoto(url);
		}
		if (UserMeFragment.mFragment != null) {
			UserMeFragment.mFragment.initData();
		}
		photoUrl.load("" + url);
	}

	@Event({
			R.id.area_lay, R.id.btn_changepass, R.id.photoUrl, R.id.trueName_lay, R.id.address_lay, R.id.idcard_lay
	})
	private void onClick(View view) {
		// Each row ends in saveData with its own field key; the avatar row goes through
		// chooeseImg, and the area row saves through the picker listener installed in
		// initCitySelector.
		switch (view.getId()) {
			case R.id.area_lay:
				// Region data must finish loading before the picker opens; on failure only a retry
				// message is shown.
				Area.loadAll(context, new Area.OnLoadAearLinstener() {
					@Override
					public void error() {
						showToastMsg("加载省市区数据错误，请重试");
					}

					@Override
					public void success() {
						CityPickerView.getInstance().showCityPicker(context);
					}
				});
				break;
			case R.id.btn_changepass:
				CChangePasswordActivity.toActivity(context);
				// This screen is closed once the password screen is started.
				finish();
				break;
			case R.id.idcard_lay:
				// The dialog is prefilled with the current ID card text, and its confirmed value
				// is posted as idCardNo.
				new SelectInputDialog(context, "输入身份证号码", "1234567890", "输入身份证号码", idcard_tv.getText().toString(), 1,
						new SelectInputDialog.OnSelectSuccess() {
							@Override
							public void succress(String text) {
								saveData("idCardNo", text);
							}
						}).show();
				break;
			case R.id.photoUrl:
				chooeseImg();
				break;
			case R.id.trueName_lay:
				new SelectInputDialog(context, "输入真实姓名", "", "输入真实姓名", trueName.getText().toString(), 1,
						new SelectInputDialog.OnSelectSuccess() {
							@Override
							public void succress(String text) {
								saveData("trueName", text);
							}
						}).show();
				break;
			case R.id.address_lay:
				new SelectInputDialog(context, "输入详细地址", "", "输入详细地址", address_tv.getText().toString(), 3,
						new SelectInputDialog.OnSelectSuccess() {
							@Override
							public void succress(String text) {
								saveData("addressDetail", text);
							}
						}).show();
				break;
			default:
				break;
		}
	}

	// 选择头像
	private void chooeseImg() {
		// Index 1 opens the camera and any other index opens the album; both calls go through the
		// dispatcher, which requests the permissions first when they aren't held.
		final CharSequence[] items = {
				"相册", "拍照"
		};
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("上传头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 1) {
							UserPerfectActivityPermissionsDispatcher.showCameraWithPermissionCheck(UserPerfectActivity.this);
						} else {
							UserPerfectActivityPermissionsDispatcher.showPhotoAlbumWithPermissionCheck(UserPerfectActivity.this);
						}
					}
				}).create();
		dialog.show();

	}

	// 裁剪图片
	private void startPhotoZoom(Uri uri, int requestCode) {
		System.out.println(uri + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
		// Asks the crop activity for a 1:1, 250x250 result written to the output Uri, with request
		// code 3 so onActivityResult uploads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		// A fresh random file name in the cache directory for each crop; the Uri is kept in a
		// field because the cropped image is later read from it, not from the returned Intent.
		mUritempFile = Uri.parse("file:///" + AppContext.getCacheDirPath() + "/" + UUID.randomUUID() + ".png");
		intent.putExtra("output", mUritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Set by showCamera before the camera starts, and read when request code 1 returns to pass the
	 * photo to the crop.
	 */
	private File mTmpFile;
	Uri mUritempFile = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 0 (gallery) and 1 (camera) both lead into the crop with code 3, and code 3 decodes
		// and uploads the cropped image; 0 and 1 need RESULT_OK, while 3 only needs non-null data.
		switch (requestCode){
			case 0://获取图库图片
				if (resultCode == Activity.RESULT_OK) {
					startPhotoZoom(data.getData(), 3);
				}
				break;
			case 1://拍照
				if (resultCode == Activity.RESULT_OK) {
					if (mTmpFile != null) {
						Uri photoUri = Uri.fromFile(mTmpFile);
						startPhotoZoom(photoUri, 3);
					}
				}
				break;
			case 3://上传头像
				if (data != null) {

					try {
						// The bitmap is read back from mUritempFile and re-saved through
						// CommonUtil.saveBitmap, and the upload happens only for a non-empty path;
						// any exception in this block is printed and the avatar stays unchanged.
						InputStream in = getContentResolver().openInputStream(mUritempFile);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							// The finally block closes the stream even when decoding throws.
							in.close();
						}
						String path = CommonUtil.saveBitmap(bitmap);
						if (!path.equals("")) {
							uploadHeadImage(path);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 100:
				if (resultCode == Activity.RESULT_OK) {

					String bankname = data.getStringExtra("bankname");
					String bankno = data.getStringExtra("bankno");
				}
				break;

		}

		// After the local handling, every result is still passed on to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the file under the form key user_avatar behind a progress dialog, which is closed on
	 * each outcome; on success the returned accessory id is saved as photoId, which in turn
	 * reloads the profile and the new photo.
	 */
	private void uploadHeadImage(String file) {
		Map<String, String> post = new HashMap<String, String>();
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("user_avatar", file);
		showProgressDialog("", false);
		HttpUtil.post(post, CUrl.addPhoto, files, new BaseParser<ExportAccessory>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, ExportAccessory obj) {
				closeProgressDialog();
				saveData("photoId", "" + obj.id);
			}

			@Override
			public void pareserNetWorkError(String message) {
				showToastMsg("" + message);
				closeProgressDialog();
			}

			@Override
			public void pareserSystemError(String message) {
				showToastMsg("" + message);
				closeProgressDialog();
			}

			@Override
			public void pareserError(CoreDomain obj, String message) {
				showToastMsg("" + message);
				closeProgressDialog();
			}
		});
	}

	/**
	 * Configures the shared CityPickerView instance with province, city and district as its
	 * starting selection and installs this activity's listener; each call sets both again.
	 */
	void initCitySelector() {
		CityConfig cityConfig = new CityConfig.Builder(context).title("选择城市")                    //标题
				.titleTextSize(18)                                        //标题文字大小
				.titleTextColor("#585858")                                 //标题文字颜色
				.titleBackgroundColor("#E9E9E9")                            //标题栏背景色
				.confirTextColor("#585858")                             //确认按钮文字颜色
				.confirmText("确认")                                         //确认按钮文字
				.confirmTextSize(16)                                    //确认按钮文字大小
				.cancelTextColor("#585858")                            //取消按钮文字颜色
				.cancelText("取消")                                          //取消按钮文字
				.cancelTextSize(16)                                    //取消按钮文字大小
				.setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)  //显示类，只显示省份一级，显示省市两级还是显示省市区三级
				.showBackground(true)                           //是否显示半透明背景
				.visibleItemsCount(7)                                  //显示item的数量
				.province(province)                                 //默认显示的省份
				.city(city)                                         //默认显示省份下面的城市
				.district(district)                             //默认显示省市下面的区县数据
				.provinceCyclic(true)                                   //省份滚轮是否可以循环滚动
				.cityCyclic(true)                                       //城市滚轮是否可以循环滚动
				.districtCyclic(true)                                   //区县滚轮是否循环滚动
				.setCustomItemLayout(R.layout.item_city)           //自定义item的布局
				.setCustomItemTextViewId(R.id.item_city_name_tv)       //自定义item布局里面的textViewid
				.build();
		CityPickerView.getInstance().setConfig(cityConfig);

		CityPickerView.getInstance().setOnCityItemClickListener(new OnCityItemClickListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
				//返回结果
				//ProvinceBean 省份信息
				//CityBean 城市信息
				//DistrictBean 区县信息
				if (province != null) {
					// The local names are updated first so the next initCitySelector starts from
					// this choice.
					UserPerfectActivity.this.province = province.getName();
				}
				if (city != null) {
					UserPerfectActivity.this.city = city.getName();
				}
				if (district != null) {
					UserPerfectActivity.this.district = district.getName();

					// Only the district's id is posted, under areaIdOrName; a selection without a
					// district updates the names but saves nothing.
					saveData("areaIdOrName", "" + district.getId());
				}

			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// NOTE: delegate the permission handling to generated method
		UserPerfectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * The temp file is created before launching so that request code 1 can find the photo; its
	 * file Uri is passed as EXTRA_OUTPUT for the camera to write into.
	 */
	@NeedsPermission(Manifest.permission.CAMERA)
	void showCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mTmpFile = FileUtils.createTmpFile(context);
		Uri photoUri = Uri.fromFile(mTmpFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		context.startActivityForResult(intent, 1);
	}

	@OnPermissionDenied(Manifest.permission.CAMERA)
	void onCameraDenied() {
		showToastMsg("请开启相机权限");
	}

	@NeedsPermission({
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
	})
	void showPhotoAlbum() {
		// Picks from external images with request code 0, whose returned Uri is then cropped.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		context.startActivityForResult(intent, 0);
	}

	@OnPermissionDenied({
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
	})
	void onPhotoAlbumDenied() {
		showToastMsg("请开启相册访问权限");
	}
}
