/*
 * Holds one widget render request (provider, manager, ids, song, playing flag, shuffle and repeat
 * modes, and optional art) and replays it into WidgetProvider3x1.updateWidgetViews when invoked.
 * WidgetProvider3x1 and its BitmapLoadCallback build these tasks and schedule them on
 * updateThrottle.
 */
package com.dravador.musicat.service;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import app.music.model.Song;

public final class WidgetRenderTask extends Lambda<Unit> implements Function0<Unit> {
    /**
     * May be null; updateWidgetViews then draws the placeholder if album art is enabled.
     */
    public final Bitmap $albumArt;
    public final int[] $appWidgetIds;
    public final AppWidgetManager $manager;
    public final int $repeat;
    public final boolean $playing;
    public final Song $song;
    public final int $shuffle;
    public final WidgetProvider3x1 this$0;

    public WidgetRenderTask(WidgetProvider3x1 widgetProvider3x1, AppWidgetManager manager, int[] appWidgetIds, Song song, boolean playing, int shuffle, int repeat, Bitmap albumArt) {
        // 0 is the arity passed to Lambda, matching Function0.
        super(0);
        this.this$0 = widgetProvider3x1;
        this.$manager = manager;
        this.$appWidgetIds = appWidgetIds;
        this.$song = song;
        this.$playing = playing;
        this.$shuffle = shuffle;
        this.$repeat = repeat;
        this.$albumArt = albumArt;
    }

    @Override
    public Unit invoke() {
        // Renders every widget id with the captured values; any exception from rendering leaves
        // this method unhandled.
        WidgetProvider3x1.updateWidgetViews(this.this$0, this.$manager, this.$appWidgetIds, this.$song, this.$playing, this.$shuffle, this.$repeat, this.$albumArt);
        return Unit.INSTANCE;
    }
}
