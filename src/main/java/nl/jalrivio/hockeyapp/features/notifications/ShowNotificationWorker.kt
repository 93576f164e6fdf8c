/*
 * Shows a notification from WorkManager input data and retries on errors for a limited number of
 * attempts. The constructor injects the factories and repository. createWork then checks the
 * attempt count, builds a config from the input and shows it if its channel is enabled.
 */
package nl.jalrivio.hockeyapp.features.notifications

import android.content.Context

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters

import io.reactivex.Maybe
import io.reactivex.Single

import javax.inject.Inject

import nl.jalrivio.framework.domain.feature.notification.NotificationRepository
import nl.jalrivio.hockeyapp.App

class ShowNotificationWorker(context: Context, workerParams: WorkerParameters) :
    RxWorker(context, workerParams) {

    @Inject
    lateinit var notificationConfigFactory: NotificationConfigFactory
    @Inject
    lateinit var notificationFactory: NotificationFactory
    @Inject
    lateinit var notificationRepository: NotificationRepository

    init {
        (context.applicationContext as App)
            .appComponent.notificationComponent.inject(this)
    }

    override fun createWork(): Single<Result> {
        // With MAX_ATTEMPTS at 3, attempts 0, 1 and 2 try to show the notification, while attempt
        // 3 returns failure without reading the input. Any error in the chain becomes retry.
        return shouldRetry(runAttemptCount)
            .flatMap { shouldRetry ->
                return@flatMap if (shouldRetry) showNotification(inputData) else Single.just(
                    Result.failure()
                )
            }
            .onErrorReturnItem(Result.retry())
    }

    private fun shouldRetry(runAttemptCount: Int): Single<Boolean> =
        Single.just(runAttemptCount < MAX_ATTEMPTS)


    private fun showNotification(inputData: Data): Single<Result> =
        createNotificationConfig(inputData)
            .map { notificationConfig ->
                if (notificationRepository.isChannelEnabled(notificationConfig.channel)) {
                    notificationFactory.showNotification(notificationConfig)
                }
                return@map Result.success()
            }
            .defaultIfEmpty(Result.failure())
            .toSingle()

    private fun createNotificationConfig(inputData: Data): Maybe<NotificationConfig> =
        Maybe.fromCallable { notificationConfigFactory.fromWorkerData(inputData) }

    companion object {
        private const val MAX_ATTEMPTS = 3
        const val BACKOFF_DELAY_SECONDS = 30L
    }
}
