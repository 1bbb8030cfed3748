/*
 * Draws random ints from one shared Random.
 */
package com.alnora.util;

import java.util.List;
import java.util.Random;

public class RandomUtil {
    private static Random generator = new Random();

    public static int random(int max) {
        return generator.nextInt(max);
    }

    public static int random(int max, List<Integer> who) {
        int rand = generator.nextInt(max);
        if (who.contains(rand)) {
            // Redraws by recursion until a value not in who comes up.
            rand = random(max, who);
        }
        return rand;
    }

    public static int randInt(int min, int max) {
        // Both ends are included: min 3, max 5 gives nextInt(3) plus 3, so 3 to 5.
        int randomNum = generator.nextInt((max - min) + 1) + min;
        return randomNum;
    }

}
