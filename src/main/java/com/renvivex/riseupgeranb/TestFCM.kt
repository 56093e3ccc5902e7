package com.renvivex.riseupgeranb

import android.app.Notification

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Shows a local notification only for messages carrying a notification payload; data-only messages
 * are ignored.
 */
class TestFCM : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
       with(remoteMessage){
           this.notification?.apply {
               // No channel id is given, so on Android 8 and later this notification may not be
               // displayed.
               val notification : Notification = NotificationCompat.Builder(this@TestFCM)
                   .setContentTitle(remoteMessage.from)
                   .setContentText(
                       this.body
                   )
                   .setSmallIcon(R.mipmap.ic_launcher)
                   .build()

               // Fixed id 0 means each new message replaces the previous notification.
               NotificationManagerCompat.from(applicationContext)
                   .notify(
                   0,
                   notification
               )
           }
       }
    }
}
