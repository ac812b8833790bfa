/*
 * Runs the permission-gated methods of IndexMainActivity. Each ...WithPermissionCheck call runs
 * the target method at once if it already holds every listed permission, and otherwise requests
 * them under its own request code. onRequestPermissionsResult maps that code back and calls either
 * the granted method or the denied handler. The activity must forward its own
 * onRequestPermissionsResult here for the second step to happen.
 */
package com.ys.user.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class IndexMainActivityPermissionsDispatcher {
    /**
     * The two request codes tell the flows apart; any other code falls into the default branch and
     * is ignored.
     */
    private static final int REQUEST_GETLOCATIONPERMISSION = 1;
    private static final int REQUEST_SHOWCAMERA = 2;
    private static final String[] PERMISSION_GETLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

    private IndexMainActivityPermissionsDispatcher() {
    }

    static void getLOCATIONPermissionWithPermissionCheck(IndexMainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOCATIONPERMISSION)) {
            target.getLOCATIONPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATIONPERMISSION, REQUEST_GETLOCATIONPERMISSION);
        }
    }

    static void showCameraWithPermissionCheck(IndexMainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    static void onRequestPermissionsResult(IndexMainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETLOCATIONPERMISSION:
                // The granted method runs only if verifyPermissions accepts every result;
                // otherwise the denied handler runs.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getLOCATIONPermission();
                } else {
                    target.onLOCATIONDenied();
                }
                break;
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    target.onCameraDenied();
                }
                break;
            default:
                break;
        }
    }
}
