/*
 * A row for one street-type choice. It shows the suggestion's text and, on tap, passes the bound
 * suggestion to the street-type listener. setData must run before a tap can report a non-null
 * item.
 */
package com.garvorix.android.sdk.ui.suggestion.street_type;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.android.sdk.R;
import com.garvorix.android.sdk.ui.suggestion.Suggestion;

public class StreetTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final StreetTypeActionListener streetTypeActionListener;
    protected Suggestion item;
    private TextView suggestionTxt;

    /**
     * Package-private, so only code in this package, such as the adapter, creates these holders.
     */
    StreetTypeViewHolder(View itemView, StreetTypeActionListener streetTypeActionListener) {
        super(itemView);

        this.streetTypeActionListener = streetTypeActionListener;

        itemView.setOnClickListener(this);

        suggestionTxt = itemView.findViewById(R.id.tv_st_suggestion);
    }

    public void setData(Suggestion item, int position) {
        this.item = item;
        this.suggestionTxt.setText(item.getText());
    }

    @Override
    public void onClick(View view) {
        // Reports the item from the most recent setData.
        streetTypeActionListener.onStreetTypeSelected(item);
    }


}
