/*
 * Makes the view square at its width by passing the width measure spec in place of the height
 * spec, so the height spec is ignored.
 */
package com.dravador.musicat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class SquareWidthImageView extends AppCompatImageView {
  public SquareWidthImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
