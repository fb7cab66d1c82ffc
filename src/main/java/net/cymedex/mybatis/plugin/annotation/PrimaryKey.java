package net.cymedex.mybatis.plugin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键注释 (规定该字段为主键)
 */
@Target({ElementType.FIELD})//作用在字段上
@Retention(RetentionPolicy.RUNTIME) //运行时保留
@Documented
public @interface PrimaryKey {

}
