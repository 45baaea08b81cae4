/*
 * Mutable bean of an id and three positional strings named first, second and third; it holds no
 * logic and accepts null in each.
 */
package com.dorbevan.common.db.model;

/**
 * Event of a navigation session (table TRACK_EVENT_DBMODEL): session id, event and its json parameters.
 */
public class TextTriple {

    private Long id;
    /**
     * The fields carry no meaning of their own; callers decide what each position holds.
     */
    private String first;
    private String second;
    private String third;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
