/*
 * Binds a single-line row showing the suggestion's text in the query view. A tap on the row
 * reports the stored item through the inherited click handler.
 */
package com.garvorix.android.sdk.ui.suggestion;

import android.view.View;
import android.widget.TextView;

import com.garvorix.android.sdk.R;

public class SearchForSuggestionViewHolder extends SuggestionViewHolder {

    private TextView tvSearchQuery;

    public SearchForSuggestionViewHolder(View itemView, SuggestionActionListener searchActionListener) {
        super(itemView, searchActionListener);

        itemView.setOnClickListener(this);

        tvSearchQuery = itemView.findViewById(R.id.tv_search_query);
    }

    @Override
    public void setData(Suggestion item, int position) {
        this.item = item;

        tvSearchQuery.setText(item.text);
    }
}
