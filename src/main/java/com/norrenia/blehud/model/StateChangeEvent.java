/*
 * Event that carries a single integer state in a public mutable field.
 */
package com.norrenia.blehud.model;

public class StateChangeEvent {
    public int state;

    public StateChangeEvent(int state) {
        this.state = state;
    }

}
