package de.solvaren.tracker.timer

import de.solvaren.tracker.dispatch.ContextProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackingTimer @Inject constructor(
    private val contextProvider: ContextProvider
) {
    /**
     * SupervisorJob keeps one failed timer coroutine from cancelling the scope, so later starts
     * still launch.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + contextProvider.mainContext)
    private var timerJob: Job? = null
    private var timerListener: ClockTickListener? = null

    fun startTimer(delayMs: Long, listener: ClockTickListener) {
        // Cancels any pending wait and drops its listener, so only the latest start can ever tick.
        stopTimer()
        timerListener = listener
        timerJob = scope.launch {
            tickAfterDelay(delayMs)
        }
    }

    fun stopTimer() {
        timerJob?.cancel()
        timerListener = null
    }

    // Waits on the default context, then notifies the listener once on the main context.
    private suspend fun tickAfterDelay(delayMs: Long) {
        withContext(contextProvider.defaultContext) {
            delay(delayMs)
            withContext(contextProvider.mainContext) {
                // Reads the listener at fire time, so a stopTimer during the delay means no tick.
                val listener = timerListener
                // Cleared before the tick, so each start notifies at most once and a start from
                // inside the tick keeps its listener.
                timerListener = null
                listener?.tick()
            }
        }
    }
}
