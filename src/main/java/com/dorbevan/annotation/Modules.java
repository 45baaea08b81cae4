/*
 * Annotation listing several module names as a string array, retained only in class files.
 */
package com.dorbevan.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Modules {
    String[] modules();
}
