/*
 * Empty base type with no members; the script bean extends it.
 */
package com.honeywell.obd.bean;

public class BaseBean {
}
