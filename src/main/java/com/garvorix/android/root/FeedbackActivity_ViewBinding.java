/*
 * Binds FeedbackActivity's WebView and toolbar fields to views in its window and clears them again
 * on unbind. The one-argument constructor looks the views up in the activity's decor view. unbind
 * may run only once.
 */
package com.garvorix.android.root;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvorix.android.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or the view is of another type.
    target.feedbackView = Utils.findRequiredViewAsType(source, R.id.feedback_view, "field 'feedbackView'", WebView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.feedback_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that the binding no longer holds the activity.
    this.target = null;

    target.feedbackView = null;
    target.toolbar = null;
  }
}
