/*
 * Screen for starting or stopping live location sharing, done by sending start or end intents to
 * LiveLocationService. onCreate sets the initial state by checking whether that service is already
 * running. Only when it is not running does it parse the launching intent's data URI into a
 * DeepLink, which is then sent along with every start or stop intent. requestLocationPermissions
 * shows the matching button when fine location permission is already held; otherwise it asks with
 * request code 102 and handles the answer in whenPermissionsGranted.
 */
package com.garvorix.android.root.location;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvorix.android.R;
import com.garvorix.android.model.DeepLink;

import java.util.HashMap;
import java.util.Map;

public class ShareLocationActivity extends AppCompatActivity {
    public static final String TAG = "ShareLocationActivity";

    /**
     * The view that receives the light status bar flag in setupWindow.
     */
    @BindView(R.id.dummyView)
    View dummyView;

    @BindView(R.id.stopSharingButton)
    Button stopSharingButton;

    @BindView(R.id.startSharingButton)
    Button startSharingButton;

    @BindView(R.id.messages)
    TextView messages;

    /**
     * Set once from the running-services check and then flipped by each toggle; it is not checked
     * again against the service afterwards.
     */
    private boolean isSharing = false;

    /**
     * Stays null when the service was already running or parsing fails, and is then sent as a null
     * extra, which the service skips.
     */
    private DeepLink deepLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_location);

        ButterKnife.bind(this);

        // draw behind a transparent status bar
        setupWindow(dummyView);

        isSharing = isMyServiceRunning(LiveLocationService.class);

        if (isSharing) {
            startSharingButton.setVisibility(View.GONE);
            stopSharingButton.setVisibility(View.VISIBLE);
        } else {
            try {
                Intent intent = getIntent();
                // Parsing may throw, for instance when the intent has no data; the error is logged
                // at info level and deepLink stays null.
                deepLink = new DeepLink(intent.getData());
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }

        requestLocationPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Matches the request code used in requestLocationPermissions.
            case 102:
                whenPermissionsGranted(permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnClick({R.id.stopSharingButton, R.id.startSharingButton})
    public void toggleSharing() {
        // For example, with isSharing false, a click hides start, shows stop, sends the start
        // action, and leaves isSharing true.
        if (isSharing) {
            stopSharingButton.setVisibility(View.GONE);
            startSharingButton.setVisibility(View.VISIBLE);
            startStopSharingService(false);
        } else {
            startSharingButton.setVisibility(View.GONE);
            stopSharingButton.setVisibility(View.VISIBLE);
            startStopSharingService(true);
        }
        isSharing = !isSharing;
    }

    private void startStopSharingService(boolean start) {
        Intent liveLocationSharingIntent =
                new Intent(ShareLocationActivity.this, LiveLocationService.class);
        liveLocationSharingIntent
                .setAction(start ? "live.location.start" : "live.location.end");

        // The deep link goes out with the end action too; the service reads its parameters on any
        // action.
        liveLocationSharingIntent.putExtra("deepLink", deepLink);

        startService(liveLocationSharingIntent);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Compares class names across running services, which still reports this app's own
        // services on newer Android versions.
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setup the window
     */
    protected void setupWindow(View dummyView) {
        // light status bar, laid out behind a transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dummyView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // KitKat alone uses the translucent flag; Lollipop and later clear it below and set a
        // transparent status bar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <
                Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            // Lays content out under the status bar, so the layout must leave room for it.
            w.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    protected void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (on) {
            // Sets or clears only the masked bits, leaving the window's other flags as they were.
            layoutParams.flags |= bits;
        } else {
            layoutParams.flags &= ~bits;
        }
        window.setAttributes(layoutParams);
    }

    private void requestLocationPermissions() {
        if (ContextCompat.checkSelfPermission(ShareLocationActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult with code 102.
            ActivityCompat
                    .requestPermissions(ShareLocationActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            102);
        } else {
            if (isSharing) {
                stopSharingButton.setVisibility(View.VISIBLE);
            } else {
                startSharingButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void whenPermissionsGranted(String[] permissions, int[] grantResults) {
        Map<String, Integer> perms = new HashMap<String, Integer>();
        // Defaults to denied, so a cancelled request whose arrays are empty counts as a denial.
        perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);

        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }

        if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startSharingButton.setVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // After a denial this returns false when the system will not ask again, so only the
            // message is shown; true shows a dialog that lets the user retry.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                messages.setText(R.string.locationRequired);
                messages.setVisibility(View.VISIBLE);
            } else {
                DialogInterface.OnClickListener dialogClickListener =
                        (dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Yes asks again, which loops back through
                                    // onRequestPermissionsResult.
                                    requestLocationPermissions();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    messages.setText(R.string.locationRequired);
                                    messages.setVisibility(View.VISIBLE);
                                    break;
                            }
                        };
                new AlertDialog.Builder(this)
                        .setTitle(R.string.deniedLocationPermissionTitle)
                        .setMessage(R.string.deniedLocationPermission)
                        .setPositiveButton(R.string.yes, dialogClickListener)
                        .setNegativeButton(R.string.no, dialogClickListener)
                        .show();
            }
        }
    }
}
