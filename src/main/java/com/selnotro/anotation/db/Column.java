/*
 * Field annotation kept at runtime that carries a column name, length and type; any element left
 * out takes its default, so length is 0 unless given.
 */
package com.selnotro.anotation.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD) 
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	public String name() default "";
	public int length() default 0;
	public String type() default "" ; //column type, for example type = INTEGER
}
