package app.folders

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.AppPreferences
import app.bus.Events.BusEvent
import app.bus.FolderCache
import app.bus.SongRepository
import app.music.model.Song
import app.music.model.SongFolder
import app.songs.toListItems
import app.ui.list.MultiViewItem
import app.util.ObjectPool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Backs the folder list; reloads the shown folder whenever the bus reports SongsUpdated.
 */
class FoldersViewModel : ViewModel() {

    @JvmField
    var folderItems: MutableLiveData<List<MultiViewItem>>? = null
    @JvmField
    var currentFolder: SongFolder
    private val pool: ObjectPool = ObjectPool(3)

    init {
        val builder = SongFolder.FolderBuilder()
        val prefs = AppPreferences.Companion.getInstance()
        builder.setPath(prefs.folderPath)
        currentFolder = builder.build()
        // Registered for the ViewModel's whole life; onCleared unregisters so the bus stops
        // holding a cleared model.
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun open(folder: SongFolder) {
        updateItems(folder, false)
    }

    /**
     * Builds the list on IO; folderItems must be set before the result reaches Main, or the !!
     * there throws.
     */
    fun updateItems(parent: SongFolder, forceReload: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val startTime = SystemClock.elapsedRealtime()
            val items = ArrayList<MultiViewItem>()
            val subfolders: List<SongFolder>
            if (AppPreferences.Companion.getInstance().isFolderShowExplorer()) {
                val cache = FolderCache.Companion.getInstance()
                val explorerStartTime: Long = SystemClock.elapsedRealtime()
                // Level is the parent's depth, so segments[level] of a deeper folder names the
                // entry one step below the parent. Example: parent with 2 segments, descendant [a,
                // b, c, d] gives child "c".
                val level: Int = parent.segments.size
                val allFolders: List<SongFolder> = cache.getFolders(forceReload)
                val descendants: ArrayList<SongFolder> = ArrayList()
                val allIterator: Iterator<*> = allFolders.iterator()
                while (true) {
                    if (!allIterator.hasNext()) break
                    val element: Any? = allIterator.next()
                    val it = element as SongFolder
                    // The size check keeps only strictly deeper folders, which guarantees
                    // segments[level] exists further down.
                    if (it.segments.size > level && it.path.startsWith(parent.fullPath())) descendants.add(it)
                }
                // One entry per descendant, so several nested folders under one child produce that
                // child's name more than once here.
                val children: ArrayList<SongFolder> = ArrayList(descendants.size)
                val descendantIterator: Iterator<*> = descendants.iterator()
                while (descendantIterator.hasNext()) {
                    val item: Any? = descendantIterator.next()
                    val folder = item as SongFolder
                    val childName = folder.segments[level]
                    children.add(
                            if (parent.isRoot()) {
                                SongFolder(childName, "/", 0)
                            } else if (parent.isParentEntry()) {
                                SongFolder(childName, "..", 0)
                            } else {
                                SongFolder(childName, parent.fullPath(), 0)
                            }
                    )
                }
                val uniqueChildren: Iterable<SongFolder> = ia.g_2.m(children)
                val counted = ArrayList<SongFolder>()
                val uniqueIterator: Iterator<*> = uniqueChildren.iterator()
                while (uniqueIterator.hasNext()) {
                    val item: Any? = uniqueIterator.next()
                    val folder = item as SongFolder
                    // Counts run one repository query per child on the IO thread.
                    folder.songCount = SongRepository.Companion.instance().getSongsByFolder(folder, true).size
                    counted.add(folder)
                }
                val nonEmpty: ArrayList<SongFolder> = ArrayList()
                val countedIterator: Iterator<*> = counted.iterator()
                while (countedIterator.hasNext()) {
                    val element: Any? = countedIterator.next()
                    val it = element as SongFolder
                    // Children with zero songs are left out of the explorer view.
                    if (it.songCount > 0) nonEmpty.add(it)
                }
                subfolders = nonEmpty
                val explorerEndTime: Long = SystemClock.elapsedRealtime()
            } else {
                // Outside explorer mode the whole cached folder list is shown and no songs follow.
                subfolders = FolderCache.Companion.getInstance().getFolders(forceReload)
            }
            FolderCache.Companion.getInstance()
            val sorted: List<SongFolder> = ia.g_2.r(subfolders)
            val folderEntries = ArrayList<FolderItem>(sorted.size)
            val sortedIterator = sorted.iterator()
            while (sortedIterator.hasNext()) {
                val folder = sortedIterator.next()
                folderEntries.add(FolderItem(folder, 41, ""))
            }
            // Folders come first; the parent's own songs follow only in explorer mode.
            items.addAll(folderEntries)
            if (AppPreferences.Companion.getInstance().isFolderShowExplorer()) {
                FolderCache.Companion.getInstance()
                val songs: List<Song> = ia.g_2.r(parent.getSongs(false))
                if (!songs.isEmpty()) {
                    items.addAll(songs.toListItems())
                }
            }
            val endTime = SystemClock.elapsedRealtime()
            withContext(Dispatchers.Main) {
                // Folder, list and saved path change together on Main, so a bus reload always uses
                // the folder last shown.
                currentFolder = parent
                folderItems!!.setValue(items)
                // Saved so the next ViewModel's init opens this same folder.
                AppPreferences.Companion.getInstance().folderPath = parent.fullPath()
            }
        }
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
        if (event.type === BusEvent.EventType.SongsUpdated) {
            // Forces a reload so a changed library is not served from stale cached folders.
            updateItems(currentFolder, true)
        }
    }
}
