/*
 * Turns a scheduled alarm broadcast into a notification for one news-feed item. onReceive accepts
 * only the "schedule" action and hands the serialized item and phone number to addNotification. It
 * then clears the stored reminder through PreferenceHelper. addNotification parses the item,
 * serializes it again with Gson into an intent for MainActivity, and posts a notification whose
 * tap opens that activity. On Android O and later it lazily creates a single channel and caches
 * it, along with the manager, in fields. Older versions build a channel-less notification.
 */
package com.fennolio.citizen.services.alarm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat

import com.fennolio.citizen.R
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.helper.PreferenceHelper
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.services.result.NewsFeedResult
import com.google.gson.Gson

class AlarmReceiver : BroadcastReceiver() {

    private var notifManager: NotificationManager? = null
    private var mChannel: NotificationChannel? = null

    companion object {
        val TAG: String = AlarmReceiver::class.java.simpleName!!
        const val ID = 0
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored and leaves the stored reminder untouched.
        if (intent != null && intent.action == "schedule") {
            if (context != null) addNotification(context,(intent.getStringExtra("news_feed")), intent.getStringExtra("phone_number"))
            // This runs even when context is null, so the reminder is cleared although no
            // notification was posted.
            PreferenceHelper.removeReminder(context)
        }
    }

    private fun addNotification(context: Context, value: String?, phoneNumber: String?) {
        // data may be null, so every read below is null-safe; a missing item yields a notification
        // without title or text.
        val data = DataHelper.parseData(value, NewsFeedResult.Data.NewsFeed::class.java)
        val gson = Gson()
        // The current time truncated to Int serves as notification id and request code, so
        // each alarm posts separately instead of replacing the last; the value may be
        // negative.
        val id = System.currentTimeMillis().toInt()

        if (notifManager == null) {
            notifManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder: NotificationCompat.Builder
            builder = NotificationCompat.Builder(context, TAG)

            val intent = Intent(context, MainActivity::class.java)

            if (mChannel == null) {
                // The channel's visible name comes from the title of the item that first creates
                // it, and later alarms reuse that cached channel. Its id is TAG, matching the
                // builder above.
                mChannel = NotificationChannel(TAG, data?.data?.title, NotificationManager.IMPORTANCE_HIGH)
                mChannel?.enableVibration(true)
                notifManager?.createNotificationChannel(mChannel)
            }

            // Together these flags bring an existing MainActivity to the top and hand it the new
            // extras instead of stacking another copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("news_feed", gson.toJson(data))
            intent.putExtra("phone_number", phoneNumber)
            // Since id differs per alarm, each notification gets its own PendingIntent rather than
            // overwriting an earlier one's extras.
            val pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT)

            val notification = builder.setContentTitle(data?.data?.title)
                    .setSmallIcon(getNotificationIcon()).setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentText(data?.data?.desc)
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .build()

            notifManager?.notify(id, notification)

        } else {
            val intent = Intent(context, MainActivity::class.java)

            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("news_feed", gson.toJson(data))
            intent.putExtra("phone_number", phoneNumber)
            val pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT)

            val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notificationBuilder = NotificationCompat.Builder(context).setContentTitle(data?.data?.title)
                    .setContentText(data?.data?.desc)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setSound(notificationSound)
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(pendingIntent)

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.notify(id, notificationBuilder.build())
        }
    }

    private fun getNotificationIcon(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) R.drawable.ic_ami_small else R.drawable.ic_ami_small
    }
}
