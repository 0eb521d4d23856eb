/*
 * Holds one shared int constant, zero, used as a default value.
 */
package app.player;

public final class PlaybackConstants {
    public static final int DEFAULT_VALUE = 0;
}
