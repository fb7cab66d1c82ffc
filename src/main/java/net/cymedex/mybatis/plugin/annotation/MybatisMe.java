/*
 * Marker annotation for methods, kept at runtime and documented; BaseMapper marks each of its
 * methods with it, so reflection can find them.
 */
package net.cymedex.mybatis.plugin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})//作用在方法上
@Retention(RetentionPolicy.RUNTIME) //运行时保留
@Documented
public @interface MybatisMe {
}
