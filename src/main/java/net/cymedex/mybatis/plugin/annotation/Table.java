package net.cymedex.mybatis.plugin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表注释
 */
@Target({ElementType.TYPE})//作用在类上
@Retention(RetentionPolicy.RUNTIME) //运行时保留
@Documented
public @interface Table {

    //表名
    String table_name();

}
