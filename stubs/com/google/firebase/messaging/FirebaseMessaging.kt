// Stand-in for firebase-messaging's topic registry (not served here).
package com.google.firebase.messaging

class FirebaseMessaging {
    val topics = mutableSetOf<String>()

    fun subscribeToTopic(topic: String) = topics.add(topic)

    fun unsubscribeFromTopic(topic: String) = topics.remove(topic)

    companion object {
        private val instance = FirebaseMessaging()

        fun getInstance() = instance
    }
}
