/*
 * Declares a runtime-retained annotation for methods that carries one optional string value.
 */
package com.torbedor.iReader.common.network.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpApi {

    String value() default "";
}
