/*
 * Runs a foreground service that shares the device's location over MQTT while sharing is switched
 * on. A start intent carrying the start action connects a LOST location client and the MQTT
 * client. Identity fields (id, key, from, to) are read from the intent's DeepLink extra and
 * stamped onto every message. onConnected registers for updates, and each fix goes from
 * onLocationChanged through broadcastLocation to publishMessage as a GeoJSON Feature on
 * location/<id>. Sharing ends through the end action or an MQTT message on location/<id>/stop, and
 * both paths go through stopLiveLocationService.
 */
package com.garvorix.android.root.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.garvorix.android.R;
import com.garvorix.android.model.DeepLink;
import com.garvorix.android.model.LonLat;
import com.garvorix.android.sdk.model.GeoJson;
import com.mapzen.android.lost.api.LocationListener;
import com.mapzen.android.lost.api.LocationRequest;
import com.mapzen.android.lost.api.LocationServices;
import com.mapzen.android.lost.api.LostApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Serves as its own LOST connection callback and location listener, so the client built in
 * onStartCommand reports back to this same instance.
 */
public class LiveLocationService extends Service implements LostApiClient.ConnectionCallbacks, LocationListener {

    protected static final String TAG = "LiveLocationService";

    private static final String CHANNEL_ID = "com.garvorix.android.notification.channel";

    private LostApiClient lostApiClient;
    /**
     * Starts as a random UUID, so a start without an id parameter still gets its own topic; an id
     * parameter with an empty value list also gets a fresh UUID.
     */
    private String locationId = UUID.randomUUID().toString();
    /**
     * from, to and customerKey stay null unless the deep link carries them; they are still put
     * into every published properties map, null or not.
     */
    private String from;
    private String to;
    private String customerKey;

    /**
     * Built in onCreate, but it connects only when a start action arrives.
     */
    private MqttAndroidClient client = null;
    private NotificationManager mNotificationManager;
    private Gson gson = new Gson();
    /**
     * Seeded in onConnected from the last known fix and replaced by every non-null update.
     */
    private Location lastLocation;
    private List<LonLat> lastLocations = new ArrayList<>();
    private NotificationCompat.Builder mNotifyBuilder;

    @Override
    public void onCreate() {
        super.onCreate();

        // Each service instance gets a generated client id; the broker URL comes from the
        // garvorix.mqtt.url system property, falling back to a built-in default.
        String clientId = MqttClient.generateClientId();
        client = new MqttAndroidClient(this.getApplicationContext(), System.getProperty("garvorix.mqtt.url", "tcp://mqtt.livelocation.example:1883"), clientId);

        // On O and later the channel must exist before the notification built on CHANNEL_ID is
        // posted below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification reopens ShareLocationActivity with the sharing flag set.
        Intent intent = new Intent(this, ShareLocationActivity.class);
        intent.putExtra("live.location.sharing", true);

        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, pendingFlags);

