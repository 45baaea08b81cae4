// Stand-in for the speech SDK's generic type capture: new TypeHolder<List<X>>() {}.getType().
package com.quavador.json.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeHolder<T> {
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
