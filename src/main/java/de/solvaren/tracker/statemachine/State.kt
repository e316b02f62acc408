package de.solvaren.tracker.statemachine

/**
 * Tracking modes of the state machine. toInt() is the code kept in the session, so the codes must
 * not change.
 */
sealed class State(private val code: Int) {
    object Shutdown : State(0)
    object Tracking : State(1)
    object Standby : State(2)
    object Paused : State(3)

    /**
     * Passed through between standby and tracking, so a restart resumes from the state before it.
     */
    object Idle : State(4) {
        /**
         * Idle is never persisted, so it never needs to come back through fromInt.
         */
        override fun shouldPersist(): Boolean = false
    }

    /**
     * Derived from the class name, so renaming a state object changes name and toString.
     */
    val name: String
        get() = javaClass.simpleName

    open fun shouldPersist(): Boolean = true

    fun toInt(): Int = code

    override fun toString(): String = name

    companion object {
        /**
         * An unknown code reads as Shutdown, where nothing runs.
         */
        @JvmStatic
        fun fromInt(code: Int): State {
            // A fixed list. A new state must be added here too, or its stored code reads back as
            // Shutdown.
            return listOf(Shutdown, Tracking, Standby, Paused, Idle).firstOrNull { it.code == code } ?: Shutdown
        }
    }
}
