/*
 * Handles incoming Firebase data messages, reading message, data, title, badge and phone_number
 * from the payload. It posts a system notification when a message is present, then sets or clears
 * the launcher badge. For news-feed types facility_1 and facility_2 it broadcasts the payload
 * within the app. data is a JSON string that DataHelper parses into a NewsFeed, and a notification
 * whose parsed type is empty is dropped. notifManager and mChannel are cached per service
 * instance. On Android O and later, the first notification's channel, named after its title, is
 * reused for later ones.
 */
package com.fennolio.citizen.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log

import com.fennolio.citizen.R
import com.fennolio.citizen.helper.DataHelper
import com.fennolio.citizen.screens.main.MainActivity
import com.fennolio.citizen.services.result.NewsFeedResult
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

import me.leolin.shortcutbadger.ShortcutBadger

class FBMessagingService : FirebaseMessagingService() {

	private var notifManager: NotificationManager? = null
	private var mChannel: NotificationChannel? = null

	override fun onMessageReceived(remoteMessage: RemoteMessage?) {
		super.onMessageReceived(remoteMessage)

		Log.d(TAG, "onMessageReceived is called")
		val value = remoteMessage?.data as Map<String, String>
		val message = value["message"]
		val data = value["data"]
		val title = value["title"]
		val badge = value["badge"]

		// A notification needs only a message; title, data and phone number may be null and are
		// passed through as they are.
		if (message != null) addNotification(title, message, data, value["phone_number"])

		// A badge of "0" clears the launcher count, and any other number sets it; non-numeric text
		// counts 0.
		if (badge != null && badge.toIntOrNull() == 0) {
			ShortcutBadger.removeCount(baseContext)
		} else if (badge != null) {
			ShortcutBadger.applyCount(baseContext, badge.toIntOrNull() ?: 0)
		}

		updateUI(title, message, data)
	}

	private fun updateUI(title: String?, message: String?, data: String?) {
		// When data does not parse to a NewsFeed, no broadcast is sent.
		val newsFeed = DataHelper.parseData(data, NewsFeedResult.Data.NewsFeed::class.java) ?: return

		when (newsFeed.type) {
			"facility_1", "facility_2" -> {

				val intent = Intent("com.fennolio.REGISTERED_FACILITY")
				// setPackage limits delivery to receivers inside this app.
				intent.setPackage(packageName)
				intent.putExtra("title", title)
				intent.putExtra("message", message)
				intent.putExtra("data", data)
				sendBroadcast(intent)
			}
		}
	}

	private fun addNotification(title: String?, message: String?, data: String?, phoneNumber: String?) {
		val newsFeed = DataHelper.parseData(data, NewsFeedResult.Data.NewsFeed::class.java)
		val mGson = Gson()
		Log.d(TAG, "Value: $data")

		if (TextUtils.isEmpty(newsFeed?.type)) {
			Log.d(TAG, "Notification is incorrect")
			return
		}

		// The millisecond clock cut to an Int serves as both notification id and PendingIntent
		// request code. Messages arriving in different milliseconds therefore get separate
		// notifications and separate pending intents instead of replacing each other.
		val id = System.currentTimeMillis().toInt()

		if (notifManager == null) {
			notifManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel id is picked before the channel exists. On the first call both the
			// builder and the new channel use id, so they match, and later calls take the cached
			// channel's id.
			val builder = NotificationCompat.Builder(this, mChannel?.id ?: id.toString())
			val notifyIntent = Intent(this, MainActivity::class.java)

			if (mChannel == null) {
				mChannel = NotificationChannel(id.toString(), title, NotificationManager.IMPORTANCE_HIGH)
				mChannel?.enableVibration(true)
				notifManager?.createNotificationChannel(mChannel)
			}

			// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward, clearing
			// activities above it, and hands it the intent instead of creating another instance.
			notifyIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

			// The parsed feed is turned back into JSON with Gson, so MainActivity receives it
			// under news_feed alongside the sender's phone number.
			notifyIntent.putExtra("news_feed", mGson.toJson(newsFeed))
			notifyIntent.putExtra("phone_number", phoneNumber)

			// FLAG_ONE_SHOT lets the pending intent be sent only once.
			val pendingIntent = PendingIntent.getActivity(this, id, notifyIntent, PendingIntent.FLAG_ONE_SHOT)

			builder.setContentTitle(title)
					.setSmallIcon(getNotificationIcon())
					.setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true)
					.setContentText(message)
					.setContentIntent(pendingIntent)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

			val notification = builder.build()
			notifManager?.notify(id, notification)
		} else {
			// Below O no channel is required, so the builder takes no channel id and sets the
			// primary color instead.
			val notifyIntent = Intent(this, MainActivity::class.java)
			notifyIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
			notifyIntent.putExtra("news_feed", mGson.toJson(newsFeed))
			notifyIntent.putExtra("phone_number", phoneNumber)

			val pendingIntent = PendingIntent.getActivity(this, id, notifyIntent, PendingIntent.FLAG_ONE_SHOT)
			val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

			val mBuilder = NotificationCompat.Builder(this)
					.setContentTitle(title)
					.setContentText(message)
					.setAutoCancel(true)
					.setColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
					.setSound(defaultSound)
					.setSmallIcon(getNotificationIcon())
					.setContentIntent(pendingIntent)

			val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			notificationManager.notify(id, mBuilder.build())
		}
	}

	private fun getNotificationIcon(): Int {
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			R.drawable.ic_ami_small
		} else R.drawable.ic_ami_small

	}

	companion object {
		val TAG: String = FBMessagingService::class.java.simpleName!!
	}
}
