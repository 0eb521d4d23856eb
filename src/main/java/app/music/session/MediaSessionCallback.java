/*
 * Turns media session transport callbacks into start requests for MusicService. Commands without a
 * value (play, pause, rewind, next, previous, stop) go through
 * MusicServiceCommands.buildPendingIntent, and only the action string changes between them.
 * Commands that carry a value (seek position, repeat mode, shuffle mode, queue item id) build an
 * explicit Intent with one extra and wrap it in a PendingIntent here. Each handler sends its
 * PendingIntent at once and passes any Throwable, checked ones included, out unchanged through
 * rethrow.
 */
package app.music.session;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import com.dravador.musicat.service.MusicService;

import app.bus.AppEnvironment;

public final class MediaSessionCallback extends MediaSessionCompat.Callback {
    /**
     * Kept as a plain pass-through: the base class decodes media button intents and then calls the
     * handlers below.
     */
    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public void onPause() {
        try {
            // Every handler without a value passes the same three numbers after the action, so
            // only the action string tells the commands apart.
            MusicServiceCommands.buildPendingIntent(
                    MusicServiceCommands.instance,
                    "com.dravador.musicat.MusicServiceAction.pause",
                    0, 0, 6
            ).send();
        } catch (Throwable thrown) {
            // rethrow never returns, so this throw is never reached; it only closes the catch
            // block for flow analysis, and the original exception reaches the caller.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onPlay() {
        try {
            MusicServiceCommands.buildPendingIntent(
                    MusicServiceCommands.instance,
                    "com.dravador.musicat.MusicServiceAction.play",
                    0, 0, 6
            ).send();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onRewind() {
        try {
            MusicServiceCommands.buildPendingIntent(
                    MusicServiceCommands.instance,
                    "com.dravador.musicat.MusicServiceAction.rewind",
                    0, 0, 6
            ).send();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onSeekTo(long pos) {
        try {
            // The Intent is explicit, aimed at MusicService, and carries the seek target in the
            // position extra.
            Intent seekIntent = new Intent(AppEnvironment.getInstance().getContext(), MusicService.class)
                    .setAction("com.dravador.musicat.MusicServiceAction.seek")
                    .putExtra("position", pos);
            Context context = AppEnvironment.getInstance().getContext();
            // Extras are not part of Intent equality, so every seek maps to the same PendingIntent
            // (same component, action and request code 0); FLAG_UPDATE_CURRENT puts the newest
            // position into it.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent;
            // getForegroundService exists from API 26 on and starts the service as a foreground
            // service, so the start is allowed while the app is in the background; older releases
            // use getService.
            if (Build.VERSION.SDK_INT >= 26) {
                pendingIntent = PendingIntent.getForegroundService(context, 0, seekIntent, flags);
            } else {
                pendingIntent = PendingIntent.getService(context, 0, seekIntent, flags);
            }
            pendingIntent.send();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onSetRepeatMode(int mode) {
        try {
            Intent repeatIntent;
            // Mapping traced through the branches: mode 1 sends repeat_mode 1, modes 2 and 3 both
            // send 2, and any other value, 0 or unknown, sends 0.
            if (mode != 1) {
                if (mode == 2 || mode == 3) {
                    repeatIntent = new Intent(AppEnvironment.getInstance().getContext(), MusicService.class)
                            .setAction("com.dravador.musicat.MusicServiceAction.set_repeat")
                            .putExtra("repeat_mode", 2);
                } else {
                    repeatIntent = new Intent(AppEnvironment.getInstance().getContext(), MusicService.class)
                            .setAction("com.dravador.musicat.MusicServiceAction.set_repeat")
                            .putExtra("repeat_mode", 0);
                }
            } else {
                repeatIntent = new Intent(AppEnvironment.getInstance().getContext(), MusicService.class)
                        .setAction("com.dravador.musicat.MusicServiceAction.set_repeat")
                        .putExtra("repeat_mode", 1);
            }
            // Same PendingIntent path as onSeekTo: request code 0, extras replaced by
            // FLAG_UPDATE_CURRENT, and a foreground start from API 26 on.
            Context context = AppEnvironment.getInstance().getContext();
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= 26) {
                pendingIntent = PendingIntent.getForegroundService(context, 0, repeatIntent, flags);
            } else {
                pendingIntent = PendingIntent.getService(context, 0, repeatIntent, flags);
            }
            pendingIntent.send();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onSetShuffleMode(int mode) {
        try {
            Intent shuffleIntent;
            // Mapping: modes 1 and 2 both send shuffle_mode 1, and every other value sends 0, so
            // the service only ever receives 0 or 1.
            if (mode != 1) {
                if (mode != 2) {
                    shuffleIntent = new Intent(AppEnvironment.getInstance().getContext(), MusicService.class)
                            .setAction("com.dravador.musicat.MusicServiceAction.set_shuffle")
                            .putExtra("shuffle_mode", 0);
                } else {
                    shuffleIntent = new Intent(AppEnvironment.getInstance().getContext(), MusicService.class)
                            .setAction("com.dravador.musicat.MusicServiceAction.set_shuffle")
                            .putExtra("shuffle_mode", 1);
                }
            } else {
                shuffleIntent = new Intent(AppEnvironment.getInstance().getContext(), MusicService.class)
                        .setAction("com.dravador.musicat.MusicServiceAction.set_shuffle")
                        .putExtra("shuffle_mode", 1);
            }
            Context context = AppEnvironment.getInstance().getContext();
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= 26) {
                pendingIntent = PendingIntent.getForegroundService(context, 0, shuffleIntent, flags);
            } else {
                pendingIntent = PendingIntent.getService(context, 0, shuffleIntent, flags);
            }
            pendingIntent.send();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onSkipToNext() {
        try {
            MusicServiceCommands.buildPendingIntent(
                    MusicServiceCommands.instance,
                    "com.dravador.musicat.MusicServiceAction.next",
                    0, 0, 6
            ).send();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onSkipToPrevious() {
        try {
            MusicServiceCommands.buildPendingIntent(
                    MusicServiceCommands.instance,
                    "com.dravador.musicat.MusicServiceAction.prev",
                    0, 0, 6
            ).send();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onSkipToQueueItem(long id) {
        try {
            Intent skipIntent = new Intent(AppEnvironment.getInstance().getContext(), MusicService.class)
                    .setAction("com.dravador.musicat.MusicServiceAction.skip_to_queue_item")
                    .putExtra("queue_item_id", id);
            // Built the same way as the seek request: one PendingIntent is reused for this action,
            // and each send carries the latest id.
            Context context = AppEnvironment.getInstance().getContext();
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= 26) {
                pendingIntent = PendingIntent.getForegroundService(context, 0, skipIntent, flags);
            } else {
                pendingIntent = PendingIntent.getService(context, 0, skipIntent, flags);
            }
            pendingIntent.send();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onStop() {
        try {
            MusicServiceCommands.buildPendingIntent(
                    MusicServiceCommands.instance,
                    "com.dravador.musicat.MusicServiceAction.stop",
                    0, 0, 6
            ).send();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as PendingIntent.CanceledException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased, so the
        // throwable leaves as it is, with no wrapper and no declared checked exception.
        throw (T) thrown;
    }
}
