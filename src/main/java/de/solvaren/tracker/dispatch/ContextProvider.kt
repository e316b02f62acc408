/*
 * Hands out the main and default coroutine dispatchers as contexts through open getters, so a
 * subclass can return other contexts; each dispatcher is fetched lazily on first read.
 */
package de.solvaren.tracker.dispatch

import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

open class ContextProvider @Inject constructor() {

    private val mainDispatcher: CoroutineDispatcher by lazy { Dispatchers.Main }
    private val defaultDispatcher: CoroutineDispatcher by lazy { Dispatchers.Default }

    @Suppress("unused")
    private val ioDispatcher: CoroutineDispatcher by lazy { Dispatchers.IO }

    open val defaultContext: CoroutineContext
        get() = defaultDispatcher

    open val mainContext: CoroutineContext
        get() = mainDispatcher
}
