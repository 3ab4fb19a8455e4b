package com.garvorix.android.base.ui;

/**
 * An action a view hands to its ViewActionListener.
 */
public class ViewAction {

    /**
     * What is asked for: for a menu row, the string resource of its title.
     */
    public final int id;

    public ViewAction(int id) {
        this.id = id;
    }
}
