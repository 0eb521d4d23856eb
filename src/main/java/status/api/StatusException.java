/*
 * Checked exception carrying a Status. Its message is the status code, a colon and space, then the
 * status text, where missing text counts as empty.
 */
package status.api;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

/**
 * Исключение, несущее {@link Status}; сообщение состоит из кода и текста статуса.
 */
public class StatusException extends Exception {
    @RecentlyNonNull
    @Deprecated
    public final Status status;

    public StatusException(@RecentlyNonNull Status status) {
        super(buildMessage(status));
        this.status = status;
    }

    private static String buildMessage(Status status) {
        int statusCode = status.statusCode;
        String statusMessage = status.statusMessage;
        statusMessage = statusMessage == null ? "" : statusMessage;
        // The extra capacity of 13 covers up to 11 characters for an int code plus 2 for ": ". For
        // example, code 8 with null text gives "8: ".
        return new StringBuilder(13 + statusMessage.length()).append(statusCode).append(": ").append(statusMessage).toString();
    }
}
