/*
 * Builds, in code, a header row with a 群成员 title and a 查看全部 link, above a five-column grid of
 * member avatars. loadData records the group id and fills the grid with the first page of members
 * from the server. Tapping an avatar opens that member's detail screen. The link opens the full
 * member list only after loadData has supplied an id.
 */
package com.elretec.talk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.talk.CUrl;
import com.elretec.talk.activity.GroupUserListActivity;
import com.elretec.talk.activity.UserDetailActivity;
import com.elretec.talk.adapter.GroupMemberListAdapter;
import com.elretec.talk.entity.ExportImGroupMember;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群详情里的群成员
 * 标题行(群成员 + 查看全部) 下面是成员头像网格(第一页成员);
 * 点头像看个人详情, 点"查看全部"进群成员列表
 */
public class GroupMemberView extends LinearLayout {
    /** 每行头像个数 */
    private static final int COLUMNS = 5;
    private TextView title;
    private TextView more;
    private ExGridView gridview;
    private GroupMemberListAdapter adapter;
    private String imgroupId;

    public GroupMemberView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8dp, converted to pixels, pads both text views and the sides of the grid.
        int pad = CommonUtil.dip2px(context, 8);

        LinearLayout head = new LinearLayout(context);
        head.setOrientation(HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(Color.parseColor("#333333"));
        title.setPadding(pad, pad, pad, pad);
        title.setText("群成员");
        // A width of 0 with weight 1 lets the title take the free space and push 查看全部 to the right
        // edge.
        head.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        more = new TextView(context);
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        more.setTextColor(Color.parseColor("#666666"));
        more.setPadding(pad, pad, pad, pad);
        more.setText("查看全部");
        more.setClickable(true);
        head.addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        gridview = new ExGridView(context);
        // With COLUMNS per row, 12 members fill two full rows plus two avatars on a third.
        gridview.setColumnCount(COLUMNS);
        gridview.setPadding(pad, 0, pad, pad);
        addView(gridview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        adapter = new GroupMemberListAdapter(context, new GroupMemberListAdapter.OnClickListener() {
            @Override
            public void onClick(ExportImGroupMember member) {
                // A null member opens nothing.
                if (member != null) {
                    UserDetailActivity.toActivity(context, member.id);
                }
            }
        });
        gridview.setAdapter(adapter);

        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before loadData has run there is no id, and the link does nothing.
                if (imgroupId != null) {
                    GroupUserListActivity.toActivity(context, imgroupId);
                }
            }
        });
    }

    /**
     * 加载群成员(第一页)
     *
     * @param imgroupId 群id
     */
    public void loadData(String imgroupId) {
        // The id is stored before the request, so the link works even if the request fails.
        this.imgroupId = imgroupId;
        String url = CUrl.getMemberListByGroupid;
        Map<String, String> post = new HashMap<>();
        post.put("imGroupId", "" + imgroupId);
        // Only page 1 is fetched; further members are not requested here.
        post.put("currentPage", "1");
        HttpUtil.get(post, url, new BaseParser<ExportImGroupMember>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExportImGroupMember> list) {
                // The grid is replaced, not appended to, so calling loadData again shows only the
                // latest result.
                adapter.clear();
                adapter.addAll(list);
            }

            @Override
            public void pareserNetWorkError(String s) {
            }

            @Override
            public void pareserSystemError(String s) {
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String Comment) {
                // A server error empties the grid, while network and system errors keep whatever
                // was already shown.
                adapter.clear();
            }
        });
    }
}
