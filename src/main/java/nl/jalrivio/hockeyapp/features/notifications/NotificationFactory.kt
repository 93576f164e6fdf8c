/*
 * Shows one notification from a config, first registering the config's channel so that posting on
 * it works.
 */
package nl.jalrivio.hockeyapp.features.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

class NotificationFactory(private val context: Context) {
    fun showNotification(config: NotificationConfig) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val id = config.channel.id
        // Recreating a channel that already exists keeps the importance the user set for it.
        manager.createNotificationChannel(
            NotificationChannel(id, config.channel.name, NotificationManager.IMPORTANCE_DEFAULT)
        )
        // The id is the config's data-class hash, so an equal title, text and channel replaces the
        // earlier notification instead of adding one.
        manager.notify(
            config.hashCode(),
            Notification.Builder(context, id).setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(config.title).setContentText(config.text).build()
        )
    }
}
