package app.ui.menu

import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.bus.AppEnvironment
import app.ui.scroll.TrackListController
import com.dravador.musicat.R

/**
 * The multi-selection toolbar's role of MenuItemClickListener, moved here verbatim so the list base
 * class does not depend on the library, YouTube and lyrics screens: "select all" toggles, other items
 * act on the selection (a toast when nothing is selected).
 */
class SelectionMenuClickListener(val target: Any) : Toolbar.OnMenuItemClickListener {

    constructor(listener: TrackListController) : this(listener as Any)

    override fun onMenuItemClick(item: MenuItem): Boolean {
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
}
