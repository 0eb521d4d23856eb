/*
 * Builds an artist's detail screen from an AlbumArtist passed as the "artist" argument: a track
 * list from the inherited presenter plus a horizontal album row with its own adapter. The init
 * block configures the presenter at construction, onAttach reads the artist, and setupViews then
 * loads artwork, the FAB, the title and a storage-permission request. setupRecyclerView creates
 * adapterHlist, which setupFabGravity adds to multi-selection, so the album row's selections join
 * the track list's. handleMenuItem acts on all of the artist's songs, while onMenuItemClick acts
 * on the songs selected in both lists.
 */
package com.dravador.musicat.ui.library.artists

import app.dialog.TagEditorDialogFragment
import android.content.Context
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dravador.musicat.R
import app.artistdetail.ArtistDetailViewModel
import app.artistdetail.FabClickBinder
import app.artistdetail.RemovedSongsListener
import artistdetail.StorageCallback
import app.music.StoragePermissionHelper
import app.playlist.PlaylistActions
import app.songmenu.SongMenuHelper
import app.ui.scroll.TrackDetailFragment
import app.music.model.Album
import app.music.model.AlbumArtist
import app.ui.list.mapToSongs
import app.music.model.Song
import app.bus.ArtworkLoader
import app.music.session.MusicServiceConnector
import app.ui.list.HorizontalListItem
import app.ui.list.ItemAdapter
import app.ui.list.ItemViewHolder
import app.ui.preview.DetailNavigator

class ArtistDetailFragment : TrackDetailFragment() {

    companion object Holder {

    }

    /**
     * Runs at construction, before onAttach, so these presenter flags are in place before the
     * inherited setup reads them; sorting, the remove button, the playlist menu and the header are
     * all turned off.
     */
    init {
        slideEnabled = true
        showContainer = true
        presenter.sortable = false
        presenter.removeItemsButton = false
        presenter.enablePlaylistMenu = false
        presenter.headerEnabled = false
        menuResId = R.menu.menu_artist
    }


    lateinit var vm: ArtistDetailViewModel
    /**
     * Created in setupRecyclerView with selectionListener, so clicks on album items reach that
     * listener, not this fragment's onItemClick.
     */
    private lateinit var adapterHlist: ItemAdapter
    lateinit var hListViewItem: HorizontalListItem

    /**
     * Assigned in onAttach and read by setupViews and both menu handlers; any read before onAttach
     * throws.
     */
    lateinit var albumArtist: AlbumArtist

