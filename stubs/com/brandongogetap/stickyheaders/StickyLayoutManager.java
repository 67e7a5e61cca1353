// Stands in for stickyheaders' StickyLayoutManager: a vertical LinearLayoutManager that draws the header of the
// section at the top over the list (pushed up by the next header), using the adapter's own header view.
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.List;

public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler headerHandler;
    private final RecyclerView.ItemDecoration headerDecoration = new HeaderDecoration();

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context, VERTICAL, false);
        this.headerHandler = headerHandler;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(headerDecoration);
        view.addItemDecoration(headerDecoration);
    }

    private int headerPositionAtOrBefore(List<?> data, int position) {
        for (int i = Math.min(position, data.size() - 1); i >= 0; i--) {
            if (data.get(i) instanceof StickyHeader) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * The header is only painted over the list by this decoration, so it takes no touches; the
     * library instead places a real header view over the RecyclerView, which can be clicked.
     */
    private class HeaderDecoration extends RecyclerView.ItemDecoration {
        private RecyclerView.ViewHolder headerHolder;
        private int headerViewType = -1;

        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            List<?> data = headerHandler.getAdapterData();
            int first = findFirstVisibleItemPosition();
            if (adapter == null || data == null || first == RecyclerView.NO_POSITION) {
                return;
            }
            int headerPosition = headerPositionAtOrBefore(data, first);
            if (headerPosition == RecyclerView.NO_POSITION) {
                return;
            }
            View header = headerView(parent, adapter, headerPosition);
            int offset = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int childPosition = parent.getChildAdapterPosition(child);
                if (childPosition > headerPosition && childPosition < data.size()
                        && data.get(childPosition) instanceof StickyHeader
                        && child.getTop() < header.getHeight()) {
                    offset = child.getTop() - header.getHeight();
                    break;
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), offset);
            header.draw(canvas);
            canvas.restore();
        }

        @SuppressWarnings("unchecked")
        private View headerView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
            int viewType = adapter.getItemViewType(position);
            if (headerHolder == null || headerViewType != viewType) {
                headerHolder = adapter.createViewHolder(parent, viewType);
                headerViewType = viewType;
            }
            adapter.bindViewHolder(headerHolder, position);
            View view = headerHolder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            return view;
        }
    }
}
