/*
 * Shows one Genre's songs as a detail screen with an extra horizontal album list whose selections
 * join the main list's multi-selection. onAttach reads the genre from the arguments.
 * setupRecyclerView builds the horizontal adapter with itemListener, and setupFabGravity then
 * registers that adapter with presenter.multiSelMode, so that order is needed. Toolbar actions
 * cover every song of the genre, the selection menu merges the selected rows of both lists, and a
 * song click plays all listed songs from that song.
 */
package com.dravador.musicat.ui.library.genres

import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.viewModelScope
import app.ui.list.mapToSongs
import com.dravador.musicat.R
import app.genre.FabClickBinder
import app.genre.GenreDetailInitAction
import app.genre.GenreDetailViewModel
import app.genre.RemovedSongsListener
import app.music.StoragePermissionHelper
import app.music.session.MusicServiceConnector
import app.playlist.PlaylistActions
import app.songmenu.SongMenuHelper
import app.ui.list.HorizontalListItem
import app.ui.list.ItemAdapter
import app.ui.list.ItemViewHolder
import app.ui.list.TrueItemPredicate
import app.ui.preview.DetailNavigator
import app.ui.scroll.TrackDetailFragment
import app.music.model.Album
import app.music.model.Genre
import app.music.model.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GenreDetailFragment : TrackDetailFragment() {

    lateinit var genre: Genre
    /**
     * Created in setupRecyclerView; setupFabGravity and onMenuItemClick read it, so they throw if
     * they run first.
     */
    lateinit var horizontalAdapter: ItemAdapter
    lateinit var hListViewItem: HorizontalListItem
    /**
     * Read by onRecyclerScrolled and onItemClick, which throw on this lateinit if it has not been
     * assigned by then.
     */
    lateinit var viewModel: GenreDetailViewModel

    init {
        slideEnabled = true
        showContainer = true
        presenter.headerEnabled = true
        presenter.showSearch = false
        presenter.sortable = false
        presenter.filterable = false
        presenter.loadArtwork = false
        menuResId = R.menu.menu_genre
    }

    override fun setupViews() {
        super.setupViews()
        presenter.updateListBar(GenreIconBinder)
        applyToFab(FabClickBinder(this))
        setTitle(genre.name)
        StoragePermissionHelper.requestReadStorage(GenreDetailInitAction(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        genre = requireArguments().getSerializable("genre") as Genre
        presenter.loadArtwork = false
    }

    override fun setupFabGravity() {
        super.setupFabGravity()
        val removeItems = presenter.toolbar?.menu?.findItem(R.id.item_removeItems)
        removeItems?.isVisible = false

        val selection = presenter.multiSelMode
        // Registering the horizontal adapter as a group lets selections started from itemListener
        // share one multi-select mode with the main list.
        selection?.addGroup(horizontalAdapter)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar.menu.run {
            findItem(R.id.item_deleteFiles)?.isVisible = false
        }
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // itemListener is a property initialised during construction, so it is ready by the time
        // this runs.
        horizontalAdapter = ItemAdapter(itemListener, false, false)
        hListViewItem = HorizontalListItem(horizontalAdapter)
    }

    override fun onRecyclerScrolled(dx: Int, dy: Int, atEnd: Boolean) {
        if (atEnd) viewModel.pool.store(presenter.adapter)
    }

    override fun handleMenuItem(item: MenuItem): Boolean {
        // Acts on the whole genre and ignores any selection; a null service makes play and
        // play-next do nothing, and every item id is reported as handled.
        val songs = genre.songs
        val activity = requireActivity()
        val service = MusicServiceConnector.instance.findService(activity)
        when (item.itemId) {
            R.id.item_addToPlaylist ->
                PlaylistActions.showAddToPlaylistDialog(activity, service, songs)
            R.id.item_deleteFiles ->
                SongMenuHelper.deleteSongs(activity, this, songs, RemovedSongsListener { presenter.refresh() })
            R.id.item_insertToNextPlay -> service?.enqueueSongs(songs, true)
            R.id.item_play -> service?.playSongs(songs, 0)
        }
        return true
    }

    override fun onItemOverflowClick(view: View, holder: ItemViewHolder, position: Int) {
        super.onItemOverflowClick(view, holder, position)
        SongMenuHelper.showSongMenu(this, view, listOf(holder.item).mapToSongs(), true)
    }

    override fun onItemClick(holder: ItemViewHolder, position: Int): Boolean {
        if (super.onItemClick(holder, position)) return true
        val vm = viewModel
        val service = musicService
        val viewItem = holder.item
        // The row list is taken on the calling thread before the coroutine starts, and the clicked
        // song is then found in it by equality.
        val songs = presenter.adapter?.filterItems(TrueItemPredicate.INSTANCE) ?: emptyList()
        if (viewItem.hasValidViewType() && viewItem.data is Song) {
            vm.viewModelScope.launch(Dispatchers.IO) {
                // Plays the listed songs starting with the clicked one
                val playList = songs.mapToSongs()
                // With rows A, B, C and B clicked this plays [A, B, C] from index 1; a duplicate
                // song resolves to its first occurrence, and a song missing from the list gives
                // index -1.
                service?.playSongs(playList, playList.indexOf(viewItem.data as Song))
            }
        }
        return true
    }

    override fun onRecyclerScrollState(state: Int) {}

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Selections from both lists are merged and distinct drops repeats, keeping first-seen
        // order: [S1, S2] plus [S2, S3] gives [S1, S2, S3]. Unlike handleMenuItem, unknown ids
        // return false here.
        val songs1 = presenter.adapter?.selectedItems()?.mapToSongs() ?: listOf()
        val songs2 = horizontalAdapter.selectedItems().mapToSongs()
        val songs = (songs1 + songs2).distinct()
        val activity = requireActivity()
        val service = MusicServiceConnector.instance.findService(activity)

        when (item.itemId) {
            R.id.item_addToPlaylist ->
                PlaylistActions.showAddToPlaylistDialog(activity, service, songs)
            R.id.item_deleteFiles ->
                SongMenuHelper.deleteSongs(activity, this, songs, RemovedSongsListener { presenter.refresh() })
            R.id.item_insertToNextPlay -> service?.enqueueSongs(songs, true)
            R.id.item_play -> service?.playSongs(songs, 0)
            else -> return false
        }
        return true
    }

    /**
     * Handles clicks in the horizontal list, whose rows are cast to Album. A click toggles the row
     * while selection is active and otherwise opens the album's detail screen with the row's image
     * view, which must exist or the !! throws.
     */
    val itemListener = object : ItemAdapter.ItemClickListener2 {
        override fun onItemActionClick(holder: ItemViewHolder, position: Int): Boolean {
            val selection = presenter.multiSelMode
            // Returns true only when a multi-select mode exists and startSelection reports
            // success.
            return selection?.startSelection(horizontalAdapter, holder.item, position) == true
        }

        override fun onItemOverflowClick(view: View, holder: ItemViewHolder, position: Int) {
            val album = holder.item.data as Album
            SongMenuHelper.showSongMenu(this@GenreDetailFragment, view, album.songs, false)
        }

        override fun onItemClick(holder: ItemViewHolder, position: Int): Boolean {
            val selection = presenter.multiSelMode
            if (selection?.toggleIfActive(horizontalAdapter, holder.item, position) == true) return true
            val adapter = hListViewItem.adapter
            // The album is taken from hListViewItem's adapter at this position, not from
            // holder.item.
            val album = adapter.items[position].data as Album
            val view = holder.itemView.findViewById<View>(R.id.image)!!
            DetailNavigator.INSTANCE.openAlbumDetail(requireActivity(), album, view)
            return true
        }

        // Drag, move and change events are ignored for the horizontal list.
        override fun onStartDrag(holder: ItemViewHolder, position: Int) {}
        override fun onItemMoved(fromPosition: Int, toPosition: Int) {}
        override fun onItemChanged(position: Int, count: Int) {}
    }

    companion object {
        val nullInstance: GenreDetailFragment? = null
    }
}
