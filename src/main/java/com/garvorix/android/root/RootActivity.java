package com.garvorix.android.root;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.garvorix.android.R;
import com.garvorix.android.sdk.Search;
import com.garvorix.android.ui.map.GoogleMapFragment;

/**
 * Main screen: the map under a toolbar with the address bar, and a drawer with the menu.
 */
public class RootActivity extends AppCompatActivity {

    private static final String TAG = "RootActivity";

    @BindView(R.id.dummyView)
    View dummyView;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.mainToolbar)
    Toolbar mainToolbar;
    @BindView(R.id.view_container)
    FrameLayout viewContainer;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.main_menu)
    RecyclerView mainMenuListView;
    @BindView(R.id.offlineView)
    RelativeLayout offlineView;
    @BindView(R.id.navigation_view)
    NavigationView mNavigationView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindString(R.string.defaultCityCode)
    String currentCityCode;
    @BindString(R.string.defaultCityName)
    String currentCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        ButterKnife.bind(this);
        setSupportActionBar(mainToolbar);
        getSupportActionBar().setTitle(currentCityName);

        // A recreated activity gets its map fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.view_container, GoogleMapFragment.newInstance(), GoogleMapFragment.TAG)
                    .commit();
        }
    }

    @OnClick({R.id.searchClickableView, R.id.topAddress})
    void openSearchActivity() {
        startActivityForResult(new Search.IntentBuilder().cityCode(currentCityCode).build(this),
                Search.REQUEST_CODE_SEARCH);
    }

    @OnClick(R.id.fab_night_mode)
    void toggleNightMode() {
        int mode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
                ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
