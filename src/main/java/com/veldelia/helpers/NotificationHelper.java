/*
 * Builds and posts system notifications: a plain message that opens a screen, and wink and date
 * requests that carry Accept and Reject buttons delivered as broadcasts. Each posting draws a
 * random id and reads LocalSettings to drop any sound or vibration the user muted. On Android O
 * and later it also creates a channel whose id encodes those mute choices, since a channel's sound
 * and vibration are fixed once created. The two short overloads pass into showCustomNotification
 * with defaults, and every path ends with NotificationManager.notify under the random id.
 */
package com.veldelia.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.veldelia.R;
import com.veldelia.activities.CommonActivity;
import com.veldelia.activities.SplashActivity;
import com.veldelia.models.LocalSettings;
import com.veldelia.models.NotificationData;
import com.veldelia.receivers.BookDateReceiver;
import com.veldelia.receivers.WinkActionReceiver;

import java.util.Random;

public class NotificationHelper {

   public static void showNotification(Context context,
                                           Intent openScreenIntent,
                                           String message) {
      // The null title, sound and channel fall back inside showCustomNotification to an empty
      // title, the default notification sound and the base channel.
      NotificationHelper.showCustomNotification(context, openScreenIntent,null, message,null, null);
   }

   public static void showNotificationWithTitle(Context context,
                                                Intent openScreenIntent,
                                                String title,
                                                String message) {
      NotificationHelper.showCustomNotification(context, openScreenIntent,title, message,null, null);
   }

