/*
 * getItemOffsets leaves a gap above each group's first row, and onDrawOver paints headers into
 * those gaps. The header of the top group is pinned to the top. Both paths obtain headers through
 * getHeader, which builds, measures and caches one view per header id.
 */
package com.tools.dminibrowser.ui.views.recyclerview_sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first row of each group of a StickyRecyclerHeadersAdapter. The header
 * of the group at the top stays at the top until the next group's header pushes it away.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * Keyed by header id. A cached header is never bound again, so a later change of content under
     * the same id is not shown.
     */
    private final Map<Long, View> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    private boolean startsGroup(int position) {
        // Position 0 always starts a group. Any other row starts one only when its id differs from
        // the row above.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // The width is exact at the list's inner width, and the height is unspecified, so the
            // header takes its natural height. Laying it out at (0, 0) means drawing needs only a
            // translation.
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            if (width > 0) {
                // Kept once the list has its width, so each header is made once.
                headers.put(id, header);
            }
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            // Pushes the group's first row down by the header height, which is the gap the header
            // is drawn into.
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible child is always handled, because it carries the pinned header.
            // Other children are handled only where a group starts.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !startsGroup(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // Worked example: a top child at 20 with a 60-px header gives -40, which is
                // clamped to the top padding of 0. If the next group's row sits at 100, its header
                // starts at 40, so the pinned header moves to min(0, 40 − 60) = -20 and slides
                // away.
                top = Math.max(parent.getPaddingTop(), top);
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsGroup(nextPosition)) {
                        int nextTop = next.getTop() - getHeader(parent, nextPosition).getHeight();
                        top = Math.min(top, nextTop - header.getHeight());
                        break;
                    }
                }
            }
            c.save();
            // Offset by the left padding because the header was measured to the inner width.
            c.translate(parent.getPaddingLeft(), top);
            header.draw(c);
            c.restore();
        }
    }
}
