/*
 * Field annotation kept at runtime that names an algorithm and an optional password.
 */
package com.selnotro.anotation.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD) 
@Retention(RetentionPolicy.RUNTIME)
public @interface Encrypt {
	/**
	 * Annotation fields are implicitly public static final, so these names act as shared
	 * constants.
	 */
	public String MD5 = "MD5";
	public String DES ="DES";
	public String AES="AES";
	public String XOR = "XOR";
	public String BASE64 = "BASE64";
	/**
	 * algorithms() has no default, so every use of this annotation must supply it.
	 */
	public String algorithms();
	public String password() default "";
}
