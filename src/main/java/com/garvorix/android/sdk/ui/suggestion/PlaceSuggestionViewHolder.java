/*
 * Binds a place suggestion row. The constructor finds the name and address views once and makes
 * the whole row clickable. setData keeps the item for the inherited click handler and puts text in
 * the name view and text1 in the address view.
 */
package com.garvorix.android.sdk.ui.suggestion;

import android.view.View;
import android.widget.TextView;

import com.garvorix.android.sdk.R;

public class PlaceSuggestionViewHolder extends SuggestionViewHolder {

    private TextView tvPlaceName;
    private TextView tvPlaceAddress;

    public PlaceSuggestionViewHolder(View itemView, SuggestionActionListener searchActionListener) {
        super(itemView, searchActionListener);

        itemView.setOnClickListener(this);

        tvPlaceName = itemView.findViewById(R.id.tv_place_name);
        tvPlaceAddress = itemView.findViewById(R.id.tv_place_address);
    }

    @Override
    public void setData(Suggestion item, int position) {
        // Stored so that a tap reports the suggestion currently bound to this reused row.
        this.item = item;

        tvPlaceName.setText(item.text);
        tvPlaceAddress.setText(item.text1);
    }
}
