/*
 * Colours toolbars, their icons and menu items, renders tinted drawables to bitmaps, and
 * highlights matched text. tintToolbarForBackground picks white or black through isLightColor and
 * passes it to tintToolbar. tintToolbar paints the background and sends each toolbar icon through
 * tintDrawable and, when asked, each menu item through tintMenuItem. isLightColor returns true for
 * dark colours, so a dark background gets a white foreground.
 */
package app.music

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.theme3.ThemeManager
import com.google.android.material.appbar.CollapsingToolbarLayout
import app.bus.AppEnvironment

object ToolbarStyler {

    @SuppressLint("ObsoleteSdkInt")
    fun tintDrawable(drawable: Drawable?, color: Int) {
        if (drawable == null) {
            return
        }
        // mutate() gives this drawable state it does not share with other drawables, so the filter
        // does not spread to other drawables loaded from the same resource.
        val mutated = drawable.mutate()
        // SRC_IN keeps the drawable's alpha shape and replaces its colour with the given one.
        mutated.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    @SuppressLint("ObsoleteSdkInt")
    fun tintMenuItem(item: MenuItem, color: Int) {
        item.icon?.setTintMode(PorterDuff.Mode.SRC_IN)
        item.icon?.setTint(color)
    }

    fun tintToolbar(
            toolbar: Toolbar?,
        color: Int,
        background: Int,
            tintMenuItems: Boolean = false,
            excludedMenuItemIds: List<Int> = emptyList()) {

        toolbar?.run {
            setBackgroundColor(background)
            if (tintMenuItems){
                menu.apply {
                    // Items whose id is in excludedMenuItemIds keep their own icon colours.
                    for (index in 0 until size()) {
                        val item = getItem(index)
                        if (!excludedMenuItemIds.contains(item.itemId)) {
                            tintMenuItem(item, color)  }
                    }
                }
            }
            tintDrawable(logo, color)
            tintDrawable(collapseIcon, color)
            tintDrawable(navigationIcon, color)
            tintDrawable(overflowIcon, color)
            setTitleTextColor(color)
            setSubtitleTextColor (color)
            val parent = parent
            // A CollapsingToolbarLayout parent has its own collapsed title colour, which is set
            // here to match the toolbar title.
            if (parent is CollapsingToolbarLayout) {
                parent.setCollapsedTitleTextColor(color)
            }
        }
    }

    fun tintToolbarForBackground(
            toolbar: Toolbar?,
        backColor: Int,
            tintMenuItems: Boolean = false,
            excludedMenuItemIds: List<Int> = emptyList()) {

        tintToolbar(
            toolbar,
            (if (isLightColor(backColor)) {
                Color.WHITE
            }else {
                Color.BLACK }),
            backColor, tintMenuItems, excludedMenuItemIds)
    }


    /**
     * Renders a drawable to a bitmap, with a tint applied.
     * @param drawableId Id of drawable resource.
     * @param tintColor Tinting color.
     * @return The bitmap image of the tinted drawable.
     */
    fun renderTintedBitmap(drawableId: Int, tintColor: Int): Bitmap {
        val context = AppEnvironment.instance!!.getContext()
        val drawable = ContextCompat.getDrawable(context, drawableId)
        // A fresh instance from the constant state is tinted, and tintDrawable mutates it, so
        // other drawables of this resource keep their colour.
        val newDrawable = drawable!!.constantState!!.newDrawable()
        tintDrawable(newDrawable, tintColor)
        // The bitmap takes the drawable's intrinsic size; a drawable without one reports -1, and
        // createBitmap throws for a size that is not positive.
        val bitmap = Bitmap.createBitmap(newDrawable.intrinsicWidth, newDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        newDrawable.setBounds(0, 0, canvas.width, canvas.height)
        newDrawable.draw(canvas)
        return bitmap
    }

    fun isLightColor(color: Int): Boolean {
        // The when result is negated. Black gives true, white and transparent give false, and any
        // other colour gives false once its weighted brightness is above 60 percent. Grey 0x808080
        // gives 128/255 ≈ 0.50, and 1 − 0.50 is not below 0.4, so the method returns true. Yellow
        // 0xFFFF00 gives 0.886, and 1 − 0.886 = 0.114 is below 0.4, so it returns false.
        return !when (color) {
            Color.BLACK -> false
            Color.WHITE             -> true
            Color.TRANSPARENT       -> true
            else -> 1 - (
                    0.299 * Color.red(color) +
                            0.587 * Color.green(color) +
                            0.114 * Color.blue(color)) / 255 < 0.4
        }
    }

    fun highlightText (txtView: TextView, text: String?, color: Int = ThemeManager.getPrimaryColor()) {
        val txtToHighlight = txtView.text
        if (!text.isNullOrEmpty() && txtToHighlight.isNotEmpty()) {
            // The search ignores case and only the first match is coloured; if the text is absent
            // the view keeps its text unchanged.
            val index = txtToHighlight.indexOf(text, 0, true)
            if (index >= 0) {
                val spannable: Spannable = SpannableString(txtToHighlight)
                spannable.setSpan(ForegroundColorSpan(color), index, index + text.length, 0)
                txtView.text = spannable
            }
        }
    }



}
