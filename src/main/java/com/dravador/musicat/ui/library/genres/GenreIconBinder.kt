package com.dravador.musicat.ui.library.genres

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dravador.musicat.R
import com.dravador.musicat.RuntimeFactory.AppContextHolder
import app.theme3.ThemeManager

/**
 * Sets the icon to the genre drawable and always returns false. view and titleView are left
 * untouched.
 */
object GenreIconBinder: (ViewGroup, ImageView, TextView) -> Boolean {
    override fun invoke(view: ViewGroup, iconView: ImageView, titleView: TextView): Boolean {
        val env = AppContextHolder.getEnvironment()
        ThemeManager.loadIconInto(env, R.drawable.ic_genre_24dp, iconView)
        return false
    }
}
