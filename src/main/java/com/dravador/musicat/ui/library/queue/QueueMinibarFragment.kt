/*
 * Shows a compact queue bar: a line of text with the queue position and, optionally, playback
 * speed and bitrate, a volume icon, a play toggle and buttons for next, previous, shuffle, repeat
 * and the queue panel. onCreateView inflates and tints the root view. onViewCreated then wires the
 * buttons to the media controller's transport controls and registers the fragment with
 * AppController, and onDestroyView unregisters it. Song, queue item and play state callbacks,
 * setModes and bus events refresh the text and icons through rootView, which is assigned before
 * registration.
 */
package com.dravador.musicat.ui.library.queue

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import com.dravador.musicat.ui.widget.RepeatingImageButton

import app.main.core.data.app.AppController
import app.main.core.model.QueueItem
import app.main.core.model.Song
import app.main.core.ui.BaseFragment
import app.main.core.ui.library.queue.NextRepeatListener
import app.main.core.ui.library.queue.PrevRepeatListener
import app.main.core.ui.library.queue.VolumeClickListener
import app.main.core.ui.state.ViewStateController
import app.main.core.ui.theme.ThemeHelper
import app.main.core.util.AppBus
import app.main.core.util.PlayToggleHelper
import app.main.core.util.Preferences
import app.main.core.view.QueueView

import d.l.a.h

class QueueMinibarFragment : BaseFragment(), QueueView {

    /**
     * Lateinit, so any read before onCreateView assigns it throws.
     */
    private lateinit var rootView: View
    private var presenter: ViewStateController? = null

    override fun onQueueChanged(qitems: List<QueueItem>) {}

    /**
     * Builds text such as "title • 3 / 10" from the zero-based queue index plus one and the queue
     * size, so index 2 in a queue of 10 shows 3 / 10; with no service bound it clears the text
     * view instead.
     */
    private fun updateQueueText() {
        val s: MusicService = musicService() ?: run {
            view?.findViewById<TextView>(R.id.queueTextView)?.text = ""
            return
        }

        val pos = s.player().queue().index
        val itemCount = s.player().queue().size()
        val queueText = "${getString(R.string.queue_minibar_title)} • ${pos + 1} / $itemCount"

        // Both the user setting and canShowSpeedInfo must hold, and the branch below also requires
        // the player's customEngine flag.
        val showSpeedAndKbps = Preferences.get().showSpeedInfo && Preferences.get().canShowSpeedInfo()

        if (showSpeedAndKbps && s.player().customEngine) {
            // Speed gets two decimals and kbps one, so 1.25 and 320.0 become "1.25x • 320.0k",
            // appended after a dash.
            val speedKbpsText = String.format("%.02fx • %.1fk", s.speed(), s.kbps())

            view?.findViewById<TextView>(R.id.queueTextView)?.text = "$queueText - $speedKbpsText"
        } else {
            view?.findViewById<TextView>(R.id.queueTextView)?.text = "$queueText"
        }
    }

    /**
     * Picks one of three icons from the system music stream level and the service's own volume;
     * with no service bound the icon is left unchanged.
     */
    private fun updateVolumeIcon() {
        val s: MusicService = musicService() ?: return

        val am = AppController.get().context().getSystemService(Context.AUDIO_SERVICE) as AudioManager

        val systemVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        val volume = s.volume()

        // Either volume at zero shows mute even if the other is high; otherwise a system level of
        // 1 to 5 shows the down icon and 6 or more the up icon, whatever the service volume is.
        if (systemVolume == 0 || volume == 0f) {
            rootView.findViewById<ImageButton>(R.id.volume).setImageResource(R.drawable.ic_volume_mute_24dp)
        } else if (systemVolume <= 5) {
            rootView.findViewById<ImageButton>(R.id.volume).setImageResource(R.drawable.ic_volume_down_24dp)
        } else {
            rootView.findViewById<ImageButton>(R.id.volume).setImageResource(R.drawable.ic_volume_up_24dp)
        }
    }

    /**
     * Shuffle ALL and repeat ALL or ONE are drawn with the accent tint; every other mode shows the
     * plain drawable.
     */
    override fun setModes(shuffleMode: Int, repeatMode: Int) {
        if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL) {
            val shuffleIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_shuffle_24dp)
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource, such as the plain one in the else branch.
            shuffleIcon!!.mutate().setColorFilter(
                PorterDuffColorFilter(ThemeHelper.accentColor(), PorterDuff.Mode.SRC_IN)
            )

