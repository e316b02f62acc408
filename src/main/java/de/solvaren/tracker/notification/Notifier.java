/*
 * Shows an Android Notification; cancel takes no argument to say which one.
 */
package de.solvaren.tracker.notification;

import android.app.Notification;

public interface Notifier {
    void show(Notification notification);

    void cancel();
}
