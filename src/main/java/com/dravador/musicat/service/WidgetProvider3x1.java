/*
 * Builds the RemoteViews for a music widget and pushes them to each given widget id. The widget
 * shows the song text or a storage or no-song message, play/pause, skip, shuffle and repeat icons
 * tinted by mode, optional album art, and click intents that send playback actions or open the
 * main activity. updateWidgets drives the work in two passes through the inherited updateThrottle:
 * first a WidgetRenderTask without art, then, for any song other than Song.UNKNOWN, a second task
 * from BitmapLoadCallback once ArtworkLoader returns the art. updateWidgetViews reads the
 * AppEnvironment, ThemeManager and AppPreferences singletons on every call, so theme and
 * preference changes show up on the next render. onAppWidgetOptionsChanged only pushes an empty
 * partial update.
 */
package com.dravador.musicat.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.bus.AppEnvironment;

import com.dravador.musicat.R;

import app.bus.AppPreferences;
import app.bus.ArtworkLoader;

import app.core.prefs.PreferenceBase;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import app.music.model.Song;

import kotlin.reflect.KProperty;

import app.theme3.ThemeManager;

import app.music.DurationFormatter;
import app.music.ToolbarStyler;

import app.music.session.BaseWidgetProvider;
import app.music.session.MusicServiceCommands;

import java.util.Objects;

