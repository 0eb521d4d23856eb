/*
 * Runs the app's main screen. It shows an empty frame at once, inflates the real layout on a
 * background dispatcher, and after the audio storage permission is granted binds the music
 * service, whose playbackListener callbacks fan out to the four bottom-sheet fragments. A
 * BottomSheetController tracks which sheet is expanded, and the code treats index 0 as the main
 * content, 1 as the player and 2 as the queue. That index drives back handling, the volume keys,
 * the sheet peek and when the ad popup may appear. Ads are set up by initAds and refreshed every
 * 30 seconds by a self-rescheduling DelayedAction, and torn down by destroyAds, with the AdManager
 * flag keeping each from running twice in a row.
 */
package com.dravador.musicat.ui.amain

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.AudioManager
import android.media.RingtoneManager
import android.media.audiofx.AudioEffect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.ads.MobileAds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import app.permission.Permiso
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import com.dravador.musicat.ui.library.LibraryFragment
import com.dravador.musicat.ui.settings.SettingsParentFragment
import com.dravador.musicat.ui.youtube.YoutubeFragment

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import actions.BackNavigationRunnable
import app.ads.AdManager
import app.ads.ButtonActionClickListener
import app.ads.DialogButtonClick
import app.ads.DialogCancelClick
import app.ads.DialogConfirmClick
import app.ads.DialogDismissListener
import app.ads.DialogShowListener
import ads.MenuItemRestoreRunnable
import ads.NeutralButtonClickListener
import ads.PopupAdTag
import app.ads.QuitCountdownTimer
import billing.BillingManager
import binding.MainLayoutBinding
import app.tasks.DispatchRunnable
import common.MusicVideosDialogBinding
import app.bus.AppEnvironment
import org.greenrobot.eventbus.Subscribe
import app.bus.AppPreferences
import app.bus.ArtworkLoader
import app.bus.MediaStoreObserver
import app.bus.PlaylistCatalog
import app.bus.PlaylistRepository
import app.bus.RemoteConfigManager
import app.bus.SafManager
import app.ui.scroll.TrackDetailFragment
import app.dialog.PlaylistChipsShowListener
import app.dialog.SleepTimerDialog
import app.fragments.base.DismissibleFragment
import app.ui.preview.BottomSheetController
import app.ui.preview.BottomSheetOwner
import app.ui.preview.DetailNavigator
import app.ui.preview.DrawerHost
import app.dialog.NoOpClickListener
import home.RefreshBottomSheetAction
import home.RemoveRestrictionClickListener
import app.ui.preview.UpdateDialogListener
import app.music.model.QueueItem
import app.music.model.Song
import app.player.PlayerDelayedTask
import app.player.PlayerFragment
import app.player.PlayerMinibarFragment
import ui.minibar.PlayQueuesFragment
import ui.minibar.QueueMinibarFragment
import queue.QueueRefreshRunnable
import app.music.session.MusicServiceConnector
import app.music.session.PlayerCallback
import app.theme3.AppBaseActivity
import app.theme3.ThemeManager
import app.music.AudioSessionBroadcaster
import app.music.DelayedAction
import util.DialogActionClickListener
import app.music.DurationFormatter
import app.music.CrashLogger
import app.music.DateUtils
import app.music.PermissionResultHandler
import app.music.PresetClickListener
import app.music.RingtoneSetter
import app.music.ToastPoster

/**
 * Main screen activity. Hosts the Library and YouTube sections, the navigation drawer,
 * the player and queue bottom sheets and the ads.
 * Receives playback events from the bound [MusicService] through [playbackListener].
 */
class MainActivity : AppBaseActivity(), BottomSheetOwner, NavigationView.OnNavigationItemSelectedListener, DrawerHost {

    /**
     * Assigned on the main thread only after the background inflation in onCreate finishes, so any
     * access before that throws; onResume checks isInitialized for this reason.
     */
    lateinit var vb: MainLayoutBinding

    /**
     * Created in initViews; stays null until the layout is bound, which is why every use goes
     * through a safe call.
     */
    private var bottomSheetController: BottomSheetController? = null

    /**
     * The four sheet fragments are created and attached in initViews; playback callbacks that
     * arrive earlier find them null and are dropped.
     */
    private var sheet1PeekFragment: PlayerMinibarFragment? = null
    private var sheet1Fragment: PlayerFragment? = null
    private var sheet2PeekFragment: QueueMinibarFragment? = null
    private var sheet2Fragment: PlayQueuesFragment? = null

    /**
     * Nothing in this class assigns it; onDestroy unregisters its observer and disables it when it
     * is set.
     */
    @JvmField
    var settingsObserver: MediaStoreObserver? = null

    /** Tracks the last-known playback state to detect play↔stop transitions. */
    private var wasPlaying = false

    /** Debounces song and queue-item change callbacks into one bottom-sheet update. */
    private val updateDebouncer = DelayedAction(Handler(Looper.getMainLooper()), 500L)

    /**
     * Main-thread handler for the back navigation, quit and menu-restore runnables posted below.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Lazy, so AdManager.instance is not fetched until the first ad-related call.
     */
    private val adManagerLazy: Lazy<AdManager> = lazy { AdManager.instance }

    /** Schedules the periodic ad refresh (every 30 seconds). */
    private val refreshDebouncer = DelayedAction(Handler(Looper.getMainLooper()), 30000L)

    /**
     * The billing client and handler of this shared instance are shut down in onDestroy.
     */
    @JvmField
    val billingManager = BillingManager.getInstance()

    /** Timestamp of the last onPause(), or -1 if never paused. */
    private var lastPauseTime: Long = -1L

    /** Binds to the music service once the storage permissions are granted. */
    private val connectService: () -> Unit = {
        MusicServiceConnector.instance.bind(this, playbackListener) { ServiceConnectionCallback(this).invoke(it) }
    }

