/*
 * Adapts one toolbar menu-click callback to three hosts: a library fragment, a YouTube fragment
 * and a lyrics browser activity. Each public constructor calls the private one with a kind code,
 * and onMenuItemClick switches on that code to cast the stored target back. The two fragments
 * handle items themselves. For the lyrics browser only the search item is handled, by hiding the
 * soft keyboard and opening search.
 */
package app.ui.menu

import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import android.widget.Toast
import app.bus.AppEnvironment
import com.dravador.musicat.R
import com.dravador.musicat.ui.library.LibraryFragment
import com.dravador.musicat.ui.library.lyrics.LyricsBrowserActivity
import com.dravador.musicat.ui.youtube.YoutubeFragment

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
    constructor(activity: LyricsBrowserActivity) : this(
        KIND_LYRICS_BROWSER, activity
    )

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            KIND_LIBRARY -> return (target as LibraryFragment).handleToolbarMenuItem(item)
            KIND_YOUTUBE -> return (target as YoutubeFragment).handleToolbarMenuItem(item)
            else -> {
                val activity = target as LyricsBrowserActivity
                if (item.itemId == R.id.item_search) {
                    val view: View = activity.window.decorView
                    // The keyboard is hidden using the decor view's window token before search
                    // opens; the !! throws if AppEnvironment has no instance.
                    val imm = AppEnvironment.instance!!.getContext().getSystemService("input_method") as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                    activity.openSearch()
                    return true
                }
                // Returning false for any other item leaves it unhandled by this listener.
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
