/*
 * Wraps the Firebase Remote Config singleton behind a lazily created manager with typed readers
 * for a few keys. Building the manager sets a ten-hour minimum fetch interval, reads in-app
 * defaults from an XML resource, installs them and then starts a fetch and activate, so values
 * read before activation can come from those defaults. String readers pass their value through
 * parseQuotedValue, which trims it and strips surrounding quotes. The constructor takes its
 * context from AppEnvironment, which must be ready before the first getInstance call.
 */
package app.bus;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.dravador.musicat.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.android.gms.tasks.Tasks;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public final class RemoteConfigManager {
    public static volatile RemoteConfigManager instance;
    public static final Companion Companion = new Companion(null);

    public RemoteConfigManager(DefaultConstructorMarker marker) {
        FirebaseRemoteConfigSettings settings;
        TimeUnit timeUnit = TimeUnit.HOURS;
        // Ten hours is 36000 seconds; the library serves cached values for fetches made within
        // that interval.
        long toSeconds = timeUnit.toSeconds(10);
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        if (toSeconds >= 0) {
            settings = builder.setMinimumFetchIntervalInSeconds(toSeconds).build();
        } else {
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. " + toSeconds + " is an invalid argument");
        }
        FirebaseRemoteConfig settingsTarget = getRemoteConfig();
        settingsTarget.setConfigSettingsAsync(settings);
        FirebaseRemoteConfig remoteConfig = getRemoteConfig();
        Context context = AppEnvironment.getInstance().getContext();
        // Key to value pairs from the XML; pairs collected before a parse error are kept and still
        // installed below.
        HashMap hashMap = new HashMap();
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser xml = resources.getXml(R.xml.remote_config_defaults);
                try {
                // Event codes follow XmlPullParser: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4
                // TEXT. The loop remembers the open tag name and assigns text to key or value
                // according to it.
                int eventType = xml.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                while (eventType != 1) {
                    if (eventType != 2) {
                        if (eventType == 3) {
                            // An entry is stored only when both its key and its value text were
                            // seen; both are then cleared so a half-filled entry cannot carry into
                            // the next one. A repeated key overwrites the earlier value.
                            if (xml.getName().equals("entry")) {
                                if (key != null && value != null) {
                                    hashMap.put(key, value);
                                } else {
                                    Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                                }
                                key = null;
                                value = null;
                            }
                            // Clearing the tag name on every end tag means text between elements
                            // is ignored, because text is read only while a tag is open.
                            tagName = null;
                        } else if (eventType == 4 && tagName != null) {
                            // c picks the branch: 0 for key, 1 for value, and the initial 65535
                            // for any other tag name.
                            char c = 65535;
                            int hashCode = tagName.hashCode();
                            if (hashCode != 106079) {
                                if (hashCode == 111972721 && tagName.equals("value")) {
                                    c = 1;
                                }
                            } else if (tagName.equals("key")) {
                                c = 0;
                            }
                            if (c == 0) {
                                key = xml.getText();
                            } else if (c != 1) {
                                Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                            } else {
                                value = xml.getText();
                            }
                        }
                    } else {
                        tagName = xml.getName();
                    }
                    eventType = xml.next();
                }
                } finally {
                    xml.close();
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        try {
            Date date = ConfigContainer.DEFAULTS_FETCH_TIME;
            // Wraps the collected pairs in a defaults container stamped with the library's
            // defaults fetch time; the two empty JSON arguments leave its other sections blank.
            ConfigContainer defaultsContainer = new ConfigContainer(new JSONObject(hashMap), ConfigContainer.DEFAULTS_FETCH_TIME, new JSONArray(), new JSONObject());
            remoteConfig.setDefaultsAsync(defaultsContainer);
        } catch (JSONException e2) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e2);
            Tasks.forResult(null);
        }
        FirebaseRemoteConfig remoteConfig2 = getRemoteConfig();
        // The returned task is not awaited, so the constructor returns before fetched values
        // arrive.
        remoteConfig2.fetchAndActivate();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public final RemoteConfigManager getInstance() {
            boolean z;
            RemoteConfigManager remoteConfigManager = RemoteConfigManager.instance;
            if (remoteConfigManager == null) {
                synchronized (this) {
                    RemoteConfigManager remoteConfigManager2 = RemoteConfigManager.instance;
                    if (remoteConfigManager2 != null) {
                        remoteConfigManager = remoteConfigManager2;
                        z = false;
                    } else {
                        remoteConfigManager = new RemoteConfigManager(null);
                        z = false;
                    }
                    if (!z) {
                        RemoteConfigManager.instance = remoteConfigManager;
                    }
                }
            }
            return remoteConfigManager;
        }

        public static final String parseQuotedValue(Companion companion, String str) {
            // A null value becomes empty. When at least two characters remain and both ends are
            // quotes, every double quote is removed, not just the outer pair: a space, quote, abc,
            // quote gives abc, and quote, a, quote, b, quote gives ab, while a lone quote is
            // returned unchanged.
            String obj = str == null ? null : StringsKt.trim((CharSequence) str).toString();
            if (obj == null) {
                obj = "";
            }
            if (obj.length() >= 2 && obj.charAt(0) == '\"' && obj.charAt(obj.length() - 1) == '\"') {
                return StringsKt.replace(obj, "\"", "", false);
            }
            return obj;
        }
    }

    public static RemoteConfigManager getInstance() {
        return Companion.getInstance();
    }

    public final String getExpiryDate() {
        return Companion.parseQuotedValue(Companion, getRemoteConfig().getString("exp_date_old_premium_user"));
    }

    public final String getOldProductName() {
        return Companion.parseQuotedValue(Companion, getRemoteConfig().getString("old_product_name"));
    }

    public final boolean isUpdateAvailable() {
        AppEnvironment.getInstance();
        // True only when the remote latest_version_code is strictly greater than the fixed
        // constant; an equal value, or a missing one, which reads as 0, gives false.
        return 2010720 < Companion.getInstance().getRemoteConfig().getLong("latest_version_code");
    }

    public final boolean hasLyricsServer() {
        return getRemoteConfig().getBoolean("has_lyrics_server");
    }

    public final String getLinkedCountry() {
        String str = Companion.parseQuotedValue(Companion, getRemoteConfig().getString("linked_country"));
        // Locale.ROOT makes the result the same on every device, so KOR always becomes kor.
        String obj = str.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(obj, "(this as java.lang.Strin\u2026.toLowerCase(Locale.ROOT)");
        return obj;
    }

    public final FirebaseRemoteConfig getRemoteConfig() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(config, "getInstance()");
        return config;
    }

    public final boolean isKorean() {
        // Matches exactly four lowercase spellings and reads the config again for each comparison;
        // any other value, including empty, gives false.
        if (Intrinsics.areEqual(getLinkedCountry(), "ko") || Intrinsics.areEqual(getLinkedCountry(), "kor") || Intrinsics.areEqual(getLinkedCountry(), "korea") || Intrinsics.areEqual(getLinkedCountry(), "rok")) {
            return true;
        }
        return false;
    }
}
