/*
 * Robolectric tests run the push path end to end: push starts the messaging service with an intent
 * whose extras form the message, shown renders posted notifications as "title text channel"
 * strings, and work enqueues a ShowNotificationWorker and waits for its outcome.
 */
package nl.jalrivio.hockeyapp.features.notifications

import android.app.*
import android.content.Intent
import android.os.Looper.getMainLooper
import androidx.work.*
import androidx.work.WorkInfo.State.*
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService.Companion.ACTION_NEW_TOKEN
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)
    private val goal = arrayOf("title" to "Goal", "text" to "1-0", "channel" to "general")
    private val goalShown = listOf("Goal 1-0 general")

    private fun push(vararg extras: Pair<String, String>, action: String? = null) = Robolectric.buildService(
        MyFirebaseMessagingService::class.java, Intent(action).apply { extras.forEach { putExtra(it.first, it.second) } }
    ).create().startCommand(0, 1)

    private fun shown() = shadowOf(manager).allNotifications
        .map { "${it.extras.get(Notification.EXTRA_TITLE)} ${it.extras.get(Notification.EXTRA_TEXT)} ${it.channelId}" }

    /**
     * Idles the main looper so queued callbacks run, then polls every 9 ms until the work reaches
     * a finished state; tailrec turns the recursion into a loop.
     */
    private tailrec fun finished(id: UUID): WorkInfo.State {
        shadowOf(getMainLooper()).idle()
        val state = WorkManager.getInstance(app).getWorkInfoById(id).get()!!.state
        return if (state.isFinished) state else finished(id.also { Thread.sleep(9) })
    }

    private fun work(vararg data: Pair<String, String>) = OneTimeWorkRequest.Builder(ShowNotificationWorker::class.java)
        .setInputData(workDataOf(*data)).build().let { WorkManager.getInstance(app).enqueue(it); finished(it.id) }

    @Test
    fun pushIsShownUnlessUntitledOrTurnedOff() {
        push(*goal)
        assertEquals(goalShown, shown())
        // A push without a title must add nothing, so the list stays at the one goal.
        push("channel" to "general")
        assertEquals(goalShown, shown())
        // Marks general with importance NONE, so the 2-0 push is expected not to appear.
        manager.createNotificationChannel(NotificationChannel("general", "", NotificationManager.IMPORTANCE_NONE))
        push(*goal, "text" to "2-0")
        assertEquals(goalShown, shown())
    }

    @Test
    fun newTokenSubscribesEnabledChannel() {
        // A new-token intent should enqueue the unique RegisterPushWorker run, which is awaited
        // and must leave general subscribed.
        push("token" to "t", action = ACTION_NEW_TOKEN)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("RegisterPushWorker").get().single()
        assertEquals(SUCCEEDED, finished(work.id))
        assertEquals(setOf("general"), FirebaseMessaging.getInstance().topics)
    }

    @Test
    fun workShowsNotificationOrFailsWithoutTitle() {
        assertEquals(SUCCEEDED, work(*goal))
        // Without a title the work fails and shows nothing, so only the first goal is listed.
        assertEquals(FAILED, work("channel" to "general"))
        assertEquals(goalShown, shown())
    }
}
