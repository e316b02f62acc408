package de.solvaren.tracker.statemachine

/**
 * Effects are stateless singletons, so they can be compared by identity.
 */
sealed class Effect {
    object AlarmEffect: Effect()
    object SoundEffect: Effect()
    object NotifyEffect: Effect()
    object StoreEffect: Effect()
    object VibrateEffect: Effect()
    object LogEffect: Effect()
    object SyncEffect: Effect()
    object UploadEffect: Effect()
}
