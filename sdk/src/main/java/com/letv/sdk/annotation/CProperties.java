/*
 * Runtime-retained annotation for fields that attaches a required array of destination names,
 * readable through reflection.
 */
package com.letv.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CProperties {
	/**
     * 属性名称
     *
     * @return String 属性名称
     */
    String[] destName();
}
