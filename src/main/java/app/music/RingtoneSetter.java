/*
 * Makes a song the device's default ringtone. Without permission to write system settings, it
 * shows a toast through ToastPoster and, 100 ms later, opens the system screen where that
 * permission can be granted for this package; that call does not set the ringtone. With the
 * permission, it builds the song's MediaStore audio URI, sets it, reads the ringtone back to
 * confirm, and shows a toast with the outcome.
 */
package app.music;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentUris;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import app.music.model.Song;
import com.dravador.musicat.R;
import app.bus.AppEnvironment;
import kotlin.jvm.internal.Intrinsics;

public final class RingtoneSetter {

    public static final void setAsRingtone(final Activity activity, Song song) {
        Uri actualDefaultRingtoneUri;
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(song, "song");

        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(song, "song");
        boolean canWrite = Settings.System.canWrite(AppEnvironment.getInstance().getContext());
        int gravity = 17;
        int duration = 1;
        String message;
        if (!canWrite) {
            message = AppEnvironment.getInstance().getResources2().getString(R.string.ringtone_set_need_permission);
            if (!TextUtils.isEmpty(message)) {
                ToastPoster.postToast(message, 1, 17, new Handler(Looper.getMainLooper()));
            }
            // The "package:" URI opens the settings page for this app rather than the general
            // list; the page opens on the main looper 100 ms after the toast is queued.
            new Handler(Looper.getMainLooper()).postDelayed(() -> activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()))), 100L);
        }


        if (canWrite) {
            try {
                // The URI addresses the song's row in external audio, built from songId; for
                // example, id 42 appends "/42".
                actualDefaultRingtoneUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        song.songId
                );
                Intrinsics.checkNotNullExpressionValue(actualDefaultRingtoneUri, "withAppendedId(\n        …    song.id\n            )");

                RingtoneManager.setActualDefaultRingtoneUri(AppEnvironment.getInstance().getContext(), RingtoneManager.TYPE_RINGTONE, actualDefaultRingtoneUri);

                // Success is reported only when reading the ringtone back returns the same URI;
                // any other value gives the failure message.
                if (Intrinsics.areEqual(actualDefaultRingtoneUri, RingtoneManager.getActualDefaultRingtoneUri(AppEnvironment.getInstance().getContext(), RingtoneManager.TYPE_RINGTONE))) {
                    message = AppEnvironment.getInstance().getResources2().getString(R.string.ringtone_set_song, song.title);
                } else {
                    message = AppEnvironment.getInstance().getResources2().getString(R.string.ringtone_set_failed);
                }
            } catch (Throwable e) {
                // Any exception becomes the failure message followed by the exception's localized
                // message.
                message = AppEnvironment.getInstance().getResources2().getString(R.string.ringtone_set_failed) + ": " + e.getLocalizedMessage();
            }
            Intrinsics.checkNotNullExpressionValue(message, "try {\n            val ur…ocalizedMessage\n        }");
            // 6 & 2 is 2 and 6 & 4 is 4, so neither branch runs, and the result toast keeps
            // duration 1 and gravity 17, the same values as the permission toast.
            if ((6 & 2) == 0) {
                duration = 0;
            }
            if ((6 & 4) == 0) {
                gravity = 0;
            }

            if (!TextUtils.isEmpty(message)) {
                ToastPoster.postToast(message, duration, gravity, new Handler(Looper.getMainLooper()));
            }
        }
    }
}
