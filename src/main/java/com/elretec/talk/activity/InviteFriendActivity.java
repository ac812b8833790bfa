/*
 * Lets the user pick friends from a searchable list and invite them into one IM group, then
 * returns RESULT_OK to the screen that opened it. toActivity passes the group id as an Intent
 * extra, and setView reads it back while wiring the search box, the submit button and the adapter;
 * initData then runs the first load. Each search edit resets the query and calls initListData,
 * which fetches the friend list filtered by keyword and replaces the adapter contents. saveData
 * posts the group id with the adapter's checked ids and closes the screen once the server accepts
 * them.
 */
package com.elretec.talk.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.adapter.SelectInvitationUserListAdapter;
import com.elretec.talk.entity.ExportUserBase;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFriendActivity extends CBaseActivity {

    SelectInvitationUserListAdapter adapter;
    private RecyclerView listView;
    SearchEdt mEtSearch;
    /**
     * Keyword sent with every list request; both search callbacks overwrite it before reloading.
     */
    private String query = "";
    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    /**
     * Only a successful response clears this, so after a network or system error the next load
     * shows the loading placeholder again.
     */
    private boolean isFirstLoad = true;
    private String imgroupId;

    /**
     * Opened for a result: after a successful submission the caller receives this requestCode with
     * RESULT_OK in onActivityResult.
     */
    public static void toActivity(Activity context, String imgroupId, int requestCode) {
        Intent intent = new Intent(context, InviteFriendActivity.class);
        intent.putExtra("imgroupId",imgroupId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentView() {
        return R.layout.talk_invitation_friend_activity;
    }

    @Override
    protected void setView() {
        setHeadText("邀请好友加入");
        imgroupId=getIntent().getStringExtra("imgroupId");
        listView = (RecyclerView) findViewById(R.id.listView);
        mEtSearch = (SearchEdt) findViewById(R.id.mEtSearch);
        findViewById(R.id.next_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        // Both callbacks read adapter, which is assigned further down in setView, so they rely on
        // user input arriving after setView returns; every text change clears the list and sends a
        // new request.
        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String text) {
                hideSoftKeyboard();
                adapter.clear();
                query = text;
                currentPage = 1;
                flag = 0;
                initListData(true);
            }

            @Override
            public void afterTextChanged(String text) {
                adapter.clear();
                query = text;
                currentPage = 1;
                flag = 0;
                initListData(true);
            }
        });

        // A row tap only opens the user's detail screen; which users are chosen for invitation is
        // tracked inside the adapter and read back through getCheckedids in saveData.
        adapter = new SelectInvitationUserListAdapter(context, new SelectInvitationUserListAdapter.OnSelectListener() {
            @Override
            public void onItemClick(ExportUserBase data) {
                UserDetailActivity.toActivity(context,data.id);
            }

        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initLoadViewHelper(listView);
    }

    @Override
    public void initData() {
        initListData(true);
    }

    protected void initListData(Boolean showProgessPar) {
        String url = CUrl.getAllFriends;
        Map<String, String> post = new HashMap<>();
        // A page size of 99999 asks for the whole friend list at once, so this screen sends no
        // follow-up page requests.
        post.put("pageSize", "99999");
        post.put("keyWord", "" + query);
        // The loading placeholder appears only before the first successful load; later reloads
        // show none from here.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        } else {
            showProgessPar.booleanValue();
        }

        HttpUtil.post(post, url, new BaseParser<ExportUserBase>() {
            @Override
            public void pareserAll(CoreDomain domain, List<ExportUserBase> list) {
                isFirstLoad = false;
                helper.restore();
                // With flag 0 the response replaces the list and scrolls back to the top.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(list);
                }

                if (list.size() <= 0) {
                    isHasMore = false;
                }

                // An empty result leaves the adapter at zero items, which switches the helper to
                // its empty state.
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty("未查询到数据");
                }

                closeProgressDialog();
            }

            @Override
            public void pareserNetWorkError(String message) {
                helper.showEmpty(message);
            }

            @Override
            public void pareserSystemError(String Message) {
                helper.showEmpty(Message);
            }

            @Override
            public void pareserError(CoreDomain domain, String Comment) {
                helper.restore();
                // A server-reported error also empties the list when flag is 0, so the empty state
                // below then shows the server's comment.
                if (flag == 0) {
                    adapter.clear();
                }
                if (domain != null) {
                    if (domain.getCode() == -3) {
                        isHasMore = false;
                    }
                }

                if (adapter.getItemCount() == 0) {
                    helper.showEmpty(Comment);
                }

                closeProgressDialog();
            }
        });
    }

    /**
     * Checked ids are joined with commas, e.g. ids 12 and 34 become toUserIds "12,34".
     */
    protected void saveData() {
        String url = CUrl.saveInvitationUserImGroup;
        Map<String, String> post = new HashMap<>();
        post.put("imgroupId", imgroupId);
        post.put("toUserIds",  TextUtils.join(",", adapter.getCheckedids()));
        showProgressDialog("正在提交数据",true);

        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain domain, String list) {
                closeProgressDialog();
                showToastMsg(domain.getMessage());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String Message) {
                closeProgressDialog();
                showToastMsg(Message);
            }

            @Override
            public void pareserError(CoreDomain domain, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }

}
