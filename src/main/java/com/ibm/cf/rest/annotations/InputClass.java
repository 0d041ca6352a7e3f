package com.ibm.cf.rest.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation applies to the resource method. It names the model of the request body and can also specify what
 * view class to use.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface InputClass {

    /**
     * The name of the class.
     *
     * @return The name of the class.
     */
    String value();

    /**
     * The fully qualified name of the view class that is used to outline the fields.
     *
     * @return The fully qualified name of the view class.
     */
    String view() default "";

    /**
     * Whether the input class is in a list.
     * @return Whether the input class is in a list.
     */
    boolean list() default false;
}
