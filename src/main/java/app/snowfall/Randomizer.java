/*
 * Wraps a java.util.Random obtained through RandomizerFactory and offers three draws. The first is
 * a gaussian kept strictly inside (-1, 1). The second is an int in an inclusive range, either
 * uniform or weighted toward min. The third is a double from 0 up to, but excluding, max + 1.
 */
package app.snowfall;

import java.util.Random;

import ta.g_2;

public final class Randomizer {
    public final ha.c_2 random$delegate;

    public Randomizer() {
        this.random$delegate = c.e_2.i(RandomizerFactory.INSTANCE);
    }

    public final Random getRandom() {
        return (Random) this.random$delegate.getValue();
    }

    // Gaussian value scaled down and redrawn until it lies strictly between -1 and 1.
    public final double nextGaussian() {
        for (; ; ) {
            double value = this.getRandom().nextGaussian() / (double) 3;
            if (value > (double) -1 && value < (double) 1) {
                return value;
            }
        }
    }

    public final int nextIntInRange(int min, int max, boolean gaussian) {
        int rangeSize = max - min;
        int number;
        if (gaussian) {
            // The absolute value folds the gaussian onto [0, 1), so results cluster near min. For
            // example, min 2, max 8 and a draw of 0.5 give (int)(0.5 × 7) = 3, then 3 + 2 = 5, and
            // max is reached only rarely.
            number = (int) (Math.abs(this.nextGaussian()) * (double) (rangeSize + 1));
        } else {
            // The uniform branch uses nextInt(7) for that range, which gives 0..6 and therefore
            // 2..8 inclusive.
            number = this.getRandom().nextInt(rangeSize + 1);
        }

        return number + min;
    }

    public final double nextDoubleUpTo(int max) {
        // The range is [0, max + 1), so max 100 can yield 100.7.
        return this.getRandom().nextDouble() * (double) (max + 1);
    }

    /**
     * Supplies the Random instance for the delegate; each call to a() builds a new one.
     */
    public static final class RandomizerFactory extends g_2 implements sa.a_2 {
        public static final RandomizerFactory INSTANCE;

        @Override
        public Object a() {
            return new Random();
        }

        public RandomizerFactory() {
            super(0);
        }

        static {
            RandomizerFactory instance = new RandomizerFactory();
            INSTANCE = instance;
        }
    }
}
