/*
 * Runtime field marker; readFromSheet removes every space from String fields that carry it.
 */
package com.dortavik.notification.common.util.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface NoSpaceString {

}
