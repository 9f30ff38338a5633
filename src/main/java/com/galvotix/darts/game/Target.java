package com.galvotix.darts.game;

public class Target {
    public final int number;
    public final int multiplier;

    public Target(int f, int mul) {
        number = f;
        multiplier = mul;
    }
}
