/*
 * Shows a favorite toggle as one of two icons, an outline and a filled one, in the child ImageView
 * with id imageView. Both icons are loaded and tinted with the theme's primary color once
 * inflation finishes. setFavorite swaps the icon only when the state actually changes, so the
 * initial icon is set directly in onFinishInflate.
 */
package com.dravador.musicat.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.theme3.ThemeManager;

import androidx.core.content.ContextCompat;

import com.dravador.musicat.R;

public final class FavoritesActionBarView extends FrameLayout {
  public Drawable borderDrawable;
  public Drawable filledDrawable;
  public boolean favorite;

  public FavoritesActionBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (isInEditMode()) return;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    Drawable drawable2 = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_favorite_border_24dp);
    // mutate gives these instances their own state, so the color filter applied below does not
    // tint other users of the same drawable resource.
    borderDrawable = drawable2.mutate();

    Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_favorites_24dp);
    filledDrawable = drawable.mutate();

    if (borderDrawable != null) {
      Drawable iconDrawable = borderDrawable.mutate();
      int value = ThemeManager.getPrimaryColor();
      // SRC_IN keeps the icon's shape and replaces its color with the primary color.
      iconDrawable.setColorFilter(new PorterDuffColorFilter(value, PorterDuff.Mode.SRC_IN));
    }

    if (filledDrawable != null) {
      Drawable iconDrawable = filledDrawable.mutate();
      int value = ThemeManager.getPrimaryColor();
      iconDrawable.setColorFilter(new PorterDuffColorFilter(value, PorterDuff.Mode.SRC_IN));
    }

    ImageView imageView = (ImageView)this.findViewById(R.id.imageView);
    // Needed because the setFavorite call below sees an unchanged value and returns without
    // touching the ImageView.
    imageView.setImageDrawable(this.favorite ? this.filledDrawable : this.borderDrawable);
    setFavorite(favorite);
  }

  public final void setFavorite(boolean favorite) {
    // Repeating the current state is a no-op, so the ImageView is only updated on a real change.
    if (favorite == this.favorite) return;
    this.favorite = favorite;

    ImageView imageView = (ImageView)this.findViewById(R.id.imageView);
    imageView.setImageDrawable(this.favorite ? this.filledDrawable : this.borderDrawable);
  }
}
