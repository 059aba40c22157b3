/*
 * Generic base adapter that keeps every added item in allItems and binds only shownItems.
 * addItems, removeAllItems and the Filter all route through showItems, which swaps the shown list,
 * refreshes all rows and reports an empty result through the listener. The last published query is
 * remembered, so items added later are filtered the same way.
 */
package com.cyvivo.vts.customview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.cyvivo.vts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the app's list adapters: holds the items, shows those that match the current filter,
 * hands a row tap to the listener and tells it when nothing is shown. Subclasses create holders
 * in onCreateItemViewHolder(parent, viewType), fill them in onBindData and name the values a
 * filter matches in compareFieldValue.
 */
public abstract class FilterableAdapter<T, L extends BaseRecyclerListener<T>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Gets both row taps and empty-list notices.
     */
    private final L listener;
    private final ArrayList<T> allItems = new ArrayList<>();
    /**
     * Swapped as a whole, never edited in place; getItemCount and binding read it.
     */
    private List<T> shownItems = new ArrayList<>();
    /**
     * The filter text last published; an empty value shows every item.
     */
    private CharSequence query = "";
    /**
     * String resource id passed to the listener when nothing is shown.
     */
    private int emptyErrorMsg = R.string.no_record_found;

    public FilterableAdapter(L listener) {
        this.listener = listener;
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindData(RecyclerView.ViewHolder holder, T data);

    public abstract ArrayList<String> compareFieldValue(T item, ArrayList<String> searchItemList);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Positions index the filtered list, not allItems.
        final T item = shownItems.get(position);
        onBindData(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time, which can differ from the position it
                // was bound at. The item is the one bound.
                listener.onRecyclerItemClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    /**
     * Appends to the existing items rather than replacing them, then reapplies the current query.
     * A null list adds nothing but still refreshes.
     */
    public void addItems(List<T> items) {
        if (items != null) {
            allItems.addAll(items);
        }
        showItems(matching(query));
    }

    public void removeAllItems() {
        allItems.clear();
        // Skips filtering because nothing is left to match.
        showItems(new ArrayList<T>());
    }

    /**
     * Returns the live list, so edits made through it change what the next filter pass sees.
     */
    public ArrayList<T> getAllItems() {
        return allItems;
    }

    public int getEmptyErrorMsg() {
        return emptyErrorMsg;
    }

    public void setEmptyErrorMsg(int emptyErrorMsg) {
        this.emptyErrorMsg = emptyErrorMsg;
    }

    private void showItems(List<T> items) {
        shownItems = items;
        notifyDataSetChanged();
        // Runs on every refresh, so the listener hears about each empty result and not just the
        // first.
        if (shownItems.isEmpty()) {
            listener.showEmptyDataView(emptyErrorMsg);
        }
    }

    /**
     * The items with a compared value that contains the query, ignoring case; all of them for an
     * empty query.
     */
    private List<T> matching(CharSequence constraint) {
        // Both sides are lower-cased with the default locale. For example, the query "AB" matches
        // a value "Cab".
        String needle = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
        List<T> matches = new ArrayList<>();
        if (needle.isEmpty()) {
            matches.addAll(allItems);
            return matches;
        }
        // Filter runs performFiltering on a worker thread, so it walks a copy in case allItems
        // changes meanwhile.
        for (T item : new ArrayList<>(allItems)) {
            for (String value : compareFieldValue(item, new ArrayList<String>())) {
                if (value.toLowerCase(Locale.getDefault()).contains(needle)) {
                    matches.add(item);
                    // Stops at the first matching value so an item is added only once.
                    break;
                }
            }
        }
        return matches;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = matching(constraint);
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Saved so a later addItems keeps the list filtered by this query.
                query = constraint == null ? "" : constraint;
                showItems((List<T>) results.values);
            }
        };
    }
}
