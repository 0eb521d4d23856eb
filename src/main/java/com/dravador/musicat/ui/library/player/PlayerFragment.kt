/*
 * Runs the full-screen now-playing screen: it inflates the player layout, wires the toolbar menu,
 * the queue pager, the seek slider, the transport buttons and two popups (volume/tempo/pitch and
 * A-B repeat), and then keeps them in step with the music service. Once onViewCreated registers
 * the fragment with MusicUtils.app(), playback callbacks for song, queue, position, play state and
 * mode changes, plus bus events, push data into the views. User input flows back out through
 * musicService() calls such as seekTo, skipToQueueItem and toggleFavorite. The controllers, the
 * app listener and the pager callback are bound in onViewCreated and unbound in h0, so those two
 * methods must stay symmetric. The companion's searchMedia builds a media-search chooser for the
 * playing song.
 */
package com.dravador.musicat.ui.library.player

import android.app.SearchManager
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.slider.Slider
import com.dravador.musicat.R
import com.dravador.musicat.listener.QueueView
import com.dravador.musicat.manager.ArtworkHelper
import com.dravador.musicat.manager.LyricsBlocklist
import com.dravador.musicat.manager.LyricsServerManager
import com.dravador.musicat.manager.Settings
import com.dravador.musicat.manager.event.BusEvent
import com.dravador.musicat.media.util.MusicUtils
import com.dravador.musicat.model.PlayerQueueItem
import com.dravador.musicat.model.Song
import com.dravador.musicat.ui.BaseFragment
import com.dravador.musicat.ui.dialog.RefreshLyricsApplyListener
import com.dravador.musicat.ui.dialog.RefreshLyricsCancelListener
import com.dravador.musicat.ui.dialog.RefreshLyricsChoiceListener
import com.dravador.musicat.ui.dialog.SleepTimerDialog
import com.dravador.musicat.ui.library.LibraryNavigator
import com.dravador.musicat.ui.library.menu.MenuActionHandler
import com.dravador.musicat.ui.lyrics.render.LyricsRenderCallback
import com.dravador.musicat.ui.panel.ViewStateController
import com.dravador.musicat.ui.theme.ThemeColors
import com.dravador.musicat.ui.widget.FavoritesActionBarView
import com.dravador.musicat.ui.widget.RepeatingImageButton
import com.dravador.util.Formatter
import com.dravador.util.ToolbarUtils

import d.d.a.m.u.k

/**
 * Acts as the menu click listener for its own toolbar and as the QueueView that receives playback
 * callbacks once registered with the app.
 */
