package com.sollavex.multimedia.image

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageService
import com.umeng.message.entity.UMessage

import org.json.JSONException
import org.json.JSONObject

/**
 * Receives push messages and shows each as a notification (layout notification_view). Its tap
 * opens MainActivity with the message's title, text and extras (url, image_url, externalUrl) and
 * the message itself under "message", which MainActivity reports as clicked.
 */
class MyPushIntentService : UmengMessageService() {

    override fun onMessage(context: Context, intent: Intent) {
        val body = intent.getStringExtra(PushAgent.EXTRA_BODY) ?: return
        val msg = try {
            UMessage(JSONObject(body))
        } catch (e: JSONException) {
            Log.e(PhotoApplication.TAG, "Bad push message: $body", e)
            return
        }

        val open = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("title", msg.title)
            putExtra("text", msg.text)
            putExtra("url", msg.extra["url"])
            putExtra("image_url", msg.extra["image_url"])
            putExtra("externalUrl", msg.extra["externalUrl"])
            putExtra("message", body)
        }
        val pendingIntent = PendingIntent.getActivity(context, msg.msg_id.hashCode(), open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val views = RemoteViews(context.packageName, R.layout.notification_view).apply {
            setTextViewText(R.id.notification_title, msg.title)
            setTextViewText(R.id.notification_text, msg.text)
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.app_icon)
            .setContentTitle(msg.title)
            .setContentText(msg.text)
            .setCustomContentView(views)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(msg.msg_id.hashCode(), notification)
    }

    companion object {
        private const val CHANNEL_ID = "push"
    }
}
