/*
 * Invites friends into a newly created group. The group id arrives in the launch intent, and
 * initData fetches the whole friend list in one request, optionally filtered by the search
 * keyword. The submit button sends the ids of the ticked friends with that group id. On success it
 * closes both this screen and the group-creation form, so the user returns to the screen before
 * the form.
 */
package com.elretec.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.adapter.SelectInvitationUserListAdapter;
import com.elretec.talk.entity.ExportUserBase;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.view.SearchEdt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddImGroupInvitationActivity extends CBaseActivity {

    SearchEdt mEtSearch;
    /**
     * Read from the launch intent in setView and sent unchanged with the invitation.
     */
    String imgroupId;
    /**
     * Null until the first search; initData leaves out keyWord when it is null or empty, so it
     * then asks for all friends.
     */
    private String query;
    SelectInvitationUserListAdapter adapter;
    private RecyclerView list;
    private String pname;
    @Override
    protected int getContentView() {
        return R.layout.talk_addimgroup_invitation_activity;
    }

    public static void toActivity(Context src, String imgroupId) {
        Intent intent = new Intent(src, AddImGroupInvitationActivity.class);
        intent.putExtra("imgroupId", imgroupId);
        src.startActivity(intent);
    }


    @Override
    protected void setView() {
        setHeadText("邀请人员加入");
        list = (RecyclerView) findViewById(R.id.list);
        mEtSearch = (SearchEdt) findViewById(R.id.mEtSearch);
        imgroupId = getIntent().getStringExtra("imgroupId");


        findViewById(R.id.next_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });

        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String text) {
                hideSoftKeyboard();
                // Clearing now hides old results while the request runs; the success callback
                // clears again before adding the new list.
                adapter.clear();
                query = text;
                initData();
            }

            @Override
            public void afterTextChanged(String text) {

            }
        });
        adapter = new SelectInvitationUserListAdapter(context, new SelectInvitationUserListAdapter.OnSelectListener() {

            @Override
            public void onItemClick(ExportUserBase data) {

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        // One very large page brings the whole friend list in a single response, so this screen
        // has no paging.
        params.put("pageSize", "9999999");
        if (!CommonUtil.isNullOrEmpty(query)) {
            params.put("keyWord", query);
        }
        showProgressDialog("正在获取数据", true);
        String url = CUrl.getAllFriends;
        HttpUtil.post(params, url, new BaseParser<ExportUserBase>() {
            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportUserBase> list) {
                closeProgressDialog();
                // Each response replaces the whole list, so ticks from an earlier search are not
                // kept.
                adapter.clear();
                adapter.addAll(list);
            }
        });

    }

    protected void saveData() {
        String url = CUrl.saveAddImGroupInvitation;
        Map<String, String> post = new HashMap<String, String>();
        post.put("imgroupId", imgroupId);
        // The checked ids are joined with commas, e.g. ids 5 and 8 become "5,8"; with nothing
        // ticked the value is an empty string.
        post.put("usersIds", TextUtils.join(",", adapter.getCheckedids()));
        showProgressDialog("正在发布", true);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String list) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Both screens are closed through the application context by class; the creation
                // form is still open at this point because it started this screen.
                appContext.finishActivity(AddImGroupInvitationActivity.class);
                appContext.finishActivity(AddImGroupActivity.class);
            }

            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }
}
