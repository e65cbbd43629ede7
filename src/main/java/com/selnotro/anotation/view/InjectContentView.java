/*
 * Annotation for types, kept at runtime, holding one int id that reads as -1 when not given.
 */
package com.selnotro.anotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectContentView {
	public int id() default -1;
}
