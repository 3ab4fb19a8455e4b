/*
 * Receives mapped suggestions; only transport failures reach onError, other failures give an empty
 * list.
 */
package com.garvorix.android.sdk.api;

import com.garvorix.android.sdk.model.SearchSuggestion;

import java.util.List;

public interface SuggestionsSearchCallback {
    void onSuccess(List<SearchSuggestion> response);
    void onError(Throwable error);
}
