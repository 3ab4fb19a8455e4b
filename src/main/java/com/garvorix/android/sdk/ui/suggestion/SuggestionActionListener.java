/*
 * Callbacks rows use to report a tapped suggestion or a cleared index.
 */
package com.garvorix.android.sdk.ui.suggestion;

public interface SuggestionActionListener {

    void onRemoveItemAt(int position);

    void onClick(Suggestion suggestion);
}
