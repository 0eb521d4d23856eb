/*
 * Runs a video search by reusing SearchSongFragment's list, toolbar and search view. onAttach
 * reads the first query from the "query" argument. observeSongs then creates the YoutubeViewModel,
 * feeds its search results into a VideoTaskCallback and shows its error messages in a dialog. Each
 * text change in the search view stores the new query and calls reloadResults, which swaps the
 * list bar binder and asks the view model for new items. reloadResults needs observeSongs to have
 * run first. Tapping a video opens YoutubePlayerActivity with every listed video and the tapped
 * position.
 */
package com.dravador.musicat.ui.youtube.search

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.events.VideoTaskCallback
import app.tasks.KeyboardToggleRunnable
import app.tasks.ImageDrawables
import com.dravador.musicat.R
import com.dravador.musicat.ui.library.search.SearchSongFragment
import com.dravador.musicat.ui.youtube.player.YoutubePlayerActivity
import app.bus.AppEnvironment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.list.ItemViewHolder
import app.ui.list.TrueItemPredicate
import youtube2.YoutubeViewModel
import video.Video

class SearchYoutubeFragment : SearchSongFragment() {

    companion object {
        /**
         * Always null; it only provides a typed null of this class.
         */
        val NULL_INSTANCE: SearchYoutubeFragment? = null
    }

    init {
        // Set in init, before any lifecycle callback runs, so the inherited menu handling uses the
        // video search menu.
        menuResId = R.menu.menu_youtube_search
    }

    lateinit var youtubeVm: YoutubeViewModel
    /**
     * Read from the "query" argument in onAttach and replaced on each search-view text change; it
     * is empty when there is no argument.
     */
    var query: String = ""

    override fun setupViews() {
        super.setupViews()
        // Shows the list bar with the video icon; reloadResults later hides it.
        presenter.showBar = true
        presenter.updateListBar(VideoBarBinder)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        query = arguments?.getString("query") ?: ""
    }

    override fun setupFabGravity() {
        super.setupFabGravity()
        // Hides the item removal action that comes with the inherited toolbar menu.
        val removeItem = presenter.toolbar?.menu?.findItem(R.id.item_removeItems)
        removeItem?.isVisible = false
    }

    override fun handleMenuItem(item: MenuItem): Boolean {
        return super.handleMenuItem(item)
    }

    override fun onItemOverflowClick(
        view: View,
        holder: ItemViewHolder,
        itemPosition: Int
    ) {
        super.onItemOverflowClick(view, holder, itemPosition)
        val item = holder.item.data
        if (item is Video) {
        }
    }

    override fun observeSongs() {
        // youtubeVm is created only here; reloadResults uses it, and because the property is
        // lateinit, this method must run first.
        youtubeVm = ViewModelProvider(this).get(YoutubeViewModel::class.java)
        youtubeVm.getSearchResults(query).observe(viewLifecycleOwner, VideoTaskCallback(this))
        // A failed request shows its message.
        youtubeVm.errorMessage.observe(viewLifecycleOwner) { msg ->
            MaterialAlertDialogBuilder(requireContext(), R.style.MyMaterialAlertDialogTheme).setTitle("Error").setMessage(msg).setPositiveButton(R.string.dialog_ok, null).show()
        }
    }

    override fun onItemClick(holder: ItemViewHolder, itemPosition: Int): Boolean {
        val item = holder.item.data
        if (item is Video) {
            // Filters the adapter's items with TrueItemPredicate and takes the data of each as a
            // Video; a missing adapter gives an empty list.
            var videos = presenter.adapter?.filterItems(TrueItemPredicate.INSTANCE)?.map { it.data as Video }
            if (videos==null) {
                videos = emptyList()
            }
            val context = this.context
            if (context!=null) {
                val intent = Intent(context, YoutubePlayerActivity::class.java)
                val videoIds=videos.map { it.videoId }
                val videoArr=videos.toTypedArray()
                intent.putExtra("videos", videoArr)
                // No playlistId is passed, so the player stays open only when this video array is
                // not empty; itemPosition is sent as the start position.
                intent.putExtra("position", itemPosition)
                context.startActivity(intent)
            }
        }
        // Reports the click as handled for every item, video or not.
        return true
    }

    override fun onMenuItemClick(item: MenuItem) : Boolean {
        return false
    }

    override fun styleSearchView(toolbar: Toolbar, searchItem: MenuItem, justActivated: Boolean) {
        // Always passes false for justActivated, whatever value the caller gave.
        super.styleSearchView(toolbar, searchItem, false)
        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every text change starts a new search with the full current text; submit returns
                // false, which leaves it to the SearchView's default handling.
                query = newText ?: ""
                reloadResults()
                return true
            }
        })
        searchView.isFocusable = true
        searchView.requestFocus()
        val gate = AppEnvironment.instance!!
        val inputMethodManager = gate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        searchView.requestFocus()
        // Focus is requested at once, and the keyboard toggle is posted to run 200 ms later on the
        // search view's queue.
        searchView.postDelayed(KeyboardToggleRunnable(inputMethodManager), 200L)
    }

    override fun reloadResults() {
        // Hides the bar and switches to ToolbarBinder, then asks the view model for items for the
        // current query, passing true as given.
        presenter.showBar = false
        presenter.updateListBar(ToolbarBinder)
        youtubeVm.updateSearchItems(query, true)
    }

    /**
     * Binder used for the first results: it loads the music-videos icon into the bar's icon view
     * and returns false.
     */
    private object VideoBarBinder : (ViewGroup, ImageView, TextView) -> Boolean {
        override fun invoke(bar: ViewGroup, icon: ImageView, title: TextView): Boolean {
            ImageDrawables.loadIconInto(AppEnvironment.instance!!,
                R.drawable.ic_music_videos_24dp,
                icon
            )
            return false
        }

    }

    /**
     * Leaves the bar, icon and title untouched and returns false.
     */
    private object ToolbarBinder : (ViewGroup, ImageView, TextView) -> Boolean {
        override fun invoke(bar: ViewGroup, icon: ImageView, title: TextView): Boolean {
            return false
        }

    }

}
