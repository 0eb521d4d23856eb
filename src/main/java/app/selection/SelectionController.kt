/*
 * Runs a multi-selection mode across several registered groups of selectable items, with one
 * toolbar shown while the mode is active. startSelection opens the mode and selects the pressed
 * item. toggleIfActive routes later taps through toggleItem. toggleItem flips the item, notifies
 * its group and ends the mode through exitSelection once the total across all groups reaches zero.
 * selectionActive is the single flag gating these calls, and only groups added through addGroup
 * are counted or cleared.
 */
package app.selection

import android.content.Context
import android.os.Vibrator
import android.view.View
import app.bus.AppPreferences
import app.bus.ClickActionListener
import app.ui.preview.UiTask
import com.dravador.musicat.ui.widget.multiselectiontoolbar.MultiSelectionToolbar

class SelectionController(
    @JvmField val toolbar: MultiSelectionToolbar,
    @JvmField val listener: ToolbarListener,
    @JvmField val hideWhenEmpty: Boolean = true
) {
    @JvmField val groups: MutableList<SelectionGroup> = mutableListOf()
    @JvmField var selectionActive = false
    @JvmField var vibrator : Vibrator? = null

    /**
     * Duplicates are detected with the group's equals, so adding the same group twice returns
     * false and keeps one entry.
     */
    fun addGroup(group: SelectionGroup): Boolean{
        if(!groups.contains(group)) {
            groups += group
            return true
        }
        return false
    }

    /**
     * Clearing every item also calls refresh on each group, so all lists redraw as unselected.
     */
    fun exitSelection() {
        if (selectionActive) {
            toolbar.visibility = View.GONE
            toolbar.setNavigationOnClickListener(null)
            setAllSelected(false)
            listener.onHide()
            selectionActive = false
        }
    }

    /**
     * Counts across all groups; for example, two groups with 2 and 1 selected items give 3.
     */
    fun countSelected(): Int = groups.sumOf {
        it.selectables().count { item -> item.isSelected() }
    }

    fun toggleIfActive(group: SelectionGroup, item: Selectable, position: Int): Boolean {
        if (selectionActive) {
            toggleItem(group, item, position)
            return true
        }
        return false
    }

    /**
     * selectionActive is set before toggleItem runs. If the pressed item was already selected, it
     * becomes unselected, the count drops to 0 and the mode closes at once.
     */
    fun startSelection(group: SelectionGroup, item: Selectable, position: Int): Boolean {
        if(!selectionActive) {
            toolbar.visibility = View.VISIBLE
            toolbar.setNavigationOnClickListener(ClickActionListener(this))
            listener.onShow()
            selectionActive = true
            toggleItem(group, item, position)
            return true
        }
        return false
    }

    fun setAllSelected(selected: Boolean) {
        groups.forEach { g ->
            g.selectables().forEach { it.setSelected(selected) }
            g.refresh()
        }
    }

    fun toggleItem(group: SelectionGroup, item: Selectable, position: Int) {
        val selected = !item.isSelected()
        item.setSelected(selected)

        // Selecting vibrates for 5 ms and deselecting for 3 ms. The vibrator is looked up once and
        // cached, and any error from it is swallowed so the toggle still completes.
        if(AppPreferences.instanceHolder.get().isUseVibrator) {
            try {
                if (vibrator == null) {
                    vibrator = toolbar.context.getSystemService(
                        Context.VIBRATOR_SERVICE
                    ) as Vibrator
                }
                if (selected)
                    vibrator?.vibrate(5)
                else
                    vibrator?.vibrate(3)
            } catch (e: Throwable) { }
        }

        group.onItemToggled(item, position)

        val selectedCount = countSelected()
        if (hideWhenEmpty)
            // The count is posted to the toolbar's message queue, so the UiTask runs after this
            // call returns.
            toolbar.post(UiTask(this, selectedCount))

        // quando rimuovo dalla selezione l'ultimo elemento la multiselectionToolbar sparisce
        if(selectedCount == 0){
            // The mode closes at zero whether or not hideWhenEmpty is set.
            exitSelection()
        }
    }

    /**
     * Implementations expose their items, redraw on refresh and receive each toggle along with the
     * position passed to toggleItem.
     */
    interface SelectionGroup {
        fun selectables(): List<Selectable>
        fun refresh()
        fun onItemToggled(item: Selectable, position: Int)
    }

    interface ToolbarListener {
        fun onShow()
        fun onHide()
    }

    interface Selectable {
        fun setSelected(selected: Boolean)
        fun isSelected(): Boolean
    }
}
