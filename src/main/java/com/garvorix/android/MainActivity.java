/*
 * Launch screen that shows an animated logo and the version name, then runs a chain of
 * asynchronous steps before handing off to RootActivity. onCreate saves the launch intent's data
 * URI and builds the two API clients. setDeviceId reuses a stored device id or fetches one, and
 * posts referrer and device details. It then asks for fine location permission, checks the
 * location settings through the Play services settings client, and may show a resolution dialog.
 * Most branches end in startMainActivity, which turns the saved URI into a deep link, opens
 * RootActivity with an IS_GMS flag and finishes this screen.
 */
package com.garvorix.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.garvorix.android.api.user.UserApiClient;
import com.garvorix.android.api.user.UserIdApiCallback;
import com.garvorix.android.model.DeepLink;
import com.garvorix.android.root.RootActivity;
import com.garvorix.android.util.Prefs;
import com.garvorix.geolytics.api.GeolyticsApiClient;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    /**
     * Passed to startResolutionForResult; onActivityResult looks for it.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 2049;
    /**
     * Given to getErrorDialog. onActivityResult does not handle this code.
     */
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 9000;
    protected static final String TAG = "MainActivity";
    private GeolyticsApiClient geolyticsApiClient;
    /**
     * Set once in onCreate and read later by parseDeepLink. It stays null when the launch intent
     * carries no data URI or reading it fails.
     */
    private Uri intentData;
    /**
     * These three views are filled by ButterKnife.bind in onCreate, through
     * MainActivity_ViewBinding, and are null before that.
     */
    @BindView(R.id.logoAnim)
    ImageView logoAnimImg;
    @BindView(R.id.messages)
    TextView messages;
    private UserApiClient userApiClient;
    @BindView(R.id.version)
    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView so the full-screen theme is in place
        // when the layout is inflated.
        setTheme(R.style.AppTheme_FullScreen);
        // Lay out behind the status and navigation bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the binding looks the views up under the window's
        // decor view.
        ButterKnife.bind(this);
        // Only a drawable that implements Animatable is started; any other drawable is shown
        // still.
        Drawable drawable = this.logoAnimImg.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        this.version.setText(BuildConfig.VERSION_NAME);
        Intent intent = getIntent();
        // A failure here is logged and leaves intentData null, which parseDeepLink treats as no
        // deep link.
        try {
            this.intentData = intent.getData();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        this.userApiClient = new UserApiClient.Builder().build();
        this.geolyticsApiClient = new GeolyticsApiClient.Builder().credentials("YOUR_GEOLYTICS_CLIENT_ID", "YOUR_GEOLYTICS_CLIENT_SECRET").build();
        // Starts the asynchronous chain; this screen is left later, from one of its callbacks.
        setDeviceId();
    }

    /**
     * A stored id is reused and posted with firstTime false. With no stored id, one is fetched,
     * posted with firstTime true and then saved. requestLocationPermissions runs on every path,
     * even when the fetch fails; an error only skips the post and the save.
     */
    private void setDeviceId() {
        Log.d(TAG, "setDeviceId()");
        final SharedPreferences prefs = Prefs.get(getApplicationContext());
        String deviceId = prefs.getString("com.garvorix.device.id", null);
        Log.d(TAG, "device id: " + deviceId);
        if (deviceId == null) {
            this.userApiClient.getUserId(new UserIdApiCallback() {
                @Override
                public void onSucces(String userId) {
                    Log.d(MainActivity.TAG, "setting device id: " + userId);
                    // The referrer post happens before the id is saved, so a crash in between
                    // causes the next launch to fetch again and post with firstTime true again.
                    MainActivity.this.postReferrerInfo(userId, prefs, true);
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString("com.garvorix.device.id", userId);
                    ed.apply();
                    MainActivity.this.requestLocationPermissions();
                }

                @Override
                public void onError() {
                    MainActivity.this.requestLocationPermissions();
                }
            });
            // Without this return, the code would also post with a null id and ask for permission
            // twice; the callback continues the chain instead.
            return;
        }
        postReferrerInfo(deviceId, prefs, false);
        requestLocationPermissions();
    }

    /**
     * Builds a flat map and passes it to geolyticsApiClient.referrer. It holds the device id, the
     * stored referrer and UTM values (an empty string when unset), the current time in epoch
     * milliseconds, OS and device fields, and the app version. Null Build fields are replaced with
     * UNKNOWN, so every key has a non-null value.
     */
    private void postReferrerInfo(String deviceId, SharedPreferences prefs, boolean firstTime) {
        Map<String, Object> reqBody = new HashMap<>();
        reqBody.put("did", deviceId);
        reqBody.put("referrer", prefs.getString("referrer", ""));
        reqBody.put("utm_source", prefs.getString("utm_source", ""));
        reqBody.put("utm_medium", prefs.getString("utm_medium", ""));
        reqBody.put("utm_campaign", prefs.getString("utm_campaign", ""));
        reqBody.put("utm_content", prefs.getString("utm_content", ""));
        reqBody.put("utm_term", prefs.getString("utm_term", ""));
        reqBody.put("firstTime", firstTime);
        reqBody.put("date", System.currentTimeMillis());
        reqBody.put("os", "Android");
        String unknown = "UNKNOWN";
        reqBody.put("osVersion", Build.VERSION.RELEASE == null ? unknown : Build.VERSION.RELEASE);
        reqBody.put("manufacturer", Build.MANUFACTURER == null ? unknown : Build.MANUFACTURER);
        reqBody.put("brand", Build.BRAND == null ? unknown : Build.BRAND);
        reqBody.put("model", Build.MODEL == null ? unknown : Build.MODEL);
        reqBody.put("app_version", BuildConfig.VERSION_NAME);
        reqBody.put("app_version_code", BuildConfig.VERSION_CODE);
        this.geolyticsApiClient.referrer(reqBody);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code, including a cancelled dialog, moves on; resultCode is only logged.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            Log.d(TAG, "location settings activated " + resultCode);
            startMainActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 102 is the request code that requestLocationPermissions passes.
            case 102:
                whenPermissionsGranted(permissions, grantResults);
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Fine location is seeded as granted, so empty result arrays lead to checkLocationSettings.
     * That method checks the real permission again and falls back to startMainActivity. The seed
     * also keeps the get below from returning null before unboxing.
     */
    private void whenPermissionsGranted(String[] permissions, int[] grantResults) {
        Map<String, Integer> perms = new HashMap<>();
        perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkLocationSettings();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // True when the user has denied before without choosing not to be asked again; a
            // yes/no dialog then explains the need. When it is false, the flow continues without
            // location.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                DialogInterface.OnClickListener dialogClickListener = this::onDeniedPermissionDialogClick;
                new AlertDialog.Builder(this).setTitle(R.string.deniedLocationPermissionTitle).setMessage(R.string.deniedLocationPermission).setPositiveButton(R.string.yes, dialogClickListener).setNegativeButton(R.string.no, dialogClickListener).show();
                return;
            }
            startMainActivity();
        }
    }

    /**
     * Yes asks for the permission again, which can repeat this dialog loop. No shows the
     * locationRequired message and moves on. Any other which value does nothing.
     */
    private void onDeniedPermissionDialogClick(DialogInterface dialogInterface, int which) {
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                requestLocationPermissions();
                return;
            }
            return;
        }
        this.messages.setText(R.string.locationRequired);
        this.messages.setVisibility(View.VISIBLE);
        startMainActivity();
    }

    private void requestLocationPermissions() {
        String permission = android.Manifest.permission.ACCESS_FINE_LOCATION;
        // When the permission is already held, the system prompt is skipped. Otherwise the answer
        // arrives in onRequestPermissionsResult with code 102.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 102);
        } else {
            checkLocationSettings();
        }
    }

    /**
     * The permission is checked again here because whenPermissionsGranted can arrive on the seeded
     * value. Without Play services the settings client is not used, and the flow goes straight on.
     */
    private void checkLocationSettings() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            startMainActivity();
        } else if (!isGmsAvailable(this)) {
            startMainActivity();
        } else {
            Log.v(TAG, "Setting up location service");
            LocationRequest locationRequest = LocationRequest.create();
            // The check asks for precise location settings.
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
            // Registering with this activity makes the listeners activity-scoped, so Play services
            // removes them when the activity stops.
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public final void onSuccess(LocationSettingsResponse response) {
                    MainActivity.this.onLocationSettingsSatisfied(response);
                }
            });
            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public final void onFailure(Exception exc) {
                    MainActivity.this.onLocationSettingsFailure(exc);
                }
            });
        }
    }

    private void onLocationSettingsSatisfied(LocationSettingsResponse locationSettingsResponse) {
        startMainActivity();
    }

    /**
     * Only RESOLUTION_REQUIRED leads to a system dialog. SETTINGS_CHANGE_UNAVAILABLE and any other
     * status go straight on; only the former logs a warning.
     */
    private void onLocationSettingsFailure(Exception e) {
        int statusCode = ((ApiException) e).getStatusCode();
        if (statusCode != CommonStatusCodes.RESOLUTION_REQUIRED) {
            if (statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                Log.w(TAG, "Location settings not satisfied and can't be changed");
                startMainActivity();
                return;
            }
            startMainActivity();
            return;
        }
        // The user's answer returns through onActivityResult with REQUEST_CODE_LOCATION_SETTINGS.
        Log.w(TAG, "Location settings not satisfied, attempting resolution intent");
        try {
            ((ResolvableApiException) e).startResolutionForResult(this, REQUEST_CODE_LOCATION_SETTINGS);
        } catch (IntentSender.SendIntentException e2) {
            Log.e(TAG, "Unable to start resolution intent");
            startMainActivity();
        }
    }

    /**
     * Play services availability is checked again at this point, so the GMS path also passes
     * through checkPlayServices before leaving.
     */
    private void startMainActivity() {
        if (isGmsAvailable(this)) {
            startGmsMainActivity();
        } else {
            startNoGmsMainActivity();
        }
    }

    private void startGmsMainActivity() {
        // On false, no activity starts and this screen stays, showing either the Play services
        // error dialog or the unrecoverable message.
        if (checkPlayServices()) {
            Log.d(TAG, "startGmsMainActivity()");
            DeepLink deeplink = parseDeepLink();
            Intent intent = new Intent(getApplicationContext(), RootActivity.class);
            // The extra is added only for a parsed link that is not the home link; a null or home
            // link opens RootActivity without it.
            if (!(deeplink == null || deeplink.isHome)) {
                intent.putExtra("deepLink", deeplink);
            }
            intent.putExtra("IS_GMS", true);
            startActivity(intent);
            // Finishing removes this screen, so Back from RootActivity does not return to it.
            finish();
        }
    }

    private void startNoGmsMainActivity() {
        DeepLink deeplink = parseDeepLink();
        Intent intent = new Intent(getApplicationContext(), RootActivity.class);
        if (!(deeplink == null || deeplink.isHome)) {
            intent.putExtra("deepLink", deeplink);
        }
        intent.putExtra("IS_GMS", false);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true only for SUCCESS. A user-resolvable code shows Google's error dialog with code
     * 9000. Any other code sets the messages text and shows a long toast. Both false outcomes
     * leave the caller without a next screen.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        if (apiAvailability.isUserResolvableError(resultCode)) {
            apiAvailability.getErrorDialog(this, resultCode, REQUEST_GOOGLE_PLAY_SERVICES).show();
            return false;
        }
        this.messages.setText(R.string.playservices_unrecoverable);
        Toast.makeText(this, getResources().getString(R.string.playservices_unrecoverable), Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Returns null when there is no URI or when the DeepLink constructor throws; the exception is
     * logged.
     */
    private DeepLink parseDeepLink() {
        DeepLink deeplink = null;
        try {
            if (this.intentData != null) {
                deeplink = new DeepLink(this.intentData);
            }
            Log.d(TAG, "" + deeplink);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return deeplink;
    }

    private boolean isGmsAvailable(Context context) {
        // A null context counts as unavailable, and so does any result other than SUCCESS, such as
        // an update being required.
        return context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
