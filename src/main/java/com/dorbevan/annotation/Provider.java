/*
 * Annotation recording the process a provider belongs to; kept in class files, not at runtime.
 */
package com.dorbevan.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Provider {
    /**
     * 配置provider所属process名称
     */
    String processName();
}
