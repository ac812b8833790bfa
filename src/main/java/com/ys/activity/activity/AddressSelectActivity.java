/*
 * Lets the user pick a point on an AMap map and returns its coordinates and address text to the
 * caller through setResult. The caller starts it with toActivity and optional lat, lng and address
 * strings. setView reads these, and setUpMap centres the camera on them or, without usable values,
 * on the first fix from LocationUtil. Every finished camera move is reverse-geocoded through
 * geocoderSearch, and onRegeocodeSearched fills confirmLatLng and the address field, which the
 * confirm button sends back. The map's my-location layer gets fixes from its own
 * AMapLocationClient through activate, onLocationChanged and deactivate, and location permission
 * is requested through AddressSelectActivityPermissionsDispatcher.
 */
package com.ys.activity.activity;

import alfandroid.dzuo.net.R;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import org.xutils.view.annotation.ViewInject;
import com.ys.base.CAppContext;
import com.elretec.base.CBaseActivity;
import com.ys.util.GPSUtil;
import com.ys.util.LocationUtil;

import core.util.CommonUtil;
import core.util.MyLogger;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotated getLOCATIONPermission and onLOCATIONDenied methods are the targets that
 * AddressSelectActivityPermissionsDispatcher calls after it checks for or requests permission.
 */
@RuntimePermissions
public class AddressSelectActivity extends CBaseActivity implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener, LocationSource {

    @ViewInject(R.id.map)
    MapView mapView;

    private AMap aMap;

    /**
     * Map-supplied callback stored by activate. onLocationChanged forwards fixes to it so the
     * my-location layer moves, and it stays null until the map activates this source.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created once in activate, then destroyed and cleared in deactivate, so a later activate
     * starts a fresh client.
     */
    private AMapLocationClient aMapLocationClient;

    /**
     * Point the confirm button returns. It is set only in onRegeocodeSearched, so it stays null
     * until a reverse geocode has succeeded, and until then confirming only shows a prompt.
     */
    LatLng confirmLatLng;

    /**
     * When false, the next onCameraChangeFinish skips reverse geocoding once, so the first camera
     * move does not replace an address passed in by the caller. onCameraChangeFinish sets it back
     * to true afterwards.
     */
    Boolean isDecode = true;

    @ViewInject(R.id.address_edit)
    EditText address_edit;
    @ViewInject(R.id.btn_confirm)
    Button btn_confirm;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * toActivity starts this screen with this request code, so the caller receives the picked
     * location under it.
     */
    public static final int ADDRESSSELECTCODE = 8;

    private GeocodeSearch geocoderSearch;

    /**
     * One-shot LocationUtil listener, used only when no start coordinates were passed. It is
     * cleared after its first fix or in onDestroy, so the shared LocationUtil.INSTANCE stops
     * referencing this activity.
     */
    private LocationUtil.OnLocationListener locationListener;

    /**
     * Start coordinates from the intent extras. setUpMap treats them as unset unless both are
     * above zero.
     */
    private double lat, lng;

    @ViewInject(R.id.icon_loaction)
    private ImageView icon_loaction;

