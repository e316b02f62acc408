/*
 * Compares the platform API level, read once at class load, against levels 18 and 23.
 */
package de.solvaren.tracker.crypto;

import android.os.Build;

final class SdkVersion {
    static final int sdkInt = Build.VERSION.SDK_INT;

    static boolean isSdk18() {
        return sdkInt == 18;
    }

    static boolean isBeforeSdk18() {
        return sdkInt < 18;
    }

    static boolean isBeforeSdk23() {
        return sdkInt < 23;
    }
}
