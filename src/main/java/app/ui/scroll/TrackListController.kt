/*
 * Holds the list state a fragment shares with it: the recycler, adapter, selection controller and
 * toolbar, drag helpers, and page flags. It builds a grid layout manager in which non-track items
 * take a full row, connects the multi-selection toolbar to a SelectionController over the adapter,
 * and fills the adapter with loading or message items. TrackDragCallback passes moves and changes
 * on to the fragment callback. barContainer and adapter must be assigned before updateListBar,
 * enableMultiSelect, setLoading and the placeholder methods, which return or do nothing without
 * them.
 */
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
import app.bus.AppEnvironment
import app.selection.SelectionController
import app.ui.list.ItemAdapter
import app.ui.list.LoadingItem
import app.ui.list.MessageItem
import app.ui.menu.SelectionMenuClickListener
import com.dravador.musicat.R
import com.dravador.musicat.ui.widget.multiselectiontoolbar.MultiSelectionToolbar
import snap.DragDropCallback
import util.ObjectPool

/**
 * The fragment argument is not stored; only the two listeners are kept.
 */
open class TrackListController(
    fragment: Fragment,
    @JvmField
    val listener: Toolbar.OnMenuItemClickListener?,
    val fragmentCallback: ItemAdapter.ItemClickListener2?
) {
    @JvmField
    var recyclerView: RecyclerView? = null

    @JvmField

    var adapter: ItemAdapter? = null

    /**
     * The fragment stores decorations here and restores them around a layout manager swap.
     */
    val decorations = ObjectPool(3)

    /**
     * When false, enableMultiSelect sets nothing up, multiSelMode stays null, and every selection
     * call finds no controller.
     */
    @JvmField

    var multiSelEnabled: Boolean = true

    @JvmField

    var multiSelMode: SelectionController? = null
    @JvmField
    var toolbar: MultiSelectionToolbar? = null

    @JvmField

    var selectionEnabled = true

    /**
     * This menu is inflated into the selection toolbar by enableMultiSelect.
     */
    var menuRes: Int = R.menu.menu_multisel
    /**
     * The toolbar receives this listener in enableMultiSelect, so a replacement must be set before
     * that call.
     */
    var menuClickListener: Toolbar.OnMenuItemClickListener = SelectionMenuClickListener(this)

    @JvmField

    var barContainer: ViewGroup? = null
    /**
     * Read once while the view is wired; true attaches a CenterSnapHelper.
     */
    @JvmField
    var showBar: Boolean = false

    /**
     * Copied into dragCallback.dragEnabled when swipeEnabled is true.
     */
    @JvmField

    var stickyHeaders = false

    @JvmField

    var showHeaders = false

    @JvmField

    var swipeEnabled = true

    // Page options that the pages set; the list itself does not read them.
    @JvmField
    var sortable = false
    @JvmField
    var filterable = false
    @JvmField
    var showSearch = false
    @JvmField
    var showShuffle = false
    @JvmField
    var showPlayAll = false
    @JvmField
    var headerEnabled = false
    @JvmField
    var enablePlaylistMenu = false
    @JvmField
    var loadArtwork = false
    @JvmField
    var removeItemsButton = false

    // registered for reordering
    var touchHelper: ItemTouchHelper? = null
    var dragCallback: DragDropCallback? = null

    /**
     * Lets callers of enableMultiSelect pass plain lambdas: onStart runs on show and onStop runs
     * on hide.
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
        // Returns without effect if barContainer or its list_bar view is missing.
        val container = barContainer?.findViewById<ViewGroup>(R.id.list_bar) ?: return
        val icon  = container.findViewById<ImageView>(R.id.icon)
        val title = container.findViewById<TextView>(R.id.title)

        val parent = container.parent as View
        // The decorate result sets the visibility of the bar's parent, which must be a View: true
        // shows it, false makes it GONE.
        parent.visibility = if (decorate(container, icon, title)) View.VISIBLE else View.GONE
    }

    fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    fun isMultiSelectActive(): Boolean {
        // Returns false when no selection controller exists.
        return multiSelMode?.selectionActive == true
    }

    /**
     * Reports whether a selection was exited, so callers can tell if anything changed.
     */
    fun clearSelection(): Boolean {
        if (multiSelMode?.selectionActive == true) {
            multiSelMode?.exitSelection()
            return true
        }
        return false
    }

    open fun createLayoutManager(context: Context, spanCount: Int): RecyclerView.LayoutManager {
        val gl = GridLayoutManager(context, spanCount)
        // Looked up per position. With spanCount 2, a track item takes 1 span, so two share a row,
        // while any other item takes 2.
        gl.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter?.let { itemAdapter ->
                    // only items with a valid view type share a row, the rest span it fully
                    val isTrackItem = try{
                        // An index outside items throws and is treated as a full-width row.
                        itemAdapter.items[position].hasValidViewType()
                    } catch (ex: Throwable){
                        false
                    }
                    // Without an adapter, every position gets 1 span.
                    if(!isTrackItem) gl.spanCount
                    else 1
                } ?: return 1
            }
        }
        return gl
    }

    fun enableMultiSelect(onEnable: () -> Unit, onDisable: () -> Unit) {

        // Both conditions are needed; otherwise the toolbar and multiSelMode are left unchanged.
        if (multiSelEnabled && barContainer != null) {

            // find the multisel toolbar in the input inflated container
            toolbar = barContainer!!.findViewById(R.id.multi_sel_toolbar)

            // Inflate the menu to change available menu options
            toolbar?.menu?.clear()
            // The menu is cleared first so that repeated calls do not add the menuRes items twice.
            toolbar?.inflateMenu(menuRes)
            toolbar?.setOnMenuItemClickListener(menuClickListener)

            val callbacks = MultiSelectionCallbacks(onEnable, onDisable)
            // set up the selection controller
            multiSelMode = SelectionController(toolbar!!, callbacks)
            // The controller is assigned even when adapter is null, but the adapter is added as a
            // group only when it exists.
            multiSelMode!!.addGroup(adapter ?: return)
        }
    }

    /**
     * Moves go to fragmentCallback.onItemMoved and changes go to onItemChanged; the third callback
     * is empty.
     */
    class TrackDragCallback(tvManager: TrackListController)
        : DragDropCallback({ from, to -> tvManager.fragmentCallback?.onItemMoved(from, to) }, { pos1, pos2 -> tvManager.fragmentCallback?.onItemChanged(pos1, pos2)} ,{})
    {
        // A drop is allowed only between holders of the same view type, so items cannot move into
        // rows of another kind.
        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // limited to items of the same view type
            return if(current.itemViewType == target.itemViewType){
                super.canDropOver(recyclerView, current, target)
                true
            } else {
                false
            }
        }
    }

    /**
     * Replaces the items with three messages, only the middle one with text. A customText of -1
     * selects empty_items, and any other value is used as a string resource id.
     */
    open fun showEmptyMessage(customText: Int) {
        val items = listOf(
            MessageItem(""),
            // use custom text or default empty message
            MessageItem(AppEnvironment.instance!!.getResources2().getString(
            if(customText == -1) R.string.empty_items else customText)), MessageItem(""))
        adapter?.submit(items)
    }

    fun setLoading(show: Boolean){
        // Nothing happens before barContainer is set or when it has no loadingbar.
        barContainer?.findViewById<ProgressBar>(R.id.loadingbar)
            ?.visibility = if(show) View.VISIBLE else View.GONE
    }

    fun showPlaceholder(show : Boolean){
        // true replaces the list with a single LoadingItem; false submits an empty list, which
        // clears it.
        if(show){
            adapter?.submit(listOf(LoadingItem()))
        } else {
            adapter?.submit(emptyList())
        }
    }
}
