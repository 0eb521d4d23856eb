package com.dravador.musicat.ui.library.playlists

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.l_2
import androidx.lifecycle.ViewModelProvider
import app.bus.ArtworkLoader
import com.dravador.musicat.R
import app.ui.scroll.TrackDetailFragment
import model.Playlist
import app.music.model.Song
import app.music.StoragePermissionHelper
import app.playlist.FabClickInitializer
import app.playlist.PlaylistActions
import app.playlist.PlaylistDetailViewModel
import app.playlist.SongsObserverAction
import app.ui.list.ItemViewHolder
import app.ui.list.TrueItemPredicate
import runtime.RuntimeFactory
import app.songmenu.SongMenuHelper
import toast.ToastMaker

class PlaylistDetailFragment : TrackDetailFragment() {

    lateinit var vm: PlaylistDetailViewModel
    lateinit var playlist: Playlist

    init {
        appbarExpanded = true
        isToolbarVisible = true
        presenter.enableMultiSelect = true
        presenter.showBar = false
        presenter.stickyHeaders = false
        presenter.showHeaders = false
        presenter.enableSwipe = true
        menuResId = R.menu.menu_playlist
    }

    override fun onRecyclerScrolled(dx: Int, dy: Int, isScrolling: Boolean) {
        // Only in-progress scrolls queue the adapter.
        if (isScrolling) with(vm) {
            pendingJobs.add(presenter.adapter)
        }
    }

    override fun onRecyclerScrollState(state: Int) {
        // Nothing to do
    }

    override fun setupViews() {
        super.setupViews()
        presenter.updateListBar { _, icon, _ ->
            ArtworkLoader.instance.loadPlaylistIcon(playlist, icon, false)
            false
        }
        applyToFab(FabClickInitializer(this))
        setTitle(playlist.name)

        // vm is lateinit; scroll and item callbacks read it, so they must not fire before this
        // assignment.
        vm = ViewModelProvider(this).get(PlaylistDetailViewModel::class.java)

        StoragePermissionHelper.requestReadStorage (SongsObserverAction(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The key must match the one newInstance writes; playlist is lateinit, so this must run
        // before setupViews, setupToolbar or setupFabGravity read it.
        playlist = requireArguments().getSerializable("detailData") as Playlist
        // Built-in playlists cannot be edited, so this overrides the swipe default set in init.
        presenter.enableSwipe = !playlist.isBuiltIn
    }

    override fun setupFabGravity() {
        super.setupFabGravity()

        // Hides removal in the multi-select toolbar for built-in playlists, matching the disabled
        // swipe.
        if (playlist.isBuiltIn) {
            val item = presenter.multiSelToolbar?.menu?.findItem(R.id.item_removeItems)
            item?.isVisible = false
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()

        val toolbarMenu = getToolbar().menu

        val showPlaylistNameUI = !playlist.isBuiltIn && !playlist.isFavorites

        // Rename and delete are always hidden; clear is hidden only for built-in playlists
        val item = toolbarMenu.findItem(R.id.item_renamePlaylist)
        item?.isVisible = false

        toolbarMenu.findItem(R.id.item_deletePlaylist)?.apply {
            isVisible = false
        }

        if (playlist.isBuiltIn) {
            toolbarMenu.findItem(R.id.item_clearPlaylist)?.apply {
                isVisible = false
            }
        }
    }

    override fun handleMenuItem(item: MenuItem) : Boolean {

        // Menu actions here apply to every song in the list; with no adapter they get an empty
        // list.
        val songs = presenter.adapter?.let { l_2.m(it.items(TrueItemPredicate)) }
            ?: emptyList()
        return PlaylistActions.handleMenuItem(this, playlist, songs, item) {
            presenter.exitMultiSelect()
        }
    }

    override fun onItemClick(holder: ItemViewHolder, position: Int): Boolean {
        // The base class gets the click first; if it handles it, playback is not started.
        if (super.onItemClick(holder, position)) {
            return true
        }

        val service = getMusicService()
        val songs = presenter.adapter?.items(TrueItemPredicate) ?: emptyList()
        val selectedPosition = holder.itemPosition()
        vm.playItems(songs, service, selectedPosition)

        return true
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {

        if (presenter.adapter == null) {
            return
        }

        // Adapter positions are mapped through itemIndex so the view model gets item indices, not
        // raw positions.
        val from = presenter.adapter!!.itemIndex(fromPosition)
        val to = presenter.adapter!!.itemIndex(toPosition)
        vm.movePlaylistItem(playlist, from, to)
    }

    override fun onItemOverflowClick(view: View, holder: ItemViewHolder, position: Int) {
        super.onItemOverflowClick(view, holder, position)
        val song = holder.item.data as Song
        val songs = listOf(song)
        // The menu acts on the tapped song alone; unknown item IDs only show a toast, using the
        // app context if the fragment is detached.
        SongMenuHelper.showSongMenu(this, view, songs, playlist.isBuiltIn, { menuItem ->
            when (menuItem.itemId) {
                R.id.item_removeItems -> vm.removePlaylistItems(playlist, listOf(song))
                else ->
                    ToastMaker.makeText(context ?: RuntimeFactory.appContext(), "Unknown menu item clicked", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * This only reorders the adapter rows; the stored playlist order is updated in onItemMoved.
     */
    override fun onItemChanged(fromPosition: Int, toPosition: Int) {
        presenter.adapter?.moveItem(fromPosition, toPosition)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Unlike handleMenuItem, this acts only on the selected songs.
        val songs = presenter.adapter?.let { l_2.m(it.selectedItems()) } ?: emptyList()

        if (item.itemId == R.id.item_removeItems) {
            vm.removePlaylistItems(playlist, songs)
            presenter.exitMultiSelect()
            return true
        }

        return SongMenuHelper.handleSongMenuItem(this, songs, item) {
            presenter.exitMultiSelect()
        }
    }

    companion object {

        // Creates new instance of PlaylistDetailFragment.
        fun newInstance(playlist: Playlist, shared_name: String?): PlaylistDetailFragment {
            val fragment = PlaylistDetailFragment()
            val args = Bundle()
            args.putSerializable("detailData", playlist)
            // The transition name is stored only when one is given.
            if (shared_name != null) {
                args.putString("transition_name", shared_name)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
