/*
 * Base page for a song list. onViewCreated wires the toolbar, header, mini-bar, menu, RecyclerView
 * and drag helper, then calls loadItems so a subclass can fill the adapter. The flags must be set
 * before the view is created, because onViewCreated reads them. A long press starts selection
 * mode: actionMode becomes non-null, the toolbar switches to the selection menu and menu clicks go
 * to onSelectionMenuItemClicked. Selection mode ends when the last row is unselected or
 * exitSelection is called. Rows drag only from their handle, and moves pass through onItemMove
 * into SongListAdapter. The adapter reports the changed range back through onItemRangeChanged. The
 * open methods are the hooks a subclass overrides, and the base versions do nothing except row
 * moves and taps during selection.
 */
package core.music.app.ui.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.music.model.SongHelpersKt
import app.music.session.MusicServiceConnector
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import core.music.app.ui.common.items.Header
import core.music.app.ui.common.items.QueueItem
import core.music.app.ui.list.adapter.ViewHolder

/** A list page of songs with a toolbar, a header line, row selection, drag to reorder and a player mini-bar. */
open class SongListFragment : Fragment() {
    /**
     * Read by toggleSelection. When false, long presses never enter selection mode.
     */
    var hasSelection = true
    var showsBackButton = false
    var keepsScroll = false
    var showsDivider = true
    var showsEmpty = true
    var showsProgress = true
    var showsMinibar = false
    /**
     * 0 means no menu. The toolbar returns to this menu whenever selection ends.
     */
    var menuResId = 0

    /** Non-null while rows are being selected. */
    var actionMode: SelectionState? = null
    /**
     * Null until onViewCreated.
     */
    var toolbar: Toolbar? = null
    /**
     * Built with the fragment at construction, so the adapter outlives each view.
     */
    val adapter = SongListAdapter(this)
    private var header: ViewGroup? = null
    /**
     * Kept so that a binder set before the view exists is applied in onViewCreated.
     */
    private var iconBinder: ((ViewGroup, ImageView, TextView) -> Boolean)? = null
    private var touchHelper: ItemTouchHelper? = null

    /**
     * isActive starts true. The click routing below checks it together with non-null.
     */
    class SelectionState {
        var isActive = true
    }

