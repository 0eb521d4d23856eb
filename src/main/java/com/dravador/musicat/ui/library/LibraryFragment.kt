/*
 * Shows the music library screen, a tabbed pager of track pages under a toolbar whose menu this
 * class drives. onCreateView returns an empty FrameLayout at once, while the layout binding is
 * inflated on an IO coroutine and then attached, set up and wired on the main thread. Because of
 * this, binding and adapter stay uninitialized until that main-thread block runs. Toolbar clicks
 * go through handleToolbarMenuItem, which handles four shared entries itself and passes any other
 * item to the current page's fragment. onPrepareOptionsMenu hides every toolbar item, lets the
 * current page show its own again, and then shows the shared entries.
 */
package com.dravador.musicat.ui.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dravador.musicat.R
import com.dravador.musicat.ui.library.search.SearchSongFragment
import app.bus.AppPreferences
import app.bus.MediaStoreObserver
import app.bus.PlaylistCatalog
import app.bus.RemoteConfigManager
import app.databinding.LibraryBinding
import app.dialog.ClickHandler
import app.dialog.NoOpClickListener
import app.dialog.PlaylistChipsShowListener
import app.ui.preview.UpdateDialogListener
import app.events.TaskCallback
import app.fragments.base.DismissibleFragment
import app.music.ClickListener
import app.music.ToolbarStyler
import app.tasks.LibraryTutorialRunnable
import common.MusicVideosDialogBinding
import app.theme3.ThemeManager
import app.ui.menu.LibraryPagerAdapter
import app.ui.menu.MenuDeferredAction
import app.ui.menu.MenuItemClickListener
import app.ui.menu.MenuPageChangeListener
import app.ui.scroll.TrackFragment
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryFragment : DismissibleFragment() {
    /**
     * Assigned inside the IO coroutine in onCreateView, so reading it before that coroutine has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var binding: LibraryBinding
    private lateinit var rootView: ViewGroup
    private lateinit var adapter: LibraryPagerAdapter

    /**
     * Checks the adapter first, so a call made before the layout is attached returns false instead
     * of throwing. The cast requires the current page's fragment to be a TrackFragment, and any
     * other type throws ClassCastException.
     */
    override fun isDismissible(): Boolean =
        ::adapter.isInitialized &&
            (adapter.getFragment(binding.viewPager.currentItem) as TrackFragment).isDismissible()

    /**
     * The position indexes TITLES directly, so a position outside that array throws.
     */
    fun getPageTitle(position: Int): String = getString(LibraryPagerAdapter.TITLES[position])

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This container is returned empty and only gets the inflated layout once the coroutine
        // below reaches its main-thread block.
        rootView = FrameLayout(requireActivity())
        // The layout is inflated off the main thread and attached once ready
        lifecycleScope.launch(Dispatchers.IO) {
            // Inflated with no parent and attachToRoot false, so the view is not attached here and
            // is added to rootView later on the main thread.
            val binding0 = LibraryBinding.inflate(layoutInflater, null, false)
            binding = binding0

            withContext(Dispatchers.Main) {
                rootView.addView(binding.root)
                // The menu lives on the binding's own toolbar, so the fragment does not take part
                // in the activity options menu.
                setHasOptionsMenu(false)

                // Toolbar setup
                binding0.toolbar.visibility = View.VISIBLE
                binding0.toolbar.setOnMenuItemClickListener(MenuItemClickListener(this@LibraryFragment))
                binding0.toolbar.setNavigationOnClickListener(ClickHandler(this@LibraryFragment))
                // The menu is inflated before the tint call, so its items already exist when the
                // toolbar is styled.
                binding0.toolbar.inflateMenu(R.menu.menu_library)
                ToolbarStyler.tintToolbarForBackground(
                    binding0.toolbar, ThemeManager.getSecondaryColor(), true, listOf(R.id.item_update_noti)
                )

                val adapter = LibraryPagerAdapter(this@LibraryFragment)
                this@LibraryFragment.adapter = adapter
                binding0.viewPager.adapter = adapter
                binding0.viewPager.isSaveEnabled = true
                // ViewPager2 keeps this many pages on each side of the current one, so a limit
                // equal to the page count keeps every page alive once created.
                binding0.viewPager.offscreenPageLimit = adapter.itemCount
                binding0.viewPager.offscreenPageLimit
                adapter.itemCount
                val intValue = AppPreferences.getInstance().getLibraryTabPos()
                // The saved tab index is capped at the last page. For example, a saved 5 with 4
                // pages gives min(5, 3) = 3.
                binding0.viewPager.setCurrentItem(
                    min(intValue, adapter.itemCount - 1), false
                )
                binding0.tab.visibility = View.VISIBLE
                binding0.tab.setBackgroundColor(ThemeManager.getSecondaryColor())
                binding0.tab.setTabTextColors(
                    ThemeManager.getOnSecondaryColor(), ThemeManager.getOnSecondaryColor()
                )

                // Attach tabs
                TabLayoutMediator(binding0.tab, binding0.viewPager, TaskCallback(this@LibraryFragment)).attach()
                binding0.viewPager.registerOnPageChangeCallback(MenuPageChangeListener(this@LibraryFragment))
                // Posted to the pager's queue, so it runs after the pending layout and tab
                // attachment rather than inside this block.
                binding0.viewPager.post(MenuDeferredAction(this@LibraryFragment, 1))
                binding0.root.post(LibraryTutorialRunnable(this@LibraryFragment))
            }
        }
        return rootView
    }

    fun handleToolbarMenuItem(item: MenuItem): Boolean {
        // With no host activity the click is reported as not handled.
        val context = activity ?: return false
        return when (item.itemId) {
            R.id.item_update_noti -> {
                val context0 = requireContext()
                val icon = ContextCompat.getDrawable(context0, R.drawable.ic_update_24dp)!!
                MaterialAlertDialogBuilder(context0, R.style.MyMaterialAlertDialogTheme).apply {
                    setIcon(icon)
                    setTitle(R.string.update_noti_title)
                    setMessage(R.string.update_noti_msg)
                    setNegativeButton(R.string.update_noti_btn_cancel, NoOpClickListener.INSTANCE)
                    setPositiveButton(R.string.update_noti_btn_ok, UpdateDialogListener(context0))
                }.show()
                true
            }

            R.id.item_search -> {
                val fragment = SearchSongFragment.newInstance(null)
                // The search page opens only when the host is an AppCompatActivity, but the item
                // is reported as handled either way.
                if (context is AppCompatActivity) {
                    val transaction = context.supportFragmentManager.beginTransaction()
                    transaction.setReorderingAllowed(true)
                    transaction.replace(R.id.fragment_container, fragment)
                    // Adds the replacement to the back stack, so Back returns to the library.
                    transaction.addToBackStack("Detailed")
                    AppPreferences.getInstance().useTransitionEffect
                    transaction.commit()
                }
                true
            }

            R.id.item_refresh_lists -> {
                MediaStoreObserver.notifySongsChanged()
                true
            }

            R.id.item_music_videos -> {
                // Playlists are fetched on an IO thread, and the dialog is built back on the main
                // thread using the activity captured above.
                lifecycleScope.launch(Dispatchers.IO) {
                    val catalogPlaylists = PlaylistCatalog.getInstance().fetchPlaylists()
                    withContext(Dispatchers.Main) {
                        val icon = ContextCompat.getDrawable(context, R.drawable.ic_music_videos_24dp)!!
                        MaterialAlertDialogBuilder(context, R.style.MyMaterialAlertDialogTheme).apply {
                            setIcon(icon)
                            setTitle(R.string.music_videos_title)
                            setPositiveButton(R.string.dialog_close, null)

                            // With playlists, a custom view is shown and filled by the show
                            // listener once the dialog is displayed. With none, a plain message
                            // dialog appears.
                            if (catalogPlaylists.isNotEmpty()) {
                                val binding0 = MusicVideosDialogBinding.inflate(context.layoutInflater)
                                setView(binding0.root)

                                // The upgrade button is added only when the user is not premium.
                                if (!AppPreferences.getInstance().isPremium) {
                                    setNegativeButton(R.string.upgrade_button_title, ClickListener(context))
                                }

                                val dialog = this.create()
                                dialog.setOnShowListener(
                                    PlaylistChipsShowListener(
                                        catalogPlaylists,
                                        dialog,
                                        context,
                                        binding0
                                    )
                                )
                                dialog.show()
                            } else {
                                setMessage(R.string.empty_videos)
                                show()
                            }
                        }
                    }
                }
                true
            }

            else -> {
                // Any other item is passed to the current page's fragment, and that fragment's
                // result becomes this method's result.
                val result = adapter.getFragment(binding.viewPager.currentItem)
                    .onOptionsItemSelected(item)
                // The deferred menu action is posted after every forwarded item, whether the page
                // handled it or not.
                binding.toolbar.post(MenuDeferredAction(this, 0))
                result
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        try {
            // All toolbar items are hidden first, so afterwards only the entries the current page
            // enables and the shared entries below are visible.
            val toolbarMenu = binding.toolbar.menu
            for (index in 0 until toolbarMenu.size()) {
                toolbarMenu.getItem(index).isVisible = false
            }
            // The menu given to this method goes to the page, while the visibility changes around
            // it are made on the toolbar's own menu.
            adapter.getFragment(binding.viewPager.currentItem).onPrepareOptionsMenu(menu)
            binding.toolbar.menu.findItem(R.id.item_music_videos)?.isVisible = true
            binding.toolbar.menu.findItem(R.id.item_search)?.isVisible = true
            binding.toolbar.menu.findItem(R.id.item_refresh_lists)?.isVisible = true
            // The update entry is shown whenever the remote config reports a newer version.
            binding.toolbar.menu.findItem(R.id.item_update_noti)?.isVisible =
                RemoteConfigManager.getInstance().isUpdateAvailable()
        } catch (ex: Throwable) {
            // Any failure, including calls made before binding or adapter is set, is printed and
            // then ignored, and the menu is left as it is at that moment.
            ex.printStackTrace()
        }
    }
}
