/*
 * Declares a method-only annotation holding one required string, kept at runtime so reflection can
 * read it.
 */
package com.ibm.cf.dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DocNote {
	String value();
}