            rootView.findViewById<ImageButton>(R.id.shuffle)?.setImageDrawable(shuffleIcon)
        } else {
            rootView.findViewById<ImageButton>(R.id.shuffle)?.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_shuffle_24dp)
            )
        }

        when (repeatMode) {
            PlaybackStateCompat.REPEAT_MODE_ALL -> {
                val repeatIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_repeat_24dp)
                repeatIcon!!.mutate().setColorFilter(
                    PorterDuffColorFilter(ThemeHelper.accentColor(), PorterDuff.Mode.SRC_IN)
                )

                rootView.findViewById<ImageButton>(R.id.repeat)?.setImageDrawable(repeatIcon)
            }
            PlaybackStateCompat.REPEAT_MODE_ONE -> {
                val repeatIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_repeat_one_24dp)
                repeatIcon!!.mutate().setColorFilter(
                    PorterDuffColorFilter(ThemeHelper.accentColor(), PorterDuff.Mode.SRC_IN)
                )

                rootView.findViewById<ImageButton>(R.id.repeat)?.setImageDrawable(repeatIcon)
            }
            else -> {
                // Every repeat mode other than ALL or ONE, NONE included, lands here untinted.
                val repeatIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_repeat_24dp)!!

                rootView.findViewById<ImageButton>(R.id.repeat)?.setImageDrawable(repeatIcon)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_queue_minibar, container, false)

        rootView.setBackgroundColor(ThemeHelper.backgroundColor())

        return rootView
    }

    /**
     * A new song can change both the queue position and the volume levels, so both are refreshed.
     */
    override fun onSongChanged(song: Song) {
        updateQueueText()
        updateVolumeIcon()
    }

    /**
     * Pairs with addListener in onViewCreated so no callbacks reach this fragment once its view is
     * gone.
     */
    override fun onDestroyView() {
        presenter = null
        AppController.get().removeListener(this)

        super.onDestroyView()
    }

    override fun onPlayStateChanged(playing: Boolean) {
        PlayToggleHelper.get().update(
            playing,
            rootView.findViewById(R.id.play_toggle)
        )
    }

    override fun onProgress(position: Long, duration: Long) { }

    /**
     * Ordinal 5 refreshes the volume icon and 6 the queue text, while other events are ignored, so
     * reordering the enum changes which events act here.
     */
    @h
    fun onBusEvent(event: AppBus.Event) {
        // Event types are matched by their position in the enum
        when (event.type.ordinal) {
            5 -> updateVolumeIcon()
            6 -> updateQueueText()
        }
    }

    /**
     * Every lookup uses a safe call, so a layout without one of these ids just skips that control.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView.findViewById<ImageButton>(R.id.volume)?.setOnClickListener(VolumeClickListener)
        rootView.findViewById<ImageButton>(R.id.queue)?.setOnClickListener { queuePanel()?.toggle() }
        // STATE_PLAYING pauses; any other state, including a null playback state, plays.
        rootView.findViewById<ImageButton>(R.id.play_toggle)?.setOnClickListener { mediaController()?.let {
            if (it.playbackState?.state == PlaybackStateCompat.STATE_PLAYING) it.transportControls.pause() else it.transportControls.play()
        }}
        rootView.findViewById<RepeatingImageButton>(R.id.next)?.setOnClickListener { mediaController()?.transportControls?.skipToNext() }
        // Holding the button repeats the action every 500 ms
        rootView.findViewById<RepeatingImageButton>(R.id.next)?.let {
            it.repeatListener = NextRepeatListener(this)
            it.repeatInterval = 500L
        }
        rootView.findViewById<RepeatingImageButton>(R.id.prev)?.setOnClickListener { mediaController()?.transportControls?.skipToPrevious() }
        // Mirrors next: a tap skips back once and a hold drives PrevRepeatListener.
        rootView.findViewById<RepeatingImageButton>(R.id.prev)?.let {
            it.repeatListener = PrevRepeatListener(this)
            it.repeatInterval = 500L
        }
        // Toggles between NONE and ALL; any mode other than NONE, such as GROUP, switches shuffle
        // off.
        rootView.findViewById<ImageButton>(R.id.shuffle)?.setOnClickListener { mediaController()?.run { when (shuffleMode) {
            PlaybackStateCompat.SHUFFLE_MODE_NONE -> transportControls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_ALL)
            else -> transportControls.setShuffleMode(PlaybackStateCompat.SHUFFLE_MODE_NONE)
        }}}
        // Cycles ALL to ONE to NONE and back to ALL; any mode outside ALL and ONE goes to ALL.
        rootView.findViewById<ImageButton>(R.id.repeat)?.setOnClickListener { mediaController()?.run { when (repeatMode) {
            PlaybackStateCompat.REPEAT_MODE_ALL -> transportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE)
            PlaybackStateCompat.REPEAT_MODE_ONE -> transportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_NONE)
            else -> transportControls.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL)
        }}}

        // Registered only after every control is wired, so callbacks never run against an unwired
        // view.
        AppController.get().addListener(this)
    }

    /**
     * Only the position text depends on this event; progress and position are not used.
     */
    override fun onQueueItemChanged(qitem: QueueItem, progress: Int, position: Int) {
        updateQueueText()
    }
}
