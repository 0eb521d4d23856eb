package app.snowfall;

/**
 * Holds the attrs array: eleven fixed int values in a set order, so each value is identified by
 * its index.
 */
public final class SnowfallStyleable {
    public static final int[] attrs = new int[]{
            2130969538,
            2130969539,
            2130969540,
            2130969541,
            2130969542,
            2130969543,
            2130969544,
            2130969545,
            2130969546,
            2130969547,
            2130969548};
}
