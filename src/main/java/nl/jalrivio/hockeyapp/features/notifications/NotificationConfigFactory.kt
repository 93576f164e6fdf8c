/*
 * Push data becomes a NotificationConfig: a remote message is copied into a Bundle of strings, and
 * both Bundle and WorkManager Data are read by one shared parser.
 */
package nl.jalrivio.hockeyapp.features.notifications

import android.os.Bundle

import androidx.work.Data

import com.google.firebase.messaging.RemoteMessage

import nl.jalrivio.framework.domain.feature.notification.NotificationChannelContract

enum class HockeyNotificationChannel(override val id: String) : NotificationChannelContract {
    GENERAL("general")
}

data class NotificationConfig(val title: String, val text: String?, val channel: HockeyNotificationChannel)

class NotificationConfigFactory {
    fun fromRemoteMessageToBundle(message: RemoteMessage) =
        Bundle().apply { message.data.forEach { (key, value) -> putString(key, value) } }

    fun fromBundle(bundle: Bundle) = create(bundle::getString)

    fun fromWorkerData(data: Data) = create(data::getString)

    /**
     * Gives null when the title is missing or the channel matches no id; for example channel
     * "general" yields GENERAL, while "news" or no channel yields null, and text may be absent.
     */
    private fun create(value: (String) -> String?): NotificationConfig? {
        val title = value("title") ?: return null
        val channel = HockeyNotificationChannel.values().find { it.id == value("channel") } ?: return null
        return NotificationConfig(title, value("text"), channel)
    }
}
