/*
 * Measures itself by passing the smaller of the two incoming measure specs as both the width and
 * the height spec.
 */
package com.dravador.musicat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class SquareMinImageView extends AppCompatImageView {
  public SquareMinImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The raw spec values are compared, so their mode bits take part in the comparison along with
    // the sizes.
    int size = Math.min(widthMeasureSpec, heightMeasureSpec);
    super.onMeasure(size, size);
  }
}
