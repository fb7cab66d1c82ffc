/*
 * Declares an annotation for type declarations that stays readable through reflection at runtime.
 */
package net.cymedex.mybatis.plugin.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Mybatis {
	
	/**
	 * Usages may omit this value, since it falls back to an empty string.
	 */
	public String value() default "";
	

}
