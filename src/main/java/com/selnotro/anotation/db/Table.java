/*
 * Annotation for types, kept at runtime so reflection can read it; name() may be left out, which
 * leaves its default.
 */
package com.selnotro.anotation.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	public String name() default "";
}
