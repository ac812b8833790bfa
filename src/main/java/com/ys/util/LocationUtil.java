/*
 * Keeps one AMap location client and spreads each successful fix to the rest of the app. The enum
 * constructor, run once for INSTANCE, creates the client on the application context, registers
 * this enum as its listener and configures continuous high-accuracy fixes with address. After
 * start, the first fix with error code 0 is stored in location, parsed into an address and city,
 * posted as a LocationEvent on the default EventBus, passed to every registered listener, and then
 * the client is stopped, so each start delivers at most one successful fix.
 */
package com.ys.util;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ys.base.CAppContext;
import com.ys.event.LocationEvent;

import core.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public enum LocationUtil
        implements AMapLocationListener
{
    INSTANCE;

    private AMapLocationClient aMapLocationClient;
    public AMapLocation          location;

    private List<OnLocationListener> listeners=new ArrayList<>();

    private LocationUtil() {
        if (aMapLocationClient == null) {
            aMapLocationClient = new AMapLocationClient(CAppContext.getInstance());
            aMapLocationClient.setLocationListener(this);
            AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            aMapLocationClientOption.setNeedAddress(true);
            aMapLocationClientOption.setOnceLocation(false);
            aMapLocationClientOption.setWifiActiveScan(true);
            aMapLocationClientOption.setMockEnable(false);
            // 20000 ms, so while running the client asks for a fix every 20 seconds until stop is
            // called.
            aMapLocationClientOption.setInterval(20000);
            aMapLocationClient.setLocationOption(aMapLocationClientOption);
        }
    }

    public void start() {
        if (!aMapLocationClient.isStarted()) {
            aMapLocationClient.startLocation();
        }
    }

    public void stop() {
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
        }
    }

    public void addListener(OnLocationListener locationListener) {
        if (!listeners.contains(locationListener)) {
            listeners.add(locationListener);
            // The list is reversed after every add, so order flips each time: adding A, B, C gives
            // [A], then [B, A], then [C, A, B]; a listener already present by equals is not added
            // again.
            Collections.reverse(listeners);
        }
    }

    public void removeListener(OnLocationListener locationListener) {
        for (int i = 0; i < listeners.size(); i++) {
            // Matches by class, not instance, so every listener of the argument's class is
            // removed; i-- re-checks the index the removal shifted into.
            if (locationListener.getClass() == listeners.get(i).getClass()) {
                listeners.remove(i--);
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null callbacks and failed fixes (error code other than 0) are ignored, and the client keeps running.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            MyLogger.d("LocationUtil",""+aMapLocation);
            location=aMapLocation;
            // 解析定位结果
            Double geoLat =aMapLocation.getLatitude();
            Double geoLng =aMapLocation.getLongitude();
            float aloatingAccuracy =aMapLocation.getAccuracy();
            String result = "定位成功:(" + geoLng + "," + geoLat + ")"
                    + "\n精    度    :" + aMapLocation.getAccuracy() + "米"
                    + "\n定位方式:" + aMapLocation.getProvider() + "\n定位时间:"
                    + AMapUtil.convertToTime(aMapLocation.getTime());
            MyLogger.d("LocationUtil",result);
            Date updatetime = new Date(aMapLocation.getTime());
            Bundle loc = aMapLocation.getExtras();
            // This String shadows the location field set above; with no extras the placeholder
            // text is used, and a missing desc value stays null.
            String location= loc==null?"暂时获取不到地址":loc.getString("desc");
            String[] locations ={};
            String city="";
            if(location!=null){
                locations =location.split("\\s+");
            }
            // The city is the second whitespace-separated token only when there are at least
            // three: "A B C" gives "B", while two tokens, a null address or the placeholder give
            // an empty city.
            if(locations.length>2){
                city=locations[1];
            }
            MyLogger.d("LocationUtil",""+locations);
            LocationEvent locationEvent=new LocationEvent(updatetime,geoLat,geoLng,aloatingAccuracy,location,city);
            EventBus.getDefault().post(locationEvent);

            // Dispatch runs over a copy, so a listener that adds or removes listeners inside
            // this callback does not change the current dispatch.
            for (OnLocationListener o : new ArrayList<>(listeners)) {
                if(o!=null) {
                    o.onGetLocationSuccess(aMapLocation);
                }
            }

            // Stopping here ends updates after one success, so callers call start again for
            // another fix.
            stop();
        }
    }

    public interface OnLocationListener {
        void onGetLocationSuccess(AMapLocation aMapLocation);
    }

}
