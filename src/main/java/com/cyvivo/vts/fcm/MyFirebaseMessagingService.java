/*
 * Turns incoming push messages into system notifications. onMessageReceived accepts only messages
 * whose data map holds a message entry, parses that entry as JSON shaped like
 * {"data":{"alert":...,"sound":...}}, and passes the alert text and sound flag to
 * sendNotification. sendNotification posts a notification only for a logged-in user; tapping it
 * opens DrawerActivity, and it goes on a single high-importance channel. The static notifIdApp
 * counter is shared by all instances in the process and supplies both PendingIntent request codes
 * and notification ids.
 */
package com.cyvivo.vts.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvivo.vts.R;
import com.cyvivo.vts.ui.activity.DrawerActivity;
import com.cyvivo.vts.utils.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyMessagingService";
    /**
     * Starts at 0 in each new process, and sendNotification increments it for every notification
     * it posts, so values are not reused within a process.
     */
    public static int notifIdApp = 0;
    Map<String, String> notifData = new HashMap<>();
    private String message = "";
    private String sound = "";
    private String json = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        // The token is fetched only to log whether one exists and plays no further part here.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "FCM Registration Token available: " + (token != null));

        //This method will be called everytime a message is received. So, we put our notification logic here.

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.toString());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData().toString());

        // Messages without a message entry in their data map post nothing.
        if (remoteMessage.getData() != null && remoteMessage.getData().get("message") != null) {
            notifData = remoteMessage.getData();
            json = notifData.get("message");

            // A payload that is not such JSON shows no notification.
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getJSONObject and getString throw if data, alert or sound is absent, so all
                // three are required.
                JSONObject jData = jsonObject.getJSONObject("data");
                message = jData.getString("alert");
                sound = jData.getString("sound");

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }


            /*
             * method which actually create the notification for the Android device.
             * Here we pass the message body of the notification
             */
            sendNotification(message, sound);
        }

    }

    private void sendNotification(String messageBody, String sound) {

        // For a logged-out user the message is dropped without any notification.
        if (Preferences.getInstance().getLoginStatus()) {

            String CHANNEL_ID = "iWayTrack";
            String CHANNEL_NAME = "iWayTrack";
            // Importance only takes effect through the channel on Oreo and later; older versions
            // use the builder's priority instead.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            Intent intent = new Intent(this, DrawerActivity.class);
            intent.putExtra("action", "notification");
            // clear activities above DrawerActivity when it is started from the notification
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Incrementing first gives each PendingIntent its own request code, so a FLAG_ONE_SHOT
            // intent from an earlier notification is not matched and reused for this one.
            notifIdApp++;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notifIdApp, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder;

            // Only a sound value of 1 plays the default notification sound and, through
            // DEFAULT_ALL, the other defaults; any other value, such as 0, builds a notification
            // with neither.
            if (sound.equalsIgnoreCase("1")) {
                notificationBuilder =
                        new NotificationCompat.Builder(this, CHANNEL_ID)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(getString(R.string.app_name))
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                                .setContentText(messageBody)
                                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setPriority(Notification.PRIORITY_HIGH);
            } else {
                notificationBuilder =
                        new NotificationCompat.Builder(this, CHANNEL_ID)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(getString(R.string.app_name))
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                                .setContentText(messageBody)
                                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                                .setPriority(Notification.PRIORITY_HIGH);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel =
                        new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                // Creating a channel whose id already exists does not reset it, so repeating this
                // for every notification leaves the existing channel's settings as they are.
                notificationManager.createNotificationChannel(mChannel);
            }

            // A new id for each call keeps earlier notifications on screen instead of replacing
            // them.
            notificationManager.notify(++notifIdApp, notificationBuilder.build());
        }
    }

}
