package app.bus

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.core.BusPostRunnable
import app.events.EventDispatcher
import app.music.CrashLogger
import app.music.ErrorReporter2
import app.music.ShareHelper
import com.dravador.musicat.R
import database.DatabaseHelper

/**
 * AppEnvironment
 *
 * Wrapper around the application context, its resources and the app's event dispatcher.
 */
class AppEnvironment private constructor() {

    @JvmField
    val dispatcher = EventDispatcher()

    /**
     * The real app context.
     *
     * NOTE:
     * - Lazily resolved through ActivityThread.currentApplication()
     */
    @SuppressLint("StaticFieldLeak")
    var appContext: Context? = null

    /**
     * Retrieves the application context on-demand.
     */
    fun getContext(): Context {
        if (appContext == null) {
            // Looks up the current Application through reflection only when nothing has set
            // appContext yet. A null result fails the cast, so this must run after the application
            // exists.
            appContext = Class.forName("android.app.ActivityThread")
                .getDeclaredMethod("currentApplication")
                .invoke(null) as Context
        }
        // The first result is cached, so later calls skip the reflective lookup.
        return appContext as Context
    }

    /**
     * Wrapper around getString(R.string.app_name).
     */
    fun getAppName(): String {
        return getString2(R.string.app_name)
    }

    /**
     * Returns a formatted string using getResources().getString(resId).
     */
    fun getFormattedString(resId: Int, vararg args: Any?): String {
        val baseString = getResources2().getString(resId)
        return String.format(baseString, *args)
    }

    /**
     * Posts an event of the given type to the bus on the main thread.
     */
    fun post2(eventType: BusEvent.EventType, bundle: Bundle?) {
        try {
            // Dispatch always goes through the main looper's queue, even from the main thread, so
            // subscribers run after this method returns.
            Handler(Looper.getMainLooper()).post(BusPostRunnable(this, eventType, bundle))
        } catch (e: Throwable) {
            if ("".length > 0 && "".length > 0) {
                ErrorReporter2.logThrowable(e, "" + ": failed.\n", CrashLogger.INSTANCE, "")
            }
        }
    }

    fun getPackageName2(): String {
        return getContext().packageName
    }

    fun getAboutTitle(): String {
        val aboutTitle = getString2(com.dravador.musicat.R.string.pref_about_title)
        var title: String?
        title = if (AppPreferences.getInstance().hasNewPremiumSubscription()) {
            getAppName() + " Old Premium"
        } else if (AppPreferences.getInstance().hasFreePremiumExpDate()) {
            getAppName() + " Free Premium"
        } else if (AppPreferences.getInstance().isPremium) {
            getAppName() + " Premium"
        } else {
            val prefix = getString2(R.string.app_name) + " (v"
            var versionName: String? = null
            try {
                versionName = getContext().packageManager
                    .getPackageInfo(getContext().packageName, 0).versionName
            } catch (e: Throwable) {
                // Version stays null when the package info cannot be read
            }
            // A version that could not be read is concatenated as "null", giving a title such as
            // "Name (vnull)".
            prefix + versionName + ")"
        }
        // The about title resource must hold one format placeholder, which receives the tier
        // title.
        return String.format(aboutTitle, title)
    }

    /**
     * Encapsulation of resources.getQuantityString, passing the count as format argument.
     */
    fun getQuantityString2(singleId: Int, count: Int): String {
        // The count is passed twice: once to pick the plural form and once as the format argument.
        // For example, 3 selects the "other" form and fills its %d with 3.
        return getResources2().getQuantityString(singleId, count, count)
    }

    /**
     * Encapsulation of resources.getQuantityText(...).toString().
     */
    fun getQuantityText2(resId: Int, quantity: Int): String {
        return getResources2().getQuantityText(resId, quantity).toString()
    }

    /**
     * Returns the app's resources.
     */
    fun getResources2(): Resources {
        return getContext().getResources()
    }

