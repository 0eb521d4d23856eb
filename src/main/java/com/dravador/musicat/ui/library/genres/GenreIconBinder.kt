/*
 * Sets the list bar's icon to the genre drawable and returns false, leaving the container and
 * title untouched; GenreDetailFragment passes it to presenter.updateListBar.
 */
package com.dravador.musicat.ui.library.genres

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dravador.musicat.R
import androidx.core.content.ContextCompat

object GenreIconBinder: (ViewGroup, ImageView, TextView) -> Boolean {
    override fun invoke(view: ViewGroup, iconView: ImageView, titleView: TextView): Boolean {
        iconView.setImageDrawable(ContextCompat.getDrawable(iconView.context, R.drawable.ic_genre_24dp))
        return false
    }
}
