/*
 * Toggles a caller-supplied view between VISIBLE and GONE from the adapter's row count. Changes
 * reach it through an observer that is moved along with the adapter, so the view follows inserts,
 * removals and full refreshes without the caller doing anything.
 */
package com.cyvivo.vts.customview.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A RecyclerView that shows its empty-message view while its adapter holds no rows.
 */
public class FilterRecyclerView extends RecyclerView {

    /**
     * Null until setEmptyMsgHolder is called; until then updateEmptyView does nothing.
     */
    private View emptyMsgHolder;

    /**
     * Only notifications that can change the row count are watched, because range changes and
     * moves leave the count as it is.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public FilterRecyclerView(Context context) {
        super(context);
    }

    public FilterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is taken off the outgoing adapter first, so that adapter can no longer
        // change the empty view for this list.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Run at once because a newly set adapter may already hold rows, or none.
        updateEmptyView();
    }

    public void setEmptyMsgHolder(View emptyMsgHolder) {
        this.emptyMsgHolder = emptyMsgHolder;
        updateEmptyView();
    }

    /**
     * Sets the text that the empty-message view shows while there are no rows.
     */
    public void showEmptyDataView(String message) {
        // A holder that is not a TextView keeps its own content and is only shown or hidden.
        if (emptyMsgHolder instanceof TextView) {
            ((TextView) emptyMsgHolder).setText(message);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyMsgHolder != null) {
            // A missing adapter counts as empty, so the message shows before any adapter is set.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyMsgHolder.setVisibility(empty ? VISIBLE : GONE);
        }
    }
}
