/*
 * Binds RootActivity's view fields, click handlers and default city strings, and undoes the view
 * part on unbind. The constructor looks up nine view fields and attaches debounced click listeners
 * that call toggleNightMode or openSearchActivity. It also copies the default city code and name
 * from resources into the activity. The three clicked views are kept in fields so unbind can
 * detach their listeners. unbind may run only once.
 */
package com.garvorix.android.root;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.garvorix.android.R;

public class RootActivity_ViewBinding implements Unbinder {
    private RootActivity target;

    /**
     * These three fields hold, in order, the night mode button, the search area and the top
     * address view, so unbind can remove their listeners.
     */
    private View view7f0a00fd;

    private View view7f0a01e3;

    private View view7f0a024c;

    /**
     * Looks views up in the window's decor view, so the activity's content view must already be
     * set.
     */
    public RootActivity_ViewBinding(RootActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RootActivity_ViewBinding(final RootActivity target, View source) {
        this.target = target;

        // Reused for each clicked view below before it is stored in its own field.
        View view;
        // Bound as a plain View, with no type check.
        target.dummyView = Utils.findRequiredView(source, R.id.dummyView, "field 'dummyView'");
        // Each lookup throws, with the field name in its message, if the id is absent or the view
        // is of another type.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.mainToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mainToolbar'", Toolbar.class);
        target.viewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'viewContainer'", FrameLayout.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
        target.mainMenuListView = Utils.findRequiredViewAsType(source, R.id.main_menu, "field 'mainMenuListView'", RecyclerView.class);
        target.offlineView = Utils.findRequiredViewAsType(source, R.id.offlineView, "field 'offlineView'", RelativeLayout.class);
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        view = Utils.findRequiredView(source, R.id.fab_night_mode, "method 'toggleNightMode'");
        view7f0a00fd = view;
        // The debouncing listener ignores a repeat click that arrives before the previous one has
        // been processed, so a fast double tap toggles night mode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleNightMode();
            }
        });
        // The search area and the top address view both open search, each through its own
        // listener.
        view = Utils.findRequiredView(source, R.id.searchClickableView, "method 'openSearchActivity'");
        view7f0a01e3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openSearchActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.topAddress, "method 'openSearchActivity'");
        view7f0a024c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openSearchActivity();
            }
        });

        // String resources are read through the source view's context.
        Context context = source.getContext();
        Resources res = context.getResources();
        String stringValue;
        stringValue = res.getString(R.string.defaultCityCode);
        // Binding overwrites currentCityCode and currentCityName with the resource defaults, so
        // any values set before binding are lost.
        target.currentCityCode = stringValue;
        stringValue = res.getString(R.string.defaultCityName);
        target.currentCityName = stringValue;
    }

    @Override
    public void unbind() {
        RootActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; currentCityCode and currentCityName keep their values.
        target.dummyView = null;
        target.appBarLayout = null;
        target.mainToolbar = null;
        target.viewContainer = null;
        target.pbLoading = null;
        target.mainMenuListView = null;
        target.offlineView = null;
        target.mNavigationView = null;
        target.mDrawerLayout = null;

        // Removing the listeners drops the views' references to the activity, which each anonymous
        // listener holds through target.
        view7f0a00fd.setOnClickListener(null);
        view7f0a00fd = null;
        view7f0a01e3.setOnClickListener(null);
        view7f0a01e3 = null;
        view7f0a024c.setOnClickListener(null);
        view7f0a024c = null;
    }
}
