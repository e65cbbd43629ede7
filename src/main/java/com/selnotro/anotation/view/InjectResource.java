/*
 * Annotation usable on fields, parameters and methods, kept at runtime; id reads as -1 when not
 * given, and str may be left out.
 */
package com.selnotro.anotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectResource {

	/**
	 * Target resource id
	 */
	public int id() default -1;

	public String str() default "";
}