   public static void showCustomNotification(Context context,
                                             Intent openScreenIntent,
                                             String title,
                                             String message,
                                             Uri notificationSound,
                                             String channelId) {

      if (openScreenIntent == null) {
         // With no target intent, tapping opens SplashActivity.
         openScreenIntent = new Intent(context, SplashActivity.class);
      }

      if(TextUtils.isEmpty(title)) {
         title = "";
      }

      // CLEAR_TOP makes a tap reuse the target activity if it is already in the task, finishing
      // the activities above it.
      openScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      Random random = new Random();
      // Any int, negative included; it serves as both the notification id and the PendingIntent
      // request code, so each posting gets its own PendingIntent instead of sharing one created
      // earlier.
      int notificationId = random.nextInt();

      if(TextUtils.isEmpty(channelId)) {
         channelId = "com.veldelia.ANDROID";
      }

      PendingIntent contentIntent = PendingIntent.getActivity(context,
            notificationId,
            openScreenIntent,
            0);

      // The LED blinks yellow 3000 ms on and 3000 ms off, and BigTextStyle lets a long message
      // expand beyond one line.
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.wink_icon))
            .setSmallIcon(R.drawable.noti_icon)
            .setColor(context.getResources().getColor(R.color.colorPrimary))
            .setContentTitle(title)
            .setContentText(message)
            .setLights(Color.YELLOW, 3000, 3000)
            .setAutoCancel(true)
            .setPriority(Notification.PRIORITY_HIGH)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(contentIntent);

      LocalSettings localSettings = AppPreferences.getInstance(context).getLocalSettings();

      // A null LocalSettings counts as nothing muted, so sound and vibration both stay on.
      if (localSettings == null || !localSettings.isSoundMuted()) {
         // Before O these builder values drive the alert; from O on the channel's settings take
         // their place.
         if(notificationSound == null) notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
         notificationBuilder.setSound(notificationSound);
      }

      if (localSettings == null || !localSettings.isVibrationMuted()) {
         // The pattern is in milliseconds: wait 0, vibrate 250, pause 250, vibrate 250, which
         // gives two short buzzes.
         notificationBuilder.setVibrate(new long[]{0, 250, 250, 250});
      }

      NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         AudioAttributes attributes = new AudioAttributes.Builder()
               .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
               .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
               .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
               .build();

         // A channel keeps the sound and vibration it was created with, so each mute setting has its own
         if (localSettings != null && localSettings.isSoundMuted()) channelId += ".SILENT";
         if (localSettings != null && localSettings.isVibrationMuted()) channelId += ".NOVIBRATE";
         // Example: with sound and vibration both muted, "com.veldelia.ANDROID" becomes
         // "com.veldelia.ANDROID.SILENT.NOVIBRATE"; the suffix order is fixed, so the same
         // settings always map to the same channel.
         NotificationChannel channel = new NotificationChannel(channelId, "Veldelia", NotificationManager.IMPORTANCE_HIGH);
         channel.enableLights(true);
         channel.setLightColor(Color.YELLOW);

         if (localSettings == null || !localSettings.isSoundMuted()) {
            if(notificationSound == null) notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            channel.setSound(notificationSound, attributes);
         } else {
            // Muted sound needs an explicit null; a channel left without one plays the default
            // notification sound.
            channel.setSound(null, null);
         }

         if (localSettings == null || !localSettings.isVibrationMuted()) {
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0, 250, 250, 250});
         }

         assert notificationManager != null;
         // The builder must carry the same id as the channel, which is created before notify runs.
         notificationBuilder.setChannelId(channelId);

         notificationManager.createNotificationChannel(channel);
      }

      assert notificationManager != null;
      notificationManager.notify(notificationId, notificationBuilder.build());
   }

   public static void showWinkNotification(Context context,
                                           String message,
                                           String winkId,
                                           String notId) {

      // Without a wink id there is nothing to accept or reject, so no notification is posted.
      if(TextUtils.isEmpty(winkId)) return;

      // The same NotificationData goes into both action intents so the receiver knows which wink
      // and which notification a button refers to.
      NotificationData notificationData = new NotificationData(winkId, notId);
      Random random = new Random();
      int notificationId = random.nextInt();
      String channelId = "com.veldelia.ANDROID.WINK";

      Intent acceptIntent = new Intent(context, WinkActionReceiver.class);
      acceptIntent.putExtra("noti_id_arg", notificationId);
      acceptIntent.putExtra("wink_data_arg", notificationData);
      acceptIntent.putExtra("wink_accept_reject", true);
      // The request codes id*2 and id*2+1 are even and odd, so Accept and Reject never share a
      // PendingIntent even though their intents differ only in extras; with id 5 they are 10 and
      // 11. FLAG_UPDATE_CURRENT refreshes the extras when a match exists.
      PendingIntent acceptIntentPending = PendingIntent.getBroadcast(context,
            notificationId * 2,
            acceptIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);


      Intent rejectIntent = new Intent(context, WinkActionReceiver.class);
      rejectIntent.putExtra("noti_id_arg", notificationId);
      rejectIntent.putExtra("wink_data_arg", notificationData);
      rejectIntent.putExtra("wink_accept_reject", false);
      PendingIntent rejectIntentPending = PendingIntent.getBroadcast(context,
            notificationId * 2 + 1,
            rejectIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);


      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.wink_icon))
            .setSmallIcon(R.drawable.noti_icon)
            .setContentTitle("New Wink")
            .setColor(context.getResources().getColor(R.color.colorPrimary))
            .setContentText(message)
            .setSubText("Wink Receive")
            .setLights(Color.YELLOW, 3000, 3000)
            .setPriority(Notification.PRIORITY_HIGH)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))

            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Reject", rejectIntentPending)
            .addAction(android.R.drawable.ic_dialog_map, "Accept", acceptIntentPending)
      ;

      // A resource URI built from the package name and the raw resource id points at the bundled
      // wink sound.
      Uri notificationSound = Uri.parse("android.resource://com.veldelia/" + R.raw.wink_received);

      LocalSettings localSettings = AppPreferences.getInstance(context).getLocalSettings();
      // The wink sound plays only when neither the general sound mute nor the wink sound mute is
      // on.
      if (localSettings == null || (!localSettings.isSoundMuted() && !localSettings.isWinkSoundMuted())) {
         notificationBuilder.setSound(notificationSound);
      }

      if (localSettings == null || !localSettings.isVibrationMuted()) {
         notificationBuilder.setVibrate(new long[]{0, 250, 250, 250});
      }

      Intent intent = new Intent(context, CommonActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("screen_name", "notification_screen");
      intent.putExtra("common_arg", bundle);
      // SINGLE_TOP delivers the intent to a CommonActivity already on top instead of starting
      // another, and its bundle asks for the notification screen.
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

      // The request code is random in 0..999; with FLAG_UPDATE_CURRENT a matching PendingIntent is
      // reused with its extras replaced, and wink and date postings build this same intent.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
      notificationBuilder.setContentIntent(pendingIntent);
      notificationBuilder.setAutoCancel(true);

      NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         // The wink channel uses alarm usage for its sound, unlike the plain and date channels,
         // which use notification-event usage on the notification stream.
         AudioAttributes attributes = new AudioAttributes.Builder()
               .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
               .setUsage(AudioAttributes.USAGE_ALARM)
               .build();

         // A channel keeps the sound and vibration it was created with, so each mute setting has its own
         if (localSettings != null && (localSettings.isSoundMuted() || localSettings.isWinkSoundMuted())) channelId += ".SILENT";
         if (localSettings != null && localSettings.isVibrationMuted()) channelId += ".NOVIBRATE";
         // The mute settings map to one of four ids, from "com.veldelia.ANDROID.WINK" to
         // "com.veldelia.ANDROID.WINK.SILENT.NOVIBRATE"; either sound mute adds .SILENT, the same
         // test as the sound branch below.
         NotificationChannel channel = new NotificationChannel(channelId, "Veldelia Wink", NotificationManager.IMPORTANCE_HIGH);
         channel.enableLights(true);
         channel.setLightColor(Color.YELLOW);
         if (localSettings == null || (!localSettings.isSoundMuted() && !localSettings.isWinkSoundMuted())) {
            channel.setSound(notificationSound, attributes);
         } else {
            channel.setSound(null, null);
         }

         if (localSettings == null || !localSettings.isVibrationMuted()) {
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0, 250, 250, 250});
         }

         assert notificationManager != null;
         notificationBuilder.setChannelId(channelId);

         notificationManager.createNotificationChannel(channel);
      }

      assert notificationManager != null;
      notificationManager.notify(notificationId, notificationBuilder.build());
   }

   public static void showDateNotification(Context context,
                                           String message,
                                           String dateId,
                                           String notId,
                                           String dateType) {

      // Without a date id there is nothing to act on, so no notification is posted.
      if(TextUtils.isEmpty(dateId)) return;

      NotificationData notificationData = new NotificationData(dateId, notId);
      Random random = new Random();
      int notificationId = random.nextInt();
      String channelId = "com.veldelia.ANDROID.DATE.REQ";

      Intent acceptIntent = new Intent(context, BookDateReceiver.class);
      acceptIntent.putExtra("noti_id_arg", notificationId);
      acceptIntent.putExtra("date_data_arg", notificationData);
      // Date actions reuse the "wink_accept_reject" extra name, true for Accept and false for
      // Reject, but go to BookDateReceiver with the data under "date_data_arg".
      acceptIntent.putExtra("wink_accept_reject", true);
      // Same even and odd request code scheme as the wink actions; these intents target a
      // different receiver, so equal codes across the two kinds still give separate
      // PendingIntents.
      PendingIntent acceptIntentPending = PendingIntent.getBroadcast(context,
            notificationId * 2,
            acceptIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);


      Intent rejectIntent = new Intent(context, BookDateReceiver.class);
      rejectIntent.putExtra("noti_id_arg", notificationId);
      rejectIntent.putExtra("date_data_arg", notificationData);
      rejectIntent.putExtra("wink_accept_reject", false);
      PendingIntent rejectIntentPending = PendingIntent.getBroadcast(context,
            notificationId * 2 + 1,
            rejectIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);


      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.wink_icon))
            .setSmallIcon(R.drawable.noti_icon)
            .setContentTitle("Date Received")
            .setColor(context.getResources().getColor(R.color.colorPrimary))
            .setContentText(message)
            .setSubText("Date Receive")
            .setLights(Color.YELLOW, 3000, 3000)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(Notification.PRIORITY_HIGH)

            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Reject", rejectIntentPending)
            .addAction(android.R.drawable.ic_dialog_map, "Accept", acceptIntentPending);

      LocalSettings localSettings = AppPreferences.getInstance(context).getLocalSettings();
      Uri notificationSound =  Uri.parse("android.resource://com.veldelia/" + R.raw.date_request);

      // Type "3" marks a modified date request, which has its own channel and sound
      if(!TextUtils.isEmpty(dateType) && dateType.equals("3")) {
         channelId = "com.veldelia.ANDROID.DATE.MODIFIED";
         notificationSound =  Uri.parse("android.resource://com.veldelia/" + R.raw.date_modified);
      }

      // Unlike winks, only the general sound mute silences date notifications.
      if (localSettings == null || !localSettings.isSoundMuted()) {
         notificationBuilder.setSound(notificationSound);
      }

      if (localSettings == null || !localSettings.isVibrationMuted()) {
         notificationBuilder.setVibrate(new long[]{0, 250, 250, 250});
      }

      Intent intent = new Intent(context, CommonActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("screen_name", "notification_screen");
      intent.putExtra("common_arg", bundle);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

      PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
      notificationBuilder.setContentIntent(pendingIntent);
      notificationBuilder.setAutoCancel(true);

      NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         AudioAttributes attributes = new AudioAttributes.Builder()
               .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
               .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
               .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
               .build();

         // A channel keeps the sound and vibration it was created with, so each mute setting has its own
         if (localSettings != null && localSettings.isSoundMuted()) channelId += ".SILENT";
         if (localSettings != null && localSettings.isVibrationMuted()) channelId += ".NOVIBRATE";
         // A modified request uses "com.veldelia.ANDROID.DATE.MODIFIED" plus the same suffixes, so
         // its channel and sound stay separate from new requests.
         NotificationChannel channel = new NotificationChannel(channelId, "Veldelia Date", NotificationManager.IMPORTANCE_HIGH);
         channel.enableLights(true);
         channel.setLightColor(Color.YELLOW);

         if (localSettings == null || !localSettings.isSoundMuted()) {
            channel.setSound(notificationSound, attributes);
         } else {
            channel.setSound(null, null);
         }

         if (localSettings == null || !localSettings.isVibrationMuted()) {
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0, 250, 250, 250});
         }

         assert notificationManager != null;
         notificationBuilder.setChannelId(channelId);

         notificationManager.createNotificationChannel(channel);
      }

      assert notificationManager != null;
      // The random id is not returned to the caller; the action intents carry it in noti_id_arg.
      notificationManager.notify(notificationId, notificationBuilder.build());
   }
}
