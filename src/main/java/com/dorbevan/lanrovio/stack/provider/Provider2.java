/*
 * Supplies a value of type T each time get is called.
 */
package com.dorbevan.lanrovio.stack.provider;

public interface Provider2<T> {

	T get();
}
