/*
 * Runs ShareLocationActivity and the LiveLocationService it starts against a real mosquitto
 * broker, one per test. A separate paho MqttClient subscribes to location/trip-7 and queues each
 * payload in published. Tests press start, run the started service by hand, feed a GPS fix and
 * decode the queued GeoJSON. Others publish to location/trip-7/stop, or press stop, and check that
 * the service stops itself and its client disconnects. The permission tests answer the screen's
 * request with a denial and check which views remain.
 */
package com.garvorix.android.root.location;

import static com.garvorix.android.Reflect.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvorix.android.MainLooper;
import com.garvorix.android.Mosquitto;
import com.garvorix.android.R;
import com.google.gson.Gson;
import com.mapzen.android.lost.internal.FusedLocationProviderService;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Live location sharing over Debian's mosquitto. The tests do the host's part: they bind paho's
 * MqttService and LOST's FusedLocationProviderService to real instances, run the service that the
 * screen starts, and feed locations through the LocationManager shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationActivityTest {

    /**
     * Worked mapping: id=trip-7 gives the topic location/trip-7 and property id; key=customer-1
     * becomes property "customer"; from and to are copied as Bogota and Chia.
     */
    private static final String LINK = "garvorix://location?id=trip-7&key=customer-1&from=Bogota&to=Chia";

    private Mosquitto broker;
    private MqttClient subscriber;
    /**
     * Filled by paho's callback thread and drained by the test thread, so it must be a thread-safe
     * blocking queue.
     */
    private final BlockingQueue<String> published = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The broker must run before the subscriber connects. Setting up the start() call also sets
     * garvorix.mqtt.url, which the service reads for its own connection.
     */
    @Before
    public void startBroker() throws Exception {
        broker = Mosquitto.start();
        subscriber = new MqttClient(broker.url, MqttClient.generateClientId(), new MemoryPersistence());
        subscriber.connect();
        subscriber.subscribe("location/trip-7", 1, (topic, message) -> published.add(new String(message.getPayload())));
        // Both services are bound up front, so every bindService the app makes for them gets a
        // real binder.
        bind(MqttService.class);
        bind(FusedLocationProviderService.class);
    }

    @After
    public void stopBroker() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Waits at most 100 ms to quiesce and 100 ms to disconnect, so teardown cannot hang on a
        // broker about to be stopped.
        subscriber.disconnectForcibly(100, 100);
        broker.close();
    }

    /**
     * Creates the service, calls its onBind, and registers that binder with the application shadow
     * for this intent.
     */
    private <T extends Service> void bind(Class<T> type) {
        Intent intent = new Intent(app, type);
        T service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    private ShareLocationActivity open() {
        return Robolectric.buildActivity(ShareLocationActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup().get();
    }

    /** Runs the service with the intent the screen started, as the system would. */
    private ServiceController<LiveLocationService> runStartedService(ServiceController<LiveLocationService> running) {
        // Paho and LOST start their own services too; those are bound above.
        Intent started;
        // Skips the start requests from paho and LOST until it reaches the one for
        // LiveLocationService.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!LiveLocationService.class.getName().equals(started.getComponent().getClassName()));
        // With no running controller a new service is created. Otherwise the same instance
        // receives the new intent, as the system delivers a second start to a live service.
        ServiceController<LiveLocationService> service = running == null
                ? Robolectric.buildService(LiveLocationService.class, started).create() : running.withIntent(started);
        // Flags 0 and startId 1; the tests only look at the effects of onStartCommand.
        return service.startCommand(0, 1);
    }

    /**
     * The stop button must show as soon as start is clicked, before the service has run. The
     * method returns only after the service's MQTT connect token has completed.
     */
    private ServiceController<LiveLocationService> startSharing(ShareLocationActivity activity) throws Exception {
        activity.findViewById(R.id.startSharingButton).performClick();
        // Checks the swap right after the click, before any service work has run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stopSharingButton).getVisibility());
        ServiceController<LiveLocationService> service = runStartedService(null);
        MqttAndroidClient client = (MqttAndroidClient) field(service.get(), "client");
        // Connected, and the service's connect listener (which subscribes) has run.
        MainLooper.idleUntil(() -> ((IMqttToken) field(client, "connectToken")).isComplete());
        return service;
    }

    @Test
    public void startingSharesEachNewLocationAsAFeature() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShareLocationActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startSharingButton).getVisibility());
        ServiceController<LiveLocationService> service = startSharing(activity);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Sharing your location", shadowOf(notification).getContentTitle().toString());

        // Accuracy 5 and speed 3 become the properties "accuracy" and "speed". The fix is stamped
        // with the current wall and elapsed time.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(-74.0721);
        location.setLatitude(4.6019);
        location.setAccuracy(5);
        location.setSpeed(3);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        String[] message = new String[1];
        // The fix is simulated again on every round because the service's location request may not
        // be registered yet. The one-element array lets the lambda hand the message out.
        MainLooper.idleUntil(() -> {
            shadowOf(locationManager).simulateLocation(location);
            return (message[0] = poll()) != null;
        });

        // Gson reads every JSON number as Double, hence 3.0, 5.0 and the double coordinates.
        // GeoJSON orders them longitude first, then latitude.
        Map<?, ?> feature = new Gson().fromJson(message[0], Map.class);
        assertEquals("Feature", feature.get("type"));
        assertEquals(List.of(-74.0721, 4.6019), ((Map<?, ?>) feature.get("geometry")).get("coordinates"));
        Map<?, ?> properties = (Map<?, ?>) feature.get("properties");
        assertEquals("trip-7", properties.get("id"));
        assertEquals("customer-1", properties.get("customer"));
        assertEquals("Bogota", properties.get("from"));
        assertEquals("Chia", properties.get("to"));
        assertEquals(3.0, properties.get("speed"));
        assertEquals(5.0, properties.get("accuracy"));
    }

    /**
     * Waits up to 50 ms per idle round and returns null when nothing has been published yet.
     */
    private String poll() {
        try {
            return published.poll(50, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The service subscribes to the stop topic only after it connects. So the test keeps
     * publishing "stop" with QoS 1, not retained, until the service reports that it stopped
     * itself.
     */
    @Test
    public void aStopMessageOrTheStopButtonEndsTheServiceAndItsConnection() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShareLocationActivity activity = open();
        ServiceController<LiveLocationService> service = startSharing(activity);
        MqttAndroidClient client = (MqttAndroidClient) field(service.get(), "client");
        // The service subscribes once connected; publish until it hears the stop.
        MainLooper.idleUntil(() -> {
            try {
                subscriber.publish("location/trip-7/stop", "stop".getBytes(), 1, false);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return shadowOf(service.get()).isStoppedBySelf();
        });
        // Only after the client has closed is the foreground state checked as removed.
        MainLooper.idleUntil(() -> closed(client));
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // Second round: pressing stop swaps back to the start button at once and starts the
        // service again. Delivering that intent to the same instance makes it stop itself.
        ShareLocationActivity again = open();
        ServiceController<LiveLocationService> second = startSharing(again);
        MqttAndroidClient secondClient = (MqttAndroidClient) field(second.get(), "client");
        again.findViewById(R.id.stopSharingButton).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.startSharingButton).getVisibility());
        runStartedService(second);
        assertTrue(shadowOf(second.get()).isStoppedBySelf());
        MainLooper.idleUntil(() -> closed(secondClient));
    }

    /**
     * Once paho has dropped a closed connection, isConnected throws IllegalArgumentException,
     * which also counts as closed.
     */
    private static boolean closed(MqttAndroidClient client) {
        try {
            return !client.isConnected();
        } catch (IllegalArgumentException forgotten) {
            // Paho's service drops the handle of a connection that has been closed.
            return true;
        }
    }

    /**
     * ActivityManager's shadow is made to report a running LiveLocationService, so the screen
     * opens in its sharing state without starting anything.
     */
    @Test
    public void reopeningWhileTheServiceRunsShowsTheStopButton() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LiveLocationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));

        ShareLocationActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stopSharingButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.startSharingButton).getVisibility());
    }

    /**
     * Asking for the rationale makes a denial show the dialog. Its negative button leaves the
     * locationRequired message and hides the start button.
     */
    @Test
    public void deniedWithARationaleShowsTheDialogAndNoShowsLocationRequired() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        ShareLocationActivity activity = open();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The denial is passed back with request code 102 and the permissions the screen asked
        // for.
        activity.onRequestPermissionsResult(102, asked, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView messages = activity.findViewById(R.id.messages);
        assertEquals(View.VISIBLE, messages.getVisibility());
        assertEquals(activity.getString(R.string.locationRequired), messages.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.startSharingButton).getVisibility());
    }

    /**
     * No rationale is set and no permission granted, so the denial shows the message directly,
     * with no dialog.
     */
    @Test
    public void deniedForGoodShowsLocationRequiredWithoutTheStartButton() {
        ShareLocationActivity activity = open();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(102, asked, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(View.VISIBLE, activity.findViewById(R.id.messages).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.startSharingButton).getVisibility());
    }
}
