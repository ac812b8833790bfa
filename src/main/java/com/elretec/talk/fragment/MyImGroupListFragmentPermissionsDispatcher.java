/*
 * Applies the same RECORD_AUDIO gate to opening a group chat from MyImGroupListFragment. If the
 * permission is held, toChat runs directly. Otherwise the tapped group is stored in a static
 * pending request, and the permission dialog is shown with request code 2. The result callback
 * grants the pending request or reports the denial, then clears it.
 */
package com.elretec.talk.fragment;

import android.support.annotation.NonNull;

import com.elretec.talk.entity.ExportImGroupListEntity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MyImGroupListFragmentPermissionsDispatcher {

  /**
   * Kept distinct from the contacts dispatcher's code 0.
   */
  private static final int REQUEST_TOCHAT = 2;

  private static final String[] PERMISSION_TOCHAT = new String[] {"android.permission.RECORD_AUDIO"};

  /**
   * Holds one pending request at a time. A second tap before the result replaces it, so only the
   * most recently tapped group opens.
   */
  private static GrantableRequest PENDING_TOCHAT;

  private MyImGroupListFragmentPermissionsDispatcher() {
  }

  static void toChatWithPermissionCheck(@NonNull MyImGroupListFragment target,
      ExportImGroupListEntity data) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_TOCHAT)) {
      target.toChat(data);
    } else {
      PENDING_TOCHAT = new MyImGroupListFragmentToChatPermissionRequest(target, data);
      target.requestPermissions(PERMISSION_TOCHAT, REQUEST_TOCHAT);
    }
  }

  static void onRequestPermissionsResult(@NonNull MyImGroupListFragment target, int requestCode,
      @NonNull int[] grantResults) {
    // Results carrying any other request code are ignored.
    switch (requestCode) {
      case REQUEST_TOCHAT:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_TOCHAT != null) {
            PENDING_TOCHAT.grant();
          }
        } else {
              target.onToChatDenied();
        }
        // Cleared after both grant and denial, so a later result cannot replay an old request.
        PENDING_TOCHAT = null;
        break;
      default:
        break;
    }
  }

  private static final class MyImGroupListFragmentToChatPermissionRequest implements GrantableRequest {

    /**
     * The weak reference lets a destroyed fragment be collected while the request is pending; each
     * callback does nothing once the fragment is gone.
     */
    private final WeakReference<MyImGroupListFragment> weakTarget;

    private final ExportImGroupListEntity data;

    private MyImGroupListFragmentToChatPermissionRequest(MyImGroupListFragment target,
        ExportImGroupListEntity data) {
      this.weakTarget = new WeakReference<MyImGroupListFragment>(target);
      this.data = data;
    }

    @Override
    public void proceed() {
      MyImGroupListFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_TOCHAT, REQUEST_TOCHAT);
    }

    @Override
    public void cancel() {
      MyImGroupListFragment target = weakTarget.get();
      if (target == null) return;
      target.onToChatDenied();
    }

    @Override
    public void grant() {
      MyImGroupListFragment target = weakTarget.get();
      if (target == null) return;
      target.toChat(data);
    }
  }
}
