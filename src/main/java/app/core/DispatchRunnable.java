/*
 * One Runnable type carries three kinds of deferred work, chosen by the constructor. It can
 * deliver a config update for a key to a ConfigUpdateHandler, pass a crash to the CrashHandler's
 * previous uncaught-exception handler, or turn queue items into player pages and submit them to a
 * SongPagerAdapter. Each constructor fixes the int selector and fills three Object slots, which
 * run() casts back to the types that selector implies.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.remoteconfig.internal.ConfigContainer;

import app.bus.AppEnvironment;
import app.music.model.QueueItem;
import app.player.DefaultPlayerPageItem;
import app.player.PlayerPageItem;
import app.player.SongPagerAdapter;
import config.ConfigUpdateHandler;
import crash.CrashHandler;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import ui.ScrollRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DispatchRunnable implements Runnable {
    /**
     * Selector read by run(): 0 means config update and 3 means crash forwarding. Any other value,
     * including the 4 set by the queue constructor, takes the default queue branch.
     */
    public final int themeResId;
    /**
     * Each constructor fills these three slots with different types, in argument order. Because
     * run() casts them according to themeResId, the selector and the slot contents must always
     * stay paired.
     */
    public final Object unique;
    public final Object cachedPlayer;
    public final Object library;

    public DispatchRunnable(CrashHandler crashHandler, Thread thread, Throwable throwable) {
        this.themeResId = 3;
        this.unique = crashHandler;
        this.cachedPlayer = thread;
        this.library = throwable;
    }

    public DispatchRunnable(List queueItems, SongPagerAdapter songPagerAdapter, Function0 onCompletion) {
        this.themeResId = 4;
        this.unique = queueItems;
        this.cachedPlayer = songPagerAdapter;
        this.library = onCompletion;
    }

    public DispatchRunnable(ConfigUpdateHandler handler, String key, ConfigContainer container) {
        this.themeResId = 0;
        this.unique = handler;
        this.cachedPlayer = key;
        this.library = container;
    }

    @Override
    public void run() {
        switch (this.themeResId) {
            case 0:
                ConfigUpdateHandler handler = (ConfigUpdateHandler) this.unique;
                String key = (String) this.cachedPlayer;
                handler.onConfigUpdate(key, (ConfigContainer) this.library);
                return;
            case 3:
                CrashHandler crashHandler = (CrashHandler) this.unique;
                Thread thread = (Thread) this.cachedPlayer;
                Throwable throwable = (Throwable) this.library;
                Intrinsics.checkNotNullParameter(crashHandler, "this$0");
                Intrinsics.checkNotNullParameter(throwable, "$throwable");
                // If no previous handler was recorded, the throwable goes no further from here.
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = crashHandler.previousHandler;
                if (uncaughtExceptionHandler != null) {
                    uncaughtExceptionHandler.uncaughtException(thread, throwable);
                    return;
                }
                return;
            default:
                List list = (List) this.unique;
                SongPagerAdapter songPagerAdapter = (SongPagerAdapter) this.cachedPlayer;
                Function0 completionCallback = (Function0) this.library;
                Intrinsics.checkNotNullParameter(list, "$qitems");
                Intrinsics.checkNotNullParameter(songPagerAdapter, "this$0");
                Intrinsics.checkNotNullParameter(completionCallback, "$onCompletion");
                PlayerPageItem defaultItem = DefaultPlayerPageItem.defaultItem;
                // The list is presized to the queue's size, or to 10 if collectionSizeOrDefault
                // cannot know it. Each QueueItem is then wrapped in a PlayerPageItem, keeping
                // queue order.
                ArrayList pageItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    pageItems.add(new PlayerPageItem((QueueItem) iterator.next()));
                }
                // The completion callback is not invoked here; it is wrapped in a ScrollRunnable
                // and handed to submitList along with the new page list.
                songPagerAdapter.submitList(pageItems, new ScrollRunnable(completionCallback));
                return;
        }
    }
}
