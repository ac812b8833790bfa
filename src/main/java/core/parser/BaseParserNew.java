/*
 * Turns the string body of an xUtils HTTP request into one typed value. It parses the CoreDomain
 * envelope and first posts a CheckLoginEvent for codes 0 and -1. It then classifies the data field
 * by its first character and converts it with the element class taken from the subclass's type
 * argument. Every successful shape goes to the single pareserAll, server and parse failures go to
 * pareserError, and transport errors from onError go to pareserNetWorkError or pareserSystemError.
 */
package core.parser;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import core.event.CheckLoginEvent;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseParserNew<T> implements Callback.ProgressCallback<String>,
        CoreParserNew<T> {
    private static final String TAG = "BaseParser";
    /**
     * Element class for fastjson. For a subclass of BaseParserNew<List<User>> it is User, the
     * innermost first type argument.
     */
    private Class<T> entityClass;

    @SuppressWarnings("unchecked")
    public BaseParserNew() {
        // This needs the runtime class to extend BaseParserNew directly with a concrete type
        // argument; otherwise the cast throws.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        this.entityClass = getClass(type);
        Log.d(TAG, this.entityClass + "");
    }

    private Class getClass(Type t) {
        if (!(t instanceof Class)) {
            return getClass(((ParameterizedType) t).getActualTypeArguments()[0]);
        }
        return (Class) t;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String responseInfo) {
        try {
            CoreDomain obj = (CoreDomain) JSON.parseObject(responseInfo,
                    CoreDomain.class);
            MyLogger.d("responseInfo", responseInfo);
            // Login events go out before any data handling. They are posted even when result is
            // false or the later conversion throws.
            if (obj.getCode() != null && obj.getCode() == 0){
                String msg = "pst 登录事件";
                Log.d(TAG, msg);
                EventBus.getDefault().post(new CheckLoginEvent(0, obj.getMessage() + "", obj.getExtral()));
            }
            if (obj.getCode() != null && obj.getCode() == -1){
                String msg = "pst 未登录事件";
                Log.d(TAG, msg);

                EventBus.getDefault().post(new CheckLoginEvent(-1, obj.getMessage() + "", null));
            }
            if (obj.getResult()){
                String data = obj.getData();
                if (!CommonUtil.isNullOrEmpty(data)) {
                    switch (getJSONType(data)) {
                        case JSON_TYPE_OBJECT:
                            this.pareserAll(obj, (T) JSON.parseObject(data, entityClass));
                            MyLogger.d(TAG, CommonUtil.ObjectToString(JSON.parseObject(data, entityClass)));
                            break;
                        case JSON_TYPE_ARRAY:
                            // An array payload arrives as a List cast to T, so array responses
                            // need a list type for T, e.g. BaseParserNew<List<User>>.
                            this.pareserAll(obj, (T) JSON.parseArray(data, entityClass));
                            break;
                        case JSON_TYPE_STRING:
                            // Non-JSON text is handed over unparsed when T is String; otherwise it
                            // is parsed as entityClass.
                            this.pareserAll(obj, (T) (entityClass == String.class ? data
                                    : JSON.parseObject(data, entityClass)));
                            break;
                        case JSON_TYPE_ERROR:
                            this.pareserError(obj, "数据格式错误");
                            break;
                        default:
                            this.pareserError(obj, "数据格式错误");
                            break;
                    }
                } else {
                    // Empty or null data is delivered as an empty string for String T, otherwise as null.
                    this.pareserAll(obj, (T) (entityClass == String.class ? "" : null));
                }
            }else {
                this.pareserError(obj, obj.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from a subclass handler, reaches pareserError with a
            // null CoreDomain.
            this.pareserError(null, e.getLocalizedMessage());
        }
    }

    enum JSON_TYPE {
        JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR, JSON_TYPE_STRING
    }

    /**
     * 判断Json属于哪一类型
     *
     * @param str
     * @return 返回枚举JSON_TYPE的 类型
     */
    private JSON_TYPE getJSONType(String str) {
        // Leading whitespace is not skipped. " {...}" is classed as STRING and is then parsed with
        // entityClass unless T is String.
        if (TextUtils.isEmpty(str)) {
            return JSON_TYPE.JSON_TYPE_STRING;
        } else {
            final char[] strChar = str.substring(0, 1).toCharArray();
            final char firstChar = strChar[0];

            if (firstChar == '{') {
                return JSON_TYPE.JSON_TYPE_OBJECT;
            } else if (firstChar == '[') {
                return JSON_TYPE.JSON_TYPE_ARRAY;
            } else {
                return JSON_TYPE.JSON_TYPE_STRING;
            }
        }
    }

    @Override
    public void pareserAll(CoreDomain coreDomain, T res) {

    }

    @Override
    public void pareserError(CoreDomain coreDomain, String message) {

    }

    /**
     * For an HttpException its message goes to pareserNetWorkError; every other throwable gets a
     * fixed text through pareserSystemError.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();

            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            this.pareserNetWorkError(responseMsg);
        } else {
            this.pareserSystemError("其他错误");
            // 其他错误
        }
    }

    /**
     * The lifecycle and progress callbacks do nothing here.
     */
    @Override
    public void onFinished() {

    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }
}
