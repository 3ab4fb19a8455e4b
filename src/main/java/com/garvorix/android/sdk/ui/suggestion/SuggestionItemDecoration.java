/*
 * Draws a divider drawable under every child currently attached to the list. The divider spans the
 * list's inner width, between its left and right padding. It starts at the child's bottom plus its
 * bottom margin and is as tall as the drawable's intrinsic height.
 */
package com.garvorix.android.sdk.ui.suggestion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.android.sdk.R;

public class SuggestionItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public SuggestionItemDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.list_line_divider);
    }

    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child bottom of 200 with an 8 px margin and a 2 px divider gives
            // bounds from 208 to 210. Because this runs in onDrawOver, the divider is painted
            // after the children, over whatever lies there.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + this.divider.getIntrinsicHeight();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }

    }
}
