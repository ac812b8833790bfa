package core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段与实体属性的绑定注解，和 @ViewInject 一起用于 InjectUtil
 * <br>
 * value 为实体中的属性名，为空时取被注解字段自己的名字
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BeanInject {

    /**
     * 对应实体的属性名
     */
    String value() default "";
}
