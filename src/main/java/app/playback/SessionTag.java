/*
 * Log tag equal to the PlayQueuesManager class's simple name.
 */
package app.playback;

public final class SessionTag {
   public static final String TAG = PlayQueuesManager.class.getSimpleName();
}
