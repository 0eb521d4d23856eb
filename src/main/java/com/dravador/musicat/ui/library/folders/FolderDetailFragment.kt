/*
 * Shows one SongFolder's tracks as a detail screen on top of TrackDetailFragment. onAttach reads
 * the folder from the fragment arguments. setupViews then titles the screen from it, creates the
 * FolderDetailViewModel and requests read-storage permission with a FolderDetailInitAction.
 * Toolbar items act on every song in the folder through FolderMenuHandler, while the selection
 * menu acts only on the selected rows. Row clicks play all listed songs, and reaching the end of
 * the list asks the view model for more.
 */
package com.dravador.musicat.ui.library.folders

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import app.ui.list.mapToSongs
import androidx.lifecycle.ViewModelProvider
import com.dravador.musicat.R
import app.bus.AppEnvironment
import app.bus.AppPreferences
import app.folders.FabClickBinder
import app.folders.FolderDetailInitAction
import app.folders.FolderDetailViewModel
import app.folders.FolderMenuHandler
import app.music.StoragePermissionHelper
import app.songmenu.SongMenuHelper
import app.tasks.FolderRowsRefreshRunnable
import app.ui.list.ItemViewHolder
import app.ui.list.TrueItemPredicate
import app.ui.scroll.TrackDetailFragment
import app.music.model.FolderPathResolver
import app.music.model.Song
import app.music.model.SongFolder

class FolderDetailFragment : TrackDetailFragment() {

    /**
     * Filled in onAttach from the "folder" argument; setupViews and the menu handlers read it, so
     * lateinit access throws if they run before onAttach.
     */
    lateinit var folder: SongFolder
    lateinit var viewModel: FolderDetailViewModel

    init {
        slideEnabled = true
        showContainer = true
        presenter.headerEnabled = true
        presenter.showSearch = false
        presenter.sortable = false
        presenter.filterable = true
        presenter.loadArtwork = false
        menuResId = R.menu.menu_folder
    }

    override fun setupViews() {
        super.setupViews()
        presenter.updateListBar(FolderIconBinder)
        applyToFab(FabClickBinder(this))
        setTitle(folder.name)
        setSubtitle(folder.dir)
        viewModel = ViewModelProvider(this).get(FolderDetailViewModel::class.java)
        StoragePermissionHelper.requestReadStorage(FolderDetailInitAction(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        folder = requireArguments().getSerializable("folder") as SongFolder
        // Set again after super.onAttach returns, so the flag is false from here on whatever the
        // superclass call left.
        presenter.loadArtwork = false
    }

    override fun setupFabGravity() {
        super.setupFabGravity()
        val removeItems = presenter.toolbar?.menu?.findItem(R.id.item_removeItems)
        removeItems?.isVisible = false
    }

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar.menu.run {
            findItem(R.id.item_deleteFiles)?.isVisible = false
            findItem(R.id.item_show_filename)?.isVisible = true
            // The checkbox mirrors the stored preference each time the toolbar is built.
            findItem(R.id.item_show_filename)?.isChecked = AppPreferences.instanceHolder.get().isFolderShowFilename()
        }
    }

    override fun onRecyclerScrolled(dx: Int, dy: Int, atEnd: Boolean) {
        if (atEnd) viewModel.loadMore()
    }

    override fun handleMenuItem(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_show_filename) {
            val ap = AppPreferences.instanceHolder.get()
            ap.setFolderShowFilename(!ap.isFolderShowFilename())
            item.isChecked = ap.isFolderShowFilename()
            // The preference is toggled first and the checkbox reads it back, so both agree; the
            // current content is then reloaded under the new setting, and the refresh runnable is
            // posted to barContainer's queue, skipped when barContainer is null.
            viewModel.reload(viewModel.content)
            presenter.barContainer?.post(FolderRowsRefreshRunnable(this))
            return true
        }
        // Any other item acts on all songs of the folder rather than the selection, and is
        // reported as handled whatever FolderMenuHandler does with it.
        val songs = folder.listSongs(true).map { it.song }
        FolderMenuHandler.INSTANCE.handleMenuItem(this, folder, songs, item) { presenter.refresh() }
        return true
    }
    override fun onItemOverflowClick(view: View, holder: ItemViewHolder, position: Int) {
        super.onItemOverflowClick(view, holder, position)
        val song = (holder.item.data as FolderPathResolver).song
        // Only the play-next entry is acted on, queueing just this song; every other entry shows a
        // toast, using the application context when the fragment has none.
        SongMenuHelper.showSongMenu(this, view, listOf(song), true, onMenuItemChangeCallback = { menuItem ->
            if (menuItem.itemId == R.id.item_insertToNextPlay) {
                musicService?.enqueueSongs(listOf(song), true)
            } else
                Toast.makeText(context ?: AppEnvironment.instance!!.getContext(), "Unknown menu item clicked", Toast.LENGTH_LONG).show()
        })
    }
    override fun onItemClick(holder: ItemViewHolder, position: Int): Boolean {
        if (super.onItemClick(holder, position)) return true
        if (holder.item.data is FolderPathResolver) {
            // The position is the start index into the songs of all adapter rows, and the cast
            // expects every row to hold a FolderPathResolver.
            val songs = presenter.adapter?.filterItems(TrueItemPredicate.INSTANCE)?.map { (it.data as FolderPathResolver).song } ?: Song.EMPTY_LIST
            musicService?.playSongs(songs, position)
        }
        return true
    }

    override fun onRecyclerScrollState(state: Int) {}

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // With no adapter an empty list is still passed to the handler.
        val songs = presenter.adapter?.selectedItems()?.map { (it.data as FolderPathResolver).song } ?: Song.EMPTY_LIST
        return FolderMenuHandler.INSTANCE.handleMenuItem(this, folder, songs, item) { presenter.refresh() }
    }

    companion object {
        val nullInstance: FolderDetailFragment? = null
    }
}