        // Ongoing and not auto-cancelled, so the notification stays up for as long as the service
        // is in the foreground.
        mNotifyBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_ic_garvorix_notify_task)
                .setContentTitle(getString(R.string.live_location_title))
                .setContentText(getString(R.string.live_location_content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setOnlyAlertOnce(false)
                .setShowWhen(false)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_LIGHTS);

        // startForeground runs in onCreate, before any command, so the service is in the
        // foreground as soon as it exists; from Q on it also declares the location foreground
        // type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1337, mNotifyBuilder.build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(1337, mNotifyBuilder.build());
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        String name = "LiveLocationService";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Uses default importance and private lockscreen visibility.
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        mChannel.setLightColor(Color.BLUE);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Log.d(TAG, "onStartCommand");

        // With a null intent or an unknown action, neither branch below runs, and only the
        // deep-link fields may change.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        // a restart may deliver a null intent
        DeepLink deepLink = intent != null ? (DeepLink) intent.getSerializableExtra("deepLink") : null;
        // Only deep links of type location are read, and each parameter changes its field only
        // when its key is present, taking the first value. For example, params {id:["abc"], to:[]}
        // give locationId "abc" and to null, and leave from as it was.
        if (deepLink != null && "location".equals(deepLink.type)) {
            Map<String, List<String>> params = deepLink.params;

            if (params.containsKey("id")) {
                List<String> value = params.get("id");
                locationId = value.isEmpty() ? UUID.randomUUID().toString() : value.get(0);
            }

            if (params.containsKey("key")) {
                List<String> value = params.get("key");
                customerKey = value.isEmpty() ? null : value.get(0);
            }

            if (params.containsKey("from")) {
                List<String> value = params.get("from");
                from = value.isEmpty() ? null : value.get(0);
            }

            if (params.containsKey("to")) {
                List<String> value = params.get("to");
                to = value.isEmpty() ? null : value.get(0);
            }
        }

        Log.d(TAG, deepLink + "");

        // Each start builds a fresh LOST client; its connect is asynchronous and ends in
        // onConnected. The MQTT connect runs at the same time, so an early publish may fail and
        // only be logged.
        if ("live.location.start".equals(action)) {
            lostApiClient = new LostApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .build();
            lostApiClient.connect();

            connectMqttClient();
        } else if ("live.location.end".equals(action)) {
            stopLiveLocationService();
        }

        // A restart gets the last start again, so sharing connects and tracks once more.
        return START_REDELIVER_INTENT;
    }

    /**
     * Tears down in this order: MQTT first, then location updates, then the foreground
     * notification (true removes it), then the service itself.
     */
    private void stopLiveLocationService() {
        disconnectMqttClient();
        stopLocation();

        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnected() {
        Log.d(TAG, "onConnected()");

        lastLocation = getCurrentLocation();

        // Asks for high accuracy, an interval of 10000 ms (10 s), and at least 10 m of movement
        // between updates.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setSmallestDisplacement(10f);

        // Without location permission this throws SecurityException, which is logged; the service
        // keeps running but gets no updates.
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(lostApiClient, request, this);
        } catch (SecurityException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onConnectionSuspended() {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored, so lastLocation always keeps the latest real fix.
        if (location != null) {
            lastLocation = location;
            broadcastLocation(location);
        }
    }

    private void broadcastLocation(Location location) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", locationId);
        properties.put("customer", customerKey);
        properties.put("from", from);
        properties.put("to", to);
        properties.put("speed", location.getSpeed());
        properties.put("altitude", location.getAltitude());
        properties.put("accuracy", location.getAccuracy());
        properties.put("bearing", location.getBearing());

        GeoJson point = new GeoJson();
        point.setType(GeoJson.GeoJsonType.Point);
        // Follows the GeoJSON order, longitude first: a fix at lat 52.5 and lon 13.4 gives
        // coordinates [13.4, 52.5].
        point.setCoordinates(Arrays.asList(new Object[]{location.getLongitude(), location.getLatitude()}));

        GeoJson feature = new GeoJson();
        feature.setType(GeoJson.GeoJsonType.Feature);
        feature.setGeometry(point);
        feature.setProperties(properties);

        // The subscription location/<id>/# also matches this topic under MQTT wildcard rules, so
        // these messages come back to messageArrived, which acts only on the stop topic.
        publishMessage("location/" + locationId, gson.toJson(feature));
    }

    private void stopLocation() {
        // The broad catch logs any failure, including a client that was never built, so that
        // stopLiveLocationService can still leave the foreground and stop.
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(lostApiClient, this);
            lostApiClient.disconnect();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns null when fine location permission is missing, when the client is not yet connected,
     * or when the lookup throws.
     */
    private Location getCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        if (!lostApiClient.isConnected()) {
            return null;
        }

        Location location = null;

        try {
            location = LocationServices.FusedLocationApi.getLastLocation(lostApiClient);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return location;
    }

    // MQTT methods

    private void connectMqttClient() {
        try {
            // Connecting is asynchronous; the subscription at QoS 1 to every subtopic of
            // location/<locationId> is made only after the connect succeeds, using locationId as
            // it stands at that moment.
            client.connect().setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    Log.d(TAG, "connected to mqtt server");
                    subscribeToTopic("location/" + locationId + "/#", 1);
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    Log.d(TAG, "error connecting to mqtt server");
                }
            });

            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable throwable) {

                }

                @Override
                public void messageArrived(String topic, MqttMessage mqttMessage)
                        throws Exception {
                    Log.d(TAG, new String(mqttMessage.getPayload()));
                    // Matches the topic exactly: with id "abc", location/abc/stop stops sharing,
                    // while location/abc or location/abc/other are only logged.
                    if (("location/" + locationId + "/" + "stop")
                            .equals(topic)) {
                        stopLiveLocationService();
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

                }
            });
        } catch (MqttException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void disconnectMqttClient() {
        try {
            // Failures, including a disconnect on a client that never connected, are only logged,
            // so the stop sequence goes on.
            client.disconnect().setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    Log.d(TAG, "disconnected from mqtt server");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    Log.d(TAG, "error disconnecting from mqtt server");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void publishMessage(String topic, String message) {
        MqttMessage mqttMessage = new MqttMessage();
        // The payload is the JSON encoded in the platform default charset, sent with MqttMessage's
        // default QoS and retain settings.
        mqttMessage.setPayload(message.getBytes());

        try {
            client.publish(topic, mqttMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void subscribeToTopic(String topic, int qos) {
        try {
            // The result of the subscription is only logged; a failed subscribe leaves the remote
            // stop topic unheard.
            client.subscribe(topic, qos).setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    Log.d(TAG, "onSubscribeSuccess ");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    Log.d(TAG, "onSubscribeFailed ");
                }
            });
        } catch (MqttException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
