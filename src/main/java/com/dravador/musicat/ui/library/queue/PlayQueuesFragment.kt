package com.dravador.musicat.ui.library.queue

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dravador.musicat.R
import com.dravador.musicat.ui.library.player.PlayerMinibarFragment
import compat.toast.Toaster
import core.music.app.data.playback.PlaybackUtils
import core.music.app.icons.IconCache
import core.music.app.model.PlayQueue
import core.music.app.model.Song
import core.music.app.player.QueueView
import core.music.app.ui.base.SongListFragment
import core.music.app.ui.common.dialog.PlaylistDialogs
import core.music.app.ui.common.items.Header
import core.music.app.ui.common.items.QueueItem
import core.music.app.ui.common.menu.MenuHelper
import core.music.app.ui.list.adapter.ViewHolder
import core.music.app.ui.state.ViewStateController
import core.music.app.ui.theme.Colors
import core.music.text.Formatter
import kotlinx.coroutines.launch

class PlayQueuesFragment : SongListFragment(), QueueView {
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

    lateinit var playerMinibar: PlayerMinibarFragment
    private var stateController: ViewStateController? = null

    override fun handleBack(): Boolean {
        // Back is always consumed: it first leaves selection mode, and only otherwise navigates.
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
        // Both references are dropped before the view goes away, so the minibar keeps no listener
        // into the destroyed view.
        stateController = null
        playerMinibar.listener = null
        super.onDestroyView()
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        super.onItemMove(fromPosition, toPosition)
        val itemCount1vsSh = adapter.toItemPosition(fromPosition)
        var itemCount2vsSh = adapter.toItemPosition(toPosition)
        // Set before the queue is notified, so the next onQueueChanged only refreshes the header
        // and clears the flag instead of rebuilding the adapter that already shows the moved row.
        skipRefresh = true
        val queue = musicService
        if (queue != null) {
            var sourcePosition = itemCount1vsSh
            val queue = queue.playbackQueue
            val itemsSize = queue.items.size
            // Both positions are clamped to the last queue index, since adapter positions can run
            // past the end of the playback queue.
            if (sourcePosition >= itemsSize) {
                sourcePosition = itemsSize - 1
            }
            if (itemCount2vsSh >= itemsSize) {
                itemCount2vsSh = itemsSize - 1
            }
            run {
                // The move edits the queue's own list in place, so the persisted list and the
                // notified queue see the new order.
                val items = queue.items as MutableList<PlayQueue>
                val source = items.removeAt(sourcePosition)
                items.add(itemCount2vsSh, source)
            }

            // Adjust current index (in case the playing item has been moved)
            if (sourcePosition < itemCount2vsSh) {
                if (queue.currentIndex == sourcePosition) {
                    queue.currentIndex = itemCount2vsSh
                } else if (queue.currentIndex >= sourcePosition && queue.currentIndex <= itemCount2vsSh) {
                    queue.currentIndex = queue.currentIndex - 1
                }
            } else if (itemCount2vsSh < sourcePosition) {
                if (queue.currentIndex == sourcePosition) {
                    queue.currentIndex = itemCount2vsSh
                } else if (queue.currentIndex >= itemCount2vsSh && queue.currentIndex <= sourcePosition) {
                    queue.currentIndex = queue.currentIndex + 1
                }
            }

            // The new order is persisted before listeners are notified.
            PlaybackUtils.persist(queue.items)
            queue.notifyChanged(true, false)
        }
    }

    override fun onPlayingChanged(playing: Boolean) {
        playerMinibar.onPlayingChanged(playing)
    }

    override fun onSelectionMenuItemClicked(item: MenuItem): Boolean {
        val selected = adapter.selectedItems()
        // Removal is handled here directly; every other item goes to MenuHelper, whose callback
        // does the same removal.
        if (item.itemId == R.id.item_removeItems) {
            val musicService = musicService
            if (musicService != null) {
                musicService.removeItems(PlaybackUtils.toSongs(selected))
            }
            exitSelection()
            return true
        }
        return MenuHelper.onMenuItemClick(this, PlaybackUtils.toSongsList(selected),
            item,
            {
                musicService?.removeItems(PlaybackUtils.toSongs(selected))
                exitSelection()
            })
    }

