package com.taltator.flitrack.vts.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltator.flitrack.vts.extra.AppSettings;

/**
 * The app's push receiver: Google's messaging service hands it each alert, which it posts as the
 * alert notification (a tap opens MainActivity from the notification bar).
 */
public class AlertMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		RemoteMessage.Notification message = remoteMessage.getNotification();
		NotificationHelper helper = new NotificationHelper(this);
		helper.getNotificationManager().notify((int) System.currentTimeMillis(),
				helper.buildNotification(AppSettings.getInstance(this), message.getTitle(), message.getBody()).build());
	}
}
