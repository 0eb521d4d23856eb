/*
 * Appends the throwable's message to the StringBuilder the caller passes in, so that text ends up
 * in the caller's builder.
 */
package app.playback;

import app.music.CrashLogger;

public final class ErrorLogger {
   public static void logError(Throwable error, StringBuilder builder, CrashLogger logger, String tag) {
      builder.append(error.getMessage());
   }
}
