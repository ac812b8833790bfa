/*
 * Gates UserQrcodeActivity.saveImage behind the two external-storage permissions.
 * saveImageWithPermissionCheck runs it at once when both are held, and otherwise requests them
 * with request code 3. onRequestPermissionsResult, fed from the activity's callback, then runs
 * saveImage when every result is granted, or onSTORAGEDenied if not.
 */
package com.elretec.talk.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UserQrcodeActivityPermissionsDispatcher {
  private static final int REQUEST_SAVEIMAGE = 3;

  private static final String[] PERMISSION_SAVEIMAGE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private UserQrcodeActivityPermissionsDispatcher() {
  }

  static void saveImageWithPermissionCheck(UserQrcodeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEIMAGE)) {
      target.saveImage();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SAVEIMAGE, REQUEST_SAVEIMAGE);
    }
  }

  static void onRequestPermissionsResult(UserQrcodeActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVEIMAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.saveImage();
        } else {
          target.onSTORAGEDenied();
        }
        break;
      default:
        break;
    }
  }
}
