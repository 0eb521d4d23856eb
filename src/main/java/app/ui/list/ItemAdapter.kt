/*
 * Feeds a list of MultiViewItem entries to a RecyclerView, leaving view type, layout and binding
 * to each item and creating holders from the first item whose view type matches. The list is
 * replaced whole through submit, which hops from an IO coroutine back to the main thread before
 * swapping and redrawing, or reordered in place by moveItem. Selection lives on the items
 * themselves: selectItem marks one valid item active and clears the rest, while the
 * selection-group overrides expose valid items and redraw toggled rows. The RecyclerView is held
 * only between attach and detach, so scroll and lookup helpers return null, -1 or do nothing while
 * detached.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.music.CrashLogger
import app.music.ErrorReporter2
import app.music.model.Keyed
import app.selection.SelectionController
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.ObjectPool

class ItemAdapter @JvmOverloads constructor(
    private val itemClickListener: ItemClickListener2,
    private val sectionsEnabled: Boolean = false,
    private var multiSelect: Boolean = false
) : RecyclerView.Adapter<ItemViewHolder>(), FastScrollRecyclerView.SectionedAdapter, SelectionController.SelectionGroup {

    companion object {
        val TAG = ItemAdapter::class.java.simpleName
    }

    private val updateDispatcher = ObjectPool(3)

    /**
     * Only moveItem and submit replace this list, each with a new list object.
     */
    var items: List<MultiViewItem> = emptyList()
        private set

    /**
     * The SupervisorJob keeps one failed child from cancelling the other coroutines in this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var recyclerView: RecyclerView? = null

    override fun getItemCount(): Int {
        return items.size
    }

    interface ItemClickListener2 {
        fun onItemClick(holder: ItemViewHolder, position: Int): Boolean
        fun onItemActionClick(holder: ItemViewHolder, position: Int): Boolean
        fun onItemOverflowClick(view: View, holder: ItemViewHolder, position: Int)
        fun onStartDrag(holder: ItemViewHolder, position: Int)
        fun onItemMoved(from: Int, to: Int)
        fun onItemChanged(position: Int, count: Int)
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        items[position].bind(holder, position, multiSelect, itemClickListener)
    }

    /**
     * Linear scan over items on every holder creation; the holder keeps the matching item, and a
     * view type with no item in the list throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        for (item in items) {
            if (viewType == item.viewType) {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(item.getLayoutId(), parent, false)
                return ItemViewHolder(view, item)
            }
        }
        throw IllegalStateException("No ViewHolder found for viewType: $viewType")
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    // Called when a view holder is recycled.
    override fun onViewRecycled(holder: ItemViewHolder) {
        val position = holder.absoluteAdapterPosition
        if (RecyclerView.NO_POSITION != position && position < items.size) {
            val item = items[position]
        }
    }

    /**
     * For non-linear layout managers the offset is dropped and a plain scroll is used; any
     * throwable is caught.
     */
    fun scrollToPositionWithOffset(position: Int, offset: Int) {
        try {
            val recyclerView = recyclerView
            if (recyclerView?.layoutManager is LinearLayoutManager) {
                (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, offset)
            } else {
                recyclerView?.scrollToPosition(position)
            }
        } catch (e: Throwable) {
            val tag = ""
            if (tag.isNotEmpty()) {
                ErrorReporter2.logThrowable(e, "$tag: failed.\n", CrashLogger.INSTANCE, tag)
            }
        }
    }

    fun findViewByPosition(position: Int): View? {
        try {
            val recyclerView = recyclerView

            return if (recyclerView?.layoutManager is LinearLayoutManager) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                layoutManager.findViewByPosition(position)
            } else {
                null
            }

        } catch (error: Throwable) {
            val tag = ""
            if (tag.isNotEmpty()) {
                ErrorReporter2.logThrowable(error, "$tag: failed.\n", CrashLogger.INSTANCE, tag)
            }
        }

        return null
    }

    /**
     * The inner return exits directly with the first visible position; -1 means detached or not a
     * LinearLayoutManager.
     */
    fun findFirstVisiblePosition(): Int {
        val recyclerView = recyclerView

        return if (recyclerView?.layoutManager is LinearLayoutManager) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            return layoutManager.findFirstVisibleItemPosition()
        } else {
            -1
        }
    }

    /**
     * position indexes the filtered list of valid items, not items; e.g. items [header, a, b] with
     * an invalid header, selectItem(1) picks b at adapter position 2.
     */
    fun selectItem(position: Int, scrollTo: Boolean) {

        val filtered = filterItems { true }

        // With an empty filtered list the range is 0..-1, so every position returns here.
        if (position !in 0..filtered.size - 1) {
            return
        }

        // A mutable holder so the lambdas below, including the delayed scroll, see the translated
        // adapter position.
        val selectedPosition = Ref.IntRef()
        selectedPosition.element = position

        filtered.forEachIndexed { index, item ->
            if (index == position) {
                selectedPosition.element = items.indexOf(item)
                item.active = true
                notifyItemChanged(selectedPosition.element)
            }
            // Every other active item is cleared and redrawn, leaving at most one active valid
            // item.
            if (index != position && item.active) {
                item.active = false
                notifyItemChanged(items.indexOf(item))
            }
        }

        if (scrollTo) {
            // Only completely visible rows count; a partly shown row, or -1 when none is fully
            // shown, leads to a scroll.
            val isVisible = if (recyclerView?.layoutManager is LinearLayoutManager) {
                val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItemPosition =
                    layoutManager.findLastCompletelyVisibleItemPosition()
                val bounds = firstVisibleItemPosition..lastVisibleItemPosition

                bounds.contains(selectedPosition.element)
            } else {
                false
            }

            if (!isVisible) {
                // View.getHandler is null when the view is not attached to a window, so no scroll
                // is posted then.
                recyclerView?.handler?.postDelayed({ scrollToPositionWithOffset(selectedPosition.element, 0) }, 200)
            }
        }
    }

    fun getDataCount(): Int {
        return filterItems { it.hasValidViewType() }.size
    }

    /**
     * Counts valid items before position, turning an adapter position into an index among valid
     * items; e.g. items [header, a, b], position 2 gives 1.
     */
    fun itemIndex(position: Int): Int {
        return (0 until position).filter { items[it].hasValidViewType() }.size
    }

    /**
     * Items without a valid view type are dropped before the predicate is ever called.
     */
    fun filterItems(predicate: (MultiViewItem) -> Boolean): List<MultiViewItem> {
        val filtered = mutableListOf<MultiViewItem>()

        items.forEach {
            if (it.hasValidViewType()) {
                if (predicate(it)) {
                    filtered.add(it)
                }
            }
        }

        return filtered
    }

    @JvmOverloads
    fun selectedItems(predicate: (MultiViewItem) -> Boolean = { true }): List<MultiViewItem> {
        val filtered = mutableListOf<MultiViewItem>()

        items.forEach {
            if (it.hasValidViewType() && it.selected) {
                if (predicate(it)) {
                    filtered.add(it)
                }
            }
        }

        return filtered
    }

    override fun selectables(): List<SelectionController.Selectable> {
        return filterItems { true }
    }

    override fun refresh() {
        notifyDataSetChanged()
    }

    override fun onItemToggled(item: SelectionController.Selectable, position: Int) {
        // Redraws just the toggled row; an out-of-range position is only logged.
        if (position >= 0 && position < itemCount) {
            notifyItemRangeChanged(position, 1)
        } else {
            CrashLogger.INSTANCE.logDebug(TAG, "onItemToggled: bad position $position")
        }
    }

    /**
     * The move is refused when the target slot holds an invalid item; from is not checked.
     */
    fun moveItem(from: Int, to: Int) {
        if (!items[to].hasValidViewType()) {
            return
        }

        // Example: [a, b, c] from 0 to 2 removes a to give [b, c], then inserts it at 2 for [b, c,
        // a].
        val list = items.toMutableList().apply {
            add(to, removeAt(from))
        }

        items = list

        notifyItemMoved(from, to)
    }

    @JvmOverloads
    fun submit(items: List<MultiViewItem>, onCompletion: Function1<*, Unit> = { _: Any? -> }) {
        // This acquire is matched by the release in the main-thread block below, which runs before
        // the callback.
        updateDispatcher.acquire(this)

        scope.launch(Dispatchers.IO) {

            withContext(Dispatchers.Main) {
                // Swapping the list and notifying on the same main-thread pass keeps getItemCount
                // in step with what RecyclerView was told.
                this@ItemAdapter.items = items

                notifyDataSetChanged()

                try {
                    updateDispatcher.release(this@ItemAdapter)
                    @Suppress("UNCHECKED_CAST")
                    (onCompletion as Function1<Any?, Unit>).invoke(this@ItemAdapter.items)
                } catch (e: Throwable) {
                    ErrorReporter2.logThrowable(e, "submit: ", CrashLogger.INSTANCE, TAG)
                }
            }
        }
    }

    /**
     * Gives the first character of the item's key for Keyed data, else of its toString, uppercased
     * in the default locale; e.g. "beatles" gives "B".
     */
    override fun getSectionName(position: Int): String {
        if (!sectionsEnabled) {
            return ""
        }

        // A failed lookup or key call yields an empty name instead of throwing to the fast
        // scroller.
        val char = try {
            if (items[position].data is Keyed) {
                (items[position].data as Keyed).key()
            } else {
                items[position].data.toString()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }.take(1)

        return char.uppercase(Locale.getDefault())
    }

}