    /**
     * All three values travel as strings, and the result comes back under the same extra keys: lat
     * and lng as strings, and address as the edited text.
     */
    public static void toActivity(Activity context, String lat, String lng, String address) {
        Intent intent = new Intent(context, AddressSelectActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("address", address);
        context.startActivityForResult(intent, ADDRESSSELECTCODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView must receive its host activity's lifecycle calls, starting with onCreate before
        // initMap calls getMap. onResume, onPause, onSaveInstanceState and onDestroy below forward
        // the rest.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    @Override
    protected int getContentView() {
        return R.layout.address_select_activity;
    }

    @Override
    protected void setView() {
        setHeadText("地址选择");

        // getExtras() is dereferenced directly, so this screen expects to be started with extras,
        // as toActivity does. Each value goes through CommonUtil.null2Double before setUpMap reads
        // it.
        lng = CommonUtil.null2Double(getIntent().getExtras().getString("lng"));
        lat = CommonUtil.null2Double(getIntent().getExtras().getString("lat"));

        String addressStr = CommonUtil.null2String(getIntent().getExtras().getString("address"));
        // A non-empty address is shown with the cursor at its end, and it suppresses the first
        // reverse geocode so the caller's text is kept.
        if (!addressStr.isEmpty()) {
            address_edit.setText(addressStr);
            if (address_edit.getText().toString().length() > 0) {
                address_edit.setSelection(address_edit.getText().toString().length());
            }
            isDecode = false;
        }

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is returned without a reverse-geocoded point; typed text alone is not
                // enough.
                if (confirmLatLng == null) {
                    showToastMsg("请选择地址");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("lat", confirmLatLng.latitude + "");
                intent.putExtra("lng", confirmLatLng.longitude + "");
                // The address is read from the field, so edits the user made after the last
                // reverse geocode are returned as typed.
                intent.putExtra("address", address_edit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Checks location permission and requests it when missing; the answer arrives in
        // onRequestPermissionsResult.
        AddressSelectActivityPermissionsDispatcher.getLOCATIONPermissionWithPermissionCheck(this);
    }


    private void initMap() {
        // The guard ensures the map is fetched and its listeners are attached only once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setOnCameraChangeListener(this);

        // Reverse geocode results arrive asynchronously in onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        //人员当前位置按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);//设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        //设置定位监听
        aMap.setLocationSource(this);

        //判断是否初始化过坐标
        if (lng > 0 && lat > 0) {
            // Example: lat 39.9 with lng 116.4 passes both checks, and the camera opens there. Lat
            // 39.9 with lng 200 passes the first check but fails the range check, so the camera is
            // not moved and no device location is requested. A zero or negative value takes the
            // else branch.
            double[] ds = {lat, lng};

            if (lng < 180 && lng > (-180) && lat < 90 && lat > (-90)) {
                // The incoming pair goes through GPSUtil.bd09_To_Gcj02, and onRegeocodeSearched
                // applies gcj02_To_Bd09 to its result, so incoming and returned coordinates pass
                // through opposite conversions. The CameraPosition arguments are the target, zoom
                // 18, tilt 30 and bearing 0.
                ds = GPSUtil.bd09_To_Gcj02(CommonUtil.null2Double(lat), CommonUtil.null2Double(lng));
                //设置中心点和缩放比例
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(ds[0], ds[1]), 18, 30, 0)));
            }
        } else {
            // Without start coordinates, the camera waits for the first fix from the shared
            // LocationUtil.
            if (context != null) {
                locationListener = new LocationUtil.OnLocationListener() {
                    @Override
                    public void onGetLocationSuccess(AMapLocation aMapLocation) {
                        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 18, 30, 0)));
                        // After one fix the listener removes itself, so later fixes do not pull
                        // the camera away from the user's choice.
                        LocationUtil.INSTANCE.removeListener(this);
                        locationListener = null;
                    }
                };
                LocationUtil.INSTANCE.addListener(locationListener);
                LocationUtil.INSTANCE.start();
            }
        }


    }


    @Override
    public void initData() {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // This runs after every camera move, including the programmatic moves in setUpMap, so the
        // initial position is geocoded too unless isDecode was cleared.
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        if (isDecode) {
            // The query uses radius 0 and the AMAP coordinate type, and its result comes back
            // through onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 0, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        }
        // Reset unconditionally, so only the first move after a caller-supplied address is
        // skipped.
        isDecode = true;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(final RegeocodeResult result, int rCode) {
        // A failed or empty lookup leaves confirmLatLng and the address field unchanged.
        if (result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        MyLogger.d("RegeocodeResult", JSON.toJSONString(result.getRegeocodeAddress()));

        // The point is read from the query, not the current camera, so the stored coordinates
        // belong to the same lookup as the address text even if the map has moved since.
        double lat = result.getRegeocodeQuery().getPoint().getLatitude();
        double lng = result.getRegeocodeQuery().getPoint().getLongitude();
        double[] ds = GPSUtil.gcj02_To_Bd09(lat, lng);
        confirmLatLng = new LatLng(ds[0], ds[1]);

        address_edit.setText(result.getRegeocodeAddress().getFormatAddress());
        // Moves the cursor to the end of the new text.
        if (address_edit.getText().toString().length() > 0) {
            address_edit.setSelection(address_edit.getText().toString().length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the one-shot listener if no fix arrived, so LocationUtil.INSTANCE does not call
        // into a destroyed activity.
        if (locationListener != null) {
            LocationUtil.INSTANCE.removeListener(locationListener);
            locationListener = null;
        }
        mapView.onDestroy();
    }

    /**
     * The map calls this because setUpMap enabled the my-location layer with this object as its
     * source. A client is created only if none exists, using the application context from
     * CAppContext.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        //启动定位
        if (aMapLocationClient == null) {

            //初始化定位
            aMapLocationClient = new AMapLocationClient(CAppContext.getInstance());
            //设置定位回调监听
            aMapLocationClient.setLocationListener(this);
            aMapLocationClient.startLocation();
        }
    }

    /**
     * Releases the client; after this, onLocationChanged receives nothing until activate runs
     * again.
     */
    @Override
    public void deactivate() {
        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
    }

    /**
     * Forwards each fix to the map so its my-location layer follows the device. Fixes that arrive
     * before activate, and null fixes, are dropped.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (mListener != null && aLocation != null) {
            mListener.onLocationChanged(aLocation);
        }
    }

    /**
     * 权限管理
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void getLOCATIONPermission() {
    }

    /**
     * Shown when the request is refused. The dialog cannot be cancelled by back or an outside tap,
     * so the user must open settings or leave the screen.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLOCATIONDenied() {
        new AlertDialog.Builder(this)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        // Opens this app's system settings page and keeps this screen open.
                        getAppDetailSettingIntent();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling closes the picker without setting a result.
                        finish();
                    }
                })
                .setCancelable(false)
                .setMessage("需要开启定位权限，才能正常使用，建议您进行开启")
                .show();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK runs the settings screen in its own task. API 9 and above use the
     * application-details settings action with a package URI; older levels open the settings app's
     * installed-app screen by class name.
     */
    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the dispatcher, which calls getLOCATIONPermission or
        // onLOCATIONDenied.
        AddressSelectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
