/*
 * Sets the list bar's icon to the folder drawable and returns false, leaving the container and
 * title untouched; FolderDetailFragment passes it to presenter.updateListBar.
 */
package com.dravador.musicat.ui.library.folders

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dravador.musicat.R
import androidx.core.content.ContextCompat

object FolderIconBinder : (ViewGroup, ImageView, TextView) -> Boolean {
    override fun invoke(view: ViewGroup, iconView: ImageView, titleView: TextView): Boolean {
        iconView.setImageDrawable(ContextCompat.getDrawable(iconView.context, R.drawable.ic_folder_24dp))
        return false
    }
}
