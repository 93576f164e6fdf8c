/*
 * Dependencies are wired by hand: the app component holds one notification component, whose
 * factories are shared and which fills a worker's three fields through inject.
 */
package nl.jalrivio.hockeyapp

import nl.jalrivio.hockeyapp.features.notifications.NotificationConfigFactory
import nl.jalrivio.hockeyapp.features.notifications.NotificationFactory
import nl.jalrivio.hockeyapp.features.notifications.ShowNotificationWorker

class AppComponent(app: App) {
    val notificationComponent = NotificationComponent(app)
}

class NotificationComponent(private val app: App) {
    val notificationConfigFactory = NotificationConfigFactory()
    val notificationFactory = NotificationFactory(app)

    fun inject(worker: ShowNotificationWorker) {
        worker.notificationConfigFactory = notificationConfigFactory
        worker.notificationFactory = notificationFactory
        // notificationRepository() builds a new object on each call, so every injected worker gets
        // its own repository.
        worker.notificationRepository = app.provideFrameworkComponent().notificationRepository()
    }
}
