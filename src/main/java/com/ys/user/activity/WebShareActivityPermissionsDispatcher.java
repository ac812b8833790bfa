/*
 * Runs initScreenShotListenManager only while both external-storage permissions are held. The
 * check method calls it at once when they are granted, and otherwise requests them under this
 * class's request code. The result handler, which the activity forwards, calls it only when that
 * code comes back with every permission granted.
 */
package com.ys.user.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WebShareActivityPermissionsDispatcher {
  private static final int REQUEST_INITSCREENSHOTLISTENMANAGER = 5;
  private static final String[] PERMISSION_INITSCREENSHOTLISTENMANAGER = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private WebShareActivityPermissionsDispatcher() {
  }

  static void initScreenShotListenManagerWithPermissionCheck(@NonNull WebShareActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITSCREENSHOTLISTENMANAGER)) {
      target.initScreenShotListenManager();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_INITSCREENSHOTLISTENMANAGER, REQUEST_INITSCREENSHOTLISTENMANAGER);
    }
  }

  static void onRequestPermissionsResult(@NonNull WebShareActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITSCREENSHOTLISTENMANAGER:
        // A denial does nothing, so screenshot sharing stays off until the next check is made.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.initScreenShotListenManager();
        }
        break;
      default:
        break;
    }
  }
}
