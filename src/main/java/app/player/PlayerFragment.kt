/*
 * Drives the full-screen player sheet: it builds the layout, wires every control to the playback
 * service, and redraws the views as the service reports song, queue, position, play-state and mode
 * changes through PlayerCallback. The service is looked up fresh on each access and may be null,
 * so every call into it is null-tolerant. The layout is inflated off the main thread in
 * onCreateView, and setupViews then binds listeners. Each configuration change discards the
 * layout, runs setupViews again and replays service state. Two popups, tempo/pitch and A-B repeat,
 * share the root view and are kept mutually exclusive by the menu handlers.
 */
package app.player

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.QueueResubmitTask
import app.ads.PlayerActionClickListener
import common.AppUtils
import app.bus.AppEnvironment
import app.bus.ArtworkLoader
import app.bus.AppPreferences
import app.bus.LyricsRepository
import app.bus.RemoteConfigManager
import app.dialog.MultiClickListener
import app.dialog.NoOpMultiChoiceListener
import app.dialog.SleepTimerDialog
import app.dialog.SongFormatClickListener
import app.format.SliderLabelFormatters
import app.fragments.base.DismissibleFragment
import app.lyrics.LyricsRenderCallback
import app.music.CrashLogger
import app.music.DelayedAction
import app.music.DurationFormatter
import app.music.ToolbarStyler
import app.music.model.Song
import app.music.model.QueueItem
import app.music.model.albumNameOrUnknown
import app.music.model.artistNameOrUnknown
import app.music.model.songNameOrUnknown
import app.music.session.MusicServiceConnector
import app.music.session.PlayerCallback
import app.playback.ErrorLogger
import app.scan.dialog.ScanButtonListener
import app.songmenu.SongMenuHelper
import app.theme3.ThemeManager
import app.ui.preview.BottomSheetController
import app.ui.preview.BottomSheetOwner
import app.ui.preview.DetailNavigator
import app.ui.preview.UiTask
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.slider.Slider
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import com.dravador.musicat.ui.library.player.LyricsViewPanel
import com.dravador.musicat.ui.widget.FavoritesActionBarView
import com.dravador.musicat.ui.widget.RepeatingImageButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import snap.InstantItemAnimator

/**
 * Also serves as the toolbar's menu listener, so every toolbar action arrives in onMenuItemClick.
 */
