/*
 * Holds one shared integer constant, DEFAULT, set to 0.
 */
package app.music.model;

public final class Constants {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }
}
