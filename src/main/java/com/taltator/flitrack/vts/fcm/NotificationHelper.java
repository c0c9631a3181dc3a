/*
 * Builds the app's notifications and sets up the channels they post to on Android 8 and later. The
 * constructor creates a shared base channel, and the builder from buildSimpleNotification names
 * it. buildNotification instead creates, through the private createChannel, a channel keyed by the
 * user's sound and vibration choice, and points its builder there. Both builder methods return a
 * NotificationCompat.Builder without posting it; the caller can post it through
 * getNotificationManager, which caches the NotificationManager.
 */
package com.taltator.flitrack.vts.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taltator.flitrack.vts.extra.AppSettings;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.matrix.vts.R;

public class NotificationHelper extends ContextWrapper {

	/**
	 * Stays null until getNotificationManager first runs and is reused after that, so reads should
	 * go through that getter.
	 */
	private NotificationManager notificationManager;

	public NotificationHelper(Context mContext) {
		super(mContext);

		// NotificationChannel exists only from API 26, so older versions skip this step.
		// buildSimpleNotification uses the channel created here; buildNotification makes its own.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			createChannel();
	}



	/**
	 * Returns a builder whose collapsed view shows the app name as title and body as text, while
	 * the expanded custom view shows the given title and body. Tapping opens MainActivity with
	 * openFromNotificationBar set and then dismisses the notification.
	 */
	public NotificationCompat.Builder buildNotification(AppSettings appSettings, String title,
									 String body) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "com.taltator.flitrack.vts.ANDROID");
		Intent mIntent = new Intent(this, MainActivity.class);
		mIntent.putExtra("openFromNotificationBar", true);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification from here share one
		// PendingIntent, whose extras are refreshed on each call.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Android reads this as wait 500 ms, vibrate 500, pause 500, vibrate 500, pause 500.
		long[] pattern = new long[]{500, 500, 500, 500, 500};
		builder.setSmallIcon(R.mipmap.ic_launcher);
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		builder.setTicker(""+getApplicationContext().getString(R.string.app_name));

		builder.setWhen(System.currentTimeMillis());
		builder.setContentText(body);
		builder.setContentTitle(getString(R.string.app_name));
		// Priority counts only below Android 8; from then on the channel's importance decides.
		builder.setPriority(Notification.PRIORITY_HIGH);

		// A custom tone plays only when sound and custom notification are both on. Sound on with
		// custom off keeps the default tone, and sound off sets no sound. The Uri chosen here also
		// names the channel below.
		if (appSettings.isSoundEnabled() && appSettings.isCustomNotificationEnabled()) {
			sound = Uri.parse(appSettings.getRingtoneUri());
			builder.setSound(sound);
		} else if (appSettings.isSoundEnabled()) {
			builder.setSound(sound);
		}

		if (appSettings.isVibrateEnabled())
			builder.setVibrate(pattern);
		// From Android 8 a channel's sound and vibration win over the builder's, so the
		// notification goes to a channel made for the chosen sound, tone and vibration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			builder.setChannelId(createChannel(appSettings.isSoundEnabled() ? sound : null,
					appSettings.isVibrateEnabled() ? pattern : null));

		// The passed title is used only here, in the expanded layout.
		RemoteViews bigNotifiView = new RemoteViews(getPackageName(), R.layout.lay_notify_view);
		bigNotifiView.setImageViewResource(R.id.iv_appicon, R.mipmap.ic_launcher);
		bigNotifiView.setTextViewText(R.id.tv_title, title);
		bigNotifiView.setTextViewText(R.id.tv_msg, body);

		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		builder.setCustomBigContentView(bigNotifiView);
		builder.setShowWhen(true);

		return builder;
	}

	/**
	 * Uses a fixed parking-violation title, the default tone and vibration every time, and has no
	 * tap action. It keeps the base channel id, so on Android 8 and later the channel made in the
	 * constructor governs its sound and vibration.
	 */
	public NotificationCompat.Builder buildSimpleNotification(String body) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "com.taltator.flitrack.vts.ANDROID");


		long[] pattern = new long[]{500, 500, 500, 500, 500};
		builder.setSmallIcon(R.mipmap.ic_launcher);
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		builder.setTicker(""+getApplicationContext().getString(R.string.app_name));

		builder.setWhen(System.currentTimeMillis());
		builder.setContentText(body);
		builder.setContentTitle(getApplicationContext().getString(R.string.parking_violation));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			builder.setPriority(Notification.PRIORITY_HIGH);

		builder.setSound(sound);

		builder.setVibrate(pattern);

		builder.setAutoCancel(true);
		builder.setShowWhen(true);

		return builder;
	}

	/**
	 * Base channel with default importance, a green light, vibration on and private lock-screen
	 * content. A repeat call with the same id keeps the existing channel's settings. Needs API 26,
	 * which the constructor checks before calling.
	 */
	public void createChannel() {
		NotificationChannel notificationChannel = new NotificationChannel("com.taltator.flitrack.vts.ANDROID",
				"ANDROID CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
		notificationChannel.enableLights(true);
		notificationChannel.enableVibration(true);
		notificationChannel.setLightColor(Color.GREEN);
		notificationChannel
				.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

		getNotificationManager().createNotificationChannel(notificationChannel);
	}

	/**
	 * A channel for one choice of sound and vibration (null for none), named by that choice, as a
	 * channel's sound and vibration cannot change once it is created.
	 */
	private String createChannel(Uri sound, long[] pattern) {
		// For example, sound off and vibration on gives an id ending in ".null.true". Each
		// distinct ringtone Uri yields its own channel, so a settings change makes a new channel
		// rather than editing the old one.
		String id = "com.taltator.flitrack.vts.ANDROID." + sound + "." + (pattern != null);
		NotificationChannel notificationChannel = new NotificationChannel(id, "ANDROID CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
		notificationChannel.enableLights(true);
		notificationChannel.setLightColor(Color.GREEN);
		notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		notificationChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
		notificationChannel.enableVibration(pattern != null);
		notificationChannel.setVibrationPattern(pattern);
		getNotificationManager().createNotificationChannel(notificationChannel);
		return id;
	}

	public NotificationManager getNotificationManager() {
		if (notificationManager == null)
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		return notificationManager;
	}

}
