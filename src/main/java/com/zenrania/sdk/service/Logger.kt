package com.zenrania.sdk.service

import android.util.Log

object Logger {

    /**
     * Set from the app's debuggable flag when the SDK starts.
     */
    var isDebug: Boolean = false

    /**
     * Messages are dropped entirely unless isDebug is true.
     */
    fun logIfDebug(tag: String, message: String) {
        if (isDebug) {
            Log.d(tag, message)
        }
    }
}
