package com.garvorix.android.base.ui;

/**
 * An action a view hands to its ViewActionListener.
 */
public class ViewAction {
}
