// Stand-in for firebase-messaging's message (not served here): a data message from the extras.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {
    val data get() = bundle.keySet().mapNotNull { key -> bundle.getString(key)?.let { key to it } }.toMap()
    val rawData: ByteArray? get() = bundle.getByteArray("rawData")
    val notification: Any? = null
}
