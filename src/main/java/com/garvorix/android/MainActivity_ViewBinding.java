/*
 * ButterKnife binding for MainActivity. Constructing it looks up the logo image, messages text and
 * version text under a root view and assigns them to the activity's fields; unbind clears those
 * fields again.
 */
package com.garvorix.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        // This form uses the window's decor view as the root, so the content view must be set
        // first.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field, when the view is missing or of another
        // type.
        target.logoAnimImg = Utils.findRequiredViewAsType(source, R.id.logoAnim, "field 'logoAnimImg'", ImageView.class);
        target.messages = Utils.findRequiredViewAsType(source, R.id.messages, "field 'messages'", TextView.class);
        target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second call finds target already null and throws.
        MainActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.logoAnimImg = null;
            target.messages = null;
            target.version = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
