/*
 * Loads the entries for one folder screen on a background coroutine and publishes them to
 * folderItems on the main thread, then saves that folder's path in preferences. The starting
 * folder comes from the saved path, so a new instance reopens where the last load ended. Both open
 * and a SongsUpdated bus event go through updateItems, and the bus event forces the folder cache
 * to reload. In explorer mode the list holds the folder's direct child folders that contain songs,
 * followed by the folder's own songs. In the other mode it holds every folder from the cache. A
 * generation counter lets only the newest request publish, so a slow earlier load cannot overwrite
 * a later one.
 */
package app.folders

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.AppPreferences
import app.bus.AppEnvironment.BusEvent
import app.bus.FolderCache
import app.bus.SongRepository
import app.music.model.Song
import app.music.model.SongFolder
import app.ui.list.MultiViewItem
import util.ObjectPool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FoldersViewModel : ViewModel() {

    @JvmField
    var folderItems: MutableLiveData<List<MultiViewItem>>? = null
    @JvmField
    var currentFolder: SongFolder
    @JvmField val pool: ObjectPool = ObjectPool(3)
    /**
     * This counter goes up on every updateItems call, and a load may publish only while its number
     * is still the latest.
     */
    private val loadGeneration = AtomicInteger(0)

    init {
        val builder = SongFolder.FolderBuilder()
        val prefs = AppPreferences.getInstance()
        builder.setPath(prefs.getFolderPath())
        currentFolder = builder.build()
        // Registration here pairs with the unregister in onCleared, so the bus never holds a
        // cleared view model.
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun open(folder: SongFolder) {
        updateItems(folder, false)
    }

    fun updateItems(parent: SongFolder, forceReload: Boolean) {
        val generation = loadGeneration.incrementAndGet()
        viewModelScope.launch(Dispatchers.IO) {
            val startTime = SystemClock.elapsedRealtime()
            val items = ArrayList<MultiViewItem>()
            val subfolders: List<SongFolder>
            if (AppPreferences.getInstance().isFolderShowExplorer()) {
                val cache = FolderCache.getInstance()
                val explorerStartTime: Long = SystemClock.elapsedRealtime()
                // The parent's segment count is also the index of the child's name in a
                // descendant's path. For example, with a 2-segment parent, a 4-segment descendant
                // contributes its segment at index 2.
                val level: Int = parent.pathSegments.size
                val allFolders: List<SongFolder> = cache.getFolders(forceReload)
                val descendants: ArrayList<SongFolder> = ArrayList()
                val allIterator: Iterator<*> = allFolders.iterator()
                while (true) {
                    if (!allIterator.hasNext()) break
                    val element: Any? = allIterator.next()
                    val it = element as SongFolder
                    // The trailing slash is trimmed and then "/" appended, so "/a/bc" does not
                    // count as under "/a/b". For root, "/" becomes "" plus "/", which every
                    // absolute path matches.
                    if (it.pathSegments.size > level && it.fullPath().startsWith(parent.fullPath().trimEnd('/') + "/")) descendants.add(it)
                }
                val children: ArrayList<SongFolder> = ArrayList(descendants.size)
                val descendantIterator: Iterator<*> = descendants.iterator()
                while (descendantIterator.hasNext()) {
                    val item: Any? = descendantIterator.next()
                    val folder = item as SongFolder
                    val childName = folder.pathSegments[level]
                    // The parent path given to the child depends on the kind of parent: "/" for
                    // root, ".." for a parent entry, otherwise the parent's full path.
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
                // Several descendants in the same subtree yield the same child, so duplicates are
                // removed here, using SongFolder equality.
                val uniqueChildren: Iterable<SongFolder> = children.distinct()
                val counted = ArrayList<SongFolder>()
                val uniqueIterator: Iterator<*> = uniqueChildren.iterator()
                while (uniqueIterator.hasNext()) {
                    val item: Any? = uniqueIterator.next()
                    val folder = item as SongFolder
                    folder.numSongs = SongRepository.getInstance().getSongsByFolder(folder, true).size
                    counted.add(folder)
                }
                val nonEmpty: ArrayList<SongFolder> = ArrayList()
                val countedIterator: Iterator<*> = counted.iterator()
                while (countedIterator.hasNext()) {
                    val element: Any? = countedIterator.next()
                    val it = element as SongFolder
                    // Children whose count is zero are left out of the list.
                    if (it.numSongs > 0) nonEmpty.add(it)
                }
                subfolders = nonEmpty
                val explorerEndTime: Long = SystemClock.elapsedRealtime()
            } else {
                subfolders = FolderCache.getInstance().getFolders(forceReload)
            }
            FolderCache.getInstance()
            // Folders use SongFolder's natural ordering, and in explorer mode they come before the
            // songs added below.
            val sorted: List<SongFolder> = subfolders.sorted()
            val folderEntries = ArrayList<FolderItem>(sorted.size)
            val sortedIterator = sorted.iterator()
            while (sortedIterator.hasNext()) {
                val folder = sortedIterator.next()
                folderEntries.add(FolderItem(folder, 41, ""))
            }
            items.addAll(folderEntries)
            if (AppPreferences.getInstance().isFolderShowExplorer()) {
                FolderCache.getInstance()
                // The parent's own songs are sorted by name and appended after the folders.
                val songs = parent.listSongs(false).sortedBy { it.name }
                if (!songs.isEmpty()) {
                    items.addAll(songs.map { QueueSongItem(it, 11, "") })
                }
            }
            val endTime = SystemClock.elapsedRealtime()
            withContext(Dispatchers.Main) {
                // A newer updateItems call has taken over, so this result is dropped.
                // currentFolder and the saved path stay unchanged.
                if (generation != loadGeneration.get()) return@withContext
                currentFolder = parent
                folderItems?.setValue(items)
                // Init reads this saved path when the next instance is created.
                AppPreferences.getInstance().setFolderPath(parent.fullPath())
            }
        }
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
        if (event.type === BusEvent.EventType.SongsUpdated) {
            // Passing true makes the cache reload, so the new song data shows in the current
            // folder.
            updateItems(currentFolder, true)
        }
    }
}
