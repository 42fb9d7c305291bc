/*
 * Headers take positions 0 to getHeaderCount() - 1, and each one has its own view type, so a
 * recycled holder is never reused for a different header. Binding skips headers because the header
 * view is the content itself. The observer registered in the constructor keeps the RecyclerView in
 * step with the wrapped adapter, and addHeaderView announces its own insert.
 */
package com.evritix.cryptotrader.common;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows the added header views above its rows. Positions of the wrapped rows
 * are offset by getHeaderCount, and the wrapped adapter's change notices are passed on with that
 * offset.
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i has view type HEADER_TYPE + i, below any type the wrapped adapter uses.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter wrapped;
    private final List<View> headers = new ArrayList<>();

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView.Adapter can only announce single-item moves, so a moved range is
                // passed on one row at a time. Example: with 2 headers, moving 3 rows from 0 to 5
                // sends the moves 2→7, 3→8 and 4→9.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + getHeaderCount() + i, toPosition + getHeaderCount() + i);
                }
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // The new header's position is its list index, which comes before every wrapped row.
        // Example: with one header already present, a second header is inserted at 1, and wrapped
        // row 0 moves from position 1 to 2.
        notifyItemInserted(headers.size() - 1);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // HEADER_TYPE is Integer.MIN_VALUE, so header 0 gets type MIN_VALUE, header 1 gets
            // MIN_VALUE + 1, and so on.
            return HEADER_TYPE + position;
        }
        // Example: with 2 headers, position 5 asks the wrapped adapter for the type of its row 3.
        return wrapped.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A type inside the header range picks the header by its offset from HEADER_TYPE. Every
        // other type goes to the wrapped adapter.
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
            // ViewHolder is abstract, so an empty subclass is created, and its item view is the
            // header view itself.
            return new RecyclerView.ViewHolder(headers.get(viewType - HEADER_TYPE)) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position >= headers.size()) {
            wrapped.onBindViewHolder(holder, position - headers.size());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (position >= headers.size()) {
            wrapped.onBindViewHolder(holder, position - headers.size(), payloads);
        }
    }
}
