/*
 * Marks a method for data-permission handling and is read at runtime; filter is required and
 * strict defaults to false.
 */
package com.el.core.jdbc.datapower;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataPower {
    String filter();
    boolean strict() default false;
}
