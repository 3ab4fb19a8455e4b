/*
 * Binds an address-style suggestion row. The constructor looks up the two text views once and
 * registers the row as its own click handler. setData stores the item for the inherited onClick
 * and fills both lines from text and text1.
 */
package com.garvorix.android.sdk.ui.suggestion;

import android.view.View;
import android.widget.TextView;

import com.garvorix.android.sdk.R;

public class AddressSuggestionViewHolder extends SuggestionViewHolder {

    private TextView tvAddress;
    private TextView tvCity;

    public AddressSuggestionViewHolder(View itemView, SuggestionActionListener searchActionListener) {
        super(itemView, searchActionListener);

        itemView.setOnClickListener(this);

        tvAddress = itemView.findViewById(R.id.tv_address);
        tvCity = itemView.findViewById(R.id.tv_city);
    }

    @Override
    public void setData(Suggestion item, int position) {
        this.item = item;

        tvAddress.setText(item.text);
        tvCity.setText(item.text1);
    }
}