class PlayerFragment : DismissibleFragment(),
    PlayerCallback,
    Toolbar.OnMenuItemClickListener {

    /**
     * Created on first use in setupViews and reused across layout rebuilds, so the queue survives
     * rotation while only the ViewPager2 is replaced.
     */
    private val pagerAdapter: SongPagerAdapter by lazy {
        SongPagerAdapter()
    }

    /**
     * Controls the tempo/pitch popup; it is rebound to the new popup view on each setupViews call.
     */
    val tempoPitchController: VolumeControl by lazy {
        VolumeControl()
    }

    /**
     * Controls the A-B repeat popup; its view reference is cleared and rebound whenever the layout
     * is rebuilt.
     */
    val repeatAbController: RepeatController by lazy {
        RepeatController()
    }

    /**
     * A bare FrameLayout created in onCreateView; the real player layout is added to it as its
     * only child and swapped out on configuration change.
     */
    lateinit var rootView: ViewGroup

    /**
     * Main-thread handler that background work uses to post UI updates; all of its pending
     * messages are dropped in onDestroyView.
     */
    val volumeHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Runs scheduled UI actions on the main looper; its pending runnable is removed in
     * onDestroyView so it cannot touch destroyed views.
     */
    val progressUpdater = DelayedAction(Handler(Looper.getMainLooper()), 200L)

    /**
     * The last song passed to onSongChanged, or Song.UNKNOWN before the first one; it is replayed
     * after rotation and used for the lyrics lookup.
     */
    private var currentSong: Song = Song.UNKNOWN

    /**
     * Forwards a page change to the service only when the user swiped, so programmatic
     * setCurrentItem calls do not loop back into the service.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        private var wasDragging = false
        private var lastState = -1

        override fun onPageScrollStateChanged(state: Int) {
            // True only for the DRAGGING to SETTLING transition, i.e. a drag the user released
            // into a fling; the next IDLE state resets it to false.
            wasDragging = (lastState == ViewPager2.SCROLL_STATE_DRAGGING &&
                    state == ViewPager2.SCROLL_STATE_SETTLING)
            lastState = state
        }

        override fun onPageSelected(position: Int) {
            if (wasDragging && musicService != null)
                // Keeps the current play/pause state when jumping to the swiped song; with no
                // service the playing flag falls back to false.
                musicService?.setCurrentIndex(position, musicService?.isPlaying ?: false)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Do nothing
        }
    }

    /**
     * Gives the lyrics panel access to the player; with no service it reports position 0, paused,
     * and song id -1.
     */
    @JvmField
    val seekCallback = object : LyricsRenderCallback {
        override fun seekTo(position: Long) {
            musicService?.requestSeek(position, true)
        }

        override fun currentPosition(): Long {
            return musicService?.position ?: 0L
        }

        override fun isPaused(): Boolean {
            return !(musicService?.isPlaying ?: false)
        }

        override fun currentSongId(): Long {
            return musicService?.currentSong?.songId ?: -1L
        }
    }

    /**
     * Back handling closes one layer per press: the tempo/pitch popup first, then the A-B repeat
     * popup, and only then collapses the sheet to index 0. Every branch returns true, so the press
     * is always consumed here.
     */
    override fun isDismissible(): Boolean {
        if (tempoPitchController.isShowing) {
            tempoPitchController.hide()
            return true
        }
        if (repeatAbController.isVisible()) {
            repeatAbController.hide()
            return true
        }

        navigator?.selectSheet(0)
        return true
    }

    override fun onDestroyView() {
        // Pending UI callbacks are cancelled first so none of them runs against views that are
        // being torn down.
        progressUpdater.handler.removeCallbacks(progressUpdater)
        volumeHandler.removeCallbacksAndMessages(null)

        AppEnvironment.instance!!.logError(this)

        tempoPitchController.release()
        repeatAbController.hide()
        repeatAbController.view?.visibility = View.GONE
        repeatAbController.view = null

        // The adapter is detached so the retained pagerAdapter does not keep a reference to the
        // destroyed pager.
        rootView.findViewById<ViewPager2>(R.id.view_pager)?.adapter = null
        rootView.findViewById<ViewPager2>(R.id.view_pager)?.unregisterOnPageChangeCallback(pageChangeListener)

        super.onDestroyView()
    }

    /**
     * Re-resolved on every read. requireActivity throws once the fragment is detached, and any
     * throwable here yields null, so callers must handle a missing service.
     */
    val musicService: MusicService?
        get() {
            return try {
                MusicServiceConnector.instance.findService(requireActivity())
            } catch (ignored: Throwable) {
                null
            }
        }

    /**
     * Null when the host activity is not a BottomSheetOwner or the fragment is detached.
     */
    val navigator: BottomSheetController?
        get() {
            return try {
                (requireActivity() as BottomSheetOwner).sheetController()
            } catch (e: Throwable) {
                val tag = ""
                val message = ""
                if (tag.isNotEmpty() && message.isNotEmpty()) {
                    ErrorLogger.logError(e, StringBuilder("$tag: failed.\n"), CrashLogger.INSTANCE, message)
                }
                null
            }
        }

    /**
     * Must run after the player layout has been added to rootView, because every lookup here goes
     * through rootView.findViewById. It is called once from onCreateView and again on each
     * configuration change, so it first resets both popup controllers before rebinding them to the
     * new views.
     */
    fun setupViews() {
        rootView.findViewById<Toolbar>(R.id.toolbar)
            ?.setNavigationOnClickListener(PlayerMenuClickListener(this, 0))

        rootView.findViewById<Toolbar>(R.id.toolbar)?.inflateMenu(R.menu.menu_player)

        ToolbarStyler.tintToolbar(rootView.findViewById<Toolbar>(R.id.toolbar), Color.WHITE, 0)
        val toolbarMenu: Menu? = rootView.findViewById<Toolbar>(R.id.toolbar)?.menu
        val favoritesItem: MenuItem? = toolbarMenu?.findItem(R.id.item_favorites)
        // The favorites item must have a FavoritesActionBarView as its action view, because the
        // unconditional cast fails otherwise.
        val barToolbarView = favoritesItem?.actionView as FavoritesActionBarView
        barToolbarView.setOnClickListener(MultiClickListener(this, favoritesItem))

        rootView.findViewById<Toolbar>(R.id.toolbar)
            ?.setOnMenuItemClickListener(this)

        // Passing false also starts the background refresh of the lyrics-server menu items.
        updateToolbarMenu(false)

        rootView.findViewById<ViewPager2>(R.id.view_pager)
            ?.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        rootView.findViewById<ViewPager2>(R.id.view_pager)
            ?.adapter = pagerAdapter

        rootView.findViewById<ViewPager2>(R.id.view_pager)
            ?.offscreenPageLimit = 1

        rootView.findViewById<ViewPager2>(R.id.view_pager)
            ?.registerOnPageChangeCallback(pageChangeListener)

        // Multiply an internal value of the pager's RecyclerView by 7 through reflection
        rootView.findViewById<ViewPager2>(R.id.view_pager).let {
            // RecyclerView's mTouchSlop is the distance a touch must travel before it counts as a
            // drag. Multiplying it by 7 makes a horizontal swipe travel seven times farther before
            // the pager starts paging a song.
            val offset = 7
            try {
                // Use reflection to access the internal RecyclerView
                val globalClass = ViewPager2::class.java
                val field = globalClass.getDeclaredField("mRecyclerView")
                field.isAccessible = true
                val pagerView: View = field.get(it) as RecyclerView

                val globalClass2 = RecyclerView::class.java
                val field2 = globalClass2.getDeclaredField("mTouchSlop")
                field2.isAccessible = true
                val touchSlop: Int = field2.get(pagerView) as Int

                field2.set(pagerView, touchSlop * offset)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // Replace the item animator of the pager's RecyclerView
        val viewPager2: ViewPager2? = rootView.findViewById<ViewPager2>(R.id.view_pager)
        if (viewPager2 != null) {
            var index = 0
            // Only direct children are checked; ViewPager2 holds its RecyclerView as a direct
            // child.
            while (index < viewPager2.childCount) {
                val view = viewPager2.getChildAt(index)
                if (view is RecyclerView) {
                    val rv: RecyclerView = view
                    rv.itemAnimator = InstantItemAnimator()
                }

                index++
            }
        }

        rootView.findViewById<Slider>(R.id.seekbar)
            ?.setLabelFormatter(SliderLabelFormatters.SEEKBAR)

        rootView.findViewById<Slider>(R.id.seekbar)
            ?.addOnChangeListener(SeekSliderListener(this, rootView))

        rootView.findViewById<Slider>(R.id.seekbar)
            ?.setOnTouchListener(SliderTouchListener.instance)

        val musicService: MusicService?
        musicService = this.musicService
        // Draws the play toggle right away from the service state, or as paused when there is no
        // service.
        onPlayStateChanged(musicService?.isPlaying ?: false)

        // The separate controller container is shown only when not in portrait; in portrait it is
        // hidden.
        rootView.findViewById<ConstraintLayout>(R.id.controller_container)?.visibility =
            (if (!AppEnvironment.instance!!.isPortrait) View.VISIBLE else View.GONE)

        rootView.findViewById<ConstraintLayout>(R.id.controller_container)
            ?.setBackgroundColor(ThemeManager.getSecondaryColor())

        // Several buttons share PlayerMenuClickListener and PlayerNavClickListener, each passing a
        // distinct integer code alongside the fragment.
        rootView.findViewById<ImageButton>(R.id.play_toggle)
            ?.setOnClickListener(PlayerMenuClickListener(this, 1))

        rootView.findViewById<RepeatingImageButton>(R.id.next)
            ?.setOnClickListener(PlayerNavClickListener(this, 0))

        rootView.findViewById<RepeatingImageButton>(R.id.next)?.let {
            // Holding next or prev triggers the repeat listener at the configured 500 interval, in
            // addition to the plain click listener.
            it.listener = ForwardRepeatListener(this)
            it.interval = 500L
        }

        rootView.findViewById<RepeatingImageButton>(R.id.prev)
            ?.setOnClickListener(PlayerMenuClickListener(this, 2))

        rootView.findViewById<RepeatingImageButton>(R.id.prev)?.let {
            it.listener = RewindRepeatListener(this)
            it.interval = 500L
        }

        rootView.findViewById<ImageButton>(R.id.shuffle)
            ?.setOnClickListener(PlayerNavClickListener(this, 1))

        rootView.findViewById<ImageButton>(R.id.repeat)
            ?.setOnClickListener(PlayerMenuClickListener(this, 3))

        rootView.findViewById<TextView>(R.id.text1)
            ?.setOnLongClickListener(PlayerLongClickListener(this))

        rootView.findViewById<TextView>(R.id.text2)
            ?.setOnLongClickListener(PlayerLongClickAlternateListener(this))

        // release() is called before the controller is pointed at the new popup view, the same way
        // onDestroyView releases it.
        tempoPitchController.release()
        tempoPitchController.playerHost = this

        tempoPitchController.rootView = rootView.findViewById<ConstraintLayout>(R.id.popup_volume)
        tempoPitchController.rootView?.setBackgroundColor(ThemeManager.getSecondaryColor())

        tempoPitchController.rootView?.findViewById<ImageButton>(R.id.close)
            ?.setOnClickListener(tempoPitchController.clickListener)

        // The switch is reset to unchecked before its listener is attached, so the reset itself
        // does not trigger the listener.
        tempoPitchController.rootView?.findViewById<Switch>(R.id.useTempoPitch)?.isChecked = false
        tempoPitchController.rootView?.findViewById<Switch>(R.id.useTempoPitch)
            ?.setOnCheckedChangeListener(
                TempoPitchChangeListener(
                    this,
                    tempoPitchController
                )
            )

        tempoPitchController.rootView?.findViewById<Switch>(R.id.useTempoPitchSync)?.isChecked = false
        tempoPitchController.rootView?.findViewById<Switch>(R.id.useTempoPitchSync)
            ?.setOnCheckedChangeListener(
                TempoPitchSyncListener(
                    this,
                    tempoPitchController
                )
            )

        tempoPitchController.rootView?.findViewById<ImageButton>(R.id.seekDlgTempo)
            ?.setOnClickListener(tempoPitchController.clickListener)
        tempoPitchController.rootView?.findViewById<RepeatingImageButton>(R.id.decTempo)
            ?.setOnClickListener(tempoPitchController.clickListener)
        tempoPitchController.rootView?.findViewById<RepeatingImageButton>(R.id.decTempo)?.let {
            it.listener = tempoPitchController.tempoRepeatListener
            it.interval = 500L
        }
        tempoPitchController.rootView?.findViewById<RepeatingImageButton>(R.id.incTempo)
            ?.setOnClickListener(tempoPitchController.clickListener)
        tempoPitchController.rootView?.findViewById<RepeatingImageButton>(R.id.incTempo)?.let {
            it.listener = tempoPitchController.tempoRepeatListener
            it.interval = 500L
        }
        tempoPitchController.rootView?.findViewById<ImageButton>(R.id.resetTempo)
            ?.setOnClickListener(tempoPitchController.clickListener)
        val editTempo: EditText? = tempoPitchController.rootView?.findViewById(R.id.editTempo)
        // Typed tempo text reaches the controller through TextChangedWatcher, which wraps the
        // EditText and the handler; pitch input below uses the same pattern.
        val tempoInputHandler = TempoInputHandler(tempoPitchController)
        editTempo?.addTextChangedListener(TextChangedWatcher(editTempo, tempoInputHandler))

        tempoPitchController.rootView?.findViewById<ImageButton>(R.id.seekDlgPitch)
            ?.setOnClickListener(tempoPitchController.clickListener)
        tempoPitchController.rootView?.findViewById<RepeatingImageButton>(R.id.decPitch)
            ?.setOnClickListener(tempoPitchController.clickListener)
        tempoPitchController.rootView?.findViewById<RepeatingImageButton>(R.id.decPitch)?.let {
            it.listener = tempoPitchController.pitchRepeatListener
            it.interval = 500L
        }
        tempoPitchController.rootView?.findViewById<RepeatingImageButton>(R.id.incPitch)
            ?.setOnClickListener(tempoPitchController.clickListener)
        tempoPitchController.rootView?.findViewById<RepeatingImageButton>(R.id.incPitch)?.let {
            it.listener = tempoPitchController.pitchRepeatListener
            it.interval = 500L
        }
        tempoPitchController.rootView?.findViewById<ImageButton>(R.id.resetPitch)
            ?.setOnClickListener(tempoPitchController.clickListener)
        val editPitch: EditText? = tempoPitchController.rootView?.findViewById(R.id.editPitch)
        val pitchInputListener = PitchInputListener(tempoPitchController)
        editPitch?.addTextChangedListener(TextChangedWatcher(editPitch, pitchInputListener))

        // The popup starts hidden. onConfigurationChanged shows it again afterwards if it had been
        // open.
        tempoPitchController.hide()

        // Any old popup view is hidden and dropped before the new layout's view is attached, so
        // the controller never keeps a view from a discarded layout.
        repeatAbController.hide()
        repeatAbController.view?.visibility = View.GONE
        repeatAbController.view = null
        repeatAbController.player = this

        repeatAbController.view = rootView.findViewById<ConstraintLayout>(R.id.popup_repeat_ab)
        repeatAbController.view?.setBackgroundColor(ThemeManager.getSecondaryColor())

        repeatAbController.view?.findViewById<ImageButton>(R.id.close)
            ?.setOnClickListener(RepeatControlClickListener(repeatAbController, 0))

        repeatAbController.view?.findViewById<Button>(R.id.btnRepeatStart)
            ?.setOnClickListener(PlayerControlClickListener(this, repeatAbController))

        repeatAbController.view?.findViewById<Button>(R.id.btnRepeatA)
            ?.setOnClickListener(MultiClickListener(this, repeatAbController))

        repeatAbController.view?.findViewById<Button>(R.id.btnRepeatB)
            ?.setOnClickListener(PlayerActionClickListener(this, repeatAbController))

        // The six seek buttons alternate between SeekClickListener and RepeatControlClickListener,
        // each with its own integer code, all bound to the same controller.
        repeatAbController.view?.findViewById<Button>(R.id.seek_prev_10s)
            ?.setOnClickListener(SeekClickListener(repeatAbController, 0))

        repeatAbController.view?.findViewById<Button>(R.id.seek_prev_5s)
            ?.setOnClickListener(RepeatControlClickListener(repeatAbController, 1))

        repeatAbController.view?.findViewById<Button>(R.id.seek_prev_1s)
            ?.setOnClickListener(SeekClickListener(repeatAbController, 1))

        repeatAbController.view?.findViewById<Button>(R.id.seek_next_10s)
            ?.setOnClickListener(RepeatControlClickListener(repeatAbController, 2))

        repeatAbController.view?.findViewById<Button>(R.id.seek_next_5s)
            ?.setOnClickListener(SeekClickListener(repeatAbController, 2))

        repeatAbController.view?.findViewById<Button>(R.id.seek_next_1s)
            ?.setOnClickListener(RepeatControlClickListener(repeatAbController, 3))

        // The repeat UI is refreshed before hiding so that a later show displays current values.
        repeatAbController.updateRepeatUi()
        repeatAbController.hide()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Popup visibility is captured before setupViews, because setupViews hides both popups.
        val tempoPitchWasShowing = tempoPitchController.isShowing
        val repeatAbWasVisible = repeatAbController.isVisible()

        // The layout follows the new configuration's orientation; anything other than landscape
        // uses the portrait layout.
        val playerView = layoutInflater.inflate(
            if (newConfig.orientation !=
                Configuration.ORIENTATION_LANDSCAPE) {
                R.layout.fragment_player
            }
            else {
                R.layout.fragment_player_land
            },
            null
        )

        playerView.setBackgroundColor(ThemeManager.getSecondaryColor())
        // The old player layout is removed entirely, so all listeners are rebound by setupViews on
        // the new views.
        rootView.removeAllViews()
        rootView.addView(playerView)

        setupViews()

        if (tempoPitchWasShowing) {
            tempoPitchController.show()
        }
        if (repeatAbWasVisible) {
            val popupView = repeatAbController.view

            if (popupView != null) {
                repeatAbController.updateRepeatUi()
                popupView.visibility = View.VISIBLE
            }
        }
        // The fresh views start blank, so the last song and the service's queue index, play state,
        // position and modes are replayed into them.
        onSongChanged(currentSong)
        musicService?.also {
            rootView.findViewById<ViewPager2>(R.id.view_pager)
                ?.setCurrentItem(it.queueIndex, false)
            onPlayStateChanged(it.isPlaying)
            onPositionChanged(it.position, it.duration)
            onPlaybackModeChanged(it.shuffleMode, it.repeatMode)
        }
    }

    /**
     * Always recolours the lyrics toggle icon. When the argument is false it also starts a
     * coroutine that queries the remote config and lyrics repository on the IO dispatcher, then
     * updates the server menu items back on the main thread. Only the toggle-lyrics action passes
     * true, which skips that query.
     */
    fun updateToolbarMenu(hasShufflePlaybackEnabled: Boolean) {
        rootView.findViewById<Toolbar>(R.id.toolbar)
            ?.menu?.findItem(R.id.item_toggleLyrics)
            ?.let {
                val id: Int
                // The icon is tinted with the primary colour while lyrics auto-show is enabled in
                // preferences, and with the accent colour otherwise.
                val hasFavorites = AppPreferences.instance.isLyricsAutoShow()
                id = if (hasFavorites) {
                    ThemeManager.getPrimaryColor()
                } else {
                    ThemeManager.getAccentColor()
                }
                it.icon?.setTintMode(PorterDuff.Mode.SRC_IN)
                it.icon?.setTint(id)
            }

        if (!hasShufflePlaybackEnabled)
            lifecycleScope.launch {
                var hasLyricsServer = false
                var containsSong = false

                withContext(Dispatchers.IO) {
                    hasLyricsServer = RemoteConfigManager.getInstance().hasLyricsServer()
                    // currentSong is read when the IO block runs, so it reflects the song at that
                    // moment rather than at launch.
                    containsSong = LyricsRepository.instance.containsSong(currentSong)
                }

                rootView.findViewById<Toolbar>(R.id.toolbar)
                    ?.menu?.findItem(R.id.item_lyricsServerBrowser)?.isVisible =
                    hasLyricsServer

                rootView.findViewById<Toolbar>(R.id.toolbar)
                    ?.menu?.findItem(R.id.item_blockLyricsServer)?.isVisible =
                    hasLyricsServer

                // The block item is checked when the repository already contains the current song.
                rootView.findViewById<Toolbar>(R.id.toolbar)
                    ?.menu?.findItem(R.id.item_blockLyricsServer)
                    ?.isChecked = containsSong
            }
    }

    /**
     * Opens a chooser for a media search about the current song and returns true. It returns
     * false, launching nothing, when there is no service or song, or when the title contains
     * "recording" (a case-sensitive match).
     */
    fun shareCurrentSong(byArtist: Boolean): Boolean {
        val currentSong = musicService?.currentSong
        if (currentSong != null && (!currentSong.title.contains("recording"))) {
            var action = songNameOrUnknown(currentSong)
            val title = songNameOrUnknown(currentSong)
            // With title "Song", artist "Band" and album "LP": byArtist gives the query "Band LP"
            // and a chooser label built from "Band"; otherwise the query is "Song Band" and the
            // label uses "Song".
            val query: String = if (byArtist) {
                action = artistNameOrUnknown(currentSong)
                artistNameOrUnknown(currentSong) + " " + albumNameOrUnknown(currentSong)
            } else {
                title + " " + artistNameOrUnknown(currentSong)
            }
            val intent = Intent()
            // NEW_TASK is set on both the inner intent and the chooser.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = MediaStore.INTENT_ACTION_MEDIA_SEARCH
            intent.putExtra(SearchManager.QUERY, query)
            intent.putExtra(MediaStore.EXTRA_MEDIA_ARTIST, artistNameOrUnknown(currentSong))
            intent.putExtra(MediaStore.EXTRA_MEDIA_ALBUM, albumNameOrUnknown(currentSong))
            intent.putExtra(MediaStore.EXTRA_MEDIA_TITLE, songNameOrUnknown(currentSong))
            intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, "audio/*")
            val chooserTitle = getString(R.string.search_media, String.format("%s", action))

            val chooser = Intent.createChooser(intent, chooserTitle)
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(chooser)
            return true
        }
        return false
    }

    /**
     * The nested checks all read the same toolbar's menu; the favorite flag is applied only when
     * the favorites item exists, and shows false when there is no service.
     */
    fun updateFavoriteState() {
        val barToolbarView: FavoritesActionBarView?
        val musicService: MusicService?
        val toolbar: Toolbar? = rootView.findViewById<Toolbar>(R.id.toolbar)

        if (toolbar != null) {
            val localToolbar: Toolbar? = rootView.findViewById<Toolbar>(R.id.toolbar)
            val menu: Menu?

            if (localToolbar != null) {
                val toolbar1: Toolbar? = rootView.findViewById<Toolbar>(R.id.toolbar)
                if (toolbar1 != null) {
                    menu = toolbar1.menu
                } else {
                    menu = null
                }
            } else {
                menu = null
            }
            if (menu != null) {
                val toolbarMenu: Menu? = rootView.findViewById<Toolbar>(R.id.toolbar)?.menu
                val menuItem: MenuItem? = toolbarMenu?.findItem(R.id.item_favorites)

                if (menuItem != null) {
                    barToolbarView = menuItem.actionView as FavoritesActionBarView
                    musicService = this.musicService
                    barToolbarView.setFavorite(musicService?.isFavorite ?: false)
                }
            }
        }
    }

    override fun onPlaybackModeChanged(
        shuffleMode: Int,
        repeatMode: Int
    ) {
        // Shuffle mode 1 uses a primary-tinted icon; every other value uses the contrast-tinted
        // icon.
        if (shuffleMode == 1) {
            val drawable2: Drawable? =
                androidx.core.content.ContextCompat.getDrawable(requireActivity(), R.drawable.ic_shuffle_24dp)
            val drawable: Drawable = drawable2!!
            // mutate() gives this drawable its own state, so the colour filter does not change
            // other users of the same drawable resource.
            drawable.mutate().setColorFilter(
                PorterDuffColorFilter(ThemeManager.getPrimaryColor(), PorterDuff.Mode.SRC_IN)
            )
            rootView.findViewById<ImageButton>(R.id.shuffle)?.setImageDrawable(
                drawable
            )
        } else {
            rootView.findViewById<ImageButton>(R.id.shuffle)?.setImageDrawable(
                AppEnvironment.instance!!
                    .getTintedDrawable(
                        R.drawable.ic_shuffle_24dp,
                        ThemeManager.getContrastColor()
                    )
            )
        }
        // Repeat mode 1 shows the repeat-one icon and mode 2 the plain repeat icon, both in the
        // primary colour; any other value shows the repeat icon in the contrast colour.
        if (repeatMode == 1) {
            val drawable: Drawable = androidx.core.content.ContextCompat.getDrawable(requireActivity(), R.drawable.ic_repeat_one_24dp)!!
            drawable.mutate().setColorFilter(
                PorterDuffColorFilter(ThemeManager.getPrimaryColor(), PorterDuff.Mode.SRC_IN))
            rootView.findViewById<ImageButton>(R.id.repeat)?.setImageDrawable(drawable)
        }
        else {
            if (repeatMode == 2) {
                val drawable: Drawable = androidx.core.content.ContextCompat.getDrawable(requireActivity(), R.drawable.ic_repeat_24dp)!!
                drawable.mutate().setColorFilter(
                    PorterDuffColorFilter(ThemeManager.getPrimaryColor(),PorterDuff.Mode.SRC_IN))
                rootView.findViewById<ImageButton>(R.id.repeat)?.setImageDrawable(drawable)
            }
            else {
                rootView.findViewById<ImageButton>(R.id.repeat)?.setImageDrawable(
                    AppEnvironment.instance!!
                        .getTintedDrawable(
                            R.drawable.ic_repeat_24dp,
                            ThemeManager.getContrastColor()
                        )
                )
            }
        }
    }

    /**
     * Receives events from the EventBus registered subscriber; unhandled event types are ignored.
     */
    @org.greenrobot.eventbus.Subscribe
    fun onBusEvent(event: AppEnvironment.BusEvent) {
        val toolbar: Toolbar
        val menuItem: MenuItem
        val lyricsViewPanel: LyricsViewPanel?

        when (event.type) {
            AppEnvironment.BusEvent.EventType.PlaylistsUpdated -> {
                updateFavoriteState()
            }
            AppEnvironment.BusEvent.EventType.LyricsSettingsChanged -> {
                lyricsViewPanel =
                    rootView.findViewById<LyricsViewPanel>(R.id.lyrics_view_panel)

                lyricsViewPanel?.refreshLyrics(this, seekCallback, false)
            }
            AppEnvironment.BusEvent.EventType.SleepTimerStateChanged -> {
                // Only events without a bundle update the sleep-timer item.
                if (event.bundle == null) {
                    val isTimerRunning = SleepTimerDialog.isRunning()
                    toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
                    menuItem = toolbar.menu.findItem(R.id.item_sleep_timer)

                    val tint = if (isTimerRunning) ThemeManager.getPrimaryColor() else ThemeManager.getAccentColor()

                    menuItem.icon?.setTintMode(PorterDuff.Mode.SRC_IN)
                    menuItem.icon?.setTint(tint)

                    // While the timer runs the item is shown permanently in the toolbar; otherwise
                    // it is hidden and removed from the action bar.
                    if (isTimerRunning) {
                        menuItem.isVisible = true
                        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    }
                    else {
                        menuItem.isVisible = false
                        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                    }
                }
            }
            AppEnvironment.BusEvent.EventType.ToggleVolumePopup -> {
                // Toggles the tempo/pitch popup. Unlike the menu path, this does not hide the A-B
                // repeat popup.
                if (tempoPitchController.isShowing) {
                    tempoPitchController.hide()
                }
                else {
                    tempoPitchController.show()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Moves the pager without animation. No drag is involved, so pageChangeListener does not send
     * the index back to the service.
     */
    override fun onQueueItemChanged(qitem: QueueItem, previousIndex: Int, newIndex: Int) = rootView.findViewById<ViewPager2>(R.id.view_pager)?.setCurrentItem(newIndex, false).run { Unit }

    /**
     * Updates titles, artwork, duration, favorite state, menu and popups for a new song, and
     * records it in currentSong.
     */
    override fun onSongChanged(song: Song) {
        val binding = DurationFormatter.formatArtistAndAlbum(song)
        val glide: ArtworkLoader
        currentSong = song

        // Portrait shows the song in the toolbar title and subtitle; landscape uses the text1 and
        // text2 views instead.
        if (AppEnvironment.instance!!.isPortrait) {
            rootView.findViewById<Toolbar>(R.id.toolbar)
                ?.title = songNameOrUnknown(song)

            rootView.findViewById<Toolbar>(R.id.toolbar)
                ?.subtitle = binding
        }
        else {
            rootView.findViewById<TextView>(R.id.text1)?.text = songNameOrUnknown(song)
            rootView.findViewById<TextView>(R.id.text2)?.text = binding
        }

        glide = ArtworkLoader.instance

        glide.showAlbumArt(song.toAlbum(), rootView.findViewById<ImageView>(R.id.backgroundView), true, true)

        rootView.findViewById<TextView>(R.id.total_time)?.text = song.formattedDuration()

        updateFavoriteState()
        updateToolbarMenu(false)

        // Both popups are refreshed for the new song, but the repeat popup only when it is
        // visible.
        tempoPitchController.refreshVolumeBar()

        if (repeatAbController.isVisible()) {
            repeatAbController.updateRepeatUi()
        }

        // The task is posted to the pager so that it runs after the pager's pending layout work.
        rootView.findViewById<ViewPager2>(R.id.view_pager)
            ?.post(PlayerDelayedTask(this, 1))
    }

    /**
     * Submits an empty list first and passes the real items, plus a callback that scrolls to
     * currentPos, to QueueResubmitTask as submitList's second argument. The scroll is itself
     * posted to the pager through UiTask.
     */
    override fun onQueueChanged(qitems: List<QueueItem>, currentPos: Int) {
        val scrollToCurrent = {
            val pager = rootView.findViewById<ViewPager2>(R.id.view_pager)
            if (pager != null) {
                pager.post(UiTask(pager, currentPos))
            }
        }
        pagerAdapter.submitList(emptyList(), QueueResubmitTask(qitems, pagerAdapter, scrollToCurrent))
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        rootView.findViewById<ImageButton>(R.id.play_toggle)?.let {
            ArtworkLoader.instance.setPlayPauseIcon(isPlaying, it)
        }
    }

    override fun onPositionChanged(progress: Long, total: Long) {
        rootView.findViewById<Slider>(R.id.seekbar)?.apply {
            // Slider rejects a value outside valueFrom..valueTo, so the range is fixed before the
            // value is set. valueTo only grows to a positive total; with a total of 0 the previous
            // end is kept.
            valueFrom = 0F
            if (valueFrom < total.toFloat())
                valueTo = total.toFloat()

            // A progress beyond the current range leaves the thumb where it is. For example,
            // progress 65000 with total 180000 sets the value to 65000.
            if (progress.toFloat() in valueFrom..valueTo)
                value = progress.toFloat()
        }

        // Progress is converted from milliseconds to whole seconds; 65432 becomes 65.
        rootView.findViewById<TextView>(R.id.current_time)?.text = DurationFormatter.formatShortDuration(progress / 1000L)
    }

    /**
     * Returns the empty FrameLayout immediately and inflates the player layout on a background
     * dispatcher. The view is attached and setupViews runs on the main thread afterwards. Until
     * then, view lookups find nothing and safe-called updates do nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Orientation here comes from AppEnvironment.isPortrait, whereas onConfigurationChanged
        // uses the new configuration.
        val layoutId = if (AppEnvironment.instance!!.isPortrait) R.layout.fragment_player else R.layout.fragment_player_land

        rootView = FrameLayout(requireActivity())
        lifecycleScope.launch(Dispatchers.Default) {
            val playerView = layoutInflater.inflate(layoutId, null)
            withContext(Dispatchers.Main) {
                playerView.setBackgroundColor(ThemeManager.getSecondaryColor())

                rootView.addView(playerView)

                setupViews()
                AppEnvironment.instance!!.logInfo(this@PlayerFragment)
            }
        }
        return rootView
    }

    // Menus

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Every action needs both an attached activity and a current song; without either, the
        // click is not handled and false is returned.
        val currentSong: Song?
        val itemId: Int
        val activity: FragmentActivity?
        val musicService: MusicService?

        musicService = this.musicService
        currentSong = musicService?.currentSong

        activity = this.activity
        if ((activity != null) && (currentSong != null)) {
            itemId = item!!.itemId

            return when (itemId) {
                R.id.item_blockLyricsServer -> {
                    // Need to do negation
                    item.isChecked = (!item.isChecked)

                    lifecycleScope.launch(Dispatchers.IO) {
                        val count: Int =
                                if (item.isChecked) {
                                    LyricsRepository.instance.addSongIds(listOf(currentSong))
                                }
                                else {
                                    LyricsRepository.instance.removeSongIds(listOf(currentSong))
                                }

                        // The count returned by the repository is posted back to the main thread
                        // through volumeHandler.
                        volumeHandler.post(UiTask(this@PlayerFragment, count))
                    }
                    true
                }
                R.id.item_favorites -> {
                    // The favorite toggle runs later through progressUpdater rather than inline,
                    // re-reading the service when it runs.
                    progressUpdater.schedule {
                        val service: MusicService?
                        service = this@PlayerFragment.musicService
                        service?.toggleFavorite()
                    }
                    true
                }
                R.id.item_goToAlbum -> {
                    // The sheet is collapsed before opening the album detail so that the detail is
                    // not hidden behind the player; the artist and genre actions do the same.
                    navigator?.selectSheet(0)

                    DetailNavigator.INSTANCE.openAlbumDetail(this.activity, currentSong.toAlbum(), null)
                    true
                }
                R.id.item_goToArtist -> {
                    navigator?.selectSheet(0)

                    DetailNavigator.INSTANCE.openArtistDetail(this.activity, currentSong.toAlbumGroup(), null)
                    true
                }
                R.id.item_goToGenre -> {
                    navigator?.selectSheet(0)

                    DetailNavigator.INSTANCE.openGenreDetail(this.activity, currentSong.queryGenres(), null)
                    true
                }
                R.id.item_lyricsGoto -> {
                    updateToolbarMenu(false)
                    true
                }
                R.id.item_lyricsServerBrowser -> {
                    context?.let {
                        AppUtils.openLyrics(it, currentSong)
                    }
                    true
                }
                R.id.item_popup_volume_tempo_pitch -> {
                    if (tempoPitchController.isShowing) {
                        tempoPitchController.hide()
                    }
                    else {
                        tempoPitchController.show()
                    }
                    // Showing the tempo/pitch popup hides the A-B repeat popup, so at most one of
                    // the two is open.
                    if (tempoPitchController.isShowing) {
                        repeatAbController.hide()
                    }
                    true
                }
                R.id.item_refreshLyrics -> {
                    val context: Context = requireContext()
                    val formats: Array<String> = arrayOf(
                        AppEnvironment.instance!!.getString2(R.string.lyrics_ass_name),
                        AppEnvironment.instance!!.getString2(R.string.lyrics_lrc_name),
                        AppEnvironment.instance!!.getString2(R.string.lyrics_txt_name),
                    )
                    // The dialog updates this array in place as boxes are ticked, so
                    // SongFormatClickListener, which holds the same array, sees the user's choice
                    // when Apply is pressed.
                    val checkedItems = booleanArrayOf(
                            false,
                            false,
                            false,
                    )

                    MaterialAlertDialogBuilder(context, R.style.MyMaterialAlertDialogTheme).apply {
                        setMultiChoiceItems(formats, checkedItems, NoOpMultiChoiceListener.INSTANCE)
                        setTitle(R.string.refresh_lyrics_desc)
                        setNegativeButton(R.string.dialog_cancel, ScanButtonListener.CANCEL)
                        setPositiveButton(R.string.dialog_apply, SongFormatClickListener(checkedItems, currentSong, context))
                    }.show()
                    true
                }
                R.id.item_repeat_ab -> {
                    if (repeatAbController.isVisible()) {
                        repeatAbController.hide()
                    }
                    else {
                        // The repeat popup can only be shown after setupViews has bound a view;
                        // otherwise this does nothing.
                        repeatAbController.view?.let { view ->
                            repeatAbController.updateRepeatUi()
                            view.visibility = View.VISIBLE
                        }
                    }
                    // Showing the repeat popup hides the tempo/pitch popup, mirroring the
                    // tempo/pitch action above.
                    if (repeatAbController.isVisible()) {
                        tempoPitchController.hide()
                    }
                    true
                }
                R.id.item_sleep_timer -> {
                    SleepTimerDialog.show(requireContext())
                    true
                }
                R.id.item_toggleLyrics -> {
                    // updateToolbarMenu is passed true here, so only the icon tint is refreshed
                    // and the lyrics-server query is skipped.
                    progressUpdater.schedule {
                        rootView.findViewById<LyricsViewPanel>(R.id.lyrics_view_panel)?.toggleLyricsEnabled(this@PlayerFragment, seekCallback, true)

                        updateToolbarMenu(true)
                    }
                    true
                }
                else -> {
                    // Any other item goes to the shared song-menu handler with the current song,
                    // and its result becomes this method's result.
                    SongMenuHelper.onSongMenuItemClick(this@PlayerFragment, listOf(currentSong), item, null)
                }
            }
        }
        return false
    }

    companion object {
        /**
         * The simple class name, exposed to Java as a static field.
         */
        @JvmField
        val TAG: String = PlayerFragment::class.java.simpleName
    }
}
