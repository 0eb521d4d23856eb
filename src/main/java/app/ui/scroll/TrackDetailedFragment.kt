/*
 * Shows an album's track list in a fragment whose layout is inflated on a background thread and
 * bound on the main thread, after which the recycler view, FAB placement, toolbar and app bar are
 * set up in that order. A TrackListController presenter holds the recycler view, adapter, drag
 * helper and multi-select state, and the fragment forwards item clicks, drags and configuration
 * changes to it. When slideEnabled is set, the app bar can expand and a Timer cycles album covers
 * into the slide image every 9 seconds, posting each change to the main thread. Most methods
 * return early until vb is bound, and onDestroyView cancels the timer and drops the presenter's
 * view and adapter references.
 */
package app.ui.scroll

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.doOnPreDraw
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import app.fragments.base.DismissibleFragment
import app.bus.AppEnvironment
import app.bus.AppPreferences
import app.bus.ArtworkLoader
import app.bus.ClickActionListener
import app.music.session.MusicServiceConnector
import databinding.FragmentTrackDetailBinding
import snap.CenterSnapHelper
import app.ui.list.ItemAdapter
import app.ui.list.ItemViewHolder
import app.lyrics.ToolbarMenuListener
import app.music.model.Song
import app.tasks.DetailRevealRunnable
import app.theme3.ThemeManager
import app.music.CrashLogger
import app.music.ToolbarStyler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Timer
import java.util.TimerTask

/**
 * UI for displaying the tracks of an album
 *
 * Shows a slide show of the album covers in the app bar while the slide container is visible
 */
open class TrackDetailFragment : DismissibleFragment(), Toolbar.OnMenuItemClickListener, ItemAdapter.ItemClickListener2 {

    /**
     * Assigned only on the main thread after the background inflation in onCreateView finishes, so
     * reading vb before then without an isInitialized check throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vb: FragmentTrackDetailBinding
    /**
     * Null-returning view of vb for callers that may run before the binding exists.
     */
    val binding: FragmentTrackDetailBinding? get() = if (::vb.isInitialized) vb else null
    @JvmField var paused = false
    @JvmField var revealed = false
    var slideImage: ImageView? = null

    // SlideShow
    var slideImages: List<Song>? = null
    var loaded = false
    /**
     * Non-null while a slide show runs; startSlideShow refuses to start a second show while this
     * is set, and onDestroyView cancels and clears it.
     */
    var slideTimer: Timer? = null

    // Slide container
    var slideEnabled = false
    var hasTransition: Boolean = false
    /**
     * Built on first access, with the fragment passed as all three constructor arguments.
     */
    val presenter: TrackListController by lazy {
        TrackListController(this, this, this)
    }

    /**
     * A negative id means no toolbar menu, so a subclass must set this before the view is bound
     * for setupToolbar to do anything.
     */
    var menuResId: Int = -1
    /**
     * Controls the visibility of both the app bar and the toolbar; when false the toolbar also
     * gets no menu or listeners.
     */
    var showContainer = true