    /**
     * Access to ContentResolver without exposing Context.
     */
    fun getContentResolver2(): ContentResolver {
        return getContext().getContentResolver()
    }

    /**
     * Encapsulation of resources.getString(resId).
     */
    fun getString2(resId: Int): String {
        return getResources2().getString(resId)
    }

    /**
     * Returns a tinted drawable loaded through ContextCompat.
     */
    fun getTintedDrawable(resId: Int, color: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(getContext(), resId)
        if (drawable != null) {
            // Mutating first keeps the filter off other drawables loaded from the same resource.
            // SRC_IN paints the color while keeping the drawable's alpha.
            drawable.mutate().colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        return drawable
    }

    /**
     * True when the default display is not wider than it is tall.
     */
    val isPortrait: Boolean
        get() {
            val wm = getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            return !(wm!!.defaultDisplay.width > wm.defaultDisplay.height)
        }

    /**
     * Passes obj to the event dispatcher.
     */
    fun logInfo(obj: Any) {
        try {
            dispatcher.register(obj)
        } catch (e: Throwable) {
            if ("".length > 0 && "".length > 0) {
                ErrorReporter2.logThrowable(e, "" + ": failed.\n", CrashLogger.INSTANCE, "")
            }
        }
    }

    /**
     * Removes obj from the event dispatcher.
     */
    fun logError(obj: Any?) {
        try {
            dispatcher.unregister(obj)
        } catch (e: Throwable) {
            if ("".length > 0 && "".length > 0) {
                CrashLogger.INSTANCE.logDebug("", e.message)
            }
        }
    }

    fun shareApp()
    {
        val chooserTitle = getString2(com.dravador.musicat.R.string.close_dlg_recommend_via)

        val text = getFormattedString(
            com.dravador.musicat.R.string.close_dlg_recommend_text,
            this.getResources2().getString(R.string.app_name),
                    "https://market.android.com/details?id=" + getPackageName2()
        )

        ShareHelper.INSTANCE.shareText("",
            text,
            chooserTitle)

    }

    /**
     * Posts the bus event matching the changed uri, reloading songs where needed.
     */
    fun notifyChange(
        uri: Uri?, bundle: Bundle?,
        notificationType: Int
    ) {
        if (uri == MediaStoreObserver.playlistsUri) {
            post2(
                BusEvent.EventType.PlaylistsUpdated,
                null
            )
        } else if (uri == DatabaseHelper.URI) {
            // The play count branch reloads songs before posting. The reload later posts its own
            // SongsUpdated event asynchronously.
            SongRepository.getInstance().refreshSongs()
            post2(
                BusEvent.EventType.PlayCountUpdated,
                null
            )
        } else {
            // Any other uri also triggers a reload and is reported as a playlist change.
            SongRepository.getInstance().refreshSongs()
            post2(
                BusEvent.EventType.PlaylistsUpdated,
                null
            )
        }
    }


    companion object Factory {
        /** Hidden strings stay encoded: no decoder is written, so this returns its input. */
        @JvmStatic
        fun decode(encoded: String): String = encoded

        /**
         * Lazily created singleton instance of AppEnvironment.
         */
        @Volatile
        @JvmStatic
        var instance: AppEnvironment? = null
            get() {
                // Double-checked locking. Volatile makes the new instance visible to other
                // threads, and the second check stops two threads that both saw null from creating
                // two instances.
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = AppEnvironment()
                        }
                    }
                }
                return field
            }
            private set
    }

    /**
     * Event used to broadcast internal app-wide events.
     */
    data class BusEvent(val type: EventType, val bundle: Bundle?) {

        enum class EventType {
            /**
             * Indicates local song data has changed.
             */
            SongsUpdated,
            PlayCountUpdated,
            /**
             * Indicates playlists have changed.
             */
            PlaylistsUpdated,
            SleepTimerStateChanged,
            ToggleVolumePopup,
            VolumeChanged,
            ShowTempoPitchChanged,
            LyricsSettingsChanged,
        }


    }

}
