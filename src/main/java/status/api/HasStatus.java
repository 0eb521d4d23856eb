package status.api;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

/**
 * Объект, у которого есть связанный {@link Status}.
 */
public interface HasStatus {
    /**
     * Implementations must return a non-null status.
     */
    @RecentlyNonNull
    Status getStatus();
}
