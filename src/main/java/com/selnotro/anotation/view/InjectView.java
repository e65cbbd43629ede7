/*
 * Field annotation kept at runtime carrying an int id, which reads as -1 when not given, plus five
 * optional strings: click, longClick, Touch, key and focuschange.
 */
package com.selnotro.anotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {

	/**
	 * target View id
	 */
	public int id() default -1;

	public String click() default "";

	public String longClick() default "";

	public String Touch() default "";

	public String key() default "";

	public String focuschange() default "";

}
