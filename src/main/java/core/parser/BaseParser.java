/*
 * Handles the string body of an xUtils HTTP request. It parses the CoreDomain envelope, classifies
 * its data field by the first non-blank character, converts it with the class taken from the
 * subclass's type argument, and passes the result to one of the pareserAll overloads or to
 * pareserError. After that it posts a CheckLoginEvent on the default EventBus when the envelope
 * code is 0 or -1. Transport failures come through onError and go to pareserNetWorkError or
 * pareserSystemError, which subclasses supply.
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
import java.util.ArrayList;
import java.util.List;

public abstract class BaseParser<T> implements Callback.ProgressCallback<String>,
		CoreParser<T> {
	private static final String TAG = "BaseParser";
	/**
	 * Element class for the fastjson conversion, set once in the constructor and shared by the
	 * object and array paths.
	 */
	private Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public BaseParser() {
		// This needs the runtime class to extend BaseParser directly with a concrete type
		// argument, as in an anonymous new BaseParser<User>(){}; a raw subclass makes the cast to
		// ParameterizedType throw.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		this.entityClass = getClass(type);
		Log.d(TAG, this.entityClass + "");
	}

	/**
	 * Unwraps nested generics to the innermost first argument, so List<User> gives User and
	 * Map<String, User> gives String.
	 */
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
			// A body fastjson cannot parse throws here, and a null envelope throws at the first
			// getter; both end in the catch below.
			CoreDomain obj = (CoreDomain) JSON.parseObject(responseInfo,
					CoreDomain.class);
			MyLogger.d("responseInfo", responseInfo);

            if (obj.getResult()){
                String data = obj.getData();
                if (!CommonUtil.isNullOrEmpty(data)) {
                    switch (getJSONType(data)) {
                        case JSON_TYPE_OBJECT:
                            // The second parse is done only for the log line.
                            this.pareserAll(obj, (T) JSON.parseObject(data, entityClass));
                            MyLogger.d(TAG, CommonUtil.ObjectToString(JSON.parseObject(data, entityClass)));
                            break;
                        case JSON_TYPE_ARRAY:
                            // Array data such as [{...},{...}] becomes a List of entityClass for
                            // the list overload.
                            this.pareserAll(obj, (List<T>) JSON.parseArray(data, entityClass));
                            break;
                        // Text that starts with neither { nor [ is passed through unparsed when T
                        // accepts a String; otherwise it is reported as a format error.
                        case JSON_TYPE_STRING:
                            if (entityClass.isInstance(data)) {
                                this.pareserAll(obj, (T) data);
                            } else {
                                this.pareserError(obj, "数据格式错误");
                            }
                            break;
                        case JSON_TYPE_ERROR:
                            this.pareserError(obj, "数据格式错误");
                            break;
                        default:
                            this.pareserError(obj, "数据格式错误");
                            break;
                    }
                } else {
                    // Empty or null data calls the single-value overload with an empty string when
                    // T accepts a String, and the list overload with an empty list.
                    if (entityClass.isInstance("")) {
                        this.pareserAll(obj, (T) "");
                    }
                    this.pareserAll(obj, new ArrayList<T>());
                }
            }else {
                this.pareserError(obj, obj.getMessage());
            }

            // Login events are posted only after the handlers above have returned without
            // throwing. Code 0 carries the envelope's extral value, and message + "" turns a null
            // message into the text null.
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

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception ends here, including one thrown by a subclass handler. pareserError
			// then receives a null CoreDomain, and no login event is posted.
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
		// Blank input, such as three spaces, is classed as STRING and not rejected.
		if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
			return JSON_TYPE.JSON_TYPE_STRING;
		} else {
			// Leading whitespace is skipped, so " {...}" is classed as an object.
			final char[] strChar = str.trim().substring(0, 1).toCharArray();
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

	/**
	 * These default handlers do nothing. A subclass overrides the ones that match the payload
	 * shapes it expects.
	 */
	@Override
	public void pareserAll(CoreDomain coreDomain, T res) {

	}

	@Override
	public void pareserAll(CoreDomain coreDomain, List<T> res) {

	}

	@Override
	public void pareserError(CoreDomain coreDomain, String message) {

	}

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // For an HttpException its message goes to pareserNetWorkError; any other throwable gets a
        // fixed text through pareserSystemError.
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

    @Override
    public void onFinished() {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    /**
     * The lifecycle and progress callbacks are not used.
     */
    @Override
	public void onWaiting() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
	}

}
