/*
 * Static entry points for xUtils HTTP calls. The asynchronous get and post variants first add five
 * gl_ fields with app version and device details to the caller's map. They then copy the map into
 * RequestParams, attach files as multipart parts where given, and hand the callback to xUtils;
 * results arrive on that callback, such as a BaseParser or BaseParserNew subclass. postAsync
 * instead blocks for the response and unwraps the CoreDomain envelope itself. getString creates
 * the shared AppContext.http when it is null, and the file uploads and postAsync use that shared
 * instance as it stands.
 */
package core.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StrictMode;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import core.AppContext;
import core.po.CoreDomain;

import java.io.File;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 网络访问统一入口
 */
public class HttpUtil {

    private static String TAG = "HttpUtil";

    /**
     * 同步Cookie webview 更方便的方式
     *
     * @param url
     */
    @SuppressLint("NewApi")
    public static void updateWebViewCookie(String url){
        // Only the first cookie xUtils stored for the URL is copied. With none stored nothing
        // changes, and a malformed URL is printed and ignored.
        List<HttpCookie> rts=new ArrayList<HttpCookie>();
        try {
            rts = DbCookieStore.INSTANCE.get(new URI(url));
            if (rts.size()>0) {
                HttpCookie rt = rts.get(0);
                CookieManager cookieManager = CookieManager.getInstance();

                cookieManager.setAcceptCookie(true);
                // The cookie is set against its own domain as name=value, e.g. sid=abc; path,
                // expiry and other attributes are not carried over.
                cookieManager.setCookie(rt.getDomain(), rt.getName() + "=" + rt.getValue());

                // API 21 and later persist with flush. Older releases need CookieSyncManager
                // created before sync is called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager.createInstance(AppContext.getInstance());
                    CookieSyncManager.getInstance().sync();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * xutils get请求方法
     *
     * @param parm     参数
     * @param url      网址
     * @param callback 回调
     */
    public static <T> void get(Map<String, String> parm, String url,
                               Callback.ProgressCallback callback) {
        MyLogger.d(TAG,url+"");

        if (parm == null) {
            parm = new HashMap<String, String>();
        }

        // These puts change the caller's map and overwrite any keys of the same name that it
        // already holds.
        parm.put("gl_version_code",  AppContext.getInstance().getVersionCode()+"");

        parm.put("gl_version_name", AppContext.getInstance().getVersionName()+"");

        parm.put("gl_os_type", "android");

        parm.put("gl_os_version", DeviceUtils.getSystemVersion());

        // gl_os joins brand, system version and language with dashes; brand X, version 9 and
        // language en give X-9-en.
        parm.put("gl_os", DeviceUtils.getDeviceBrand() + "-" + DeviceUtils.getSystemVersion() + "-" + DeviceUtils.getSystemLanguage());

        RequestParams params = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG, JSON.toJSONString(parm));
            try {
                Iterator iter = parm.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    params.addBodyParameter(entry.getKey().toString(), entry
                            .getValue().toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The request goes through x.http() directly, not through AppContext.http.
        x.http().get(params, callback);
    }

    /**
     * xutils get请求方法
     *
     * @param parm     参数
     * @param url      网址
     * @param callback 回调
     */
    public static <T> void getString(Map<String, String> parm, String url,
                               Callback.CommonCallback<T> callback) {
        MyLogger.d(TAG,url+"");

        if (parm == null) {
            parm = new HashMap<String, String>();
        }

        parm.put("gl_version_code", AppContext.getInstance().getVersionCode() + "");

        parm.put("gl_version_name", AppContext.getInstance().getVersionName() + "");

        parm.put("gl_os_type", "android");

        parm.put("gl_os_version", DeviceUtils.getSystemVersion());

        parm.put("gl_os", DeviceUtils.getDeviceBrand() + "-" + DeviceUtils.getSystemVersion() + "-" + DeviceUtils.getSystemLanguage());

        RequestParams params = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG, JSON.toJSONString(parm));
            try {
                Iterator iter = parm.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // Unlike get, entries whose value is null or empty are left out of the request
                    // entirely.
                    if (entry.getValue() != null && !CommonUtil.isNullOrEmpty(entry.getValue().toString())) {
                        params.addBodyParameter(entry.getKey().toString(), entry
                                .getValue().toString());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The shared manager is created here when missing. The upload overloads and postAsync also
        // use it.
        if (AppContext.http == null){
            AppContext.http = x.http();
        }
        AppContext.http.get(params, callback);
    }

    /**
     * xutils post请求方法
     *
     * @param parm     参数
     * @param url      网址
     * @param callback 回调
     */
    public static <T> void post(Map<String, String> parm, String url,
                                Callback.ProgressCallback callback) {
        MyLogger.d(TAG,url+"");

        if (parm == null) {
            parm = new HashMap<String, String>();
        }

        parm.put("gl_version_code",  AppContext.getInstance().getVersionCode() + "");

        parm.put("gl_version_name", AppContext.getInstance().getVersionName() + "");

        parm.put("gl_os_type", "android");

        parm.put("gl_os_version", DeviceUtils.getSystemVersion());

        parm.put("gl_os", DeviceUtils.getDeviceBrand() + "-" + DeviceUtils.getSystemVersion() + "-" + DeviceUtils.getSystemLanguage());

        RequestParams params = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG + "->post", JSON.toJSONString(parm));
            try {
                Iterator iter = parm.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // Null values are sent as empty strings and are not dropped.
                    params.addBodyParameter(entry.getKey().toString(),
                            entry.getValue() == null ? "" : entry.getValue()
                                    .toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        x.http().post(params, callback);

    }

    public static <T> void post(Map<String, String> parm, String url,
                                List<String> filePaths, Callback.ProgressCallback callback) {
        MyLogger.d(TAG,url+"");

        if (parm == null) {
            parm = new HashMap<String, String>();
        }

        parm.put("gl_version_code",  AppContext.getInstance().getVersionCode()+"");

        parm.put("gl_version_name", AppContext.getInstance().getVersionName()+"");

        parm.put("gl_os_type", "android");

        parm.put("gl_os_version", DeviceUtils.getSystemVersion());

        parm.put("gl_os", DeviceUtils.getDeviceBrand() + "-" + DeviceUtils.getSystemVersion() + "-" + DeviceUtils.getSystemLanguage());

        RequestParams params = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG + "->post", JSON.toJSONString(parm));
            try {
                Iterator iter = parm.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // Null and empty values are dropped here.
                    if (entry.getValue() != null && !entry.getValue().equals("")) {
                        params.addBodyParameter(entry.getKey().toString(),
                                entry.getValue().toString());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Each existing file is added under the same part name img[], so several files share one
        // repeated field name. Multipart is switched on only when at least one path exists, and
        // missing or empty paths are skipped without notice.
        if (filePaths != null && filePaths.size() > 0) {
            for (String filePath : filePaths) {
                if (!CommonUtil.isNullOrEmpty(filePath) && new File(filePath).exists()) {

                    params.setMultipart(true);

                    params.addBodyParameter("img[]", new File(filePath));
                }
            }
        }

        // AppContext.http must already be set; this class creates it only in getString.
        AppContext.http.post(params, callback);

    }


    public static <T> void post(Map<String, String> parm, String url,
                                Map<String, String> filePaths, Callback.ProgressCallback callback) {
        MyLogger.d(TAG,url+"");

        if (parm == null) {
            parm = new HashMap<String, String>();
        }

        parm.put("gl_version_code", AppContext.getInstance().getVersionCode() + "");

        parm.put("gl_version_name", AppContext.getInstance().getVersionName() + "");

        parm.put("gl_os_type", "android");

        parm.put("gl_os_version", DeviceUtils.getSystemVersion());

        parm.put("gl_os", DeviceUtils.getDeviceBrand() + "-" + DeviceUtils.getSystemVersion() + "-" + DeviceUtils.getSystemLanguage());

        RequestParams params = new RequestParams(url);
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG + "->post", JSON.toJSONString(parm));
            try {
                Iterator iter = parm.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if (entry.getValue() != null && !entry.getValue().equals("")) {
                        params.addBodyParameter(entry.getKey().toString(),
                                entry.getValue().toString());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (filePaths != null && filePaths.size() > 0) {
            for (Map.Entry<String, String> entry : filePaths.entrySet()) {
                String filePath = entry.getValue();
                if (!CommonUtil.isNullOrEmpty(filePath) && new File(filePath).exists()) {

                    params.setMultipart(true);

                    // The part name is the map key with its last extension removed by the regex.
                    // For example, avatar.jpg becomes avatar, a.b.png becomes a.b, and photo stays
                    // photo.
                    params.addBodyParameter(entry.getKey().replaceAll("[.][^.]+$","")
                            , new File(filePath));
                    MyLogger.d(TAG + "->post", entry.getKey() + "->" +filePath);
                }
            }
        }

        AppContext.http.post(params, callback);

    }

    /**
     * Blocks the calling thread on postSync and returns the envelope's data converted to classZ.
     * It returns null when result is false or when any step throws. No gl_ fields are added to
     * this request.
     */
    public static <T> T postAsync(Map<String, String> parm, String url, Class<T> classZ) {
        MyLogger.d(TAG,url+"");

        if (Build.VERSION.SDK_INT > 9) {
            // Above API 9 this permits every operation on the calling thread, network access on
            // the main thread included. The policy stays in place after the call returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        RequestParams params = new RequestParams(url);
        T res = null;
        if (parm != null && parm.size() > 0) {
            MyLogger.d(TAG + "->post", JSON.toJSONString(parm));
            try {
                Iterator iter = parm.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if (entry.getValue() != null && !entry.getValue().equals("")) {
                        params.addBodyParameter(entry.getKey().toString(),
                                entry.getValue().toString());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            String resStr = AppContext.http.postSync(params, String.class);
            CoreDomain obj = (CoreDomain) JSON.parseObject(resStr,
                    CoreDomain.class);
            if (obj.getResult()) {
                // Data is parsed as one object of classZ, so classZ must match the payload's
                // shape.
                res = JSON.parseObject(obj.getData(), classZ);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

}
