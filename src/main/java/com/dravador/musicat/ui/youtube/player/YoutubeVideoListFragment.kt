/*
 * Shows a list of videos under a YouTube player and plays the tapped one. onCreateView builds the
 * list, its adapter and a fragment-scoped view model. setup() must come after that, because it
 * uses requireView. With a playlist id, setup observes the view model's playlist items and loads
 * them on the IO dispatcher. Without one, it shows the given videos and connects the player
 * directly. play() loads the video by index, records it in position and posts a UiTask for that
 * index. A player listener keeps isPlaying in step with the player state.
 */
package com.dravador.musicat.ui.youtube.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.VideoTaskCallback
import app.ui.list.ItemAdapter
import app.ui.list.ItemViewHolder
import app.ui.preview.UiTask
import app.youtube.listeners.FullScreenListener
import app.youtube.listeners.VideoHeaderBinder
import app.youtube.listeners.VideoListObserver
import com.dravador.musicat.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import helpers.FullScreenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import video.Video
import youtube.VideoResultsCallback
import youtube2.YoutubeViewModel
import youtube2.updatePlaylistItems

/**
 * The video list under the player: plays a playlist (loaded through the view model) or the given
 * videos, and moves the player to a tapped video.
 */
class YoutubeVideoListFragment : Fragment(), ItemAdapter.ItemClickListener2 {
    companion object {
        const val LIST_ID = 0
    }

    /**
     * Set in setup(). Reading it earlier throws.
     */
    lateinit var fullScreenHelper: FullScreenHelper
    @JvmField
    var adapter: ItemAdapter? = null
    @JvmField
    var title = ""
    @JvmField
    var videos: List<Video> = emptyList()
    /**
     * Written only by the state listener added in initPlayer.
     */
    var isPlaying = false
    var playlistId = ""
    /**
     * Index into videos of the video last played or to be played first.
     */
    var position = 0
    /**
     * Null until the player view reports a ready player. Until then play() records the index but
     * loads nothing.
     */
    private var player: YouTubePlayer? = null
    private lateinit var vm: YoutubeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_youtube_video_list, container, false)
        // A new adapter is made for each view.
        adapter = ItemAdapter(this)
        view.findViewById<RecyclerView>(R.id.video_list).apply {
            layoutManager = LinearLayoutManager(context)
            // Inside apply, a bare "adapter" would mean the RecyclerView's own property, so the
            // fragment's field needs the qualified this.
            adapter = this@YoutubeVideoListFragment.adapter
        }
        vm = ViewModelProvider(this).get(YoutubeViewModel::class.java)
        return view
    }

    fun setVideos(list: List<Video>) {
        videos = list
        adapter?.submit(VideoResultsCallback.toItems(list, ""))
        // The header is bound after the rows are replaced. It is skipped quietly when the view
        // does not exist yet.
        bindHeader()
    }

    private fun bindHeader() {
        // Returns when the view is not created yet or has no video bar.
        val bar = view?.findViewById<ViewGroup>(R.id.video_bar) ?: return
        VideoHeaderBinder(this).invoke(bar, bar.findViewById<ImageView>(R.id.icon), bar.findViewById<TextView>(R.id.title))
    }

    fun setup(playerView: YouTubePlayerView, playlistId: String, playlistName: String, videos: List<Video>, position: Int) {
        this.playlistId = playlistId
        this.title = playlistName
        // A negative start index is clamped, so -3 becomes 0.
        this.position = maxOf(position, 0)
        fullScreenHelper = FullScreenHelper(requireActivity(), requireView().findViewById(R.id.video_bar), requireView().findViewById(R.id.video_list))
        playerView.addFullScreenListener(FullScreenListener(this))
        // The player view follows the view lifecycle, not the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(playerView)
        if (playlistId.isNotEmpty()) {
            // A fresh live data replaces any earlier one before it is observed.
            vm.playlistItems = MutableLiveData()
            vm.playlistItems!!.observe(viewLifecycleOwner, VideoListObserver(this, playerView))
            vm.errorMessage.observe(viewLifecycleOwner, VideoTaskCallback(this))
            // This path does not call initPlayer itself. The observer is given the player view.
            reload(false)
        } else {
            setVideos(videos)
            initPlayer(playerView)
        }
    }

    /** Loads the playlist's videos again. */
    fun reload(force: Boolean) {
        // A call without a playlist id does nothing.
        if (playlistId.isEmpty()) return
        // A forced reload first drops this playlist's cached entry.
        if (force) app.bus.VideoRepository.videoCache.remove(playlistId)
        // Runs on the IO dispatcher and is cancelled when the view lifecycle ends.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { vm.updatePlaylistItems(playlistId) }
    }

    fun initPlayer(playerView: YouTubePlayerView) {
        playerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback { override fun onYouTubePlayer(ready: YouTubePlayer) {
            // The state listener is attached only to the first ready player, so repeated
            // initPlayer calls do not stack listeners. The reference itself is replaced every
            // time.
            if (player == null) {
                ready.addListener(object : AbstractYouTubePlayerListener() {
                    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                        isPlaying = state == PlayerConstants.PlayerState.PLAYING
                    }
                })
            }
            player = ready
            // Starts at the saved position: the clamped index from setup, or the last one played.
            play(position)
        } })
    }

    private fun play(index: Int) {
        // An out-of-range index returns early and leaves position unchanged. Index 5 with 3 videos
        // plays nothing.
        val video = videos.getOrNull(index) ?: return
        position = index
        player?.loadVideo(video.videoId, 0f)
        // UiTask runs on a later UI pass, and only while the view exists.
        view?.post(UiTask(this, index))
    }

    fun playbackPaused(paused: Boolean) {
        player?.pause()
    }

    override fun onItemClick(holder: ItemViewHolder, position: Int): Boolean {
        // The adapter maps the row position to an index in videos. Without an adapter, the raw
        // position is used.
        play(adapter?.itemIndex(position) ?: position)
        return true
    }

    override fun onItemActionClick(holder: ItemViewHolder, position: Int) = false
    override fun onItemOverflowClick(view: View, holder: ItemViewHolder, position: Int) {}
    override fun onStartDrag(holder: ItemViewHolder, position: Int) {}
    override fun onItemMoved(from: Int, to: Int) {}
    override fun onItemChanged(position: Int, count: Int) {}
}