    /**
     * Selects the player sheet when playback starts while the main content is shown.
     *
     * @param justStarted `true` to select the player sheet whenever music is playing.
     * @return `true` when the player sheet was just selected.
     */
    private fun updateBottomSheet(justStarted: Boolean): Boolean {
        // Looked up through the connector on every call, so it is null until the service is bound.
        val svc = musicService
        val isPlaying = svc != null && svc.isPlaying

        var sheetChanged = false
        // Only top-level section 0 switches sheets; section 1 has no bottom sheet at all (see
        // updateBottomSheetPeek).
        if (AppPreferences.getInstance().getTopLevelNavId() == 0) {

            // Null while the controller does not exist yet, and then the check below fails.
            val currentSel = bottomSheetController?.expandedSheetIndex()

            // Example: wasPlaying false and isPlaying true switches to the player; with
            // justStarted true (from onResume) any ongoing playback switches too.
            if (currentSel == 0 && (  // main content is visible
                        (!wasPlaying && isPlaying) || (justStarted && isPlaying)
                        )
            ) {
                bottomSheetController?.selectSheet(1)
                sheetChanged = true
            }
        }

        // Stored even when nothing changed, so the next call compares against the latest state.
        wasPlaying = isPlaying
        return sheetChanged
    }

    /**
     * Each run schedules the next one, giving a 30-second loop that only stops when onDestroy
     * removes the pending action.
     */
    private fun scheduleAdRefresh() {
        refreshDebouncer.schedule {
            // Purchases are refreshed before the launch-count check decides whether ads are set up
            // or destroyed.
            billingManager.refreshPurchases()
            if (AppPreferences.instance.isLaunchCountAboveMin) {
                initAds(this)
            } else {
                destroyAds()
            }
            scheduleAdRefresh()
        }
    }

    private val adManager: AdManager
        get() = adManagerLazy.value

    /**
     * Returns the settings or track detail fragment while the main content is shown,
     * or null otherwise.
     */
    private val settingsFragment: DismissibleFragment?
        get() {
            // Settings and track detail only count as shown while the main content (sheet 0) is
            // expanded.
            val showSettings = bottomSheetController?.expandedSheetIndex() == 0
            if (!showSettings) return null
            val f = supportFragmentManager.findFragmentById(R.id.fragment_container)
            // The fragment must be a DismissibleFragment and also one of the two detail classes;
            // anything else yields null.
            return if (f is DismissibleFragment && (f is SettingsParentFragment || f is TrackDetailFragment)) f else null
        }

    private val musicService: MusicService?
        get() = MusicServiceConnector.instance.findService(this)

    /**
     * Returns the currently shown Library or YouTube fragment, or null.
     */
    private val currentMainFragment: DismissibleFragment?
        get() {
            // Reads whatever fragment the shared container holds; a settings fragment added on top
            // makes this return null.
            val f = supportFragmentManager.findFragmentById(R.id.fragment_container)
            val isQueueFrag = f is DismissibleFragment &&
                    (f is LibraryFragment || f is YoutubeFragment)
            return if (isQueueFrag) f as DismissibleFragment else null
        }

    private fun showSection(navId: Int, newTab: Boolean) {

        // The YouTube entry is hidden on every call, including when navId is 1.
        val miListYt = vb.navView.menu.findItem(R.id.item_youtube)
        if (miListYt != null) {
            miListYt.isVisible = false
        }

        // Re-selecting the section already on screen does nothing unless newTab forces a fresh
        // fragment.
        if (!newTab &&
            currentMainFragment != null &&
            AppPreferences.getInstance().getTopLevelNavId() == navId
        ) {
            return
        }

        // Any navId other than 1 maps to the library item, while the raw navId is still stored
        // below.
        val selId =
            if (navId == 0) R.id.item_library else if (navId == 1) R.id.item_youtube else R.id.item_library
        val newFragment: Fragment? = when (selId) {
            R.id.item_library -> {
                LibraryFragment().apply { arguments = Bundle() }
            }

            R.id.item_youtube -> {
                YoutubeFragment().apply { arguments = Bundle() }
            }

            else -> null
        }
        if (newFragment != null) {
            val t = supportFragmentManager.beginTransaction()
            // replace removes whatever fragment the container held, including a settings fragment
            // added by openSettings.
            t.replace(R.id.fragment_container, newFragment, newFragment.tag)
            // commit runs later on the main thread, so currentMainFragment may still see the old
            // fragment right after this call.
            t.commit()
        }

        vb.navView.setCheckedItem(selId)

        // Stored before updateBottomSheetPeek runs, because the peek depends on the selected
        // section.
        AppPreferences.getInstance().setTopLevelNavId(navId)

        updateBottomSheetPeek()
        invalidateOptionsMenu()
    }

