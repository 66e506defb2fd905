/*
 * Takes intents on the IntentService worker thread, one at a time, and sends each to a handler
 * picked by its action string. Both known actions pass the PARAM1 and PARAM2 string extras to
 * their handler.
 */
package com.veldelia.services

import android.app.IntentService
import android.content.Intent

class ProfilePictureUploadService : IntentService("ProfilePictureUploadService") {

    override fun onHandleIntent(intent: Intent?) {
        // A null intent or an unknown action matches no branch, so nothing happens.
        when (intent?.action) {
            "com.veldelia.services.action.FOO" -> {
                val param1 = intent.getStringExtra("com.veldelia.services.extra.PARAM1")
                val param2 = intent.getStringExtra("com.veldelia.services.extra.PARAM2")
                handleFoo(param1, param2)
            }
            "com.veldelia.services.action.BAZ" -> {
                val param1 = intent.getStringExtra("com.veldelia.services.extra.PARAM1")
                val param2 = intent.getStringExtra("com.veldelia.services.extra.PARAM2")
                handleBaz(param1, param2)
            }
        }
    }

    private fun handleFoo(param1: String, param2: String) {
        throw NotImplementedError("An operation is not implemented: Handle action Foo")
    }

    private fun handleBaz(param1: String, param2: String) {
        throw NotImplementedError("An operation is not implemented: Handle action Baz")
    }

    companion object {
    }
}
