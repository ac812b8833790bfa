/*
 * Shows the members of one IM group in a searchable, selectable list and asks the server to remove
 * the selected member, returning RESULT_OK to the opener on success. It reuses the invite screen's
 * layout, relabelling the bottom button. toActivity passes the group id as an Intent extra that
 * setView reads back; initData and every search edit call initListData, which loads the members
 * filtered by keyword into the adapter. Pressing the button checks that someone is selected before
 * deletetImGroupMember sends the request.
 */
package com.elretec.talk.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import com.elretec.base.CBaseActivity;
import com.elretec.talk.CUrl;
import com.elretec.talk.adapter.SelectKickOutGroupUserListAdapter;
import com.elretec.talk.entity.ExportUserBase;
import com.elretec.talkandroid.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KickOutUserFromGroupActivity extends CBaseActivity {

    SelectKickOutGroupUserListAdapter adapter;
    private RecyclerView listView;
    SearchEdt mEtSearch;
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
     * Opened for a result: the caller receives this requestCode with RESULT_OK once a member has
     * been removed.
     */
    public static void toActivity(Activity context, String imgroupId, int requestCode) {
        Intent intent = new Intent(context, KickOutUserFromGroupActivity.class);
        intent.putExtra("imgroupId", imgroupId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentView() {
        return R.layout.talk_invitation_friend_activity;
    }

    @Override
    protected void setView() {
        setHeadText("踢出圈子");
        imgroupId = getIntent().getStringExtra("imgroupId");
        listView = (RecyclerView) findViewById(R.id.listView);
        mEtSearch = (SearchEdt) findViewById(R.id.mEtSearch);
        ((TextView)findViewById(R.id.next_tv)).setText("确认删除");
        findViewById(R.id.next_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards deletetImGroupMember, which reads the first checked id and would have
                // none to read on an empty selection.
                if(adapter.getCheckedids().size()<=0){
                    showToastMsg("请选择人员");
                    return;
                }
                deletetImGroupMember();
            }
        });
        // Both callbacks read adapter, assigned further down in setView, so they rely on user
        // input arriving after setView returns; each text change clears the list and reloads.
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

        // A row tap opens the user's detail screen; the selection used for removal is held inside
        // the adapter.
        adapter = new SelectKickOutGroupUserListAdapter(context, new SelectKickOutGroupUserListAdapter.OnSelectListener() {
            @Override
            public void onItemClick(ExportUserBase data) {
                UserDetailActivity.toActivity(context, data.id);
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
        String url = CUrl.getMemberListByGroupid;
        Map<String, String> post = new HashMap<>();
        // Appending an empty string turns a missing group id extra into the text "null" instead of
        // a null map value.
        post.put("imGroupId", imgroupId+"");
        // A page size of 99999 fetches every member in one request, so no further pages are
        // requested.
        post.put("pageSize", "99999");
        post.put("keyWord", "" + query);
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
                // With flag 0 the response replaces the list and scrolls to the top; zero rows
                // then trigger the empty state below.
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
                // A server-reported error empties the list when flag is 0, so the empty state then
                // shows the server's comment.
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


    protected void deletetImGroupMember() {
        String url = CUrl.deleteMemberFromImgroup;
        Map<String, String> post = new HashMap<>();
        post.put("imgroupId", imgroupId+"");
        // Only the first checked id is sent, so one request removes at most one member, e.g. with
        // ids 7 and 9 checked only 7 is sent.
        post.put("kickId",adapter.getCheckedids().get(0));

        showProgressDialog("正在操作", false);

        // Sent as a GET, with the map as its parameters.
        HttpUtil.get(post, url, new BaseParser<String>() {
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