    /**
     * Shows the popup ad dialog when it is due.
     *
     * @param showQuitDialog `true` when called from the back button; the popup then offers
     * to quit, and when no popup is shown the quit action runs right away.
     */
    private fun showQuitDialog(showQuitDialog: Boolean) {
        // When called from the back button, this action later posts DispatchRunnable(this); it is
        // null for the periodic call, and its null-ness serves as the quit-mode switch for the
        // rest of the method.
        val deferredServiceStarterAction: (() -> Unit)? =
            if (showQuitDialog) {
                { handler.post(DispatchRunnable(this)) }
            } else null

        // The periodic call gives up at once unless the popup is due.
        if (!showQuitDialog &&
            !AppPreferences.instance.isAdPopupDue
        ) {
            return
        }

        val svc = musicService
        // Playback is paused around the popup only if music is playing and the pause-on-ads
        // preference is on.
        val shouldAskPause: Boolean = svc != null
                && svc.isPlaying && AppPreferences.getInstance().getPauseOnShowAds()

        val ads: AdManager = adManager
        // Runs on dismiss, so playback is paused again if it was resumed while the popup was open.
        val onPopupDismissed: () -> Unit = {
            if (shouldAskPause) {
                musicService?.pause()
            }
        }
        val buyUpgradeAction: () -> Unit = { billingManager.showUpgradeDialog(this, false) }

        var shownPopup = false
        // A quit-less popup never covers another dialog.
        val dialogShowing = deferredServiceStarterAction == null &&
                supportFragmentManager.fragments.any { it is DialogFragment }
        // The back-button call always enters; the periodic call needs the due flag and no open
        // dialog fragment.
        if (!dialogShowing &&
            (deferredServiceStarterAction != null || AppPreferences.instance.isAdPopupDue)
        ) {
            val adc = ads.videoAd
            // A popup needs both a current ad and the remote-config switch.
            if (adc.currentAd != null &&
                RemoteConfigManager.getInstance().remoteConfig.getBoolean("ad_enable_popup")
            ) {
                // An unloaded ad is asked to load; currentAd is read again after the request.
                if (adc.currentAd?.isLoaded != true) adc.loadPopup(this)

                val popup = adc.currentAd
                if (popup != null && !isFinishing) {
                    // The popup object is reused by both callers, so its mode is reset on every
                    // show.
                    popup.quitMode = deferredServiceStarterAction != null
                    // The dialog is built once and cached on the popup; later calls reuse it and
                    // only rewire its buttons and listeners.
                    if (popup.dialog == null) {
                        val builder = MaterialAlertDialogBuilder(this, R.style.ClosePopupDialogTheme)
                        builder.setTitle(R.string.close_dlg_ask_quit_app)
                        builder.setView(popup.binding.root)
                        builder.setPositiveButton(R.string.dialog_quit, DialogConfirmClick.CONFIRM)
                        builder.setNegativeButton(R.string.upgrade_button_title, DialogCancelClick.CANCEL)
                        builder.setNeutralButton(R.string.close_dlg_recommend, DialogButtonClick.CLOSE)
                        // The reference holder lets the show listener reach the dialog it is
                        // attached to.
                        val dialogRef = Ref.ObjectRef<AlertDialog>()
                        dialogRef.element = builder.create()
                        // The popup can then only be closed by its buttons or the back key.
                        dialogRef.element.setCanceledOnTouchOutside(false)
                        dialogRef.element.setOnShowListener(DialogShowListener(dialogRef))
                        popup.dialog = dialogRef.element
                    }

                    val banner = popup.banner
                    // On the first show the banner is loaded into the popup's container; once
                    // loaded, DispatchRunnable(popup) is posted after 50 ms instead.
                    if (!banner.loaded) {
                        banner.show(this, popup.binding.adContainer)
                        popup.banner.showBanner(this, 1)
                    } else {
                        popup.binding.root.postDelayed(DispatchRunnable(popup), 50L)
                    }
                    // Shown before the title and buttons are looked up below, so the dialog's
                    // views exist by then.
                    popup.dialog?.show()

                    // Reload an ad that has been loaded for more than 180 seconds.
                    if (popup.loadedAt > 0L &&
                        DateUtils.currentTimeSeconds() > popup.loadedAt + 180 && popup.isLoaded
                    ) {
                        popup.reload(this)
                    }

                    try {
                        // The title view is hidden, but its text still follows the mode.
                        val title = popup.dialog?.findViewById<TextView>(R.id.alertTitle)
                        title?.visibility = View.GONE
                        if (deferredServiceStarterAction != null) {
                            title?.setText(R.string.close_dlg_ask_quit_app)
                        } else {
                            title?.setText(R.string.upgrade_close_dialog_title)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    // Replacing the buttons' click listeners after show() overrides the builder's
                    // listeners, leaving dismissal to ButtonActionClickListener.
                    popup.dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
                        ?.setOnClickListener(ButtonActionClickListener(buyUpgradeAction, popup))
                    popup.dialog?.getButton(DialogInterface.BUTTON_NEUTRAL)
                        ?.setOnClickListener(NeutralButtonClickListener.INSTANCE)
                    // Shared by the positive button listener and the dismiss listener, which uses
                    // it to decide whether the deferred quit action runs.
                    val quitClicked = Ref.BooleanRef()
                    popup.dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.let { button ->
                        button.setText(if (popup.quitMode) R.string.dialog_quit else R.string.dialog_close)
                        button.setOnClickListener(ButtonActionClickListener(quitClicked, popup))
                    }
                    popup.dialog?.setOnDismissListener(
                        DialogDismissListener(popup, onPopupDismissed, quitClicked, deferredServiceStarterAction)
                    )

                    // The countdown only applies in quit mode; any running timer is cancelled
                    // first, so at most one is active.
                    if (popup.quitMode) {
                        try {
                            popup.countdownTimer?.cancel()
                            popup.countdownTimer = null
                            val secs = RemoteConfigManager.getInstance().remoteConfig
                                .getLong("ad_popup_countdown_end_time_secs")
                            popup.updateCountdown(secs)
                            // Example: 5 seconds gives a 5500 ms timer; 0 or less starts no timer
                            // after the countdown display is updated.
                            if (secs > 0L) {
                                popup.countdownTimer = QuitCountdownTimer(popup, secs * 1000L + 500L).start()
                            }
                        } catch (e: Throwable) {
                            CrashLogger.INSTANCE.logError(PopupAdTag.TAG, "restartQuitTimer: failed", e)
                            popup.onCountdownFailed()
                        }
                    }

                    // Taken from the dialog's real state rather than assumed from the show() call.
                    shownPopup = popup.dialog?.isShowing == true
                }
            }
            // Without a popup, the periodic turn shows the loaded full-page ad.
            if (!shownPopup && deferredServiceStarterAction == null) shownPopup = ads.fullpageAd.showFullpage(this)

            // Only periodic shows record the time, so offering the popup on quit does not move the
            // next periodic slot.
            if (shownPopup) {
                if (deferredServiceStarterAction == null) {
                    AppPreferences.getInstance().setShownTimeAdPopup(System.currentTimeMillis())
                }
            }
        }
        // When nothing was shown, the quit action runs right away; on the periodic path it is
        // null, so nothing happens.
        if (shownPopup) {
            if (shouldAskPause) {
                musicService?.pause()
            }
        } else {
            deferredServiceStarterAction?.invoke()
        }
    }


    /**
     * Shows or hides the bottom sheet peek depending on the number of items in the queue.
     */
    private fun updateBottomSheetPeek() {
        // Section 1 has no bottom sheet, so its layout is reset.
        if (AppPreferences.getInstance().getTopLevelNavId()
            == 1
        ) {
            // No bottom sheet on this tab
            bottomSheetController?.resetLayout()
            return
        }
        val svc = musicService
        // The peek is shown only when the service is bound and its queue holds at least one item.
        val showPeek = svc != null && svc.queue.queueSize > 0
        if (showPeek) {
            bottomSheetController?.let { ctrl ->
                ctrl.sheetBehavior1.setPeekHeight(ctrl.peekHeight)
                ctrl.fragmentContainer?.let { container ->
                    (container.layoutParams as ViewGroup.MarginLayoutParams?)?.bottomMargin = ctrl.peekHeight
                }
                // Requested so the new margin and peek height take effect.
                ctrl.hostView.requestLayout()
            }
        } else {
            bottomSheetController?.resetLayout()
        }
    }

    /**
     * Every callback returns early once the activity is destroyed; song and queue-item changes go
     * through the 500 ms debouncer, and the other events reach the sheet fragments directly.
     */
    val playbackListener = object : PlayerCallback {
        override fun onSongChanged(song: Song) {
            if (isDestroyed) return
            // Bursts of song changes collapse into one RefreshBottomSheetAction run.
            updateDebouncer.schedule(RefreshBottomSheetAction(this@MainActivity))
        }

        override fun onPlayStateChanged(play: Boolean) {
            if (isDestroyed) return
            sheet1PeekFragment?.onPlayStateChanged(play)
            sheet1Fragment?.onPlayStateChanged(play)
            sheet2PeekFragment?.onPlayStateChanged(play)
            // The queue sheet has no own state handler, so its embedded minibar gets the update.
            sheet2Fragment?.playerMinibar?.onPlayStateChanged(play)
            // With false, only a stop-to-play transition switches to the player sheet.
            updateBottomSheet(false)
        }

        override fun onQueueItemChanged(qitem: QueueItem, index: Int, position: Int) {
            if (isDestroyed) return
            updateDebouncer.schedule(RefreshBottomSheetAction(this@MainActivity))
            sheet1Fragment?.onQueueItemChanged(qitem, index, position)
            sheet2PeekFragment?.updateQueueText()
            sheet2Fragment?.let {
                // The playing row is marked at once, while the list refresh goes through the queue
                // fragment's own scheduler.
                it.adapter.setPlayingIndex(position, true)
                it.refreshHandler.schedule(QueueRefreshRunnable(it))
            }
        }

        override fun onQueueChanged(queueItems: List<QueueItem>, playMode: Int) {
            if (isDestroyed) return
            sheet1Fragment?.onQueueChanged(queueItems, playMode)
            sheet2PeekFragment?.updateQueueText()
            sheet2Fragment?.onQueueChanged(queueItems)
        }

        override fun onPlaybackModeChanged(index: Int, playMode: Int) {
            if (isDestroyed) return
            sheet1Fragment?.onPlaybackModeChanged(index, playMode)
            sheet2PeekFragment?.let { peek ->
                peek.onPlaybackModeChanged(index, playMode)
            }
        }

        override fun onPositionChanged(synced: Long, total: Long) {
            if (isDestroyed) return
            sheet1PeekFragment?.onPositionChanged(synced, total)
            sheet1Fragment?.onPositionChanged(synced, total)
            sheet2Fragment?.playerMinibar?.onPositionChanged(synced, total)
        }
    }

    /**
     * Dispatches incoming bus events: refreshes the service state and updates the
     * sleep timer menu item.
     */
    @Subscribe
    fun onBusEvent(event: AppEnvironment.BusEvent) {
        when (event.type) {
            AppEnvironment.BusEvent.EventType.SongsUpdated -> {
                musicService?.let { svc ->
                    val playing = svc.isPlaying
                    val song = svc.currentSong
                    // State is reposted from the service's own coroutine scope, not from this
                    // activity's lifecycle.
                    svc.serviceScope.launch { svc.postStateUpdate() }
                }
            }

            AppEnvironment.BusEvent.EventType.SleepTimerStateChanged -> {
                val extras = event.bundle
                // The title is reset first, so a stopped timer leaves the plain title.
                val timerActive = SleepTimerDialog.isRunning()
                val defaultTitle = getString(R.string.sleep_timer_title)
                val miTimer = vb.navView.menu.findItem(R.id.item_sleep_timer)
                miTimer?.title = defaultTitle

                if (timerActive) {
                    // A missing bundle or key gives -1, leaving the plain title; otherwise the
                    // title becomes the default title + " (-" + formatted remaining time + ")".
                    val remainSecs = extras?.getLong("secsUntilFinished", -1L) ?: -1L
                    if (remainSecs >= 0 && miTimer != null) {
                        miTimer.title = buildString {
                            append(defaultTitle)
                            append(" (-")
                            append(DurationFormatter.formatShortDuration(remainSecs))
                            append(')')
                        }
                    }
                }

                val banner = vb.navView.findViewById<View>(R.id.ad_banner)
                // The drawer ad banner is hidden while a sleep timer runs.
                banner?.visibility = if (!timerActive) View.VISIBLE else View.GONE
            }

            else -> {}
        }
    }

    /**
     * Called when the activity is starting
     */
    public override fun onCreate(savedInstance: Bundle?) {
        // Passing null discards any saved fragment state, so initViews always builds the fragments
        // fresh.
        super.onCreate(null)
        // Permiso needs the current activity for its requests; onResume sets it again.
        Permiso.getInstance().setActivity(this)
        val pref = AppPreferences.instance
        // Counted on every create; isLaunchCountAboveMin reads this count to gate ads.
        pref.setAppLaunchCount(pref.getAppLaunchCount() + 1)
        // Hardware volume keys then adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)

        // An empty frame is shown immediately and the inflated layout is added to it later on the
        // main thread.
        val root = FrameLayout(this)
        setContentView(root)
        lifecycleScope.launch(Dispatchers.Default) {
            val view = layoutInflater.inflate(R.layout.activity_main, null)
            withContext(Dispatchers.Main) {
                // From here on vb is usable; any code that ran earlier could not touch it.
                vb = MainLayoutBinding.bind(view)
                root.addView(vb.root)

                // Saved state is ignored, like in super.onCreate(null).
                initViews(null)

                // Only a full grant binds the service; the denied action closes the screen.
                val grantedAction: () -> Unit = {
                    CrashLogger.INSTANCE.logDebug("MainActivity", "PermissionUtils.checkPermissions: called")
                    connectService()
                }
                val deniedAction: () -> Unit = {
                    Toast.makeText(this@MainActivity, "Permission Denied.", Toast.LENGTH_LONG).show()
                    finish()
                }
                // The service is bound only after both storage permissions are granted; a denial
                // finishes the activity.
                // From API 33 the media audio permission stands in for both.
                Permiso.getInstance().requestPermissions(
                    PermissionResultHandler(
                        grantedAction,
                        deniedAction
                    ),
                    *(if (Build.VERSION.SDK_INT >= 33) arrayOf("android.permission.READ_MEDIA_AUDIO") else arrayOf(
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                    ))
                )
            }
        }

        // Runs right after the coroutine is launched, before the layout is attached.
        AppEnvironment.instance!!.logInfo(this)
    }

    private fun initViews(savedInstance: Bundle?) {
        // Must exist before showSection and the sheet selection below, which go through it.
        bottomSheetController = BottomSheetController(this)
        val svcMain = musicService
        // Before the service is bound this shows the app info in the drawer header.
        updateNowPlaying(svcMain?.currentSong)

        vb.drawerLayout.addDrawerListener(UpdateDialogListener(this))
        // Called with null from onCreate, so newTab is false and the restore branch below is not
        // taken.
        showSection(AppPreferences.getInstance().getTopLevelNavId(), savedInstance != null)
        if (savedInstance != null) {
            bottomSheetController?.selectSheet(
                savedInstance.getInt("current_sheet")
            )
        }

        vb.navView.setNavigationItemSelectedListener(this)

        // The fields are set before the transaction, so playback callbacks can reach the fragments
        // once attached.
        sheet1PeekFragment = PlayerMinibarFragment().apply {
            arguments = Bundle()
        }
        sheet1Fragment = PlayerFragment().apply { arguments = Bundle() }
        sheet2PeekFragment = QueueMinibarFragment().apply {
            arguments = Bundle()
        }
        sheet2Fragment = PlayQueuesFragment().apply { arguments = Bundle() }


        val ftx = supportFragmentManager.beginTransaction()
        ftx.replace(
            R.id.sheet1PeekView,
            sheet1PeekFragment!!,
            null
        )
        ftx.replace(
            R.id.sheet1Container, sheet1Fragment!!, null
        )
        ftx.replace(
            R.id.sheet2PeekView,
            sheet2PeekFragment!!, null
        )
        ftx.replace(
            R.id.sheet2Container, sheet2Fragment!!, null
        )
        ftx.commit()

        // Runs the transaction now, so the sheet fragments are attached before initViews
        // continues.
        supportFragmentManager.executePendingTransactions()

        // Warn about background restrictions; a failed check counts as restricted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Starts as restricted, so a failing check still shows the warning.
            var restricted = true
            try {
                val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                restricted = am.isBackgroundRestricted
            } catch (e: Throwable) {
                // keep treating the app as restricted
            }
            if (restricted) {
                val icon = ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_warning_24dp
                )!!
                // Mutated so the tint does not change other users of the same drawable.
                icon.mutate()
                    .colorFilter = PorterDuffColorFilter(
                    ThemeManager.getAccentColor(), PorterDuff.Mode.SRC_IN
                )

                val builder = MaterialAlertDialogBuilder(
                    this, R.style.MyMaterialAlertDialogTheme
                )
                builder.setIcon(icon)
                builder.setTitle(R.string.background_restriction_title)
                builder.setMessage(R.string.background_restriction_desc)
                builder.setNegativeButton(
                    R.string.dialog_ignore,
                    NoOpClickListener.INSTANCE
                )
                builder.setPositiveButton(
                    R.string.dialog_remove,
                    RemoveRestrictionClickListener(this)
                )
                builder.show()
            }
        }
    }

