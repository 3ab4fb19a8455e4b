/*
 * Builds its children from view_search and wires them inside the constructor. The query and back
 * listeners start as null and are set later; every callback checks for null first, so events that
 * arrive before a listener is set are dropped. Every text change, whether typed, set through
 * setSearchText or cleared, goes through one TextWatcher. That watcher shows or hides the clear
 * button and passes the text to onQueryChange. showLoading is separate: only the caller turns the
 * indicator on and off.
 */
package com.garvorix.android.sdk.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garvorix.android.sdk.R;

/**
 * Search box with a back button, a progress indicator and a clear button. Typing reaches
 * QueryListener.onQueryChange, the keyboard's search action onSearchAction, and back
 * BackButtonListener.onBackButtonPress.
 */
public class SearchView extends LinearLayout {

    public interface QueryListener {
        void onQueryChange(CharSequence query);

        void onSearchAction(String query);
    }

    public interface BackButtonListener {
        void onBackButtonPress();
    }

    private final EditText searchText;
    private final ProgressBar loading;
    private final View clearButton;
    private QueryListener queryListener;
    private BackButtonListener backButtonListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        searchText = findViewById(R.id.search_text);
        loading = findViewById(R.id.search_loading);
        clearButton = findViewById(R.id.search_clear);

        findViewById(R.id.search_back).setOnClickListener(v -> {
            if (backButtonListener != null) {
                backButtonListener.onBackButtonPress();
            }
        });
        // Clearing goes through the TextWatcher, so it hides the clear button and reports an empty
        // query to onQueryChange.
        clearButton.setOnClickListener(v -> searchText.setText(""));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, "a" shows the button, and deleting it (length 0) hides it again.
                showClearButton(s.length() > 0);
                if (queryListener != null) {
                    queryListener.onQueryChange(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false leaves other editor actions, and a search with no listener, to the
            // EditText's default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || queryListener == null) {
                return false;
            }
            // The whole current text is sent, not only what was typed since the last change.
            queryListener.onSearchAction(getSearchText());
            return true;
        });
    }

    public void setQueryListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }

    public void setBackButtonListener(BackButtonListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }

    /**
     * Replaces the text, with the cursor at its end; listeners hear the change as typing.
     */
    public void setSearchText(String text) {
        searchText.setText(text);
        searchText.setSelection(searchText.length());
    }

    public String getSearchText() {
        return searchText.getText().toString();
    }

    public void showLoading(boolean show) {
        loading.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Public, so a caller can override what the TextWatcher last set; the next text change sets it
     * again.
     */
    public void showClearButton(boolean show) {
        clearButton.setVisibility(show ? VISIBLE : GONE);
    }
}
