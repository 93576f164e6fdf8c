/*
 * Channels are identified by a string id, and the repository reports whether one is enabled.
 */
package nl.jalrivio.framework.domain.feature.notification

interface NotificationChannelContract {
    val id: String
}

interface NotificationRepository {
    fun isChannelEnabled(channel: NotificationChannelContract): Boolean
}
