/*
 * Runs WebUrlActivity.initScreenShotListenManager only once both external storage read and write
 * permissions are held. It calls it at once when they are already granted, and otherwise requests
 * them with code 6. The activity's permission result callback must forward to
 * onRequestPermissionsResult so the call happens after the user answers.
 */
package com.ys.user.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WebUrlActivityPermissionsDispatcher {
  private static final int REQUEST_INITSCREENSHOTLISTENMANAGER = 6;
  private static final String[] PERMISSION_INITSCREENSHOTLISTENMANAGER = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private WebUrlActivityPermissionsDispatcher() {
  }

  static void initScreenShotListenManagerWithPermissionCheck(WebUrlActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITSCREENSHOTLISTENMANAGER)) {
      target.initScreenShotListenManager();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_INITSCREENSHOTLISTENMANAGER, REQUEST_INITSCREENSHOTLISTENMANAGER);
    }
  }

  static void onRequestPermissionsResult(WebUrlActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITSCREENSHOTLISTENMANAGER:
      // Proceeds only if every requested permission was granted; a denial or another request code
      // does nothing.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.initScreenShotListenManager();
      }
      break;
      default:
      break;
    }
  }
}
