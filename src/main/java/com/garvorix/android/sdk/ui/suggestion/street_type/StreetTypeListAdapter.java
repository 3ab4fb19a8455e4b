/*
 * Shows a list of suggestions as street-type rows. Every position gets the same layout and a
 * StreetTypeViewHolder wired to one shared selection listener. The list is held by reference, and
 * setItems only swaps that reference without sending a change notification.
 */
package com.garvorix.android.sdk.ui.suggestion.street_type;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.android.sdk.R;
import com.garvorix.android.sdk.ui.suggestion.Suggestion;

import java.util.List;

public class StreetTypeListAdapter extends RecyclerView.Adapter<StreetTypeViewHolder> {

    private static final String TAG = "StreetTypeListAdapter";
    private List<Suggestion> mItems;
    private final StreetTypeActionListener streetTypeActionListener;

    public StreetTypeListAdapter(List<Suggestion> items, StreetTypeActionListener streetTypeActionListener) {
        this.mItems = items;
        this.streetTypeActionListener = streetTypeActionListener;
    }

    public void setItems(List<Suggestion> items) {
        this.mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(StreetTypeViewHolder holder, int position) {
        try {
            // An empty list skips binding. An out-of-range position throws inside get and is only
            // logged.
            if (mItems.size() > 0) {
                holder.setData(mItems.get(position), position);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public StreetTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All view types share this one layout and holder. The type from getItemViewType only
        // makes RecyclerView keep differently typed rows in separate recycling pools.
        return new StreetTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_suggestions_street_types_item,
                parent,
                false), streetTypeActionListener);

    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type through getType(), while SuggestionsListAdapter reads the field directly.
        return mItems.get(position).getType();
    }
}
