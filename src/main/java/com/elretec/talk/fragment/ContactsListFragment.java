/*
 * Shows the friend list in a grid with an alphabet side bar for jumping to a letter, plus two
 * unread badges for friend requests and group invitations. Each onResume fetches the badge counts
 * and the whole friend list over HTTP and refills the adapter. Tapping a contact goes through
 * ContactsListFragmentPermissionsDispatcher, which calls toChat once RECORD_AUDIO is held and
 * onToChatDenied when it is refused. The badge request also sets the join-request badge of
 * MyImGroupListFragment through its static field while that fragment exists.
 */
package com.elretec.talk.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretec.base.CBaseFragment;
import com.elretec.talk.CUrl;
import com.elretec.talk.activity.ReviewFriendListActivity;
import com.elretec.talk.activity.ReviewInvitationGroupListActivity;
import com.elretec.talk.adapter.ContactsListAdapter;
import com.elretec.talk.entity.ExportUserBase;
import com.elretec.talk.entity.UserMessageIndexJson;
import com.elretec.talkandroid.R;
import com.hx.huanxin.ui.ChatActivity;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.ExGridView;
import core.windget.SideBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 功能：通讯录界面
 *
 */
@RuntimePermissions
public class ContactsListFragment extends CBaseFragment {

    private static final String TAG = "ContactsListFragment";

    private int flag = 0;

    private ContactsListAdapter adapter;

    /**
     * Static handle to the live fragment: set in onActivityCreated and cleared in onDestroy, so it
     * is null before the activity is created and after destruction.
     */
    public static ContactsListFragment instance;

    private SideBar sideBar;

    TextView appyFriendUnread_tv;
    TextView invitationGroupUnread_tv;

