/*
 * Value holder for four blind-spot ints: front, back, left and right. All four are set once in the
 * constructor and only getters are exposed, so outside the package an instance stays as built.
 */
package com.dorbevan.hudble.bean;

public class AdasBean {
    /**
     * The zero initialisers are overwritten by the constructor, which is the only constructor.
     */
    int blindFront = 0;
    int blindBack = 0;
    int blindLeft = 0;
    int blindRight = 0;

    public AdasBean(int blindFront, int blindBack, int blindLeft, int blindRight) {
        this.blindFront = blindFront;
        this.blindBack = blindBack;
        this.blindLeft = blindLeft;
        this.blindRight = blindRight;
    }

    public int getBlindFront() {
        return blindFront;
    }


    public int getBlindBack() {
        return blindBack;
    }


    public int getBlindLeft() {
        return blindLeft;
    }


    public int getBlindRight() {
        return blindRight;
    }

    /**
     * Prints the four values in constructor order.
     */
    @Override
    public String toString() {
        return "AdasBean{" +
                ", blindFront=" + blindFront +
                ", blindBack=" + blindBack +
                ", blindLeft=" + blindLeft +
                ", blindRight=" + blindRight +
                '}';
    }
}
