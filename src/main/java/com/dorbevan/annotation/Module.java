/*
 * Annotation carrying one module name, kept in class files but not visible to reflection.
 */
package com.dorbevan.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Module {
    String name();
}
