/*
 * Holds one package-visible boolean flag, which starts out false.
 */
package com.dorbevan.aibase.flags;

public class FlagHolder {
    boolean enabled = false;
}
