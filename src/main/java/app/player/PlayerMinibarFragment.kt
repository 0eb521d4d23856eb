/*
 * Shows a compact player bar with the current song title, album art, a progress bar and
 * play/pause, previous and next buttons, and takes player updates through the PlayerCallback
 * methods. onCreateView returns an empty FrameLayout at once, inflates the real layout on a
 * background dispatcher, and only then, on the main thread, sets binding and wires the buttons.
 * Every callback reads binding through a null check, so updates that arrive before inflation
 * finishes or after onDestroyView are dropped.
 */
package app.player

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.bus.ArtworkLoader
import app.music.DelayedAction
import app.music.DurationFormatter
import app.music.model.QueueItem
import app.music.model.Song
import app.music.session.MusicServiceConnector
import app.music.session.PlayerCallback
import app.tasks.PlayerMinibarBinding
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerMinibarFragment : Fragment(), PlayerCallback {

    companion object {
        const val INITIAL_POSITION = 0
    }

    /**
     * Null until the background inflation in onCreateView finishes and again after onDestroyView;
     * callbacks treat null as nothing to update.
     */
    private var binding: PlayerMinibarBinding? = null

    /**
     * Built on a main-looper handler, so it runs on the UI thread; onDestroyView removes any
     * pending run so it cannot fire after the view is gone.
     */
    val seekThrottle = DelayedAction(Handler(Looper.getMainLooper()), 200)

    fun getMusicService() : MusicService? {

        // Any throwable gives null, including requireActivity failing when the fragment is not
        // attached, so callers fall back with an elvis default.
        return try {
            MusicServiceConnector.getInstance().findService(requireActivity())
        }
        catch (e : Throwable)
        { null }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Returned right away as an empty container; the inflated layout is added to it later.
        val layout = FrameLayout(requireActivity())
        // Inflate off the main thread, then attach the views on the main thread
        lifecycleScope.launch(Dispatchers.Default) {

            // Inflated with a null parent, so layout params from the XML root are not applied
            // here.
            val view = layoutInflater.inflate(R.layout.fragment_player_minibar,null)
            withContext(Dispatchers.Main) {
                binding = PlayerMinibarBinding.bind(view)
                layout.addView(binding!!.root)

                binding!!.root.setOnClickListener(SettingsClickListener(this@PlayerMinibarFragment, 0))

                binding!!.playToggle.setOnClickListener(ActionClickListener(this@PlayerMinibarFragment, 0))

                binding!!.next.setOnClickListener(SettingsClickListener(this@PlayerMinibarFragment, 1))
                binding!!.next.listener = ForwardRepeatTabListener(this@PlayerMinibarFragment)
                binding!!.next.interval = 500L

                binding!!.prev.setOnClickListener(ActionClickListener(this@PlayerMinibarFragment, 1))
                binding!!.prev.listener = RewindRepeatTabListener(this@PlayerMinibarFragment)
                binding!!.prev.interval = 500L

                // Resets the bar to 0 of 0 until the first real position update arrives.
                this@PlayerMinibarFragment.onPositionChanged(INITIAL_POSITION.toLong(),INITIAL_POSITION.toLong())
                // With no service found, the button shows the paused state.
                this@PlayerMinibarFragment.onPlayStateChanged(getMusicService()?.isPlaying ?: false)
            }
        }
        return layout
    }

    override fun onDestroyView() {
        seekThrottle.handler.removeCallbacks(seekThrottle)
        binding = null
        super.onDestroyView()
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {

        binding?.let {
            ArtworkLoader.getInstance().setPlayPauseIcon(isPlaying, it.playToggle)
        }
    }

    override fun onSongChanged(song: Song) {

        binding?.let {

            it.title.text = DurationFormatter.formatSongAndArtist(song)
            ArtworkLoader.getInstance().showAlbumArt(song.toAlbum(), binding!!.image, false, false)
        }
    }

    override fun onPositionChanged(position: Long, duration: Long) {

        binding?.let {

            // Example: position 30000 and duration 180000 give a bar with max 180000 at progress
            // 30000, one sixth full.
            it.progressbar.max = duration.toInt()
            it.progressbar.progress = position.toInt()
        }
    }

    fun onQueueIndexChanged(index: Int, position: Int) {

        // Not used in minibar
    }

    override fun onQueueItemChanged(queueItem: QueueItem, previousIndex: Int, newIndex: Int) {

        // Not used in minibar
    }

    override fun onQueueChanged(queueItems: List<QueueItem>, index: Int) {

        // Not used in minibar
    }
}
