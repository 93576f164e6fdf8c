/*
 * Shows incoming push messages as notifications and reacts to token refreshes. handleIntent wraps
 * the intent extras in a RemoteMessage and fetches its three dependencies from the App's
 * components. It then maps the message to a Bundle and the Bundle to a notification config, and
 * shows that config only when its channel is enabled. The three lateinit fields are the only
 * shared state, and each create method fills one of them once per service instance.
 */
package nl.jalrivio.hockeyapp.features.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.work.WorkManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Arrays

import nl.jalrivio.framework.domain.feature.notification.NotificationRepository
import nl.jalrivio.hockeyapp.App

import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Filled lazily by the create methods. Reading any of these before its create method has run
     * throws, because they are lateinit.
     */
    private lateinit var notificationConfigFactory: NotificationConfigFactory
    private lateinit var notificationFactory: NotificationFactory
    private lateinit var notificationRepository: NotificationRepository

    override fun onCreate() {
        super.onCreate()
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // triggerRegisterPushWorker runs with the WorkManager for this service as receiver, so
        // every new token reaches that step.
        WorkManager.getInstance(this).run {
            triggerRegisterPushWorker()
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Writes the raw data, notification, data map and string form of the message at several
        // log levels through both Log and Timber. Nothing is shown to the user from here.
        Log.d("PushMessTesting", "MyFirebaseMessagingService:onMessageReceived")
        Log.i("PushMessTesting", "MyFirebaseMessagingService:onMessageReceived")
        Log.e("PushMessTesting", "MyFirebaseMessagingService:onMessageReceived")
        Log.v("PushMessTesting", "MyFirebaseMessagingService:onMessageReceived")
        Log.d("PushMessTesting", Arrays.toString(remoteMessage.rawData))
        Log.d("PushMessTesting", remoteMessage.notification.toString())
        Log.d("PushMessTesting", remoteMessage.data?.toString())
        Log.i("PushMessTesting", remoteMessage.toString())
        Log.e("PushMessTesting", remoteMessage.toString())
        Log.v("PushMessTesting", remoteMessage.toString())
        Timber.tag("PushMessTesting").d(remoteMessage.toString())
        Timber.tag("PushMessTesting").d(remoteMessage.notification.toString())
        Timber.tag("PushMessTesting").d(remoteMessage.rawData.toString())
        Timber.tag("PushMessTesting").d(remoteMessage.data?.toString())
    }

    /**
     * The application object must be App, or the cast throws. The isInitialized check makes later
     * handleIntent calls on the same instance reuse the first lookup.
     */
    private fun createNotificationConfigFactory(context: Context) {
        if (::notificationConfigFactory.isInitialized) {
            return
        }
        notificationConfigFactory =
            (context.applicationContext as App).appComponent.notificationComponent
                .notificationConfigFactory
    }

    private fun createNotificationFactory(context: Context) {
        if (::notificationFactory.isInitialized) {
            return
        }
        notificationFactory =
            (context.applicationContext as App).appComponent.notificationComponent
                .notificationFactory
    }

    private fun createNotificationRepository(context: Context) {
        if (::notificationRepository.isInitialized) {
            return
        }
        // Unlike the two factories, which come from the notification component, the repository
        // comes from the framework component.
        notificationRepository = (context.applicationContext as App)
            .provideFrameworkComponent()
            .notificationRepository()
    }

    override fun handleIntent(intent: Intent?) {
        super.handleIntent(intent)

        val message = RemoteMessage(intent?.extras!!)

        // These calls must come before the factory calls below, since those read the lateinit
        // fields filled here.
        createNotificationConfigFactory(applicationContext)
        createNotificationFactory(applicationContext)
        createNotificationRepository(applicationContext)

        // The conversion has two steps: the message becomes a Bundle, and fromBundle turns that
        // Bundle into a config or null.
        val bundle = notificationConfigFactory.fromRemoteMessageToBundle(message)
        val notificationConfig = notificationConfigFactory.fromBundle(bundle)

        // A null config means the message could not be mapped, so nothing is shown or cleared.
        if (notificationConfig != null) {
            Timber.d("Remote notification received message: %s", notificationConfig.title)

            // A disabled channel suppresses the new notification and keeps the shown ones.
            if (notificationRepository.isChannelEnabled(notificationConfig.channel)) {
                // Clear all shown notifications before showing the new one
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
                // Runs after cancelAll, so the new notification ends up as the only one this app
                // shows.
                notificationFactory.showNotification(notificationConfig)
            }
        }
    }
}
