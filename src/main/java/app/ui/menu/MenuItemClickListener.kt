package app.ui.menu

import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import android.widget.Toast
import app.bus.AppEnvironment
import app.ui.scroll.TrackListController
import com.dravador.musicat.R
import com.dravador.musicat.ui.library.LibraryFragment
import com.dravador.musicat.ui.library.lyrics.LyricsBrowserActivity
import com.dravador.musicat.ui.youtube.YoutubeFragment

/**
 * One listener serves four owners. The kind value picks the cast applied to target, and only these
 * constructors keep the two matched.
 */
class MenuItemClickListener private constructor(
    val kind: Int,
    val target: Any,
) : Toolbar.OnMenuItemClickListener {

    constructor(fragment: LibraryFragment) : this(
        KIND_LIBRARY, fragment
    )
    constructor(fragment: YoutubeFragment) : this(
        KIND_YOUTUBE, fragment
    )
    constructor(listener: TrackListController) : this(
        KIND_TRACK_LIST_LISTENER, listener
    )
    constructor(activity: LyricsBrowserActivity) : this(
        KIND_LYRICS_BROWSER, activity
    )

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            KIND_LIBRARY -> return (target as LibraryFragment).handleToolbarMenuItem(item)
            KIND_YOUTUBE -> return (target as YoutubeFragment).handleToolbarMenuItem(item)
            KIND_TRACK_LIST_LISTENER -> {
                val listener = target as TrackListController
                if (item.itemId == R.id.item_select_all) {
                    val multiSelMode = listener.multiSelMode
                    if (multiSelMode != null) {
                        // Passes true only when nothing is selected, so repeated taps toggle
                        // between selecting all and not.
                        multiSelMode.setAllSelected(multiSelMode.countSelected() <= 0)
                    }
                    val listenerTmp = listener.listener
                    if (listenerTmp != null && listenerTmp.onMenuItemClick(item)) {
                        return true
                    }
                } else {
                    // Other items act on the current selection. With no multi-select mode the
                    // count is 0 and a toast is shown instead.
                    val selectedCount = listener.multiSelMode?.countSelected() ?: 0
                    if (selectedCount > 0) {
                        val listenerTmp = listener.listener
                        if (listenerTmp != null && listenerTmp.onMenuItemClick(item)) {
                            return true
                        }
                    } else {
                        Toast.makeText(AppEnvironment.instance!!.getContext(), R.string.empty_selected_items, Toast.LENGTH_LONG).show()
                    }
                }
                // Also reached when the inner listener is absent or declines the item.
                return false
            }
            else -> {
                // Any remaining kind is the lyrics browser, which handles only the search item.
                val activity = target as LyricsBrowserActivity
                if (item.itemId == R.id.item_search) {
                    val view: View = activity.window.decorView
                    // Hides the soft keyboard using the root layout's window token before search
                    // opens.
                    val imm = AppEnvironment.instance!!.getContext().getSystemService("input_method") as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                    activity.openSearch()
                    return true
                }
                return false
            }
        }
    }

    companion object {
        private const val KIND_LIBRARY = 0
        private const val KIND_LYRICS_BROWSER = 1
        private const val KIND_TRACK_LIST_LISTENER = 2
        private const val KIND_YOUTUBE = 3
    }
}