    override fun setupViews() {
        super.setupViews()

        setupTransition()

        // Cover
        slideImage?.let { img ->
            showSlideContainer()
            ArtworkLoader.getInstance().loadArtistArt(albumArtist, img, false)
        }

        presenter.updateListBar(IconBinder)
        // FAB
        applyToFab(FabClickBinder(this))

        // 标题
        setTitle(albumArtist.name)

        // 权限
        StoragePermissionHelper.requestReadStorage(StorageCallback(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing argument (null) or one of another type makes this cast throw.
        albumArtist = requireArguments().getSerializable("artist") as AlbumArtist
        presenter.headerEnabled = false
    }

    private object IconBinder : Function3<ViewGroup, ImageView, TextView, Boolean> {
        override fun invoke(v: ViewGroup, icon: ImageView, view: TextView): Boolean {
            icon.setImageDrawable(ContextCompat.getDrawable(icon.context, R.drawable.ic_artist_24dp))
            return false
        }
    }

    override fun setupFabGravity() {
        super.setupFabGravity()
        presenter.toolbar?.menu?.findItem(R.id.item_removeItems)?.isVisible = false
        // 添加selectionContoller
        presenter.multiSelMode?.addGroup(adapterHlist)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar.menu.findItem(R.id.item_deleteFiles)?.isVisible = false
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()

        adapterHlist = ItemAdapter(selectionListener, false, false)
        hListViewItem = HorizontalListItem(adapterHlist)
    }

    /**
     * Only user-initiated scrolls store the adapter into vm.pool; programmatic scrolls leave it
     * untouched.
     */
    override fun onRecyclerScrolled(dx: Int, dy: Int, isUserScroll: Boolean) {
        if (isUserScroll)
            vm.pool.store(presenter.adapter)
    }

    override fun onRecyclerScrollState(newState: Int) {

    }

    /**
     * Ignores any selection and uses every song of the artist; returns true even for ids not
     * listed, so no other handler sees them. With no service found, play and enqueue do nothing.
     */
    override fun handleMenuItem(item: MenuItem): Boolean {
        val list = albumArtist.songs
        // Ignores the removed songs it receives and only clears the current selection.
        val dShowMsg: (List<Song>) -> Unit = {
            presenter.clearSelection()
        }
        val ac = requireActivity()
        val service = MusicServiceConnector.getInstance().findService(ac)
        when (item.itemId) {
            R.id.item_addToPlaylist -> PlaylistActions.showAddToPlaylistDialog(ac, service, list)
            R.id.item_deleteFiles -> SongMenuHelper.deleteSongs(ac, this, list, RemovedSongsListener(dShowMsg))
            R.id.item_editTag -> TagEditorDialogFragment.newInstance(albumArtist)
                .show(ac.supportFragmentManager, TagEditorDialogFragment.TAG)
            R.id.item_insertToNextPlay -> service?.enqueueSongs(list, true)
            R.id.item_play -> service?.playSongs(list, 0)
        }
        return true
    }

    override fun onItemOverflowClick(v: View, holder: ItemViewHolder, position: Int) {
        super.onItemOverflowClick(v, holder, position)
        val songs = listOf(holder.item).mapToSongs()
        SongMenuHelper.showSongMenu(this, v, songs, true)
    }

    override fun onItemClick(holder: ItemViewHolder, position: Int): Boolean {
        // The parent gets the click first; if it consumed it, nothing is played.
        val selectionHandled = super.onItemClick(holder, position)
        if (selectionHandled) return true
        // filterItems { true } keeps every track, so the whole visible list is handed over with
        // the clicked item; with no adapter, an empty list is passed.
        vm.onSongPlayRequested(musicService, holder.item, presenter.adapter?.filterItems { true } ?: emptyList())
        return true
    }

    private val selectionListener = object : ItemAdapter.ItemClickListener2 {
        override fun onItemClick(holder: ItemViewHolder, position: Int): Boolean {
            // 多选处理
            presenter.multiSelMode?.let { selection ->
                if (selection.toggleIfActive(adapterHlist, holder.item, position))
                    return true
            }

            // Reads the album from the adapter by position and casts it, so every row item must
            // hold an Album; the item view must contain R.id.image or the !! throws.
            val data = hListViewItem.adapter.items[position].data
            val album = data as Album
            DetailNavigator.INSTANCE.openAlbumDetail(requireActivity(), album, holder.itemView.findViewById<View>(R.id.image)!!)

            return true
        }

        override fun onItemOverflowClick(v: View, holder: ItemViewHolder, position: Int) {
            val holdAlbum = holder.item.data as Album
            SongMenuHelper.showSongMenu(this@ArtistDetailFragment, v, holdAlbum.songs, false)
        }

        override fun onItemActionClick(holder: ItemViewHolder, position: Int): Boolean {
            // Without a multi-selection controller the action is not handled; otherwise it starts
            // selection with this album.
            val selection = presenter.multiSelMode ?: return false
            return selection.startSelection(adapterHlist, holder.item, position)
        }

        override fun onItemChanged(fromPosition: Int, toPosition: Int) {
            // 暂不处理
        }

        override fun onItemMoved(fromPosition: Int, toPosition: Int) {}

        override fun onStartDrag(holder: ItemViewHolder, position: Int) {}
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Merges selected songs from the track list and the album row. distinct drops repeats,
        // e.g. [a, b] plus [b, c] gives [a, b, c].
        val checked = (presenter.adapter?.selectedItems()?.mapToSongs() ?: emptyList<Song>()) +
                adapterHlist.selectedItems().mapToSongs()
        val list = checked.distinct()
        val artist = albumArtist
        val dShowMsg: (List<Song>) -> Unit = {
            presenter.clearSelection()
        }
        val ac = requireActivity()
        val service = MusicServiceConnector.getInstance().findService(ac)
        // Unlike handleMenuItem, unknown ids return false so the caller can handle them.
        var handled = true
        when (item.itemId) {
            R.id.item_addToPlaylist -> PlaylistActions.showAddToPlaylistDialog(ac, service, list)
            R.id.item_deleteFiles -> SongMenuHelper.deleteSongs(ac, this, list, RemovedSongsListener(dShowMsg))
            R.id.item_editTag -> TagEditorDialogFragment.newInstance(artist).show(ac.supportFragmentManager, TagEditorDialogFragment.TAG)
            R.id.item_insertToNextPlay -> service?.enqueueSongs(list, true)
            R.id.item_play -> service?.playSongs(list, 0)
            else -> handled = false
        }
        return handled
    }

}
