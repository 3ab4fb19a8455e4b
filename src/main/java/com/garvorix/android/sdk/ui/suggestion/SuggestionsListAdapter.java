/*
 * Feeds a list of Suggestion objects to a RecyclerView. Each item's type field becomes its view
 * type, and onCreateViewHolder maps that number to a layout and a holder subclass. Every holder
 * gets the same action listener, so taps and clears from any row reach one place. Binding hands
 * each holder its item and position, and failures are logged rather than thrown.
 */
package com.garvorix.android.sdk.ui.suggestion;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.android.sdk.R;

import java.util.List;

public class SuggestionsListAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {

    private static final String TAG = "SuggestionsListAdapter";
    /**
     * The list is held by reference, not copied, so changes made by the caller show up on the next
     * layout pass.
     */
    private List<Suggestion> mItems;
    private final SuggestionActionListener suggestionActionListener;

    public SuggestionsListAdapter(List<Suggestion> items, SuggestionActionListener suggestionActionListener) {
        this.mItems = items;
        this.suggestionActionListener = suggestionActionListener;
    }

    public void setItems(List<Suggestion> items) {
        // Only swaps the reference. No change notification is sent from here.
        this.mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        try {
            // An empty list skips the bind. An out-of-range position makes get throw, which the
            // catch logs under TAG.
            if (mItems.size() > 0) {
                holder.setData(mItems.get(position), position);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header holder built first is the fallback for any view type the switch does not
        // match, such as 0 or 4.
        SuggestionViewHolder holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_suggestions_header_item,
                parent,
                false), suggestionActionListener);
        // viewType is the value getItemViewType returned, that is, the item's type field. Types 2
        // and 5 both produce an address row.
        switch (viewType) {
            case 1:
                holder = new RecentSuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.row_suggestions_recent_item,
                        parent,
                        false), suggestionActionListener);
                break;
            case 3:
                holder = new PlaceSuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.row_suggestions_place_item,
                        parent,
                        false), suggestionActionListener);
                break;
            case 2:
                holder = new AddressSuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.row_suggestions_address_item,
                        parent,
                        false), suggestionActionListener);
                break;
            case 5:
                holder = new AddressSuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.row_suggestions_address_item,
                        parent,
                        false), suggestionActionListener);
                break;
            case 6:
                holder = new SearchForSuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.row_suggestions_search_for_item,
                        parent,
                        false), suggestionActionListener);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw type number used as the key in onCreateViewHolder's switch.
        return mItems.get(position).type;
    }
}
