/*
 * Field annotation kept at runtime holding one int; value() defaults to 1, so a bare @Order reads
 * the same as @Order(1).
 */
package com.selnotro.anotation.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD) 
@Retention(RetentionPolicy.RUNTIME)
public @interface Order {
	public int value() default 1;
}