    // Operations
    var onMI: Toolbar.OnMenuItemClickListener = ToolbarMenuListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated in the background and added to this container once bound
        val rootView = FrameLayout(requireActivity())
        // Opaque and clickable: the screen is added over the section, whose rows must not show or take taps.
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor())
        rootView.isClickable = true

        // The coroutine belongs to lifecycleScope, so it is cancelled if the fragment is destroyed
        // first; inflating with a null parent means the layout's root params are not resolved
        // against rootView.
        lifecycleScope.launch(Dispatchers.IO) {
            val savedViewForBackground = layoutInflater.inflate(R.layout.fragment_track_detail, null)

            withContext(Dispatchers.Main) {
                // From here on ::vb.isInitialized is true, which every guarded method checks.
                vb = FragmentTrackDetailBinding.bind(savedViewForBackground)

                // Add the binding's root view into the fragment's root view
                rootView.addView(vb.root)

                // The presenter needs these references before setupRecyclerView, which reads
                // presenter.recyclerView.
                presenter.barContainer = vb.root
                presenter.recyclerView = vb.recyclerView

                // The recycler view and adapter are set up first; setupViews runs last because it
                // reads the recycler view, the app bar and the FAB.
                setupRecyclerView()
                setupFabGravity()

                setupToolbar()
                setupViews()
            }
        }

        return rootView
    }

    /**
     * An active multi-selection is cleared and the back press consumed before any back-stack pop
     * is attempted.
     */
    open fun onBackPressed(): Boolean {
        if (presenter.isMultiSelectActive()) {
            presenter.clearSelection()
            return true
        }
        val fm = parentFragmentManager
        // Returns false when there is nothing to pop, so the back press is not consumed.
        return if (fm.backStackEntryCount == 0) false else { fm.popBackStack(); true }
    }

    open fun setupViews() {
        presenter.updateListBar { bar, _, _ ->
            val scrollingParent = bar.parent?.parent
            if (scrollingParent != null && scrollingParent is NestedScrollView) {
                scrollingParent.isNestedScrollingEnabled = slideEnabled
            }
            false
        }
        presenter.showPlaceholder(true)
        // With slideEnabled false, nested scrolling is off, so scrolling the list does not drive
        // the CoordinatorLayout to collapse or expand the app bar.
        presenter.recyclerView?.isNestedScrollingEnabled = slideEnabled

        if (::vb.isInitialized) {
            vb.appBar.apply {
                setExpanded(slideEnabled)
                val isSliding = slideEnabled

                // The cast requires the app bar to be a direct child of a CoordinatorLayout; any
                // other parent throws ClassCastException.
                val params = layoutParams as CoordinatorLayout.LayoutParams
                // Reuse the current behavior and set whether the bar may be dragged
                val appBarBehavior = params.behavior as? AppBarLayout.Behavior ?: AppBarLayout.Behavior()
                // The drag callback is built from whether sliding is enabled.
                appBarBehavior.setDragCallback(FixedAppBarBehavior(isSliding))
                params.behavior = appBarBehavior

                if (slideEnabled) {
                    addOnOffsetChangedListener(AppBarOffsetListener(this@TrackDetailFragment))
                }
            }
            vb.appBar.visibility = when (showContainer) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
        // FabStyler tints the FAB and also hides it.
        applyToFab(FabStyler)
        // The reveal runnable is posted 100 ms later on the recycler view's queue, and only when
        // sliding is enabled.
        if (slideEnabled) {
            // Delay transition
            presenter.recyclerView?.postDelayed(
                DetailRevealRunnable(this),
                100
            )
        }
    }

    /**
     * Reads vb directly, so it throws if called before the view is bound.
     */
    fun applyToFab(block: (FloatingActionButton) -> Unit) {
        block(vb.fab)
    }

    object FabStyler : (FloatingActionButton) -> Unit {
        override fun invoke(fab: FloatingActionButton) {
            fab.backgroundTintList = ColorStateList.valueOf(ThemeManager.getPrimaryColor())
            val backgroundColor = ThemeManager.getPrimaryColor()
            // Light backgrounds get a black icon, dark ones a white icon
            val isLight = when (backgroundColor) {
                Color.BLACK -> false
                Color.WHITE, Color.TRANSPARENT -> true
                else -> 1 - (Color.blue(backgroundColor) * 0.114 +
                        (Color.green(backgroundColor) * 0.587 + Color.red(backgroundColor) * 0.299)) / 255 < 0.4
            }
            val iconColor = if (isLight) Color.BLACK else Color.WHITE
            fab.imageTintList = ColorStateList.valueOf(iconColor)
            // The FAB ends up hidden after styling, so anything that wants it shown must set it
            // visible again.
            fab.visibility = View.GONE
        }
    }

    /**
     * Any Throwable, including the IllegalStateException from requireActivity when the fragment is
     * detached, yields null.
     */
    val musicService: MusicService?
        get() = try {
            MusicServiceConnector.getInstance().findService(requireActivity())
        } catch (e: Throwable) {
            null
        }

    /**
     * Throws before the view is bound, unlike the guarded setters below.
     */
    val toolbar: Toolbar
        get() = vb.toolbar

    /**
     * Does nothing until the view is bound and a menu id is set
     */
    open fun setupToolbar() {
        if (!::vb.isInitialized) {
            return
        }
        if (menuResId < 0)
            return

        val toolbar = toolbar.apply {
            visibility = when (showContainer) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

        if (showContainer) {
            // Menu clicks go through the toolbar's own listener, not the activity's options menu.
            setHasOptionsMenu(false)

            toolbar.setOnMenuItemClickListener(onMI)
            toolbar.setNavigationOnClickListener(ClickActionListener(this))
            toolbar.inflateMenu(menuResId)

            // Icon color comes from ToolbarStyler.isLightColor on the secondary color: white when
            // it reports light, black otherwise.
            val itemIconColor = if (ToolbarStyler.isLightColor(ThemeManager.getSecondaryColor())) {
                Color.WHITE
            } else {
                Color.BLACK
            }
            ToolbarStyler.tintToolbar(toolbar, itemIconColor, Color.TRANSPARENT)
        }

        vb.toolbarLayout.apply {
            // The collapsing title shows only when the container is visible and sliding is
            // enabled.
            isTitleEnabled = showContainer && slideEnabled
            setBackgroundColor(ThemeManager.getSecondaryColor())
        }
    }

    open fun handleMenuItem(item: MenuItem): Boolean = false

    fun onActionButtonClick() {
        onBackPressedFallback()
    }

    open fun onBackPressedFallback() {
        onBackPressed()
    }

    /**
     * The span count is 2 in landscape and 1 in portrait; AppEnvironment.instance!! throws if no
     * instance is set.
     */
    open fun setupRecyclerView() {
        presenter.recyclerView?.run {
            layoutManager = presenter.createLayoutManager(
                requireContext(),
                AppEnvironment.instance!!.let {
                    if (!it.isPortrait) 2 else 1
                }
            )
        }
        presenter.adapter = ItemAdapter(
            this,
            presenter.showHeaders,
            presenter.swipeEnabled
        )
        presenter.recyclerView?.adapter = presenter.adapter

        presenter.recyclerView?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    onRecyclerScrollState(newState)
                }

                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    // moved is true when either delta is non-zero; RecyclerView can also call
                    // onScrolled with 0, 0 after a layout pass.
                    onRecyclerScrolled(dx, dy,  dx != 0 || dy != 0)
                }
            }
        )

        if (presenter.swipeEnabled) {
            // The callback must exist before ItemTouchHelper is built from it, and its drag flag
            // then follows stickyHeaders.
            presenter.dragCallback = TrackListController.TrackDragCallback(presenter)
            presenter.touchHelper = ItemTouchHelper(presenter.dragCallback!!)
            presenter.touchHelper?.attachToRecyclerView(presenter.recyclerView)
            presenter.dragCallback?.dragEnabled = presenter.stickyHeaders
        }
        // Add a center snap helper when the bar is displayed
        if (presenter.showBar) {
            // Each call attaches a new CenterSnapHelper to the current recycler view.
            CenterSnapHelper().attachToRecyclerView(presenter.recyclerView)
        }
    }
    open fun onRecyclerScrollState(newState: Int) = Unit

    open fun onRecyclerScrolled(
        dx: Int,
        dy: Int,
        moved: Boolean
    ) = Unit

    open fun setupFabGravity() {
        // Both callbacks move the FAB only when the view is bound and sliding is enabled;
        // otherwise selection changes leave it in place.
        presenter.enableMultiSelect(
            onEnable = {
                if (::vb.isInitialized && slideEnabled) {
                    // Center the FAB vertically at the end
                    val fab = vb.fab
                    (fab.layoutParams as CoordinatorLayout.LayoutParams).apply {
                        this.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        // Reassigning the same params object makes the view request a layout so
                        // the new gravity is applied.
                        fab.layoutParams = this
                    }
                }
            },
            onDisable = {
                if (::vb.isInitialized && slideEnabled) {
                    // Move the FAB back to the bottom end
                    val fab = vb.fab
                    (fab.layoutParams as CoordinatorLayout.LayoutParams).apply {
                        this.gravity = Gravity.END or Gravity.BOTTOM
                        fab.layoutParams = this
                    }
                }
            }
        )
    }

    fun setTitle(text: String) {
        if (!::vb.isInitialized) {
            return
        }
        vb.toolbar.title = text
    }

    fun setSubtitle(text: String) {
        if (!::vb.isInitialized) {
            return
        }
        vb.toolbar.subtitle = text
    }

    fun setupTransition() {
        if (!::vb.isInitialized) {
            return
        }
        // The slide image reference is stored even when the transition preference is off.
        slideImage = vb.slideImage

        val preferences = AppPreferences.getInstance()
        // With the transition preference off, no shared-element transition is set up and the enter
        // transition is not postponed.
        if (!preferences.useTransitionEffect.getValue(preferences, AppPreferences.properties[10])) {
            return
        }
        val transitionName = arguments?.getString("transition_name")

        // Without a "transition_name" argument nothing is postponed and the enter transition runs
        // normally.
        transitionName?.let {
            ViewCompat.setTransitionName(vb.slideImage, it)
            val context = requireContext()

            // Set shared element transition
            val load = TransitionInflater.from(context).inflateTransition(android.R.transition.move)

            sharedElementEnterTransition = load
            // A null return transition means no shared-element animation runs when going back.
            sharedElementReturnTransition = null
            // The enter transition waits until the recycler view is about to draw its first frame.
            postponeEnterTransition()
            presenter.recyclerView?.let { recyclerView ->
                // Start the transition once the list is about to be drawn
                recyclerView.doOnPreDraw {
                    startPostponedEnterTransition()
                }
            }
        }
    }

    fun showSlideContainer() {
        if (!::vb.isInitialized) {
            return
        }
        vb.slideContainer.visibility = View.VISIBLE
    }

    fun hideSlideContainer() {
        if (!::vb.isInitialized) {
            return
        }
        vb.slideContainer.visibility = View.GONE
    }

    /**
     * Cycles through the covers of the distinct albums every 9 seconds
     */
    open fun startSlideShow(genre: List<Song>?) {
        // Requires the bound view, a non-empty list and no running timer; otherwise it returns
        // without changing state.
        if (!::vb.isInitialized) {
            return
        }
        if (genre.isNullOrEmpty() || slideTimer != null) {
            return
        }

        // One song per album is kept in list order: songs with album ids 5, 5, 7 give two entries,
        // the first 5 and the 7.
        val seenAlbums = HashSet<Any?>()
        val distinctSongs = ArrayList<Song>()

        for (song in genre) {
            if (seenAlbums.add(song.albumId)) {
                distinctSongs.add(song)
            }
        }

        slideImages = distinctSongs

        if (distinctSongs.isEmpty()) {
            return
        }

        showSlideContainer()

        var crossfade = true
        // The first cover shown is a random album, not the first one.
        var nextIndex = slideImages!!.indices.random()

        // Timer runs its task on its own background thread, which is why each step is posted to
        // the recycler view.
        slideTimer = Timer()

        val task: TimerTask = object : TimerTask() {

            override fun run() {
                // After onDestroyView clears recyclerView this is a no-op, so a stray tick touches
                // no views.
                presenter.recyclerView?.post {
                    CrashLogger.INSTANCE.logVerbose(TAG, "taskSlideShow: index($nextIndex)")

                    val banner: View? = vb.slideContainer
                    // A hidden container skips the tick without advancing the index, pausing the
                    // cycle while the timer keeps running.
                    if (banner != null && banner.visibility == View.VISIBLE) {
                        val songImage = slideImages
                        if (songImage != null && songImage.isNotEmpty()) {
                            // Wraps an out-of-range index to 0: with 3 albums starting at 2 the
                            // order is 2, 0, 1, 2 and so on.
                            nextIndex = if (nextIndex >= 0 && nextIndex < slideImages!!.size) {
                                nextIndex
                            } else {
                                0
                            }

                            ArtworkLoader.getInstance().showAlbumArt(
                                slideImages!![nextIndex].toAlbum(),
                                vb.slideImage,
                                crossfade, false
                            )
                            nextIndex++
                        }
                    }
                }
            }
        }

        // Zero initial delay shows the first cover at once; later ones follow every 9000 ms.
        slideTimer!!.schedule(task, 0L, 9000L)
    }

    override fun onItemOverflowClick(
        view: View,
        clickedVH: ItemViewHolder,
        itemPosition: Int
    ) {
        // Overflow clicks are only logged here.
        CrashLogger.INSTANCE.logVerbose(
            TAG,
            "onItemOverflowClick: pos=$itemPosition - item=${clickedVH.item}"
        )
    }

    /**
     * Returns false when no adapter exists; otherwise the result comes from multi-select, and a
     * missing multiSelMode also gives false.
     */
    override fun onItemClick(clickedVH: ItemViewHolder, itemPosition: Int): Boolean {
        presenter.adapter ?: return false

        CrashLogger.INSTANCE.logDebug(TAG, "onItemClick: item=${clickedVH.item}")
        // Return the state of multi-selection
        return if (presenter.selectionEnabled || presenter.multiSelMode?.selectionActive == true) {

            // Selection in progress
            presenter.multiSelMode?.toggleIfActive(
                presenter.adapter!!, clickedVH.item, itemPosition
            ) ?: false
        } else {

            // No selection in progress
            presenter.multiSelMode?.startSelection(
                presenter.adapter!!, clickedVH.item, itemPosition
            ) ?: false
        }
    }

    override fun onStartDrag(holder: ItemViewHolder, pos: Int) {
        CrashLogger.INSTANCE.logDebug(TAG, "onStartDrag: $pos")
        presenter.touchHelper?.startDrag(holder)
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
    }

    /**
     * Unlike onItemClick, an action click always starts a selection at actionPosition.
     */
    override fun onItemActionClick(clickedVH: ItemViewHolder, actionPosition: Int): Boolean {
        presenter.adapter ?: return false

        CrashLogger.INSTANCE.logDebug(TAG, "onItemClick: item=${clickedVH.item}")
        // Return the state of multi-selection
        return presenter.multiSelMode?.run {
            startSelection(
                presenter.adapter!!, clickedVH.item, actionPosition
            )
        } ?: false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Do nothing if the adapter is not set
        val adapter = presenter.adapter ?: return

        // Decorations are told before and after the layout manager swap so they can adjust around
        // the new span count.
        presenter.decorations.onBeforeLayoutChange(adapter)

        // Initiate layout manager
        presenter.recyclerView?.setLayoutManager(
            presenter.createLayoutManager(
                requireContext(),
                AppEnvironment.instance!!.let {
                    // Uses the same orientation rule as setupRecyclerView: 2 spans in landscape, 1
                    // in portrait.
                    if (!it.isPortrait) 2 else 1
                }
            )
        )

        presenter.decorations.onAfterLayoutChange(adapter)
    }

    override fun onItemChanged(index: Int, selectCount: Int) {
    }

    override fun onMenuItemClick(item: MenuItem): Boolean = false

    override fun onDestroyView() {
        // Cleanup runs inside runCatching so a failure is logged and super.onDestroyView is still
        // reached.
        runCatching {
            hideSlideContainer()
            if (slideTimer != null) {
                // Cancelling the timer stops further ticks from posting cover changes.
                slideTimer!!.cancel()
                slideTimer = null
            }

            presenter.barContainer = null

            // Detach the adapter to prevent memory leaks
            presenter.recyclerView?.adapter = null
            presenter.recyclerView = null

            // Close the adapter
            if (presenter.adapter != null) {
                // Cancels the adapter's coroutine scope so its pending work stops with the view.
                presenter.adapter!!.scope.cancel()
            }
            presenter.adapter = null
        }.onFailure {
            CrashLogger.INSTANCE.logError("", it.message, it)
        }
        super.onDestroyView()
    }

    companion object {

        /**
         * Log tag
         */
        val TAG: String = TrackDetailFragment::class.java.simpleName
    }
}
