/*
 * Item decoration that leaves a gap of dividerHeight pixels below rows and paints a line of that
 * thickness, in the paint's color, inside the gap. getItemOffsets reserves the space and onDraw
 * fills it. Both honor the visible and skipHeader switches, which can be changed after
 * construction.
 */
package app.ui.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private int dividerColor;
    private Paint paint;
    /** When set, the header row (adapter position 0) gets no divider. */
    private boolean skipHeader;
    /** When false, no divider is drawn and no gap is left. */
    private boolean visible = true;

    public DividerDecoration(int dividerHeight, int dividerColor) {
        super();
        this.dividerHeight = dividerHeight;
        this.dividerColor = dividerColor;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setColor(this.dividerColor);
        this.paint.setStrokeWidth(dividerHeight);
    }

    public DividerDecoration(int dividerHeight, int dividerColor, boolean visible) {
        this(dividerHeight, dividerColor);
        this.visible = visible;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);
        // Every row except the last adapter item gets the gap: with 5 items, positions 0 to 3 get
        // dividerHeight below them and position 4 gets 0.
        outRect.bottom = index < parent.getAdapter().getItemCount() - 1 ? dividerHeight : 0;
        if (!visible || skipHeader && index == 0) {
            outRect.bottom = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // When hidden, there are zero children to loop over, so nothing is drawn. The loop also
        // stops before the last attached child, which gets no line.
        int count = visible ? parent.getChildCount() : 0;
        for (int i = 0; i < count - 1; i++) {
            View view = parent.getChildAt(i);
            if (skipHeader && parent.getChildAdapterPosition(view) == 0) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int top = view.getBottom() + lp.bottomMargin;
            // The stroke width equals dividerHeight, so centering the line half a height below the
            // row's bottom margin fills the gap: a height of 2 and a top of 100 draw at y 101,
            // covering 100 to 102.
            c.drawLine(left, top + dividerHeight / 2f, right, top + dividerHeight / 2f, paint);
        }
    }

    /**
     * Only the paint changes here; the new color shows on the next draw pass.
     */
    public void setColor(int color) {
        dividerColor = color;
        paint.setColor(color);
    }

    public void setSkipHeader(boolean skipHeader) {
        this.skipHeader = skipHeader;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
