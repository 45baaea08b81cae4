/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.dorbevan.macore.tools;

public class RouterMessageUtil {

}
