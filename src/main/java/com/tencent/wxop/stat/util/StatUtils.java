/*
 * Declares an empty package-private class with no members.
 */
package com.tencent.wxop.stat.util;

class StatUtils
{
}
