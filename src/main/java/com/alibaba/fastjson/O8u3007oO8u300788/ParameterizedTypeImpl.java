/*
 * Holds the type arguments, owner type and raw type given to the constructor, and the
 * ParameterizedType getters return them as they are.
 */
package com.alibaba.fastjson.O8u3007oO8u300788;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Type[] actualTypeArguments;
    private final Type   ownerType;
    private final Type   rawType;

    public ParameterizedTypeImpl(Type[] actualTypeArguments, Type ownerType, Type rawType){
        super();
        this.actualTypeArguments = actualTypeArguments;
        this.ownerType = ownerType;
        this.rawType = rawType;
    }

    /**
     * Returns the very array the constructor received, so changes made to it by any holder show
     * here too.
     */
    public Type[] getActualTypeArguments() {
        return actualTypeArguments;
    }

    /**
     * Null when the constructor was given null.
     */
    public Type getOwnerType() {
        return ownerType;
    }

    public Type getRawType() {
        return rawType;
    }

}
