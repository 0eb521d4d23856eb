/*
 * Shows search results (artists, albums and songs) for a query in a list screen built on
 * TrackDetailFragment. The query arrives through the fragment arguments set by newInstance and is
 * read in onAttach. setupViews then calls observeSongs, which obtains the SearchViewModel and
 * starts the first load. Submitting a query in the toolbar SearchView, or toggling an artist,
 * album or song filter, stores the new state and calls reloadResults, which asks the same view
 * model for new items. Row clicks, overflow clicks and multi-select menu actions each branch on
 * whether the row holds an AlbumArtist, an Album or a Song.
 */
package com.dravador.musicat.ui.library.search

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.artistdetail.MenuItemClickListener
import app.ui.scroll.TrackDetailFragment
import com.dravador.musicat.R
import app.bus.AppEnvironment
import app.music.ToolbarStyler
import app.bus.AppPreferences
import app.events.TaskCallback
import app.music.model.Album
import app.music.model.AlbumArtist
import app.music.model.Song
import app.ui.list.ItemViewHolder
import app.ui.list.MultiViewItem
import app.ui.preview.DetailNavigator
import search.SearchViewModel
import app.songmenu.SongMenuHelper
import app.theme3.ThemeManager
import app.music.CrashLogger
import app.music.StoragePermissionHelper
import kotlin.math.roundToInt

open class SearchSongFragment : TrackDetailFragment() {
  /**
   * Assigned in observeSongs and read again by reloadResults, so reloadResults needs observeSongs
   * to have run first.
   */
  lateinit var vm: SearchViewModel
  /**
   * Replaced by the submitted text in onQueryTextSubmit; it defaults to "" when the "query"
   * argument is missing or null.
   */
  var searchQuery = ""

  /**
   * Presenter flags are set here, before setupViews runs: multi-select stays available, while
   * swipe, the list bar and headers are turned off.
   */
  init {
    slideEnabled = false
    showContainer = true
    menuResId = R.menu.menu_search
    presenter.multiSelEnabled = true
    presenter.showBar = false
    presenter.stickyHeaders = false // no headers in search
    presenter.showHeaders = false
    presenter.swipeEnabled = false
  }

  override fun setupViews() {
    super.setupViews()
    // Only the icon is changed; bar and title are left as the superclass set them up.
    presenter.updateListBar { bar, icon, title ->
      icon.setImageDrawable(ContextCompat.getDrawable(icon.context, R.drawable.ic_song_24dp))
      false
    }
    observeSongs()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // onAttach comes before view creation, so the query is already set when observeSongs makes its
    // first updateItems call.
    searchQuery = arguments?.getString("query") ?: ""
  }

  override fun setupFabGravity() {
    super.setupFabGravity()
    // prevent remove items from search results
    presenter.toolbar?.menu?.findItem(R.id.item_removeItems)?.let { it.isVisible = false }
  }

  override fun setupToolbar() {
    super.setupToolbar()
    // restore the search filters and style the search view
    val setup = { toolbar: Toolbar ->
      toolbar.menu.findItem(R.id.item_search_artists)?.let { it.isChecked = AppPreferences.getInstance().getSearchArtists() }
      toolbar.menu.findItem(R.id.item_search_albums)?.let { it.isChecked = AppPreferences.getInstance().getSearchAlbums() }
      toolbar.menu.findItem(R.id.item_search_songs)?.let { it.isChecked = AppPreferences.getInstance().getSearchSongs() }
      toolbar.menu.findItem(R.id.item_search)?.let {
        styleSearchView(toolbar, it, false)
      }
    }
    // The setup lambda is applied only to this fragment's own toolbar.
    setup(vb.toolbar)
  }

  override fun onDestroyView() {
    // Listeners are cleared before the collapse, so the collapse handler does not hide the
    // keyboard or call isDismissible during teardown. super runs last, while vb is still usable
    // here.
    val item = vb.toolbar.menu.findItem(R.id.item_search)
    // reset the search view's listeners
    item?.setOnActionExpandListener(null)
    item?.collapseActionView()
    val searchView = item?.actionView as SearchView
    searchView.clearFocus()
    searchView.setOnQueryTextListener(null)
    super.onDestroyView()
  }

