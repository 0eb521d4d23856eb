/*
 * Shows a scrollable list screen. onCreateView returns an empty FrameLayout at once, inflates
 * fragment_tracks on a background coroutine, and then, on the main thread, attaches the layout and
 * wires a TrackListController with the recycler, layout manager, adapter, scroll listener,
 * optional drag helper and snap helper. The lazily created controller holds all view and adapter
 * state that the fragment shares with it, and the fragment acts as both its menu listener and its
 * item-click listener. Taps and long presses go through the controller's SelectionController, and
 * a back press first leaves an active selection. onDestroyView clears the recycler and adapter
 * references and cancels the adapter's scope.
 */
package app.ui.scroll

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import app.bus.AppPreferences
import app.fragments.base.DismissibleFragment
import app.music.CrashLogger
import app.music.session.MusicServiceConnector
import app.ui.list.ItemAdapter
import app.ui.list.ItemViewHolder
import app.bus.AppEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import snap.CenterSnapHelper

/**
 * Open so that pages can replace initListBar, getSpanCount, setupMultiSelect, applyLayoutMode and
 * the item callbacks, whose base versions do little or nothing.
 */
open class TrackFragment : DismissibleFragment(),
    Toolbar.OnMenuItemClickListener,
    ItemAdapter.ItemClickListener2 {

    companion object {
        val TAG: String = TrackFragment::class.java.simpleName
    }

    lateinit var binding: LinearLayout

    /**
     * Created on first access, so the same controller outlives each view and gets new view fields
     * every time onCreateView runs.
     */
    val viewModel: TrackListController by lazy {
        TrackListController(this, this, this)
    }

    /**
     * Returns the same instance as viewModel.
     */
    val controller: TrackListController get() = viewModel

    /** Consumes the back press to leave multi-selection while it is active */
    override fun isDismissible(): Boolean =
        viewModel.isMultiSelectActive().also {
            // The active state is read before clearing, so the result reports whether a selection
            // existed when back was pressed.
            if (it) viewModel.clearSelection()
        }

    /**
     * Returning false leaves every menu click unhandled here.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        retainInstance = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The returned container is empty at first, so the fragment has a view before its real
        // content is ready.
        val v = FrameLayout(requireActivity())

        // Tied to the view lifecycle scope, so this work is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default)   {

            // Inflated without a parent; it is attached later through addView.
            val root = layoutInflater.inflate(R.layout.fragment_tracks, null, false)
            val loadingBar = root.findViewById<ProgressBar>(R.id.loadingbar)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.loadingbar))
            val recycler = root.findViewById<FastScrollRecyclerView>(R.id.recycler_view)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.recycler_view))
            // The cast requires the layout root to be a LinearLayout.
            binding = root as LinearLayout
            // All view attachment and wiring happen on the main thread.
            withContext(Dispatchers.Main) {

                // fragment binding
                v.addView(binding)

                // init recycler
                viewModel.barContainer = binding
                viewModel.recyclerView = recycler
                // With the default getSpanCount, portrait gives one column and landscape gives
                // two.
                viewModel.recyclerView?.layoutManager = viewModel.createLayoutManager(
                    requireContext(), getSpanCount()
                )

                // The adapter reads showHeaders and swipeEnabled here, so a page must set them
                // before the view is built.
                viewModel.adapter = ItemAdapter(this@TrackFragment, viewModel.showHeaders, viewModel.swipeEnabled)
                viewModel.recyclerView?.adapter = viewModel.adapter
                viewModel.recyclerView?.addOnScrollListener(ScrollStateListener(this@TrackFragment))

                // The touch helper exists only when swipeEnabled is true, and its dragEnabled
                // follows stickyHeaders.
                if (viewModel.swipeEnabled) {
                    viewModel.dragCallback = TrackListController.TrackDragCallback(viewModel)
                    viewModel.touchHelper = ItemTouchHelper(viewModel.dragCallback!!)
                    viewModel.touchHelper?.attachToRecyclerView(viewModel.recyclerView)
                    viewModel.dragCallback?.dragEnabled = viewModel.stickyHeaders
                }

                if(viewModel.showBar){
                    CenterSnapHelper().attachToRecyclerView(viewModel.recyclerView)
                }

                // This must follow adapter creation, because enableMultiSelect registers the
                // adapter as a selection group and returns early without one.
                setupMultiSelect()

                // The placeholder is submitted through the adapter, so this step also needs the
                // adapter.
                initListBar()
            }
        }

        return v
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Decorations are stored before the layout manager is swapped for the new orientation and
        // restored afterwards. Before the view is built there is no adapter, so the whole step is
        // skipped.
        if (viewModel.adapter != null) {
            viewModel.decorations.store(viewModel.adapter)
            viewModel.recyclerView?.layoutManager = viewModel.createLayoutManager(
                requireContext(), getSpanCount()
            )
            viewModel.decorations.restore(viewModel.adapter)
        }
    }

    open fun initListBar() {
        // The lambda returns false, so updateListBar hides the bar's parent after shrinking the
        // icon to 85%.
        viewModel.updateListBar({ bar, icon, title ->
            icon.scaleX = 0.85f
            icon.scaleY = 0.85f
            false
        })

        // show a loading placeholder until the list is filled
        viewModel.showPlaceholder(true)
    }

    /**
     * Any throwable from requireActivity or the connector yields null, so callers must handle a
     * missing service.
     */
    fun getMusicService(): MusicService? = try {
        MusicServiceConnector.getInstance().findService(requireActivity())
    } catch (ex: Throwable){
        null
    }

    open fun getSpanCount(): Int {
        // AppEnvironment.instance must already be set. If isPortrait is true the result is 1,
        // otherwise 2.
        return if (!AppEnvironment.instance!!.isPortrait) 2 else 1
    }

    open fun setupMultiSelect(){

        // Empty start and stop callbacks mean the selection toolbar shows and hides without any
        // extra fragment work.
        viewModel.enableMultiSelect({ }, { })

    }

    open fun applyLayoutMode(entry: String){
        // Expects the GridLayoutManager that createLayoutManager builds. The span count comes from
        // preferences for the entry.
        val layoutManager = viewModel.recyclerView?.layoutManager as GridLayoutManager
        layoutManager.spanCount = AppPreferences.instanceHolder.get().getColumnCount(entry)

        // "LIST" maps to 12 and any other entry to 31. Only items with a valid view type are
        // changed, and afterwards every item is redrawn.
        val viewType = if (entry == "LIST") 12 else 31
        viewModel.adapter?.items?.filter { it.hasValidViewType() }?.forEach { it.viewType = viewType }

        viewModel.adapter?.notifyItemRangeChanged(0, viewModel.adapter?.itemCount ?: 0)
    }

    // ------------------------------------
    // Interactions
    // ------------------------------------

    /**
     *  Selection callback
     */
    override fun onItemActionClick(view: ItemViewHolder, pos: Int): Boolean {
        // With no adapter (the view is still inflating or already destroyed), the event is not
        // consumed.
        if(viewModel.adapter == null) return false

        CrashLogger.INSTANCE.logVerbose(
            TAG,
            "onItemLongClick: pos=$pos - item=${view.item}"
        )
        // The press is consumed only when a selection controller exists and startSelection returns
        // true.
        return if (viewModel.multiSelMode?.startSelection(
                viewModel.adapter!!,
                view.item,
                pos
            ) == true
        ) {
            true
        } else false
    }

    override fun onItemClick(view: ItemViewHolder, pos: Int): Boolean {
        if(viewModel.adapter == null) return false
        // Because selectionEnabled defaults to true, taps normally toggle here. The startSelection
        // path below is reached only when a page turns selectionEnabled off and no selection is
        // active.
        if ((viewModel.selectionEnabled || viewModel.multiSelMode?.selectionActive == true)) {
            CrashLogger.INSTANCE.logVerbose(
                TAG,
                "onItemLongClick: pos=$pos - item=${view.item}"
            )

            return if(viewModel.multiSelMode?.toggleIfActive(viewModel.adapter!!, view.item, pos) == true){
                true
            } else false
        }

        CrashLogger.INSTANCE.logVerbose(
            TAG,
            "onItemLongClick: pos=$pos - item=${view.item}"
        )
        return if (viewModel.multiSelMode?.startSelection(viewModel.adapter!!, view.item, pos) == true) {
            true
        } else false
    }

    override fun onStartDrag(holder: ItemViewHolder, pos: Int) {
        CrashLogger.INSTANCE.logVerbose(TAG, "onStartDrag: $pos")
        // Nothing happens unless a touch helper was created, which requires swipeEnabled.
        viewModel.touchHelper?.startDrag(holder)
    }

    /**
     * Moves and changes reported by TrackDragCallback end here and are ignored unless a subclass
     * overrides these methods.
     */
    override fun onItemChanged(pos1 : Int, pos2: Int) {
    }

    override fun onItemMoved(from: Int, to: Int) {
    }

    open fun onItemChangedAt(pos: Int) {
    }

    override fun onItemOverflowClick(view: View, holder: ItemViewHolder, pos: Int) {
        CrashLogger.INSTANCE.logDebug(
            TAG,
            "onItemOverflowClick: pos=$pos - item=${holder.item}"
        )
    }

    /**
     * No-op hook that subclasses can override to react to selection counts.
     */
    open fun onSelectionChanged(itemCount: Int, groups: Int, menuEntries: Boolean) {
    }

    override fun onDestroyView() {
        try{
            // The adapter is detached before the fields are nulled. Cancelling the adapter's scope
            // stops its pending work together with the view, because the controller itself lives
            // on.
            viewModel.recyclerView?.adapter = null
            viewModel.recyclerView = null
            viewModel.adapter?.let { it.scope.cancel() }
            viewModel.adapter = null

        } catch (ex: Throwable){
            if ("".isNotEmpty() && "".isNotEmpty()) CrashLogger.INSTANCE.logError("", ex.message, ex)
        }
        super.onDestroyView()
    }
}
