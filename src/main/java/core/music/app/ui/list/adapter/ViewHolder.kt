package core.music.app.ui.list.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row bound to its data (set when the row is bound). */
class ViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    private var value: Any? = null

    @Suppress("UNCHECKED_CAST")
    var data: T & Any
        get() = value as (T & Any)
        set(v) {
            value = v
        }
}
