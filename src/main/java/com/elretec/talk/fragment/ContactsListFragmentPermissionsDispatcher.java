/*
 * Gates opening a single chat from ContactsListFragment behind the RECORD_AUDIO runtime
 * permission. If the permission is already held, toChat runs at once. Otherwise the tapped contact
 * is parked in a static pending request, and the system dialog is shown with request code 0.
 * onRequestPermissionsResult then grants the pending request or calls onToChatDenied, and clears
 * it in both cases.
 */
package com.elretec.talk.fragment;

import android.support.annotation.NonNull;

import com.elretec.talk.entity.ExportUserBase;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ContactsListFragmentPermissionsDispatcher {

  private static final int REQUEST_TOCHAT = 0;

  private static final String[] PERMISSION_TOCHAT = new String[] {"android.permission.RECORD_AUDIO"};

  /**
   * Holds at most one pending request. A second tap before the result arrives replaces it, so only
   * the last contact tapped is opened.
   */
  private static GrantableRequest PENDING_TOCHAT;

  private ContactsListFragmentPermissionsDispatcher() {
  }

  static void toChatWithPermissionCheck(@NonNull ContactsListFragment target, ExportUserBase data) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_TOCHAT)) {
      target.toChat(data);
    } else {
      PENDING_TOCHAT = new ContactsListFragmentToChatPermissionRequest(target, data);
      target.requestPermissions(PERMISSION_TOCHAT, REQUEST_TOCHAT);
    }
  }

  static void onRequestPermissionsResult(@NonNull ContactsListFragment target,
      int requestCode, @NonNull int[] grantResults) {
    // Any request code other than REQUEST_TOCHAT falls to default and is ignored.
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

  private static final class ContactsListFragmentToChatPermissionRequest implements GrantableRequest {

    /**
     * The weak reference keeps a pending request from holding a destroyed fragment in memory; each
     * callback below returns silently once the fragment has been collected.
     */
    private final WeakReference<ContactsListFragment> weakTarget;

    private final ExportUserBase data;

    private ContactsListFragmentToChatPermissionRequest(ContactsListFragment target, ExportUserBase data) {
      this.weakTarget = new WeakReference<ContactsListFragment>(target);
      this.data = data;
    }

    @Override
    public void proceed() {
      ContactsListFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_TOCHAT, REQUEST_TOCHAT);
    }

    @Override
    public void cancel() {
      ContactsListFragment target = weakTarget.get();
      if (target == null) return;
      target.onToChatDenied();
    }

    @Override
    public void grant() {
      ContactsListFragment target = weakTarget.get();
      if (target == null) return;
      target.toChat(data);
    }
  }
}
