package de.solvaren.tracker.internal.commons.identity;

/**
 * The device and app facts sent with every upload.
 */
public interface DeviceIdentity {
    /**
     * An id read before refreshId() no longer matches the stored id afterwards.
     */
    String getDeviceId();

    String getDeviceModel();

    String getAppName();

    /**
     * Replaces the stored device id with a new one and returns it.
     */
    String refreshId();

    String getAppVersion();

    String getOsVersion();

    Integer getLibraryVersionCode();

    Integer getAppVersionCode();

    String getPlatform();

    String getLibraryVersion();
}
