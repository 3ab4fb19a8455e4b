/*
 * Callback a street-type row uses to report the suggestion the user picked.
 */
package com.garvorix.android.sdk.ui.suggestion.street_type;

import com.garvorix.android.sdk.ui.suggestion.Suggestion;

public interface StreetTypeActionListener {

    void onStreetTypeSelected(Suggestion suggestion);
}
