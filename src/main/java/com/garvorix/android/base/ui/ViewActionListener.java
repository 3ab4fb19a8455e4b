/*
 * Callback that receives each ViewAction passed to executeAction.
 */
package com.garvorix.android.base.ui;

public interface ViewActionListener {

    void executeAction(ViewAction viewAction);
}
