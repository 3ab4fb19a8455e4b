/*
 * Shows a web feedback form in a WebView below a toolbar with an up button. onCreate sets the
 * theme, inflates the layout and binds the views. It then configures the WebView and loads the
 * page, and finally makes the toolbar the action bar.
 */
package com.garvorix.android.root;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvorix.android.R;

public class FeedbackActivity extends AppCompatActivity {

    private static final String TAG = "FeedbackActivity";

    @BindView(R.id.feedback_view)
    WebView feedbackView;
    @BindView(R.id.feedback_toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView so the inflated views use this theme.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // Lets pages loaded here run scripts.
        feedbackView.getSettings().setJavaScriptEnabled(true);
        feedbackView.setWebViewClient(new MyWebViewClient());
        feedbackView.loadUrl("https://forms.example/feedback");
        feedbackView.requestFocus();

        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just been given the toolbar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.help_feedback);

    }

    /**
     * Keeps each link the page follows inside this WebView instead of handing it to another app.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells the WebView that the load is handled, since loadUrl above has
            // already started it.
            return true;
        }
    }
}
