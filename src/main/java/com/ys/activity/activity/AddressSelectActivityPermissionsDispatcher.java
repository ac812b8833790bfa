/*
 * Runs the location permission flow for AddressSelectActivity. It calls getLOCATIONPermission when
 * both location permissions are already held and otherwise requests them. When the answer arrives,
 * it calls getLOCATIONPermission or onLOCATIONDenied.
 */
package com.ys.activity.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AddressSelectActivityPermissionsDispatcher {
  private static final int REQUEST_GETLOCATIONPERMISSION = 0;

  private static final String[] PERMISSION_GETLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private AddressSelectActivityPermissionsDispatcher() {
  }

  static void getLOCATIONPermissionWithPermissionCheck(AddressSelectActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOCATIONPERMISSION)) {
      target.getLOCATIONPermission();
    } else {
      // Request code 0 ties the later onRequestPermissionsResult call to this request.
      ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATIONPERMISSION, REQUEST_GETLOCATIONPERMISSION);
    }
  }

  static void onRequestPermissionsResult(AddressSelectActivity target, int requestCode, int[] grantResults) {
    // Other request codes are ignored. For the granted path, verifyPermissions must accept every
    // grant result.
    switch (requestCode) {
      case REQUEST_GETLOCATIONPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getLOCATIONPermission();
      } else {
        target.onLOCATIONDenied();
      }
      break;
      default:
      break;
    }
  }
}
