/*
 * Lets a view register the listener that will receive its ViewAction objects.
 */
package com.garvorix.android.base.ui;

public interface ViewActionExecutor {

    void addListener(ViewActionListener viewActionListener);

}
