/*
 * Unsupported-operation exception that names the Feature that is not available. The message is
 * built on each call to getMessage instead of being passed to the superclass.
 */
package status.api;

import androidx.annotation.RecentlyNonNull;

import common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(@RecentlyNonNull Feature feature) {
        this.feature = feature;
    }

    @RecentlyNonNull
    @Override
    public String getMessage() {
        String feature = String.valueOf(this.feature);
        // The 8 characters of capacity fit "Missing "; a null feature gives "Missing null".
        return new StringBuilder(8 + feature.length()).append("Missing ").append(feature).toString();
    }
}
