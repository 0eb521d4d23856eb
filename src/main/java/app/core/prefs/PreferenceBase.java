/*
 * Typed preference properties stored in one SharedPreferences file, with each value kept under the
 * name of the Kotlin property that delegates to it. The factory methods create inner property
 * objects that share their outer instance's lazily opened file and its save policy. Each getValue
 * reads the key named by the KProperty and falls back to that property's default. Each setValue
 * opens a fresh editor, writes that one key and saves it by commit or apply as fixed at
 * construction.
 */
package app.core.prefs;

import android.content.SharedPreferences;

import app.bus.AppEnvironment;
import kotlin.reflect.KProperty;

/** Base of a preference store: typed properties kept in one SharedPreferences file, each under its property's name. */
public abstract class PreferenceBase {
    private final String fileName;
    private final boolean commitByDefault;
    private final int mode;
    /**
     * Stays null until the first getSharedPreferences call opens the file; every later call reuses
     * it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Nothing is opened here; fileName and mode are applied only on first access, so
     * AppEnvironment needs a context by then.
     */
    public PreferenceBase(String fileName, boolean commitByDefault, int mode, int mask) {
        this.fileName = fileName;
        this.commitByDefault = commitByDefault;
        this.mode = mode;
    }

    /** The app's default preferences file, the one the settings screen writes. */
    public static String getPreferencesName() {
        // The package name plus a fixed suffix, so package "a.b" gives "a.b_preferences".
        return AppEnvironment.getInstance().getContext().getPackageName() + "_preferences";
    }

    public final SharedPreferences getSharedPreferences() {
        // Opened once; the file name and mode given to the constructor are read only at this
        // point.
        if (sharedPreferences == null) {
            sharedPreferences = AppEnvironment.getInstance().getContext().getSharedPreferences(fileName, mode);
        }
        return sharedPreferences;
    }

    private SharedPreferences.Editor edit() {
        return getSharedPreferences().edit();
    }

    private void save(SharedPreferences.Editor editor) {
        // commit writes to disk synchronously on the calling thread, while apply updates memory at
        // once and writes to disk in the background.
        if (commitByDefault) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public final BooleanProperty booleanProperty(boolean defaultValue) {
        return new BooleanProperty(defaultValue);
    }

    public final IntProperty intProperty(int defaultValue) {
        return new IntProperty(defaultValue);
    }

    public final LongProperty longProperty(long defaultValue) {
        return new LongProperty(defaultValue);
    }

    public final FloatProperty floatProperty(float defaultValue) {
        return new FloatProperty(defaultValue);
    }

    public final StringProperty stringProperty(String defaultValue) {
        return new StringProperty(defaultValue);
    }

    /**
     * Builds the inner instance through base.new, so it reads and writes base's file; only
     * defaultValue is kept.
     */
    public static NullableStringProperty nullableStringProperty(PreferenceBase base, String defaultValue, int mask, Object marker) {
        return base.new NullableStringProperty(defaultValue);
    }

    public final class BooleanProperty {
        private final boolean defaultValue;

        BooleanProperty(boolean defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * A key that was never written yields defaultValue.
         */
        public boolean getValue(Object thisRef, KProperty<?> property) {
            return getSharedPreferences().getBoolean(property.getName(), defaultValue);
        }

        public void setValue(Object thisRef, KProperty<?> property, boolean value) {
            // Each call makes its own editor, so every write saves exactly one key.
            save(edit().putBoolean(property.getName(), value));
        }
    }

    public final class IntProperty {
        private final int defaultValue;

        IntProperty(int defaultValue) {
            this.defaultValue = defaultValue;
        }

        public int getValue(Object thisRef, KProperty<?> property) {
            return getSharedPreferences().getInt(property.getName(), defaultValue);
        }

        public void setValue(Object thisRef, KProperty<?> property, int value) {
            save(edit().putInt(property.getName(), value));
        }
    }

    public final class LongProperty {
        private final long defaultValue;

        LongProperty(long defaultValue) {
            this.defaultValue = defaultValue;
        }

        public long getValue(Object thisRef, KProperty<?> property) {
            return getSharedPreferences().getLong(property.getName(), defaultValue);
        }

        public void setValue(Object thisRef, KProperty<?> property, long value) {
            save(edit().putLong(property.getName(), value));
        }
    }

    public final class FloatProperty {
        private final float defaultValue;

        FloatProperty(float defaultValue) {
            this.defaultValue = defaultValue;
        }

        public float getValue(Object thisRef, KProperty<?> property) {
            return getSharedPreferences().getFloat(property.getName(), defaultValue);
        }

        public void setValue(Object thisRef, KProperty<?> property, float value) {
            save(edit().putFloat(property.getName(), value));
        }
    }

    public final class StringProperty {
        private final String defaultValue;

        StringProperty(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getValue(Object thisRef, KProperty<?> property) {
            String value = getSharedPreferences().getString(property.getName(), defaultValue);
            // If getString returns null, defaultValue is returned instead, so the result is null
            // only when the default itself is null.
            return value != null ? value : defaultValue;
        }

        public void setValue(Object thisRef, KProperty<?> property, String value) {
            // In SharedPreferences, putting a null string removes the key, so later reads return
            // the default.
            save(edit().putString(property.getName(), value));
        }
    }

    public final class NullableStringProperty {
        private final String defaultValue;

        NullableStringProperty(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getValue(Object thisRef, KProperty<?> property) {
            // Unlike StringProperty, the result of getString is passed through directly, with no
            // extra null fallback.
            return getSharedPreferences().getString(property.getName(), defaultValue);
        }

        public void setValue(Object thisRef, KProperty<?> property, String value) {
            save(edit().putString(property.getName(), value));
        }
    }
}
