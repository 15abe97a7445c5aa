/*
 * Marks methods with an optional string value, empty by default; it is kept at run time so
 * reflection can read it.
 */
package com.belrinex.litehybird;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface INVOKE {
    String value() default "";
}
