/*
 * Field annotation kept at runtime whose generateType() defaults to the BUSSINESS constant when
 * not given.
 */
package com.selnotro.anotation.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD) 
@Retention(RetentionPolicy.RUNTIME)
public @interface PK {
	/**
	 * These are implicitly public static final; AUTO is the other named value beside the default.
	 */
	public static String AUTO = "auto";
	public static String BUSSINESS = "bussiness";
	public String generateType() default BUSSINESS;
}