    /**
     * Returns null when the fragment is not attached, because requireActivity throws then, or when
     * the lookup throws.
     */
    val musicService: MusicService?
        get() = try {
            MusicServiceConnector.instance.findService(requireActivity())
        } catch (e: Throwable) {
            null
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_song_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        header = view.findViewById(R.id.header)
        header?.let { h -> iconBinder?.invoke(h, h.findViewById(R.id.image), h.findViewById(R.id.title)) }
        view.findViewById<View>(R.id.play_minibar_fragment).visibility = if (showsMinibar) View.VISIBLE else View.GONE
        if (showsBackButton) {
            toolbar?.setNavigationIcon(R.drawable.ic_close_24dp)
            toolbar?.setNavigationOnClickListener { handleBack() }
        }
        setMenu(menuResId)
        // Routes the same toolbar to the selection handler or the normal handler, depending on
        // selection mode.
        toolbar?.setOnMenuItemClickListener { item ->
            if (actionMode?.isActive == true) onSelectionMenuItemClicked(item) else onMenuItemSelected(item)
        }
        val recycler = view.findViewById<RecyclerView>(R.id.recycler_view)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter
        // Only up and down drags are allowed, and there is no swipe.
        touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            // Long press is kept for selection, so a drag starts only through startDrag from the
            // row's handle.
            override fun isLongPressDragEnabled() = false
            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                // Returning true lets the helper animate the move the adapter has just made.
                onItemMove(from.bindingAdapterPosition, to.bindingAdapterPosition)
                return true
            }
            override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {}
        }).also { it.attachToRecyclerView(recycler) }
        // Called last, so the toolbar, header and adapter are ready when a subclass loads.
        loadItems()
    }

    private fun setMenu(resId: Int) {
        // Clearing first stops the new menu from being appended to the old one. With 0 the menu
        // stays empty.
        toolbar?.menu?.clear()
        if (resId != 0) toolbar?.inflateMenu(resId)
    }

    fun startDrag(holder: RecyclerView.ViewHolder) {
        touchHelper?.startDrag(holder)
    }

    /** A long press starts selecting rows; the toolbar then shows the selection actions. */
    fun toggleSelection(position: Int) {
        if (!hasSelection) return
        // The first toggle creates the state, swaps in the selection menu and lets the subclass
        // hide items.
        if (actionMode == null) {
            actionMode = SelectionState()
            setMenu(R.menu.menu_queue_selection)
            hideQueueMenuItems()
        }
        adapter.toggle(position)
        // Unselecting the last row ends selection mode. For example, long-pressing row 2 twice
        // selects it, then empties the selection and restores the page menu.
        if (adapter.selectedItems().isEmpty()) exitSelection()
    }

    fun exitSelection() {
        actionMode = null
        // Clears every row's flag and refreshes the whole list.
        adapter.clearSelection()
        setMenu(menuResId)
    }

    open fun handleBack(): Boolean = false

    open fun hideQueueMenuItems() {}

    open fun onItemMove(fromPosition: Int, toPosition: Int) {
        // The default only reorders the rows. A subclass that keeps a separate order must override
        // this.
        adapter.moveItem(fromPosition, toPosition)
    }

    open fun onSelectionMenuItemClicked(item: MenuItem): Boolean = false

    /** A tap toggles the row while selecting; otherwise the page handles it. */
    open fun onQueueItemClick(holder: ViewHolder<QueueItem?>, position: Int): Boolean {
        // While selecting, a tap toggles the row and is consumed. Otherwise false lets the
        // subclass handle the tap.
        if (actionMode?.isActive == true) {
            toggleSelection(position)
            return true
        }
        return false
    }

    open fun showItemMenu(view: View, holder: ViewHolder<QueueItem?>, position: Int) {}

    fun setHeader(value: Header) {
        // Does nothing when the view or its header does not exist.
        header?.findViewById<TextView>(R.id.title)?.text = value.text
    }

    fun setTitle(title: String) {
        toolbar?.title = title
    }

    fun setSubtitle(subtitle: String) {
        toolbar?.subtitle = subtitle
    }

    open fun navigateBack() {}

    open fun onMenuItemSelected(item: MenuItem): Boolean = false

    open fun onItemRangeChanged(positionStart: Int, itemCount: Int) {}

    fun setIconBinder(binder: (ViewGroup, ImageView, TextView) -> Boolean) {
        iconBinder = binder
        // Also applied at once when the header already exists, so the call order against view
        // creation does not matter.
        header?.let { binder(it, it.findViewById(R.id.image), it.findViewById(R.id.title)) }
    }

    open fun loadItems() {}

    /** The rows of the list: one per queue entry, the playing one marked. */
    class SongListAdapter(private val fragment: SongListFragment) : RecyclerView.Adapter<ViewHolder<QueueItem?>>() {
        /**
         * Owned by the adapter. setItems copies entries into this list.
         */
        private val items = ArrayList<QueueItem>()
        /**
         * -1 means no row is marked as playing.
         */
        private var playingIndex = -1

        override fun getItemCount() = items.size

        /**
         * Rows map one-to-one to positions.
         */
        fun toItemPosition(position: Int) = position

        /**
         * Returns the backing list itself, so later changes to the adapter show through it.
         */
        fun allItems(): List<QueueItem> = items

        /**
         * A new list of the selected rows, in list order.
         */
        fun selectedItems(): List<QueueItem> = items.filter { it.selected }

        fun setItems(newItems: List<QueueItem>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        fun moveItem(from: Int, to: Int) {
            // Out-of-range positions are ignored.
            if (from !in items.indices || to !in items.indices) return
            // Removes, then inserts at the target. Moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
            items.add(to, items.removeAt(from))
            notifyItemMoved(from, to)
            // Reports every row that shifted. For 0 to 2 the start is 0 and the count is 3.
            fragment.onItemRangeChanged(minOf(from, to), Math.abs(from - to) + 1)
        }

        fun toggle(position: Int) {
            // Out-of-range positions are ignored.
            if (position !in items.indices) return
            items[position].selected = !items[position].selected
            notifyItemChanged(position)
        }

        fun clearSelection() {
            items.forEach { it.selected = false }
            notifyDataSetChanged()
        }

        /**
         * Rebinds both the old and the new playing rows, so only one stays marked. An index of -1
         * or beyond the end is stored without rebinding.
         */
        fun setPlayingIndex(index: Int, scroll: Boolean) {
            val old = playingIndex
            playingIndex = index
            if (old in items.indices) notifyItemChanged(old)
            if (index in items.indices) notifyItemChanged(index)
            if (scroll && index in items.indices) fragment.view?.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(index)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<QueueItem?> =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_queue_song, parent, false))

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: ViewHolder<QueueItem?>, position: Int) {
            // Listeners read bindingAdapterPosition when they fire, not this bound position, so
            // they stay correct after rows move.
            val row = items[position]
            holder.data = row
            val view = holder.itemView
            view.findViewById<TextView>(R.id.title).text = SongHelpersKt.songNameOrUnknown(row.item.song)
            view.findViewById<TextView>(R.id.text2).text = SongHelpersKt.artistNameOrUnknown(row.item.song)
            // Activated marks the playing row, and selected marks a row chosen in selection mode.
            view.isActivated = position == playingIndex
            view.isSelected = row.selected
            view.setOnClickListener { fragment.onQueueItemClick(holder, holder.bindingAdapterPosition) }
            view.setOnLongClickListener { fragment.toggleSelection(holder.bindingAdapterPosition); true }
            view.findViewById<View>(R.id.overflow_layout).setOnClickListener { fragment.showItemMenu(it, holder, holder.bindingAdapterPosition) }
            view.findViewById<View>(R.id.drag_handle).setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) fragment.startDrag(holder)
                false
            }
        }
    }
}
