/*
 * Shows one album's cover, title, artist and songs, and plays or edits those songs. onAttach reads
 * the Album from the "album" argument, and setupViews then fills the header, the list bar icon and
 * the floating button. setupViews also creates the view model and asks for read-storage access
 * with an AlbumDetailSongsObserver. A tapped row plays the album's songs from that song onward.
 * The toolbar menu acts on every song row, while the selection menu acts on the selected rows and
 * clears the selection afterwards.
 */
package com.dravador.musicat.ui.library.albums

import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import albums.AlbumDetailSongsObserver
import albums.AlbumDetailViewModel
import app.bus.ArtworkLoader
import app.bus.ClickActionListener
import app.music.StoragePermissionHelper
import app.music.model.Album
import app.music.model.Song
import app.songmenu.SongMenuHelper
import app.ui.list.ItemViewHolder
import app.ui.list.mapToSongs
import app.ui.scroll.TrackDetailFragment
import com.dravador.musicat.R

/**
 * The album detail screen: the album's cover, title and artist, and its songs.
 */
class AlbumDetailFragment : TrackDetailFragment() {
    lateinit var vm: AlbumDetailViewModel
    lateinit var album: Album

    /**
     * These flags are set at construction, so they are in place before any lifecycle callback of
     * the base class runs.
     */
    init {
        slideEnabled = true
        showContainer = true
        presenter.multiSelEnabled = true
        menuResId = R.menu.menu_album
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The album must be set here, before setupViews reads it. If the argument is missing or of
        // another type, the cast throws.
        album = requireArguments().getSerializable("album") as Album
    }

    override fun setupViews() {
        super.setupViews()
        setupTransition()
        // When there is no slide image, the container stays hidden and no artwork is loaded.
        slideImage?.let { img ->
            showSlideContainer()
            ArtworkLoader.getInstance().showAlbumArt(album, img, true, false)
        }
        // The binder always returns false after it sets the album icon.
        presenter.updateListBar { _, icon, _ ->
            icon.setImageDrawable(ContextCompat.getDrawable(icon.context, R.drawable.ic_album_24dp))
            false
        }
        applyToFab { it.setOnClickListener(ClickActionListener(this)) }
        setTitle(album.name)
        setSubtitle(album.albumArtistName)
        vm = ViewModelProvider(this).get(AlbumDetailViewModel::class.java)
        // The view model is created before this request, so the observer can reach it when it
        // receives the result.
        StoragePermissionHelper.requestReadStorage(AlbumDetailSongsObserver(this))
    }

    override fun handleMenuItem(item: MenuItem): Boolean {
        // Toolbar items act on all of the album's songs.
        val songs = presenter.adapter?.filterItems { it.data is Song }?.mapToSongs() ?: emptyList()
        return SongMenuHelper.onSongMenuItemClick(this, songs, item, null)
    }

    override fun onItemClick(holder: ItemViewHolder, position: Int): Boolean {
        // When the base class consumes the tap, nothing plays.
        if (super.onItemClick(holder, position)) return true
        val songs = presenter.adapter?.filterItems { it.data is Song }?.mapToSongs() ?: emptyList()
        // The start index is found by identity within the song-only list. With rows [header, s1,
        // s2] and s2 tapped, the songs are [s1, s2] and playback starts at 1.
        musicService?.playSongs(songs, songs.indexOf(holder.item.data))
        return true
    }

    override fun onItemOverflowClick(view: View, holder: ItemViewHolder, position: Int) {
        super.onItemOverflowClick(view, holder, position)
        // The menu covers only this row's song, so the row's data is expected to be a Song.
        SongMenuHelper.showSongMenu(this, view, listOf(holder.item.data as Song), false)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val songs = presenter.adapter?.selectedItems()?.mapToSongs() ?: emptyList()
        // The callback clears the selection once the action on the selected songs has run.
        return SongMenuHelper.onSongMenuItemClick(this, songs, item) { presenter.clearSelection() }
    }
}
