/*
 * Shows a compact playback bar for the queue screen, with transport buttons, a volume button,
 * shuffle and repeat toggles, and a line of text giving the queue position and, optionally, tempo
 * and pitch. onCreateView returns an empty FrameLayout at once and inflates the real layout on a
 * background coroutine, then attaches it and binds the listeners on the main thread.
 * onConfigurationChanged does the same work synchronously. Player callbacks and bus events drive
 * the update methods, and each update fetches the service again through getService and looks up
 * its views under rootView.
 */
package ui.minibar

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dravador.musicat.R
import app.bus.AppEnvironment
import app.bus.AppPreferences
import app.bus.ArtworkLoader
import app.music.DelayedAction
import app.music.model.QueueItem
import app.music.model.Song
import app.music.session.MusicServiceConnector
import app.music.session.PlayerCallback
import app.theme3.ThemeManager
import com.dravador.musicat.service.MusicService
import com.dravador.musicat.ui.widget.RepeatingImageButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe

class QueueMinibarFragment : Fragment(), PlayerCallback {
    companion object {
        const val NONE = 0
    }

    /**
     * A DelayedAction on the main looper with 200. onDestroy removes it from that handler's
     * callbacks so that nothing still pending runs after the fragment is destroyed.
     */
    val debouncer = DelayedAction(Handler(Looper.getMainLooper()), 200)
    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: ViewGroup

    /**
     * Any Throwable gives null, including requireActivity failing while the fragment is detached.
     * Callers therefore treat a detached fragment the same as having no service.
     */
    fun getService(): MusicService? =
            try {
                MusicServiceConnector.instance.findService(requireActivity())
            } catch (e: Throwable) {
                null
            }

    fun bindClickListeners() {
        // consume clicks on the bar itself
        rootView.setOnClickListener { }
        // ADJUST_SAME with FLAG_SHOW_UI leaves the level unchanged and only brings up the system
        // volume panel.
        rootView.findViewById<ImageButton?>(R.id.volume)?.let {
            it.setOnClickListener { view ->
                val audioManager = view.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
            }
        }
        rootView.findViewById<ImageButton?>(R.id.queue)?.let {
            // The queue button acts as a back press on the host activity.
            it.setOnClickListener { requireActivity().onBackPressed() }
        }
        rootView.findViewById<ImageButton?>(R.id.play_toggle)?.let {
            it.setOnClickListener { getService()?.togglePlayback() }
        }
        rootView.findViewById<RepeatingImageButton?>(R.id.next)?.let {
            it.setOnClickListener { getService()?.requestNextWithOptions() }
        }
        // The same next button also gets a repeat listener. A tap requests the next track, while
        // holding the button scrubs forward, passing the hold duration and repeat count through to
        // the service, with interval set to 500 ms.
        rootView.findViewById<RepeatingImageButton?>(R.id.next)?.let {
            it.listener = object : RepeatingImageButton.OnRepeatListener {
                override fun onRepeat(view: View?, durationInMs: Long, repeatCount: Int) {
                    getService()?.apply { scrubForward(durationInMs, repeatCount) }
                }
            }
            it.interval = 500L
        }
        rootView.findViewById<RepeatingImageButton?>(R.id.prev)?.let {
            it.setOnClickListener { getService()?.requestPrev() }
        }
        // Mirrors next: a tap requests the previous track and holding scrubs backward.
        rootView.findViewById<RepeatingImageButton?>(R.id.prev)?.let {
            it.listener = object : RepeatingImageButton.OnRepeatListener {
                override fun onRepeat(view: View?, durationInMs: Long, repeatCount: Int) {
                    getService()?.apply { scrubBackward(durationInMs, repeatCount) }
                }
            }
            it.interval = 500L
        }
        rootView.findViewById<ImageButton?>(R.id.shuffle)?.let {
            it.setOnClickListener { getService()?.toggleShuffleMode(true) }
        }
        rootView.findViewById<ImageButton?>(R.id.repeat)?.let {
            it.setOnClickListener { getService()?.cycleRepeatMode(true) }
        }
    }

