package app.folders

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.AppEnvironment.BusEvent
import app.music.model.FolderPathResolver
import app.music.model.SongFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import util.ObjectPool

/**
 * The folder detail screen's data: the folder's song files, shown a page at a time; scrolling to
 * the end shows the next page.
 */
class FolderDetailViewModel : ViewModel() {
    @JvmField val pool = ObjectPool(3)
    var content: MutableLiveData<List<FolderPathResolver>>? = null
    private var folder: SongFolder = SongFolder.UNKNOWN
    private var files: List<FolderPathResolver> = emptyList()
    private var shown = 0

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun updateItems(folder: SongFolder) {
        val target = content ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val list = folder.listSongs(true)
            withContext(Dispatchers.Main) {
                this@FolderDetailViewModel.folder = folder
                files = list
                shown = minOf(PAGE_SIZE, list.size)
                target.value = list.subList(0, shown)
            }
        }
    }

    /** Shows the next page, if any files are still hidden. */
    fun loadMore() {
        val target = content ?: return
        if (shown >= files.size) return
        shown = minOf(shown + PAGE_SIZE, files.size)
        target.value = files.subList(0, shown)
    }

    /** Shows the current files again, for a changed display option. */
    fun reload(target: MutableLiveData<List<FolderPathResolver>>?) {
        target?.value = target?.value
    }

    @Subscribe
    fun onBusEvent(event: BusEvent) {
        if (event.type === BusEvent.EventType.SongsUpdated) updateItems(folder)
    }

    companion object {
        const val PAGE_SIZE = 100
    }
}
