/*
 * Gives every grid item the same inset on all four sides, converted once from dp to pixels.
 */
package com.mivorio.dev626560.app609539;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the items of a grid by the given number of dp.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int halfSpacing;

  public GridSpacingDecoration(Context context, float dp) {
    // The pixel size is halved, then truncated: 5 dp at density 1.5 is 7.5 px, halved and cut to
    // 3, so items end 6 px apart and the grid's outer edges get 3.
    halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        context.getResources().getDisplayMetrics()) / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Half the spacing on each side of every item makes the full spacing between two items.
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