class PlayerFragment : BaseFragment(), Toolbar.OnMenuItemClickListener,
    QueueView {

    /**
     * Assigned in onCreateView, and every view lookup below goes through it, so any method called
     * before onCreateView throws the lateinit uninitialized-property exception.
     */
    private lateinit var rootView: View
    /**
     * Set from outside; setState(0) on it is the fallback for back presses and runs before each
     * go-to menu action, and h0 clears it.
     */
    var pageNavigator: ViewStateController? = null
    /**
     * Created once per fragment instance and reused across views; onQueueChanged replaces its item
     * list in place and h0 detaches it from the pager.
     */
    private val queueAdapter = PlayerQueueAdapter(this)
    /**
     * Main-looper handler; h0 passes a null token to removeCallbacksAndMessages, which drops every
     * pending callback and message.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Both controllers are lazy and outlive the view, which is why onViewCreated rebinds them to
     * freshly inflated popups each time.
     */
    val volumeController by lazy { VolumeController() }
    val repeatAbController by lazy { RepeatAbController() }

    /**
     * Last song given to onSongChanged, starting at Song.EMPTY; updateLyricsMenuItems reads it to
     * set the lyrics-block check mark.
     */
    private var currentSong: Song = Song.EMPTY

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_player, container, false)
        return rootView
    }

    /**
     * Toolbar and pager lookups assume those views exist, while most other lookups use ?. so a
     * layout without that id skips that wiring instead of throwing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView.findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener(PlayerNavigationClickListener(this))

        rootView.findViewById<Toolbar>(R.id.toolbar)
            .inflateMenu(R.menu.menu_player)
        ToolbarUtils.colorize(rootView.findViewById<Toolbar>(R.id.toolbar), -1)

        // The favorites item shows a custom action view, so taps land on that view's own listener
        // rather than in onMenuItemClick; the cast throws if the menu supplies another view type.
        val favoritesItem =
            rootView.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.item_favorites)
        (favoritesItem.actionView as FavoritesActionBarView)
            .setOnClickListener(FavoriteClickListener(this, favoritesItem))
        rootView.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
        // Passing false also sets the lyrics-server item visibility and the block check mark,
        // using whatever currentSong holds at this point.
        updateLyricsMenuItems(false)

        rootView.findViewById<ViewPager2>(R.id.view_pager).orientation =
            ViewPager2.ORIENTATION_HORIZONTAL

        rootView.findViewById<ViewPager2>(R.id.view_pager).adapter = queueAdapter
        // Keeps one page built on each side of the current page.
        rootView.findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = 1

        rootView.findViewById<ViewPager2>(R.id.view_pager)
            .registerOnPageChangeCallback(pageChangeListener)

        // Make horizontal swiping less sensitive by enlarging the pager's touch slop.
        run {
            try {
                // Both fields are looked up by name through reflection. If a lookup or cast fails,
                // the catch prints the trace and the pager keeps its normal slop. With a slop of 8
                // px, for example, a finger must move 56 px before the pager claims the swipe.
                val recyclerViewField = ViewPager2::class.java.getDeclaredField("n")
                recyclerViewField.isAccessible = true
                val recyclerView = recyclerViewField.get(
                    rootView.findViewById<ViewPager2>(R.id.view_pager)) as RecyclerView

                val touchSlopField = RecyclerView::class.java.getDeclaredField("c0")
                touchSlopField.isAccessible = true
                val touchSlop = touchSlopField.get(recyclerView) as Int

                touchSlopField.set(recyclerView, touchSlop * 7)
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

        rootView.findViewById<Slider>(R.id.seekbar)?.setLabelFormatter(SeekLabelFormatter)
        rootView.findViewById<Slider>(R.id.seekbar)?.addOnChangeListener(
            SeekChangeListener(this))
        rootView.findViewById<Slider>(R.id.seekbar)?.setOnTouchListener(SeekTouchListener)

        // Gives the play button its first state; when there is no service it is drawn as not
        // playing.
        onPlayStateChanged(musicService()?.isPlaying() ?: false)

        rootView.findViewById<ConstraintLayout>(R.id.controller_container)?.setBackgroundColor(
            ThemeColors.background())

        // The transport buttons share PlayerClickListener and differ only in the index: 0 to 4 go
        // to play, next, prev, shuffle and repeat, in that order.
        rootView.findViewById<ImageButton>(R.id.play_toggle)?.setOnClickListener(
            PlayerClickListener(0, this))
        rootView.findViewById<RepeatingImageButton>(R.id.next)
            ?.setOnClickListener(PlayerClickListener(1, this))
        // Holding next or prev fires the repeat listener every 500 ms; a single tap still goes to
        // the click listener.
        rootView.findViewById<RepeatingImageButton>(R.id.next)?.repeatListener =
            FastSeekNextListener(this)
        rootView.findViewById<RepeatingImageButton>(R.id.next)?.repeatInterval = 500L
        rootView.findViewById<RepeatingImageButton>(R.id.prev)
            ?.setOnClickListener(PlayerClickListener(2, this))
        rootView.findViewById<RepeatingImageButton>(R.id.prev)?.repeatListener =
            FastSeekPrevListener(this)
        rootView.findViewById<RepeatingImageButton>(R.id.prev)?.repeatInterval = 500L
        rootView.findViewById<ImageButton>(R.id.shuffle)
            ?.setOnClickListener(PlayerClickListener(3, this))
        rootView.findViewById<ImageButton>(R.id.repeat)
            ?.setOnClickListener(PlayerClickListener(4, this))

        // Long presses on the two title texts use PlayerLongClickListener with indexes 0 and 1.
        rootView.findViewById<TextView>(R.id.text1)
            ?.setOnLongClickListener(PlayerLongClickListener(0, this))
        rootView.findViewById<TextView>(R.id.text2)
            ?.setOnLongClickListener(PlayerLongClickListener(1, this))

        // release() first drops any binding left from an earlier view, then the new host and popup
        // are attached.
        volumeController.release()
        volumeController.host = this
        volumeController.popupView = rootView.findViewById<ConstraintLayout>(R.id.popup_volume)
        volumeController.popupView?.setBackgroundColor(ThemeColors.background())
        volumeController.popupView?.findViewById<ImageButton>(R.id.close)
             ?.setOnClickListener(volumeController.clickListener)

        // Each switch is reset to off before its listener is attached, so this assignment does not
        // reach TempoSwitchListener.
        volumeController.popupView?.findViewById<Switch>(R.id.useTempoPitch)?.isChecked = false
        volumeController.popupView?.findViewById<Switch>(R.id.useTempoPitch)
            ?.setOnCheckedChangeListener(TempoSwitchListener(0, volumeController, this))
        volumeController.popupView?.findViewById<Switch>(R.id.useTempoPitchSync)?.isChecked = false
        volumeController.popupView?.findViewById<Switch>(R.id.useTempoPitchSync)
            ?.setOnCheckedChangeListener(TempoSwitchListener(1, volumeController, this))

        volumeController.popupView?.findViewById<ImageButton>(R.id.seekDlgTempo)
            ?.setOnClickListener(volumeController.clickListener)
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.decTempo)
             ?.setOnClickListener(volumeController.clickListener)
        // The tempo and pitch step buttons follow the same pattern as next and prev: a tap goes to
        // clickListener, and a hold repeats every 500 ms through the matching repeat listener.
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.decTempo)?.repeatListener =
            volumeController.tempoRepeatListener
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.decTempo)?.repeatInterval =
            500L
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.incTempo)
           ?.setOnClickListener(volumeController.clickListener)
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.incTempo)?.repeatListener =
            volumeController.tempoRepeatListener
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.incTempo)?.repeatInterval =
            500L
        volumeController.popupView?.findViewById<ImageButton>(R.id.resetTempo)
             ?.setOnClickListener(volumeController.clickListener)
        // Both number fields use TempoTextWatcher and differ only in the callback: TempoCallback
        // here and PitchCallback for pitch.
        val tempoEditor: EditText? =
            volumeController.popupView?.findViewById(R.id.editTempo)
        val tempoCallback = TempoCallback(volumeController)
        tempoEditor?.addTextChangedListener(
            TempoTextWatcher(tempoEditor, tempoCallback))

        volumeController.popupView?.findViewById<ImageButton>(R.id.seekDlgPitch)
              ?.setOnClickListener(volumeController.clickListener)
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.decPitch)
             ?.setOnClickListener(volumeController.clickListener)
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.decPitch)?.repeatListener =
            volumeController.pitchRepeatListener
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.decPitch)?.repeatInterval =
            500L
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.incPitch)
             ?.setOnClickListener(volumeController.clickListener)
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.incPitch)?.repeatListener =
            volumeController.pitchRepeatListener
        volumeController.popupView?.findViewById<RepeatingImageButton>(R.id.incPitch)?.repeatInterval =
            500L
        volumeController.popupView?.findViewById<ImageButton>(R.id.resetPitch)
             ?.setOnClickListener(volumeController.clickListener)
        val pitchEditor: EditText? =
            volumeController.popupView?.findViewById(R.id.editPitch)
        val pitchCallback = PitchCallback(volumeController)
        pitchEditor?.addTextChangedListener(
            TempoTextWatcher(pitchEditor, pitchCallback))

        // The volume popup starts hidden after wiring.
        volumeController.hide()

        // The A-B controller is first detached from any earlier popup and host, the same sequence
        // h0 runs, and is then bound to this view's popup.
        repeatAbController.hide()
        repeatAbController.popupView?.let { b0.i.a.K(it, false) }
        repeatAbController.popupView = null
        repeatAbController.serviceHost = null
        repeatAbController.serviceHost = this
        repeatAbController.popupView =
            rootView.findViewById<ConstraintLayout>(R.id.popup_repeat_ab)
        repeatAbController.popupView?.setBackgroundColor(ThemeColors.background())
        // Each listener's integer chooses its action: close uses 1, and the six seek buttons use 0
        // and 2 to 6.
        repeatAbController.popupView?.findViewById<ImageButton>(R.id.close)?.setOnClickListener(
            RepeatAbClickListener(1, repeatAbController))
        repeatAbController.popupView?.findViewById<Button>(R.id.btnRepeatStart)?.setOnClickListener(
            RepeatAbButtonListener(0, repeatAbController, this))
        repeatAbController.popupView?.findViewById<Button>(R.id.btnRepeatA)?.setOnClickListener(
            RepeatAbButtonListener(1, repeatAbController, this))
        repeatAbController.popupView?.findViewById<Button>(R.id.btnRepeatB)?.setOnClickListener(
            RepeatAbButtonListener(2, repeatAbController, this))
        repeatAbController.popupView?.findViewById<Button>(R.id.seek_prev_10s)?.setOnClickListener(
            RepeatAbClickListener(2, repeatAbController))
        repeatAbController.popupView?.findViewById<Button>(R.id.seek_prev_5s)?.setOnClickListener(
            RepeatAbClickListener(3, repeatAbController))
        repeatAbController.popupView?.findViewById<Button>(R.id.seek_prev_1s)?.setOnClickListener(
            RepeatAbClickListener(4, repeatAbController))
        repeatAbController.popupView?.findViewById<Button>(R.id.seek_next_10s)?.setOnClickListener(
            RepeatAbClickListener(5, repeatAbController))
        repeatAbController.popupView?.findViewById<Button>(R.id.seek_next_5s)?.setOnClickListener(
            RepeatAbClickListener(6, repeatAbController))
        repeatAbController.popupView?.findViewById<Button>(R.id.seek_next_1s)?.setOnClickListener(
            RepeatAbClickListener(0, repeatAbController))
        // update() fills the popup from the current state before it is hidden, so it shows correct
        // values when opened from the menu.
        repeatAbController.update()
        repeatAbController.hide()

        // From here on, the playback callbacks below start arriving; h0 removes the listener.
        MusicUtils.app().addListener(this)
    }

    /**
     * Set only by the pager callback, and tells a user swipe apart from other page selections.
     */
    private var pageWasDragging = false
    private var lastPageState = ViewPager2.SCROLL_STATE_IDLE
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback () {
        // pageWasDragging turns true only on a DRAGGING to SETTLING transition, meaning the user
        // released a swipe. The next transition, SETTLING to IDLE, does not match, so the flag
        // goes back to false.
        override fun a(state: Int) {
            pageWasDragging = lastPageState == ViewPager2.SCROLL_STATE_DRAGGING &&
                    state == ViewPager2.SCROLL_STATE_SETTLING
            lastPageState = state
        }
        override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) { }
        // Skips the service only after a drag-then-settle, so page selections with no drag (such
        // as setCurrentItem in onQueuePositionChanged) do not send a skip back. The current
        // playing flag is kept, and a missing service counts as paused.
        override fun c(position: Int) {
            if (pageWasDragging && musicService() != null)
                musicService()?.skipToQueueItem(position, musicService()?.isPlaying() ?: false)
        }
    }

    /**
     * Reverses onViewCreated: pending handler work, the app listener, both popups, the adapter and
     * the page callback are released before super.h0() runs.
     */
    override fun h0() {
        pageNavigator = null
        handler.removeCallbacksAndMessages(null)
        MusicUtils.app().removeListener(this)
        volumeController.release()
        repeatAbController.hide()
        repeatAbController.popupView?.let { b0.i.a.K(it, false) }
        repeatAbController.popupView = null
        repeatAbController.serviceHost = null
        rootView.findViewById<ViewPager2>(R.id.view_pager).adapter = null
        rootView.findViewById<ViewPager2>(R.id.view_pager)
            .unregisterOnPageChangeCallback(pageChangeListener)
        super.h0()
    }

    // Event types are told apart by their position in the event enum.
    @d.l.a.h
    fun onBusEvent(event: BusEvent) {
        when (event.type.ordinal) {
            2 -> updateFavoriteButton()
            3 -> {
                // Only a null value refreshes the sleep-timer item. While the timer runs, the icon
                // uses the accent tint and is always shown; otherwise it uses the inactive tint
                // and is hidden from the toolbar.
                if (event.value == null) {
                    val active = SleepTimerDialog.isRunning()
                    val sleepTimerItem =
                        rootView.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.item_sleep_timer)
                    val drawableColor =
                        if (active) ThemeColors.accent() else ThemeColors.inactive()
                    sleepTimerItem.icon?.setTintMode(PorterDuff.Mode.SRC_IN)
                    sleepTimerItem.icon?.setTint(drawableColor)
                    if (active) {
                        sleepTimerItem.isVisible = true
                        sleepTimerItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    } else {
                        sleepTimerItem.isVisible = false
                        sleepTimerItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                    }
                }
            }
            // Toggles the volume popup; unlike the menu item, this path does not hide the A-B
            // popup.
            4 -> {
                if (volumeController.isShowing())
                    volumeController.hide()
                else
                    volumeController.show()
            }
            // Re-renders the lyrics panel with false as the last argument; toggling lyrics from
            // the menu passes true.
            7 -> {
                rootView.findViewById<LyricsViewPanel>(R.id.lyrics_view_panel)?.refresh(
                    this, lyricsRenderCallback, false)
            }
        }
    }

    override fun onQueuePositionChanged(qitem: PlayerQueueItem, index: Int, finalFavoritesCount: Int) {
        // Jumps without animation. The lyrics refresh is posted to the pager's message queue, so
        // it runs after this call returns and the pager has handled the jump.
        rootView.findViewById<ViewPager2>(R.id.view_pager)?.setCurrentItem(index, false)
        rootView.findViewById<ViewPager2>(R.id.view_pager)?.post {
            rootView.findViewById<LyricsViewPanel>(R.id.lyrics_view_panel)?.refresh(
                this, lyricsRenderCallback, false)
        }
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        if (rootView.findViewById<ImageButton>(R.id.play_toggle) != null)
            ArtworkHelper.getInstance().updatePlayButton(
                isPlaying, rootView.findViewById<ImageButton>(R.id.play_toggle))
    }

    /**
     * Positions from the service are not user seeks, so the slider is moved instead of seeking the
     * player again.
     */
    override fun onPositionChanged(position: Long, duration: Long) {
        updateSeekPosition(position, false)
    }

    /**
     * Always consumes back: it closes the volume popup first, then the A-B popup, and otherwise
     * sets the navigator state to 0.
     */
    override fun onBackPressed(): Boolean {
        when {
            volumeController.isShowing() -> volumeController.hide()
            repeatAbController.isShowing() -> repeatAbController.hide()
            else -> pageNavigator?.setState(0)
        }
        return true
    }

    /**
     * The diff runs between the old and new lists before the items are swapped, and the swap
     * happens before dispatch, so the adapter's count matches each notified insert and removal.
     */
    override fun onQueueChanged(qitems: List<PlayerQueueItem>) {
        val newItems = qitems.map { PlayerPageItem(it) }
        val diffCallback = PlayerQueueAdapter.DiffCallback(queueAdapter.items, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        queueAdapter.items = newItems
        diffResult.dispatchUpdatesTo(queueAdapter)
    }

    override fun onSongChanged(song: Song) {
        currentSong = song
        val formattedTitle = Formatter.songSubtitle(song)

        // The title and subtitle go either to the toolbar or to text1 and text2, never both,
        // depending on the app setting.
        if (MusicUtils.app().useToolbarTitle()) {
            rootView.findViewById<Toolbar>(R.id.toolbar)?.title = MusicUtils.title(song)
            rootView.findViewById<Toolbar>(R.id.toolbar)?.subtitle =
                formattedTitle
        } else {
            rootView.findViewById<TextView>(R.id.text1)?.text = MusicUtils.title(song)
            rootView.findViewById<TextView>(R.id.text2)?.text =
                formattedTitle
        }

        val artworkHelper = ArtworkHelper.getInstance()
        val glideRequests = glideRequests()
        val album = song.album()
        val backgroundView = rootView.findViewById<ImageView>(R.id.backgroundView)

        // The blurred background loads only when Glide requests and the view are both available;
        // the default album artwork is the placeholder, and the decode is capped at 800 by 800.
        if (glideRequests != null && backgroundView != null) {
            val placeholder = artworkHelper.defaultArtwork(MusicUtils.artworkKey(album), false)
            glideRequests
                .load(artworkHelper.artworkModel(album.id))
                .priority(Priority.HIGH)
                .override(800, 800)
                .g(k.c_3)
                .i(placeholder)
                .apply(RequestOptions.bitmapTransform(
                    d0.a.a.a.b(25, 4)))
                .into(backgroundView)
        }

        // The slider is reset to span the new song. The Slider needs valueFrom below valueTo, so a
        // song with duration 0 gets the range 0 to 0.1 instead of 0 to 0.
        rootView.findViewById<Slider>(R.id.seekbar)?.let {
            it.valueFrom = 0F
            it.value = it.valueFrom
            it.valueTo = song.duration.toFloat()
            if (it.valueFrom >= it.valueTo)
                it.valueTo = it.valueFrom + 0.1F
        }

        rootView.findViewById<TextView>(R.id.current_time)?.text =
            Formatter.formatTime(0L)
        rootView.findViewById<TextView>(R.id.total_time)?.text =
            song.durationText()

        // The favorite star, lyrics menu and volume popup are refreshed for the new song; the A-B
        // popup is updated only while it is visible.
        updateFavoriteButton()
        updateLyricsMenuItems(false)
        volumeController.refresh()
        if (repeatAbController.isShowing()) {
            repeatAbController.update()
        }
    }

    override fun onPlayModeChanged(shuffleMode: Int, repeatMode: Int) {
        // Shuffle mode 1 gets the accent-tinted icon. mutate() keeps the color filter on this
        // drawable instance, so other users of the same resource are not tinted; any other mode
        // loads a fresh, untinted copy.
        if (shuffleMode == 1) {
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_shuffle_24dp)!!
            val tint = ThemeColors.accent()
            drawable.mutate().setColorFilter(PorterDuffColorFilter(
                tint, PorterDuff.Mode.SRC_IN))
            rootView.findViewById<ImageButton>(R.id.shuffle)?.setImageDrawable(drawable)
        } else
            rootView.findViewById<ImageButton>(R.id.shuffle)?.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_shuffle_24dp))
        // Repeat mode 1 shows the tinted repeat-one icon, mode 2 the tinted repeat icon, and any
        // other value the plain repeat icon.
        when (repeatMode) {
            1 -> {
                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_repeat_one_24dp)!!
                val tint = ThemeColors.accent()
                drawable.mutate().setColorFilter(PorterDuffColorFilter(
                    tint, PorterDuff.Mode.SRC_IN))
                rootView.findViewById<ImageButton>(R.id.repeat)?.setImageDrawable(drawable)
            }
            2 -> {
                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_repeat_24dp)!!
                val tint = ThemeColors.accent()
                drawable.mutate().setColorFilter(PorterDuffColorFilter(
                    tint, PorterDuff.Mode.SRC_IN))
                rootView.findViewById<ImageButton>(R.id.repeat)?.setImageDrawable(drawable)
            }
            else -> {
                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_repeat_24dp)!!
                rootView.findViewById<ImageButton>(R.id.repeat)?.setImageDrawable(drawable)
            }
        }
    }

    /**
     * Handles both directions of a seek. A user seek moves the player and publishes the new
     * playback state. A service update only moves the slider when the value lies inside its range,
     * because the Slider rejects values outside valueFrom to valueTo.
     */
    fun updateSeekPosition(newPosition: Long, seekedByUser: Boolean) {
        if (seekedByUser)
            musicService()?.let {
                it.player().seekTo(newPosition)
                it.updatePlaybackState()
            }
        else
            rootView.findViewById<Slider>(R.id.seekbar)?.let {
                val seekPosition = newPosition.toFloat()
                if ((seekPosition >= it.valueFrom) && (seekPosition <= it.valueTo))
                    it.value = seekPosition
            }
        // The time text is updated either way, in whole seconds: 95500 ms becomes 95.
        rootView.findViewById<TextView>(R.id.current_time)?.text =
            Formatter.formatTime(newPosition / 1000)
    }

    /**
     * Reads the favorite flag from the service, showing not-favorite when there is none; it is
     * called on bus event 2 and on every song change.
     */
    fun updateFavoriteButton() {
        rootView.findViewById<Toolbar>(R.id.toolbar)?.menu?.findItem(R.id.item_favorites)?.let {
            (it.actionView as FavoritesActionBarView).setFavorite(musicService()?.isFavorite() ?: false)
        }
    }

    /**
     * onlyIcon true only recolors the lyrics toggle. False also shows the two lyrics-server items
     * when LyricsServerManager is enabled and sets the block check from currentSong.
     */
    fun updateLyricsMenuItems(onlyIcon: Boolean) {
        val toggleItem = rootView.findViewById<Toolbar>(R.id.toolbar)
            .menu.findItem(R.id.item_toggleLyrics)
        val lyricsEnabled = Settings.getInstance().showLyrics
        val tintColor =
            if  (lyricsEnabled) ThemeColors.accent() else ThemeColors.inactive()
        toggleItem.icon?.setTintMode(PorterDuff.Mode.SRC_IN)
        toggleItem.icon?.setTint(tintColor)
        if (onlyIcon) return

        rootView.findViewById<Toolbar>(R.id.toolbar).menu.
                    findItem(R.id.item_lyricsServerBrowser)?.let {
            it.isVisible = LyricsServerManager.getInstance().isEnabled()
        }
        rootView.findViewById<Toolbar>(R.id.toolbar).menu.
                    findItem(R.id.item_blockLyricsServer)?.let {
            it.isVisible = LyricsServerManager.getInstance().isEnabled()
        }
        rootView.findViewById<Toolbar>(R.id.toolbar).menu.
                    findItem(R.id.item_blockLyricsServer)?.let {
            it.isChecked = LyricsBlocklist.getInstance().isBlocked(currentSong)
        }
    }

    /**
     * Hands the lyrics panel access to the player. Without a service it reports position 0,
     * paused, and song id -1.
     */
    private val lyricsRenderCallback = object : LyricsRenderCallback() {
        override fun seekTo(targetPosition: Long) {
            musicService()?.let {
                it.player().seekTo(targetPosition)
                it.updatePlaybackState()
            }
        }

        override fun currentPosition(): Long = musicService()?.currentPosition() ?: 0L

        override fun isPaused(): Boolean {
            val service = musicService()
            return service == null || !service.isPlaying()
        }

        override fun songId(): Long = musicService()?.currentSong()?.id ?: -1L
    }

    /**
     * Returns false, handling nothing, when w() is null or no song is current. Every branch below
     * uses that song, not currentSong.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val song = musicService()?.currentSong()
        if (w() == null || song == null) return false

        when (item!!.itemId) {
            R.id.item_sleep_timer -> {
                SleepTimerDialog.show(requireContext())
                return true
            }
            R.id.item_favorites -> {
                musicService()?.toggleFavorite()
                return true
            }
            R.id.item_repeat_ab -> {
                if (repeatAbController.isShowing())
                    repeatAbController.hide()
                else {
                    // Opening sets the popup visible directly after update(), and does nothing
                    // when no popup is bound.
                    val popupView = repeatAbController.popupView
                    if (popupView != null) {
                        repeatAbController.update()
                        popupView.visibility = View.VISIBLE
                    }
                }
                // Only one popup stays open: showing A-B hides the volume popup, and the volume
                // item below does the reverse.
                if (repeatAbController.isShowing()) volumeController.hide()
                return true
            }
            R.id.item_lyricsGoto -> {
                updateLyricsMenuItems(false)
                return true
            }
            R.id.item_toggleLyrics -> {
                // The setting flips only when the lyrics panel exists. Either way, only the toggle
                // icon is then recolored.
                rootView.findViewById<LyricsViewPanel>(R.id.lyrics_view_panel)?.let { panel ->
                    val settings = Settings.getInstance()
                    settings.showLyrics = !Settings.getInstance().showLyrics
                    panel.refresh(this, lyricsRenderCallback, true)
                }
                updateLyricsMenuItems(true)
                return true
            }
            R.id.item_lyricsServerBrowser -> {
                context?.let {
                    MusicUtils.openLyricsServerBrowser(it, song)
                }
                return true
            }
            R.id.item_refreshLyrics -> {
                requireContext().let { context ->
                    val formats = arrayOf(
                        MusicUtils.app()
                            .string(R.string.lyrics_ass_name),
                        MusicUtils.app()
                            .string(R.string.lyrics_lrc_name),
                        MusicUtils.app()
                            .string(R.string.lyrics_txt_name)
                    )
                    // The dialog writes the checks into this same array in place, and the apply
                    // listener receives the array, so it sees the user's picks. Positions 0 to 2
                    // follow the formats order (ass, lrc, txt), all unchecked at start.
                    val checkedItems = booleanArrayOf(false, false, false)
                    val dialogBuilder = MaterialAlertDialogBuilder(context, 0)
                    dialogBuilder.setMultiChoiceItems(formats, checkedItems,
                        RefreshLyricsChoiceListener)
                    dialogBuilder.p(R.string.refresh_lyrics_desc)
                    dialogBuilder.m(R.string.dialog_cancel, RefreshLyricsCancelListener)
                    dialogBuilder.o(R.string.dialog_apply,
                        RefreshLyricsApplyListener(checkedItems, song, context))
                    dialogBuilder.k()
                    return true
                }
            }
            R.id.item_goToArtist -> {
                // Each go-to item first sets the navigator state to 0, the same state back falls
                // to, before opening the library page.
                pageNavigator?.setState(0)
                LibraryNavigator.openArtist(
                    w(),
                    song.artist(),
                    null
                )
                return true
            }
            R.id.item_goToAlbum -> {
                pageNavigator?.setState(0)
                LibraryNavigator.openAlbum(
                    w(),
                    song.album(),
                    null
                )
                return true
            }
            R.id.item_blockLyricsServer -> {
                // The check state is flipped first, and the new state decides whether the song is
                // added to or removed from the blocklist.
                item.isChecked = !item.isChecked
                if (item.isChecked) LyricsBlocklist.getInstance().add(listOf(song))
                else LyricsBlocklist.getInstance().remove(listOf(song))
                return true
            }
            R.id.item_goToGenre -> {
                pageNavigator?.setState(0)
                LibraryNavigator.openGenre(
                    w(),
                    song.genre(),
                    null
                )
                return true
            }
            R.id.item_popup_volume_tempo_pitch -> {
                if (volumeController.isShowing())
                    volumeController.hide()
                else
                    volumeController.show()
                if (volumeController.isShowing()) repeatAbController.hide()
                return true
            }
            else ->
                return MenuActionHandler.onItemSelected(
                    this,
                    listOf(song),
                    item,
                    null
                )
        }
    }

    companion object {
        /**
         * Falls back to "noName" because simpleName is nullable in Kotlin.
         */
        val TAG = PlayerFragment::class.simpleName ?: "noName"
        fun searchMedia(fragment: PlayerFragment, onlyArtist: Boolean): Boolean {
            val song = fragment.musicService()?.currentSong()
            // Returns false with no intent when no song is current or its path starts with
            // "recording".
            if (song == null || song.path.startsWith("recording"))
                return false
            val query: String
            val titleString = MusicUtils.title(song)
            // genreString is also read from MusicUtils.title, so in the non-artist branch the
            // query is the title followed by the artist.
            val genreString = MusicUtils.title(song)
            // With onlyArtist true, the query is "Artist Album" and the chooser title names the
            // artist; otherwise the query is "Title Artist" and the chooser names the title.
            val focusToString =
                if (onlyArtist) {
                    query = "${MusicUtils.artist(song)} " +
                            MusicUtils.album(song)
                    MusicUtils.artist(song)
                } else {
                    query = "$genreString " +
                            MusicUtils.artist(song)
                    titleString
                }

            // A standard media-search intent carries the query plus separate artist, album and
            // title extras, with the focus set to audio.
            val searchIntent = Intent().apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                action = Intent.ACTION_MEDIA_SEARCH
                putExtra(SearchManager.QUERY, query)
                putExtra(MediaStore.EXTRA_MEDIA_ARTIST, MusicUtils.artist(song))
                putExtra(MediaStore.EXTRA_MEDIA_ALBUM, MusicUtils.album(song))
                putExtra(MediaStore.EXTRA_MEDIA_TITLE, MusicUtils.title(song))
                putExtra(MediaStore.EXTRA_MEDIA_FOCUS, "audio/*")
            }
            // Formatting with "%s" yields focusToString unchanged, and it is inserted into the
            // search_media string.
            val title = fragment.getString(R.string.search_media,
                String.format("%s", focusToString))
            // The chooser lets the user pick among apps that handle the search, and it carries
            // NEW_TASK like the inner intent.
            val chooserIntent = Intent.createChooser(searchIntent, title).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            fragment.startActivity(chooserIntent)
            return true
        }
    }
}
