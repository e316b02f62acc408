/*
 * Declares one void inject overload for each class that needs its dependencies filled in: the
 * SolvaRen class, a connectivity callback, four broadcast receivers, a foreground service and four
 * workers. Each method takes an object that already exists and returns nothing, so the caller
 * keeps the instance and must call inject before using its injected fields. Java picks the
 * overload from the argument's compile-time type, so an object passed as one of these types gets
 * only that type's members filled.
 */
package de.solvaren.tracker.injection;

import de.solvaren.tracker.SolvaRen;
import de.solvaren.tracker.connectivity.ConnectivityCallback;
import de.solvaren.tracker.internal.receivers.BootAppUpdateReceiver;
import de.solvaren.tracker.internal.receivers.LocationServiceReceiver;
import de.solvaren.tracker.internal.services.state.StateForegroundService;
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver;
import de.solvaren.tracker.internal.work.BatteryCheckerWorker;
import de.solvaren.tracker.internal.work.EventBatchTransmitterWorker;
import de.solvaren.tracker.internal.work.InitialTransmitterWorker;
import de.solvaren.tracker.internal.work.TrackerCheckerWorker;

public interface AppInjector {
    void inject(SolvaRen tracker);
    void inject(ConnectivityCallback connectivityCallback);
    void inject(BootAppUpdateReceiver bootAppUpdateReceiver);
    /**
     * LocationServiceReceiverFactory also provides this type, and an instance from there does not
     * have its fields filled by that factory.
     */
    void inject(LocationServiceReceiver locationServiceReceiver);
    void inject(StateForegroundService stateForegroundService);
    void inject(ActivityTransitionReceiver activityTransitionReceiver);
    void inject(GeofenceScannerReceiver geofenceScannerReceiver);
    void inject(BatteryCheckerWorker batteryCheckerWorker);
    void inject(EventBatchTransmitterWorker eventBatchTransmitterWorker);
    void inject(InitialTransmitterWorker initialTransmitterWorker);
    void inject(TrackerCheckerWorker trackerCheckerWorker);
}
