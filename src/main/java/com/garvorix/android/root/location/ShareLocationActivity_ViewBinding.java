/*
 * Wires ShareLocationActivity's annotated fields to views in its layout and sends clicks on both
 * sharing buttons to toggleSharing through debounced listeners. The one-argument constructor binds
 * against the activity's decor view. unbind clears the fields and the listeners, and it can run
 * only once per binding.
 */
package com.garvorix.android.root.location;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvorix.android.R;

public class ShareLocationActivity_ViewBinding implements Unbinder {
  private ShareLocationActivity target;

  private View stopSharingButtonView;

  private View startSharingButtonView;

  @UiThread
  public ShareLocationActivity_ViewBinding(ShareLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareLocationActivity_ViewBinding(final ShareLocationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, naming the field in the
    // message.
    target.dummyView = Utils.findRequiredView(source, R.id.dummyView, "field 'dummyView'");
    view = Utils.findRequiredView(source, R.id.stopSharingButton, "field 'stopSharingButton' and method 'toggleSharing'");
    target.stopSharingButton = Utils.castView(view, R.id.stopSharingButton, "field 'stopSharingButton'", Button.class);
    // Keeps the view itself so unbind can remove the listener after the target's field is cleared.
    stopSharingButtonView = view;
    // Both buttons call the same toggleSharing, which decides start or stop from isSharing, not
    // from which button was clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toggleSharing();
      }
    });
    view = Utils.findRequiredView(source, R.id.startSharingButton, "field 'startSharingButton' and method 'toggleSharing'");
    target.startSharingButton = Utils.castView(view, R.id.startSharingButton, "field 'startSharingButton'", Button.class);
    startSharingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toggleSharing();
      }
    });
    target.messages = Utils.findRequiredViewAsType(source, R.id.messages, "field 'messages'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareLocationActivity target = this.target;
    // A second unbind throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dummyView = null;
    target.stopSharingButton = null;
    target.startSharingButton = null;
    target.messages = null;

    stopSharingButtonView.setOnClickListener(null);
    stopSharingButtonView = null;
    startSharingButtonView.setOnClickListener(null);
    startSharingButtonView = null;
  }
}
