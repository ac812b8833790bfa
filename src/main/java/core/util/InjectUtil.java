/*
 * Copies values between TextViews and a bean by reflection. injectObject scans the handler's
 * fields for ones that carry both @ViewInject and @BeanInject and finds each view by its
 * @ViewInject id. It pairs that view with the bean field whose name equals the @BeanInject value,
 * or the handler field's name when that value is empty. With reverse false the bean's getter fills
 * the TextView; with reverse true the view's text is written into the bean field.
 */
package core.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.xutils.common.util.LogUtil;
import com.lidroid.xutils.view.ViewFinder;
import org.xutils.view.annotation.ViewInject;

import core.annotation.BeanInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InjectUtil {
    /**
     * 注入
     * @param view
     * @param to
     * @param reverse
     */
    public static void inject(View view, Object to, Boolean reverse) {
        injectObject(view,new ViewFinder(view), to, reverse);
    }

    public static void inject(Object handler, View view, Object to, Boolean reverse) {
        injectObject(handler, new ViewFinder(view), to, reverse);
    }

    public static void inject(Activity activity, Object to, Boolean reverse) {
        injectObject(activity, new ViewFinder(activity), to, reverse);
    }
    /**
     * Only fields declared directly on the handler and bean classes are scanned, not inherited
     * ones. An error for one view and field pair is logged, and the loop moves on.
     */
    public static void injectObject(Object handler, ViewFinder finder, Object to, Boolean reverse) {
        Class<?> fromType = handler.getClass();
        Class<?> toType = to.getClass();
        Field[] fromFields = fromType.getDeclaredFields();
        Field[] toFields = toType.getDeclaredFields();
        if (fromFields == null || toFields == null){
            return;
        }
        if (fromFields.length <= 0 || toFields.length <= 0){
            return;
        }
        for (Field fromField : fromFields){
            ViewInject viewInject = fromField.getAnnotation(ViewInject.class);
            BeanInject beanInject = fromField.getAnnotation(BeanInject.class);

            // A field must carry both annotations; a field with only one of them is ignored.
            if (viewInject == null || beanInject == null){
                continue;
            }
            for (Field toField : toFields){
                try{
                    // Views that are missing or are not TextViews are skipped.
                    View view = finder.findViewById(viewInject.value(), viewInject.parentId());
                    if (view == null){
                        continue;
                    }
                    if (!(view instanceof TextView)){
                        continue;
                    }
                    String toFieldName = toField.getName();
                    TextView tv = (TextView) view;

                    String beanInjectName;

                    Method method;
                    if (beanInject.value() == null || beanInject.value().equals("")){
                        beanInjectName = fromField.getName();
                    }else{
                        beanInjectName = beanInject.value();
                    }

                    if (beanInjectName.equals(toFieldName)){
                        if (!reverse){
                            toField.setAccessible(true);
                            fromField.setAccessible(true);

                            // This needs a public no-argument getter named get plus the
                            // capitalised field name, e.g. getPrice for price. A null value shows
                            // as empty text.
                            method = toType.getMethod("get" + upperFirstChar(toField.getName()));
                            Object value = method.invoke(to);
                            tv.setText(value == null ? "" : value + "");
                        }else{
                            // 这里需要 处理类型问题
                            toField.setAccessible(true);
                            fromField.setAccessible(true);

                            try {
                                // String fields take the text through this cast. For other types
                                // the cast throws, and for any type but Float the catch then tries
                                // to store the raw string; an error there is logged by the outer
                                // catch.
                                toField.set(to, toField.getType().cast(tv.getText().toString()));
                            }catch (Exception ex){
                                if (toField.getType() != Float.class){
                                    toField.set(to, tv.getText().toString());
                                }
                            }
                            // Float fields are parsed from the text, so empty or non-numeric text
                            // throws and is logged.
                            if (toField.getType() == Float.class){

                                toField.set(to, Float.valueOf(tv.getText().toString()));
                            }
                        }
                    }
                }catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                }
            }
        }

    }

    /**
     * Returns the string with its first character in upper case, e.g. price becomes Price. Null or
     * empty input gives an empty string.
     */
    public static String upperFirstChar(String str) {
        if (str != null && str.length() > 0) {
            return str.replaceFirst(str.substring(0, 1), str.substring(0, 1).toUpperCase());
        }
        return "";
    }
}