    public ContactsListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.talk_contacts_list_fragment, container, false);
        return rootView;
    }

    ExGridView contacts_gridview;

    TextView sidrbar_dialog;

    ScrollView scrollView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = this;

    }

    /**
     * Binds views through getView(), so it needs the layout inflated by onCreateView. Both badges
     * start hidden and appear only when initMessageData returns a positive count. Contact taps are
     * routed through the permission dispatcher rather than straight to toChat, so the microphone
     * permission is checked first.
     */
    @Override
    protected void initView() {
        contacts_gridview = (ExGridView) getView().findViewById(R.id.contacts_gridview);

        sideBar = (SideBar) getView().findViewById(R.id.sidrbar);
        sidrbar_dialog = (TextView) getView().findViewById(R.id.sidrbar_dialog);
        sideBar.setTextView(sidrbar_dialog);

        scrollView = (ScrollView) getView().findViewById(R.id.scrollView);

        appyFriendUnread_tv = (TextView) getView().findViewById(R.id.appyFriendUnread_tv);
        invitationGroupUnread_tv = (TextView) getView().findViewById(R.id.invitationGroupUnread_tv);

        appyFriendUnread_tv.setVisibility(View.INVISIBLE);
        invitationGroupUnread_tv.setVisibility(View.INVISIBLE);

        registerListener();

        adapter = new ContactsListAdapter(context, new ContactsListAdapter.OnClickListener() {
            @Override
            public void onClick(ExportUserBase data) {

                ContactsListFragmentPermissionsDispatcher.toChatWithPermissionCheck(ContactsListFragment.this, data);
            }
        });
        contacts_gridview.setAdapter(adapter);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter to the adapter position of its first contact, or -1 when
                // no contact falls under that letter.
                int position = adapter.getPositionForSection(s.charAt(0));

                // A child's top is relative to the grid, so the grid's own top is added to get the
                // offset inside the ScrollView content; a child at 300 in a grid placed at 120
                // scrolls to 420.
                if (position != -1) {
                    scrollView.smoothScrollTo(0, contacts_gridview.getChildAt(position).getTop() + contacts_gridview.getTop());
                } else if (s.equals("#")) {//选中“#”时回滚到顶部
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * The two header rows open ReviewFriendListActivity and ReviewInvitationGroupListActivity.
     */
    private void registerListener() {
        getView().findViewById(R.id.newfriend_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewFriendListActivity.toActivity(context);
            }
        });
        getView().findViewById(R.id.newgroup_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewInvitationGroupListActivity.toActivity(context);
            }
        });


    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Both requests run on every return to the foreground, so badge counts and the list are
     * reloaded after coming back from a review or chat screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        initMessageData();
        initListData();
    }

    /**
     * Sends the request with no parameters. Each count goes through CommonUtil.null2Int before the
     * comparison, and a badge is visible only when its count is above zero. The text is set in
     * both branches, so a hidden badge still holds the latest value. Each of the three error
     * callbacks hides both badges and leaves their text unchanged.
     */
    protected void initMessageData() {

        String url = CUrl.getImMessageIndex;
        Map<String, String> post = new HashMap<String, String>();

        HttpUtil.get(post, url, new BaseParser<UserMessageIndexJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, UserMessageIndexJson data) {

                if (CommonUtil.null2Int(data.appyFriendUnread) > 0) {

                    appyFriendUnread_tv.setVisibility(View.VISIBLE);
                    appyFriendUnread_tv.setText("" + data.appyFriendUnread);
                } else {
                    appyFriendUnread_tv.setVisibility(View.INVISIBLE);
                    appyFriendUnread_tv.setText("" + data.appyFriendUnread);
                }

                if (CommonUtil.null2Int(data.invitationGroupUnread) > 0) {

                    invitationGroupUnread_tv.setVisibility(View.VISIBLE);
                    invitationGroupUnread_tv.setText("" + data.invitationGroupUnread);
                } else {
                    invitationGroupUnread_tv.setVisibility(View.INVISIBLE);
                    invitationGroupUnread_tv.setText("" + data.invitationGroupUnread);
                }

                // MyImGroupListFragment.fragment is non-null only between that fragment's initView
                // and its onDestroy, so its badge is touched only while its views are bound.
                if (MyImGroupListFragment.fragment != null) {

                    if (CommonUtil.null2Int(data.userAplyJnGrpCnt) > 0) {

                        MyImGroupListFragment.fragment.userAplyJnGrpCnt_tv.setVisibility(View.VISIBLE);
                        MyImGroupListFragment.fragment.userAplyJnGrpCnt_tv.setText("" + data.userAplyJnGrpCnt);
                    } else {
                        MyImGroupListFragment.fragment.userAplyJnGrpCnt_tv.setVisibility(View.INVISIBLE);
                        MyImGroupListFragment.fragment.userAplyJnGrpCnt_tv.setText("" + data.userAplyJnGrpCnt);
                    }
                }

                int count = CommonUtil.null2Int(data.appyFriendUnread) + CommonUtil.null2Int(data.invitationGroupUnread);
            }

            @Override
            public void pareserNetWorkError(String Message) {

                appyFriendUnread_tv.setVisibility(View.INVISIBLE);
                invitationGroupUnread_tv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void pareserSystemError(String data) {
                appyFriendUnread_tv.setVisibility(View.INVISIBLE);
                invitationGroupUnread_tv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                appyFriendUnread_tv.setVisibility(View.INVISIBLE);
                invitationGroupUnread_tv.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Only page 1 is requested, with pageSize 1000, so everything shown comes from that single
     * response.
     */
    protected void initListData() {

        String url = CUrl.getAllFriends;
        Map<String, String> post = new HashMap<String, String>();

        post.put("currentPage", "1");
        post.put("pageSize", "1000");

        HttpUtil.get(post, url, new BaseParser<ExportUserBase>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportUserBase> listData) {

                // With flag at 0, the adapter is cleared first, so each onResume replaces the list
                // instead of appending duplicates.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(listData);
                } else {
                    adapter.addAll(listData);
                }
            }

            // The error callbacks leave the adapter unchanged, so the previous list stays on
            // screen.
            @Override
            public void pareserNetWorkError(String Message) {
            }

            @Override
            public void pareserSystemError(String data) {
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
            }
        });

    }

    @Override
    public void onVisableChange(boolean isVisableToUser) {
    }

    /**
     * Returns a new fragment on each call. It is not the static instance, which is set only when
     * onActivityCreated runs.
     */
    public static ContactsListFragment getInstance() {
        ContactsListFragment fragment = new ContactsListFragment();
        return fragment;
    }

    /**
     * The dispatcher calls requestPermissions on this fragment, so the result arrives here. It
     * must be forwarded for the pending chat to open or the denial toast to show.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContactsListFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reached only through the dispatcher once RECORD_AUDIO is granted; opens a single chat using
     * the contact's imUserid.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void toChat(ExportUserBase data) {
        // 1: single chat
        ChatActivity.toActivity(context, data.imUserid, 1);
    }

    /**
     * Runs when the RECORD_AUDIO request is refused and shows a toast saying the chat could not be
     * opened because the permission is off.
     */
    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO})
    void onToChatDenied() {
        showToastMsg("打开失败，未开启权限");
    }
}
