/*
 * Draws a divider under each visible row except the last, spanning the list's width inside its
 * padding.
 */
package app.academia.mobile.core.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public HorizontalDividerDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        // Stopping one short of the child count skips the last row, so three children get two
        // dividers. No item offsets are reserved, so each divider sits on the next row's top edge
        // and is painted before the rows.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {

            int top = parent.getChildAt(i).getBottom();

            divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
