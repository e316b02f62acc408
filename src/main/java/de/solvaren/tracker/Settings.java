package de.solvaren.tracker;

import android.app.Notification;

/**
 * Tracker settings handed to SolvaRen.with(); the same instance is kept by the tracker, so the
 * setters below change the running tracker's settings.
 */
public final class Settings {
    private Notification notification;
    /**
     * Both flags stay false until their setters are called.
     */
    private boolean batterySavingMode = false;
    private boolean wifiOnlyDataTransfer = false;
    /**
     * This stays null unless apiUrl() is called.
     */
    private String apiUrl;

    /**
     * The notification is shown by the foreground service while tracking; its channel must exist.
     */
    public Settings(Notification notification) {
        // The notification can still be replaced later through notification().
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Setters return this so calls chain, e.g. new
     * Settings(n).apiUrl(url).useWifiOnlyDataTransfer(true).
     */
    public Settings notification(Notification notification) {
        this.notification = notification;
        return this;
    }

    @Deprecated
    public boolean isBatterySavingMode() {
        return batterySavingMode;
    }

    @Deprecated
    public Settings useBatterySavingMode(boolean enabled) {
        this.batterySavingMode = enabled;
        return this;
    }

    /**
     * Base address of the event server that stored events are uploaded to.
     */
    public String getApiUrl() {
        return apiUrl;
    }

    public Settings apiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        return this;
    }

    public boolean isWifiOnlyDataTransfer() {
        return wifiOnlyDataTransfer;
    }

    public Settings useWifiOnlyDataTransfer(boolean enabled) {
        this.wifiOnlyDataTransfer = enabled;
        return this;
    }
}