    /**
     * Builds "title • n / total" from the zero-based queueIndex. For example, index 0 in a 12-item
     * active queue gives "title • 1 / 12".
     */
    fun updateQueueText() {
        val service = getService()
        // With no service the text is cleared rather than left stale.
        if (service == null) {
            view?.findViewById<TextView?>(R.id.queueTextView)?.let { it.text = "" }
            return
        }
        val qIndex = getService()!!.queueIndex
        val qEnd = getService()!!.queue.activeQueue.size
        val title = getString(R.string.queue_minibar_title)
        var queueString = "$title \u2022 ${qIndex + 1} / $qEnd"
        // Tempo and pitch are appended only when both preferences are on and playback is prepared;
        // otherwise the plain queue string is used. For example, speed 1.25 and pitch 0.5 give "…
        // • 1 / 12 - 1.25x • 0.5k", with two decimals for speed and one for pitch.
        if (AppPreferences.getInstance().getShowTempoPitch() && AppPreferences.getInstance().isUseTempoPitch()) {
            if(getService()!!.isPlaybackPrepared())
            {
                val tempoPitchString = String.format("%.02fx \u2022 %.1fk", getService()!!.playbackSpeed, getService()!!.pitch)
                view?.findViewById<TextView?>(R.id.queueTextView)?.let { it.text = "$queueString - $tempoPitchString" }
                return
            }
        }
        view?.findViewById<TextView?>(R.id.queueTextView)?.let { it.text = queueString }
    }

