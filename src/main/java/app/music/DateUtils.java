/*
 * Time helpers. currentTimeSeconds truncates the millisecond clock to whole seconds, so 1999 ms
 * gives 1. isInFuture parses "yyyy-MM-dd HH:mm:ss" in the default time zone.
 */
package app.music;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    public static final DateUtils EMPTY = null;
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static final boolean isInFuture(String dateString) {
        try {
            Date now = new Date();
            // Returns true when the current time is later than the parsed time. Parse failures
            // fall to the true below, including null or badly formatted input.
            return now.getTime() > DATE_FORMAT.parse(dateString).getTime();
        } catch (Exception ignored) {
        }
        return true;
    }
}
