/*
 * Hands out a notification repository that asks the system notification manager, by channel id,
 * whether a channel is switched off.
 */
package nl.jalrivio.framework

import android.app.NotificationManager
import android.content.Context

import nl.jalrivio.framework.domain.feature.notification.NotificationChannelContract
import nl.jalrivio.framework.domain.feature.notification.NotificationRepository

class FrameworkComponent(private val context: Context) {
    /** A channel that is not created yet counts as enabled. */
    fun notificationRepository() = object : NotificationRepository {
        // Any importance other than NONE counts as enabled, including LOW and MIN.
        override fun isChannelEnabled(channel: NotificationChannelContract) =
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .getNotificationChannel(channel.id)?.importance != NotificationManager.IMPORTANCE_NONE
    }
}
