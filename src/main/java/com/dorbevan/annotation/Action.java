/*
 * Annotation carrying a process name and a provider name, retained in class files only.
 */
package com.dorbevan.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Action {
    String processName();

    String providerName();
}