  /**
   * Each filter item flips its check mark, saves the new state and reruns the search. For example,
   * a checked artists item becomes unchecked, false is stored, and reloadResults runs. These cases
   * return true; the search item returns false after expanding.
   */
  override fun handleMenuItem(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.item_search -> { // expand search view
        item.expandActionView(); false
      }

      R.id.item_search_artists -> {
        item.isChecked = !item.isChecked
        AppPreferences.getInstance().setSearchArtists(item.isChecked)
        reloadResults(); true
      }

      R.id.item_search_albums -> {
        item.isChecked = !item.isChecked
        AppPreferences.getInstance().setSearchAlbums(item.isChecked)
        reloadResults(); true
      }

      R.id.item_search_songs -> {
        item.isChecked = !item.isChecked
        AppPreferences.getInstance().setSearchSongs(item.isChecked)
        reloadResults(); true
      }

      else -> false

    }
  }


  /**
   * The elvis chain stops at the first type that matches. Artists get the artist popup menu,
   * albums pass all their songs to the song menu, and a song passes a one-element list.
   */
  override fun onItemOverflowClick(view: View, holder: ItemViewHolder, position: Int) {
    super.onItemOverflowClick(view, holder, position)
    (holder.item.data as? AlbumArtist)?.let { artist ->
      val activity = requireActivity()
      val popupMenu = PopupMenu(view.context, view)
      activity.menuInflater.inflate(R.menu.menu_artist, popupMenu.menu)
      popupMenu.setOnMenuItemClickListener(MenuItemClickListener(this, artist, null, null))
      popupMenu.show()
    } ?: (holder.item.data as? Album)?.let { album ->
      SongMenuHelper.showSongMenu(this, view, album.songs, false)
    } ?: (holder.item.data as? Song)?.let { song ->
      SongMenuHelper.showSongMenu(this, view, listOf(song), false)
    }
  }

  open fun observeSongs() {
    // ViewModelProvider(this) scopes the view model to the fragment, so it outlives view
    // recreation.
    vm = ViewModelProvider(this).get(SearchViewModel::class.java)
    StoragePermissionHelper.requestReadStorage {
      // first load of the results
      if (vm.items == null) {
        vm.items = MutableLiveData()
        vm.updateItems(searchQuery, true) {}
      }
      val results = vm.items as LiveData<List<MultiViewItem>>
      // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
      results.observe(viewLifecycleOwner, TaskCallback(this))
    }
  }

  /**
   * Artist and album rows hide the keyboard and then open a detail screen, passing the row's image
   * view. This method returns true for every row type.
   */
  override fun onItemClick(holder: ItemViewHolder, position: Int): Boolean {
    if (super.onItemClick(holder, position)) return true

    val item = holder.item.data
    when (item) {
      is AlbumArtist -> {
        val view = requireView()
        val imm =
          AppEnvironment.instance!!.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        DetailNavigator.INSTANCE.openArtistDetail(requireActivity(), item, holder.itemView.findViewById<ImageView>(R.id.image))
      }

      is Album -> {
        val view = requireView()
        val imm =
          AppEnvironment.instance!!.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        DetailNavigator.INSTANCE.openAlbumDetail(requireActivity(), item, holder.itemView.findViewById<ImageView>(R.id.image))
      }

      is Song -> {
        val adapter = presenter.adapter
        // The play queue is every Song row in adapter order. For example, with rows [artist,
        // songA, album, songB], clicking songB plays [songA, songB] starting at index 1.
        val songs = adapter?.filterItems { it.data is Song }?.map { it.data as Song } ?: emptyList()
        val start = songs.indexOf(item)
        musicService?.playSongs(songs, start)
      }
    }
    return true
  }

  /**
   * Text colour is white when the secondary theme colour is light and black otherwise. It tints
   * the collapse icon, the query text and the close, go and voice buttons.
   */
  open fun styleSearchView(
    toolbar: Toolbar,
    item: MenuItem,
    submitButtonEnabled: Boolean
  ) {
    item.expandActionView()
    val collapseIcon: Drawable? = toolbar.collapseIcon
    val textColor = if (ToolbarStyler.isLightColor(ThemeManager.getSecondaryColor())) Color.WHITE else Color.BLACK
    if (collapseIcon != null)
      collapseIcon.mutate().setColorFilter(
        PorterDuffColorFilter(
          textColor,
          PorterDuff.Mode.SRC_IN
        )
      )
    // Per the OnActionExpandListener contract, returning false from either callback suppresses
    // that expand or collapse.
    item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
      override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        return false
      }

      override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        this@SearchSongFragment.isDismissible()
        // The keyboard is hidden using the bar container's window token, and only when that
        // container exists.
        val view = presenter.barContainer
        if (view != null) {
          val imm =
            AppEnvironment.instance!!.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
          imm.hideSoftInputFromWindow(view.windowToken, 0) // Hide keyboard
        }
        return false
      }
    })

    var searchView = item.actionView as SearchView
    searchView.run {
      queryHint = AppEnvironment.instance!!.getString2(R.string.search_title)
      // Any failure while styling, such as a missing child view, is logged as debug output. The
      // query listener below is still attached afterwards.
      try {
        // The hint colour is the text colour at 30% alpha. For black (alpha 255), 0.3 × 255 =
        // 76.5, which rounds to 77.
        val placeholderColor =
          Color.argb(
            (0.3f * Color.alpha(textColor)).roundToInt(),
            Color.red(textColor),
            Color.green(textColor),
            Color.blue(textColor)
          )
        setSubmitButtonEnabled(submitButtonEnabled)
        val searchText = findViewById<EditText>(R.id.search_src_text)
        searchText.setTextColor(textColor)
        searchText.setHintTextColor(placeholderColor)
        setIconifiedByDefault(false)
        // tint the search icon with the hint color
        findViewById<ImageView>(R.id.search_mag_icon).drawable?.mutate()
          ?.setColorFilter(
            PorterDuffColorFilter(
              placeholderColor,
              PorterDuff.Mode.SRC_IN
            )
          )
        setIconifiedByDefault(true)
        setIconifiedByDefault(false)
        findViewById<ImageView>(R.id.search_close_btn).drawable?.mutate()
          ?.setColorFilter(PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN))
        findViewById<ImageView>(R.id.search_go_btn).drawable?.mutate()
          ?.setColorFilter(PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN))
        findViewById<ImageView>(R.id.search_voice_btn).drawable?.mutate()
          ?.setColorFilter(PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN))
      } catch (e: Throwable) {
        CrashLogger.INSTANCE.logDebug("SearchSongFragment", "initSearchViewLook: ${e.localizedMessage}")
      }
      // Results change only on submit; onQueryTextChange consumes the edit without searching.
      setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
          // update the search results with the submitted query
          this@SearchSongFragment.searchQuery = query ?: ""
          reloadResults()
          return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
          return true
        }
      })
    }
  }


  /**
   * New results reach the list through the observer registered in observeSongs. The completion
   * callback scrolls to the top, and any exception it throws is only printed.
   */
  open fun reloadResults() {
    vm.updateItems(searchQuery, true) {
      try {
        presenter.recyclerView?.scrollToPosition(0)
      } catch (e: Throwable) {
        e.printStackTrace()
      }
    }
  }

  override fun onMenuItemClick(item: MenuItem): Boolean {
    // Selected artist and album rows expand to their songs so the song menu action covers
    // everything they contain.
    val allSongs =
      (presenter.adapter?.selectedItems() ?: emptyList()).flatMap { mi ->
        when (mi.data) {
          is AlbumArtist -> {
            (mi.data as AlbumArtist).songs
          }

          is Album -> {
            (mi.data as Album).songs
          }

          is Song -> {
            List(1) { mi.data as Song }
          }

          else -> {
            emptyList()
          }
        }
      }.distinct()

    // clearSelection is passed as the callback for SongMenuHelper to run.
    return SongMenuHelper.onSongMenuItemClick(this, allSongs, item) { presenter.clearSelection() }
  }

  companion object {
    @JvmStatic
    fun newInstance(query: String?): SearchSongFragment = SearchSongFragment().apply {
      arguments = Bundle().apply { putString("query", query) }
    }
  }

}
