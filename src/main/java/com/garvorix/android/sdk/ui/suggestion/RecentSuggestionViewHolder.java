/*
 * Binds a recent-search row that shows text and text1, plus a clear icon. A tap on the row reports
 * the item, while a tap on the icon reports the row's position through onRemoveItemAt.
 */
package com.garvorix.android.sdk.ui.suggestion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvorix.android.sdk.R;

public class RecentSuggestionViewHolder extends SuggestionViewHolder {

    private TextView tvAddress;
    private TextView tvCity;
    /**
     * Updated on every bind. The clear icon's lambda reads this field at tap time, so it reports
     * the latest bound index and not the one at construction.
     */
    private int position;

    public RecentSuggestionViewHolder(View itemView, SuggestionActionListener searchActionListener) {
        super(itemView, searchActionListener);

        itemView.setOnClickListener(this);

        tvAddress = itemView.findViewById(R.id.tv_address);
        tvCity = itemView.findViewById(R.id.tv_city);

        ImageView ivClear = itemView.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(v -> {
            searchActionListener.onRemoveItemAt(position);
        });
    }

    @Override
    public void setData(Suggestion item, int position) {
        this.item = item;
        this.position = position;

        tvAddress.setText(item.text);
        tvCity.setText(item.text1);
    }
}
