/*
 * Shows the active play queue as a reorderable song list under a player minibar, driven by
 * queue-view callbacks from the music service. Queue updates arrive in onQueueChanged, which
 * refreshes the header totals and refills the adapter, unless a drag in onItemMove has just edited
 * activeQueue in place and raised the one-shot skipRefresh flag. Playback callbacks for song, play
 * state and progress go to the child minibar fragment that onViewCreated looks up, so they must
 * not arrive before the view exists. Taps jump playback to an entry, and menus remove entries, add
 * every listed song to a playlist or clear the queue.
 */
package ui.minibar

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dravador.musicat.R
import app.player.PlayerMinibarFragment
import app.bus.AppEnvironment
import app.music.DurationFormatter
import app.playlist.PlaylistActions
import app.songmenu.SongMenuHelper
import app.theme3.ThemeManager
import app.ui.preview.BottomSheetOwner
import core.music.app.model.PlayQueue
import app.music.model.Song
import core.music.app.player.QueueView
import core.music.app.ui.base.SongListFragment
import core.music.app.ui.common.items.Header
import core.music.app.ui.common.items.QueueItem
import core.music.app.ui.list.adapter.ViewHolder
import core.music.app.ui.state.ViewStateController
import kotlinx.coroutines.launch

class PlayQueuesFragment : SongListFragment(), QueueView {
    /**
     * Base-class flags for this screen: a back button, a kept scroll position, the minibar, and
     * the menu_queue toolbar menu, with no selection, divider, empty or progress views.
     */
    init {
        hasSelection = false
        showsBackButton = true
        keepsScroll = true
        showsDivider = false
        showsEmpty = false
        showsProgress = false
        showsMinibar = true
        menuResId = R.menu.menu_queue
    }

    /**
     * Set in onViewCreated, so any playback callback that arrives earlier throws because the
     * property is still uninitialized.
     */
    lateinit var playerMinibar: PlayerMinibarFragment
    val refreshHandler = app.music.DelayedAction(android.os.Handler(android.os.Looper.getMainLooper()), 300L)
    private var stateController: ViewStateController? = null

    /**
     * Both branches return true, so back is always consumed here: first to leave an active
     * selection, otherwise to switch sheets through navigateBack.
     */
    override fun handleBack(): Boolean {
        return if (actionMode?.isActive == true) {
            exitSelection()
            true
        } else {
            navigateBack()
            true
        }
    }

    override fun onSongChanged(song: Song) {
        playerMinibar.onSongChanged(song)
    }

    /**
     * After the base class hides its items, the play and insert-to-next-play entries are hidden
     * too. A missing toolbar, menu or item is silently skipped.
     */
    override fun hideQueueMenuItems() {
        super.hideQueueMenuItems()
        run {
            val menu = this.toolbar?.menu
            if (menu != null) {
                val findItem = menu.findItem(R.id.item_play)
                if (findItem != null) {
                    findItem.setVisible(false)
                }
            }
        }
        val menu = this.toolbar?.menu
        if (menu != null) {
            val findItem2 = menu.findItem(R.id.item_insertToNextPlay)
            if (findItem2 != null) {
                findItem2.setVisible(false)
            }
        }
    }

    override fun onDestroyView() {
        // The state controller is dropped before the view goes away.
        stateController = null
        super.onDestroyView()
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        super.onItemMove(fromPosition, toPosition)
        // Adapter positions are converted to item positions before they index into activeQueue.
        val itemCount1vsSh = adapter.toItemPosition(fromPosition)
        var itemCount2vsSh = adapter.toItemPosition(toPosition)
        // onQueueChanged consumes this flag once and skips rebuilding the adapter rows, so the
        // notification below keeps the dragged order on screen.
        skipRefresh = true
        val queue = musicService
        if (queue != null) {
            var sourcePosition = itemCount1vsSh
            val queue = queue.queue
            val itemsSize = queue.activeQueue.size
            // Both positions are clamped to the last queue index. With 5 entries, a position of 7
            // becomes 4.
            if (sourcePosition >= itemsSize) {
                sourcePosition = itemsSize - 1
            }
            if (itemCount2vsSh >= itemsSize) {
                itemCount2vsSh = itemsSize - 1
            }
            run {
                // Mutates the service's queue list directly, moving the entry rather than copying
                // it.
                val items = queue.activeQueue as MutableList<PlayQueue>
                val source = items.removeAt(sourcePosition)
                items.add(itemCount2vsSh, source)
            }

            // Adjust current index (in case the playing item has been moved)
            if (sourcePosition < itemCount2vsSh) {
                if (queue.index == sourcePosition) {
                    queue.index = itemCount2vsSh
                } else if (queue.index >= sourcePosition && queue.index <= itemCount2vsSh) {
                    queue.index = queue.index - 1
                }
            } else if (itemCount2vsSh < sourcePosition) {
                if (queue.index == sourcePosition) {
                    queue.index = itemCount2vsSh
                } else if (queue.index >= itemCount2vsSh && queue.index <= sourcePosition) {
                    queue.index = queue.index + 1
                }
            }

            // The new order is persisted, then listeners are notified.
            queue.notifyChanged(true, false)
        }
    }

    override fun onPlayingChanged(playing: Boolean) {
        playerMinibar.onPlayStateChanged(playing)
    }

    override fun onSelectionMenuItemClicked(item: MenuItem): Boolean {
        val selected = adapter.selectedItems()
        // Removal passes the PlayQueue entries, not their songs. Every other item goes to
        // SongMenuHelper with the selected songs, and its callback also removes the entries and
        // leaves selection.
        if (item.itemId == R.id.item_removeItems) {
            val musicService = musicService
            if (musicService != null) {
                musicService.removeSongs(selected.map { it.item })
            }
            exitSelection()
            return true
        }
        return SongMenuHelper.onSongMenuItemClick(this, selected.map { it.item.song },
            item,
            {
                musicService?.removeSongs(selected.map { it.item })
                exitSelection()
            })
    }

