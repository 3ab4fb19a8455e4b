/*
 * Builds the drawer's rows from a fixed array of string resources and, when a row is tapped, sends
 * a ViewAction carrying that row's resource to each listener registered through addListener.
 * Listeners must be added before taps to hear them; RootActivity adds itself in onCreate.
 */
package com.garvorix.android.root;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.android.R;
import com.garvorix.android.base.ui.ViewAction;
import com.garvorix.android.base.ui.ViewActionExecutor;
import com.garvorix.android.base.ui.ViewActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's menu, one row per item title. A tapped row reaches the listeners as a ViewAction
 * with its title's string resource.
 */
public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.ItemViewHolder> implements ViewActionExecutor {

    /**
     * Each entry is both the row's title and the action id. RootActivity.executeAction compares
     * that id with R.string.help_feedback.
     */
    private static final int[] ITEMS = {R.string.help_feedback};

    private final List<ViewActionListener> listeners = new ArrayList<>();

    @Override
    public void addListener(ViewActionListener viewActionListener) {
        listeners.add(viewActionListener);
    }

    @Override
    public int getItemCount() {
        return ITEMS.length;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is a TextView, and the cast in onBindViewHolder relies on
        // that.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        int item = ITEMS[position];
        ((TextView) holder.itemView).setText(item);
        // The click listener is set again on every bind because holders are recycled, so each tap
        // uses the item at the current position.
        holder.itemView.setOnClickListener(v -> {
            // Each listener gets its own ViewAction, in the order the listeners were added.
            for (ViewActionListener listener : listeners) {
                listener.executeAction(new ViewAction(item));
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
