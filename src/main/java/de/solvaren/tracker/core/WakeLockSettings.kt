/*
 * Tag and timeout in milliseconds that WakeLockManager uses when it acquires a wake lock.
 */
package de.solvaren.tracker.core

data class WakeLockSettings(val tag: String, val timeoutMs: Long)
