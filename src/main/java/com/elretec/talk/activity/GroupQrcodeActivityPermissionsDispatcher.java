/*
 * Runs saveImage only while both storage permissions are held, and otherwise requests them under
 * REQUEST_SAVEIMAGE. When the activity forwards the answer, saveImage runs if verifyPermissions
 * accepts the results, and onSTORAGEDenied runs if it does not.
 */
package com.elretec.talk.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class GroupQrcodeActivityPermissionsDispatcher {
    /**
     * Only this code is handled in onRequestPermissionsResult; any other request code is ignored.
     */
    private static final int REQUEST_SAVEIMAGE = 1;

    private static final String[] PERMISSION_SAVEIMAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private GroupQrcodeActivityPermissionsDispatcher() {
    }

    static void saveImageWithPermissionCheck(GroupQrcodeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEIMAGE)) {
            target.saveImage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SAVEIMAGE, REQUEST_SAVEIMAGE);
        }
    }

    static void onRequestPermissionsResult(GroupQrcodeActivity target, int requestCode, int[] grantResults) {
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
