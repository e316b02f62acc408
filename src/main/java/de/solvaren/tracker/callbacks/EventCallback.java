package de.solvaren.tracker.callbacks;

/**
 * Single abstract method, so callers can pass a lambda.
 */
public interface EventCallback {
    void onEvent(CallbackEvent event);
}
