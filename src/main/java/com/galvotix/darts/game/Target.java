/*
 * A board segment number and the multiplier a bot aims for.
 */
package com.galvotix.darts.game;

public class Target {
    public final int number;
    public final int multiplier;

    public Target(int number, int multiplier) {
        this.number = number;
        this.multiplier = multiplier;
    }
}
