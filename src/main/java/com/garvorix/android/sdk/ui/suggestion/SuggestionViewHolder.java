/*
 * Base class for suggestion rows. It holds the listener passed down from the adapter and the item
 * that subclasses set in setData. It also acts as each row's click listener and forwards that item
 * to onClick.
 */
package com.garvorix.android.sdk.ui.suggestion;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected final SuggestionActionListener searchActionListener;
    protected Suggestion item;

    public SuggestionViewHolder(View itemView, SuggestionActionListener searchActionListener) {
        super(itemView);
        this.searchActionListener = searchActionListener;
    }

    public abstract void setData(Suggestion item,int position);

    @Override
    public void onClick(View v) {
        // Any exception from the listener is swallowed. Until setData runs, item is null and that
        // null is what gets reported.
        try {
            searchActionListener.onClick(item);
        } catch (Exception ex) {
        }
    }
}