    override fun onDestroy() {
        // DelayedAction is itself the posted runnable; removing it stops a pending sheet refresh
        // and ends the ad refresh loop.
        updateDebouncer.handler.removeCallbacks(updateDebouncer)
        refreshDebouncer.handler.removeCallbacks(refreshDebouncer)
        AppEnvironment.instance!!.logError(this)
        settingsObserver?.let {
            // The observer is unregistered and marked disabled, so it stops reacting to media
            // store changes.
            it.lazyService.value.unregisterContentObserver(it.observer)
            it.enabled = false
        }
        // After unbinding, whatever activity the connector still holds is finished and the
        // reference cleared.
        MusicServiceConnector.instance.unbind(this)
        val connector = MusicServiceConnector.instance
        connector.activity?.finish()
        connector.activity = null

        // Pending billing callbacks are dropped before the client connection is closed and
        // released.
        billingManager.mainHandler.removeCallbacksAndMessages(null)
        billingManager.billingClient?.endConnection()
        billingManager.billingClient = null
        destroyAds()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        Permiso.getInstance().setActivity(this)
        // Applied on every resume, so a changed preference takes effect when returning to the
        // screen.
        if (AppPreferences.instance.isKeepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // On the first resume the async inflation may not have finished, and everything below
        // needs the layout.
        if (::vb.isInitialized) {
            // The popup is offered only when the player sheet was not just selected. Example:
            // paused at 100 s, resumed at 131 s exceeds 130, so it may show; lastPauseTime stays
            // -1 before any pause.
            if (!updateBottomSheet(true)) {
                // Offer the popup when coming back after more than 30 seconds.
                val rightNow = DateUtils.currentTimeSeconds()
                if (lastPauseTime >= 0 && rightNow > lastPauseTime + 30) {
                    showQuitDialog(false)
                }
            }

            val ads: AdManager = adManager
            // The banner exists only after initAds has set the flag.
            if (ads.flag) {
                ads.adConfig.bannerView?.resume()
            }
        }
    }

    /**
     * Pause the activity.
     */
    public override fun onPause() {
        super.onPause()
        // Stored in seconds, matching the 30-second check in onResume.
        lastPauseTime = DateUtils.currentTimeSeconds()
        val ads: AdManager = adManager
        if (ads.flag) {
            ads.adConfig.bannerView?.pause()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permiso matches the result to its request and runs the granted or denied action.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        bottomSheetController?.let {
            // Saved for the controller, though onCreate discards the saved state.
            outState.putInt("current_sheet", it.expandedSheetIndex())
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Volume keys act differently depending on whether the player sheet is expanded.
        val playerShown = bottomSheetController?.expandedSheetIndex() == 1
        var handled = false
        val sheet = sheet1Fragment
        if (sheet != null) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    if (!playerShown) {
                        // Outside the player, the key is not consumed so the system changes the
                        // volume, and earlier posts are cleared so a burst of presses leads to one
                        // delayed task 500 ms after the last.
                        sheet.volumeHandler.removeCallbacksAndMessages(null)
                        sheet.volumeHandler.postDelayed(PlayerDelayedTask(sheet, 0), 500L)
                    } else {
                        // On the player, the tempo and pitch panel is shown and its volume seekbar
                        // moves one step; the key is consumed so the system volume stays
                        // unchanged.
                        sheet.tempoPitchController.show()
                        val control = sheet.tempoPitchController
                        val view = control.rootView
                        if (view != null) {
                            val bar = view.findViewById<AppCompatSeekBar>(R.id.volumeSeekbar)
                            bar.progress = bar.progress + 1
                            // The progress is read back after the seekbar clamps it, so a bar at
                            // its maximum reports the same value again.
                            control.applyVolumeStep(view.findViewById<AppCompatSeekBar>(R.id.volumeSeekbar).progress)
                        }
                        handled = true
                    }
                }

                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    if (!playerShown) {
                        sheet.volumeHandler.removeCallbacksAndMessages(null)
                        // Volume down posts DispatchRunnable for the sheet instead of the task
                        // used by volume up.
                        sheet.volumeHandler.postDelayed(DispatchRunnable(sheet), 500L)
                    } else {
                        sheet.tempoPitchController.show()
                        val control = sheet.tempoPitchController
                        val view = control.rootView
                        if (view != null) {
                            val bar = view.findViewById<AppCompatSeekBar>(R.id.volumeSeekbar)
                            bar.progress = bar.progress - 1
                            control.applyVolumeStep(view.findViewById<AppCompatSeekBar>(R.id.volumeSeekbar).progress)
                        }
                        handled = true
                    }
                }
            }
        }
        return if (handled) true else super.onKeyDown(keyCode, event)
    }

    public override fun openDrawer() {
        vb.drawerLayout.openDrawer(GravityCompat.START)
    }

    public override fun sheetController(): BottomSheetController? {
        return bottomSheetController
    }

    override fun onBackPressed() {
        try {
            // An open drawer takes the back press first.
            if (vb.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                vb.drawerLayout.closeDrawer(GravityCompat.START)
                return
            }
            val selSheetId = bottomSheetController?.expandedSheetIndex()
            // With the queue or player sheet expanded, back goes to that sheet and is always
            // consumed there.
            if (selSheetId == 2) {
                sheet2Fragment?.let { it.handleBack(); return }
            } else if (selSheetId == 1) {
                sheet1Fragment?.let { it.isDismissible(); return }
            }

            // A shown settings or detail fragment gets BackNavigationRunnable posted, then the
            // default back runs unless it reports itself dismissible.
            if (settingsFragment != null) {
                handler.post(BackNavigationRunnable(this))
                if (settingsFragment?.isDismissible() == true) return
            } else {
                // The section fragment gets the next chance; if it does not consume back on the
                // main content, the quit popup is offered instead of leaving.
                if (currentMainFragment?.isDismissible() == true) return

                if (bottomSheetController?.expandedSheetIndex() == 0) {
                    showQuitDialog(true)
                    return
                }
            }
        } catch (e: Throwable) {
            // fall back to the default back handling
        }
        // Reached when nothing above consumed the press, or when one of the steps threw.
        super.onBackPressed()
    }

    /**
     * Handles the ringtone picker results and forwards every result to [SafManager].
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null) {
            when (requestCode) {
                // The picked ringtone counts as set when the result is OK or the picked URI equals
                // the current default ringtone; for example, a cancelled picker whose URI matches
                // the default still reports success.
                9001 -> {
                    val uri = data.getParcelableExtra<Parcelable>(
                        RingtoneManager.EXTRA_RINGTONE_PICKED_URI
                    ) as? Uri
                    val currRingUri = RingtoneManager.getActualDefaultRingtoneUri(
                        AppEnvironment.instance!!.getContext(), RingtoneManager.TYPE_RINGTONE
                    )
                    val message =
                        if (uri == currRingUri || resultCode == Activity.RESULT_OK)
                            AppEnvironment.instance!!.getResources2().getString(R.string.ringtone_set_ok)
                        else AppEnvironment.instance!!.getResources2()
                            .getString(R.string.ringtone_set_failed)
                    // The toast is posted through a main-thread handler.
                    if (!TextUtils.isEmpty(message)) ToastPoster.postToast(
                        message,
                        Toast.LENGTH_LONG, Gravity.CENTER, Handler(Looper.getMainLooper())
                    )
                }

                9999 -> {
                    // A Song passed back under this extra is set as the ringtone; any other type
                    // is ignored.
                    val song = data.getSerializableExtra("android.intent.extra.ringtone.PICKED_SONG")
                    val selectedAsRingtone = song as? Song
                    if (selectedAsRingtone != null) {
                        RingtoneSetter.setAsRingtone(this, selectedAsRingtone)
                    }
                }
            }
        }
        // Every result, including ones without data, reaches SafManager.
        SafManager.onPermissionResult(requestCode, resultCode)
    }

    override fun onSupportNavigateUp(): Boolean {
        return super.onSupportNavigateUp()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            // Explicit intent for this activity.
            return Intent(context, MainActivity::class.java)
        }

        /**
         * Initializes the banner and the full-page ads once the launch count is high enough,
         * then schedules the next ad refresh.
         */
        @JvmStatic
        fun initAds(activity: MainActivity) {
            // Below the launch threshold no ads are set up, but the refresh loop keeps running so
            // ads can start later.
            if (!AppPreferences.instance.isLaunchCountAboveMin) {
                activity.scheduleAdRefresh()
                return
            }

            val ads: AdManager = activity.adManager
            val adBanner = activity.vb.navView.findViewById<ViewGroup>(R.id.ad_banner)
            // Setup runs once per flag cycle: the SDK is initialized, the drawer banner is shown,
            // and the full-page and popup ads start loading.
            if (!ads.flag &&
                AppPreferences.instance.isLaunchCountAboveMin
            ) {
                MobileAds.initialize(activity)

                ads.adConfig.show(activity, adBanner)
                ads.adConfig.showBanner(activity, -1)

                ads.fullpageAd.loadFullpage(activity)
                ads.videoAd.loadPopup(activity)

                ads.flag = true
            }
            // The refresh loop continues whether or not ads were set up on this turn.
            activity.scheduleAdRefresh()
        }
    }

    private fun destroyAds() {
        // Handlers are cleared and controllers destroyed and nulled before the flag is reset, so a
        // later initAds sets everything up again.
        if (adManager.flag) {
            val ads: AdManager = adManager
            val fullpage = ads.fullpageAd
            fullpage.handler.removeCallbacksAndMessages(null)
            fullpage.adController?.destroy()
            fullpage.adController = null

            val postRoll = ads.videoAd
            postRoll.handler.removeCallbacksAndMessages(null)
            // With currentAd null, showQuitDialog finds no popup until the ads are loaded again.
            postRoll.currentAd?.destroy()
            postRoll.currentAd = null

            ads.adConfig.destroy()

            ads.flag = false
        }
    }

    fun refreshNowPlaying() = updateNowPlaying(musicService?.currentSong)

    /**
     * The drawer header, then all four sheet fragments, are updated; fragments get nothing while
     * no song is current, but the peek is still refreshed.
     */
    fun refreshBottomSheet() {
        refreshNowPlaying()
        musicService?.currentSong?.let { song ->
            sheet1PeekFragment?.onSongChanged(song)
            sheet1Fragment?.onSongChanged(song)
            sheet2PeekFragment?.onSongChanged(song)
            sheet2Fragment?.onSongChanged(song)
        }
        updateBottomSheetPeek()
    }

    /**
     * Shows the current song in the drawer header, or the app info when nothing is playing.
     */
    fun updateNowPlaying(song: Song?) {
        // Guards callbacks that arrive after destruction.
        if (isDestroyed) return
        // Looked up on the whole activity, so either image may be null when it is not in the
        // layout.
        val icon = findViewById<ImageView>(R.id.album_image)
        val artistIcon = findViewById<ImageView>(R.id.artist_image)

        if (song == null) {
            val navView = vb.navView

            navView.findViewById<View>(R.id.app_name)?.visibility = View.VISIBLE
            navView.findViewById<TextView>(R.id.line1)?.setText(R.string.app_contact)
            navView.findViewById<TextView>(R.id.line2)?.setText(R.string.app_copyright)
            navView.findViewById<View>(R.id.header)
                ?.setBackgroundColor(ThemeManager.getPrimaryColor())

            icon?.visibility = View.GONE
            artistIcon?.setImageResource(R.mipmap.ic_launcher_round)
        } else {
            val navView = vb.navView

            navView.findViewById<View>(R.id.app_name)?.visibility = View.GONE
            navView.findViewById<TextView>(R.id.line1)?.text = song.title
            navView.findViewById<TextView>(R.id.line2)?.text =
                DurationFormatter.formatArtistAndAlbum(song)

            icon?.visibility = View.VISIBLE
            // Album art and artist art are loaded into the two header images.
            ArtworkLoader.getInstance().showAlbumArt(song.toAlbum(), icon, true, false)
            ArtworkLoader.getInstance().loadArtistArt(song.toAlbum().toAlbumArtist(), artistIcon, true)
        }

        updateUpgradeMenuItem()
    }

    fun updateUpgradeMenuItem() {
        val miUpgrade = vb.navView.menu.findItem(R.id.item_upgrade)
        if (miUpgrade != null) {
            val pref = AppPreferences.instance
            // Visible for non-premium users and for premium granted with an expiry date; hidden
            // only for premium without one.
            miUpgrade.isVisible = pref.hasFreePremiumExpDate() || !pref.isPremium
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The drawer closes before the chosen action runs.
        if (vb.drawerLayout.isDrawerOpen(GravityCompat.START))
            vb.drawerLayout.closeDrawer(GravityCompat.START)

        when (item.itemId) {
            R.id.item_library -> showSection(0, false)
            R.id.item_youtube -> showSection(1, false)
            R.id.item_upgrade -> handleUpgrade()
            R.id.item_equalizer -> openEqualizer()
            R.id.item_sleep_timer -> SleepTimerDialog.show(this)
            R.id.item_music_videos -> openMusicVideos()
            R.id.item_favorites -> openFavorites()
            R.id.item_recommend -> AppEnvironment.instance!!.shareApp()
            R.id.item_support -> openStorePage()
            R.id.item_settings -> openSettings()
            else -> {
                Toast.makeText(
                    this,
                    "Unknown navigation item(" + item.itemId + ") clicked",
                    Toast.LENGTH_LONG
                ).show()
                // Returning false leaves an unknown item unselected.
                return false
            }
        }
        return true
    }

    private fun handleUpgrade() {
        val pref = AppPreferences.instance
        // For lasting premium, only the menu item is refreshed, which hides it.
        if (pref.isPremium && !pref.hasFreePremiumExpDate()) {
            updateUpgradeMenuItem()
            return
        }
        billingManager.showUpgradeDialog(this, false)
    }

    private fun openEqualizer() {
        val svc = musicService
        // -1 is passed as the session when the service is not bound.
        val audioSessionId = if (svc == null) -1 else svc.player.player.audioSessionId
        val effects = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
        // Only offer the effect panel when an app can handle it.
        if (packageManager.resolveActivity(effects, 0) != null) {
            try {
                val i = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId)
                // The result comes back to onActivityResult, where no case matches 9002 and only
                // SafManager sees it.
                startActivityForResult(i, 9002)
            } catch (e: Throwable) {
                // the effect panel could not be opened
            }
        } else {
            val builder = MaterialAlertDialogBuilder(
                this@MainActivity, R.style.MyMaterialAlertDialogTheme
            )
            builder.setMessage(R.string.ask_install_music_effector)
            builder.setPositiveButton(
                R.string.dialog_yes, DialogActionClickListener(
                    this@MainActivity
                )
            )
            builder.setNegativeButton(
                R.string.dialog_no, PresetClickListener.PRIMARY_LISTENER
            )
            builder.show()
        }
    }

    private fun openMusicVideos() {
        // The checked item is captured first and restored afterwards, so the drawer keeps the
        // current section checked instead of this entry.
        val miList = vb.navView.checkedItem
        lifecycleScope.launch(Dispatchers.Default) {
            // The playlists are fetched off the main thread; the dialog is built back on the main
            // thread.
            val videoLists = PlaylistCatalog.getInstance().fetchPlaylists()
            withContext(Dispatchers.Main) {
                val activity: Activity = this@MainActivity
                val icon = ContextCompat.getDrawable(activity, R.drawable.ic_music_videos_24dp)!!
                val builder = MaterialAlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme)
                builder.setIcon(icon)
                builder.setTitle(R.string.music_videos_title)
                builder.setPositiveButton(R.string.dialog_close, null)
                // An empty list gets a plain message dialog; otherwise the chips view is filled
                // when the dialog shows.
                if (videoLists.isNotEmpty()) {
                    val dialogBinding = MusicVideosDialogBinding.inflate(activity.layoutInflater)
                    builder.setView(dialogBinding.root)
                    // The upgrade button appears only for non-premium users.
                    if (!AppPreferences.instance.isPremium) {
                        builder.setNegativeButton(R.string.upgrade_button_title, DialogActionClickListener(activity))
                    }
                    val dialog = builder.create()
                    dialog.setOnShowListener(PlaylistChipsShowListener(videoLists, dialog, activity, dialogBinding))
                    dialog.show()
                } else {
                    builder.setMessage(R.string.empty_videos)
                    builder.show()
                }
                handler.post(MenuItemRestoreRunnable(miList, this@MainActivity))
            }
        }
    }

    private fun openFavorites() {
        val miChecked = vb.navView.checkedItem
        // The main content is selected first, so the playlist detail opens in view.
        bottomSheetController?.selectSheet(0)
        val favlist = PlaylistRepository.Companion.getInstance().cache.favorites
        DetailNavigator.INSTANCE.openPlaylistDetail(this, favlist, null)
        handler.post(MenuItemRestoreRunnable(miChecked, this))
    }

    private fun openStorePage() {
        // Opens the app's store listing built from its package name.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
            )
        )
    }

    private fun openSettings() {
        // The main content is selected first, so the settings screen is visible.
        if (bottomSheetController != null)
            bottomSheetController!!.selectSheet(0)

        val parentTitle = AppEnvironment.instance!!.getString2(R.string.pref_settings)
        val f = SettingsParentFragment()
        val arg = Bundle()
        arg.putString("title", parentTitle)
        f.arguments = arg

        val t = supportFragmentManager.beginTransaction()
        // The settings fragment is added on top of the section fragment and put on the back stack,
        // so the system back stack can pop it again.
        t.setReorderingAllowed(true)
        t.add(R.id.fragment_container, f)
        t.addToBackStack("Detailed")

        AppPreferences.getInstance().getUseTransitionEffect()

        t.commit()
    }
}
