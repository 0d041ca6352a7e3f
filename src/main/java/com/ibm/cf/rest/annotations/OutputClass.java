package com.ibm.cf.rest.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * This annotation applies to the resource method. It indicates that the method has a structured response.
 * 
 */
@Target({
         // Only methods can carry this annotation, and runtime retention keeps it readable by
         // reflection while the application runs.
         ElementType.METHOD
})
@Retention(RetentionPolicy.RUNTIME)
public @interface OutputClass {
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
     * Whether the output class is in a list.
     * @return Whether the output class is in a list.
     */
    boolean list() default false;
}
