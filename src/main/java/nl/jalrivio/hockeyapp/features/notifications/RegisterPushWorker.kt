/*
 * A one-time job keeps messaging topic subscriptions in step with the notification channels: each
 * channel enabled on the device has its id subscribed as a topic, each disabled one is
 * unsubscribed.
 */
package nl.jalrivio.hockeyapp.features.notifications

import android.content.Context

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.firebase.messaging.FirebaseMessaging

import nl.jalrivio.hockeyapp.App

fun WorkManager.triggerRegisterPushWorker() {
    // Under one unique name with REPLACE, a new trigger cancels a queued or running run and queues
    // a fresh one.
    enqueueUniqueWork(
        "RegisterPushWorker",
        ExistingWorkPolicy.REPLACE,
        OneTimeWorkRequest.from(RegisterPushWorker::class.java)
    )
}

class RegisterPushWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        // The cast throws unless the application context is App.
        val repository = (applicationContext as App).provideFrameworkComponent().notificationRepository()
        val messaging = FirebaseMessaging.getInstance()
        HockeyNotificationChannel.values().forEach {
            if (repository.isChannelEnabled(it)) messaging.subscribeToTopic(it.id)
            else messaging.unsubscribeFromTopic(it.id)
        }
        return Result.success()
    }
}
