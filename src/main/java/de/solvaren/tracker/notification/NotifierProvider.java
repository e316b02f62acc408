/*
 * Single accessor through which callers obtain a Notifier.
 */
package de.solvaren.tracker.notification;

public interface NotifierProvider {
    Notifier getNotifier();
}
