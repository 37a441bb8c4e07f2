/*
 * Each helper draws from a new java.util.Random: an int, a float scaled by range, or a float
 * offset into [min, max).
 */
package com.zenrario.myconst;

import java.util.Random;

public class RandomGenerator {
    public int getRandom(int range) {
        Random random = new Random();
        // nextInt(range) yields 0 to range-1, and % range leaves that unchanged. Adding 1 shifts
        // it, so range 6 gives 1 to 6. A range of zero or less throws.
        int randomInt = random.nextInt(range) % range + 1;
        return randomInt;
    }

    public float getRandom(float range) {
        Random random = new Random();
        float randomInt = random.nextFloat() * range;
        return randomInt;
    }

    public float getRandom(float min, float max) {
        float range = max - min;

        Random random = new Random();
        float randomInt = min + random.nextFloat() * range;
        return randomInt;
    }
}
