/*
 * Runs a UserPerfectActivity action at once when all its permissions are held, and otherwise
 * requests them with code 3 for the camera or 4 for the album. onRequestPermissionsResult maps the
 * code back, calling the action when every permission was granted and the matching denial handler
 * when any was refused.
 */
package com.ys.user.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UserPerfectActivityPermissionsDispatcher {
    /**
     * The literals 3 and 4 used below must stay equal to these constants, since the same values
     * select the branch in onRequestPermissionsResult.
     */
    private static final int REQUEST_SHOWCAMERA = 3;
    private static final int REQUEST_SHOWPHOTOALBUM = 4;
    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};
    private static final String[] PERMISSION_SHOWPHOTOALBUM = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private UserPerfectActivityPermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(UserPerfectActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, 3);
        }

    }

    static void showPhotoAlbumWithPermissionCheck(UserPerfectActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPHOTOALBUM)) {
            target.showPhotoAlbum();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWPHOTOALBUM, 4);
        }

    }

    /**
     * Any request code other than 3 or 4 is ignored.
     */
    static void onRequestPermissionsResult(UserPerfectActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    target.onCameraDenied();
                }
                break;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showPhotoAlbum();
                } else {
                    target.onPhotoAlbumDenied();
                }
        }

    }
}
