package de.solvaren.tracker.settings;

import de.solvaren.tracker.internal.core.events.batch.Connectivity;
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking;
import de.solvaren.tracker.statemachine.State;

/**
 * Every property has a getter and a setter except the session id, which is read-only here.
 */
public interface Session {
    void setLatitude(double latitude);

    String getSessionId();

    void setStepCount(int stepCount);

    void setStartTime(long startTime);

    /**
     * Takes a state machine State, not coordinates; latitude and longitude have their own setters.
     */
    void setLocation(State location);

    void setConnectivity(Connectivity.Status connectivity);

    void setToggleReason(ToggleTracking.Reason toggleReason);

    void setDeviceName(String deviceName);

    void setEnabled(boolean enabled);

    long getStartTime();

    void setLongitude(double longitude);

    void setAccuracy(int accuracy);

    void setEndTime(long endTime);

    void setTag(String tag);

    ToggleTracking.Reason getToggleReason();

    void setBatteryLevel(int batteryLevel);

    void setNote(String note);

    Connectivity.Status getConnectivity();

    long getEndTime();

    int getStepCount();

    String getNote();

    int getAccuracy();

    boolean isEnabled();

    String getDeviceName();

    double getLatitude();

    int getBatteryLevel();

    State getLocation();

    double getLongitude();
}
