/*
 * Builds a folder-browsing list screen whose rows are either folders or song files, fed by a view
 * model shared with the hosting activity. initListBar tints the shuffle icon, gets the view model
 * and, once read-storage access is granted, fills the item LiveData (only when it does not exist
 * yet) and observes it. With explorer mode on, tapping a folder opens it in place and back moves
 * up a level; with it off, a folder detail screen is pushed. Tapping a file plays every file row
 * in the list, starting at the tapped one. Option-menu toggles write to AppPreferences and reload
 * items for the current folder.
 */
package app.folders

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ads.DialogCancelClick
import app.bus.AppPreferences
import app.bus.FolderCache
import app.dialog.ActionClickListener
import app.dialog.ChoiceClickListener
import app.dialog.DefaultAction
import app.dialog.NoOpMultiChoiceListener
import app.imageloader.Dispatcher
import app.music.CrashLogger
import app.music.StoragePermissionHelper
import app.music.model.FolderPathResolver
import app.music.model.Song
import app.music.model.SongFolder
import app.songmenu.SongMenuHelper
import app.theme3.ThemeManager
import app.ui.list.ItemViewHolder
import app.ui.list.MultiViewItem
import app.ui.list.TrueItemPredicate
import app.ui.list.mapToSongs
import app.ui.scroll.TrackFragment
import albums.FolderMenuListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dravador.musicat.R
import com.dravador.musicat.ui.library.folders.FolderDetailFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.bus.AppEnvironment

class FoldersFragment : TrackFragment() {

    companion object {
        val TAG2 = FoldersFragment::class.java.simpleName
    }

    init {
        // This runs at construction, so the flag is already set before any lifecycle override
        // touches the controller.
        controller.showHeaders = true
    }

    /**
     * Assigned only in initListBar. The back, selection, menu and click handlers all read it, so
     * they must not run earlier or the lateinit access throws.
     */
    lateinit var vm: FoldersViewModel

