/*
 * Keeps per-track tempo and pitch settings as small JSON files, one per audio path, in a
 * music_conf folder under the app's external files directory, which the static initializer
 * creates. loadSettings returns defaults of tempo 1.0 and pitch 0.0, overridden by the file if it
 * can be read, and records the file path under confPath. saveSettings writes back to that recorded
 * path, or deletes the file when the values are the defaults.
 */
package app.bus;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONObject;

import app.music.CrashLogger;
import app.music.FileTextUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackSettings {
    public static final PlaybackSettings instance = new PlaybackSettings();
    public static String confDir;

    static {
        File externalFilesDir = AppEnvironment.getInstance().getContext().getExternalFilesDir((String) null);
        // getExternalFilesDir returns null when shared storage is unavailable. The check then
        // throws and class initialization fails.
        Intrinsics.checkNotNull(externalFilesDir);
        String dir = Intrinsics.stringPlus(externalFilesDir.getAbsolutePath(), "/music_conf");
        confDir = dir;
        boolean exists;
        if (dir != null && dir.length() != 0) {
            try {
                exists = new File(dir).exists();
            } catch (Throwable e) {
                exists = false;
            }
        } else {
            exists = false;
        }
        if (!exists) {
            String currentDir = confDir;
            if (currentDir != null && currentDir.length() != 0) {
                File file = new File(currentDir);
                try {
                    // A failed mkdirs is ignored, and later saves then fail inside saveSettings'
                    // catch and return false.
                    file.mkdirs();
                } catch (Throwable e) {
                }
            }
        }
    }

    public final String confPathFor(String filePath) {
        // The same path always maps to the same file, named confDir/<hash>.conf.
        String hash = LyricsCache.computeFileHash(filePath);
        return confDir + "/" + hash + ".conf";
    }

    public final Bundle loadSettings(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putFloat("tempo", 1.0F);
        bundle.putFloat("pitch_semi", 0.0F);
        // An empty path returns the defaults without confPath, so saving that bundle returns
        // false.
        if (TextUtils.isEmpty(filePath)) {
            return bundle;
        }
        String confPath = this.confPathFor(filePath);
        bundle.putString("confPath", confPath);

        try {
            String content = FileTextUtils.readFileText(confPath);
            Intrinsics.checkNotNullExpressionValue(content, "getTextFileContent(confPath)");
            // Both values are parsed before either is stored, so a missing file, bad JSON or one
            // unparseable value leaves both defaults in place. getString also coerces numbers, so
            // {"tempo":1.25,"pitch_semi":-2} yields 1.25 and -2.0.
            JSONObject json = new JSONObject(content);
            String tempoText = json.getString("tempo");
            Intrinsics.checkNotNullExpressionValue(tempoText, "json.getString(\"tempo\")");
            float tempo = Float.parseFloat(tempoText);
            String pitchText = json.getString("pitch_semi");
            Intrinsics.checkNotNullExpressionValue(pitchText, "json.getString(\"pitch_semi\")");
            float pitch = Float.parseFloat(pitchText);
            bundle.putFloat("tempo", tempo);
            bundle.putFloat("pitch_semi", pitch);
        } catch (Throwable e) {
            CrashLogger.INSTANCE.logVerbose("v", "load: failed, user default values");
        }

        return bundle;
    }

    public final boolean saveSettings(String filePath, Bundle bundle) {
        boolean deleted = false;
        if (bundle == null) {
            return false;
        }
        // The target path is always taken from the bundle.
        String confPath = null;
        if (TextUtils.isEmpty(null)) {
            confPath = bundle.getString("confPath");
            if (TextUtils.isEmpty(confPath)) {
                return false;
            }
        }

        float tempo = bundle.getFloat("tempo", 1.0F);
        float pitch = bundle.getFloat("pitch_semi", 0.0F);
        // Default values need no file, so an existing one is removed.
        if (tempo == 1.0F && pitch == 0.0F) {
            if (confPath != null && confPath.length() != 0) {
                try {
                    File file = new File(confPath);
                    if (file.exists()) {
                        deleted = file.delete();
                    }
                } catch (Throwable e) {
                }
            }
            return deleted;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("tempo", tempo);
            json.put("pitch_semi", pitch);
            String content = json.toString();
            Intrinsics.checkNotNullExpressionValue(content, "json.toString()");
            // FileWriter replaces any earlier content of the file.
            FileWriter writer = new FileWriter(confPath);
            writer.write(content);
            writer.close();
            return true;
        } catch (Throwable e) {
            CrashLogger.INSTANCE.logError("v", "save: failed", e);
            return false;
        }
    }
}