public final class WidgetProvider3x1 extends BaseWidgetProvider {
    /**
     * One RemoteViews is built before the loop and reused for every id. This works because each
     * pass sets every view again before updateAppWidget, and only the click intents differ per id.
     * A null widgetIds array means no widget is updated at all.
     */
    public static final void updateWidgetViews(WidgetProvider3x1 widgetProvider3x1, AppWidgetManager manager, int[] widgetIds, Song song, boolean playing, int shuffleMode, int repeatMode, Bitmap albumArt) {
        Resources resources = AppEnvironment.getInstance().getResources2();
        RemoteViews views = new RemoteViews(AppEnvironment.getInstance().getPackageName2(), R.layout.widget_layout_3x1);
        DurationFormatter fmt = DurationFormatter.INSTANCE;
        // Song text is formatted once for all ids, but it is shown only when the song is known and
        // no storage message applies.
        String info = DurationFormatter.formatSongAndArtist(song);
        Context appContext = AppEnvironment.getInstance().getContext();
        Resources res = appContext.getResources();
        // The storage state picks a message: "unmounted" and "shared" give the busy title, and
        // "removed" gives the missing title. Each has a nosdcard variant when external storage is
        // not removable; for example, "shared" on non-removable storage gives
        // sdcard_busy_title_nosdcard. The hashCode test only narrows the branch, and equals
        // confirms the exact string. Any other state, or a null state, leaves reason null.
        String state = Environment.getExternalStorageState();
        // Storage message shown instead of the song info while media is unavailable
        CharSequence reason = null;
        if (state != null) {
            int hashCode = state.hashCode();
            if (hashCode == -1340233281) {
                if (state.equals("unmounted")) {
                    if (Environment.isExternalStorageRemovable()) {
                        reason = res.getText(R.string.sdcard_busy_title);
                    } else {
                        reason = res.getText(R.string.sdcard_busy_title_nosdcard);
                    }
                }
            } else if (hashCode == -903566235) {
                if (state.equals("shared")) {
                    if (Environment.isExternalStorageRemovable()) {
                        reason = res.getText(R.string.sdcard_busy_title);
                    } else {
                        reason = res.getText(R.string.sdcard_busy_title_nosdcard);
                    }
                }
            } else if (hashCode == 1091836000) {
                if (state.equals("removed")) {
                    if (Environment.isExternalStorageRemovable()) {
                        reason = res.getText(R.string.sdcard_missing_title);
                    } else {
                        reason = res.getText(R.string.sdcard_missing_title_nosdcard);
                    }
                }
            }
        }
        if (widgetIds != null) {
            for (int widgetId : widgetIds) {
                // 0 and 8 are View.VISIBLE and View.GONE, so line1 always shows and line2 is
                // always hidden.
                views.setViewVisibility(R.id.line1, 0);
                views.setViewVisibility(R.id.line2, 8);
                if (playing) {
                    Context context = AppEnvironment.getInstance().getContext();
                    Object lock = null;
                    // newDrawable gives a separate instance, and mutate keeps the SRC_IN tint (-1
                    // is opaque white as an ARGB int) off other users of the same drawable. The
                    // icon is then drawn at its intrinsic size into a bitmap, because the image
                    // view is filled with setImageViewBitmap. The shuffle and repeat icons below
                    // follow the same steps.
                    Drawable load = ContextCompat.getDrawable(context, R.drawable.ic_pause_circle_32dp);
                    Drawable.ConstantState constantState = load.getConstantState();
                    Drawable newDrawable = constantState.newDrawable();
                    newDrawable.mutate().setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
                    Bitmap bitmap = Bitmap.createBitmap(newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    newDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    newDrawable.draw(canvas);
                    views.setImageViewBitmap(R.id.play_toggle, bitmap);
                } else {
                    Context context = AppEnvironment.getInstance().getContext();
                    Object lock = null;
                    Drawable load = ContextCompat.getDrawable(context, R.drawable.ic_play_circle_32dp);
                    Drawable.ConstantState constantState = load.getConstantState();
                    Drawable newDrawable = constantState.newDrawable();
                    newDrawable.mutate().setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
                    Bitmap bitmap = Bitmap.createBitmap(newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    newDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    newDrawable.draw(canvas);
                    views.setImageViewBitmap(R.id.play_toggle, bitmap);
                }
                ToolbarStyler styler = ToolbarStyler.INSTANCE;
                views.setImageViewBitmap(R.id.prev, styler.renderTintedBitmap(R.drawable.ic_skip_prev_24dp, -1));
                views.setImageViewBitmap(R.id.next, styler.renderTintedBitmap(R.drawable.ic_skip_next_24dp, -1));
                // Only shuffleMode 1 tints the icon with the theme primary color; every other
                // value gives white.
                if (shuffleMode == 1) {
                    ThemeManager themeManager = ThemeManager.INSTANCE;
                    int primary = ThemeManager.getPrimaryColor();
                    Drawable load = ContextCompat.getDrawable(AppEnvironment.getInstance().getContext(), R.drawable.ic_shuffle_24dp);
                    Drawable.ConstantState constantState = load.getConstantState();
                    Drawable newDrawable = constantState.newDrawable();
                    newDrawable.mutate().setColorFilter(new PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_IN));
                    Bitmap bitmap = Bitmap.createBitmap(newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    newDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    newDrawable.draw(canvas);
                    views.setImageViewBitmap(R.id.shuffle, bitmap);
                } else {
                    Drawable load = ContextCompat.getDrawable(AppEnvironment.getInstance().getContext(), R.drawable.ic_shuffle_24dp);
                    Drawable.ConstantState constantState = load.getConstantState();
                    Drawable newDrawable = constantState.newDrawable();
                    newDrawable.mutate().setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
                    Bitmap bitmap = Bitmap.createBitmap(newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    newDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    newDrawable.draw(canvas);
                    views.setImageViewBitmap(R.id.shuffle, bitmap);
                }
                // Repeat icon choice: mode 1 gives the repeat-one icon in the primary color, mode
                // 2 the plain repeat icon in the primary color, and any other value the plain
                // repeat icon in white.
                if (repeatMode != 1) {
                    if (repeatMode == 2) {
                        ThemeManager themeManager = ThemeManager.INSTANCE;
                        int primary = ThemeManager.getPrimaryColor();
                        Drawable load = ContextCompat.getDrawable(AppEnvironment.getInstance().getContext(), R.drawable.ic_repeat_24dp);
                        Drawable.ConstantState constantState = load.getConstantState();
                        Drawable newDrawable = constantState.newDrawable();
                        newDrawable.mutate().setColorFilter(new PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_IN));
                        Bitmap bitmap = Bitmap.createBitmap(newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        newDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        newDrawable.draw(canvas);
                        views.setImageViewBitmap(R.id.repeat, bitmap);
                    } else {
                        Drawable load = ContextCompat.getDrawable(AppEnvironment.getInstance().getContext(), R.drawable.ic_repeat_24dp);
                        Drawable.ConstantState constantState = load.getConstantState();
                        Drawable newDrawable = constantState.newDrawable();
                        newDrawable.mutate().setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
                        Bitmap bitmap = Bitmap.createBitmap(newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        newDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        newDrawable.draw(canvas);
                        views.setImageViewBitmap(R.id.repeat, bitmap);
                    }
                } else {
                    ThemeManager themeManager = ThemeManager.INSTANCE;
                    int primary = ThemeManager.getPrimaryColor();
                    Drawable load = ContextCompat.getDrawable(AppEnvironment.getInstance().getContext(), R.drawable.ic_repeat_one_24dp);
                    Drawable.ConstantState constantState = load.getConstantState();
                    Drawable newDrawable = constantState.newDrawable();
                    newDrawable.mutate().setColorFilter(new PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_IN));
                    Bitmap bitmap = Bitmap.createBitmap(newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    newDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    newDrawable.draw(canvas);
                    views.setImageViewBitmap(R.id.repeat, bitmap);
                }
                AppPreferences.InstanceHolder holder = AppPreferences.instanceHolder;
                AppPreferences instance = holder.get();
                PreferenceBase.BooleanProperty showArtDelegate = instance.widgetWithAlbumArt;
                KProperty[] properties = AppPreferences.properties;
                // The widgetWithAlbumArt preference is read through its property delegate. When it
                // is false, the art view is hidden and no bitmap is set for it.
                boolean showArt = showArtDelegate.getValue(instance, properties[54]);
                views.setViewVisibility(R.id.album_art, showArt ? 0 : 8);
                if (showArt) {
                    // albumArt is null on the first pass from updateWidgets and whenever the
                    // loader callback delivers null. In that case the placeholder stays until a
                    // later pass brings real art.
                    if (albumArt != null) {
                        views.setImageViewBitmap(R.id.album_art, albumArt);
                    } else {
                        views.setImageViewBitmap(R.id.album_art, ArtworkLoader.Companion.getInstance().createPlaceholderBitmap());
                    }
                }
                Song.SongCompanion companion = Song.COMPANION;
                boolean showControls;
                // Text priority: the Song.UNKNOWN prompt wins over a storage message, which wins
                // over the song info. The controls are shown only in the last case.
                if (Objects.equals(song, Song.UNKNOWN)) {
                    views.setTextViewText(R.id.line1, resources.getText(R.string.widget_select_song_text));
                    showControls = false;
                } else if (reason == null) {
                    views.setTextViewText(R.id.line1, info);
                    showControls = true;
                } else {
                    views.setTextViewText(R.id.line1, reason);
                    showControls = false;
                }
                Context activityContext = AppEnvironment.getInstance().getContext();
                // Opens the activity named by MusicService.MAIN_ACTIVITY. Request code 0 and an
                // intent without extras give every widget id the same immutable PendingIntent.
                PendingIntent activity = PendingIntent.getActivity(activityContext, 0, new Intent().setClassName(activityContext, MusicService.MAIN_ACTIVITY), PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.album_art, activity);
                views.setOnClickPendingIntent(R.id.line1, activity);
                views.setOnClickPendingIntent(R.id.line2, activity);
                // Without controls, a tap anywhere on the root opens the app and the controller
                // row is hidden. With controls, the root click is cleared and the row is shown.
                if (!showControls) {
                    views.setOnClickPendingIntent(R.id.root_view, activity);
                    views.setViewVisibility(R.id.controller_container, 8);
                } else {
                    views.setOnClickPendingIntent(R.id.root_view, null);
                    views.setViewVisibility(R.id.controller_container, 0);
                }
                MusicServiceCommands commands = MusicServiceCommands.INSTANCE;
                // Each button gets a PendingIntent that carries its service action string and the
                // current widgetId.
                views.setOnClickPendingIntent(R.id.play_toggle, MusicServiceCommands.getPendingIntent$default(commands, "com.dravador.musicat.MusicServiceAction.toggle_playback", widgetId, 0, 4));
                views.setOnClickPendingIntent(R.id.next, MusicServiceCommands.getPendingIntent$default(commands, "com.dravador.musicat.MusicServiceAction.next", widgetId, 0, 4));
                views.setOnClickPendingIntent(R.id.prev, MusicServiceCommands.getPendingIntent$default(commands, "com.dravador.musicat.MusicServiceAction.prev", widgetId, 0, 4));
                views.setOnClickPendingIntent(R.id.shuffle, MusicServiceCommands.getPendingIntent$default(commands, "com.dravador.musicat.MusicServiceAction.toggle_shuffle", widgetId, 0, 4));
                views.setOnClickPendingIntent(R.id.repeat, MusicServiceCommands.getPendingIntent$default(commands, "com.dravador.musicat.MusicServiceAction.next_repeat", widgetId, 0, 4));
                AppPreferences instance2 = holder.get();
                // The background is the gray rgb(51, 51, 51) with the widgetBackAlpha preference
                // as alpha; for example, alpha 128 gives about half transparency. setInt applies
                // it by calling setBackgroundColor by name on widget_bg.
                int bgColor = Color.argb(instance2.widgetBackAlpha.getValue(instance2, properties[55]), 51, 51, 51);
                views.setInt(R.id.widget_bg, "setBackgroundColor", bgColor);
                manager.updateAppWidget(widgetId, views);
            }
        }
    }

    /**
     * The first task carries null art, so the text and buttons refresh without waiting for the
     * image. For Song.UNKNOWN no art is requested, so only that first pass runs.
     */
    @Override
    public void updateWidgets(AppWidgetManager manager, int[] appWidgetIds, Song song, boolean isPlaying, int shuffleMode, int repeatMode) {
        this.updateThrottle.schedule(new WidgetRenderTask(this, manager, appWidgetIds, song, isPlaying, shuffleMode, repeatMode, null));
        Song.SongCompanion companion = Song.COMPANION;
        if (!Objects.equals(song, Song.UNKNOWN)) {
            ArtworkLoader.Companion.getInstance().loadSongArt(song, false, new BitmapLoadCallback(this, manager, appWidgetIds, song, isPlaying, shuffleMode, repeatMode));
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager manager, int appWidgetId, Bundle newOptions) {
        // A null context or null options does nothing. Otherwise an empty partial update is
        // merged into the widget, keeping the text, images and click intents set by
        // updateWidgetViews.
        if (context != null && newOptions != null) {
            int minWidth = newOptions.getInt("appWidgetMinWidth");
            int maxWidth = newOptions.getInt("appWidgetMaxWidth");
            int minHeight = newOptions.getInt("appWidgetMinHeight");
            int num_rows = 2;
            int maxHeight = newOptions.getInt("appWidgetMaxHeight");
            // Grid size in cells; the result is not used further
            while (true) {
                int num_rows2 = num_rows;
                if ((70 * num_rows2) - 30 >= minHeight) {
                    break;
                }
                num_rows = num_rows2 + 1;
            }
            int num_columns = 2;
            while (true) {
                int num_columns2 = num_columns;
                if ((70 * num_columns2) - 30 >= minWidth) {
                    break;
                }
                num_columns = num_columns2 + 1;
            }
            RemoteViews views = new RemoteViews(AppEnvironment.getInstance().getPackageName2(), R.layout.widget_layout_3x1);
            // With a null manager nothing is sent.
            if (manager != null) {
                manager.partiallyUpdateAppWidget(appWidgetId, views);
            }
        }
    }

    // Receives the loaded album art and schedules a redraw with it
    private static final class BitmapLoadCallback extends Lambda<Unit> implements Function1<Bitmap, Unit> {
        /**
         * Snapshot of the updateWidgets arguments. The render triggered by the art therefore uses
         * the song, playing flag and modes captured when the art was requested.
         */
        private final WidgetProvider3x1 provider;
        private final AppWidgetManager manager;
        private final int[] appWidgetIds;
        private final Song song;
        private final boolean isPlaying;
        private final int shuffleMode;
        private final int repeatMode;

        BitmapLoadCallback(WidgetProvider3x1 provider, AppWidgetManager manager, int[] appWidgetIds, Song song, boolean isPlaying, int shuffleMode, int repeatMode) {
            // 1 is the arity passed to Lambda, matching the single Bitmap argument of Function1.
            super(1);
            this.provider = provider;
            this.manager = manager;
            this.appWidgetIds = appWidgetIds;
            this.song = song;
            this.isPlaying = isPlaying;
            this.shuffleMode = shuffleMode;
            this.repeatMode = repeatMode;
        }

        @Override
        public Unit invoke(Bitmap result) {
            Bitmap bitmap = (Bitmap) result;
            // The art (possibly null) is sent through the same updateThrottle as the first pass,
            // together with the captured state.
            provider.updateThrottle.schedule(new WidgetRenderTask(provider, manager, appWidgetIds, song, isPlaying, shuffleMode, repeatMode, bitmap));
            return Unit.INSTANCE;
        }
    }
}