    override fun initListBar() {
        val startTime = SystemClock.elapsedRealtime()
        controller.updateListBar { bar, icon, _ ->
            icon.setOnClickListener(FolderClickListener(this, 0))
            // load the right drawables
            val color = ThemeManager.getPrimaryColor()
            val context = AppEnvironment.instance!!.getContext()
            val imageDrawable = ContextCompat.getDrawable(context, R.drawable.ic_shuffle_24dp)
            if (imageDrawable != null) {
                // mutate() gives this drawable its own state, so the tint does not spread to other
                // uses of the same resource. SRC_IN keeps the icon's alpha and replaces its colour
                // with the primary colour.
                imageDrawable.mutate()
                    .colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
            // If the resource failed to load, this sets a null image and the icon shows nothing.
            icon.setImageDrawable(imageDrawable)
            true
        }
        // The provider is scoped to the activity, so folderItems and currentFolder survive the
        // view being recreated and are not reloaded every time.
        vm = ViewModelProvider(requireActivity())[FoldersViewModel::class.java]
        StoragePermissionHelper.requestReadStorage {
            // The null check makes creation and the first load happen once per view model. Later
            // calls reuse the existing data and only attach a new observer.
            if (vm.folderItems == null) {
                vm.folderItems = MutableLiveData()
                vm.updateItems(vm.currentFolder, false)
            }
            val liveData = vm.folderItems as LiveData<List<MultiViewItem>>
            // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
            // repeated initListBar calls do not stack observers on the same LiveData.
            liveData.observe(viewLifecycleOwner, Dispatcher(this))
        }
        val endTime = SystemClock.elapsedRealtime()
        // Only the synchronous setup is timed. Any work the permission block does after this
        // method returns is not counted.
        CrashLogger.INSTANCE.logVerbose(TAG2, "afterViewBinding: time: " + (endTime - startTime) + " ms elapsed.")
    }

    override fun isDismissible(): Boolean {
        // super is called first, so its work happens even when the back press is taken over below.
        val superDismiss = super.isDismissible()
        if (AppPreferences.instanceHolder.get().getFolderUseBackButton()
            && AppPreferences.instanceHolder.get().isFolderShowExplorer()
        ) {
            val current: SongFolder = vm.currentFolder
            // Example: current folder /music/rock opens /music and returns true. At the root, or
            // with either preference off, super's result is returned instead.
            if (!current.isRoot()) {
                vm.open(current.parent())
                return true
            }
        }
        return superDismiss
    }

    override fun setupMultiSelect() {
        super.setupMultiSelect()
        val removeItem = controller.toolbar?.menu?.findItem(R.id.item_removeItems)
        // Remove-items is hidden in multi-select on this screen. Other toolbar actions from super
        // stay as they are.
        removeItem?.isVisible = false
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        // Selected rows are mapped to songs. An absent adapter gives an empty list, and the
        // handler still receives the menu item.
        val selected: List<Song> = controller.adapter?.selectedItems()?.mapToSongs()
            ?: emptyList()
        // The clearSelection lambda is handed to the handler, which decides when the selection is
        // cleared.
        return FolderMenuHandler.INSTANCE.handleMenuItem(
            this,
            SongFolder.UNKNOWN,
            selected,
            menuItem
        ) { controller.clearSelection() }
    }

    override fun onItemChangedAt(position: Int) {
        // No-op
    }

    override fun onSelectionChanged(selectedCount: Int, totalCount: Int, allSelected: Boolean) {
        // The adapter is recorded only when every item is selected. Partial selections leave the
        // pool untouched.
        if (allSelected) {
            vm.pool.record(controller.adapter)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (activity == null) return false
        return when (item.itemId) {
            R.id.item_blocked_folders -> {
                // The folder list is loaded on the IO dispatcher and the dialogs are built back on
                // Main. lifecycleScope cancels this if the fragment's lifecycle is destroyed
                // first.
                lifecycleScope.launch(Dispatchers.IO) {
                    FolderCache.getInstance().loadSelectedFolders()
                    val selectedFolders = FolderCache.selectedFolders
                    withContext(Dispatchers.Main) {
                        // requireContext needs the fragment to still be attached when the load
                        // finishes.
                        val context = requireContext()
                        if (selectedFolders.isEmpty()) {
                            // No blocked folders
                            val title = AppEnvironment.instance!!
                                .getString2(R.string.blocked_folders)
                            val message = AppEnvironment.instance!!
                                .getString2(R.string.blocked_folder_is_empty)
                            val icon = ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_blocked_folders_24dp
                            )!!
                            MaterialAlertDialogBuilder(
                                context,
                                R.style.MyMaterialAlertDialogTheme
                            )
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(
                                    R.string.dialog_ok,
                                    ActionClickListener(DefaultAction.INSTANCE, 0)
                                )
                                .setIcon(icon)
                                .show()
                        } else {
                            // Build list of folder paths
                            val items: Array<String?> = selectedFolders
                                .map { it.fullPath() }
                                .toTypedArray()
                            // Checked state (all false initially)
                            val checked = selectedFolders
                                .map { false }
                                .toBooleanArray()
                            val icon = ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_blocked_folders_24dp
                            )!!
                            MaterialAlertDialogBuilder(
                                context,
                                R.style.MyMaterialAlertDialogTheme
                            )
                                .setIcon(icon)
                                .setTitle(R.string.blocked_folders)
                                .setMultiChoiceItems(items, checked, NoOpMultiChoiceListener.INSTANCE)
                                .setNegativeButton(
                                    R.string.dialog_cancel,
                                    DialogCancelClick.DISMISS
                                )
                                .setPositiveButton(
                                    R.string.dialog_unblock,
                                    ChoiceClickListener(
                                        checked,
                                        selectedFolders
                                    )
                                )
                                .show()
                        }
                    }
                }
                true
            }
            R.id.item_show_file_explorer -> {
                // The stored value is the opposite of the item's current check. The checkmark
                // itself is refreshed by onPrepareOptionsMenu, and the reload rebuilds rows in the
                // new mode.
                AppPreferences.instanceHolder.get().setFolderShowExplorer(!item.isChecked())
                vm.updateItems(vm.currentFolder, false)
                true
            }
            R.id.item_show_filename -> {
                val preferences = AppPreferences.instanceHolder.get()
                // Unlike the explorer toggle, this flips the stored preference and then sets the
                // checkmark from the value just written.
                preferences.setFolderShowFilename(!AppPreferences.instanceHolder.get().isFolderShowFilename())
                val prefs2 = AppPreferences.instanceHolder.get()
                val isChecked = prefs2.isFolderShowFilename()
                item.setChecked(isChecked)
                vm.updateItems(vm.currentFolder, false)
                val handler = controller.recyclerView
                // Posting to the RecyclerView queues the scroll to run after pending work. With no
                // RecyclerView, no scroll happens.
                handler?.post { controller.adapter?.scrollToPositionWithOffset(0, 0) }
                true
            }
            R.id.item_use_back_button -> {
                // Only stored here. It takes effect on the next isDismissible call.
                AppPreferences.instanceHolder.get().setFolderUseBackButton(!item.isChecked())
                true
            }
            else -> false
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.item_blocked_folders)?.setVisible(true)
        menu.findItem(R.id.item_show_file_explorer)?.setVisible(true)
        val prefs = AppPreferences.instanceHolder.get()
        menu.findItem(R.id.item_show_file_explorer)?.isChecked =
            prefs.isFolderShowExplorer()
        menu.findItem(R.id.item_show_filename)?.setVisible(true)
        menu.findItem(R.id.item_show_filename)?.isChecked =
            AppPreferences.instanceHolder.get().isFolderShowFilename()
        // Back-button behaviour is offered only in explorer mode, which matches isDismissible
        // ignoring the setting otherwise.
        menu.findItem(R.id.item_use_back_button)?.isVisible =
            AppPreferences.instanceHolder.get().isFolderShowExplorer()
        menu.findItem(R.id.item_use_back_button)?.isChecked =
            AppPreferences.instanceHolder.get().getFolderUseBackButton()
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onItemClick(holder: ItemViewHolder, position: Int): Boolean {
        // If super handles the click, nothing below runs.
        if (super.onItemClick(holder, position)) return true
        val data = holder.item.data
        if (data is SongFolder) {
            val folder = data
            // Explorer mode navigates inside this list. Otherwise a separate detail fragment
            // receives the folder as a serialized argument.
            if (AppPreferences.instanceHolder.get().isFolderShowExplorer()) {
                vm.open(folder)
            } else {
                val hostActivity = activity
                val imageView = holder.itemView.findViewById<ImageView>(R.id.image)
                // This yields an empty string when the row has no image view, and null when the
                // view has no transition name. Null omits the key, while empty stores it but skips
                // the shared element.
                val transitionName: String? =
                    if (imageView != null) imageView.transitionName else ""
                val fragment = FolderDetailFragment()
                val bundle = Bundle()
                bundle.putSerializable("folder", folder)
                if (transitionName != null) bundle.putString(
                    "transition_name",
                    transitionName
                )
                fragment.arguments = bundle
                // Without an AppCompatActivity host, the fragment is built but never shown.
                if (hostActivity != null && hostActivity is AppCompatActivity) {
                    val transaction = hostActivity.supportFragmentManager.beginTransaction()
                    // The replace is added to the back stack under "Detailed", so back returns to
                    // this list. Reordering is allowed so the shared element transition can run.
                    transaction.setReorderingAllowed(true)
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack("Detailed")
                    val preferences = AppPreferences.instanceHolder.get()
                    // The shared element is added only when the preference is on, the API level is
                    // 21 or above, and a non-empty name exists.
                    if (preferences.getUseTransitionEffect() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (imageView != null && !transitionName.isNullOrEmpty()) transaction.addSharedElement(imageView, transitionName)
                    }
                    transaction.commit()
                }
            }
        } else if (data is FolderPathResolver) {
            // The playlist is every file row in adapter order, with folder rows skipped. Example:
            // rows [folder A, s1, s2, s3] and a tap on s2 give [s1, s2, s3] with index 1.
            val fileData: List<Song> = controller.adapter?.let { adapter ->
                adapter.filterItems(TrueItemPredicate.INSTANCE)
                    .filter { mv -> mv.data is FolderPathResolver }
                    .map { mv ->
                        (mv.data as FolderPathResolver).song
                    }
            } ?: emptyList()
            val clickedUrl = (holder.item.data as FolderPathResolver).song
            val clickedIndex = fileData.indexOf(clickedUrl)
            getMusicService()?.playSongs(fileData, clickedIndex)
        }
        // The click counts as handled for any row type once super declined it.
        return true
    }

    override fun onItemOverflowClick(view: View, holder: ItemViewHolder, position: Int) {
        super.onItemOverflowClick(view, holder, position)
        val data = holder.item.data
        if (data is SongFolder) {
            val folder = data
            val menuInflater = requireActivity().menuInflater
            // The folder's songs are gathered before the menu opens, so the listener works on this
            // fixed list.
            val songs = folder.listSongs(true).map { it.song }
            val popupMenu = PopupMenu(view.context, view)
            menuInflater.inflate(R.menu.menu_folder, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener(
                FolderMenuListener(
                    this,
                    folder,
                    songs,
                    null,
                    null
                )
            )
            val menu = popupMenu.menu
            // The filename option is hidden in the per-folder menu, although its checked state is
            // still synced.
            menu.findItem(R.id.item_show_filename)?.setVisible(false)
            menu.findItem(R.id.item_show_filename)?.isChecked =
                AppPreferences.instanceHolder.get().isFolderShowFilename()
            popupMenu.show()
        } else if (data is FolderPathResolver) {
            // A file row gets the song menu for just its own song.
            val menuData: List<Song> = listOf(data.song)
            SongMenuHelper.showSongMenu(
                this,
                view,
                menuData,
                true
            )
        }
    }
}
