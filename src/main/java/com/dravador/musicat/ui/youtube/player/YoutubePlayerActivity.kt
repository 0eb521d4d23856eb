/*
 * Hosts the video player screen and holds the list of videos it plays. On create it becomes the
 * only activity the music service connector tracks, finishing an older one. It reads the playlist
 * id, name, videos and start position from saved state or from the launching intent. It then binds
 * to the music service, turns off the service's media session, and hands everything to the list
 * fragment that drives the player view. On destroy it turns the session back on and unbinds, and
 * it saves the same four values under the same keys it reads.
 */
package com.dravador.musicat.ui.youtube.player

import android.app.Activity
import android.os.Bundle
import app.music.model.QueueItem
import app.music.model.Song
import app.music.session.MusicServiceConnector
import app.music.session.PlayerCallback
import app.theme3.AppBaseActivity
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import databinding.ActivityYoutubePlayerBinding
import video.Video

class YoutubePlayerActivity : AppBaseActivity() {

    lateinit var vb: ActivityYoutubePlayerBinding
    lateinit var videoListFragment: YoutubeVideoListFragment
    var videos: List<Video> = emptyList()
    /**
     * -1 means no start index was given; it is passed unchanged to the fragment's setup.
     */
    var position = -1
    /**
     * Empty means there is no playlist to load; together with an empty video list, the activity
     * finishes.
     */
    var playlistId: String = ""
    var playlistName: String = ""
    val playbackListener = PlaybackListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val connector = MusicServiceConnector.instance
        val activity = connector.activity
        // Allows one player screen at a time: an older instance still registered with the
        // connector is finished before this one takes its place.
        if (activity != this) {
            connector.activity?.finish()
        }
        connector.activity = this

        vb = ActivityYoutubePlayerBinding.inflate(layoutInflater)
        setContentView(vb.root)
        videoListFragment = supportFragmentManager.findFragmentById(R.id.video_list_fragment) as YoutubeVideoListFragment

        // Saved state wins over the intent, so a recreated activity resumes from what
        // onSaveInstanceState stored rather than from the original extras.
        if (savedInstanceState!=null) {
            playlistId = savedInstanceState.getString("playlistId", "")
            playlistName = savedInstanceState.getString("playlistName", "")
            val videoArr=savedInstanceState.getParcelableArray("videos")
            // A missing or empty array leaves videos at its empty default.
            if (videoArr!=null && videoArr.isNotEmpty()) {
                videos = videoArr.map { it as Video }.toList()
            }
            position = savedInstanceState.getInt("position", -1)
        } else {
            playlistId = intent.getStringExtra("playlistId") ?: ""
            playlistName = intent.getStringExtra("playlistName") ?: ""
            val videoArr = intent.getParcelableArrayExtra("videos")
            if (videoArr != null && videoArr.isNotEmpty()) {
                videos = videoArr.map { it as Video }.toList()
            }
            position = intent.getIntExtra("position", -1)
        }

        val context = this
        // Binding happens before the empty check below, so a screen that finishes at once is still
        // bound, and onDestroy unbinds it. The lambda turns off the service's media session while
        // this screen is shown.
        MusicServiceConnector.instance.bind(context, playbackListener) {
            val service = findService(context)
            service?.session?.isActive = false
        }

        // Nothing to show: there is no playlist id and no videos were passed.
        if (playlistId.isEmpty() && videos.isEmpty()) {
            finish()
            return
        }

        videoListFragment.setup(
            vb.youtubePlayerView,
            playlistId,
            playlistName,
            videos,
            position,
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        val service = findService(this)
        // Undoes the deactivation made in the bind callback, giving the media session back to the
        // music service.
        service?.session?.isActive = true
        MusicServiceConnector.instance.unbind(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A failure while writing the bundle is only printed and swallowed, so the saved state may
        // be partly written.
        try {
            outState.putString("playlistId", playlistId)
            outState.putString("playlistName", playlistName)
            val videoArr=videos.toTypedArray()
            outState.putParcelableArray("videos", videoArr)
            outState.putInt("position", position)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Leaving through the Home button pauses playback, but only if the fragment reports that
        // it is playing.
        if (videoListFragment.isPlaying) {
            videoListFragment.playbackPaused(false)
        }
    }

    // Null when the music service cannot be reached.
    private fun findService(activity: Activity): MusicService? =
        try {
            MusicServiceConnector.instance.findService(activity)
        } catch (e: Throwable) {
            // Any throwable from the connector lookup becomes null, so the bind callback and
            // onDestroy can use safe calls.
            null
        }

    /**
     * Supplies the PlayerCallback that bind requires; every method is empty, so service events do
     * not change this screen.
     */
    class PlaybackListener : PlayerCallback {
        override fun onPlayStateChanged(playing: Boolean) {

        }

        override fun onQueueItemChanged(qitem: QueueItem, songIndex: Int, streamAction: Int) {

        }

        override fun onPlaybackModeChanged(repeatAction: Int, repeatIndex: Int) {

        }

        override fun onQueueChanged(qitems: List<QueueItem>, streamAction: Int) {

        }

        override fun onSongChanged(song: Song) {

        }

        override fun onPositionChanged(position: Long, duration: Long) {

        }

    }
}
