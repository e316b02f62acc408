/*
 * Decides which runtime permissions tracking needs and which of them are still denied. The OS
 * level, taken from VersionChecker, selects the list: three permissions on Android Q or later,
 * fine location alone before that. Each permission is then checked against the Application
 * context. Checks are live on every call, so results change as the user grants permissions.
 */
package de.solvaren.tracker.core;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class PermissionChecker {
  private Application application;

  private VersionChecker versionChecker;

  @Inject
  public PermissionChecker(Application application,
                           VersionChecker versionChecker) {
    this.application = application;
    this.versionChecker = versionChecker;
  }

  /**
   * The result keeps the order of the required list and is empty when everything is granted. For
   * example, on a Q device with only fine location granted, it returns activity recognition and
   * background location.
   */
  public List<String> getMissingPermissions() {
    List<String> missingPermissions = new ArrayList<>();

    for (String permission : getRequiredPermissions()) {
      if (isPermissionMissing(permission)) {
        missingPermissions.add(permission);
      }
    }

    return missingPermissions;
  }

  /**
   * Returns fixed-size lists: Arrays.asList before, singletonList after. Callers cannot add to the
   * result.
   */
  public List<String> getRequiredPermissions() {
    if (versionChecker.isQOrLater()) {
      return getBackgroundPermissions();
    } else {
      return getLegacyPermissions();
    }
  }

  /**
   * Uses the same version branch as getRequiredPermissions. If one list changes, the other must
   * stay in step.
   */
  public boolean hasAllPermissions() {
    List<String> neededPermissions;

    if (versionChecker.isQOrLater()) {
      neededPermissions = getBackgroundPermissions();
    } else {
      neededPermissions = getLegacyPermissions();
    }

    return areAllPermissionsGranted(neededPermissions);
  }

  /**
   * Stops at the first denied permission. An empty list would count as all granted.
   */
  private boolean areAllPermissionsGranted(List<String> permissions) {
    for (String permission : permissions) {
      if (isPermissionMissing(permission)) {
        return false;
      }
    }

    return true;
  }

  private boolean isPermissionMissing(String permission) {
    // Compares against PERMISSION_DENIED, so any result other than denied counts as granted.
    return ActivityCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_DENIED;
  }

  /**
   * Lists activity recognition, fine location and background location for Q and later.
   */
  private List<String> getBackgroundPermissions() {
    return Arrays.asList(
            Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    );
  }

  private List<String> getLegacyPermissions() {
    return Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION);
  }
}
