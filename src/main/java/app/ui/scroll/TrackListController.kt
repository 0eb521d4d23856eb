package app.ui.scroll

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.selection.SelectionController
import app.selection.SelectionGroup
import app.ui.list.ItemAdapter
import app.ui.list.LoadingItem
import app.ui.list.MessageItem
import app.ui.menu.MenuItemClickListener
import com.dravador.musicat.R
import com.dravador.musicat.ui.widget.multiselectiontoolbar.MultiSelectionToolbar
import core.Cog
import snap.DragDropCallback
import util.ObjectPool

/**
 * Holds the list views, adapter and selection state for one fragment.
 */
open class TrackListController(
    fragment: Fragment,
    val listener: SelectionGroup?,
    val fragmentCallback: ItemAdapter.ItemClickListener2?
) {
    var recyclerView: RecyclerView? = null

    var adapter: ItemAdapter? = null

    /**
     * Stores and restores adapter state while the layout manager is replaced.
     */
    val decorations = ObjectPool<ItemAdapter?>(3)

    var multiSelEnabled: Boolean = true

    var multiSelMode: SelectionController? = null
    var multiSelToolbar: MultiSelectionToolbar? = null

    var selectionEnabled = true

    var menuRes: Int = R.menu.menu_multisel
    var menuClickListener: Toolbar.OnMenuItemClickListener = MenuItemClickListener(this)

    var barContainer: ViewGroup? = null
    var showBar: Boolean = false

    var stickyHeaders = false

    var showHeaders = false

    var swipeEnabled = true

    // registered for reordering
    var touchHelper: ItemTouchHelper? = null
    var dragCallback: DragDropCallback? = null

    /**
     * Adapts two lambdas to the toolbar listener: onShow runs onStart and onHide runs onStop.
     */
    class MultiSelectionCallbacks(
        private val onStart: () -> Unit,
        private val onStop: () -> Unit
    ) : SelectionController.ToolbarListener {
        override fun onShow() {
            onStart()
        }

        override fun onHide() {
            onStop()
        }
    }

    fun updateListBar(decorate : (ViewGroup, ImageView, TextView) -> Boolean) {
        // Returns silently without a bar container or list_bar view. The decorate result sets the
        // visibility of the bar's parent, not the bar itself.
        val container = barContainer?.findViewById<ViewGroup>(R.id.list_bar) ?: return
        val icon  = container.findViewById<ImageView>(com.fsn.cauly.R.id.icon)
        val title = container.findViewById<TextView>(com.fsn.cauly.R.id.title)

        val parent = container.parent as View
        parent.visibility = if (decorate(container, icon, title)) View.VISIBLE else View.GONE
    }

    fun isMultiSelectActive(): Boolean {
        return multiSelMode?.selectionActive == true
    }

    /**
     * Returns true only when a selection was active and its exit was requested.
     */
    fun exitMultiSelect(): Boolean {
        if (multiSelMode?.selectionActive == true) {
            multiSelMode?.exitSelection()
            return true
        }
        return false
    }

    open fun createLayoutManager(context: Context, spanCount: Int): RecyclerView.LayoutManager {
        val gl = GridLayoutManager(context, spanCount)
        gl.K = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Without an adapter, every position takes one span.
                return adapter?.let { itemAdapter ->
                    // only items with a valid view type share a row, the rest span it fully
                    val isTrackItem = try{
                        // An out-of-range position or any other failure counts as a non-track
                        // item.
                        itemAdapter.items[position].hasValidViewType()
                    } catch (ex: Throwable){
                        false
                    }
                    if(!isTrackItem) gl.F
                    else 1
                } ?: return 1
            }
        }
        return gl
    }

    fun enableMultiSelect(onStartMultiSelMode: () -> Unit, onStopMultiSelMode: () -> Unit) {

        // Both are required; otherwise the selection controller is never created.
        if (multiSelEnabled && barContainer != null) {

            // find the multisel toolbar in the input inflated container
            multiSelToolbar = barContainer!!.findViewById(R.id.multi_sel_toolbar)

            // Inflate the menu to change available menu options
            multiSelToolbar?.menu?.clear()
            multiSelToolbar?.loadMenu(menuRes)
            multiSelToolbar?.setOnMenuItemClickListener(menuClickListener)

            val callbacks = MultiSelectionCallbacks(onStartMultiSelMode, onStopMultiSelMode)
            // set up the selection controller
            multiSelMode = SelectionController(multiSelToolbar!!, callbacks)
            // Without an adapter, the controller exists but has no group.
            multiSelMode!!.addGroup(adapter ?: return)
        }
    }

    /**
     * Forwards moves and swaps to the fragment callback. The third callback does nothing.
     */
    class TrackDragCallback(tvManager: TrackListController)
        : DragDropCallback({ from, to -> tvManager.fragmentCallback?.onItemMoved(from, to) }, { pos1, pos2 -> tvManager.fragmentCallback?.onItemSwapped(pos1, pos2)} ,{})
    {
        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // limited to items of the same view type
            return if(current.f == target.f){
                super.canDropOver(recyclerView, current, target)
                true
            } else {
                false
            }
        }
    }

    /**
     * A customText of -1 selects the default message. The text sits between two blank items and
     * replaces the whole list.
     */
    open fun showEmptyMessage(customText: Int) {
        val items = listOf(
            MessageItem(""),
            // use custom text or default empty message
            MessageItem(Cog.res.getString(
            if(customText == -1) R.string.empty_items else customText)), MessageItem(""))
        adapter?.setItems(items, ItemAdapter.UpdateMode.REPLACE)
    }

    /**
     * No-op when the container or loading bar is missing.
     */
    fun setLoading(show: Boolean){
        barContainer?.findViewById<ProgressBar>(R.id.loadingbar)
            ?.visibility = if(show) View.VISIBLE else View.GONE
    }

    fun showPlaceholder(show : Boolean){
        // true replaces the list with a single loading item. false clears it.
        if(show){
            adapter?.setItems(listOf(LoadingItem()), ItemAdapter.UpdateMode.REPLACE)
        } else {
            adapter?.setItems(emptyList(), ItemAdapter.UpdateMode.REPLACE)
        }
    }
}
