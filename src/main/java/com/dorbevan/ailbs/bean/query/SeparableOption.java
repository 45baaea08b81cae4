package com.dorbevan.ailbs.bean.query;

import org.json.JSONException;

/**
 * An option whose query is run once per condition (keyword, strategy...), in order. The position
 * of the next condition is not parcelled, so a received option starts at its first condition.
 */
public abstract class SeparableOption<T> extends QueryOption {
    private int next = 0;

    public abstract T[] getSeparableCondition();

    public boolean hasMoreCondition() {
        T[] conditions = getSeparableCondition();
        return conditions != null && next < conditions.length;
    }

    /**
     * Returns the next condition and moves past it, or null when none is left.
     */
    public T popCondition() {
        T[] conditions = getSeparableCondition();
        if (conditions == null || next >= conditions.length) {
            return null;
        }
        return conditions[next++];
    }

    /**
     * The condition last returned by popCondition, or null before the first.
     */
    public T currentCondition() {
        T[] conditions = getSeparableCondition();
        return conditions != null && next > 0 && next <= conditions.length ? conditions[next - 1] : null;
    }

    public String getCity() {
        return null;
    }

    public QueryOption readJson(String json) throws JSONException {
        return fromJson(json);
    }
}
