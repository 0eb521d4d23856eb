/*
 * Holds a volatile static instance slot that starts null, and a Builder created when the class
 * loads. Both constructors take a Kotlin DefaultConstructorMarker and have empty bodies.
 */
package app.music;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InstanceHolder {
    public static volatile InstanceHolder instance;
    public static final Builder BUILDER = new Builder(null);

    public InstanceHolder(DefaultConstructorMarker marker) {
    }

    public static final class Builder {
        public Builder(DefaultConstructorMarker marker) {
            super();
        }
    }
}