    override fun onQueueItemClick(
        holder: ViewHolder<QueueItem?>,
        position: Int
    ): Boolean {
        return if (super.onQueueItemClick(holder, position)) {
            true
        } else if (context != null && holder.data.item is PlayQueue) {
            val queue = musicService
            if (queue != null) {
                val item = holder.data.item as PlayQueue
                // indexOf gives the first equal entry, or -1 when the item is no longer in the
                // queue.
                val first = queue.playbackQueue.items.indexOf(item)
                queue.playAt(first, true)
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
        MenuHelper.showSongMenu(this,
            view,
            listOf(item.song),
            false,
            { menuItem ->
                if (menuItem.itemId == R.id.item_removeItems) {
                    val musicService = musicService
                    // Removes this queue entry rather than every entry holding the same song.
                    musicService?.removeItems(listOf(
                        item))
                }
            },
            { removedSongs ->
                if (!removedSongs.isEmpty() && item.song == removedSongs[0]) {
                    val musicService = musicService
                    musicService?.removeItems(listOf(
                        item))
                }
            })
    }

    override fun onQueueChanged(qitems: List<PlayQueue>) {
        val length = qitems.size
        val totalDuration =
            qitems.map { it.song.duration / 1000 }.sum()
        val s =
            Formatter.formatCountAndDuration(length, totalDuration)
        setHeader(Header(s))
        if (skipRefresh) {
            skipRefresh = false
        } else {
            adapter.setItems(qitems.map { QueueItem(it) })
            // An empty queue switches the state controller to state 0 after clearing it.
            if (qitems.isEmpty()) {
                stateController?.clear()
                stateController?.setState(0)
            }
        }
    }

    override fun onProgressChanged(progress: Long, duration: Long) {
        playerMinibar.onProgressChanged(progress, duration)
    }

    override fun updateTitle(
        qitem: PlayQueue,
        currentIndex: Int,
        queueCount: Int
    ) {
        val titleStr = getString(R.string.queue_minibar_title)
        if (queueCount == 0) {
            setTitle(titleStr)
            setSubtitle("")
        } else {
            // currentIndex is zero-based, so index 0 of 5 shows as "1 / 5".
            setTitle("$titleStr • " + (currentIndex + 1) + " / " + queueCount)
            val service = musicService
            val currentSong = service?.currentSong
            if (currentSong != null) {
                setSubtitle(Formatter.formatSongInfo(currentSong))
            } else {
                PlaybackUtils.iconFactory()
                setSubtitle("<unknown>")
            }
        }
        val service = musicService
        if (service != null) {
            // Scrolling to the playing item is skipped while the list is still loading
            adapter.setPlayingIndex(service.playerState.queue.currentIndex,
                stateController == null
                        || stateController!!.currentState() != 2)
        }
    }

    override fun navigateBack() {
        stateController?.setState(1)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_addToPlaylist -> PlaylistDialogs.showAddToPlaylist(
                requireActivity(), musicService,
                PlaybackUtils.toSongsList(adapter.allItems()))
            R.id.item_clearQueue -> {
                val queue = musicService
                if (queue != null) {
                    // clearQueue runs in the service's scope, not in the fragment's.
                    queue.scope.launch { queue.clearQueue() }
                }
            }
            else -> {
                Toaster.makeText(
                    context ?: Toaster.appContext(),
                    "Unknown menu item clicked",
                    Toast.LENGTH_LONG).show()
                // Returning false leaves unhandled items to other handlers after the toast.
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
        setIconBinder(QueueIconBinder::bindQueueIcon)
        // The minibar is a child fragment that has to exist in the layout; the cast fails if it is
        // missing.
        playerMinibar =
            childFragmentManager.findFragmentById(R.id.play_minibar_fragment)
                    as PlayerMinibarFragment
    }

    override fun loadItems() {
    }

    private var skipRefresh = false

    private object QueueIconBinder {
        fun bindQueueIcon(
            group: ViewGroup,
            icon: ImageView,
            titleText: TextView
        ): Boolean {
            IconCache.prepare()
            val iconFactory =
                PlaybackUtils.iconFactory()
            icon.setImageDrawable(
                iconFactory.drawable(R.drawable.ic_queue_music_24dp,
                    Colors.iconColor())
            )
            return false
        }
    }
}
