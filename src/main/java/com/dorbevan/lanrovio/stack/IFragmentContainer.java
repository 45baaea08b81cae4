/*
 * A generic contract for an object that exposes a fragment container.
 */
package com.dorbevan.lanrovio.stack;

public interface IFragmentContainer<T> {
    T getFragmentContainer();
}
