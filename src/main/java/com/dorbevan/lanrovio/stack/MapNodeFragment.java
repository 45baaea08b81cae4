/*
 * Exposes the host as T by casting context to Provider2 and returning its get() result; both casts
 * are unchecked.
 */
package com.dorbevan.lanrovio.stack;

import com.dorbevan.lanrovio.stack.provider.Provider2;

public abstract class MapNodeFragment<T> extends NodeFragment {

    public T getHostObject()
    {
        return (T) ((Provider2)context).get();
    }
}
