// Stand-in for firebase-messaging's service (it needs Play services, not served here).
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle

abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Handles intents synchronously; the library service uses a background executor.
        handleIntent(intent)
        return START_NOT_STICKY
    }

    open fun handleIntent(intent: Intent?) {
        if (intent?.action == ACTION_NEW_TOKEN) onNewToken(intent.getStringExtra("token")!!)
        else onMessageReceived(RemoteMessage(intent?.extras ?: Bundle()))
    }

    open fun onNewToken(token: String) {}

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    companion object {
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
    }
}