    /**
     * 1 shows the repeat-one icon tinted with the primary color, 2 shows the repeat icon tinted,
     * and any other value shows the repeat icon untinted.
     */
    fun updateRepeatIcon(repeatMode: Int) {
        if (repeatMode == 1) {
            val repeatOne = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_repeat_one_24dp)!!
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // users of the same resource.
            repeatOne.mutate().setColorFilter(PorterDuffColorFilter(ThemeManager.getPrimaryColor(), PorterDuff.Mode.SRC_IN))
            rootView.findViewById<ImageButton?>(R.id.repeat)?.let { it.setImageDrawable(repeatOne) }
        } else if (repeatMode == 2) {
            val repeatAll = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_repeat_24dp)!!
            repeatAll.mutate().setColorFilter(PorterDuffColorFilter(ThemeManager.getPrimaryColor(), PorterDuff.Mode.SRC_IN))
            rootView.findViewById<ImageButton?>(R.id.repeat)?.let { it.setImageDrawable(repeatAll) }
        } else {
            val repeatNone = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_repeat_24dp)!!
            rootView.findViewById<ImageButton?>(R.id.repeat)?.let { it.setImageDrawable(repeatNone) }
        }
    }

    /**
     * Only mode 1 is tinted; every other value loads the plain shuffle icon.
     */
    fun updateShuffleIcon(shuffleMode: Int) {
        if (shuffleMode == 1) {
            val shuffleAuto = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_shuffle_24dp)!!
            shuffleAuto.mutate().setColorFilter(PorterDuffColorFilter(ThemeManager.getPrimaryColor(), PorterDuff.Mode.SRC_IN))
            rootView.findViewById<ImageButton?>(R.id.shuffle)?.let { it.setImageDrawable(shuffleAuto) }
        } else {
            rootView.findViewById<ImageButton?>(R.id.shuffle)?.let {
                it.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_shuffle_24dp))
            }
        }
    }

    /**
     * Without a service it returns early and leaves the current icon unchanged. The stream level
     * comes from the system AudioManager and the player level from the service's savedVolume. For
     * example, stream 3 with savedVolume 0.8 shows "down", and stream 3 with 0f shows mute.
     */
    fun updateVolumeIcon() {
        if (getService() == null) return
        val mAudioManager =
                AppEnvironment.instance!!.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val volume = getService()!!.savedVolume
        // The mute icon shows when the stream volume is 0 or the player volume is 0f. Levels 1 to
        // 5 show the "down" icon and anything higher shows "up".
        if (currentVolume == 0 || volume == 0f) {
            rootView.findViewById<ImageButton>(R.id.volume).setImageResource(R.drawable.ic_volume_mute_24dp)
        } else if (currentVolume <= 5) {
            rootView.findViewById<ImageButton>(R.id.volume).setImageResource(R.drawable.ic_volume_down_24dp)
        } else {
            rootView.findViewById<ImageButton>(R.id.volume).setImageResource(R.drawable.ic_volume_up_24dp)
        }
    }

    /**
     * Both icons are refreshed on every mode change.
     */
    override fun onPlaybackModeChanged(shuffleMode: Int,repeatMode: Int)
    {
        updateShuffleIcon(shuffleMode)
        updateRepeatIcon(repeatMode)
    }
    /**
     * The layout variant is chosen from AppEnvironment's isPortrait at creation time. The returned
     * FrameLayout stays empty until the coroutine attaches the inflated layout, so nullable view
     * lookups made before then find nothing and do nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dc = AppEnvironment.instance!!
        val isLandscape = !dc.isPortrait

        val layoutXml = if (isLandscape) R.layout.fragment_queue_minibar_land else R.layout.fragment_queue_minibar
        rootView = FrameLayout(requireActivity())
        lifecycleScope.launch(Dispatchers.Default) {
            // Inflated with no parent on Dispatchers.Default, then attached with addView on the
            // main thread.
            val layout = layoutInflater.inflate(layoutXml, null)
            withContext(Dispatchers.Main)
            {
                rootView.addView(layout)
                layout.setBackgroundColor(ThemeManager.getSecondaryColor())
                // Must run after addView, because every button is found under rootView; any
                // earlier and the lookups would return null and no listeners would be set.
                bindClickListeners()
                AppEnvironment.instance!!.logInfo(this@QueueMinibarFragment)
            }
        }
        return rootView
    }

    override fun onDestroy() {
        debouncer.handler.removeCallbacks(debouncer)
        AppEnvironment.instance!!.logError(this)
        super.onDestroy()
    }

    override fun onPlayStateChanged(playing: Boolean) {
        // ArtworkLoader picks and sets the play or pause image for the toggle button.
        ArtworkLoader.getInstance().setPlayPauseIcon(playing, rootView.findViewById<ImageButton?>(R.id.play_toggle))
    }

    /**
     * Position updates are ignored; the bar shows no progress.
     */
    override fun onPositionChanged(position: Long, duration: Long) {}
    /**
     * A new song refreshes both the queue text and the volume icon.
     */
    override fun onSongChanged(song: Song) {
        updateQueueText()
        updateVolumeIcon()
    }

    override fun onQueueItemChanged(queueItem: QueueItem,position: Int,size: Int) {
        updateQueueText()
    }

    override fun onQueueChanged(queueItems: List<QueueItem>, position: Int) {
        updateQueueText()
    }

    /**
     * An EventBus subscriber that switches on the enum ordinal: 5 refreshes the volume icon, 6 the
     * queue text, and all other types are ignored. Reordering that enum's constants changes which
     * events land here.
     */
    @Subscribe
    fun onBusEvent(busEvent: AppEnvironment.BusEvent) {
        // dispatch on the ordinal of the event type
        when (busEvent.type.ordinal) {
            5 -> updateVolumeIcon()
            6 ->
                updateQueueText()
            else -> {
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientation is read from newConfig here, unlike onCreateView, and the layout is rebuilt
        // synchronously on the main thread.
        val layoutResourceId = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            R.layout.fragment_queue_minibar_land else R.layout.fragment_queue_minibar
        val layout = layoutInflater.inflate(layoutResourceId, null)
        layout.setBackgroundColor(ThemeManager.getSecondaryColor())
        // The old children are dropped before the new layout is added, so only one layout is ever
        // attached.
        rootView.removeAllViews()
        rootView.addView(layout)
        // The new views carry no listeners and show layout defaults, so listeners are rebound and
        // every state is pulled again afterwards.
        bindClickListeners()

        updateQueueText()
        updateVolumeIcon()
        // The play, shuffle and repeat icons are restored only when a service is found.
        getService()?.also {
            onPlayStateChanged(it.isPlaying)
            updateShuffleIcon(it.shuffleMode)
            updateRepeatIcon(it.repeatMode)
        }
    }
}
