/*
 * A row holder that shows no data. setData only keeps the item, so a tap still reports that
 * suggestion through the inherited onClick.
 */
package com.garvorix.android.sdk.ui.suggestion;

import android.view.View;

public class HeaderViewHolder extends SuggestionViewHolder {

    public HeaderViewHolder(View itemView, SuggestionActionListener searchActionListener) {
        super(itemView, searchActionListener);

        itemView.setOnClickListener(this);
    }

    @Override
    public void setData(Suggestion item, int position) {
        this.item = item;
    }
}
