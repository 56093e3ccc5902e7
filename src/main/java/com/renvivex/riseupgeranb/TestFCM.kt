/*
 * Turns each incoming FCM notification payload into a local notification. The sender goes in the
 * title, the body in the text, and it is posted on the channel named by the
 * default_notification_channel_id resource. On API 26 and later, channel "0" is created before
 * posting.
 */
package com.renvivex.riseupgeranb

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class TestFCM : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
       with(remoteMessage){
           // Data-only messages have a null notification, so they show nothing.
           this.notification?.apply {
               // Posted on the channel MyFirebaseMessagingService creates ("0"), as Android 8 and
               // later show no notification without a channel.
               val notification : Notification = NotificationCompat.Builder(this@TestFCM, getString(R.string.default_notification_channel_id))
                   .setContentTitle(remoteMessage.from)
                   .setContentText(
                       this.body
                   )
                   .setSmallIcon(R.mipmap.ic_launcher)
                   .build()
               // Creating a channel that already exists does not create a duplicate, so calling
               // this on every message is harmless.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                   (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                       NotificationChannel("0", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT))
               }

               // The notification id is fixed at 0, so each new notification replaces the one
               // shown before.
               NotificationManagerCompat.from(applicationContext)
                   .notify(
                   0,
                   notification
               )
           }
       }
    }
}
