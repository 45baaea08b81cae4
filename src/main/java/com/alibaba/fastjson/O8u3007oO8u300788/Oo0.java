package com.alibaba.fastjson.O8u3007oO8u300788;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds the three values exactly as given; the array is returned without copying.
 */
public class Oo0 implements ParameterizedType {
    private final Type[] O8〇oO8〇88;
    private final Type   〇Ooo;
    private final Type   〇O8;

    /**
     * equals and hashCode are not overridden here, so two instances compare by identity.
     */
    public Oo0(Type[] actualTypeArguments, Type ownerType, Type rawType){
        super();
        this.O8〇oO8〇88 = actualTypeArguments;
        this.〇Ooo = ownerType;
        this.〇O8 = rawType;
    }

    public Type[] getActualTypeArguments() {
        return O8〇oO8〇88;
    }

    public Type getOwnerType() {
        return 〇Ooo;
    }

    public Type getRawType() {
        return 〇O8;
    }

}