    override fun onQueueItemClick(
        holder: ViewHolder<QueueItem?>,
        position: Int
    ): Boolean {
        // The base class gets the first chance at the click. If there is a context, the click
        // counts as handled even when no service is bound.
        return if (super.onQueueItemClick(holder, position)) {
            true
        } else if (context != null && holder.data.item is PlayQueue) {
            val queue = musicService
            if (queue != null) {
                val item = holder.data.item as PlayQueue
                // indexOf matches by equality, so the first equal entry in activeQueue becomes the
                // current index.
                val first = queue.queue.activeQueue.indexOf(item)
                queue.setCurrentIndex(first, true)
            }
            true
        } else {
            false
        }
    }

    override fun showItemMenu(
        view: View,
        holder: ViewHolder<QueueItem?>,
        position: Int
    ) {
        super.showItemMenu(view, holder, position)
        val item = holder.data.item as PlayQueue
        // The first callback removes this entry when remove is picked. The second removes it when
        // the first song in the reported list equals this entry's song.
        SongMenuHelper.showSongMenu(this,
            view,
            listOf(item.song),
            false,
            { menuItem ->
                if (menuItem.itemId == R.id.item_removeItems) {
                    val musicService = musicService
                    musicService?.removeSongs(listOf(
                        item))
                }
            },
            { removedSongs ->
                if (!removedSongs.isEmpty() && item.song == removedSongs[0]) {
                    val musicService = musicService
                    musicService?.removeSongs(listOf(
                        item))
                }
            })
    }

    override fun onQueueChanged(qitems: List<PlayQueue>) {
        val length = qitems.size
        // Integer division truncates: durations of 200500, 180000 and 240700 sum to 621200, giving
        // 621.
        val totalDuration =
            qitems.map { it.song.duration }.sum() / 1000
        val s =
            DurationFormatter.formatSongsWithTime(length, totalDuration)
        // The header is updated even when the row refresh below is skipped after a drag.
        setHeader(Header(s))
        if (skipRefresh) {
            skipRefresh = false
        } else {
            adapter.setItems(qitems.map { QueueItem(it) })
            if (qitems.isEmpty()) {
                stateController?.clear()
                stateController?.setState(0)
            }
        }
    }

    override fun onProgressChanged(progress: Long, duration: Long) {
        playerMinibar.onPositionChanged(progress, duration)
    }

    override fun updateTitle(
        qitem: PlayQueue,
        currentIndex: Int,
        queueCount: Int
    ) {
        // For currentIndex 2 and queueCount 10 the title reads "label • 3 / 10". An empty queue
        // shows the bare label and no subtitle.
        val titleStr = getString(R.string.queue_minibar_title)
        if (queueCount == 0) {
            setTitle(titleStr)
            setSubtitle("")
        } else {
            setTitle("$titleStr • " + (currentIndex + 1) + " / " + queueCount)
            val service = musicService
            val currentSong = service?.currentSong
            if (currentSong != null) {
                setSubtitle(DurationFormatter.formatArtistAndAlbum(currentSong))
            } else {
                setSubtitle("<unknown>")
            }
        }
        val service = musicService
        if (service != null) {
            // Scrolling to the playing item is skipped while the list is still loading
            adapter.setPlayingIndex(service.queueIndex,
                stateController == null
                        || stateController!!.currentState() != 2)
        }
    }

    override fun navigateBack() {
        // The switch only happens when the host activity implements BottomSheetOwner; otherwise
        // only the state changes.
        stateController?.setState(1)
        (activity as? BottomSheetOwner)?.sheetController()?.selectSheet(1)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Uses every row in the adapter, not just a selection.
            R.id.item_addToPlaylist -> PlaylistActions.showAddToPlaylistDialog(
                requireActivity(), musicService,
                adapter.allItems().map { it.item.song })
            R.id.item_clearQueue -> {
                val queue = musicService
                if (queue != null) {
                    // Launched in the service's scope, so the clear is not tied to this fragment's
                    // lifecycle.
                    queue.serviceScope.launch { queue.clearQueue() }
                }
            }
            else -> {
                // Falls back to the app-wide context when the fragment is detached, and returns
                // false so the item is reported as unhandled.
                Toast.makeText(
                    context ?: AppEnvironment.instance!!.getContext(),
                    "Unknown menu item clicked",
                    Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }

    override fun onItemRangeChanged(
        positionStart: Int,
        itemCount: Int) {
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Installs the queue icon binder and resolves the minibar. The cast throws if the layout
        // has no fragment with that id.
        setIconBinder(QueueIconBinder::bindQueueIcon)
        playerMinibar =
            childFragmentManager.findFragmentById(R.id.play_minibar_fragment)
                    as PlayerMinibarFragment
    }

    /**
     * Rows are filled only through onQueueChanged, never loaded here.
     */
    override fun loadItems() {
    }

    private var skipRefresh = false

    private object QueueIconBinder {
        fun bindQueueIcon(
            group: ViewGroup,
            icon: ImageView,
            titleText: TextView
        ): Boolean {
            // The queue icon is tinted with the theme's contrast color on every bind.
            icon.setImageDrawable(
                AppEnvironment.instance!!.getTintedDrawable(R.drawable.ic_queue_music_24dp,
                    ThemeManager.getContrastColor())
            )
            return false
        }
    }
}
