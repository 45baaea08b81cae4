/*
 * A generic contract for an object that exposes a map instance.
 */
package com.dorbevan.lanrovio.stack.map;

public interface IMapProvider<T> {
    T getMap();
}
