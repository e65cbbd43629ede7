/*
 * Annotation for types, kept at runtime; line() has no default, so each use must give a value.
 */
package com.selnotro.anotation.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LineNumber {
	public int line();
}
