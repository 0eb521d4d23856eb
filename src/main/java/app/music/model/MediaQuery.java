/*
 * Holds the parts of one content-resolver query, copied from a Builder once at construction. Later
 * builder calls do not change the query, but the projection and argument arrays are shared
 * references, not copies.
 */
package app.music.model;

import android.net.Uri;

/** Describes one content-resolver query: uri, projection, selection, sort order and row limit. */
public final class MediaQuery {
    public Uri uri;
    public String[] projection;
    public String selection;
    public String[] selectionArgs;
    public String sortOrder;
    public int limit;

    public MediaQuery(Builder builder) {
        uri = builder.uri;
        projection = builder.projection;
        selection = builder.selection;
        selectionArgs = builder.selectionArgs;
        sortOrder = builder.sortOrder;
        limit = builder.limit;
    }

    /** Points the query at another uri, keeping the other parts. */
    public final void setSourceUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Has the same effect as setSourceUri: only uri changes.
     */
    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    public static final class Builder {
        public Uri uri;
        public String[] projection;
        public String selection;
        public String[] selectionArgs;
        public String sortOrder;
        public int limit;

        /**
         * Each setter returns the builder so calls can be chained. Selection, arguments, sort
         * order and limit have no setter and are assigned directly; limit stays 0 unless set.
         */
        public final Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public final Builder setProjection(String[] projection) {
            this.projection = projection;
            return this;
        }
    }
}
