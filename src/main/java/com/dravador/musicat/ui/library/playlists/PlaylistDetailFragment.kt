/*
 * Shows the songs of one playlist, passed in as a serialized argument, and lets the user play,
 * drag to reorder, swipe and remove them, and act on them through toolbar and song menus. The
 * playlist is read in onAttach, and setupViews, setupToolbar and setupFabGravity depend on it. The
 * view model is created in setupViews, and the scroll, click and drag callbacks call into it.
 * Dragging first moves rows in the adapter through onItemMoved, then saves the net move through
 * onItemChanged. Built-in playlists hide the rename, delete, clear and remove items and disable
 * swiping, and favorites hide rename and delete.
 */
package com.dravador.musicat.ui.library.playlists

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.bus.ArtworkLoader
import com.dravador.musicat.R
import app.ui.scroll.TrackDetailFragment
import app.music.model.Playlist
import app.bus.AppEnvironment
import app.ui.list.mapToSongs
import app.music.model.Song
import app.music.StoragePermissionHelper
import app.playlist.FabClickInitializer
import app.playlist.PlaylistActions
import app.playlist.PlaylistDetailViewModel
import app.playlist.SongsObserverAction
import app.ui.list.ItemViewHolder
import app.ui.list.TrueItemPredicate
import app.songmenu.SongMenuHelper

class PlaylistDetailFragment : TrackDetailFragment() {

    /**
     * Assigned in setupViews, so any callback that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vm: PlaylistDetailViewModel
    /**
     * Read in onAttach from the "detailData" argument that newInstance writes.
     */
    lateinit var playlist: Playlist

    /**
     * Swipe starts enabled here, and onAttach turns it off again for built-in playlists.
     */
    init {
        slideEnabled = true
        showContainer = true
        presenter.multiSelEnabled = true
        presenter.showBar = false
        presenter.stickyHeaders = false
        presenter.showHeaders = false
        presenter.swipeEnabled = true
        menuResId = R.menu.menu_playlist
    }

    override fun onRecyclerScrolled(dx: Int, dy: Int, isScrolling: Boolean) {
        // The adapter is stored in the view model's pool only while the list is actively
        // scrolling.
        if (isScrolling) with(vm) {
            loadingListenerPool.store(presenter.adapter)
        }
    }

    override fun onRecyclerScrollState(state: Int) {
        // Nothing to do
    }

    override fun setupViews() {
        super.setupViews()
        // The icon loader reads playlist, so this relies on onAttach having run first.
        presenter.updateListBar { _, icon, _ ->
            ArtworkLoader.getInstance().loadPlaylistIcon(playlist, icon, false)
            false
        }
        applyToFab(FabClickInitializer(this))
        setTitle(playlist.name)

        // The view model is assigned before the storage request is made.
        vm = ViewModelProvider(this).get(PlaylistDetailViewModel::class.java)

        StoragePermissionHelper.requestReadStorage (SongsObserverAction(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the argument is missing or is not a Playlist, this cast throws and the fragment
        // cannot attach.
        playlist = requireArguments().getSerializable("detailData") as Playlist
        presenter.swipeEnabled = !playlist.isBuiltIn
    }

    override fun setupFabGravity() {
        super.setupFabGravity()

        if (playlist.isBuiltIn) {
            // The remove item sits on the presenter's toolbar, not on the one that setupToolbar
            // edits.
            val item = presenter.toolbar?.menu?.findItem(R.id.item_removeItems)
            item?.isVisible = false
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()

        val toolbarMenu = toolbar.menu

        // For a favorites playlist that is not built in, this is false, so rename and delete are
        // hidden while clear stays visible.
        val showPlaylistNameUI = !playlist.isBuiltIn && !playlist.isFavorites

        // Rename and delete are hidden for built-in and favorites playlists; clear is hidden only for built-in playlists
        val item = toolbarMenu.findItem(R.id.item_renamePlaylist)
        item?.isVisible = showPlaylistNameUI

        toolbarMenu.findItem(R.id.item_deletePlaylist)?.apply {
            isVisible = showPlaylistNameUI
        }

        if (playlist.isBuiltIn) {
            toolbarMenu.findItem(R.id.item_clearPlaylist)?.apply {
                isVisible = false
            }
        }
    }

    override fun handleMenuItem(item: MenuItem) : Boolean {

        // TrueItemPredicate lets every item through, so the whole list is passed rather than the
        // selection; without an adapter the list is empty.
        val songs = presenter.adapter?.filterItems(TrueItemPredicate.INSTANCE)?.mapToSongs()
            ?: emptyList()
        return PlaylistActions.handleMenuItem(this, playlist, songs, item) {
            presenter.clearSelection()
        }
    }

    override fun onItemClick(holder: ItemViewHolder, position: Int): Boolean {
        // If the base class handles the click, nothing is played.
        if (super.onItemClick(holder, position)) {
            return true
        }

        val service = musicService
        val songs = presenter.adapter?.filterItems(TrueItemPredicate.INSTANCE) ?: emptyList()
        // Turns the adapter position into an item index, and uses the raw position when there is
        // no adapter.
        val selectedPosition = presenter.adapter?.itemIndex(position) ?: position
        vm.playItems(songs, service, selectedPosition)

        return true
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {

        if (presenter.adapter == null) {
            return
        }

        // Each drag step moves the row, so the list follows the finger.
        presenter.adapter?.moveItem(fromPosition, toPosition)
    }

    override fun onItemOverflowClick(view: View, holder: ItemViewHolder, position: Int) {
        super.onItemOverflowClick(view, holder, position)
        // Assumes each row's data is a Song; any other type makes the cast throw.
        val song = holder.item.data as Song
        val songs = listOf(song)
        // The built-in flag is passed on so the menu can adjust itself for built-in playlists.
        SongMenuHelper.showSongMenu(this, view, songs, playlist.isBuiltIn, { menuItem ->
            when (menuItem.itemId) {
                R.id.item_removeItems -> vm.removePlaylistItems(playlist, listOf(song))
                else ->
                    Toast.makeText(context ?: AppEnvironment.instance!!.getContext(), "Unknown menu item clicked", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Called once when a drag is dropped, with the net move: the stored playlist order follows it.
     * Adapter positions are mapped through itemIndex so the view model gets item indices.
     */
    override fun onItemChanged(fromPosition: Int, toPosition: Int) {
        // With no adapter the drop is ignored and nothing is saved.
        val adapter = presenter.adapter ?: return
        vm.movePlaylistItem(playlist, adapter.itemIndex(fromPosition), adapter.itemIndex(toPosition))
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Unlike handleMenuItem, this acts only on the selected songs.
        val songs = presenter.adapter?.selectedItems()?.mapToSongs() ?: emptyList()

        // Removal is handled here directly, and every other id goes to the shared song menu
        // handler.
        if (item.itemId == R.id.item_removeItems) {
            vm.removePlaylistItems(playlist, songs)
            presenter.clearSelection()
            return true
        }

        return SongMenuHelper.onSongMenuItemClick(this, songs, item) {
            presenter.clearSelection()
        }
    }

    companion object {

        // Creates new instance of PlaylistDetailFragment.
        @JvmStatic
        fun newInstance(playlist: Playlist, shared_name: String?): PlaylistDetailFragment {
            val fragment = PlaylistDetailFragment()
            val args = Bundle()
            args.putSerializable("detailData", playlist)
            // The transition name is stored only when one is given, so the key is absent
            // otherwise.
            if (shared_name != null) {
                args.putString("transition_name", shared_name)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
