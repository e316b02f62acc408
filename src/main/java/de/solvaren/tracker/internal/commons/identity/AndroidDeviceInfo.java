/*
 * Answers device and app identity questions for the tracker. App name, version name and version
 * code come from PackageManager lookups on the held Application's package. Model and OS version
 * come from android.os.Build, and the library version and platform are fixed constants. The device
 * id is read from the Session; when it is absent, IdGenerator creates one and it is stored back.
 * refreshId() always generates and stores a new id.
 */
package de.solvaren.tracker.internal.commons.identity;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.solvaren.tracker.settings.Session;

import java.lang.ref.WeakReference;

public final class AndroidDeviceInfo implements DeviceIdentity {
    private final WeakReference<Application> appRef;
    private final PackageManager packageManager;
    private final Session store;
    private final IdGenerator generator;

    public AndroidDeviceInfo(Application application, PackageManager packageManager, Session store, IdGenerator generator) {
        this.appRef = new WeakReference<Application>(application);
        this.packageManager = packageManager;
        this.store = store;
        this.generator = generator;
    }

    /**
     * Returns null rather than throwing when the package is not found, so callers of
     * getAppVersionCode() must accept a null Integer.
     */
    private Integer versionCode() {
        Integer versionCode = null;

        try {
            PackageInfo
                    packageInfo = packageManager.getPackageInfo(appRef.get().getPackageName(), 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException exc) {
            // leave as null
        }
        return versionCode;
    }

    /**
     * Null when the package lookup fails or the manager returns no label; otherwise the label
     * converted to a String.
     */
    private String appLabel() {
        String appName = null;

        try {
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(appRef.get().getApplicationInfo().packageName, 0);
            if (applicationInfo != null) {
                CharSequence label = packageManager.getApplicationLabel(applicationInfo);
                if (label != null) {
                    appName = label.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException exc) {
            // leave as null
        }

        return appName;
    }

    private String versionName() {
        String versionName = null;

        try {
            PackageInfo
                    packageInfo = packageManager.getPackageInfo(appRef.get().getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException exc) {
            // leave as null
        }

        return versionName;
    }

    @Override
    public String getDeviceId() {
        // The first call with no stored id generates one and persists it, so later calls return
        // the same value from the Session.
        String id = store.getDeviceId();
        if (id != null) {
            return id;
        }

        String idGen = this.generator.generateId();
        store.setDeviceId(idGen);
        return idGen;
    }

    @Override
    public String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    @Override
    public String getAppName() {
        return appLabel();
    }

    /**
     * Unlike getDeviceId(), this ignores any stored id and overwrites it, so the next
     * getDeviceId() returns the new value.
     */
    @Override
    public String refreshId() {
        String idGen = this.generator.generateId();
        store.setDeviceId(idGen);
        return idGen;
    }

    @Override
    public String getAppVersion() {
        return versionName();
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public Integer getLibraryVersionCode() {
        // Fixed value that is not read from the package, unlike getAppVersionCode().
        return 210050501;
    }

    @Override
    public Integer getAppVersionCode() {
        return versionCode();
    }

    @Override
    public String getPlatform() {
        return "android";
    }

    @Override
    public String getLibraryVersion() {
        // Constant string, independent of the host app's versionName that getAppVersion() returns.
        return "5.5.1";
    }
}
